/*
 * Uploads local image files to cloud storage and hands back public links built from a configurable
 * host plus the key the store returns. Each single upload first asks the app's API for an upload
 * token, and only on code 200 does it start the transfer, naming the object by the current time in
 * milliseconds. The list methods chain single uploads one at a time: the shared completion
 * listener removes the finished path from the caller's list, records the link and starts the next,
 * so uploads stay strictly sequential and links come out in input order. Progress is logged and,
 * in the progress variants, forwarded to listeners.
 */
package com.renrevo.haipa.utils;

import android.util.Log;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.renrevo.haipa.apis.ApiPreSenter;
import com.renrevo.haipa.interfaces.JsonCallBack;
import com.renrevo.haipa.model.QiniuTokenBean;

import io.rong.imlib.MD5;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class QiniuUploadFilesNetUtils {

    // -Dhaipa.qiniu.host points the file links at another host, e.g. the stand-in on this machine
    private static String qiuniuhost = System.getProperty("haipa.qiniu.host", "http://files.example/");
    /**
     * Results arrive asynchronously on the token and upload callbacks; the listener gets the link
     * only when the token call returns code 200 and the upload succeeds, and on any other outcome
     * it is never called.
     */
    public static void uploadImage(final String fileurl, String key, final OnUploadImagesListener onUploadImagesListener){
        ApiPreSenter.upToken(new JsonCallBack<QiniuTokenBean>() {
            @Override
            public void onResponse(QiniuTokenBean pictureTokenBean) {
                super.onResponse(pictureTokenBean);
                if (pictureTokenBean.getCode() == 200){
                    // The object name is the millisecond clock as text, so two uploads started in
                    // the same millisecond get the same name.
                    QiniuUploadUtils.uploadPicWithProgress(fileurl,
                            System.currentTimeMillis() + "", pictureTokenBean.getData().getUpToken(),
                            new UpCompletionHandler() {
                                @Override public void complete(String key, ResponseInfo info, JSONObject res) {
                                    if (info.isOK()) {
                                        LogUtil.i("qiniu", "Upload Success");
                                    } else {
                                        LogUtil.i("qiniu", "Upload Fail");
                                    }
                                    LogUtil.i("qiniu", key + ",\r\n " + info + ",\r\n " + res);
                                    LogUtil.e("qiniu-info", String.valueOf(res));
                                    if (info.isOK()){
                                        try {
                                            // The store's reply JSON carries the final object key;
                                            // a reply without it throws JSONException, which is
                                            // only printed, so the listener is skipped.
                                            String qiniukey = res.getString("key");
                                            // This is plain concatenation, so the host must end
                                            // with a slash: with key 1712 the link is the host
                                            // string followed by 1712.
                                            String loadpath = qiuniuhost + qiniukey;
                                            LogUtil.e("qiuniuload", loadpath);

                                            if (onUploadImagesListener != null){
                                                onUploadImagesListener.loadimags(loadpath);
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            },
                            new UpProgressHandler() {
                                @Override
                                public void progress(String key, double percent) {
                                    LogUtil.e("qiniu-percent", percent + "");
                                }
                            }
                    );
                }

            }
        });

    }

    /**
     * Follows the same flow as uploadImage, but the listener also receives every progress value
     * the upload reports, through loadProgress, before loadimags delivers the link.
     */
    public static void uploadImageProgress(final String fileurl, String key, final OnUploadImagesProgressListener onUploadImagesProgressListener){
        ApiPreSenter.upToken(new JsonCallBack<QiniuTokenBean>() {
            @Override
            public void onResponse(QiniuTokenBean pictureTokenBean) {
                super.onResponse(pictureTokenBean);
                if (pictureTokenBean.getCode() == 200){
                    QiniuUploadUtils.uploadPicWithProgress(fileurl,
                            System.currentTimeMillis() + "", pictureTokenBean.getData().getUpToken(),
                            new UpCompletionHandler() {
                                @Override public void complete(String key, ResponseInfo info, JSONObject res) {
                                    if (info.isOK()) {
                                        LogUtil.i("qiniu", "Upload Success");
                                    } else {
                                        LogUtil.i("qiniu", "Upload Fail");
                                    }
                                    LogUtil.i("qiniu", key + ",\r\n " + info + ",\r\n " + res);
                                    LogUtil.e("qiniu-info", String.valueOf(res));
                                    if (info.isOK()){
                                        try {
                                            String qiniukey = res.getString("key");
                                            String loadpath = qiuniuhost + qiniukey;
                                            LogUtil.e("qiuniuload", loadpath);

                                            if (onUploadImagesProgressListener != null){
                                                onUploadImagesProgressListener.loadimags(loadpath);
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            },
                            new UpProgressHandler() {
                                @Override
                                public void progress(String key, double percent) {
                                    LogUtil.e("qiniu-percent", percent + "");
                                    if (onUploadImagesProgressListener != null){
                                        onUploadImagesProgressListener.loadProgress(percent);
                                    }
                                }
                            }
                    );
                }

            }
        });

    }


    /**
     * Consumes the caller's list: each finished path is removed from temps, so afterwards it is
     * empty on success, or still holds the failed path and those after it when an upload stops the
     * chain. A null or empty list returns without calling the listener.
     */
    public static void uploadImages(final List<String> temps, final OnUploadImageListListener uploadImageListListener){
        if (temps == null){
            return;
        }
        Log.e("upload-file", "开始提交");
        final List uploads = new ArrayList();
        if (temps.size() == 0){
            return;
        }
        Log.e("upload-file", "image:" + temps.get(0));
        uploadImage(temps.get(0), MD5.encrypt(System.currentTimeMillis() + ""), new OnUploadImagesListener() {
            @Override
            public void loadimags(String loadimage) {
                // Removing before the size check is what advances the chain; the same listener
                // (this) is passed on so uploads and temps stay shared across every step.
                temps.remove(0);
                uploads.add(loadimage);
                if (temps.size() != 0){
                    Log.e("upload-file", "image:" + temps.get(0));
                    uploadImage(temps.get(0), temps.get(0), this);
                }else{
                    Log.e("upload-file", "结束提交" + uploads.toString());
                    // Called once, after the last file, with links in the same order as the input
                    // paths.
                    uploadImageListListener.loadimags(uploads);
                }
            }
        });

    }


    /**
     * Combines per-file and whole-list progress: while more than one file remains, overall
     * progress is reported as finished count over total after each file; once only one remains,
     * that file's own upload progress is forwarded instead.
     */
    public static void uploadImagesProgress(final List<String> temps, final OnUploadImageListListener uploadImageListListener, final OnFileProgressListener progressListener){
        if (temps == null){
            return;
        }
        Log.e("upload-file", "开始提交");
        final List uploads = new ArrayList();
        if (temps.size() == 0){
            return;
        }
        Log.e("upload-file", "image:" + temps.get(0));
        uploadImageProgress(temps.get(0), MD5.encrypt(System.currentTimeMillis() + ""), new OnUploadImagesProgressListener() {
            @Override
            public void loadimags(String loadimage) {
                temps.remove(0);
                uploads.add(loadimage);
                if (temps.size() != 0){
                    Log.e("upload-file", "image:" + temps.get(0));
                    uploadImageProgress(temps.get(0), temps.get(0), this);
                }else{
                    Log.e("upload-file", "结束提交" + uploads.toString());
                    uploadImageListListener.loadimags(uploads);
                }
                if (temps.size() > 1 && progressListener != null){
                    // Example with 4 paths: after the first file uploads=1 and temps=3, giving
                    // 0.25; after the second 2/(2+2)=0.5; after the third temps is 1, so nothing
                    // is sent here and the last file's own progress takes over.
                    progressListener.loadProgress((double) uploads.size() / (uploads.size() + temps.size()));
                }
            }

            @Override
            public void loadProgress(double percent) {
                // temps.size()==1 means the file now uploading is the last one, which includes a
                // one-file list from the start; earlier files' own progress is not forwarded.
                if (temps.size() == 1 && progressListener != null){
                    progressListener.loadProgress(percent);
                }
            }
        });

    }

    /**
     * Receives the public link of one finished upload.
     */
    public interface OnUploadImagesListener{
        public void loadimags(String loadimage);
    }

    public interface OnUploadImagesProgressListener{
        public void loadimags(String loadimage);
        public void loadProgress(double percent);
    }

    public interface OnFileProgressListener{
        public void loadProgress(double percent);
    }

    public interface OnUploadImageListListener{
        public void loadimags(List<String> loadimage);
    }

}
