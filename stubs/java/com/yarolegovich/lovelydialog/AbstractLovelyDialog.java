// Replacement for LovelyDialog, which no registry here serves: written from its callers in this app.
package com.yarolegovich.lovelydialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The dialog the Lovely* builders share, built in code: a coloured band on top with the icon, then
 * the title, the message, a slot for a custom view or an input field, and a row of buttons. Every
 * setter returns the concrete builder, so calls can be chained. A button click runs its listener
 * (if any) and closes the dialog.
 */
public abstract class AbstractLovelyDialog<D extends AbstractLovelyDialog<D>> {

    protected final Context context;
    private final Dialog dialog;
    private final LinearLayout topView;
    private final ImageView iconView;
    private final TextView titleView;
    private final TextView messageView;
    protected final FrameLayout contentSlot;
    private final LinearLayout buttonBar;
    private Typeface typeface;

    protected AbstractLovelyDialog(Context context) {
        this(context, context);
    }

    /** viewContext styles the views (a themed wrapper of context, for example). */
    protected AbstractLovelyDialog(Context context, Context viewContext) {
        this.context = viewContext;
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        int pad = dp(16);
        LinearLayout root = new LinearLayout(viewContext);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setMinimumWidth(dp(280));

        topView = new LinearLayout(viewContext);
        topView.setGravity(Gravity.CENTER);
        topView.setPadding(pad, pad, pad, pad);
        iconView = new ImageView(viewContext);
        iconView.setVisibility(View.GONE);
        topView.addView(iconView, new LinearLayout.LayoutParams(dp(48), dp(48)));
        root.addView(topView, matchWrap());

        titleView = new TextView(viewContext);
        titleView.setTextColor(Color.BLACK);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setPadding(pad, pad, pad, 0);
        titleView.setVisibility(View.GONE);
        root.addView(titleView, matchWrap());

        messageView = new TextView(viewContext);
        messageView.setTextColor(Color.DKGRAY);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        messageView.setPadding(pad, pad, pad, 0);
        messageView.setVisibility(View.GONE);
        root.addView(messageView, matchWrap());

        contentSlot = new FrameLayout(viewContext);
        root.addView(contentSlot, matchWrap());

        buttonBar = new LinearLayout(viewContext);
        buttonBar.setGravity(Gravity.END);
        buttonBar.setPadding(pad / 2, pad / 2, pad / 2, pad / 2);
        root.addView(buttonBar, matchWrap());

        dialog.setContentView(root);
    }

    @SuppressWarnings("unchecked")
    private D self() {
        return (D) this;
    }

    protected int dp(int value) {
        return (int) (value * context.getResources().getDisplayMetrics().density);
    }

    private static LinearLayout.LayoutParams matchWrap() {
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public D setTopColorRes(int colorRes) {
        topView.setBackgroundColor(ContextCompat.getColor(context, colorRes));
        return self();
    }

    public D setIcon(int iconRes) {
        iconView.setImageResource(iconRes);
        iconView.setVisibility(View.VISIBLE);
        return self();
    }

    public D setTitle(int titleRes) {
        return setTitle(context.getString(titleRes));
    }

    /** An empty title hides the title line. */
    public D setTitle(CharSequence title) {
        titleView.setText(title);
        titleView.setVisibility(title == null || title.length() == 0 ? View.GONE : View.VISIBLE);
        return self();
    }

    public D setTitleGravity(int gravity) {
        titleView.setGravity(gravity);
        return self();
    }

    /** Text size of the title, in sp. */
    public D setTitleTextSize(float sizeSp) {
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        return self();
    }

    /** Colour of the title text, given as a colour resource (the callers pass R.color ids). */
    public D setTopTitleColor(int colorRes) {
        titleView.setTextColor(ContextCompat.getColor(context, colorRes));
        return self();
    }

    public D setMessage(int messageRes) {
        return setMessage(context.getString(messageRes));
    }

    public D setMessage(CharSequence message) {
        messageView.setText(message);
        messageView.setVisibility(View.VISIBLE);
        return self();
    }

    /** The message as HTML; its links open on tap. */
    public D setMessageHTML(String html) {
        messageView.setMovementMethod(LinkMovementMethod.getInstance());
        return setMessage(Html.fromHtml(html == null ? "" : html));
    }

    public D setMessageGravity(int gravity) {
        messageView.setGravity(gravity);
        return self();
    }

    /** Text size of the message, in sp. */
    public D setMessageTextSize(float sizeSp) {
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        return self();
    }

    /** Typeface of the title, the message, the buttons and the input field. */
    public D setTypeface(Typeface typeface) {
        this.typeface = typeface;
        titleView.setTypeface(typeface, Typeface.BOLD);
        messageView.setTypeface(typeface);
        for (int i = 0; i < buttonBar.getChildCount(); i++) {
            ((TextView) buttonBar.getChildAt(i)).setTypeface(typeface);
        }
        onTypeface(typeface);
        return self();
    }

    /** Lets a builder apply the typeface to its own views. */
    protected void onTypeface(Typeface typeface) {
    }

    public D setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return self();
    }

    public D setPositiveButton(int textRes, View.OnClickListener listener) {
        return setPositiveButton(context.getString(textRes), listener);
    }

    public D setPositiveButton(String text, View.OnClickListener listener) {
        addButton(text, listener, false);
        return self();
    }

    public D setNegativeButton(int textRes, View.OnClickListener listener) {
        return setNegativeButton(context.getString(textRes), listener);
    }

    public D setNegativeButton(String text, View.OnClickListener listener) {
        addButton(text, listener, true);
        return self();
    }

    /** Negative buttons go left of the positive one. */
    protected void addButton(String text, final View.OnClickListener listener, boolean negative) {
        Button button = new Button(context);
        button.setText(text);
        button.setBackgroundColor(Color.TRANSPARENT);
        button.setTextColor(negative ? Color.GRAY : 0xFF1565C0);
        if (typeface != null) {
            button.setTypeface(typeface);
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                dismiss();
            }
        });
        if (negative) {
            buttonBar.addView(button, 0);
        } else {
            buttonBar.addView(button);
        }
    }

    public Dialog show() {
        dialog.show();
        return dialog;
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
