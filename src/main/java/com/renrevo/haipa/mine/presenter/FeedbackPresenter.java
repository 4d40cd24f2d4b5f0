/*
 * Posts a RequestParams form through IUHttpBean and reports back to an IUFeedBackView. The
 * response string goes to onFeedBackSuccess as received, and a failure goes to onFeedBackError
 * without details. Nothing is parsed or cached here.
 */
package com.renrevo.haipa.mine.presenter;

import android.content.Context;

import com.renrevo.haipa.mine.interfaces.IUFeedBackView;
import com.renrevo.haipa.presenter.IUHttpBean;
import com.renrevo.haipa.utils.http.HttpException;
import com.renrevo.haipa.utils.http.HttpRequestCallback;
import com.renrevo.haipa.utils.http.RequestParams;

import okhttp3.Call;

public class FeedbackPresenter {
    private IUHttpBean iuHttpBean;
    private IUFeedBackView iuFeedBackView;

    public FeedbackPresenter(IUFeedBackView iuFeedBackView) {
        this.iuFeedBackView = iuFeedBackView;
        iuHttpBean = new IUHttpBean();
    }

    /**
     * Nothing here blocks repeat calls, and each call hands a new callback to iuHttpBean.
     */
    public void postHttp(Context context, String url, RequestParams params) {
        iuHttpBean.postHttp(context, url, params, new HttpRequestCallback<String>() {
            @Override
            public void onResponse(String response) {
                iuFeedBackView.onFeedBackSuccess(response);
            }

            @Override
            public void onFailure(Call call, HttpException e) {
                iuFeedBackView.onFeedBackError();
            }
        });
    }
}
