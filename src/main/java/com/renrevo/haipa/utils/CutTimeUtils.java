/*
 * Counts down from CUT_TIME on the main looper. A single self-reposting Runnable keeps its own
 * count, so each startTime call runs its own independent countdown.
 */
package com.renrevo.haipa.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * The 60-second countdown of the "get captcha" button. The callback runs on the main thread:
 * onRunning(60 .. 1) once a second, then onFinish().
 */
public class CutTimeUtils {

    public static final int CUT_TIME = 60;

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    public interface CutTimeCallback {
        void onRunning(int s);

        void onFinish();
    }

    public static void startTime(final CutTimeCallback callback) {
        // post runs the first tick at once. So onRunning(60) comes immediately, onRunning(1) comes
        // after 59 s and onFinish after 60 s, with the runnable reposting itself every 1000 ms
        // until left reaches 0.
        HANDLER.post(new Runnable() {
            private int left = CUT_TIME;

            @Override
            public void run() {
                if (left > 0) {
                    callback.onRunning(left);
                    left--;
                    HANDLER.postDelayed(this, 1000);
                } else {
                    callback.onFinish();
                }
            }
        });
    }
}
