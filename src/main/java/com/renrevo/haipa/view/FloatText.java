/*
 * Bold 48 px text centred on its drifting position; null text is drawn as an empty string.
 */
package com.renrevo.haipa.view;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * A word floating on FloatBackground.
 */
public class FloatText extends FloatObject {

    private final String text;

    public FloatText(float x, float y, String text) {
        super(x, y);
        this.text = text == null ? "" : text;
        paint.setTextSize(48);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setFakeBoldText(true);
    }

    @Override
    protected void drawFloat(Canvas canvas, float x, float y, Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Shifting by half of ascent plus descent centres the glyphs vertically on y instead of
        // using y as the baseline.
        canvas.drawText(text, x, y - (fm.ascent + fm.descent) / 2, paint);
    }
}
