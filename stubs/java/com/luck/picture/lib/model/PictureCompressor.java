// Stand-in for PictureSelector (com.luck.picture.lib): re-encodes a picked image larger than a size limit as
// a smaller JPEG in the cache folder and records it as the media's compress path.
package com.luck.picture.lib.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class PictureCompressor {

    private static final int MAX_SIDE = 1280;
    private static final int QUALITY = 80;

    private PictureCompressor() {
    }

    /** Fills media's compress path: a new JPEG when the file exceeds minimumSizeKb, else the original. */
    public static void compress(Context context, LocalMedia media, int minimumSizeKb) {
        String path = media.getPath();
        if (path == null || PictureMimeType.isVideo(media.getPictureType()) || PictureMimeType.isGif(media.getPictureType())) {
            return;
        }
        File source = new File(path);
        media.setCompressPath(path);
        media.setCompressed(true);
        if (source.length() <= minimumSizeKb * 1024L) {
            return;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        int sample = 1;
        while (bounds.outWidth / (sample * 2) >= MAX_SIDE || bounds.outHeight / (sample * 2) >= MAX_SIDE) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return;
        }
        File dir = new File(context.getCacheDir(), "picture_compress");
        if (!dir.exists() && !dir.mkdirs()) {
            bitmap.recycle();
            return;
        }
        File out = new File(dir, "compress_" + System.currentTimeMillis() + "_" + Math.abs(path.hashCode()) + ".jpg");
        FileOutputStream stream = null;
        try {
            stream = new FileOutputStream(out);
            if (bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, stream)) {
                media.setCompressPath(out.getAbsolutePath());
            }
        } catch (IOException e) {
            media.setCompressPath(path);
        } finally {
            bitmap.recycle();
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException ignored) {
                    // nothing to do
                }
            }
        }
    }
}
