/*
 * Filled circle that drifts like every FloatObject, with its radius in pixels, 12 when none is
 * given.
 */
package com.renrevo.haipa.view;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * A filled circle floating on FloatBackground.
 */
public class FloatCircle extends FloatObject {

    private final float radius;

    public FloatCircle(float x, float y) {
        this(x, y, 12);
    }

    public FloatCircle(float x, float y, float radius) {
        super(x, y);
        this.radius = radius;
        // Sets fill style on the inherited paint, which keeps FloatObject's translucent white
        // colour.
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void drawFloat(Canvas canvas, float x, float y, Paint paint) {
        canvas.drawCircle(x, y, radius, paint);
    }
}
