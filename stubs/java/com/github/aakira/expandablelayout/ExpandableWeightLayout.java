// Replacement for ExpandableLayout (ExpandableWeightLayout), which no registry here serves: written from its callers in this app.
package com.github.aakira.expandablelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * An ExpandableLayout that may also take a share of a LinearLayout by layout_weight: collapsed it
 * gives its weight up, expanded it takes it back.
 */
public class ExpandableWeightLayout extends ExpandableLayout {

    private float weight = -1f;

    public ExpandableWeightLayout(Context context) {
        super(context);
    }

    public ExpandableWeightLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    void onStateReached(boolean expanded) {
        if (!(getLayoutParams() instanceof LinearLayout.LayoutParams)) {
            return;
        }
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) getLayoutParams();
        if (!expanded) {
            weight = lp.weight;
            lp.weight = 0f;
        } else if (weight >= 0f) {
            lp.weight = weight;
        }
        setLayoutParams(lp);
    }
}
