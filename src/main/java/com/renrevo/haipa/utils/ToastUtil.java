/*
 * Shows short toasts from any thread. Calls made off the main thread are posted to a handler on
 * the main looper, and the application context is used whenever one exists.
 */
package com.renrevo.haipa.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Short toasts from any thread; an empty message or a null context shows nothing.
 */
public class ToastUtil {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void showToast(Context context, final String msg) {
        if (context == null || msg == null || msg.length() == 0) {
            return;
        }
        // A posted toast holds the application context rather than an activity that may already be
        // finishing.
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // The toast is always created on the main thread: directly when the caller is already on
        // it, otherwise through MAIN.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(appContext, msg, Toast.LENGTH_SHORT).show();
        } else {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(appContext, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    public static void showToast(Context context, int resId) {
        if (context != null) {
            // A resource string that resolves to empty shows nothing, the same as in the String
            // overload.
            showToast(context, context.getString(resId));
        }
    }
}
