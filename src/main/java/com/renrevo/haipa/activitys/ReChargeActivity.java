/*
 * Shows the recharge page in an HPWebView, with the user's current coin count passed as a URL
 * parameter. The header's back button walks the web view's history before closing the screen, and
 * the page title becomes the header title. When the page's JavaScript calls back, its JSON reply
 * is parsed and its hd_number is shown as a toast.
 */
package com.renrevo.haipa.activitys;

import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.renrevo.haipa.R;
import com.renrevo.haipa.base.BaseActivity;
import com.renrevo.haipa.base.BaseHeadView;
import com.renrevo.haipa.daos.LoginInfoDao;
import com.renrevo.haipa.interfaces.HPWebViewLisenter;
import com.renrevo.haipa.model.RecharInfoBean;
import com.renrevo.haipa.utils.HttpUrlUtils;
import com.renrevo.haipa.utils.ToastUtil;
import com.renrevo.haipa.view.HPWebView;
import com.yixia.camera.util.Log;

import java.util.HashMap;

/**
 * 充值
 */
public class ReChargeActivity extends BaseActivity {

    private BaseHeadView mLinHead;
    private HPWebView mHpWebview;
    private String weburl = "";


    @Override
    public int getResId() {
        return R.layout.activity_recharge;
    }

    @Override
    public void initView() {
        mLinHead = (BaseHeadView) findViewById(R.id.mLinHead);
        mLinHead.setOnBackLisener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back goes one page back in the web view while it has history; the activity
                // finishes only when there is no page to go back to.
                if (mHpWebview.isCanBack()) {
                    mHpWebview.goBack();
                } else {
                    finish();
                }
            }
        });


        // The coin count comes from the stored login info and is sent as the haidou parameter
        // appended to POST_hibcList.
        int mycoin = LoginInfoDao.Info().sinfo().getHd_number();
        HashMap<String, String> headMap = new HashMap<>();
        headMap.put("haidou", "" + mycoin);
        weburl = HttpUrlUtils.POST_hibcList + HttpUrlUtils.getParams(headMap);
        mHpWebview = (HPWebView) findViewById(R.id.mHpWebview);
        mHpWebview.loadURl(weburl);
        mHpWebview.setWebViewLisenter(new HPWebViewLisenter() {
            @Override
            public void onTitle(String title) {//标题
                mLinHead.setTitle(title);
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onProgress(int progress) {

            }
        });
        mHpWebview.setJsInterfaceLisenter(new HPWebView.HPWebViewJavaScriptInterfaceLisenter() {
            @Override
            public void onSuccess(String json) {
                // Only the reply's data field is read; an empty or missing value shows nothing,
                // otherwise it is parsed as RecharInfoBean.DataBean and its hd_number is shown.
                String data1 = JSON.parseObject(json).getString("data");
                Log.e("data1", data1);
                if (!TextUtils.isEmpty(data1)) {
                    RecharInfoBean.DataBean dataBean = JSON.parseObject(data1, RecharInfoBean.DataBean.class);
                    ToastUtil.showToast(ReChargeActivity.this, "" + dataBean.getHd_number());
                }
            }
        });
    }

    @Override
    public void initData() {

    }
}
