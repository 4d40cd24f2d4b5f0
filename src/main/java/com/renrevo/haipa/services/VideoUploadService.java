/*
 * Uploads one video to Qiniu and reports its URL to the server with uploadVideoauthInfo.
 * onStartCommand reads the "type", "url" and "object" extras. Type 0 uploads the temporary
 * transcoded file of the recorded MediaObject, type 1 uploads the file path passed in "url", and
 * any other type does nothing. A notification shows progress while the file uploads. When the
 * server answers, the recorded media is deleted after a type 0 success, and code 101 sends a
 * broadcast.
 */
package com.renrevo.haipa.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.hss01248.notifyutil.NotifyUtil;
import com.mabeijianxi.smallvideorecord2.model.MediaObject;
import com.renrevo.haipa.R;
import com.renrevo.haipa.apis.ApiPreSenter;
import com.renrevo.haipa.interfaces.JsonCallBack;
import com.renrevo.haipa.mine.bean.DefautBean;
import com.renrevo.haipa.utils.QiniuUploadFilesNetUtils;

public class VideoUploadService extends Service {
    private int mType = 0;
    private String url = "";

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // A START_STICKY restart can deliver a null intent, so the method returns early and no
        // upload starts.
        if (intent == null) return START_STICKY;
        mType = intent.getIntExtra("type", 0);
        url = intent.getStringExtra("url");
        try {
            // If the cast fails, the error is logged and model keeps its previous value, which is
            // null on the first start.
            model = (MediaObject) intent.getSerializableExtra("object");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Copied into finals so the worker thread uses this call's values, even if a later start
        // command overwrites the fields.
        final int type = mType;
        final String videoUrl = url;
        final MediaObject media = model;
        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    switch (type) {
                        case 0:
                            String fl = media.getOutputTempTranscodingVideoPath();
                            uploadvideo(fl, type, media);
                            break;
                        case 1:
                            uploadvideo(videoUrl, type, media);
                            break;
                        default:
                            break;
                    }
                }
            }).start();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return START_STICKY;
    }

    private MediaObject model;

    private void uploadvideo(String fl, final int uploadType, final MediaObject media) {
        // Each upload gets its own notification id, taken from the current time and truncated to
        // int, so separate uploads update separate progress bars.
        final int noid = (int) System.currentTimeMillis();
        QiniuUploadFilesNetUtils.uploadImageProgress(fl, "" + System.currentTimeMillis(),
                new QiniuUploadFilesNetUtils.OnUploadImagesProgressListener() {
                    @Override
                    public void loadimags(String url) {
                        ApiPreSenter.uploadVideoauthInfo(url, new JsonCallBack<DefautBean>() {
                            @Override
                            public void onResponse(DefautBean defautBean) {
                                super.onResponse(defautBean);
                                if (defautBean == null) return;
                                // On success, only a type 0 upload deletes its MediaObject; a type
                                // 1 file given by path is left in place.
                                if (defautBean.getCode() == 200) {
                                    //成功-delete
                                    if (uploadType == 0 && media != null)
                                        media.delete();
                                } else if (defautBean.getCode() == 101) {
                                    //开启广播
                                    Intent mIntent = new Intent("com.sibishi.haipa.TOLOGIN");
                                    sendBroadcast(mIntent);
                                }
                                // Runs after every non-null response, whatever its code; a null
                                // response returns early and leaves the progress notification
                                // showing.
                                NotifyUtil.cancelAll();
                            }
                        });
                    }

                    @Override
                    public void loadProgress(double per) {
                        // per is scaled to a percentage against a maximum of 100, with truncation,
                        // so 0.999 shows as 99.
                        NotifyUtil.buildProgress(noid, R.mipmap.ic_logo,
                                "正在上传...", (int) (per * 100), 100,
                                "").show();
                    }
                });
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is refused, so the service works only through startService.
        return null;
    }
}
