/*
 * Posts a RequestParams form through IUHttpBean and reports the result to a listener type declared
 * inside this class rather than in the interfaces package. Success passes the response string to
 * onThridLoginSuccess, and failure calls onThridLoginError with no details.
 */
package com.renrevo.haipa.mine.presenter;

import android.content.Context;

import com.renrevo.haipa.presenter.IUHttpBean;
import com.renrevo.haipa.utils.http.HttpException;
import com.renrevo.haipa.utils.http.HttpRequestCallback;
import com.renrevo.haipa.utils.http.RequestParams;

import okhttp3.Call;

public class ThirdLoginPresenter {
    private IUHttpBean iuHttpBean;
    private IUThirdLoginView iuLoginView;

    public ThirdLoginPresenter(IUThirdLoginView iuLoginView) {
        this.iuLoginView = iuLoginView;
        iuHttpBean = new IUHttpBean();
    }

    public void postHttp(Context context, String url, RequestParams params) {
        iuHttpBean.postHttp(context, url, params, new HttpRequestCallback<String>() {
            @Override
            public void onResponse(String response) {

                iuLoginView.onThridLoginSuccess(response);
            }

            @Override
            public void onFailure(Call call, HttpException e) {
                iuLoginView.onThridLoginError();
            }
        });
    }

    /**
     * Callers outside this class implement this nested interface as
     * ThirdLoginPresenter.IUThirdLoginView.
     */
    public interface IUThirdLoginView {

        void onThridLoginSuccess(String response);

        void onThridLoginError();
    }
}
