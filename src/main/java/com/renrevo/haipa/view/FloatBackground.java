/*
 * Draws a list of FloatObjects on every redraw and, while floating, moves each one on by the real
 * elapsed time about every 33 ms, using the view's own message queue. startFloat() and endFloat()
 * switch the loop on and off. Detaching from the window stops it so no frame stays posted.
 */
package com.renrevo.haipa.view;

import android.content.Context;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Background of the login screen: draws its FloatObjects and, between startFloat() and
 * endFloat(), lets them drift.
 */
public class FloatBackground extends View {

    /**
     * Delay between frames, about 30 frames per second.
     */
    private static final long FRAME_MS = 33;

    private final List<FloatObject> mFloats = new ArrayList<>();
    private boolean mFloating;
    private long mLastFrame;

    /**
     * Each frame measures the time since the last one, steps every object by it, requests a redraw
     * and reposts itself; the mFloating check drops a frame that was already queued when floating
     * stopped.
     */
    private final Runnable mFrame = new Runnable() {
        @Override
        public void run() {
            if (!mFloating) {
                return;
            }
            long now = SystemClock.uptimeMillis();
            // A frame that runs 40 ms after the last gives dt 0.04 s, so the drift speed holds
            // even when frames slip.
            float dt = (now - mLastFrame) / 1000f;
            mLastFrame = now;
            for (FloatObject f : mFloats) {
                f.step(dt);
            }
            invalidate();
            postDelayed(this, FRAME_MS);
        }
    };

    public FloatBackground(Context context) {
        super(context);
    }

    public FloatBackground(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FloatBackground(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void addFloatView(FloatObject floatObject) {
        if (floatObject != null) {
            mFloats.add(floatObject);
            invalidate();
        }
    }

    public void startFloat() {
        if (mFloating) {
            return;
        }
        mFloating = true;
        // Reset here so the first frame doesn't count the whole paused interval as dt.
        mLastFrame = SystemClock.uptimeMillis();
        // Removing before posting keeps at most one frame runnable queued.
        removeCallbacks(mFrame);
        post(mFrame);
    }

    public void endFloat() {
        mFloating = false;
        removeCallbacks(mFrame);
    }

    public boolean isFloating() {
        return mFloating;
    }

    @Override
    protected void onDetachedFromWindow() {
        endFloat();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        // Objects get the current size so their fractional anchors map to pixels.
        for (FloatObject f : mFloats) {
            f.draw(canvas, w, h);
        }
    }
}
