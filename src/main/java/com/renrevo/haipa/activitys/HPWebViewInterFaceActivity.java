/*
 * Hosts a web page in an HPWebView and acts on JSON messages that the page sends through the
 * JavaScript interface listener. runActivity builds the page URL from the logged-in user's id and
 * token. initView wires up the header, the page and the listener, and the numeric code in each
 * message selects recharge, payment, share or user-profile handling. A recharge message stores the
 * package id in hdpayid; createOrder turns it into orderid and loads the payment page, and a later
 * payment message reads orderid in getOrders to fetch signed parameters for WeChatPay. onRestart
 * reloads the original URL whenever the activity comes back from being stopped.
 */
package com.renrevo.haipa.activitys;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.renrevo.haipa.R;
import com.renrevo.haipa.apis.ApiPreSenter;
import com.renrevo.haipa.apis.UserCofig;
import com.renrevo.haipa.base.BaseActivity;
import com.renrevo.haipa.base.BaseApplication;
import com.renrevo.haipa.base.BaseHeadView;
import com.renrevo.haipa.daos.LoginInfoDao;
import com.renrevo.haipa.fragments.ShareDialogFragment;
import com.renrevo.haipa.interfaces.DialogJsonCallBack;
import com.renrevo.haipa.interfaces.HPWebViewLisenter;
import com.renrevo.haipa.mine.activity.OtherUserInfoNew2Activity;
import com.renrevo.haipa.mine.activity.WebViewActivity;
import com.renrevo.haipa.mine.bean.LoginBean;
import com.renrevo.haipa.model.OrderidInfoBean;
import com.renrevo.haipa.model.PayWechatOrderInfoBean;
import com.renrevo.haipa.model.RecharInfoBean;
import com.renrevo.haipa.model.WebViewInterFaceInfoBean;
import com.renrevo.haipa.utils.HttpUrlUtils;
import com.renrevo.haipa.utils.LogUtil;
import com.renrevo.haipa.utils.ToastUtil;
import com.renrevo.haipa.view.HPWebView;

import java.util.HashMap;
import java.util.Map;

/**
 *  java与js的交互接口
 *
 */


public class HPWebViewInterFaceActivity extends BaseActivity {


    private BaseHeadView mLinHead;
    private HPWebView mHpWebview;
    private String weburl = "";

    /**
     * The query is appended starting with "?", so the given url is expected to have no query of
     * its own. For a url ending in hibcList.html and user id 7 the result is url +
     * "?user_id=7&haidou=" + the user's Hd_number + "&" + the token string; any other page gets
     * the same without the haidou pair.
     */
    public static void runActivity(Context context, String url) {
        Intent intent = new Intent(context, HPWebViewInterFaceActivity.class);
        LoginBean.DataBean info = LoginInfoDao.Info().sinfo();
        int userId = info.getId();
        if(url.indexOf("hibcList.html")!= -1){
            url += "?user_id=" + userId + "&" +"haidou="+info.getHd_number()+"&"+ UserCofig.getToken();
        }else{
            url += "?user_id=" + userId+ "&" + UserCofig.getToken();
        }
        intent.putExtra("weburl", url);
        context.startActivity(intent);
    }

    @Override
    public int getResId() {
        return R.layout.activity_webviewinterface;
    }

    @Override
    public void initView() {
        mLinHead = (BaseHeadView) findViewById(R.id.mLinHead);
        mLinHead.setOnBackLisener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back walks the page history first and closes the activity only when the web view
                // has nothing left to go back to.
                if (mHpWebview.isCanBack()) {
                    mHpWebview.goBack();
                } else {
                    finish();
                }
            }
        });
        weburl = getIntent().getStringExtra("weburl");


        if(weburl.indexOf("hibcList.html")!= -1){
            //当加载的是海豆明细的界面就显示右侧的按钮
            mLinHead.setRightBtnVisible(View.VISIBLE);
            mLinHead.setRightName("明细");
            mLinHead.setRightListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The user id is read when the button is clicked, not when initView runs, and
                    // the detail URL gets the same user_id and token pair that runActivity adds.
                    int userId = LoginInfoDao.Info().sinfo().getId();
                    WebViewActivity.start(HPWebViewInterFaceActivity.this,HttpUrlUtils.POST_profit +
                            "?user_id=" + userId + "&" +UserCofig.getToken());
                }
            });
        }else {
            mLinHead.setRightBtnVisible(View.GONE);
        }


        //只打印地址部分，参数中带有token
        LogUtil.e("weburl",weburl.split("\\?")[0]);
        mHpWebview = (HPWebView) findViewById(R.id.mHpWebview);
        mHpWebview.loadURl(weburl);
        // Only the title event is used, and it becomes the header title; progress and finish
        // events are ignored.
        mHpWebview.setWebViewLisenter(new HPWebViewLisenter() {
            @Override
            public void onTitle(String titel) {
                mLinHead.setTitle(titel);
            }

            @Override
            public void onProgress(int pro) {

            }

            @Override
            public void onFinish() {

            }
        });

        // Each message is a JSON string whose "code" selects the action and whose "data" holds a
        // nested JSON string with that action's fields. For example,
        // {"code":4,"data":"{\"user_id\":\"12\"}"} opens the profile of user 12, and any code
        // outside 1 to 4 only shows a toast.
        mHpWebview.setJsInterfaceLisenter(new HPWebView.HPWebViewJavaScriptInterfaceLisenter() {
            @Override
            public void onSuccess(String jsonstring) {
                WebViewInterFaceInfoBean mWebViewInterFaceInfoBean = JSON.parseObject(jsonstring,WebViewInterFaceInfoBean.class);
                int code = mWebViewInterFaceInfoBean.getCode();
                if(code==1){
                    //充值类型
                    RecharInfoBean.DataBean mRecharInfoBean = JSON.parseObject(mWebViewInterFaceInfoBean.getData(),
                            RecharInfoBean.DataBean.class);
                    // The package id is kept in a field because createOrder sends it to the
                    // server, and the order id that comes back is what a later code-2 message pays
                    // for.
                    hdpayid=mRecharInfoBean.getId()+"";
                    //这里是需要拿到支付信息后去创建订单 然后返回一个orderid  最后支付
                    //要给支付页面添加海豆数量和price参数
                    Map<String,String> map = new HashMap<String,String>();
                    map.put("hd_number",mRecharInfoBean.getHd_number()+"");
                    map.put("presented_hd_number",mRecharInfoBean.getPresented_hd_number()+"");
                    map.put("price",mRecharInfoBean.getPrice()+"");
                    // The payment page URL is built here but loaded only after the order has been
                    // created, so it is passed into createOrder and captured by its callback.
                    final String weburlstr = HttpUrlUtils.POST_Payment +HttpUrlUtils.getParams(map);
                    createOrder(weburlstr);
                }else if (code==2){
                    // Code 2 pays whatever order the last successful createOrder stored; orderid
                    // stays empty until a recharge message has led to an order.
                    JSONObject jsonObject = JSON.parseObject(mWebViewInterFaceInfoBean.getData());
                    String typeName = jsonObject.getString("payment_type");
                    //支付类型order
                    getOrders();

                }else if(code==3){
                    //分享
                    share();
                }else if(code==4){
                    //用户详情
                    JSONObject jsonObject = JSON.parseObject(mWebViewInterFaceInfoBean.getData());
                    String userid = jsonObject.getString("user_id");
                    OtherUserInfoNew2Activity.start(HPWebViewInterFaceActivity.this,userid);
                }else{
                    ToastUtil.showToast(HPWebViewInterFaceActivity.this,"非法类型");
                }
            }
        });
    }

    /**
     * The URL from the launching intent is reloaded each time the activity returns from being
     * stopped, for example after another app or screen was in front. This replaces whatever page
     * was showing, including a payment page loaded by createOrder, with the original URL.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        weburl = getIntent().getStringExtra("weburl");
        mHpWebview.loadURl(weburl);
    }

    @Override
    public void initData() {
    }


    /**
     * hdpayid and orderid carry state between separate JS messages: a code-1 message sets hdpayid,
     * createOrder's response sets orderid, and getOrders reads orderid.
     */
    private String hdpayid = "";
    private String orderid = "";

    /**
     * Only a response with code 200 stores the order id and loads the payment page; any other code
     * leaves orderid and the current page as they were.
     */
    private void createOrder(final String weburlstr) {
        //创建订单 然后获取到orderid
        ApiPreSenter.createRechargeOrder(hdpayid, new DialogJsonCallBack<OrderidInfoBean>(this) {
                    @Override
                    public void onResponse(OrderidInfoBean response) {
                        super.onResponse(response);
                        if (response.getCode() == 200) {
                            orderid = response.getData() + "";
                            //加载支付页面
                            mHpWebview.loadURl(weburlstr);
                        }
                    }
                }

        );
    }

    private void getOrders() {
        LogUtil.e("orderid", orderid);
        // The server is asked for signed payment parameters for orderid. On code 200 with non-null
        // data they go unchanged to WeChatPay, and the timestamp becomes a string because PayReq
        // holds it as one.
        ApiPreSenter.WechatPay(orderid, new DialogJsonCallBack<PayWechatOrderInfoBean>(this) {
            @Override
            public void onResponse(PayWechatOrderInfoBean response) {
                super.onResponse(response);
                if (response.getCode() == 200) {
                    PayWechatOrderInfoBean.DataBean mDataBean = response.getData();
                    if (mDataBean == null) {
                        return;
                    }
                    WeChatPay(
                            mDataBean.getAppid(),
                            mDataBean.getPartnerid(),
                            mDataBean.getPrepayid(),
                            mDataBean.getPackageX(),
                            mDataBean.getNoncestr(),
                            mDataBean.getTimestamp() + "",
                            mDataBean.getSign());

                }

            }
        });
    }

    /**
     * Shows the share dialog under the tag "shareshow"; nothing from the message's data is passed
     * to it.
     */
    private void share() {
        ShareDialogFragment.newInstance().show(getSupportFragmentManager(), "shareshow");
    }


    private IWXAPI iwxapi;

    /**
     * The server's parameters are copied field by field into a PayReq and sent to the WeChat app
     * through the SDK. The signature is computed by the server, so the values go through exactly
     * as received.
     */
    private void WeChatPay(String AppId, String Partnerid, String Prepayid, String packageX, String Noncestr, String Timestamp, String sign) {
        // A new API object is created and registered with BaseApplication.WEIXIN_ID on every
        // payment, replacing the one held in iwxapi.
        iwxapi = WXAPIFactory.createWXAPI(HPWebViewInterFaceActivity.this, BaseApplication.WEIXIN_ID, true);
        iwxapi.registerApp(BaseApplication.WEIXIN_ID);
        PayReq payReq = new PayReq();
        payReq.appId = AppId;
        payReq.partnerId = Partnerid;
        payReq.prepayId = Prepayid;
        payReq.packageValue = packageX;
        payReq.nonceStr = Noncestr;
        payReq.timeStamp = Timestamp;
        payReq.sign = sign;
        iwxapi.sendReq(payReq);
    }

}
