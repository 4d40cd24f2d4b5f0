/*
 * Loads each image with Glide, using fitCenter in both the request and the view's scale type, so
 * the whole bitmap fits inside the view with its aspect ratio kept and any spare space left empty.
 */
package com.renrevo.haipa.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.youth.banner.loader.ImageLoader;

/**
 * Banner loader of the dynamic detail pages: the whole image is shown (fit, not cropped), GIFs
 * play.
 */
public class BannerVIewGlideImageloader extends ImageLoader {
    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        Glide.with(context)
                .load(path)
                .apply(new RequestOptions().fitCenter())
                .into(imageView);
    }
}
