/*
 * Runs a GET through its own IUHttpBean and forwards the raw response string to
 * IUChargeView.onChargeSuccess, or calls onChargeError on failure. No parsing happens here, so the
 * view must interpret the text.
 */
package com.renrevo.haipa.mine.presenter;

import android.content.Context;

import com.renrevo.haipa.mine.interfaces.IUChargeView;
import com.renrevo.haipa.presenter.IUHttpBean;
import com.renrevo.haipa.utils.http.HttpException;
import com.renrevo.haipa.utils.http.HttpRequestCallback;

import okhttp3.Call;

public class ChargePresenter {
    private IUChargeView iuChargeView;
    private IUHttpBean iuHttpBean;

    public ChargePresenter(IUChargeView iuChargeView) {
        this.iuChargeView = iuChargeView;
        iuHttpBean = new IUHttpBean();
    }

    public void getHttp(Context context, String url) {
        iuHttpBean.getHttp(context, url, new HttpRequestCallback<String>() {
            @Override
            public void onResponse(String response) {

                iuChargeView.onChargeSuccess(response);
            }

            @Override
            public void onFailure(Call call, HttpException e) {
                // The Call and HttpException are not passed on, so the view cannot tell a network
                // error from any other failure.
                iuChargeView.onChargeError();
            }
        });
    }
}
