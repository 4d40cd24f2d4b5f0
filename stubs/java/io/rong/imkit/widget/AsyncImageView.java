// Stand-in for RongCloud IMKit (io.rong.imkit.widget): AsyncImageView shows a portrait: local uris (file, content, android.resource) directly, others as the default image (no network).
package io.rong.imkit.widget;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

public class AsyncImageView extends ImageView {
    private String resource;

    public AsyncImageView(Context context) {
        super(context);
    }

    public AsyncImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AsyncImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The uri last given, or null. */
    public String getResource() {
        return resource;
    }

    public void setResource(String url, int defaultResId) {
        resource = url;
        if (defaultResId != 0) {
            setImageResource(defaultResId);
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        if ("file".equals(scheme) || "content".equals(scheme) || "android.resource".equals(scheme)) {
            setImageURI(uri);
        }
    }

    public void setResource(Uri uri) {
        setResource(uri == null ? null : uri.toString(), 0);
    }
}
