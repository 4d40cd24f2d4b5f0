/*
 * Bridges an advertisement GET request to an IUAdvertisementView. getHttp sends the request
 * through an IUHttpBean the presenter owns, then forwards either the raw response text or a
 * failure signal to the view.
 */
package com.renrevo.haipa.dynamic.presenter;

import android.content.Context;

import com.renrevo.haipa.dynamic.interfaces.IUAdvertisementView;
import com.renrevo.haipa.presenter.IUHttpBean;
import com.renrevo.haipa.utils.http.HttpException;
import com.renrevo.haipa.utils.http.HttpRequestCallback;

import okhttp3.Call;

public class AdverPresenter {
    private IUHttpBean iuHttpBean;
    private IUAdvertisementView iuAdvertisementView;


    public AdverPresenter(IUAdvertisementView iuAdvertisementView) {
        this.iuAdvertisementView = iuAdvertisementView;
        iuHttpBean = new IUHttpBean();
    }

    /**
     * The Call and HttpException are dropped, so the view learns only that the request failed, not
     * why. The result string is passed on unparsed.
     */
    public void getHttp(Context context,String url){
        iuHttpBean.getHttp(context,url, new HttpRequestCallback<String>() {
            @Override
            public void onResponse(String result) {
                iuAdvertisementView.onAdverSuccess(result);
            }

            @Override
            public void onFailure(Call call, HttpException e) {
                iuAdvertisementView.onAdverError();
            }
        });
    }
}
