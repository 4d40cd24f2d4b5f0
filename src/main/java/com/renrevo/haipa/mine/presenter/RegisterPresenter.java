/*
 * Sends registration data as a RequestParams POST through an IUHttpBean created in the constructor
 * and reports to an IURegisterView. The view gets the response string on success and a bare error
 * call on failure. The view is set once and never replaced.
 */
package com.renrevo.haipa.mine.presenter;

import android.content.Context;

import com.renrevo.haipa.mine.interfaces.IURegisterView;
import com.renrevo.haipa.presenter.IUHttpBean;
import com.renrevo.haipa.utils.http.HttpException;
import com.renrevo.haipa.utils.http.HttpRequestCallback;
import com.renrevo.haipa.utils.http.RequestParams;

import okhttp3.Call;

public class RegisterPresenter {
    private IUHttpBean iuHttpBean;
    private IURegisterView iuRegisterView;

    public RegisterPresenter(IURegisterView iuRegisterView) {
        this.iuRegisterView = iuRegisterView;
        iuHttpBean = new IUHttpBean();
    }

    public void postHttp(Context context, String url, RequestParams params) {
        iuHttpBean.postHttp(context, url, params, new HttpRequestCallback<String>() {
            @Override
            public void onResponse(String response) {
                iuRegisterView.onRegisterSuccess(response);
            }

            @Override
            public void onFailure(Call call, HttpException e) {
                // The failure details stay in the HttpException here, so the view must show its
                // own message.
                iuRegisterView.onRegisterError();
            }
        });
    }
}
