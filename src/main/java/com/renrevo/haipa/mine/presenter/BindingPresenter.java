/*
 * Drives three requests for one IUBindingView through a single shared IUHttpBean. A GET reports to
 * onBinding*, and two RSA POSTs of a JSONObject report to onPostBinding* and onWithDraw*
 * respectively. Each success passes the response string unchanged, and each failure calls the
 * matching no-argument error method.
 */
package com.renrevo.haipa.mine.presenter;

import android.content.Context;

import com.renrevo.haipa.mine.interfaces.IUBindingView;
import com.renrevo.haipa.presenter.IUHttpBean;
import com.renrevo.haipa.utils.http.HttpException;
import com.renrevo.haipa.utils.http.HttpRequestCallback;

import okhttp3.Call;

import org.json.JSONObject;

public class BindingPresenter {
    private IUBindingView iuBindingView;
    private IUHttpBean iuHttpBean;

    public BindingPresenter(IUBindingView iuBindingView) {
        this.iuBindingView = iuBindingView;
        iuHttpBean = new IUHttpBean();
    }

    /**
     * This is a plain GET with no body, so the URL must already carry any query data.
     */
    public void getHttp(Context context, String url) {
        iuHttpBean.getHttp(context, url, new HttpRequestCallback<String>() {
            @Override
            public void onResponse(String response) {
                iuBindingView.onBindingSuccess(response);

            }

            @Override
            public void onFailure(Call call, HttpException e) {
                iuBindingView.onBindingError();
            }
        });
    }


    /**
     * Uses the same transport as postWDpostHttp and differs only in its view callbacks, so a
     * binding submission must use this method for onPostBindingSuccess to fire.
     */
    public void postHttp(Context context, String url, JSONObject params) {
        iuHttpBean.postRSAHttp(context, url, params, new HttpRequestCallback<String>() {
            @Override
            public void onResponse(String response) {
                iuBindingView.onPostBindingSuccess(response);

            }

            @Override
            public void onFailure(Call call, HttpException e) {
                iuBindingView.onPostBindingError();
            }
        });
    }

    public void postWDpostHttp(Context context, String url, JSONObject params) {

        iuHttpBean.postRSAHttp(context, url, params, new HttpRequestCallback<String>() {
            @Override
            public void onResponse(String response) {
                iuBindingView.onWithDrawSuccess(response);

            }

            @Override
            public void onFailure(Call call, HttpException e) {
                // The failure detail stays in the HttpException here, and the view learns only
                // that the withdrawal request failed.
                iuBindingView.onWithDrawError();
            }
        });
    }
}
