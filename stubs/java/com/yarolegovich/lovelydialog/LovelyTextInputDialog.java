// Replacement for LovelyDialog, which no registry here serves: written from its callers in this app.
package com.yarolegovich.lovelydialog;

import android.content.Context;
import android.graphics.Typeface;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.EditText;

/**
 * A dialog with one text field. The theme given to the constructor styles the field; the confirm
 * button hands the typed text to its listener and closes the dialog.
 */
public class LovelyTextInputDialog extends AbstractLovelyDialog<LovelyTextInputDialog> {

    private final EditText input;

    public LovelyTextInputDialog(Context context, int themeRes) {
        super(context, new ContextThemeWrapper(context, themeRes));
        input = new EditText(this.context);
        int pad = dp(16);
        contentSlot.setPadding(pad, pad / 2, pad, 0);
        contentSlot.addView(input);
    }

    public LovelyTextInputDialog setInputType(int inputType) {
        input.setInputType(inputType);
        return this;
    }

    /** Puts text in the field, with the cursor after it. */
    public LovelyTextInputDialog preFill(String text) {
        input.setText(text);
        input.setSelection(input.getText().length());
        return this;
    }

    public LovelyTextInputDialog setConfirmButton(int textRes, final OnTextInputConfirmListener listener) {
        return setPositiveButton(textRes, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onTextInputConfirmed(input.getText().toString());
                }
            }
        });
    }

    @Override
    protected void onTypeface(Typeface typeface) {
        input.setTypeface(typeface);
    }

    public interface OnTextInputConfirmListener {
        void onTextInputConfirmed(String text);
    }
}
