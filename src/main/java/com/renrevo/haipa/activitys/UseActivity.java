/*
 * Fetches content through ApiPreSenter.getUse and renders it as HTML in a plain WebView. initData
 * starts the request, and its callback writes the response into the view that initView looked up.
 */
package com.renrevo.haipa.activitys;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.renrevo.haipa.R;
import com.renrevo.haipa.apis.ApiPreSenter;
import com.renrevo.haipa.base.BaseActivity;
import com.renrevo.haipa.interfaces.JsonCallBack;
import com.renrevo.haipa.model.UseBean;

public class UseActivity extends BaseActivity {
    private WebView mWebview;

    public static void runActivity(Context context) {
        Intent intent = new Intent(context, UseActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int getResId() {
        return R.layout.activity_use;
    }

    @Override
    public void initView() {
        mWebview = findViewById(R.id.mWebview);
    }

    @Override
    public void initData() {
        getData();
    }


    private void getData() {
        ApiPreSenter.getUse(new JsonCallBack<UseBean>() {
            @Override
            public void onResponse(UseBean response) {
                super.onResponse(response);
                // A null response leaves the WebView blank instead of failing on getData().
                if(null==response){
                    return;
                }
                // show_value is treated as an HTML string. With a null base URL, WebView uses
                // about:blank as the page address, so relative links and resources inside it do
                // not resolve.
                mWebview.loadDataWithBaseURL(null, response.getData().getShow_value(), "text/html", "utf-8", null);
            }
        });
    }
}
