/*
 * Sends a form-style POST through an IUHttpBean that the constructor creates and routes the
 * outcome to an IUAuthCodeView. A response string goes to onAuthCodeSuccess unchanged, and a
 * failure goes to onAuthCodeError. The view is held for the presenter's lifetime.
 */
package com.renrevo.haipa.mine.presenter;

import android.content.Context;

import com.renrevo.haipa.mine.interfaces.IUAuthCodeView;
import com.renrevo.haipa.presenter.IUHttpBean;
import com.renrevo.haipa.utils.http.HttpException;
import com.renrevo.haipa.utils.http.HttpRequestCallback;
import com.renrevo.haipa.utils.http.RequestParams;

import okhttp3.Call;

public class AuthCodePresenter {
    private IUHttpBean iuHttpBean;
    private IUAuthCodeView iuAuthCodeView;

    public AuthCodePresenter(IUAuthCodeView iuAuthCodeView) {
        this.iuAuthCodeView = iuAuthCodeView;
        iuHttpBean = new IUHttpBean();
    }

    /**
     * Results reach the view only through the callbacks below, never as a return value.
     */
    public void postHttp(Context context, String url, RequestParams params) {
        iuHttpBean.postHttp(context, url, params, new HttpRequestCallback<String>() {
            @Override
            public void onResponse(String response) {

                iuAuthCodeView.onAuthCodeSuccess(response);
            }

            @Override
            public void onFailure(Call call, HttpException e) {
                // The Call and HttpException stay here, so the view learns only that the request
                // failed, not why.
                iuAuthCodeView.onAuthCodeError();
            }
        });
    }
}
