/*
 * Fetches dynamic details with a GET through the presenter's own IUHttpBean and relays the raw
 * reply, or a failure, to the IUDynamicDetailsView given at construction.
 */
package com.renrevo.haipa.dynamic.presenter;

import android.content.Context;

import com.renrevo.haipa.dynamic.interfaces.IUDynamicDetailsView;
import com.renrevo.haipa.presenter.IUHttpBean;
import com.renrevo.haipa.utils.http.HttpException;
import com.renrevo.haipa.utils.http.HttpRequestCallback;

import okhttp3.Call;

public class DynamicDetailsPresenter {
    private IUHttpBean iuHttpBean;
    private IUDynamicDetailsView iuDynamicDetailsView;


    public DynamicDetailsPresenter(IUDynamicDetailsView iuDynamicDetailsView) {
        this.iuDynamicDetailsView = iuDynamicDetailsView;
        iuHttpBean = new IUHttpBean();
    }

    /**
     * Each call registers a fresh callback. The failure path discards the Call and HttpException,
     * so the view cannot tell a network error from any other failure.
     */
    public void getHttp(Context context,String url){
        iuHttpBean.getHttp(context,url, new HttpRequestCallback<String>() {
            @Override
            public void onResponse(String result) {
                iuDynamicDetailsView.onDynamicDetailsSuccess(result);
            }

            @Override
            public void onFailure(Call call, HttpException e) {
                iuDynamicDetailsView.onDynamicDetailsError();
            }
        });
    }
}
