// Stand-in for RongCloud common (io.rong.common): RLog forwards the SDK's log calls to android.util.Log.
package io.rong.common;

import android.util.Log;

public class RLog {
    public static int d(String tag, String msg) {
        return Log.d(tag, msg == null ? "null" : msg);
    }

    public static int i(String tag, String msg) {
        return Log.i(tag, msg == null ? "null" : msg);
    }

    public static int w(String tag, String msg) {
        return Log.w(tag, msg == null ? "null" : msg);
    }

    public static int e(String tag, String msg) {
        return Log.e(tag, msg == null ? "null" : msg);
    }
}
