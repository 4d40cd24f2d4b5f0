/*
 * Tries to open the first camera and read its parameters, and returns true only when both succeed;
 * it returns false when there is no camera or either call throws, and the camera is always
 * released in finally, so the check never keeps it open.
 */
package com.renrevo.haipa.utils;

import android.hardware.Camera;

/**
 * Whether a camera can be opened now (it exists and no other app holds it).
 */
public class CameraUtils {

    @SuppressWarnings("deprecation")
    public static boolean checkCameraEnable() {
        if (Camera.getNumberOfCameras() <= 0) {
            return false;
        }
        Camera camera = null;
        try {
            camera = Camera.open(0);
            // Some devices hand out a camera whose parameters cannot be read while it is in use.
            camera.getParameters();
            return true;
        } catch (Exception e) {
            LogUtil.e("CameraUtils", "camera not available: " + e.getMessage());
            return false;
        } finally {
            if (camera != null) {
                camera.release();
            }
        }
    }
}
