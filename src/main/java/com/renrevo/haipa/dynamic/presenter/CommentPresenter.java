/*
 * Posts comment parameters through the presenter's own IUHttpBean and reports the raw server
 * reply, or a failure, to the IUCommentView given at construction.
 */
package com.renrevo.haipa.dynamic.presenter;

import android.content.Context;

import com.renrevo.haipa.dynamic.interfaces.IUCommentView;
import com.renrevo.haipa.presenter.IUHttpBean;
import com.renrevo.haipa.utils.http.HttpException;
import com.renrevo.haipa.utils.http.HttpRequestCallback;
import com.renrevo.haipa.utils.http.RequestParams;

import okhttp3.Call;

public class CommentPresenter {
    private IUHttpBean iuHttpBean;
    private IUCommentView iuCommentView;


    public CommentPresenter(IUCommentView iuCommentView) {
        this.iuCommentView = iuCommentView;
        iuHttpBean = new IUHttpBean();
    }

    /**
     * Each call registers its own callback. The Call and HttpException are discarded, so
     * onCommentError carries no cause, and the success string reaches the view unparsed.
     */
    public void postHttp(Context context, String url, RequestParams requestParams){
        iuHttpBean.postHttp(context,url,requestParams, new HttpRequestCallback<String>() {
            @Override
            public void onResponse(String result) {
                iuCommentView.onCommentSuccess(result);
            }

            @Override
            public void onFailure(Call call, HttpException e) {
                iuCommentView.onCommentError();
            }
        });
    }
}
