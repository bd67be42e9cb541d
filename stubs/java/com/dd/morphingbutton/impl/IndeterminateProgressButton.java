// Replacement for MorphingButton (IndeterminateProgressButton), which no registry here serves: written from its callers in this app.
package com.dd.morphingbutton.impl;

import android.content.Context;
import android.util.AttributeSet;

import com.dd.morphingbutton.MorphingButton;

/**
 * The MorphingButton the app's layouts use. The app shows its own spinner next to it while it
 * works (StadiumBaseActivity.morphToProgress), so the button itself only morphs.
 */
public class IndeterminateProgressButton extends MorphingButton {

    public IndeterminateProgressButton(Context context) {
        super(context);
    }

    public IndeterminateProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
