/*
 * Sends local files to Qiniu storage through one cached UploadManager, which is rebuilt only when
 * the upload URL read from a system property changes. uploadPicWithProgress fetches that manager,
 * and buildConfig sets it up with either automatic zone selection or a fixed host parsed from the
 * URL. The outcome and progress reach only the handlers the caller passes in.
 */
package com.renrevo.haipa.utils;

import android.text.TextUtils;

import com.qiniu.android.common.AutoZone;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

/**
 * Qiniu uploads with a progress handler. One UploadManager is shared by all uploads.
 * The upload host is Qiniu's automatic zone; -Dhaipa.qiniu.upload (a URL such as
 * http://127.0.0.1:PORT/qiniu-upload) points uploads at another host, e.g. the stand-in on this machine.
 */
public class QiniuUploadUtils {

    /**
     * Guarded by the class lock in getUploadManager; null until the first upload.
     */
    private static UploadManager uploadManager;
    // the upload URL the shared manager was made for (the property may change between runs)
    private static String managerUrl;

    private static synchronized UploadManager getUploadManager() {
        String url = System.getProperty("haipa.qiniu.upload");
        // TextUtils.equals treats two nulls as equal, so while the property stays unset the first
        // manager is reused; switching it from one URL to another, or back to unset, builds a new
        // manager.
        if (uploadManager == null || !TextUtils.equals(url, managerUrl)) {
            uploadManager = new UploadManager(buildConfig(url));
            managerUrl = url;
        }
        return uploadManager;
    }

    /**
     * With no upload URL the SDK picks the zone from the token (AutoZone). Otherwise a FixedZone of
     * that host: the SDK posts to "http(s)://" + host, so a path after the host ("/qiniu-upload") is
     * kept, and the scheme decides useHttps.
     */
    static Configuration buildConfig(String uploadUrl) {
        Configuration.Builder builder = new Configuration.Builder();
        if (TextUtils.isEmpty(uploadUrl)) {
            builder.zone(AutoZone.autoZone);
        } else {
            String host = uploadUrl.trim();
            boolean https = host.startsWith("https://");
            if (host.startsWith("https://")) {
                host = host.substring("https://".length());
            } else if (host.startsWith("http://")) {
                host = host.substring("http://".length());
            }
            // A loop rather than one check, so several trailing slashes are all removed.
            while (host.endsWith("/")) {
                host = host.substring(0, host.length() - 1);
            }
            builder.zone(new FixedZone(new String[]{host})).useHttps(https);
        }
        return builder.build();
    }

    /**
     * Uploads the file at path under key with the upload token. The completion handler gets the
     * server's JSON ({"key","hash"}); the progress handler gets the sent fraction (0..1).
     */
    public static void uploadPicWithProgress(String path, String key, String token,
                                             UpCompletionHandler completionHandler,
                                             UpProgressHandler progressHandler) {
        // Only the progress handler is set among the positional UploadOptions arguments; the
        // others are null or false.
        UploadOptions options = new UploadOptions(null, null, false, progressHandler, null);
        // Returns once the job is handed to the manager; success or failure is reported only
        // through completionHandler.
        getUploadManager().put(path, key, token, completionHandler, options);
    }
}
