/*
 * Connects an IUQiNiuYunTokenView to two network steps. postToken fetches an upload token with a
 * GET. postFile uploads a file to Qiniu with a token string the caller supplies. Each outcome goes
 * back to the view as success with the response text or as an error with no details. The view and
 * a single IUHttpBean are held for the presenter's lifetime.
 */
package com.renrevo.haipa.presenter;

import android.content.Context;
import android.util.Log;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.renrevo.haipa.interfaces.IUQiNiuYunTokenView;
import com.renrevo.haipa.utils.http.HttpException;
import com.renrevo.haipa.utils.http.HttpRequestCallback;

import java.io.File;

import okhttp3.Call;

import org.json.JSONObject;

public class QiNiuYunTokenPresenter {
    private IUHttpBean iuHttpBean;
    private IUQiNiuYunTokenView qiNiuYunTokenView;

    public QiNiuYunTokenPresenter(IUQiNiuYunTokenView qiNiuYunTokenView) {
        this.qiNiuYunTokenView = qiNiuYunTokenView;
        iuHttpBean = new IUHttpBean();
    }


    public void postToken(Context context, String httpUrl) {

        iuHttpBean.getHttp(context, httpUrl, new HttpRequestCallback<String>() {
            @Override
            public void onResponse(String s) {
                // The raw response string is handed to the view unparsed.
                qiNiuYunTokenView.onQiNiuYunTokenSuccess(s);
            }

            @Override
            public void onFailure(Call call, HttpException e) {
                qiNiuYunTokenView.onQiNiuYunTokenError();
            }
        });

    }

    //七牛图片上传
    public void postFile(File file, String strTocken) {
        iuHttpBean.postFileHttp(file, strTocken, new UpCompletionHandler() {

            @Override
            public void complete(String key, ResponseInfo info, JSONObject resqObject) {
                // Logs the key, the response info and the response body for each finished upload.
                Log.e("qiniu", key + ",\r\n " + info + ",\r\n " + resqObject);
                // A response the SDK reports as OK sends the response JSON as text; any other
                // status sends only the error callback.
                if (info.isOK()) {
                    qiNiuYunTokenView.onQiNiuYunFileSuccess(resqObject.toString());

                } else {
                    qiNiuYunTokenView.onQiNiuYunFileError();
                }
            }

        });
    }
}
