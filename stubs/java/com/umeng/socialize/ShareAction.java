// Stand-in for Umeng Share (com.umeng.socialize): a share to WeChat/QQ. It reports onStart, then onResult when the
// platform app is present (an identity given via UMShareAPI.setTestIdentity) or onError "not installed" otherwise.
// open() has no share board: it shares to the first display-list platform whose app is present (else the first).
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
    private final Activity activity;
    private SHARE_MEDIA platform;
    private SHARE_MEDIA[] displayList;
    private String text;
    private Object media;
    private UMShareListener callback;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        this.displayList = list;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        this.media = image;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.media = web;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public void open() {
        SHARE_MEDIA[] list = displayList != null && displayList.length > 0 ? displayList : SHARE_MEDIA.values();
        SHARE_MEDIA chosen = list[0];
        for (SHARE_MEDIA p : list) {
            if (UMShareAPI.identityOf(p) != null) {
                chosen = p;
                break;
            }
        }
        platform = chosen;
        share();
    }

    public void share() {
        final SHARE_MEDIA p = platform != null ? platform : SHARE_MEDIA.WEIXIN;
        final boolean installed = UMShareAPI.identityOf(p) != null;
        Log.i("ShareAction", "share to " + p + " text=" + text + " media=" + media + " installed=" + installed);
        // The stub only logs the share and posts the callbacks itself on the main looper; Umeng
        // Share hands the content to the WeChat or QQ app, and the result arrives once that app
        // returns.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) {
                    return;
                }
                callback.onStart(p);
                if (installed) {
                    callback.onResult(p);
                } else {
                    callback.onError(p, UMShareAPI.notInstalled(p));
                }
            }
        });
    }
}
