/*
 * Loads a URL into an ImageView with Glide, caching on disk both the downloaded data and the
 * decoded result.
 */
package com.renrevo.haipa.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

/**
 * Picture loading of heads and dynamic covers: a GIF plays, any other image shows as a still.
 */
public class GildeUtils {

    public static void pictureGif(Context context, String url, ImageView imageView) {
        // A missing context or view is ignored silently, so the call does nothing instead of
        // failing.
        if (context == null || imageView == null) {
            return;
        }
        Glide.with(context)
                .load(url)
                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL))
                .into(imageView);
    }
}
