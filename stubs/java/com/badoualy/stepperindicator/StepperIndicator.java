// Replacement for StepperIndicator, which no registry here serves: written from its callers in this app.
package com.badoualy.stepperindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of step dots joined by lines, one dot per page of the bound ViewPager. Steps before the
 * current page are filled, the current one is filled and ringed, the ones after it are hollow.
 */
public class StepperIndicator extends View {

    private static final int DONE_COLOR = 0xFF2E7D32;
    private static final int TODO_COLOR = 0xFFBDBDBD;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private int stepCount;
    private int currentStep;

    public StepperIndicator(Context context) {
        this(context, null);
    }

    public StepperIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
    }

    /** Takes the step count from the pager's adapter and follows its current page. */
    public void setViewPager(ViewPager pager) {
        stepCount = pager.getAdapter() != null ? pager.getAdapter().getCount() : 0;
        currentStep = pager.getCurrentItem();
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentStep = position;
                invalidate();
            }
        });
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int wanted = (int) (32 * density) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(wanted, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (stepCount == 0) {
            return;
        }
        float radius = 8 * density;
        float left = getPaddingLeft() + radius * 2;
        float right = getWidth() - getPaddingRight() - radius * 2;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float gap = stepCount > 1 ? (right - left) / (stepCount - 1) : 0;
        float startX = stepCount > 1 ? left : getWidth() / 2f;

        paint.setStrokeWidth(2 * density);
        for (int i = 0; i < stepCount - 1; i++) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(i < currentStep ? DONE_COLOR : TODO_COLOR);
            float x = startX + gap * i;
            canvas.drawLine(x + radius, cy, x + gap - radius, cy, paint);
        }
        for (int i = 0; i < stepCount; i++) {
            float x = startX + gap * i;
            if (i <= currentStep) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(DONE_COLOR);
                canvas.drawCircle(x, cy, radius, paint);
                if (i == currentStep) {
                    paint.setStyle(Paint.Style.STROKE);
                    canvas.drawCircle(x, cy, radius + 4 * density, paint);
                }
            } else {
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(TODO_COLOR);
                canvas.drawCircle(x, cy, radius, paint);
            }
        }
    }
}
