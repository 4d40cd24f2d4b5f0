/*
 * Thin layer that hands each request to the shared HttpRequestUtil singleton: plain POST, RSA PUT
 * and POST with a JSON body, and GET. POST and GET each come in a Context form and a url-plus-tag
 * form. Results come back only through the HttpRequestCallback passed in.
 */
package com.renrevo.haipa.presenter;

import android.content.Context;

import com.renrevo.haipa.utils.http.HttpRequestCallback;
import com.renrevo.haipa.utils.http.HttpRequestUtil;
import com.renrevo.haipa.utils.http.RequestParams;

import org.json.JSONObject;

public class BaseModel {

    protected void sendPostRequest(Context context,String url
            , RequestParams params, HttpRequestCallback httpRequestCallback) {
        // A null params is passed on as null; otherwise toParams converts it to the form the
        // utility takes.
        HttpRequestUtil.getInstance().postRequest(context, url, params == null ? null : params.toParams()
                , httpRequestCallback);
    }

    protected void sendPutRSARequest(Context context, String url, JSONObject jsonObject, HttpRequestCallback httpRequestCallback) {
        HttpRequestUtil.getInstance().putRSARequest(context, url, jsonObject, httpRequestCallback);
    }
    protected void sendPostRSARequest(Context context, String url, JSONObject jsonObject, HttpRequestCallback httpRequestCallback) {
        HttpRequestUtil.getInstance().postRSARequest(context, url, jsonObject, httpRequestCallback);
    }

    /**
     * Same as the Context overload, but it passes an arbitrary tag object to the utility instead
     * of a Context.
     */
    protected void sendPostRequest(String url,Object tag,
                                  RequestParams params,HttpRequestCallback httpRequestCallback) {
        // Same null handling for params as the Context overload.
        HttpRequestUtil.getInstance().postRequest(url,tag,params == null ? null : params.toParams()
                ,httpRequestCallback);
    }

    protected void sendGetRequest(Context context, String url,
                                  HttpRequestCallback httpRequestCallback){
        HttpRequestUtil.getInstance().getRequest(context, url, httpRequestCallback);

    }

    protected void sendGetRequest(String url,Object tag,HttpRequestCallback httpRequestCallback){
        HttpRequestUtil.getInstance().getRequest(url,tag,httpRequestCallback);
    }



}
