/*
 * Shows a web page full screen inside a dialog, with a close button that dismisses it. initView
 * reads the page address from the arguments, configures the WebView, appends the logged-in user's
 * id and the token string as a query, loads it and attaches a JavaScriptInterfaceTools object
 * under the name "android". On each main-frame navigation WebViewClientBase keeps that object only
 * when the new address has the same host and scheme as the starting address, and removes it
 * otherwise. The width, height and gravity overrides are handed to the SingleBascDialogFragment
 * base.
 */
package com.renrevo.haipa.fragments;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.renrevo.haipa.R;
import com.renrevo.haipa.apis.UserCofig;
import com.renrevo.haipa.daos.LoginInfoDao;
import com.renrevo.haipa.mine.bean.LoginBean;
import com.renrevo.haipa.utils.JavaScriptInterfaceTools;
import com.renrevo.haipa.utils.JudgeUtils;

public class FullScreenAdverFragment extends SingleBascDialogFragment implements View.OnClickListener {
    private WebView mWebView;
    private ImageView close;
    /**
     * Starting address from the arguments, without the added query; isTrustedUrl compares every
     * main-frame navigation with it.
     */
    private String wurl;

    public static FullScreenAdverFragment newInstance(String weburl) {
        Bundle args = new Bundle();
        args.putString("weburl",weburl);
        FullScreenAdverFragment fragment = new FullScreenAdverFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        mWebView =view.findViewById(R.id.mWebView);
        close =view.findViewById(R.id.close);
        wurl = getArguments().getString("weburl");
        updateWebViewSettings();

        //移除系统注入的JS接口
        if (Build.VERSION.SDK_INT < 17) {
            // Below API 17 the system WebView registers this interface name by itself; it is
            // removed here before the page loads.
            mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
        }
        LoginBean.DataBean infobean = LoginInfoDao.Info().sinfo();
        //url 上附带 userid 和 token
        String  currurl  = wurl+"?user_id="+infobean.getId()+"&"+ UserCofig.getToken();
        mWebView.loadUrl(currurl);
        mWebView.setWebChromeClient(new FullScreenAdverFragment.WebChromeClientBase());
        mWebView.setWebViewClient(new FullScreenAdverFragment.WebViewClientBase());
        // Registered before any navigation check runs, so the first loaded page can call it; later
        // main-frame navigations are filtered in WebViewClientBase.
        mWebView.addJavascriptInterface(new JavaScriptInterfaceTools(getActivity(), mWebView), "android");


        close.setOnClickListener(this);
    }

    public void updateWebViewSettings() {

        WebSettings settings = mWebView.getSettings();
        // Resolves to MEDIUM; the density check further down sets the zoom again.
        settings.setDefaultZoom(WebSettings.ZoomDensity.valueOf(WebSettings.ZoomDensity.MEDIUM.toString()));
        //自适应屏幕
        settings.setLoadWithOverviewMode(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Replaced by NARROW_COLUMNS near the end of this method, which is the value that takes
        // effect.
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setLightTouchEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setAllowFileAccess(true); //设置可以访问文件
        settings.setNeedInitialFocus(false);
        settings.setSupportMultipleWindows(true); //设置支持多窗口
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptEnabled(true);
        settings.setBuiltInZoomControls(true);
        settings.setSupportZoom(true);
        settings.setAllowContentAccess(true); // 是否可访问Content Provider的资源，默认值 true
        settings.setAppCacheEnabled(true);
        settings.getUserAgentString();
        settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Maps density to default zoom: 120 dpi gives CLOSE, 160 gives MEDIUM, and 240,
        // DENSITY_XHIGH and DENSITY_TV give FAR; any other value, e.g. 480, falls back to MEDIUM.
        int densityDpi = metrics.densityDpi;
        if (densityDpi == 240) {
            settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if (densityDpi == 160) {
            settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        } else if (densityDpi == 120) {
            settings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
        } else if (densityDpi == DisplayMetrics.DENSITY_XHIGH) {
            settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if (densityDpi == DisplayMetrics.DENSITY_TV) {
            settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else {
            settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        }
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // Hide the zoom controls for HONEYCOMB+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Keeps pinch zoom from setBuiltInZoomControls but hides the on-screen zoom buttons.
            settings.setDisplayZoomControls(false);
        }
        // 允许加载http与https混合的地址 0为开启
        if (Build.VERSION.SDK_INT >= 21) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // getDir creates the app-private "database" folder if it is missing; its path becomes the
        // geolocation database location.
        String dir = getActivity().getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
        settings.setGeolocationEnabled(true);
        settings.setGeolocationDatabasePath(dir);

    }

    private boolean isTrustedUrl(Uri url) {
        Uri trusted = Uri.parse(wurl);
        return trusted.getHost() != null && trusted.getHost().equalsIgnoreCase(url.getHost())
                && trusted.getScheme() != null && trusted.getScheme().equalsIgnoreCase(url.getScheme());
    }

    @Override
    public void initData() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_fullscreenadver_dialog;
    }

    @Override
    public double PercentWidthWindow() {
        return 1.0;
    }

    @Override
    public double PercentHeighWindow() {
        return 1.0;
    }

    @Override
    public int GravityType() {
        return Gravity.CENTER;
    }

    @Override
    public int AnimationType() {
        return R.style.dialog;
    }

    @Override
    public void onClick(View view) {
        // Only the close button has this listener, so it is the only click that dismisses.
        if(view.getId() == R.id.close){
            dismiss();
        }
    }
    public class WebViewClientBase extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // Subframe loads are skipped, so the interface stays as the last main-frame navigation
            // left it.
            if (request.isForMainFrame()) {
                if (isTrustedUrl(request.getUrl())) {
                    // Adds a fresh JavaScriptInterfaceTools each time, bound to mWebView and the
                    // current activity.
                    view.addJavascriptInterface(new JavaScriptInterfaceTools(getActivity(), mWebView), "android");
                } else {
                    view.removeJavascriptInterface("android");
                }
            }
            // Returns the default result, so the WebView still loads every URL itself; this
            // override only changes the interface.
            return super.shouldOverrideUrlLoading(view, request);

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

        }


    }
    public class WebChromeClientBase extends WebChromeClient {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // Logs the title read back from the WebView rather than the title argument.
            JudgeUtils.LogE("title>>>" + view.getTitle());

        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);

        }

    }
}
