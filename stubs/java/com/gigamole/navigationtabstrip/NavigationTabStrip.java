// Replacement for NavigationTabStrip, which no registry here serves: written from its callers in this app.
package com.gigamole.navigationtabstrip;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of equal-width tab titles bound to a ViewPager: tapping a title shows its page, and a bar
 * under the titles follows the pager's scrolling. The selected title is dark, the others grey.
 */
public class NavigationTabStrip extends LinearLayout {

    /**
     * These colors are fixed in this stub, while the library's NavigationTabStrip takes its
     * active, inactive and strip colors from XML attributes or setters.
     */
    private static final int SELECTED_COLOR = 0xFF212121;
    private static final int UNSELECTED_COLOR = 0xFF9E9E9E;
    private static final int INDICATOR_COLOR = 0xFF1976D2;

    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager viewPager;
    private Typeface typeface;
    private int selected;
    private int scrollPosition;
    private float scrollOffset;

    public NavigationTabStrip(Context context) {
        this(context, null);
    }

    /**
     * Attributes go only to LinearLayout here, so any nts_ attributes in the layout XML are
     * ignored; the library's view reads them for titles, colors and sizes.
     */
    public NavigationTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
        indicatorPaint.setColor(INDICATOR_COLOR);
    }

    public void setViewPager(ViewPager pager) {
        viewPager = pager;
        selected = pager.getCurrentItem();
        scrollPosition = selected;
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                scrollPosition = position;
                scrollOffset = positionOffset;
                invalidate();
            }

            @Override
            public void onPageSelected(int position) {
                selected = position;
                updateColors();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        updateColors();
    }

    public void setTitles(String... titles) {
        removeAllViews();
        for (int i = 0; i < titles.length; i++) {
            final int index = i;
            TextView title = new TextView(getContext());
            title.setText(titles[i]);
            title.setGravity(Gravity.CENTER);
            title.setSingleLine(true);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            if (typeface != null) {
                title.setTypeface(typeface);
            }
            title.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (viewPager != null) {
                        viewPager.setCurrentItem(index, true);
                    }
                }
            });
            addView(title, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        updateColors();
    }

    /** Sets the titles' font from an asset path, e.g. "fonts/a.otf". */
    public void setTypeface(String assetPath) {
        typeface = Typeface.createFromAsset(getContext().getAssets(), assetPath);
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTypeface(typeface);
        }
    }

    private void updateColors() {
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(i == selected ? SELECTED_COLOR : UNSELECTED_COLOR);
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int count = getChildCount();
        if (count == 0) {
            return;
        }
        float tabWidth = (float) getWidth() / count;
        float left = (scrollPosition + scrollOffset) * tabWidth;
        float barHeight = 3 * getResources().getDisplayMetrics().density;
        canvas.drawRect(left, getHeight() - barHeight, left + tabWidth, getHeight(), indicatorPaint);
    }
}
