/*
 * Hosts a web page in a WebView and connects it to native features through a JavaScript bridge and
 * two local broadcast actions. The start method passes a URL as an extra. initView registers the
 * broadcast receiver, which onDestroy unregisters. initData applies WebView settings, loads the
 * URL and binds the bridge for it. The bridge is bound again on each main-frame navigation.
 * Broadcasts carry commands from the page (open a profile, share, payment data) or payment
 * results, which are sent back to the page as a JavaScript call.
 */
package com.renrevo.haipa.activitys;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.umeng.socialize.UMShareAPI;
import com.renrevo.haipa.R;
import com.renrevo.haipa.base.BaseActivity;
import com.renrevo.haipa.base.BaseHeadView;
import com.renrevo.haipa.fragments.ShareDialogFragment;
import com.renrevo.haipa.mine.activity.OtherUserInfoNew2Activity;
import com.renrevo.haipa.model.RecharInfoBean;
import com.renrevo.haipa.model.WebViewInterFaceInfoBean;
import com.renrevo.haipa.utils.HttpUrlUtils;
import com.renrevo.haipa.utils.JavaScriptInterfaceTools;
import com.renrevo.haipa.utils.JudgeUtils;
import com.renrevo.haipa.utils.PreferenceKeyUtils;
import com.renrevo.haipa.utils.PreferenceUtils;
import com.renrevo.haipa.utils.ToastUtil;
import com.renrevo.haipa.view.ShareDialogView;

import java.util.HashMap;

public class WebViewActivity2 extends BaseActivity {
    /**
     * Broadcast action whose "data" extra holds a JSON command with a numeric code and a nested
     * JSON string.
     */
    public static String JS_DATA = "js_Data";
    /**
     * Broadcast action whose "pay" extra holds either the word "share" or a payment result for the
     * page.
     */
    public static String PAY_MONEY = "pay_money";
    private WXPayReceiver recevier;
    private WebView mWebView;
    private BaseHeadView mLinHead;
    /**
     * Page address taken from the "url" intent extra that start puts in.
     */
    private String url="";
    @Override
    public void initView() {
        mWebView = (WebView) findViewById(R.id.mWebView);
        mLinHead = (BaseHeadView) findViewById(R.id.mLinHead);
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the activity.
        recevier = new WXPayReceiver();
        IntentFilter ft = new IntentFilter();
        ft.addAction(PAY_MONEY);
        ft.addAction(JS_DATA);
        // From Android 13 the exported flag must be given; not exported keeps these actions to
        // broadcasts from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(recevier, ft, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(recevier, ft);
        }

        // The header back arrow behaves like the hardware back key in onKeyDown: it steps back
        // through the WebView history first and closes the activity only when there is none.
        mLinHead.setOnBackLisener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    finish();
                }
            }
        });

            if (Build.VERSION.SDK_INT >= 23) {
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE}, 123);
            }

    }

    @Override
    public void initData() {
        // Settings are applied before loadUrl so the first page already gets JavaScript, DOM
        // storage and the zoom setup.
        updateWebViewSettings();
        url=getIntent().getStringExtra("url");
        if (Build.VERSION.SDK_INT < 17) {
            mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
        }
        mWebView.loadUrl(url);
        mWebView.setWebChromeClient(new WebChromeClientBase());
        mWebView.setWebViewClient(new WebViewClientBase());
        // Binds the bridge for the first address; later main-frame navigations rebind it in
        // shouldOverrideUrlLoading.
        JavaScriptInterfaceTools.bridgeFor(this, mWebView, Uri.parse(url));
    }
    class WXPayReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The data extra is parsed twice: first into code and data, then data as its own JSON.
            // For example, {"code":4,"data":"{\"user_id\":\"42\"}"} opens the profile of user 42.
            if (intent.getAction().equals(JS_DATA)) {
                String datas = intent.getStringExtra("data");
                WebViewInterFaceInfoBean info = JSON.parseObject(datas, WebViewInterFaceInfoBean.class);
                int code = info.getCode();
                if (code == 1) {
                    String jhs = info.getData();
                    RecharInfoBean.DataBean mDataBeanz = JSON.parseObject(jhs, RecharInfoBean.DataBean.class);
                    HashMap<String, String> params = new HashMap<>();
                    // Numeric bean fields are turned into strings with + "" so they fit the String
                    // map used to build the query.
                    params.put("hd_number", mDataBeanz.getHd_number() + "");
                    params.put("presented_hd_number", mDataBeanz.getPresented_hd_number() + "");
                    params.put("price", mDataBeanz.getPrice() + "");
                    String u = HttpUrlUtils.POST_Payment + HttpUrlUtils.getParams(params);
                } else if (code == 2) {
                    String jhs = info.getData();
                    JSONObject jsonObject = JSON.parseObject(jhs);
                    jsonObject.getString("payment_type");
                } else if (code == 3) {
                    // Code 3 needs no payload and only shows the share fragment.
                    share();
                }else if (code == 4){
                    String jhs = info.getData();
                    JSONObject jsonObject = JSON.parseObject(jhs);
                    String other_user_id = jsonObject.getString("user_id");
                    OtherUserInfoNew2Activity.start(context,other_user_id);
                }else {
                    // Any code other than 1 to 4 shows a toast with this text.
                    ToastUtil.showToast(context,"非法类型");
                }
            } else {
                // Any action other than JS_DATA is treated as PAY_MONEY, because the filter admits
                // only these two.
                String result = intent.getStringExtra("pay");
                JudgeUtils.LogE("result>>>" + result);
                if (result.equals("share")){
                    // The stored share image address defaults to an empty string when none is
                    // saved.
                    String share_url = PreferenceUtils.getInstance().getSettingStr(PreferenceKeyUtils.SHARE_IMG, "");
                    ShareDialogView share = new ShareDialogView(WebViewActivity2.this, R.style.dialog, share_url);
                    share.show();
                }else {
                    mWebView.loadUrl("javascript:weixinPayResult(" + JSON.toJSONString(result).replace("%", "\\u0025") + ")");
                }
            }
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(recevier);
    }

    private void share() {
        ShareDialogFragment fragment = ShareDialogFragment.newInstance();
        fragment.show(getSupportFragmentManager(), "shareshow");
    }

    public void updateWebViewSettings() {
        WebSettings webSettings = mWebView.getSettings();

        // Sets MEDIUM by round-tripping the enum name; the density branch below overrides it
        // anyway.
        webSettings.setDefaultZoom(WebSettings.ZoomDensity.valueOf(WebSettings.ZoomDensity.MEDIUM.toString()));

        webSettings.setLoadWithOverviewMode(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Replaced by NARROW_COLUMNS further down, so the layout the page ends up with is
        // NARROW_COLUMNS.
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setLightTouchEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setAllowFileAccess(true);//设置webview是否支持访问本地文件
        webSettings.setNeedInitialFocus(false);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);

        // Pinch zoom stays on, and the on-screen zoom buttons are hidden below.
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
        webSettings.setAllowContentAccess(true);
        webSettings.setAppCacheEnabled(true);




        String ua = webSettings.getUserAgentString();

        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);



        //适配不同手机分辨率

        DisplayMetrics metrics = new DisplayMetrics();

        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        int mDensity = metrics.densityDpi;

        // Chooses the default zoom by screen density: 240 and 320 and the TV density (213) give
        // FAR, 160 gives MEDIUM and 120 gives CLOSE. Any other density, such as 480, falls back to
        // MEDIUM.
        if (mDensity == 240) {

            webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);

        } else if (mDensity == 160) {

            webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);

        } else if (mDensity == 120) {

            webSettings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);

        } else if (mDensity == DisplayMetrics.DENSITY_XHIGH) {

            webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);

        } else if (mDensity == DisplayMetrics.DENSITY_TV) {

            webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);


        } else {

            webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);

        }


        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        //这里是隐藏webview中缩放按钮
        if (Build.VERSION.SDK_INT >= 11) {
            webSettings.setDisplayZoomControls(false);//Android 3.0以上，隐藏缩放按钮
        }

        if (Build.VERSION.SDK_INT >= 21) {
            // Lets an https page load some http content instead of blocking all of it.
            webSettings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);//Android 5.0以上，http和https混合处理
        }

        ///////////////////////////////////定位权限
        String dir = this.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
        // 定位的数据库路径
        webSettings.setGeolocationEnabled(true);
        // Geolocation data is kept in the app-private "database" directory.
        webSettings.setGeolocationDatabasePath(dir);




    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Returns true after handling back, so the key is consumed and the base class never sees
        // it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes activity results to the share SDK so that share flows started from the dialogs
        // can finish.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Sets the "url" extra that initData reads to load the page.
     */
    public static void start(Context context, String url) {
        Intent intent = new Intent(context, WebViewActivity2.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }


    @Override
    public int getResId() {
        // The layout must contain the mWebView and mLinHead ids that initView looks up.
        return R.layout.activity_webview2;
    }






    public class WebChromeClientBase extends WebChromeClient {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            JudgeUtils.LogE("title>>>" + view.getTitle());
            // A received title is treated as the page having loaded: the loading indicator closes
            // and the header shows the title.
            dismissLoading();
            mLinHead.setTitle(view.getTitle());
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
            // Only main-frame navigations rebind the bridge to the new address; subframe loads
            // keep the current binding.
            if (request.isForMainFrame()) {
                JavaScriptInterfaceTools.bridgeFor(WebViewActivity2.this, view, request.getUrl());
            }
            // Returns the superclass result, so the WebView itself loads the requested page.
            return super.shouldOverrideUrlLoading(view, request);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }
    }
}
