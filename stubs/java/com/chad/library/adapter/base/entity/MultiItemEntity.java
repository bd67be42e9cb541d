// Replacement for BaseRecyclerViewAdapterHelper (MultiItemEntity), which no registry here serves: written from its callers in this app.
package com.chad.library.adapter.base.entity;

import java.io.Serializable;

/**
 * An item that carries its own view type number. Serializable, because models that extend it go
 * into bundles.
 */
public abstract class MultiItemEntity implements Serializable {
    private int itemType;

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }
}
