// Replacement for BaseRecyclerViewAdapterHelper (SectionEntity), which no registry here serves: written from its callers in this app.
package com.chad.library.adapter.base.entity;

import java.io.Serializable;

/**
 * One row of a sectioned list: either a header (isHeader, with its title in header) or an item
 * (the wrapped value in t). Serializable, because models that extend it go into bundles.
 */
public abstract class SectionEntity<T> implements Serializable {
    public boolean isHeader;
    public T t;
    public String header;

    public SectionEntity(boolean isHeader, String header) {
        this.isHeader = isHeader;
        this.header = header;
    }

    public SectionEntity(T t) {
        this.isHeader = false;
        this.t = t;
    }
}
