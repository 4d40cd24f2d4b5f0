/*
 * Loads each image with Glide, cropping both in the request and through the view's scale type;
 * DiskCacheStrategy.ALL keeps the source and the transformed image on disk, so a later load of the
 * same path can be served from disk.
 */
package com.renrevo.haipa.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.youth.banner.loader.ImageLoader;

/**
 * Banner loader of the start (countdown) page: full-screen, cropped to fill, cached on disk so
 * the next launch shows it at once.
 */
public class BannerGlideStartPagerImageloader extends ImageLoader {
    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Glide.with(context)
                .load(path)
                .apply(new RequestOptions().centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL))
                .into(imageView);
    }
}
