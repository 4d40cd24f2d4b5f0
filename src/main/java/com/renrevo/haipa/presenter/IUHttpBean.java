/*
 * Public entry point for HTTP requests and Qiniu cloud uploads. The HTTP methods forward unchanged
 * to BaseModel. Each upload builds a new UploadManager with automatic zone selection, then stores
 * the file, or the file at a path, under a key from nextUploadKey. The result goes to the given
 * UpCompletionHandler. The key counter is static, so all instances and threads share it.
 */
package com.renrevo.haipa.presenter;

import android.content.Context;

import com.qiniu.android.common.AutoZone;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.renrevo.haipa.utils.http.HttpRequestCallback;
import com.renrevo.haipa.utils.http.RequestParams;

import java.io.File;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONObject;

/**
 * ModelUtils
 */

public class IUHttpBean extends BaseModel {

    //一般post网络请求
    public void postHttp(Context context, String url,
                         RequestParams params, HttpRequestCallback httpRequestCallback){
        sendPostRequest(context,url,params,httpRequestCallback);
    }

    //RSA加密一般PUT post请求
    public void putRSAHttp(Context context, String url,
                           JSONObject jsonObject, HttpRequestCallback httpRequestCallback){
        sendPutRSARequest(context, url, jsonObject, httpRequestCallback);
    }

    //RSA加密一般 post 网络请求
    public void postRSAHttp(Context context, String url,
                           JSONObject jsonObject, HttpRequestCallback httpRequestCallback){
        sendPostRSARequest(context, url, jsonObject, httpRequestCallback);
    }


    //一般get网络请求

    public void getHttp(Context context, String url,
                        HttpRequestCallback httpRequestCallback){
        sendGetRequest(context,url,httpRequestCallback);
    }

    public void getHttp(String url,Object tag,HttpRequestCallback httpRequestCallback){
        sendGetRequest(url,tag,httpRequestCallback);
    }

    public void postHttp(String url, Object tag,RequestParams params, HttpRequestCallback httpRequestCallback){
        sendPostRequest(url,tag,params,httpRequestCallback);
    }


    /**
     * Uploads a File object with the given upload token.
     */
    public void postFileHttp(File file, String token, UpCompletionHandler upCompletionHandler){
        sendPostFileRequest(file, token, upCompletionHandler);
    }

    /**
     * Uploads the file at the given path string with the given upload token.
     */
    public void postFileStrHttp(String strFileAddress, String token, UpCompletionHandler upCompletionHandler){
        sendPostStringRequest(strFileAddress, token, upCompletionHandler);
    }

    /**
     * Last upload key handed out, as milliseconds; starts at 0 and only grows.
     */
    private static final AtomicLong LAST_UPLOAD_KEY = new AtomicLong();

    /**
     * Returns a key that strictly increases across all callers, even when calls land in the same
     * millisecond.
     */
    private static String nextUploadKey() {
        while (true) {
            long last = LAST_UPLOAD_KEY.get();
            // Example: if the clock reads 1000 and the last key was 1000, next is 1001; if the
            // clock reads 1005 and the last key was 1001, next is 1005.
            long next = Math.max(System.currentTimeMillis(), last + 1);
            // When another thread changed the counter since the read, the swap fails and the loop
            // runs again with the new value, so two racing uploads never get the same key.
            if (LAST_UPLOAD_KEY.compareAndSet(last, next)) {
                return next + "";
            }
        }
    }

    //发送图片
    private void sendPostFileRequest(File file, String token,UpCompletionHandler upCompletionHandler){
        // A new configuration and manager on each call; AutoZone lets the SDK choose the storage
        // region from the token.
        Configuration config = new Configuration.Builder()
                .zone(AutoZone.autoZone)
                .build();
// new一个uploadManager实例
        UploadManager uploadManager = new UploadManager(config);
        // The key is the current time in milliseconds, moved forward when needed so that each
        // upload gets its own key.
        uploadManager.put(file, nextUploadKey(), token, upCompletionHandler,
                null);
    }
    //发送图片
    private void sendPostStringRequest(String strFileAddress, String token,UpCompletionHandler upCompletionHandler){
        // Same setup as sendPostFileRequest, but it uses the put overload that takes a file path
        // string.
        Configuration config = new Configuration.Builder()
                .zone(AutoZone.autoZone)
                .build();
// new一个uploadManager实例
        UploadManager uploadManager = new UploadManager(config);
        // Same time-based key as the file upload, unique per upload.
        uploadManager.put(strFileAddress, nextUploadKey(), token, upCompletionHandler,
                null);
    }
}
