/*
 * Builds one IUHttpBean per presenter instance. On success the earnings view receives the server's
 * text untouched, and on failure it gets a bare signal, so parsing and error messages belong to
 * the view.
 */
package com.renrevo.haipa.mine.presenter;

import android.content.Context;

import com.renrevo.haipa.mine.interfaces.IUEarningsView;
import com.renrevo.haipa.presenter.IUHttpBean;
import com.renrevo.haipa.utils.http.HttpException;
import com.renrevo.haipa.utils.http.HttpRequestCallback;

import okhttp3.Call;

/**
 * Runs the earnings GET and hands the outcome to the IUEarningsView.
 */
public class EarningsPresenter {
    private IUHttpBean iuHttpBean;
    private IUEarningsView iuEarningsView;

    public EarningsPresenter(IUEarningsView iuEarningsView) {
        this.iuEarningsView = iuEarningsView;
        iuHttpBean = new IUHttpBean();
    }

    /**
     * No query parameters are added here, so anything the request needs must already be in the
     * URL.
     */
    public void getHttp(Context context, String url) {
        iuHttpBean.getHttp(context, url, new HttpRequestCallback<String>() {
            @Override
            public void onResponse(String response) {
                iuEarningsView.onEarningsSuccess(response);
            }

            @Override
            public void onFailure(Call call, HttpException e) {
                iuEarningsView.onEarningsError();
            }
        });
    }
}
