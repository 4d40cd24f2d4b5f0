/*
 * Forwards error, info and verbose logs to android.util.Log, using a default tag in place of a
 * null one.
 */
package com.renrevo.haipa.utils;

import android.util.Log;

/**
 * Thin wrapper over android.util.Log; a null message is logged as "null" (Log refuses null).
 */
public class LogUtil {
    private static final String DEFAULT_TAG = "haipa";

    public static void e(String tag, String msg) {
        Log.e(tagOf(tag), String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tagOf(tag), String.valueOf(msg));
    }

    public static void v(String msg) {
        Log.v(DEFAULT_TAG, String.valueOf(msg));
    }

    private static String tagOf(String tag) {
        return tag == null ? DEFAULT_TAG : tag;
    }
}
