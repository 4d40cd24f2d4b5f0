/*
 * Posts login form data through IUHttpBean and relays the outcome to an IULoginView. The response
 * string is passed on untouched, so any data in it is read by the view, not here. A failure
 * reaches the view with no reason attached.
 */
package com.renrevo.haipa.mine.presenter;

import android.content.Context;

import com.renrevo.haipa.mine.interfaces.IULoginView;
import com.renrevo.haipa.presenter.IUHttpBean;
import com.renrevo.haipa.utils.http.HttpException;
import com.renrevo.haipa.utils.http.HttpRequestCallback;
import com.renrevo.haipa.utils.http.RequestParams;

import okhttp3.Call;

public class LoginPresenter {
    private IUHttpBean iuHttpBean;
    private IULoginView iuLoginView;

    public LoginPresenter(IULoginView iuLoginView) {
        this.iuLoginView = iuLoginView;
        iuHttpBean = new IUHttpBean();
    }

    /**
     * Params travel as RequestParams, unlike the JSONObject RSA requests used by BindingPresenter
     * and UpdataPresenter.
     */
    public void postHttp(Context context, String url, RequestParams params) {
        iuHttpBean.postHttp(context, url, params, new HttpRequestCallback<String>() {
            @Override
            public void onResponse(String response) {

                iuLoginView.onLoginSuccess(response);
            }

            @Override
            public void onFailure(Call call, HttpException e) {
                iuLoginView.onLoginError();
            }
        });
    }
}
