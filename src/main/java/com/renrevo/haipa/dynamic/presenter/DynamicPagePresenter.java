/*
 * Loads a page of dynamics with a GET through the presenter's own IUHttpBean and passes the raw
 * reply, or a failure signal, to the IUDynamicPageView.
 */
package com.renrevo.haipa.dynamic.presenter;

import android.content.Context;

import com.renrevo.haipa.dynamic.interfaces.IUDynamicPageView;
import com.renrevo.haipa.presenter.IUHttpBean;
import com.renrevo.haipa.utils.http.HttpException;
import com.renrevo.haipa.utils.http.HttpRequestCallback;

import okhttp3.Call;

public class DynamicPagePresenter {
    private IUHttpBean iuHttpBean;
    private IUDynamicPageView iuDynamicPageView;


    public DynamicPagePresenter(IUDynamicPageView iuDynamicPageView) {
        this.iuDynamicPageView = iuDynamicPageView;
        iuHttpBean = new IUHttpBean();
    }

    /**
     * Each call registers a fresh callback. The HttpException is dropped and the result string is
     * forwarded unparsed, so the view must do all parsing.
     */
    public void getHttp(Context context,String url){
        iuHttpBean.getHttp(context,url, new HttpRequestCallback<String>() {
            @Override
            public void onResponse(String result) {
                iuDynamicPageView.onDynamicSuccess(result);
            }

            @Override
            public void onFailure(Call call, HttpException e) {
                iuDynamicPageView.onDynamicError();
            }
        });
    }
}
