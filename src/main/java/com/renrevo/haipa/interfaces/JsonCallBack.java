/*
 * Supplies logging defaults for both outcomes of a typed request. Subclasses override onResponse
 * and usually call super first, which keeps the log line.
 */
package com.renrevo.haipa.interfaces;

import com.renrevo.haipa.utils.LogUtil;
import com.renrevo.haipa.utils.http.HttpException;
import com.renrevo.haipa.utils.http.HttpRequestCallback;

import okhttp3.Call;

/**
 * The usual request callback: the body is parsed into T (the subclass's type argument). The
 * defaults only log; screens handle the codes (200, 101 ...) themselves.
 */
public abstract class JsonCallBack<T> extends HttpRequestCallback<T> {

    @Override
    public void onResponse(T response) {
        LogUtil.i("JsonCallBack", "response " + (response == null ? "null" : response.getClass().getSimpleName()));
    }

    @Override
    public void onFailure(Call call, HttpException e) {
        // A null call or a null exception still logs, with empty text in place of the URL or the
        // message.
        String url = call == null ? "" : String.valueOf(call.request().url());
        LogUtil.e("JsonCallBack", "failure " + url + " " + (e == null ? "" : e.getMessage()));
    }
}
