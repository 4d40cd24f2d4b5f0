package com.renrevo.haipa.mine.presenter;

import android.content.Context;

import com.renrevo.haipa.mine.interfaces.IUEarningsView;
import com.renrevo.haipa.presenter.IUHttpBean;
import com.renrevo.haipa.utils.http.HttpException;
import com.renrevo.haipa.utils.http.HttpRequestCallback;

import okhttp3.Call;

/**
 * Runs the earnings GET; the view field is named iuAuthCodeView but holds an IUEarningsView.
 */
public class EarningsPresenter {
    private IUHttpBean iuHttpBean;
    private IUEarningsView iuAuthCodeView;

    public EarningsPresenter(IUEarningsView iuAuthCodeView) {
        this.iuAuthCodeView = iuAuthCodeView;
        iuHttpBean = new IUHttpBean();
    }

    /**
     * The response is passed on unparsed; the failure cause is dropped.
     */
    public void getHttp(Context context, String url) {
        iuHttpBean.getHttp(context, url, new HttpRequestCallback<String>() {
            @Override
            public void onResponse(String response) {
                iuAuthCodeView.onEarningsSuccess(response);
            }

            @Override
            public void onFailure(Call call, HttpException e) {
                iuAuthCodeView.onEarningsError();
            }
        });
    }
}
