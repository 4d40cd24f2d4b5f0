/*
 * Stroked circle drifting on FloatBackground, drawn with the given stroke width and radius in
 * pixels, in FloatObject's translucent white.
 */
package com.renrevo.haipa.view;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * A ring (stroke width, radius) floating on FloatBackground.
 */
public class FloatRing extends FloatObject {

    private final float radius;

    public FloatRing(float x, float y, int strokeWidth, int radius) {
        super(x, y);
        this.radius = radius;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
    }

    @Override
    protected void drawFloat(Canvas canvas, float x, float y, Paint paint) {
        canvas.drawCircle(x, y, radius, paint);
    }
}
