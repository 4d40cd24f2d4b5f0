/*
 * Sends a JSONObject through IUHttpBean.putRSAHttp and relays the outcome to an IUVideoView. The
 * response string is passed on as received, or onVideoError is called on failure.
 */
package com.renrevo.haipa.mine.presenter;

import android.content.Context;

import com.renrevo.haipa.mine.interfaces.IUVideoView;
import com.renrevo.haipa.presenter.IUHttpBean;
import com.renrevo.haipa.utils.http.HttpException;
import com.renrevo.haipa.utils.http.HttpRequestCallback;

import okhttp3.Call;

import org.json.JSONObject;

public class VideoPresenter {
    private IUHttpBean iuHttpBean;
    private IUVideoView iuVideoView;

    public VideoPresenter(IUVideoView iuVideoView) {
        this.iuVideoView = iuVideoView;
        iuHttpBean = new IUHttpBean();
    }

    /**
     * Takes params before url, the reverse of the order in which it passes them to putRSAHttp.
     * Because the two types differ, swapped arguments fail to compile rather than mix up.
     */
    public void putHttp(Context context, JSONObject params, String url) {
        iuHttpBean.putRSAHttp(context, url, params, new HttpRequestCallback<String>() {
            @Override
            public void onResponse(String response) {

                iuVideoView.onVideoSuccess(response);
            }

            @Override
            public void onFailure(Call call, HttpException e) {
                iuVideoView.onVideoError();
            }
        });
    }
}
