/*
 * Loads each banner image with Glide, setting CENTER_CROP on the view and centerCrop in the
 * request, so both the bitmap and the way it is shown fill the view; path goes to Glide as given.
 */
package com.renrevo.haipa.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.youth.banner.loader.ImageLoader;

/**
 * Banner loader of the ad banners (dynamic lists, login page): cropped to fill the banner.
 */
public class BannerGlideImageloader extends ImageLoader {
    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Glide.with(context)
                .load(path)
                .apply(new RequestOptions().centerCrop())
                .into(imageView);
    }
}
