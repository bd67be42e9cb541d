// Replacement for ExpandableLayout, which no registry here serves: written from its callers in this app.
package com.github.aakira.expandablelayout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A container that folds its content away and back: collapse() animates its height to 0 and hides
 * it, expand() animates it back to the content's height. It starts expanded. isExpanded() gives
 * the state asked for last, already while the animation runs.
 */
public class ExpandableLayout extends FrameLayout {

    private static final int DURATION = 300;

    private boolean expanded = true;
    private ValueAnimator animator;
    /** The height the layout asked for before its first collapse, given back on expand. */
    private Integer expandedHeight;

    public ExpandableLayout(Context context) {
        super(context);
    }

    public ExpandableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void toggle() {
        if (expanded) {
            collapse();
        } else {
            expand();
        }
    }

    public void expand() {
        if (expanded) {
            return;
        }
        expanded = true;
        setVisibility(View.VISIBLE);
        int width = getWidth() > 0 ? getWidth() : ((View) getParent()).getWidth();
        measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        animateHeight(0, getMeasuredHeight());
    }

    public void collapse() {
        if (!expanded) {
            return;
        }
        expanded = false;
        if (expandedHeight == null) {
            expandedHeight = getLayoutParams().height;
        }
        animateHeight(getHeight(), 0);
    }

    private void animateHeight(int from, int to) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofInt(from, to);
        animator.setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setHeight((Integer) animation.getAnimatedValue());
                if (animation.getAnimatedFraction() >= 1f) {
                    finish();
                }
            }
        });
        animator.start();
    }

    /** Once an animation ends: expanded, the layout gets its own height back; collapsed, it hides. */
    private void finish() {
        if (expanded) {
            setHeight(expandedHeight != null ? expandedHeight : ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            setVisibility(View.GONE);
        }
        onStateReached(expanded);
    }

    /** Lets a subclass adjust its layout params when a state is reached. */
    void onStateReached(boolean expanded) {
    }

    private void setHeight(int height) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        lp.height = height;
        setLayoutParams(lp);
    }
}
