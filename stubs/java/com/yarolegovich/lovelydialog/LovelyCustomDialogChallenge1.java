// Replacement for LovelyDialog, which no registry here serves: written from its callers in this app.
package com.yarolegovich.lovelydialog;

import android.content.Context;

/** A LovelyCustomDialog made for the challenge screens; the callers only create it. */
public class LovelyCustomDialogChallenge1 extends LovelyCustomDialog {

    public LovelyCustomDialogChallenge1(Context context) {
        super(context);
    }
}
