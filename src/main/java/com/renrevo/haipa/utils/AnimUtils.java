/*
 * Two static, stateless view animations: a fade that ends by hiding the view, and a scale-up from
 * 0.8 to full size on both axes together. Both return at once on a null view.
 */
package com.renrevo.haipa.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * Small view animations.
 */
public class AnimUtils {

    /**
     * Fades the view from one alpha to another, then hides it (GONE) and puts the start alpha
     * back, so that showing it again later shows it fully.
     */
    public static void alphaToGone(final View view, final float from, float to, long duration) {
        if (view == null) {
            return;
        }
        // Cancelling first fires the earlier fade's onAnimationCancel, which sets its own flag, so
        // that fade can no longer hide the view partway through this one.
        view.animate().cancel();
        view.setAlpha(from);
        view.animate().alpha(to).setDuration(duration).setListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The listener is cleared because the view's ViewPropertyAnimator keeps it for
                // later animations; a cancelled fade leaves the view visible at whatever alpha it
                // reached.
                view.animate().setListener(null);
                if (!cancelled) {
                    view.setVisibility(View.GONE);
                    view.setAlpha(from);
                }
            }
        }).start();
    }

    /** Zooms the view in from 80% to its full size over the given milliseconds. */
    public static void animatorToZoom(View view, int duration) {
        if (view == null) {
            return;
        }
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", 0.8f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", 0.8f, 1f);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(scaleX, scaleY);
        set.setDuration(duration);
        set.start();
    }
}
