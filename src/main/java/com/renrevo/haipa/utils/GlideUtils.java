/*
 * Three Glide loaders into an ImageView, one of which uses the nested BlurTransformation. That
 * transformation draws the source onto a quarter-size pooled bitmap, blurs its pixels in place
 * with two separable box passes, and returns the small bitmap for the view to scale up. Its radius
 * drives both of its cache keys.
 */
package com.renrevo.haipa.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.request.RequestOptions;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Glide helpers: a blurred image, an animated (or still) image, an image at a fixed size.
 */
public class GlideUtils {

    public static void loadBlurImage(Context context, String url, ImageView imageView, int radius) {
        Glide.with(context)
                .load(url)
                .apply(RequestOptions.bitmapTransform(new BlurTransformation(radius)))
                .into(imageView);
    }

    /** GIFs play; other images show as stills. */
    public static void loadGif(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    public static void loadImageSize(Context context, String url, ImageView imageView, int width, int height) {
        Glide.with(context)
                .load(url)
                .apply(new RequestOptions().override(width, height).centerCrop())
                .into(imageView);
    }

    /**
     * Box blur of the given radius (in pixels of a quarter-size copy, so the blur looks the same
     * whatever the image size).
     */
    static class BlurTransformation extends BitmapTransformation {
        private static final String ID = "com.renrevo.haipa.utils.GlideUtils.BlurTransformation";
        private static final int SCALE = 4;
        private final int radius;

        BlurTransformation(int radius) {
            // The radius is clamped to 1..25, e.g. 40 becomes 25 and 0 becomes 1; the key methods
            // use the clamped value.
            this.radius = Math.max(1, Math.min(radius, 25));
        }

        @Override
        protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
            // Quarter size, e.g. 1000x800 becomes 250x200, and max(1, …) keeps a tiny image from
            // giving a zero-size bitmap. outWidth and outHeight are not used.
            int w = Math.max(1, toTransform.getWidth() / SCALE);
            int h = Math.max(1, toTransform.getHeight() / SCALE);
            Bitmap small = pool.get(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(small);
            // The canvas scale shrinks the whole source into the small bitmap, and bitmap
            // filtering smooths the downscale.
            canvas.scale(1f / SCALE, 1f / SCALE);
            canvas.drawBitmap(toTransform, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG));
            int[] pixels = new int[w * h];
            small.getPixels(pixels, 0, w, 0, 0, w, h);
            boxBlur(pixels, w, h, radius);
            small.setPixels(pixels, 0, w, 0, 0, w, h);
            return small;
        }

        /** One horizontal and one vertical averaging pass over a (2r+1) window. */
        private static void boxBlur(int[] px, int w, int h, int r) {
            int[] tmp = new int[px.length];
            pass(px, tmp, w, h, r, true);
            // The horizontal pass writes into tmp and the vertical pass reads tmp and writes back
            // into px, so px ends up holding the result.
            pass(tmp, px, w, h, r, false);
        }

        private static void pass(int[] src, int[] dst, int w, int h, int r, boolean horizontal) {
            int lines = horizontal ? h : w;
            int len = horizontal ? w : h;
            for (int line = 0; line < lines; line++) {
                for (int i = 0; i < len; i++) {
                    int a = 0, rr = 0, g = 0, b = 0, n = 0;
                    // The window is clipped at the edges and n counts only the pixels inside it,
                    // e.g. r = 2 at i = 0 averages 3 pixels, not 5.
                    for (int k = Math.max(0, i - r); k <= Math.min(len - 1, i + r); k++) {
                        // Row-major indexing: the horizontal pass reads along row line, the
                        // vertical pass down column line.
                        int c = horizontal ? src[line * w + k] : src[k * w + line];
                        // Each channel is summed separately. With r at most 25 a window holds at
                        // most 51 pixels, so a sum never exceeds 51 x 255.
                        a += (c >>> 24) & 0xff;
                        rr += (c >> 16) & 0xff;
                        g += (c >> 8) & 0xff;
                        b += c & 0xff;
                        n++;
                    }
                    // The averages are truncated integers, repacked as ARGB.
                    int out = ((a / n) << 24) | ((rr / n) << 16) | ((g / n) << 8) | (b / n);
                    if (horizontal) {
                        dst[line * w + i] = out;
                    } else {
                        dst[i * w + line] = out;
                    }
                }
            }
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof BlurTransformation && ((BlurTransformation) o).radius == radius;
        }

        @Override
        public int hashCode() {
            return ID.hashCode() + radius;
        }

        @Override
        public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
            messageDigest.update((ID + radius).getBytes(Charset.forName("UTF-8")));
        }
    }
}
