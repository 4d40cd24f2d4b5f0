/*
 * Lazily built singleton that deletes single files and whole folder trees on disk, logging the
 * outcome of each delete.
 */
package com.renrevo.haipa.utils;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

/**
 * 文件操作
 */
public class FileOperateUtils {

    private static final String TAG = "FileOperateUtils";
    /**
     * volatile together with the double check in getInstance, so a thread never sees a half-built
     * instance. Only the first caller's context is kept, as its application context.
     */
    private static volatile FileOperateUtils instance;
    private final Context mContext;

    private FileOperateUtils(Context context) {
        this.mContext = context.getApplicationContext();
    }

    public static FileOperateUtils getInstance(Context context) {
        if (instance == null) {
            synchronized (FileOperateUtils.class) {
                if (instance == null) {
                    instance = new FileOperateUtils(context);
                }
            }
        }
        return instance;
    }

    /**
     * Deletes a file, or a folder with everything in it. An empty path or a missing file counts
     * as done.
     */
    public boolean delete(String path) {
        if (TextUtils.isEmpty(path)) {
            return true;
        }
        File file = new File(path);
        if (!file.exists()) {
            return true;
        }
        // The result is the top file's delete. A folder whose contents could not all be removed
        // stays non-empty and so reports false.
        boolean ok = deleteFile(file);
        LogUtil.e(TAG, "delete " + path + ":" + ok);
        return ok;
    }

    private boolean deleteFile(File file) {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            // listFiles gives null when the folder cannot be read; then only the folder itself is
            // tried.
            if (children != null) {
                for (File child : children) {
                    deleteFile(child);
                }
            }
        }
        return file.delete();
    }
}
