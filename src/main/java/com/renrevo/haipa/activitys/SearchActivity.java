/*
 * Shows a search page in an HPWebView under a header bar. The address from
 * HttpUrlUtils.POST_search is loaded during setup, and each page title is copied into the header.
 * Strings sent up from the page's JavaScript bridge are only logged. The header's back button
 * walks back through the web history first and closes the screen only when there is nothing left
 * to go back to.
 */
package com.renrevo.haipa.activitys;

import android.view.View;

import com.renrevo.haipa.R;
import com.renrevo.haipa.base.BaseActivity;
import com.renrevo.haipa.base.BaseHeadView;
import com.renrevo.haipa.interfaces.HPWebViewLisenter;
import com.renrevo.haipa.utils.HttpUrlUtils;
import com.renrevo.haipa.view.HPWebView;
import com.yixia.camera.util.Log;

public class SearchActivity extends BaseActivity {
    private BaseHeadView mLinHead;
    private HPWebView mHpWebview;
    private String weburl="";

    @Override
    public void initView() {
        mLinHead = findViewById(R.id.mLinHead);
        // The listener reads mHpWebview, which is assigned a few lines below; this works because a
        // click can only arrive after initView has returned.
        mLinHead.setOnBackLisener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mHpWebview.isCanBack()) {
                    mHpWebview.goBack();
                } else {
                    finish();
                }
            }
        });
        weburl= HttpUrlUtils.POST_search;
        mHpWebview = findViewById(R.id.mHpWebview);
        mHpWebview.loadURl(weburl);
        mHpWebview.setWebViewLisenter(new HPWebViewLisenter() {
            @Override
            public void onTitle(String title) {
                mLinHead.setTitle(title);
            }
            @Override
            public void onProgress(int newProgress) {
            }
            @Override
            public void onFinish() {
            }
        });
        mHpWebview.setJsInterfaceLisenter(new HPWebView.HPWebViewJavaScriptInterfaceLisenter() {
            @Override
            public void onSuccess(String data) {
                Log.e("data1", data);
            }
        });
    }

    @Override
    public void initData() {
    }

    @Override
    public int getResId() {
        return R.layout.activity_recharge;
    }
}
