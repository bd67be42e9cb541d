// Replacement for LovelyDialog, which no registry here serves: written from its callers in this app.
package com.yarolegovich.lovelydialog;

import android.content.Context;

/**
 * The standard dialog the transfers screen uses to confirm saving the team. The caller also hands
 * over the price of unlimited transfers; the text shown is only the message the caller sets, so
 * the price is not shown.
 */
public class LovelySpecialSaveTransferTeamDialog extends AbstractLovelyDialog<LovelySpecialSaveTransferTeamDialog> {

    public LovelySpecialSaveTransferTeamDialog(Context context, int unlimitedTransfersPrice) {
        super(context);
    }
}
