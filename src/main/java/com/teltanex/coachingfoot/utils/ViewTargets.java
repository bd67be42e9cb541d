package com.teltanex.coachingfoot.utils;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;

import com.github.amlcurran.showcaseview.targets.ViewTarget;

/**
 * ShowcaseView targets for views that have no id of their own.
 */
public class ViewTargets {

    /**
     * The toolbar's navigation (up / drawer) button, found as the child ImageButton that shows
     * the toolbar's navigation icon.
     */
    public static ViewTarget navigationButtonViewTarget(Toolbar toolbar) throws MissingViewException {
        if (toolbar.getNavigationIcon() != null) {
            for (int i = 0; i < toolbar.getChildCount(); i++) {
                View child = toolbar.getChildAt(i);
                if (child instanceof ImageButton
                        && ((ImageButton) child).getDrawable() == toolbar.getNavigationIcon()) {
                    return new ViewTarget(child);
                }
            }
        }
        throw new MissingViewException("The toolbar has no navigation button");
    }

    public static class MissingViewException extends Exception {
        public MissingViewException(String message) {
            super(message);
        }
    }
}
