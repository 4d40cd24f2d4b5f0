/*
 * Collects form fields into a FormBody.Builder through put and builds the body with toParams;
 * separately, puts uploads one file as a multipart POST on a client of its own.
 */
package com.renrevo.haipa.utils.http;

import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class RequestParams {
    private FormBody.Builder builder=new FormBody.Builder();
    private RequestBody body;
    public void put(String key,String parmer){
        builder.add(key, parmer);
    }

    public void puts(String url,File file){
         body = RequestBody.create(MediaType.parse(""),file);
        // The file goes in a form part named "image" with the fixed file name "test.jpg", whatever
        // the file's real name is.
        MultipartBody multipartBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                    .addFormDataPart("image","test.jpg",body)
                    .build();



        Request request = new Request.Builder()
                .url(url)
                .post(multipartBody)
                .build();

        // A new client for each upload, with connect and write timeouts of 1000 and 1150 seconds;
        // HttpRequestUtil's cookie jar and cache play no part.
        OkHttpClient httpClient =  new OkHttpClient.Builder()
                .connectTimeout(1000, TimeUnit.SECONDS)
                .writeTimeout(1150,TimeUnit.SECONDS)
                .build();



        // The outcome is only logged; nothing is passed back to the caller.
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("haha","失败"+e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Log.e("haha","chenggg");
            }
        });

    }
    /**
     * Each call builds a new FormBody from all fields added so far.
     */
    public FormBody toParams(){
        return builder.build();
    }
}
