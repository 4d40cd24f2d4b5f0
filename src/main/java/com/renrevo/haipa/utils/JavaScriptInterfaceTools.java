/*
 * Exposes a JavaScript bridge named "android" to a WebView. Through it a page can read the stored
 * user info and session token, open a share panel, pass an image URL or raw data to the host
 * screen by broadcast, go back in the WebView, and start a WeChat payment. bridgeFor adds or
 * removes the bridge each time a page is judged. Bridge methods run off the main thread, so any
 * work that touches views is posted to mWebView. onShare casts the context to Activity, so sharing
 * needs an Activity context.
 */
package com.renrevo.haipa.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.renrevo.haipa.base.BaseApplication;
import com.renrevo.haipa.mine.activity.WebViewActivity;
import com.renrevo.haipa.mine.bean.WXAPIBean;

public class JavaScriptInterfaceTools {
    /**
     * Used for broadcasts, the share image and the pay API; it must be an Activity for onShare's
     * cast to succeed.
     */
    private Context context;
    private WebView mWebView;

    public JavaScriptInterfaceTools(Context context, WebView webview) {
        this.context = context;
        mWebView = webview;
    }

    /**
     * The bridge hands out the session token and the stored user info, so only the app's own
     * pages (HttpUrlUtils.isAppPage) are given it; any other page has it taken away.
     */
    public static void bridgeFor(Context context, WebView view, Uri page) {
        bridgeFor(view, page, new JavaScriptInterfaceTools(context, view));
    }

    /** The same rule for a host with its own bridge. */
    public static void bridgeFor(WebView view, Uri page, JavaScriptInterfaceTools bridge) {
        if (HttpUrlUtils.isAppPage(page)) {
            view.addJavascriptInterface(bridge, "android");
        } else {
            // Removing the bridge keeps one added for an earlier app page from staying on a later
            // page in the same view.
            view.removeJavascriptInterface("android");
        }
    }


    @JavascriptInterface
    public String getUserInfomation() {
        // Returns the stored string as is, or "" when nothing is stored.
        return PreferenceUtils.getInstance().getSettingStr(PreferenceKeyUtils.USER_INFO, "");
    }

    @JavascriptInterface
    public String getToken() {
        // A cookie stored as "token=abc" yields "abc"; every "token=" in the string is removed,
        // not just a leading one.
        return PreferenceUtils.getInstance().getSettingStr(PreferenceKeyUtils.COOKIE, "").replace("token=", "");
    }

    @JavascriptInterface
    public void shareToSocial(final String content, final String url, final String title, final String sharephoto) {
        // Bridge calls come on the bridge thread; the share panel is built on the main thread.
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                onShare(content, url, title, sharephoto, 0);
            }
        });
    }

    @JavascriptInterface
    public void shareToImg(String url) {
        JudgeUtils.LogE("imgurl>>>" + url);
        // The URL is kept both in preferences and in the "url" extra of the broadcast below.
        PreferenceUtils.getInstance().SetSettingString(PreferenceKeyUtils.SHARE_IMG, url);
        Intent intent = new Intent();
        intent.setAction(WebViewActivity.PAY_MONEY);
        // Within the PAY_MONEY action, the "pay" value "share" marks this broadcast as an image
        // share.
        intent.putExtra("pay", "share");
        intent.putExtra("url", url);
        context.sendBroadcast(intent);
    }

    @JavascriptInterface
    public void callback(String string) {
        LogUtil.e("js-data", string);
        Intent intent = new Intent();
        intent.setAction(WebViewActivity.JS_DATA);
        // The page's string is forwarded unparsed under "data".
        intent.putExtra("data", string);
        context.sendBroadcast(intent);
    }

    @JavascriptInterface
    public void closeWeb() {
        JudgeUtils.LogE("closeweb");
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                // goBack is called on the main thread because WebView methods must run on the
                // view's own thread.
                mWebView.goBack();
            }
        });
    }

    /**
     * Created and registered again on every weixinPay call; it is only read inside that call.
     */
    private IWXAPI iwxapi;

    @JavascriptInterface
    public void weixinPay(String string) {
        // The page sends the signed pay parameters as JSON, and each field is copied unchanged
        // into the PayReq below.
        WXAPIBean data = new Gson().fromJson(string, WXAPIBean.class);
        JudgeUtils.LogE("weixinPay" + string.toString());
        iwxapi = WXAPIFactory.createWXAPI(context, BaseApplication.WEIXIN_ID, true);
        iwxapi.registerApp(BaseApplication.WEIXIN_ID);
        PayReq req = new PayReq();
        req.appId = data.appid;
        req.partnerId = data.partnerid;
        req.prepayId = data.prepayid;
        req.packageValue = data.packageX;
        req.nonceStr = data.noncestr;
        req.timeStamp = data.timestamp;
        req.sign = data.sign;
        iwxapi.sendReq(req);
    }

    private void onShare(String content, String url, String title, String sharephoto, int type) {
        UMImage image;
        // Only the exact empty string gives a share card with no thumbnail.
        if ("".equals(sharephoto)) {
            image = null;
        } else {
            image = new UMImage(context, sharephoto);
        }
        UMWeb web;
        // shareToSocial always passes type 0, which builds a link card with the title and the
        // content as its description; any other type gives an empty link.
        if (type == 0) {
            web = new UMWeb(url);
            web.setTitle(title);
            web.setDescription(content);
        } else {
            web = new UMWeb("");
        }
        web.setThumb(image);
        // The panel offers QQ and WeChat; the listener only logs a successful share.
        new ShareAction((Activity) context).setDisplayList(SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN).withMedia(web).setCallback(new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
            }

            @Override
            public void onResult(SHARE_MEDIA share_media) {
                Log.e("haha", "分享成功啦");
            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {
            }
        }).open();
    }

}
