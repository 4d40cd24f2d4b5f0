/*
 * Drives publishing a dynamic for an IUReleaseDynamicView through two independent operations on
 * one IUHttpBean: postHttp sends the form parameters, and postFile uploads a file under a key.
 * Each operation reports to its own pair of view callbacks. Nothing here orders the two, so a
 * caller that needs the upload result before publishing must wait for onFileSuccess itself.
 */
package com.renrevo.haipa.dynamic.presenter;

import android.content.Context;
import android.util.Log;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.renrevo.haipa.dynamic.interfaces.IUReleaseDynamicView;
import com.renrevo.haipa.presenter.IUHttpBean;
import com.renrevo.haipa.utils.http.HttpException;
import com.renrevo.haipa.utils.http.HttpRequestCallback;
import com.renrevo.haipa.utils.http.RequestParams;

import java.io.File;

import okhttp3.Call;

import org.json.JSONObject;

public class ReleaseDynamicPresenter {
    private IUHttpBean iuHttpBean;
    private IUReleaseDynamicView iuReleaseDynamicView;


    public ReleaseDynamicPresenter(IUReleaseDynamicView iuReleaseDynamicView) {
        this.iuReleaseDynamicView = iuReleaseDynamicView;
        iuHttpBean = new IUHttpBean();
    }

    public void postHttp(Context context,String url,RequestParams requestParams){
        iuHttpBean.postHttp(context,url,requestParams, new HttpRequestCallback<String>() {
            @Override
            public void onResponse(String result) {
                iuReleaseDynamicView.onReleaseDynamicSuccess(result);
            }

            @Override
            public void onFailure(Call call, HttpException e) {
                iuReleaseDynamicView.onReleaseDynamicError();
            }
        });
    }

    /**
     * Success depends only on responseInfo.isOK(). On success the view receives the response JSON
     * serialized back to a string, otherwise onFileError with no detail.
     */
    public void postFile(File file, String key){
        iuHttpBean.postFileHttp(file, key, new UpCompletionHandler() {
            @Override
            public void complete(String s, ResponseInfo responseInfo, JSONObject jsonObject) {
                // Logs the key, response info and JSON body at error level on every completion,
                // successful or not.
                Log.e("qiniu",s+",\r\n "+responseInfo+",\r\n "+jsonObject);
                if(responseInfo.isOK())
                    iuReleaseDynamicView.onFileSuccess(jsonObject.toString());
                else
                    iuReleaseDynamicView.onFileError();
            }
        });
    }
}
