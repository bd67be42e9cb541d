// Replacement for WaveDrawable, which no registry here serves: written from its callers in this app.
package me.velronia.wavedrawable;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.view.animation.LinearInterpolator;

/**
 * Circles of one colour that grow from the centre to the edge of the bounds and fade out while
 * the animation runs; nothing is drawn while it is stopped. duration is the time in ms one wave
 * takes to reach the edge.
 */
public class WaveDrawable extends Drawable {

    private static final int WAVES = 3;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int color;
    private final ValueAnimator animator;
    private int alpha = 255;
    private float phase;

    public WaveDrawable(int color, int duration) {
        this.color = color;
        paint.setStyle(Paint.Style.FILL);
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(duration);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                phase = (Float) animation.getAnimatedValue();
                invalidateSelf();
            }
        });
    }

    public void startAnimation() {
        animator.start();
    }

    public void stopAnimation() {
        animator.cancel();
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        if (!animator.isRunning()) {
            return;
        }
        float maxRadius = Math.min(getBounds().width(), getBounds().height()) / 2f;
        float cx = getBounds().exactCenterX();
        float cy = getBounds().exactCenterY();
        for (int i = 0; i < WAVES; i++) {
            float f = (phase + (float) i / WAVES) % 1f;
            int a = (int) (Color.alpha(color) * (1f - f) * alpha / 255);
            paint.setColor(Color.argb(a, Color.red(color), Color.green(color), Color.blue(color)));
            canvas.drawCircle(cx, cy, maxRadius * f, paint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
