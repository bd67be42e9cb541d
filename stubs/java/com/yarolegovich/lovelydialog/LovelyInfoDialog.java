// Replacement for LovelyDialog, which no registry here serves: written from its callers in this app.
package com.yarolegovich.lovelydialog;

import android.content.Context;

/** A dialog that shows a message (plain or HTML) with one OK button that closes it. */
public class LovelyInfoDialog extends AbstractLovelyDialog<LovelyInfoDialog> {

    public LovelyInfoDialog(Context context) {
        super(context);
        setPositiveButton(android.R.string.ok, null);
    }
}
