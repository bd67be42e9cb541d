package com.teltanex.coachingfoot.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.support.annotation.ColorInt;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout with a label in its top-right corner: a triangle in the label colour over the
 * children, with the label text written along it. Nothing is drawn while the text is empty.
 */
public class LabeledRelativeLayout extends RelativeLayout {

    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path labelPath = new Path();
    private final float labelSize;
    private String labelText = "";

    public LabeledRelativeLayout(Context context) {
        this(context, null);
    }

    public LabeledRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        labelSize = 60 * getResources().getDisplayMetrics().density;
        labelPaint.setColor(Color.DKGRAY);
        textPaint.setColor(Color.WHITE);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10,
                getResources().getDisplayMetrics()));
    }

    public void setLabelText(String text) {
        labelText = text == null ? "" : text;
        invalidate();
    }

    public void setLabelBackgroundColor(@ColorInt int color) {
        labelPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (labelText.isEmpty()) {
            return;
        }
        float right = getWidth();
        labelPath.reset();
        labelPath.moveTo(right - labelSize, 0);
        labelPath.lineTo(right, 0);
        labelPath.lineTo(right, labelSize);
        labelPath.close();
        canvas.drawPath(labelPath, labelPaint);

        // Turned 45 degrees about the middle of the long side, the triangle's corner lies
        // straight up; the text sits a third of the way there.
        float height = labelSize / (float) Math.sqrt(2);
        canvas.save();
        canvas.translate(right - labelSize / 2f, labelSize / 2f);
        canvas.rotate(45);
        canvas.drawText(labelText, 0, -height / 3f + textPaint.getTextSize() / 3f, textPaint);
        canvas.restore();
    }
}
