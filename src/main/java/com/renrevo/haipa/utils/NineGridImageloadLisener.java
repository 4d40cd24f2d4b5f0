/*
 * Bridges the nine-grid view library to Glide. The grid calls onDisplayImage for every cell, and
 * since getCacheImage never returns a bitmap, every image goes through that Glide request.
 * getImages builds the thumbnail and large-image pairs the grid is fed.
 */
package com.renrevo.haipa.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lzy.ninegrid.ImageInfo;
import com.lzy.ninegrid.NineGridView;

/**
 * The app-wide image loader of the nine-grid views (registered in BaseApplication), and a
 * builder of their ImageInfo items.
 */
public class NineGridImageloadLisener implements NineGridView.ImageLoader {

    /** An item showing thumbUrl in the grid and bigUrl when opened. */
    public static ImageInfo getImages(String thumbUrl, String bigUrl) {
        ImageInfo info = new ImageInfo();
        info.setThumbnailUrl(thumbUrl);
        info.setBigImageUrl(bigUrl);
        return info;
    }

    @Override
    public void onDisplayImage(Context context, ImageView imageView, String url) {
        // Centre crop fills the whole cell while keeping the image's aspect ratio, trimming
        // whatever overflows; Glide ties the request to the given context.
        Glide.with(context)
                .load(url)
                .apply(new RequestOptions().centerCrop())
                .into(imageView);
    }

    @Override
    public Bitmap getCacheImage(String url) {
        // No synchronous cache lookup; the grid then loads the image through onDisplayImage.
        return null;
    }
}
