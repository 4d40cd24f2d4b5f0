// Stand-in for VCamera (com.yixia.camera.util): device facts from android.os.Build.
package com.yixia.camera.util;

import android.os.Build;

public class DeviceUtils {
    public static String getDeviceModel() {
        return Build.MODEL == null ? "" : Build.MODEL.trim();
    }

    public static String getReleaseVersion() {
        return Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE;
    }
}
