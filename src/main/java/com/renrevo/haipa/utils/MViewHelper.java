/*
 * Returns a view to an untransformed state: full alpha, unit scale, no translation or rotation,
 * and the pivot at its centre. Because the pivot uses the measured size, a view that hasn't been
 * measured gets pivot 0.
 */
package com.renrevo.haipa.utils;

import android.support.v4.view.ViewCompat;
import android.view.View;

public final class MViewHelper {
    public static void clear(View v) {
        ViewCompat.setAlpha(v, 1);
        ViewCompat.setScaleY(v, 1);
        ViewCompat.setScaleX(v, 1);
        ViewCompat.setTranslationY(v, 0);
        ViewCompat.setTranslationX(v, 0);
        ViewCompat.setRotation(v, 0);
        ViewCompat.setRotationY(v, 0);
        ViewCompat.setRotationX(v, 0);
        ViewCompat.setPivotY(v, v.getMeasuredHeight() / 2);
        ViewCompat.setPivotX(v, v.getMeasuredWidth() / 2);
        // Also clears the interpolator and start delay left on the view's animator.
        ViewCompat.animate(v).setInterpolator(null).setStartDelay(0);
    }
}
