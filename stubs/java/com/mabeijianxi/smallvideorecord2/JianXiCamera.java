// Stand-in for small-video-record2 (com.mabeijianxi.smallvideorecord2): the recorder's global settings (cache folder).
package com.mabeijianxi.smallvideorecord2;

import android.os.Environment;

import java.io.File;

public class JianXiCamera {
    private static String videoCachePath;
    private static boolean debug;

    /** Folder for recordings; a trailing separator is added. */
    public static synchronized void setVideoCachePath(String path) {
        if (path != null && !path.endsWith(File.separator)) {
            path = path + File.separator;
        }
        videoCachePath = path;
        if (path != null) {
            new File(path).mkdirs();
        }
    }

    /** The folder set by setVideoCachePath, else DCIM/mabeijianxi/ on external storage. */
    public static synchronized String getVideoCachePath() {
        if (videoCachePath == null) {
            File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
            setVideoCachePath(new File(dcim, "mabeijianxi").getAbsolutePath());
        }
        return videoCachePath;
    }

    public static synchronized void initialize(boolean isDebug, String logPath) {
        debug = isDebug;
    }
}
