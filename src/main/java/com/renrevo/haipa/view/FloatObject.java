/*
 * Base for the shapes on FloatBackground. Each instance picks random drift radii, a speed and a
 * starting phase. step() advances the phase, and draw() turns the anchor plus the phase into a
 * pixel centre passed to drawFloat.
 */
package com.renrevo.haipa.view;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.Random;

/**
 * Something that FloatBackground draws and lets drift about its anchor. The anchor (x, y) is a
 * fraction of the background's width and height.
 */
public abstract class FloatObject {

    private static final Random RANDOM = new Random();

    protected final float posX;
    protected final float posY;
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    // drift: an ellipse around the anchor, walked at its own speed and phase
    private final float driftX;
    private final float driftY;
    private final float speed;
    private float phase;

    public FloatObject(float x, float y) {
        posX = x;
        posY = y;
        // Drift radii fall in 10..39 px, and speed in 0.4..1.2 radians per second.
        driftX = 10 + RANDOM.nextInt(30);
        driftY = 10 + RANDOM.nextInt(30);
        speed = 0.4f + RANDOM.nextFloat() * 0.8f;
        phase = (float) (RANDOM.nextFloat() * Math.PI * 2);
        paint.setColor(0x66FFFFFF);
    }

    /** Moves on by dt seconds. */
    void step(float dt) {
        phase += speed * dt;
        // Keeps the phase near 0..2π so it doesn't grow without bound.
        if (phase > Math.PI * 2) {
            phase -= Math.PI * 2;
        }
    }

    void draw(Canvas canvas, int width, int height) {
        float cx = posX * width + (float) Math.cos(phase) * driftX;
        // The vertical term turns 1.3 times as fast as the horizontal one, so the path is a
        // looping curve rather than a plain ellipse.
        float cy = posY * height + (float) Math.sin(phase * 1.3f) * driftY;
        drawFloat(canvas, cx, cy, paint);
    }

    /** Draws the object centred at (x, y) in pixels. */
    protected abstract void drawFloat(Canvas canvas, float x, float y, Paint paint);
}
