/*
 * Replaces ImageView's drawing with a circle. onDraw finds the largest circle that fits inside the
 * padding, fills it with a ColorDrawable's colour or with the drawable's bitmap through a scaled
 * BitmapShader, then strokes the border around the rim. toBitmap turns any other drawable into a
 * bitmap for the shader. The border setters only invalidate, and the next onDraw reads the new
 * values. The ImageView's scale type plays no part in this drawing.
 */
package com.renrevo.haipa.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that shows its image cropped to a circle (centre crop), with an optional border.
 */
public class CircleImageView extends ImageView {

    /**
     * Paints and the matrix are reused on every draw instead of being allocated in onDraw.
     */
    private final Paint mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix mShaderMatrix = new Matrix();
    /**
     * Border width in px; 0 draws no border.
     */
    private int mBorderWidth = 0;
    private int mBorderColor = Color.WHITE;

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mFillPaint.setStyle(Paint.Style.FILL);
    }

    public void setBorderWidth(int borderWidth) {
        // An unchanged width skips the redraw.
        if (mBorderWidth != borderWidth) {
            mBorderWidth = borderWidth;
            invalidate();
        }
    }

    public int getBorderWidth() {
        return mBorderWidth;
    }

    public void setBorderColor(int borderColor) {
        mBorderColor = borderColor;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // This is the content box inside the padding; a zero or negative size, as before layout,
        // draws nothing.
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        if (w <= 0 || h <= 0) {
            return;
        }
        float cx = getPaddingLeft() + w / 2f;
        float cy = getPaddingTop() + h / 2f;
        // The image circle is shrunk by the border width so the border sits outside it: 100×80
        // content with a 4 px border gives outer 40 and radius 36.
        float outer = Math.min(w, h) / 2f;
        float radius = outer - mBorderWidth;

        Drawable drawable = getDrawable();
        // A ColorDrawable is filled straight with its colour, and no bitmap is made.
        if (drawable instanceof ColorDrawable) {
            mFillPaint.setColor(((ColorDrawable) drawable).getColor());
            canvas.drawCircle(cx, cy, radius, mFillPaint);
        } else {
            Bitmap bitmap = toBitmap(drawable);
            if (bitmap != null && radius > 0) {
                // A new shader is built on each draw, so a changed drawable is always picked up;
                // CLAMP stretches the edge pixels wherever the scaled bitmap falls short.
                BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                // centre crop the bitmap into the circle's square
                float size = radius * 2;
                // The larger of the two scales makes the bitmap cover the whole square: a 200×100
                // bitmap in a 72 px circle gives max(0.36, 0.72) = 0.72, so it becomes 144×72 and
                // its sides are cut off.
                float scale = Math.max(size / bitmap.getWidth(), size / bitmap.getHeight());
                mShaderMatrix.reset();
                mShaderMatrix.setScale(scale, scale);
                // Moves the scaled bitmap so its centre lands on the circle's centre.
                mShaderMatrix.postTranslate(cx - bitmap.getWidth() * scale / 2f, cy - bitmap.getHeight() * scale / 2f);
                shader.setLocalMatrix(mShaderMatrix);
                mBitmapPaint.setShader(shader);
                canvas.drawCircle(cx, cy, radius, mBitmapPaint);
            }
        }
        if (mBorderWidth > 0) {
            mBorderPaint.setColor(mBorderColor);
            mBorderPaint.setStrokeWidth(mBorderWidth);
            // A stroke is centred on its path, so drawing it at outer minus half the width fills
            // exactly the ring between radius and outer: with outer 40 and width 4 it spans 36 to
            // 40.
            canvas.drawCircle(cx, cy, outer - mBorderWidth / 2f, mBorderPaint);
        }
    }

    private Bitmap toBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable) {
            // A BitmapDrawable's own bitmap is used directly, without a copy.
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int dw = drawable.getIntrinsicWidth();
        int dh = drawable.getIntrinsicHeight();
        // A drawable with no intrinsic size is rendered at the view's size, at least 1×1.
        if (dw <= 0 || dh <= 0) {
            dw = Math.max(1, getWidth());
            dh = Math.max(1, getHeight());
        }
        // For such drawables a new bitmap is allocated on every draw.
        Bitmap bitmap = Bitmap.createBitmap(dw, dh, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bitmap);
        drawable.setBounds(0, 0, dw, dh);
        drawable.draw(c);
        return bitmap;
    }
}
