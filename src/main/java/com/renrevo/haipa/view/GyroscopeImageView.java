/*
 * Draws its drawable scaled to cover the view plus a 10% margin on every side, then shifts it
 * within that margin by two ratios. update() sets the ratios from outside. While the view is
 * attached, gyroscope readings are integrated into angles that feed update() as well. The listener
 * is registered on attach and removed on detach, and the draw matrix is rebuilt on every draw.
 */
package com.renrevo.haipa.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView whose image is drawn a little larger than the view and shifted as the device
 * turns: update(horizontal, vertical) takes ratios in -1..1. While attached it follows the
 * gyroscope itself when the device has one; mAngleX / mAngleY hold the integrated angles.
 */
public class GyroscopeImageView extends ImageView {

    /**
     * Converts sensor timestamps from nanoseconds to seconds.
     */
    private static final float NS2S = 1.0f / 1000000000.0f;
    /**
     * Each integrated angle is held within ±π/2, which maps to a ratio of ±1.
     */
    private static final double MAX_ANGLE = Math.PI / 2;
    /** Part of the view's size that the image overhangs on each side. */
    private static final float OVERHANG = 0.1f;

    /**
     * Public and writable, so outside code can read or reset the angles.
     */
    public double mAngleX;
    public double mAngleY;

    private double mRatioH;
    private double mRatioV;
    private long mLastTimestamp;
    private final Matrix mDrawMatrix = new Matrix();
    private SensorManager mSensorManager;

    private final SensorEventListener mListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            if (event.sensor.getType() != Sensor.TYPE_GYROSCOPE) {
                return;
            }
            // The first reading only records its timestamp, since there is no earlier one to
            // measure an interval from.
            if (mLastTimestamp != 0) {
                // Angular rate in rad/s times elapsed seconds gives the change in angle: 0.5 rad/s
                // over 0.02 s adds 0.01 rad.
                float dT = (event.timestamp - mLastTimestamp) * NS2S;
                mAngleX = clamp(mAngleX + event.values[0] * dT);
                mAngleY = clamp(mAngleY + event.values[1] * dT);
                // Rotation about the y axis drives the horizontal shift and rotation about the x
                // axis the vertical one; an angle of π/4 gives a ratio of 0.5.
                update(mAngleY / MAX_ANGLE, mAngleX / MAX_ANGLE);
            }
            mLastTimestamp = event.timestamp;
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    public GyroscopeImageView(Context context) {
        super(context);
    }

    public GyroscopeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GyroscopeImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private static double clamp(double angle) {
        return Math.max(-MAX_ANGLE, Math.min(MAX_ANGLE, angle));
    }

    /** Shifts the image: each ratio in -1..1 moves it up to the overhang in that direction. */
    public void update(double horizontalRatio, double verticalRatio) {
        // Ratios outside -1..1 are clamped.
        mRatioH = Math.max(-1, Math.min(1, horizontalRatio));
        mRatioV = Math.max(-1, Math.min(1, verticalRatio));
        invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mSensorManager = (SensorManager) getContext().getSystemService(Context.SENSOR_SERVICE);
        if (mSensorManager != null) {
            Sensor gyro = mSensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
            if (gyro != null) {
                // Reset so the first event after attaching is not integrated over the time the
                // view was detached.
                mLastTimestamp = 0;
                mSensorManager.registerListener(mListener, gyro, SensorManager.SENSOR_DELAY_UI);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mSensorManager != null) {
            mSensorManager.unregisterListener(mListener);
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable d = getDrawable();
        int w = getWidth();
        int h = getHeight();
        // With no drawable or a zero size, ImageView draws as usual.
        if (d == null || w == 0 || h == 0) {
            super.onDraw(canvas);
            return;
        }
        int dw = d.getIntrinsicWidth();
        int dh = d.getIntrinsicHeight();
        // A drawable without an intrinsic size is treated as the size of the view.
        if (dw <= 0 || dh <= 0) {
            dw = w;
            dh = h;
        }
        // cover the view plus the overhang, centred, then shift by the ratios
        float targetW = w * (1 + 2 * OVERHANG);
        float targetH = h * (1 + 2 * OVERHANG);
        // The larger of the two scales makes the image cover the target in both directions,
        // cropping the other one.
        float scale = Math.max(targetW / dw, targetH / dh);
        // With w and dw both 100 and a square drawable and view, scale is 1.2 and the centred dx
        // is -10; ratio 1 adds 10, so the image's left edge meets the view's left edge.
        float dx = (w - dw * scale) / 2f + (float) (mRatioH * w * OVERHANG);
        float dy = (h - dh * scale) / 2f + (float) (mRatioV * h * OVERHANG);
        d.setBounds(0, 0, dw, dh);
        mDrawMatrix.setScale(scale, scale);
        mDrawMatrix.postTranslate(dx, dy);
        int save = canvas.save();
        // Clipping keeps the overhang inside the view's bounds; restoreToCount undoes both the
        // clip and the matrix.
        canvas.clipRect(0, 0, w, h);
        canvas.concat(mDrawMatrix);
        d.draw(canvas);
        canvas.restoreToCount(save);
    }
}
