// Replacement for LovelyDialog, which no registry here serves: written from its callers in this app.
package com.yarolegovich.lovelydialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

/**
 * A dialog around a layout of the caller's: setView inflates it, then setListener and
 * configureView work on the inflated views (so setView comes first in the chain).
 */
public class LovelyCustomDialog extends AbstractLovelyDialog<LovelyCustomDialog> {

    private View customView;

    public LovelyCustomDialog(Context context) {
        super(context);
    }

    public LovelyCustomDialog setView(int layoutRes) {
        contentSlot.removeAllViews();
        customView = LayoutInflater.from(context).inflate(layoutRes, contentSlot, false);
        contentSlot.addView(customView);
        return this;
    }

    /** A click listener for the view with this id inside the custom layout. */
    public LovelyCustomDialog setListener(int viewId, View.OnClickListener listener) {
        customView.findViewById(viewId).setOnClickListener(listener);
        return this;
    }

    /** Hands the custom layout to the caller to set up. */
    public LovelyCustomDialog configureView(ViewConfigurator configurator) {
        configurator.configureView(customView);
        return this;
    }

    public interface ViewConfigurator {
        void configureView(View v);
    }
}
