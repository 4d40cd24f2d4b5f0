/*
 * Sends a JSONObject through IUHttpBean.putRSAHttp and tells an IUUpdataView the outcome, giving
 * the raw response string on success and a bare error call on failure.
 */
package com.renrevo.haipa.mine.presenter;

import android.content.Context;

import com.renrevo.haipa.mine.interfaces.IUUpdataView;
import com.renrevo.haipa.presenter.IUHttpBean;
import com.renrevo.haipa.utils.http.HttpException;
import com.renrevo.haipa.utils.http.HttpRequestCallback;

import okhttp3.Call;

import org.json.JSONObject;

public class UpdataPresenter {
    private IUHttpBean iuHttpBean;
    private IUUpdataView iuUpdataView;

    public UpdataPresenter(IUUpdataView iuUpdataView) {
        this.iuUpdataView = iuUpdataView;
        iuHttpBean = new IUHttpBean();
    }

    /**
     * The request goes through putRSAHttp, the same helper VideoPresenter.putHttp uses, rather
     * than the postRSAHttp that BindingPresenter calls.
     */
    public void postHttp(Context context, String url, JSONObject params) {
        iuHttpBean.putRSAHttp(context, url, params, new HttpRequestCallback<String>() {

            @Override
            public void onResponse(String response) {
                iuUpdataView.onUpdataSuccess(response);
            }

            @Override
            public void onFailure(Call call, HttpException e) {
                iuUpdataView.onUpdataError();
            }
        });
    }
}
