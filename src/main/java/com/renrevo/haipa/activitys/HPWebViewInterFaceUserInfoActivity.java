/*
 * Hosts a web page in an HPWebView and handles JSON messages from its JavaScript interface, using
 * the same code-based dispatch, recharge-order and payment flow as HPWebViewInterFaceActivity. It
 * differs in three ways: the URL is loaded exactly as given, the back button closes the screen on
 * a second press within two seconds, and the detail button opens the POST_income page. hdpayid and
 * orderid are shared between messages, so a payment message relies on an earlier recharge message
 * whose order creation succeeded. onRestart reloads the launching URL.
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
 *  java与js的交互接口——个人信息
 *
 */


public class HPWebViewInterFaceUserInfoActivity extends BaseActivity {


    private BaseHeadView mLinHead;
    private HPWebView mHpWebview;
    private String weburl = "";
    /**
     * fisttime and endtime hold back-button click times in milliseconds for the two-second
     * double-press rule; fisttime starts at 0, so the first click never closes the screen
     * directly.
     */
    private long fisttime = 0;
    private long endtime = 0;

    /**
     * No user id or token is appended here, unlike in HPWebViewInterFaceActivity; the url reaches
     * the web view as the caller passed it.
     */
    public static void runActivity(Context context, String url) {
        Intent intent = new Intent(context, HPWebViewInterFaceUserInfoActivity.class);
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
                // Example: a click at time T walks back in the page history and sets fisttime to
                // T, and a second click at T+1500 is under 2000 ms and finishes the activity. A
                // click at T+2500 would instead go back again and restart the window.
                endtime = System.currentTimeMillis();
                if((endtime-fisttime)<2000){
                    finish();
                    fisttime = endtime;
                }else{
                    //记录本次点击时间，2秒内再次点击直接关闭
                    fisttime = endtime;
                    // Outside the two-second window, back behaves like a normal web back and
                    // closes the screen only when there is no page history.
                    if (mHpWebview.isCanBack()) {
                        mHpWebview.goBack();
                    } else {
                        finish();
                    }
                }
            }
        });
        weburl = getIntent().getStringExtra("weburl");

        if(weburl.indexOf("hibcList.html")!= -1){
            //当加载的是海豆明细的界面就显示右侧的按钮
            mLinHead.setRightBtnVisible(View.VISIBLE);
            mLinHead.setRightListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The income page URL gets the user id, read when the button is clicked, and
                    // the token, in the same user_id/token form used elsewhere in the app.
                    int userId = LoginInfoDao.Info().sinfo().getId();
                    WebViewActivity.start(HPWebViewInterFaceUserInfoActivity.this, HttpUrlUtils.POST_income +
                            "?user_id=" + userId + "&" +UserCofig.getToken());
                }
            });
        }else {
            mLinHead.setRightBtnVisible(View.GONE);
        }


        // The full URL, including any query the caller added, is written to the log.
        LogUtil.e("weburl",weburl);
        mHpWebview = (HPWebView) findViewById(R.id.mHpWebview);
        mHpWebview.loadURl(weburl);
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

        // Same message format as the recharge screen: "code" selects the action and "data" is a
        // nested JSON string; codes outside 1 to 4 only show a toast.
        mHpWebview.setJsInterfaceLisenter(new HPWebView.HPWebViewJavaScriptInterfaceLisenter() {
            @Override
            public void onSuccess(String jsonstring) {
                WebViewInterFaceInfoBean mWebViewInterFaceInfoBean = JSON.parseObject(jsonstring,WebViewInterFaceInfoBean.class);
                int code = mWebViewInterFaceInfoBean.getCode();
                if(code==1){
                    //充值类型
                    RecharInfoBean.DataBean mRecharInfoBean = JSON.parseObject(mWebViewInterFaceInfoBean.getData(),
                            RecharInfoBean.DataBean.class);
                    // Stored so that createOrder can send it; the order id returned for it is what
                    // a later code-2 message pays for.
                    hdpayid=mRecharInfoBean.getId()+"";
                    //这里是需要拿到支付信息后去创建订单 然后返回一个orderid  最后支付
                    //要给支付页面添加海豆数量和price参数
                    Map<String,String> map = new HashMap<String,String>();
                    map.put("hd_number",mRecharInfoBean.getHd_number()+"");
                    map.put("presented_hd_number",mRecharInfoBean.getPresented_hd_number()+"");
                    map.put("price",mRecharInfoBean.getPrice()+"");
                    // Built now but loaded only inside createOrder's success callback, after the
                    // server has returned an order id.
                    final String weburlstr = HttpUrlUtils.POST_Payment +HttpUrlUtils.getParams(map);
                    createOrder(weburlstr);
                }else if (code==2){
                    //支付类型order
                    JSONObject jsonObject = JSON.parseObject(mWebViewInterFaceInfoBean.getData());
                    String typeName = jsonObject.getString("payment_type");
                    getOrders();

                }else if(code==3){
                    //分享
                    share();
                }else if(code==4){
                    //用户详情
                    JSONObject jsonObject = JSON.parseObject(mWebViewInterFaceInfoBean.getData());
                    String userid = jsonObject.getString("user_id");
                    OtherUserInfoNew2Activity.start(HPWebViewInterFaceUserInfoActivity.this,userid);
                }else{
                    ToastUtil.showToast(HPWebViewInterFaceUserInfoActivity.this,"非法类型");
                }
            }
        });
    }

    /**
     * Each return from the stopped state reloads the intent's URL, replacing any page loaded
     * since, such as the payment page from createOrder.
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
     * Shared between JS messages: code 1 sets hdpayid, createOrder's response sets orderid, and
     * getOrders reads orderid.
     */
    private String hdpayid = "";
    private String orderid = "";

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
        // A code-200 response with non-null data is forwarded field by field to WeChatPay, with
        // the numeric timestamp converted to the string form PayReq expects.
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
     * Opens the share dialog with tag "shareshow" without passing anything from the message.
     */
    private void share() {
        ShareDialogFragment.newInstance().show(getSupportFragmentManager(), "shareshow");
    }


    private IWXAPI iwxapi;

    /**
     * Creates and registers the API object with BaseApplication.WEIXIN_ID on each call, then sends
     * the server-signed values unchanged in a PayReq to the WeChat app.
     */
    private void WeChatPay(String AppId, String Partnerid, String Prepayid, String packageX, String Noncestr, String Timestamp, String sign) {
        iwxapi = WXAPIFactory.createWXAPI(HPWebViewInterFaceUserInfoActivity.this, BaseApplication.WEIXIN_ID, true);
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
