// Stand-in for PhotoView (com.bm.library): an ImageView that, once enable()d, zooms with pinch and
// double tap (up to setMaxScale) and pans while zoomed; a single tap still performs its click.
package com.bm.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

public class PhotoView extends ImageView {

    private static final float DOUBLE_TAP_SCALE = 2.5f;

    private boolean isEnable = false;
    private float mMaxScale = 2.5f;
    private float mScale = 1f;
    private ScaleGestureDetector mScaleDetector;
    private GestureDetector mGestureDetector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                setZoom(mScale * detector.getScaleFactor());
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                setZoom(mScale > 1f ? 1f : Math.min(DOUBLE_TAP_SCALE, mMaxScale));
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (mScale > 1f) {
                    setTranslationX(clamp(getTranslationX() - distanceX, getWidth()));
                    setTranslationY(clamp(getTranslationY() - distanceY, getHeight()));
                    return true;
                }
                return false;
            }
        });
    }

    /** Turns zooming on. */
    public void enable() {
        isEnable = true;
    }

    /** Turns zooming off and resets the zoom. */
    public void disenable() {
        isEnable = false;
        setZoom(1f);
    }

    public boolean isEnable() {
        return isEnable;
    }

    public void setMaxScale(float maxScale) {
        mMaxScale = Math.max(1f, maxScale);
        if (mScale > mMaxScale) {
            setZoom(mMaxScale);
        }
    }

    public float getMaxScale() {
        return mMaxScale;
    }

    public float getZoom() {
        return mScale;
    }

    /**
     * This stub scales and moves the whole view through setScaleX/Y and translation, while
     * PhotoView transforms the image inside the view's fixed bounds; the pan is kept within (scale
     * − 1) × size / 2, so at 2.5× on a 400 px wide view it may move ±300 px.
     */
    private void setZoom(float scale) {
        mScale = Math.max(1f, Math.min(scale, mMaxScale));
        setScaleX(mScale);
        setScaleY(mScale);
        if (mScale == 1f) {
            setTranslationX(0);
            setTranslationY(0);
        } else {
            setTranslationX(clamp(getTranslationX(), getWidth()));
            setTranslationY(clamp(getTranslationY(), getHeight()));
        }
    }

    private float clamp(float translation, int size) {
        float max = (mScale - 1f) * size / 2f;
        return Math.max(-max, Math.min(translation, max));
    }

    /**
     * Only pinch, double tap and drag are handled, with no fling and no animated zoom, both of
     * which PhotoView's enabled gestures include.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnable) {
            return super.onTouchEvent(event);
        }
        mScaleDetector.onTouchEvent(event);
        if (!mScaleDetector.isInProgress()) {
            mGestureDetector.onTouchEvent(event);
        }
        return true;
    }
}
