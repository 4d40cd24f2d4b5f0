/*
 * Glide calls transform for each decoded bitmap: it is centre-cropped to the requested size, then
 * drawn through a bitmap shader into a rounded rectangle on a pooled bitmap. equals, hashCode and
 * updateDiskCacheKey all depend on the radius, so Glide caches separate results for each radius.
 */
package com.renrevo.haipa.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Glide transformation: centre-crops to the target size and rounds all four corners.
 * The radius is given in dp (new GlideRoundTransform(context, 50) for head images).
 */
public class GlideRoundTransform extends BitmapTransformation {
    private static final String ID = "com.renrevo.haipa.utils.GlideRoundTransform";
    private static final byte[] ID_BYTES = ID.getBytes(Charset.forName("UTF-8"));

    private final float radius;

    public GlideRoundTransform(Context context) {
        this(context, 4);
    }

    public GlideRoundTransform(Context context, int dp) {
        Resources res = context != null ? context.getResources() : Resources.getSystem();
        // dp is converted to px by screen density, e.g. 50 dp at density 3 gives a 150 px radius.
        // Without a context the system density is used.
        this.radius = res.getDisplayMetrics().density * dp;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap source = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
        return roundCrop(pool, source);
    }

    private Bitmap roundCrop(BitmapPool pool, Bitmap source) {
        if (source == null) {
            return null;
        }
        // Taken from Glide's pool to reuse memory; ARGB_8888 with alpha on, so the cut corners
        // stay transparent.
        Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        result.setHasAlpha(true);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The shader matches the canvas size, so each source pixel maps to the same spot, and
        // drawRoundRect paints only inside the rounded shape.
        paint.setShader(new BitmapShader(source, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        RectF rectF = new RectF(0f, 0f, source.getWidth(), source.getHeight());
        canvas.drawRoundRect(rectF, radius, radius, paint);
        // Detaches the result from the canvas so the canvas no longer references it.
        canvas.setBitmap(null);
        return result;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GlideRoundTransform && ((GlideRoundTransform) o).radius == radius;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() * 31 + Float.floatToIntBits(radius);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
        // The radius is added as its four float bytes, so e.g. 12 px and 150 px radii get
        // different disk keys.
        messageDigest.update(ByteBuffer.allocate(4).putFloat(radius).array());
    }
}
