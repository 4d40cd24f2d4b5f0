/*
 * Base class of request callbacks. The constructor captures the subclass's generic argument at
 * runtime, so the request code knows what type to parse the body into. Results then arrive through
 * onStart, onResponse and onFailure.
 */
package com.renrevo.haipa.utils.http;

import android.util.Log;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Call;

/**
 * Result callback of HttpRequestUtil. {@link #type} is the type argument of the (anonymous)
 * subclass, e.g. {@code new JsonCallBack<LoginBean>(){}} gives LoginBean; HttpRequestUtil hands
 * the raw body to onResponse when it is String, otherwise parses the body into it with Gson.
 */
public abstract class HttpRequestCallback<T> {
    public Type type;

    public HttpRequestCallback() {
        // getClass returns the runtime subclass, so the anonymous class's own type argument can be
        // read even though T is erased.
        type = findType(getClass());
    }

    /**
     * Walks up the superclasses to the first concrete type argument. A raw subclass falls back to
     * String, so it gets the body unparsed.
     */
    static Type findType(Class<?> clazz) {
        Class<?> c = clazz;
        // The walk goes upward until Object. For B extends A where A extends
        // JsonCallBack<LoginBean>, B's superclass A is not parameterized, so the loop moves on to
        // A and finds LoginBean.
        while (c != null && c != Object.class) {
            Type superType = c.getGenericSuperclass();
            if (superType instanceof ParameterizedType) {
                Type arg = ((ParameterizedType) superType).getActualTypeArguments()[0];
                // Only the first type argument is examined. A type variable such as the T of a
                // generic intermediate class, or a wildcard or array type, is skipped and the
                // search continues upward.
                if (arg instanceof Class || arg instanceof ParameterizedType) {
                    return arg;
                }
            }
            c = c.getSuperclass();
        }
        return String.class;
    }

    /**
     * Called on the requesting thread right before the call is queued.
     */
    public void onStart() {
    }

    /**
     * Called on the main thread with the body (String) or the parsed bean (may be null for an
     * empty body).
     */
    public abstract void onResponse(T response);

    /**
     * Called on the main thread for a network error, a non-200 status or an unparsable body.
     */
    public void onFailure(Call call, HttpException e) {
        // The default only logs, so a subclass that does not override this gets no other sign of
        // failure.
        Log.e("HttpRequestCallback", "request failed: " + (e == null ? "" : e.getMessage()));
    }
}
