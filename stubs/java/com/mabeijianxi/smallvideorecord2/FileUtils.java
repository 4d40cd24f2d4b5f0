// Stand-in for small-video-record2 (com.mabeijianxi.smallvideorecord2): file helpers.
package com.mabeijianxi.smallvideorecord2;

import java.io.File;

public class FileUtils {
    /** True when the file or directory exists and can be read. */
    public static boolean checkFile(File f) {
        return f != null && f.exists() && f.canRead();
    }
}
