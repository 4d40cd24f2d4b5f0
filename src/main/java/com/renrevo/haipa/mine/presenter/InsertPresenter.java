/*
 * Submits a comment as RequestParams via a POST on its own IUHttpBean, then calls IUInsertComment
 * with the raw response text or a parameterless error signal. The presenter keeps no state besides
 * the view and the HTTP helper, so one instance can serve several submissions.
 */
package com.renrevo.haipa.mine.presenter;

import android.content.Context;

import com.renrevo.haipa.mine.interfaces.IUInsertComment;
import com.renrevo.haipa.presenter.IUHttpBean;
import com.renrevo.haipa.utils.http.HttpException;
import com.renrevo.haipa.utils.http.HttpRequestCallback;
import com.renrevo.haipa.utils.http.RequestParams;

import okhttp3.Call;

public class InsertPresenter {
    private IUHttpBean iuHttpBean;
    private IUInsertComment iuInsertComment;

    public InsertPresenter(IUInsertComment iuInsertComment) {
        this.iuInsertComment = iuInsertComment;
        iuHttpBean = new IUHttpBean();
    }

    public void postHttp(Context context, String url, RequestParams params) {
        iuHttpBean.postHttp(context, url, params, new HttpRequestCallback<String>() {
            @Override
            public void onResponse(String response) {
                iuInsertComment.onInsertCommentSuccess(response);
            }

            @Override
            public void onFailure(Call call, HttpException e) {
                // The HttpException is not forwarded, so any error text must come from the view.
                iuInsertComment.onInsertCommentError();
            }
        });
    }
}
