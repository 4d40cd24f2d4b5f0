// Stand-in for VCamera (com.yixia.camera.util): the library's logger, over android.util.Log.
package com.yixia.camera.util;

public class Log {
    public static void e(String tag, String msg) {
        android.util.Log.e(tag, msg == null ? "null" : msg);
    }
}
