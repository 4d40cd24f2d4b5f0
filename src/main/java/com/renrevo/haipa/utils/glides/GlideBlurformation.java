/*
 * Produces a blurred, smaller copy of each bitmap for Glide. transform downsamples by SAMPLING,
 * copies the pixels into an int array, runs blur on them and writes the result into a bitmap from
 * Glide's pool. blur alternates row and column passes of boxBlur through a scratch buffer so that
 * pixels ends up holding the result. The identity methods make all instances share one cache
 * entry.
 */
package com.renrevo.haipa.utils.glides;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Glide transformation that blurs the image: scaled down, then three box-blur passes (close to a
 * Gaussian) over each direction, in plain Java so it runs everywhere.
 */
public class GlideBlurformation extends BitmapTransformation {

    private static final String ID = "com.renrevo.haipa.utils.glides.GlideBlurformation";
    private static final byte[] ID_BYTES = ID.getBytes(Charset.forName("UTF-8"));
    /**
     * Downsampling by 4 cuts the pixel count 16-fold and widens the blur relative to the original
     * by the same factor.
     */
    private static final int SAMPLING = 4;
    /**
     * The radius is in downsampled pixels: a 13-pixel window that covers about 52 pixels of the
     * original.
     */
    private static final int RADIUS = 6;

    private final Context context;

    public GlideBlurformation(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // The max with 1 keeps tiny images valid: a 3×2 bitmap becomes 1×1 instead of 0×0, which
        // createScaledBitmap rejects.
        int w = Math.max(1, toTransform.getWidth() / SAMPLING);
        int h = Math.max(1, toTransform.getHeight() / SAMPLING);
        Bitmap small = Bitmap.createScaledBitmap(toTransform, w, h, true);
        int[] pixels = new int[w * h];
        small.getPixels(pixels, 0, w, 0, 0, w, h);
        // createScaledBitmap can return the input itself when the size is unchanged, and the input
        // belongs to Glide, so only a new copy is recycled, and only after its pixels have been
        // read.
        if (small != toTransform) {
            small.recycle();
        }
        blur(pixels, w, h, RADIUS);
        // The result has the downsampled size, not outWidth × outHeight; pool.get may hand back a
        // reused bitmap, and setPixels overwrites every pixel of it.
        Bitmap result = pool.get(w, h, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, w, 0, 0, w, h);
        return result;
    }

    static void blur(int[] pixels, int w, int h, int radius) {
        // tmp receives each horizontal pass and the vertical pass writes back into pixels, so
        // after three round trips the array holds the final blur.
        int[] tmp = new int[pixels.length];
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, tmp, w, h, radius, true);
            boxBlur(tmp, pixels, w, h, radius, false);
        }
    }

    /** One box-blur pass along rows (horizontal) or columns, with clamped edges. */
    private static void boxBlur(int[] in, int[] out, int w, int h, int r, boolean horizontal) {
        int lines = horizontal ? h : w;
        int len = horizontal ? w : h;
        // Each channel sum stays at most window × 255 = 3315 for radius 6, far inside int range.
        int window = 2 * r + 1;
        for (int line = 0; line < lines; line++) {
            int a = 0, red = 0, g = 0, b = 0;
            // Primes the running sums for position 0 with the window -r..r, where indices below
            // zero repeat the first pixel.
            for (int i = -r; i <= r; i++) {
                int p = in[index(line, clamp(i, len), w, horizontal)];
                // The unsigned shift makes alpha 0xFF read as 255 instead of a negative number.
                a += p >>> 24;
                red += (p >> 16) & 0xFF;
                g += (p >> 8) & 0xFF;
                b += p & 0xFF;
            }
            for (int i = 0; i < len; i++) {
                // Integer division truncates each channel average.
                out[index(line, i, w, horizontal)] = ((a / window) << 24) | ((red / window) << 16)
                        | ((g / window) << 8) | (b / window);
                // Slides the window one step by dropping the pixel at i - r and adding the one at
                // i + r + 1, so each output costs the same whatever the radius. Clamping repeats
                // edge pixels: in a 10-pixel row, index 12 reads pixel 9.
                int pOut = in[index(line, clamp(i - r, len), w, horizontal)];
                int pIn = in[index(line, clamp(i + r + 1, len), w, horizontal)];
                a += (pIn >>> 24) - (pOut >>> 24);
                red += ((pIn >> 16) & 0xFF) - ((pOut >> 16) & 0xFF);
                g += ((pIn >> 8) & 0xFF) - ((pOut >> 8) & 0xFF);
                b += (pIn & 0xFF) - (pOut & 0xFF);
            }
        }
    }

    private static int clamp(int i, int len) {
        return i < 0 ? 0 : (i >= len ? len - 1 : i);
    }

    private static int index(int line, int i, int w, boolean horizontal) {
        // The array is row-major, so a horizontal line is a row and a column pass steps through it
        // by w.
        return horizontal ? line * w + i : i * w + line;
    }

    @Override
    public boolean equals(Object o) {
        // Every instance blurs the same way, so all of them compare equal and share cached
        // results; equals, hashCode and the digest must stay in agreement on this.
        return o instanceof GlideBlurformation;
    }

    @Override
    public int hashCode() {
        return ID.hashCode();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The class name's bytes are this transformation's part of the disk-cache key, so files
        // already cached under the same ID are reused even if the blur parameters change.
        messageDigest.update(ID_BYTES);
    }
}
