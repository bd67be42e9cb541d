/*
 * Extends ViewPager with one flag that, when false, makes both touch methods return false before
 * the pager sees the event, so drags neither intercept child touches nor scroll pages.
 */
package com.teltanex.coachingfoot.utils;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager whose swiping can be switched off. setCurrentItem still turns the pages when
 * swiping is off.
 */
public class CanBlockViewpager extends ViewPager {

    private boolean pagingEnabled = true;

    public CanBlockViewpager(Context context) {
        super(context);
    }

    public CanBlockViewpager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPagingEnabled(boolean enabled) {
        this.pagingEnabled = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // && short-circuits: with paging off super is never called, so the pager tracks no drag
        // and children get the touches.
        return pagingEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return pagingEnabled && super.onTouchEvent(ev);
    }
}
