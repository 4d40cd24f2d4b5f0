/*
 * Shows a web page in a centered dialog and lets the user share that page's link to one of four
 * social targets. The url given to newInstance travels through the fragment arguments: initView
 * attaches the JavaScript bridge for it and initData loads it into the WebView. The chrome client
 * stores each page title it receives in webtitle, which share() later sends as the link title, so
 * sharing before a title arrives sends an empty one. Share outcomes come back through
 * umShareListener and are shown as toasts.
 */
package com.renrevo.haipa.fragments;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.renrevo.haipa.R;
import com.renrevo.haipa.mine.bean.LoginBean;
import com.renrevo.haipa.utils.JavaScriptInterfaceTools;
import com.renrevo.haipa.utils.JudgeUtils;
import com.renrevo.haipa.utils.LogUtil;
import com.renrevo.haipa.utils.ToastUtil;

public class ShareHtmlDialogFragment extends SingleBascDialogFragment implements View.OnClickListener {
    private LinearLayout mllwechat, mllwechatcircle, mllqq, mllqqzone;
    private LoginBean.DataBean sinfo;
    private WebView mWebView;
    /**
     * Both start as empty strings rather than null, so share()'s emptiness check and setTitle have
     * a value to work with before initData or the first title callback runs.
     */
    private String weburl = "", webtitle = "";

    /**
     * The url is stored under the key "url", and initView and initData both read it back with that
     * same key, so all three must agree.
     */
    public static ShareHtmlDialogFragment newInstance(String url) {
        Bundle args = new Bundle();
        args.putString("url", url);
        ShareHtmlDialogFragment fragment = new ShareHtmlDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_sharehtmldialog;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        mWebView = view.findViewById(R.id.mWebView);
        mllwechat = view.findViewById(R.id.mllwechat);
        mllwechatcircle = view.findViewById(R.id.mllwechatcircle);
        mllqq = view.findViewById(R.id.mllqq);
        mllqqzone = view.findViewById(R.id.mllqqzone);
        mllwechat.setOnClickListener(this);
        mllwechatcircle.setOnClickListener(this);
        mllqq.setOnClickListener(this);
        mllqqzone.setOnClickListener(this);
        updateWebViewSettings();
        if (Build.VERSION.SDK_INT < 17) {
            mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
        }
        mWebView.setWebChromeClient(new WebChromeClientBase());
        mWebView.setWebViewClient(new WebViewClientBase());
        // Binds the bridge to the starting address; later top-level navigations are re-bound in
        // WebViewClientBase.shouldOverrideUrlLoading.
        JavaScriptInterfaceTools.bridgeFor(getActivity(), mWebView, Uri.parse(getArguments().getString("url")));
    }

    @Override
    public void initData() {
        // Until this runs weburl stays empty and every share button click does nothing.
        weburl = getArguments().getString("url");
        mWebView.loadUrl(weburl);
    }

    @Override
    public void onClick(View v) {
        // Each of the four buttons maps to one share target; any other view id falls through and
        // nothing happens.
        switch (v.getId()) {
            case R.id.mllwechat:
                share(SHARE_MEDIA.WEIXIN);
                break;
            case R.id.mllwechatcircle:
                share(SHARE_MEDIA.WEIXIN_CIRCLE);
                break;
            case R.id.mllqq:
                share(SHARE_MEDIA.QQ);
                break;
            case R.id.mllqqzone:
                share(SHARE_MEDIA.QZONE);
                break;
        }
    }

    private void share(SHARE_MEDIA share_media) {
        // With no url the method returns silently, without a toast, and the share callback never
        // fires.
        if (!TextUtils.isEmpty(weburl)) {
            // The thumbnail is a fixed remote image, so every share carries the same picture
            // whatever page is shown.
            UMImage thumb = new UMImage(getActivity(), "http://files.example/1542857996938");
            UMWeb web = new UMWeb(weburl);
            web.setTitle(webtitle);//标题
            // The description is "来自:" followed by the app name from resources, and the share text
            // is the bare app name.
            web.setDescription("来自:" + getResources().getString(R.string.app_name));//描述
            web.setThumb(thumb);

            new ShareAction(getActivity()).setPlatform(share_media)
                    .withText(getResources().getString(R.string.app_name))//分享文字
                    .withMedia(web)
                    .setCallback(umShareListener)
                    .share();
        }
    }

    /**
     * Kept as a field so each ShareAction gets the same listener; success and cancel show fixed
     * toasts, and an error shows the throwable's message.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            LogUtil.e("share", platform.toString());
            ToastUtil.showToast(getActivity(), "分享成功");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            ToastUtil.showToast(getActivity(), t.getMessage());
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            LogUtil.e("share", "oncancel");
            ToastUtil.showToast(getActivity(), "取消分享");
        }
    };

    @Override
    public int GravityType() {
        return Gravity.CENTER;
    }

    @Override
    public double PercentHeighWindow() {
        // The dialog is sized to 0.8 of the window in height and width and centered.
        return 0.8;
    }

    @Override
    public double PercentWidthWindow() {
        return 0.8;
    }

    @Override
    public int AnimationType() {
        return R.style.ACPLDialog;//style动画
    }

    public class WebChromeClientBase extends WebChromeClient {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            JudgeUtils.LogE("title>>>" + view.getTitle());
            // Reads the title from the view, not the title argument; each page that reports a
            // title overwrites the previous one, so the share uses the latest page's title.
            webtitle = view.getTitle();
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }
    }

    public class WebViewClientBase extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // Only top-level navigations re-bind the bridge to the new address; frame loads inside
            // the page keep the current binding.
            if (request.isForMainFrame()) {
                JavaScriptInterfaceTools.bridgeFor(getActivity(), view, request.getUrl());
            }
            // The super result is returned, so the WebView still performs the load itself after
            // the bridge is rebound.
            return super.shouldOverrideUrlLoading(view, request);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }
    }

    /**
     * Must run after mWebView is found and while the fragment has an activity, because it reads
     * the display metrics and app directory through getActivity().
     */
    public void updateWebViewSettings() {
        WebSettings settings = mWebView.getSettings();
        settings.setDefaultZoom(WebSettings.ZoomDensity.valueOf(WebSettings.ZoomDensity.MEDIUM.toString()));
        settings.setLoadWithOverviewMode(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setJavaScriptCanOpenWindowsAutomatically(true); // 设置允许JS弹窗
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        settings.setLightTouchEnabled(true);
        settings.setUseWideViewPort(true);  //将图片调整到适合webview的大小
        settings.setAllowFileAccess(true);  //设置可以访问文件
        settings.setNeedInitialFocus(false);//当webview调用requestFocus时为webview设置节点
        settings.setSupportMultipleWindows(true);// 多窗口
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptEnabled(true);
        settings.setBuiltInZoomControls(true);//启用放缩
        settings.setSupportZoom(true);
        //允许WebView直接加载本地配置中的图片以及video标签中的视频资源
        settings.setAllowContentAccess(true);

// 开启 Application Caches 功能
        settings.setAppCacheEnabled(true);

        settings.getUserAgentString();
        settings.setPluginState(WebSettings.PluginState.ON_DEMAND);

        // The screen density picks the default zoom, and it replaces the MEDIUM zoom set at the
        // start. For example, 240 dpi gives FAR, 160 gives MEDIUM, 120 gives CLOSE, xhigh and TV
        // densities give FAR, and any other value such as 480 falls back to MEDIUM.
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int mDensity = metrics.densityDpi;
        if (mDensity == 240) {
            settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if (mDensity == 160) {
            settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        } else if (mDensity == 120) {
            settings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
        } else if (mDensity == DisplayMetrics.DENSITY_XHIGH) {
            settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if (mDensity == DisplayMetrics.DENSITY_TV) {
            settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else {
            settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        }

        // Because the last call wins, pages are laid out with NARROW_COLUMNS, not the
        // SINGLE_COLUMN set earlier.
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            // Built-in zoom stays enabled for pinch gestures, but the on-screen zoom buttons are
            // hidden.
            settings.setDisplayZoomControls(false);
        }

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets an https page load some http resources, such as images,
            // instead of blocking all of them.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // getDir returns a private per-app directory named from "database", creating it if
        // missing; it holds the geolocation permission database set below.
        String dir = getActivity().getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();

// 启用地理定位
        settings.setGeolocationEnabled(true);
// 设置定位的数据库路径
        settings.setGeolocationDatabasePath(dir);
    }

}
