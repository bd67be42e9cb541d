// Replacement for VerticalViewPager's DefaultTransformer, which no registry here serves: written from its callers in this app.
package me.kaelaela.verticalviewpager.transforms;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Cancels the pager's horizontal placement of each page and places it vertically instead, so
 * pages slide in from below and leave upwards.
 */
public class DefaultTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        if (position <= -1 || position >= 1) {
            page.setAlpha(0f);
        } else {
            page.setAlpha(1f);
        }
        page.setTranslationX(page.getWidth() * -position);
        page.setTranslationY(page.getHeight() * position);
    }
}
