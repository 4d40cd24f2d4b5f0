/*
 * Turns a raw response body into a typed bean and hands it to onSuccessBean. The target type is
 * captured once, in the constructor, from the subclass's type argument.
 */
package com.renrevo.haipa.interfaces;

import android.util.Log;

import com.google.gson.Gson;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Sees every successful response body before its request's own callback. The body is parsed with
 * Gson into T (the subclass's type argument); a body that does not parse gives null.
 */
public abstract class InterCepterCallBack<T> {
    private static final Gson GSON = new Gson();
    private final Type mType;

    /**
     * Only the direct superclass is inspected. If it carries no type arguments, mType stays String
     * and bodies pass through unparsed.
     */
    public InterCepterCallBack() {
        Type t = String.class;
        Type superType = getClass().getGenericSuperclass();
        if (superType instanceof ParameterizedType) {
            t = ((ParameterizedType) superType).getActualTypeArguments()[0];
        }
        mType = t;
    }

    @SuppressWarnings("unchecked")
    public void onSuccess(String body) {
        T bean = null;
        // With a String target the body is cast, not parsed, so a null body gives a null bean.
        if (mType == String.class) {
            bean = (T) body;
        } else if (body != null) {
            try {
                bean = GSON.fromJson(body, mType);
            } catch (Exception e) {
                Log.e("InterCepterCallBack", "unparsable body: " + e.getMessage());
            }
        }
        onSuccessBean(bean);
    }

    public abstract void onSuccessBean(T bean);
}
