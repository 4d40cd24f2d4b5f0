/*
 * Issues a GET on its own IUHttpBean and forwards the raw response string to
 * IUVideoAuthView.onVideoAuthSuccess, or calls onVideoAuthError if the request fails. The class
 * holds no state beyond those two references.
 */
package com.renrevo.haipa.mine.presenter;

import android.content.Context;

import com.renrevo.haipa.mine.interfaces.IUVideoAuthView;
import com.renrevo.haipa.presenter.IUHttpBean;
import com.renrevo.haipa.utils.http.HttpException;
import com.renrevo.haipa.utils.http.HttpRequestCallback;

import okhttp3.Call;

public class VideoAuthViewPresenter {
    private IUHttpBean iuHttpBean;
    private IUVideoAuthView iuVideoAuthView;

    public VideoAuthViewPresenter(IUVideoAuthView iuVideoAuthView) {
        this.iuVideoAuthView = iuVideoAuthView;
        iuHttpBean = new IUHttpBean();
    }

    public void getHttp(Context context, String url) {
        iuHttpBean.getHttp(context, url, new HttpRequestCallback<String>() {
            @Override
            public void onResponse(String response) {

                iuVideoAuthView.onVideoAuthSuccess(response);
            }

            @Override
            public void onFailure(Call call, HttpException e) {
                // The Call and HttpException are not passed on, so the view gets only a bare
                // failure signal.
                iuVideoAuthView.onVideoAuthError();
            }
        });
    }
}
