/*
 * Runs a GET through its own IUHttpBean and relays the result to an IUWithDrawView, sending the
 * raw response string on success or a bare error call on failure.
 */
package com.renrevo.haipa.mine.presenter;

import android.content.Context;

import com.renrevo.haipa.mine.interfaces.IUWithDrawView;
import com.renrevo.haipa.presenter.IUHttpBean;
import com.renrevo.haipa.utils.http.HttpException;
import com.renrevo.haipa.utils.http.HttpRequestCallback;

import okhttp3.Call;

public class WithDrawPresenter {

    private IUHttpBean iuHttpBean;
    private IUWithDrawView iuWithDrawView;


    public WithDrawPresenter(IUWithDrawView iuWithDrawView) {
        this.iuWithDrawView = iuWithDrawView;
        iuHttpBean = new IUHttpBean();
    }

    /**
     * This GET reports to a method named onWithDrawSuccess, the same name
     * BindingPresenter.postWDpostHttp reports to after an RSA POST. Here the method belongs to the
     * separate IUWithDrawView interface.
     */
    public void getHttp(Context context, String url) {
        iuHttpBean.getHttp(context, url, new HttpRequestCallback<String>() {
            @Override
            public void onResponse(String response) {
                iuWithDrawView.onWithDrawSuccess(response);
            }

            @Override
            public void onFailure(Call call, HttpException e) {
                iuWithDrawView.onWithDrawError();
            }
        });
    }

}
