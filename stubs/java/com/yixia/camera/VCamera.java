// Stand-in for VCamera (com.yixia.camera): the recorder's global set-up; shares its settings with JianXiCamera.
package com.yixia.camera;

import android.content.Context;

import com.mabeijianxi.smallvideorecord2.JianXiCamera;

public class VCamera {
    private static boolean debug;

    public static void setVideoCachePath(String path) {
        JianXiCamera.setVideoCachePath(path);
    }

    public static String getVideoCachePath() {
        return JianXiCamera.getVideoCachePath();
    }

    public static void setDebugMode(boolean enable) {
        debug = enable;
    }

    public static void initialize(Context context) {
        JianXiCamera.initialize(debug, null);
    }
}
