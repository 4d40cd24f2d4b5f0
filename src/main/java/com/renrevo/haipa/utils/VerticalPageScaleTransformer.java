/*
 * Shrinks and fades pages as they leave the centre of the vertical pager, in proportion to their
 * distance from it.
 */
package com.renrevo.haipa.utils;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Page transformer for the vertical pager: pages leaving or entering are scaled down and faded a
 * little, the current one is full size.
 */
public class VerticalPageScaleTransformer implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.85f;
    private static final float MIN_ALPHA = 0.6f;

    @Override
    public void transformPage(View page, float position) {
        if (position < -1 || position > 1) {
            page.setScaleX(MIN_SCALE);
            page.setScaleY(MIN_SCALE);
            page.setAlpha(MIN_ALPHA);
            return;
        }
        float factor = 1 - Math.abs(position);
        // Linear interpolation by distance. Position 0 gives scale 1 and alpha 1, ±0.5 gives 0.925
        // and 0.8, and ±1 reaches 0.85 and 0.6, the same values applied off-screen.
        float scale = MIN_SCALE + (1 - MIN_SCALE) * factor;
        page.setPivotX(page.getWidth() / 2f);
        // Pages above (negative position) shrink toward their bottom edge and pages below toward
        // their top edge, so each one shrinks toward the current page.
        page.setPivotY(position < 0 ? page.getHeight() : 0);
        page.setScaleX(scale);
        page.setScaleY(scale);
        page.setAlpha(MIN_ALPHA + (1 - MIN_ALPHA) * factor);
    }
}
