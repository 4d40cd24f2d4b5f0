/*
 * Fetches with a GET over its own IUHttpBean and calls IUMoneyView.onMoneySuccess with the raw
 * response string, or onMoneyError when the request fails.
 */
package com.renrevo.haipa.mine.presenter;

import android.content.Context;

import com.renrevo.haipa.mine.interfaces.IUMoneyView;
import com.renrevo.haipa.presenter.IUHttpBean;
import com.renrevo.haipa.utils.http.HttpException;
import com.renrevo.haipa.utils.http.HttpRequestCallback;

import okhttp3.Call;

public class MoneyPresenter {
    private IUHttpBean iuHttpBean;
    private IUMoneyView iuMoneyView;

    public MoneyPresenter(IUMoneyView iuMoneyView) {
        this.iuMoneyView = iuMoneyView;
        iuHttpBean = new IUHttpBean();
    }


    /**
     * The URL is used as given, so the caller must build any query data into it. On failure the
     * Call and HttpException are not passed on.
     */
    public void getHttp(Context context, String url) {
        iuHttpBean.getHttp(context, url, new HttpRequestCallback<String>() {
            @Override
            public void onResponse(String response) {
                iuMoneyView.onMoneySuccess(response);
            }

            @Override
            public void onFailure(Call call, HttpException e) {
                iuMoneyView.onMoneyError();
            }
        });
    }

}
