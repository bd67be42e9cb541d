// Replacement for LovelyDialog, which no registry here serves: written from its callers in this app.
package com.yarolegovich.lovelydialog;

import android.content.Context;

/** A dialog with a message and positive/negative buttons. */
public class LovelyStandardDialog extends AbstractLovelyDialog<LovelyStandardDialog> {

    public LovelyStandardDialog(Context context) {
        super(context);
    }
}
