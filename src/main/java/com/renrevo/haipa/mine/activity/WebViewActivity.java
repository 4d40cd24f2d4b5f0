/*
 * Shows one web page, whose URL comes from the launching intent, and carries out native actions
 * sent to it as broadcasts. initView registers a receiver for two actions. JS_DATA carries a JSON
 * envelope whose numeric code chooses one of these: create a recharge order, open a user profile,
 * start a WeChat payment, share, or go back. PAY_MONEY refreshes the balance and loads a balance
 * page. A recharge takes two messages that share the hdpayid and orderid fields: code 1 creates
 * the order and stores its id, and code 2 fetches payment parameters for that id and passes them
 * to the WeChat SDK. initData sets up the header's right button, and onReceivedTitle updates it
 * and the title as each page's title arrives.
 */
package com.renrevo.haipa.mine.activity;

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
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.UMShareAPI;
import com.renrevo.haipa.R;
import com.renrevo.haipa.apis.ApiPreSenter;
import com.renrevo.haipa.apis.UserCofig;
import com.renrevo.haipa.base.BaseActivity;
import com.renrevo.haipa.base.BaseApplication;
import com.renrevo.haipa.base.BaseHeadView;
import com.renrevo.haipa.daos.LoginInfoDao;
import com.renrevo.haipa.fragments.ShareDialogFragment;
import com.renrevo.haipa.fragments.ShareHtmlDialogFragment;
import com.renrevo.haipa.interfaces.DialogJsonCallBack;
import com.renrevo.haipa.interfaces.MBaseRecyclerItemListenter;
import com.renrevo.haipa.model.OrderidInfoBean;
import com.renrevo.haipa.model.PayWechatOrderInfoBean;
import com.renrevo.haipa.model.RecharInfoBean;
import com.renrevo.haipa.model.WebViewInterFaceInfoBean;
import com.renrevo.haipa.utils.HttpUrlUtils;
import com.renrevo.haipa.utils.JavaScriptInterfaceTools;
import com.renrevo.haipa.utils.JudgeUtils;
import com.renrevo.haipa.utils.LogUtil;
import com.renrevo.haipa.utils.RefreshBlanceUtil;
import com.renrevo.haipa.utils.StringUtil;
import com.renrevo.haipa.utils.ToastUtil;
import com.renrevo.haipa.view.MBaseRecyclerViewHolder;

import java.util.HashMap;

public class WebViewActivity extends BaseActivity {

    /**
     * Opens the page with no type, so initData adds a share button only for a non-empty type; a
     * "明细" button still appears when the URL contains hibcList.html.
     */
    public static void start(Context mContext, String url) {
        Intent it = new Intent(mContext, WebViewActivity.class);
        it.putExtra("url", url);
        mContext.startActivity(it);
    }
    /**
     * A non-empty type makes initData replace the right header button with a share action for the
     * starting URL.
     */
    public static void start(Context mContext, String url,String type) {
        Intent it = new Intent(mContext, WebViewActivity.class);
        it.putExtra("url", url);
        it.putExtra("type", type);
        mContext.startActivity(it);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in initView. The receiver is an inner class holding this
        // activity, so leaving it registered would keep the activity alive and still reacting to
        // broadcasts.
        unregisterReceiver(recevier);
    }

    private void share() {
        ShareDialogFragment.newInstance().show(getSupportFragmentManager(), "shareshow");
    }

    public class WebViewClientBase extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // Only top-level navigations re-run bridgeFor with the new URL; subframe loads do not.
            // Returning the superclass result lets the WebView load the URL itself.
            if (request.isForMainFrame()) {
                JavaScriptInterfaceTools.bridgeFor(WebViewActivity.this, view, request.getUrl());
            }
            return super.shouldOverrideUrlLoading(view, request);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }
    }

    class WXPayReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The filter admits only PAY_MONEY and JS_DATA, so action is one of them. For JS_DATA,
            // the "data" extra is JSON whose code picks the command and whose own data field is a
            // further JSON string, parsed differently for each code.
            if (action.equals(JS_DATA)) {
                String data = intent.getStringExtra("data");
                WebViewInterFaceInfoBean webViewInterFaceInfoBean = JSON.parseObject(data, WebViewInterFaceInfoBean.class);
                int code = webViewInterFaceInfoBean.getCode();
                // Code 1 starts a recharge. The package id becomes hdpayid, and hd_number,
                // presented_hd_number and price go into the query of the payment page. createOrder
                // loads that page only after the order call returns.
                if (code == 1) {
                    String data1 = webViewInterFaceInfoBean.getData();
                    RecharInfoBean.DataBean dataBean = JSON.parseObject(data1, RecharInfoBean.DataBean.class);
                    hdpayid = dataBean.getId() + "";//唯一支付ID
                    HashMap<String, String> paramsnum = new HashMap<>();

                    paramsnum.put("hd_number", dataBean.getHd_number() + "");
                    paramsnum.put("presented_hd_number", dataBean.getPresented_hd_number() + "");
                    paramsnum.put("price", dataBean.getPrice() + "");

                    String weburlstr = HttpUrlUtils.POST_Payment + HttpUrlUtils.getParams(paramsnum);//调用创建充值接口拿到orderid;


                    createOrder(weburlstr);
                }else if(code==4){
                    String data1 = webViewInterFaceInfoBean.getData();
                    JSONObject jsonObject = JSON.parseObject(data1);
                    String user_id = jsonObject.getString("user_id");
                    UserInfoZoneActivity.runActivity(context,user_id);
                } else if (code == 2) {
                    String data1 = webViewInterFaceInfoBean.getData();
                    JSONObject jsonObject = JSON.parseObject(data1);
                    String payment_type = jsonObject.getString("payment_type");
                    getOrders();


                } else if (code == 3) {
                    share();
                } else if (code == 100) {
                    onBackPressed();
                } else {
                    // Any other code only shows a toast reading "illegal type".
                    ToastUtil.showToast(context, "非法类型");
                }
            } else if (action.equals(PAY_MONEY)) {
                //支付成功
                RefreshBlanceUtil.getBlance(new MBaseRecyclerItemListenter<Integer>() {
                    @Override
                    public void onItem(MBaseRecyclerViewHolder holder, Integer integer) {
                        // Once a payment has succeeded, the header back button closes the activity
                        // instead of walking back through the WebView history.
                        reback=true;
                        HashMap<String, String> params = new HashMap<>();
                        params.put("haidou", integer+"");
                        // The refreshed balance goes in the haidou parameter, and the token string
                        // is appended after an extra "&".
                        String urls =HttpUrlUtils.POST_hibcList+ HttpUrlUtils.getParams(params)+"&"
                                + UserCofig.getToken();
                        mWebView.loadUrl(urls);
                    }
                });

            }
        }
    }

    @Override
    public int getResId() {
        return R.layout.activity_webview;
    }

    private WebView mWebView;
    private BaseHeadView mLinHead;
    private String url = "";
    private String type="";
    /**
     * Set only after a successful payment broadcast and never cleared; read by the header back
     * listener.
     */
    private boolean reback = false;
    /**
     * Created again on each WeChatPay call.
     */
    private IWXAPI iwxapi;
    private WXPayReceiver recevier;

    @Override
    public void initView() {
        mWebView = (WebView) findViewById(R.id.mWebView);
        mLinHead = (BaseHeadView) findViewById(R.id.mLinHead);

        recevier = new WXPayReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(PAY_MONEY);
        filter.addAction(JS_DATA);
        // From Android 13 the exported flag must be given; not exported keeps these actions to
        // broadcasts from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(recevier, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(recevier, filter);
        }

        mLinHead.setOnBackLisener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The header back button steps back through page history until the first page,
                // then finishes, unless reback is set.
                if (reback) {
                    finish();
                } else {
                    if (mWebView.canGoBack()) {
                        mWebView.goBack();
                    } else {
                        finish();
                    }
                }
            }
        });
        // On Android 6 and later, storage permissions are requested at runtime. Request code 123
        // identifies this request in any result callback, and setup goes on without waiting for
        // the answer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ActivityCompat.requestPermissions(WebViewActivity.this,
                    new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE},
                    123);
        }
    }

    @Override
    public void initData() {
        // Settings are applied before the first loadUrl, so JavaScript and DOM storage are already
        // on for the first page.
        updateWebViewSettings();

        // The "url" extra must be present, because indexOf and Uri.parse below are called on it
        // directly.
        url = getIntent().getStringExtra("url");
        try {
            type=  getIntent().getStringExtra("type");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 旧版本系统上移除内置的 JS 桥接口
        if (Build.VERSION.SDK_INT < 17) {
            mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
        }

        // Pages whose URL contains hibcList.html get a "明细" (details) button. It loads the profit
        // page for the logged-in user's id, with the token appended.
        if (url.indexOf("hibcList.html") != -1) {
            mLinHead.setRightBtnVisible(View.VISIBLE);
            mLinHead.setRightName("明细");
            mLinHead.setRightListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    int id = LoginInfoDao.Info().sinfo().getId();

                    String url = HttpUrlUtils.POST_profit + "?user_id=" + id + "&" + UserCofig.getToken();

                    mWebView.loadUrl(url);

                }
            });
        } else {
            mLinHead.setRightBtnVisible(View.GONE);
        }


        mWebView.loadUrl(url);
        mWebView.setWebChromeClient(new WebChromeClientBase());
        mWebView.setWebViewClient(new WebViewClientBase());

        // Sets up the bridge for the starting URL; later main-frame navigations refresh it in
        // WebViewClientBase.
        JavaScriptInterfaceTools.bridgeFor(this, mWebView, Uri.parse(url));


        LogUtil.e("type-banner",type+"");
        // A non-empty type takes over the right button set above. onReceivedTitle leaves the
        // button alone in that case, because it only changes it when type is empty.
        if (!StringUtil.isEmpty(type)){
            mLinHead.setRightBtnVisible(View.VISIBLE);
            mLinHead.setRightName("分享");
            mLinHead.setRightListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Shares the url field, which is the starting URL, not whatever page is
                    // showing now.
                    ShareHtmlDialogFragment.newInstance(url).show(getSupportFragmentManager(),"sharehtml");
                }
            });
        }
    }


    /**
     * Several settings are written twice, and the later call wins. The default zoom set on the
     * first line is replaced by the density branch, and SINGLE_COLUMN is replaced by
     * NARROW_COLUMNS.
     */
    public void updateWebViewSettings() {
        WebSettings settings = mWebView.getSettings();
        settings.setDefaultZoom(WebSettings.ZoomDensity.valueOf(WebSettings.ZoomDensity.MEDIUM.toString()));// 默认缩放模式
        settings.setLoadWithOverviewMode(true);// 网页自适应屏幕
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);

        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN); // 适应内容大小
        settings.setLightTouchEnabled(true);
        settings.setUseWideViewPort(true);// 设置此属性，可任意比例缩放
        settings.setAllowFileAccess(true); // 允许访问文件
        settings.setNeedInitialFocus(false);
        settings.setSupportMultipleWindows(true); // 多窗口
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptEnabled(true);
        // 能用JS与Native交互

        settings.setBuiltInZoomControls(true);
        settings.setSupportZoom(true);
        settings.setAllowContentAccess(true);
        settings.setAppCacheEnabled(true);
        settings.getUserAgentString();
        settings.setPluginState(WebSettings.PluginState.ON_DEMAND);

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        int densityDpi = metrics.densityDpi;
        // For example, a 480 dpi screen matches no branch and gets MEDIUM, as does 160
        // (DENSITY_MEDIUM). 120 gets CLOSE, while 213, 240 and 320 get FAR.
        if (densityDpi == 240) {
            settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if (densityDpi == DisplayMetrics.DENSITY_MEDIUM) {
            settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        } else if (densityDpi == 120) {
            settings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
        } else if (densityDpi == 320) {
            settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if (densityDpi == 213) {
            settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else {
            settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        }
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // Built-in zoom stays active through pinch gestures while the on-screen zoom buttons are
        // hidden.
        if (Build.VERSION.SDK_INT >= 11) {
            settings.setDisplayZoomControls(false);
        }


        if (Build.VERSION.SDK_INT >= 21) {
            // Lets an HTTPS page load some http subresources, such as images, instead of blocking
            // all mixed content.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // getDir gives an app-private directory, creating it if needed, to hold the geolocation
        // permission database.
        String dir = getApplicationContext().getDir("database", Context.MODE_PRIVATE)
                .getPath();
        settings.setGeolocationEnabled(true);
        settings.setGeolocationDatabasePath(dir);
    }

    public class WebChromeClientBase extends WebChromeClient {

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            JudgeUtils.LogE("title>>>" + view.getTitle());
            String url = view.getUrl();
            // With no type, the right button's visibility follows the current URL, so the details
            // button shows only on hibcList pages.
            if (StringUtil.isEmpty(type)){
                if (url.indexOf("hibcList.html") != -1) {
                    mLinHead.setRightBtnVisible(View.VISIBLE);
                } else {
                    mLinHead.setRightBtnVisible(View.GONE);
                }
            }
            // The loading dialog closes on the first title of each page, not on the page-finished
            // callback.
            dismissLoading();
            mLinHead.setTitle(view.getTitle());
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key steps back through WebView history. Unlike the header button, it
        // ignores reback. On the first page it finishes and still passes the event on.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        if (mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        } else {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to UMShareAPI, so that share flows started from the share dialogs can
        // complete.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Action names that senders must use in broadcasts for the receiver's filter to match.
     */
    public static String PAY_MONEY = "pay_money";
    public static String JS_DATA = "js_Data";

    /**
     * State shared between recharge messages: createOrder fills hdpayid from code 1, and getOrders
     * reads orderid for code 2.
     */
    private String hdpayid = "";
    private String orderid = "";

    private void createOrder(String weburlstr) {
        // Only a response code of 200 stores a new orderid. The payment page loads whatever the
        // result, so after a failure orderid keeps its previous value.
        ApiPreSenter.createRechargeOrder(hdpayid, new DialogJsonCallBack<OrderidInfoBean>(this) {
            @Override
            public void onResponse(OrderidInfoBean orderidInfoBean) {
                super.onResponse(orderidInfoBean);
                if (orderidInfoBean.getCode() == 200) {
                    orderid = orderidInfoBean.getData() + "";
                }
                mWebView.loadUrl(weburlstr);
            }

        });
    }

    private void WeChatPay(String appid, String partnerid, String prepayid, String packageid, String noncestr, String timestamp, String sign) {
        // The SDK handle is created and registered with the app's WeChat id before each request.
        // All the PayReq fields come straight from the server response.
        iwxapi = WXAPIFactory.createWXAPI(this, BaseApplication.WEIXIN_ID, true);
        iwxapi.registerApp(BaseApplication.WEIXIN_ID);

        PayReq req = new PayReq();
        req.appId = appid;
        req.partnerId = partnerid;
        req.prepayId = prepayid;
        req.packageValue = packageid;
        req.nonceStr = noncestr;
        req.timeStamp = timestamp;
        req.sign = sign;
        iwxapi.sendReq(req);
    }

    private void getOrders() {

        LogUtil.e("orderid", orderid);
        // The server turns orderid into WeChat payment parameters. A code other than 200, or null
        // data, ends the flow silently, and the numeric timestamp is turned into the string the
        // request needs.
        ApiPreSenter.WechatPay(orderid, new DialogJsonCallBack<PayWechatOrderInfoBean>(this) {
            @Override
            public void onResponse(PayWechatOrderInfoBean payWechatOrderInfoBean) {
                super.onResponse(payWechatOrderInfoBean);
                if (payWechatOrderInfoBean.getCode() == 200) {
                    PayWechatOrderInfoBean.DataBean data = payWechatOrderInfoBean.getData();
                    if (data == null) {
                        return;
                    }
                    String appid = data.getAppid();
                    String partnerid = data.getPartnerid();
                    String prepayid = data.getPrepayid();
                    String packageid = data.getPackageX();
                    String noncestr = data.getNoncestr();
                    String timestamp = data.getTimestamp() + "";
                    String sign = data.getSign();
                    WeChatPay(appid, partnerid, prepayid, packageid, noncestr, timestamp, sign);

                }
            }
        });
    }

}
