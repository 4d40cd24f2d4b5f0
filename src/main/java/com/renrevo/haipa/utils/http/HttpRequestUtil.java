/*
 * Wraps one OkHttp client to send GET, POST, PUT and DELETE calls asynchronously, attaching a
 * session cookie and sometimes a token header, and delivers results on the Android main thread.
 * Each request method builds a Request with a tag chosen by the caller, then enqueues it with a
 * Callback from getCallback, which calls onStart first. Responses arriving on OkHttp's background
 * thread are packed into an HttpResult and posted to the main Looper as an HttpHandler. That
 * handler runs the optional interceptor, then parses the body with Gson into the callback's
 * declared type. Login responses refresh the token in UserCofig, any 200 response stores its
 * cookie in preferences, and tags let cancelTag stop matching calls.
 */
package com.renrevo.haipa.utils.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.renrevo.haipa.apis.UserCofig;
import com.renrevo.haipa.interfaces.InterCepterCallBack;
import com.renrevo.haipa.utils.LogUtil;
import com.renrevo.haipa.utils.PreferenceKeyUtils;
import com.renrevo.haipa.utils.PreferenceUtils;
import com.renrevo.haipa.utils.RSAUtils;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class HttpRequestUtil {
    private static final String TAG = "HttpRequestUtil";

    /**
     * Created lazily by getInstance; the constructor is public, so other instances can also exist.
     */
    private static HttpRequestUtil instance;
    /**
     * Static, so every construction reassigns it and all instances then share the most recently
     * built client.
     */
    private static OkHttpClient okHttpClient;
    /**
     * Per-instance cookie store keyed by host name; each response's cookie list replaces the
     * earlier list for that host instead of merging with it.
     */
    final HashMap<String, List<Cookie>> cookieStore = new HashMap<>();
    CacheControl cacheControl = new CacheControl.Builder().maxStale(5,TimeUnit.SECONDS).build();
    /**
     * Bound to the main Looper so that all callback methods run on the UI thread.
     */
    private Handler httpHandler;
    private Gson gson;
    /**
     * Optional hook set by addInterCopterCallback; it sees every successful response body before
     * the request's own callback does.
     */
    private InterCepterCallBack interCepterCallBack;

    /**
     * Creates the instance on the first call; the method is synchronized, so concurrent first
     * calls still produce one instance.
     */
    public static synchronized HttpRequestUtil getInstance() {
        if (instance == null) {
            synchronized (HttpRequestUtil.class) {
                instance = new HttpRequestUtil();
            }
        }
        return instance;
    }

    public HttpRequestUtil() {
        okHttpClient = new OkHttpClient();
        // The built client replaces the default one. Its cookie jar returns the cookies stored for
        // the request's host, or an empty list when none exist. Responses are cached in a
        // directory of 10 * 1024 * 1024 bytes under the JVM temp dir.
        okHttpClient = new OkHttpClient.Builder()

                .cookieJar(new CookieJar() {
                    @Override
                    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
                        cookieStore.put(url.host(), cookies);
                    }

                    @Override
                    public List<Cookie> loadForRequest(HttpUrl url) {
                        List<Cookie> cookies = cookieStore.get(url.host());
                        return cookies != null ? cookies : new ArrayList<Cookie>();
                    }
                })
                .cache(new Cache(new File(System.getProperty("java.io.tmpdir"), "okhttpcache"), 10 * 1024 * 1024))
                .build();

        httpHandler = new Handler(Looper.getMainLooper());


        gson = new Gson();
    }

    /**
     * Sends a GET tagged with the context's class name; the Cookie header carries the UserCofig
     * token, or an empty value when there is none.
     */
    public void getRequest(Context context, String url, HttpRequestCallback callback) {
        String cookie = UserCofig.getToken();
        if (cookie!=null){
            Request request = new Request.Builder()
                    .tag(getTagByContext(context))
                    .url(url)
                    .addHeader("Cookie",cookie)
                    .get()
                    .build();
            okHttpClient.cache();
            okHttpClient.newCall(request).enqueue(getCallback(callback));

        }else {
            Request request = new Request.Builder()
                    .tag(getTagByContext(context))
                    .url(url)
                    .addHeader("Cookie","")
                    .get()
                    .build();
            okHttpClient.cache();
            okHttpClient.newCall(request).enqueue(getCallback(callback));
        }

    }

    /**
     * GET tagged with any object, for callers that cancel by their own tag.
     */
    public void getRequest(String url,Object obj, HttpRequestCallback callback) {
        String cookie = UserCofig.getToken();
        if (cookie!=null){
            Request request = new Request.Builder()
                    .tag(obj)
                    .url(url)
                    .addHeader("Cookie",cookie)
                    .get()
                    .build();
            okHttpClient.cache();
            okHttpClient.newCall(request).enqueue(getCallback(callback));

        }else {
            Request request = new Request.Builder()
                    .tag(obj)
                    .url(url)
                    .addHeader("Cookie",cookie)
                    .get()
                    .build();
            okHttpClient.cache();
            okHttpClient.newCall(request).enqueue(getCallback(callback));
        }

    }
    /**
     * Builds a query string from params and sends it with both a Cookie header and a token header
     * derived from the stored token.
     */
    public void getRequest(String url,HashMap<String,Object> params,Object obj,HttpRequestCallback callback) {
        String cookie=UserCofig.getToken();
        String spellParam = "";
        if (params != null) {
            // Parameters follow HashMap iteration order and values are appended by string
            // concatenation as given; for {a=1, b=2} the loop yields "&a=1&b=2".
            for (String s : params.keySet()) {
                spellParam += "&" + s + "=" + params.get(s);
            }
            // Drops the leading '&' and prefixes '?', turning "&a=1&b=2" into "?a=1&b=2"; an empty
            // map leaves spellParam empty, so the URL is unchanged.
            if (!TextUtils.isEmpty(spellParam)) {
                spellParam="?" + spellParam.substring(1);
            }
        }

        if (cookie!=null){
            // The token is everything after the first '=', so "SESSION=abc" gives "abc"; with no
            // '=', indexOf returns -1, the start becomes 0 and the whole string is used.
            String token=cookie.substring(cookie.indexOf("=")+1,cookie.length());
            Request request = new Request.Builder()
                    .tag(obj)
                    .url(url+spellParam)
                    .get()
                    .addHeader("Cookie",cookie)
                    .addHeader("token",token)
                    .build();
            LogUtil.e("header",request.headers().names().toString());
            okHttpClient.cache();
            okHttpClient.newCall(request).enqueue(getCallback(callback));

        }else {
            String token="";
            Request request = new Request.Builder()
                    .tag(obj)
                    .url(url+spellParam)
                    .get()
                    .addHeader("Cookie","")
                    .addHeader("token",token)
                    .build();
            okHttpClient.cache();
            okHttpClient.newCall(request).enqueue(getCallback(callback));
        }

    }

    /**
     * A missing token becomes an empty string, so both headers are always present.
     */
    public void postRequest(String url,Object obj,@Nullable FormBody formBody,HttpRequestCallback callback){

        String cookie=UserCofig.getToken() != null ? UserCofig.getToken() : "";
        String token = "";
        if (!TextUtils.isEmpty(cookie)){
            token=cookie.substring(cookie.indexOf("=")+1,cookie.length());
        }
        // Without a form body this request keeps OkHttp's default method, GET; only a non-null
        // formBody turns it into a POST.
        Request request = new Request.Builder()
                .tag(obj)
                .url(url)
                .addHeader("Cookie",cookie)
                .addHeader("token",token)
                .build();

        if (formBody != null) {
            request = new Request.Builder()
                    .url(url)
                    .tag(obj)
                    .addHeader("Cookie",cookie)
                    .addHeader("token",token)
                    .post(formBody)
                    .build();
        }
        okHttpClient.cache();
        okHttpClient.newCall(request).enqueue(getCallback(callback));
    }

    /**
     * DELETE with an optional form body; the Cookie header is the raw UserCofig token.
     */
    public void delRequest(String url,Object obj,@Nullable FormBody formBody,HttpRequestCallback callback){

        String cookie=UserCofig.getToken();

        if(formBody!=null){

            Request request = new Request.Builder()
                    .url(url)
                    .tag(obj)
                    .addHeader("Cookie",cookie)
                    .delete(formBody)
                    .build();
            okHttpClient.cache();
            okHttpClient.newCall(request).enqueue(getCallback(callback));
        }else{
            Request request = new Request.Builder()
                    .tag(obj)
                    .url(url)
                    .addHeader("Cookie",cookie)
                    .delete()
                    .build();
            okHttpClient.cache();
            okHttpClient.newCall(request).enqueue(getCallback(callback));
        }

    }
    /**
     * Same as delRequest but accepts any RequestBody, such as JSON, and logs its content type.
     */
    public void delRequest2(String url,Object tag ,@Nullable okhttp3.RequestBody body, HttpRequestCallback callback){
        String cookie = UserCofig.getToken();
        Request request;
        if (body != null) {

            request = new Request.Builder()
                    .url(url)
                    .tag(tag)
                    .addHeader("Cookie",cookie)
                    .delete(body)
                    .build();
        }
        else {
            request = new Request.Builder()
                    .tag(tag)
                    .url(url)
                    .addHeader("Cookie",cookie)
                    .delete()
                    .build();

        }
        if (body != null) {
            Log.e("contentType",String.valueOf(body.contentType()));
        }
        okHttpClient.cache();
        okHttpClient.newCall(request).enqueue(getCallback(callback));
    }
    /**
     * Sends a PUT only when body is non-null; otherwise the request stays a GET.
     */
    public void putRequest(String url, Object tag, @Nullable FormBody body, HttpRequestCallback callback) {
        String cookie = UserCofig.getToken();

        Request request = new Request.Builder()
                .tag(tag)
                .url(url)
                .addHeader("Cookie",cookie)
                .build();

        if (body != null) {
            request = new Request.Builder()
                    .url(url)
                    .tag(tag)
                    .addHeader("Cookie",cookie)
                    .put(body)
                    .build();
        }
        okHttpClient.cache();

        okHttpClient.newCall(request).enqueue(getCallback(callback));
    }

    /**
     * Wraps param as an application/json body for a DELETE.
     */
    public void delBody(String url, Object tag, @Nullable String param, HttpRequestCallback callback) {
        String cookie = UserCofig.getToken();
        okhttp3.RequestBody body = okhttp3.RequestBody.create(MediaType.parse("application/json"), param);

        Request request = new Request.Builder()
                .tag(tag)
                .url(url)
                .delete(body)
                .addHeader("Cookie",cookie)
                .build();

        okHttpClient.cache();

        okHttpClient.newCall(request).enqueue(getCallback(callback));
    }

    /**
     * Counterpart of the tag-based postRequest, tagged by context and sending only the Cookie
     * header; without a form body it is a GET.
     */
    public void postRequest(Context context, String url, @Nullable FormBody formBody, HttpRequestCallback callback) {
        String cookie=UserCofig.getToken();
        Request request = new Request.Builder()
                .tag(getTagByContext(context))
                .url(url).addHeader("Cookie",cookie)
                .build();

        if (formBody != null) {
            request = new Request.Builder()
                    .tag(getTagByContext(context))
                    .url(url)
                    .addHeader("Cookie",cookie)
                    .post(formBody)
                    .build();
        }
        okHttpClient.cache();
        okHttpClient.newCall(request).enqueue(getCallback(callback));
    }



    /**
     * Encrypts the JSON with RSAUtils and the public key, then sends the ciphertext string as an
     * application/octet-stream PUT body.
     */
    public void putRSARequest(Context context, String url, @Nullable JSONObject formBody, HttpRequestCallback callback) {
        MediaType MEDIA_TYPE_MARKDOWN = MediaType.parse("application/octet-stream");
        String jsonparam = RSAUtils.encrypt(formBody.toString(), RSAUtils.RSA_PUBLICKEY);
        // Unlike the token-based methods, this reads the cookie that getCallback saves in
        // preferences on each 200 response, defaulting to "".
        String cookie = PreferenceUtils.getInstance().getSettingStr(PreferenceKeyUtils.COOKIE, "");
        okhttp3.RequestBody requestBody = okhttp3.RequestBody.create(MEDIA_TYPE_MARKDOWN, jsonparam);

        Request request = new Request.Builder()
                .tag(getTagByContext(context))
                .url(url)
                .put(requestBody)
                .addHeader("Cookie",cookie)
                .build();

        okHttpClient.cache();

        okHttpClient.newCall(request).enqueue(getCallback(callback));

    }

    /**
     * Same encrypted PUT, but built from a ready JSON string and with a tag supplied by the
     * caller.
     */
    public void putRSARequest(String url,Object tag,@Nullable String jsonparam, HttpRequestCallback callback) {
        MediaType MEDIA_TYPE_MARKDOWN = MediaType.parse("application/octet-stream");
        //加密后的jsonparam
        String encrypt = RSAUtils.encrypt(jsonparam, RSAUtils.RSA_PUBLICKEY);
        String cookie = PreferenceUtils.getInstance().getSettingStr(PreferenceKeyUtils.COOKIE, "");
        okhttp3.RequestBody requestBody = okhttp3.RequestBody.create(MEDIA_TYPE_MARKDOWN, encrypt);

        Request request = new Request.Builder()
                .tag(tag)
                .url(url)
                .put(requestBody)
                .addHeader("Cookie",cookie)
                .build();

        okHttpClient.cache();

        okHttpClient.newCall(request).enqueue(getCallback(callback));

    }
    /**
     * Encrypted DELETE, taking the cookie from preferences like the PUT variants.
     */
    public void delRSARequest(String url,Object tag,@Nullable String jsonparam, HttpRequestCallback callback) {
        MediaType MEDIA_TYPE_MARKDOWN = MediaType.parse("application/octet-stream");
        //加密后的jsonparam
        String encrypt = RSAUtils.encrypt(jsonparam, RSAUtils.RSA_PUBLICKEY);
        String cookie = PreferenceUtils.getInstance().getSettingStr(PreferenceKeyUtils.COOKIE, "");
        okhttp3.RequestBody requestBody = okhttp3.RequestBody.create(MEDIA_TYPE_MARKDOWN, encrypt);

        Request request = new Request.Builder()
                .tag(tag)
                .url(url)
                .delete(requestBody)
                .addHeader("Cookie",cookie)
                .build();

        okHttpClient.cache();

        okHttpClient.newCall(request).enqueue(getCallback(callback));

    }

    /**
     * Encrypted POST; unlike the PUT and DELETE variants, it takes the cookie from UserCofig.
     */
    public void postRSARequest(Context context, String url, @Nullable JSONObject jsonObject, HttpRequestCallback callback) {
        MediaType MEDIA_TYPE_MARKDOWN = MediaType.parse("application/octet-stream");
        //加密后的jsonparam
        String encrypt = RSAUtils.encrypt(jsonObject.toString(), RSAUtils.RSA_PUBLICKEY);
        String cookie = UserCofig.getToken();
        okhttp3.RequestBody requestBody = okhttp3.RequestBody.create(MEDIA_TYPE_MARKDOWN, encrypt);

        Request request = new Request.Builder()
                .tag(getTagByContext(context))
                .url(url)
                .post(requestBody)
                .addHeader("Cookie",cookie)
                .build();

        okHttpClient.cache();

        okHttpClient.newCall(request).enqueue(getCallback(callback));

    }

    /**
     * Encrypted POST from a JSON string with a tag supplied by the caller; the ciphertext is
     * logged before sending.
     */
    public void postRSARequestJsonStr(String url,Object tag,@Nullable String jsonparam, HttpRequestCallback callback) {
        MediaType MEDIA_TYPE_MARKDOWN = MediaType.parse("application/octet-stream");
        //加密后的jsonparam
        String encrypt = RSAUtils.encrypt(jsonparam, RSAUtils.RSA_PUBLICKEY);
        Log.e("encrypt--",encrypt);
        String cookie = UserCofig.getToken();
        okhttp3.RequestBody requestBody = okhttp3.RequestBody.create(MEDIA_TYPE_MARKDOWN, encrypt);

        Request request = new Request.Builder()
                .tag(tag)
                .url(url)
                .post(requestBody)
                .addHeader("Cookie",cookie)
                .build();

        okHttpClient.cache();

        okHttpClient.newCall(request).enqueue(getCallback(callback));

    }

    /**
     * With the class name as tag, every request from one screen shares a tag, so cancelTag with
     * that name cancels them together; a null context gives a null tag.
     */
    private String getTagByContext(Context context) {
        return context != null ? context.getClass().getName() : null;
    }

    /**
     * Runs while the enqueue argument is evaluated, so onStart fires on the caller's thread before
     * the call is queued.
     */
    private Callback getCallback(final HttpRequestCallback callback) {
        if (callback != null) {
            callback.onStart();
        }
        return new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (callback != null) {
                    HttpResult httpResult=new HttpResult(HttpHandler.HTTP_FAILURE);
                    httpResult.callback=callback;
                    httpResult.exception=new HttpException(e);
                    httpResult.call=call;
                    httpHandler.post(new HttpHandler(httpResult));
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Log.e("header--"+call.request().tag(), call.request().toString());
                Log.e("headers",response.headers().names().toString());
                Object tag = call.request().tag();
                // Only requests tagged "login" or "loginByOpenid" refresh the session token. The
                // token is the Set-Cookie value up to its first ';', or the whole value if it has
                // no ';'.
                if (tag.equals("login") || tag.equals("loginByOpenid")){
                    String setCookie = response.header("Set-Cookie");
                    if (setCookie!=null&&!TextUtils.isEmpty(""+setCookie)){
                        String tokens=setCookie.indexOf(";")>=0 ? setCookie.substring(0,setCookie.indexOf(";")) : setCookie;
                        UserCofig.setToken(""+tokens);
                    }

                }
                if (callback != null) {
                    // Only status 200 counts as success; any other code, including other 2xx
                    // codes, takes the failure path carrying that code.
                    if (response.code() == 200) {
                        HttpResult httpResult=new HttpResult(HttpHandler.HTTP_SUCCESS);
                        httpResult.callback=callback;
                        // header() returns the last Set-Cookie value when several are present; its
                        // name=value part is stored under the COOKIE preference that the RSA PUT
                        // and DELETE methods read.
                        String cookie = response.header("Set-Cookie");

                        if (cookie!=null){
                            cookie=cookie.indexOf(";")>=0 ? cookie.substring(0,cookie.indexOf(";")) : cookie;
                            PreferenceUtils.getInstance().SetSettingString(PreferenceKeyUtils.COOKIE,cookie);

                        }
                        // The body is read fully here on the background thread, because it can be
                        // consumed only once and a blocking read must stay off the main thread.
                        httpResult.response=response.body().string();
                        Log.e("success--"+call.request().tag(),httpResult.response);
                        httpResult.call=call;
                        httpHandler.post(new HttpHandler(httpResult));

                    } else {
                        HttpResult httpResult=new HttpResult(HttpHandler.HTTP_FAILURE);
                        httpResult.callback=callback;
                        httpResult.call=call;
                        httpResult.exception=new HttpException(response.code());
                        httpHandler.post(new HttpHandler(httpResult));
                    }
                }

            }
        };

    }

    /**
     * Carries one outcome from OkHttp's thread to the main thread; what is HTTP_SUCCESS or
     * HTTP_FAILURE, and response or exception is filled to match.
     */
    class HttpResult {
        private HttpRequestCallback callback;
        private HttpException exception;
        private Message msg = new Message();
        private int what;
        private String response;
        private Call call;

        public HttpResult(int what) {
           this.what=what;
        }

        /**
         * Fills the Message held by this result, so repeated calls return the same Message object.
         */
        public Message getMessage(){
            msg.what=what;
            msg.obj=this;
            return msg;
        }
    }

    /**
     * Posted to the main-thread handler; callback is never null here, because getCallback posts
     * only when a callback exists.
     */
    class HttpHandler implements Runnable {
        private HttpResult httpResult;
        public static final int HTTP_SUCCESS = 1;
        public static final int HTTP_FAILURE =  2;


        public HttpHandler(HttpResult httpResult) {
            this.httpResult=httpResult;
        }

        @Override
        public void run(){
            if (httpResult.what == HTTP_SUCCESS) {

                if (interCepterCallBack != null) {
                    interCepterCallBack.onSuccess(httpResult.response);
                }

                // A callback whose type is String gets the raw body; any other type is parsed with
                // Gson.
                if (httpResult.callback.type == String.class) {
                    httpResult.callback.onResponse(httpResult.response);
                } else {
                    try {
                        Object o = gson.fromJson(httpResult.response, (Type) httpResult.callback.type);
                        httpResult.callback.onResponse(o);
                    }catch (Exception e){
                        Log.e(TAG, httpResult.response );
                        // A body that Gson cannot map onto the type is reported as a failure with
                        // EXCEPTION_DATA instead of a success.
                        httpResult.callback.onFailure(httpResult.call, new HttpException(HttpException.EXCEPTION_DATA));
                    }


                }
            } else {
                Log.e("neturl-exception",httpResult.exception.getMessage());
                httpResult.callback.onFailure(httpResult.call, httpResult.exception);
            }
        }

    }

    /**
     * Cancels both queued and running calls whose tag equals the given one; a null tag does
     * nothing.
     */
    public void cancelTag(Object tag) {
        if (tag == null) {
            return;
        }
        for (Call call : okHttpClient.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }

        for (Call call : okHttpClient.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }

    /**
     * Same cancellation against any client passed in; a null client or tag does nothing.
     */
    public static void cancelTag(OkHttpClient okHttpClient, Object tag) {
        if (okHttpClient == null || tag == null) {
            return;
        }
        for (Call call : okHttpClient.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }

        for (Call call : okHttpClient.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }

    /**
     * Cancels every queued and running call on the shared client, whatever its tag.
     */
    public void cancelAll() {
        for (Call call : okHttpClient.dispatcher().queuedCalls()) {
            call.cancel();
        }

        for (Call call : okHttpClient.dispatcher().runningCalls()) {
            call.cancel();
        }
    }

    public static void cancelAll(OkHttpClient okHttpClient) {
        if (okHttpClient == null) {
            return;
        }
        for (Call call : okHttpClient.dispatcher().queuedCalls()) {
            call.cancel();
        }

        for (Call call : okHttpClient.dispatcher().runningCalls()) {
            call.cancel();
        }
    }

    /**
     * Holds one interceptor; a later call replaces the earlier one, and returning this allows
     * chaining after getInstance().
     */
    public HttpRequestUtil addInterCopterCallback(InterCepterCallBack interCopterCallback) {
        this.interCepterCallBack = interCopterCallback;
        return this;
    }
}
