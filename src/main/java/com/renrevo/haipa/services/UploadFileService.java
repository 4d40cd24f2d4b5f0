/*
 * Uploads the media of a post to Qiniu and then publishes the post. onStartCommand reads an
 * UploadFileBean and hands the work to a new thread. For a video, the worker turns the file into a
 * GIF, uploads the GIF as the cover, uploads the video and calls publishDy. For images, it uploads
 * the list and calls publishDy with the first URL as the cover. A notification keyed by the bean's
 * notiid shows upload progress. Coordinates from the location request in onCreate go out with the
 * post. A static flag stays raised until the publish call answers.
 */
package com.renrevo.haipa.services;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.amap.api.location.AMapLocation;
import com.hss01248.notifyutil.NotifyUtil;
import com.renrevo.haipa.R;
import com.renrevo.haipa.apis.ApiPreSenter;
import com.renrevo.haipa.interfaces.DialogJsonCallBack;
import com.renrevo.haipa.interfaces.MBaseRecyclerItemListenter;
import com.renrevo.haipa.mine.bean.DefautBean;
import com.renrevo.haipa.model.MapObject;
import com.renrevo.haipa.model.UploadFileBean;
import com.renrevo.haipa.utils.FileOperateUtils;
import com.renrevo.haipa.utils.GDLocationUtil;
import com.renrevo.haipa.utils.GlideImageLoadUtils;
import com.renrevo.haipa.utils.LogUtil;
import com.renrevo.haipa.utils.QiniuUploadFilesNetUtils;
import com.renrevo.haipa.utils.StringUtil;
import com.renrevo.haipa.view.MBaseRecyclerViewHolder;
import com.yixia.camera.util.Log;

import java.util.List;

/**
 * 上传文件
 */
public class UploadFileService extends Service {
    private String Tag = "UploadFileService";
    /**
     * Both stay empty until the location callback fires, and publishDy sends whatever they hold at
     * that moment.
     */
    public String longitude = "";
    public String latitude = "";
    private MapObject mapObject;
    /**
     * Static and volatile so that isServiceRunning can read it from any thread without an
     * instance. It is set in onStartCommand and cleared only in publishDy's response callback.
     */
    private static volatile Boolean isRunning = false;//标记当前是否有任务正在上传

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        LogUtil.e(Tag, "onBind");
        // Returns the single mBinder, through which a bound client reaches this instance with
        // getService.
        return mBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        GDLocationUtil.init(this);
        GDLocationUtil.getLocation(new GDLocationUtil.MyLocationListener() {
            @Override
            public void result(AMapLocation loc) {
                // The coordinates are stored as strings by concatenation, so 116.4 becomes
                // "116.4".
                longitude = loc.getLongitude() + "";
                latitude = loc.getLatitude() + "";
            }
        });
        LogUtil.e(Tag, "onCreate");
    }

    private UploadFileBean uploadFileBean;
    /**
     * Sent as the type of the post. The worker thread sets the video or image label before any
     * upload starts.
     */
    private String filetype = "图片";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        isRunning = true;
        // A null intent, a missing "model" extra or a missing "data" entry throws
        // NullPointerException here; it is caught and logged, and no worker thread is started.
        try {
            mapObject = (MapObject) intent.getSerializableExtra("model");
            // The bean is stored in the map under the key "data".
            uploadFileBean = (UploadFileBean) mapObject.getStringObjectMap().get("data");
            LogUtil.e(Tag, "onStartCommand:" + JSON.toJSONString(uploadFileBean));
            new Thread(new Runnable() {
                @Override
                public void run() {
                    int notiid = uploadFileBean.getNotiid();//哪个通知
                    String content = uploadFileBean.getContent();//待上传的内容
                    if (uploadFileBean.getFileType() == UploadFileBean.FileType.VIDEO) {
                        //视频
                        filetype = "视频";
                        String fl = uploadFileBean.getVideofile();
                        // The callback receives the path of the generated GIF. That path is
                        // uploaded as the cover and is also kept in tempcoverneturl so it can be
                        // deleted after publishing.
                        GlideImageLoadUtils.loadVideoToGif(UploadFileService.this, fl,
                                new MBaseRecyclerItemListenter<String>() {
                                    @Override
                                    public void onItem(MBaseRecyclerViewHolder itemView, String itemUrl) {
                                        Log.e("publish-gif", itemUrl);
                                        tempcoverneturl = itemUrl;
                                        getVideoCoverUrl(notiid, content, itemUrl, fl);
                                    }
                                });
                    } else {
                        //图片
                        filetype = "图片";
                        List<String> imagefiles = uploadFileBean.getImagefiles();
                        uploadImages(notiid, imagefiles, content);
                    }
                }
            }).start();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return START_STICKY;
    }

    /**
     * Stays empty unless a video GIF was generated, so publishDy deletes a file only after video
     * posts.
     */
    private String tempcoverneturl = "";
    private String coverneturl = "";
    private String videoneturl = "";

    /**
     * Chains two uploads: the cover first, then the video once the cover's URL is known, and
     * publishDy runs only after both have finished. Each upload is keyed by the current time in
     * milliseconds.
     */
    private void getVideoCoverUrl(final int notiid, final String content, String gifpath, final String fl) {
        QiniuUploadFilesNetUtils.uploadImageProgress(gifpath, "" + System.currentTimeMillis(),
                new QiniuUploadFilesNetUtils.OnUploadImagesProgressListener() {
                    @Override
                    public void loadimags(String url) {
                        coverneturl = url;
                        // 封面上传完成后再上传视频
                        String vename = "" + System.currentTimeMillis();
                        QiniuUploadFilesNetUtils.uploadImageProgress(fl, vename,
                                new QiniuUploadFilesNetUtils.OnUploadImagesProgressListener() {
                                    @Override
                                    public void loadimags(String url) {
                                        videoneturl = url;
                                        // For a video, the cover argument is the GIF's URL and the
                                        // third argument is the video's URL.
                                        publishDy(content, coverneturl, videoneturl);
                                    }

                                    @Override
                                    public void loadProgress(double per) {
                                        NotifyUtil.buildProgress(notiid, R.mipmap.ic_logo,
                                                "正在上传...", (int) (per * 100), 100,
                                                "").show();
                                    }
                                });
                    }

                    // Progress of the cover upload is ignored, so the notification tracks only the
                    // video file.
                    @Override
                    public void loadProgress(double per) {
                    }
                });
    }

    private void uploadImages(final int notiid, final List<String> fl, final String content) {
        QiniuUploadFilesNetUtils.uploadImagesProgress(fl, new QiniuUploadFilesNetUtils.OnUploadImageListListener() {
            @Override
            public void loadimags(List<String> ivs) {
                // All URLs are joined into one string as the media field, and the first URL
                // doubles as the cover.
                String imgurl = StringUtil.listToString(ivs);
                //发起动态api
                publishDy(content, ivs.get(0), imgurl);
            }
        }, new QiniuUploadFilesNetUtils.OnFileProgressListener() {
            @Override
            public void loadProgress(double per) {
                LogUtil.e(Tag, "progress:" + per);
                // per is scaled to a percentage against a maximum of 100; the cast truncates, so
                // 0.426 becomes 42.
                NotifyUtil.buildProgress(notiid, R.mipmap.ic_logo,
                        "正在上传...", (int) (per * 100), 100,
                        "").show();
            }
        });
    }

    /**
     * 发起动态
     *
     * @param content
     * @param cover
     * @param videourls
     */
    private void publishDy(String content, String cover, String videourls) {
        ApiPreSenter.insertDynamic(content, filetype, cover, videourls, longitude,
                latitude, new DialogJsonCallBack<DefautBean>(UploadFileService.this) {

                    @Override
                    public void onResponse(DefautBean defautBean) {
                        super.onResponse(defautBean);
                        // Cleared on any response, including a null body or a non-200 code, before
                        // those cases are checked.
                        isRunning = false;
                        if (defautBean == null) return;
                        // Only code 200 clears the notifications and deletes the temporary GIF;
                        // any other code leaves the progress notification showing.
                        if (defautBean.getCode() == 200) {
                            NotifyUtil.cancelAll();
                            //视频则删除生成的gif
                            if (!StringUtil.isEmpty(tempcoverneturl)) {
                                FileOperateUtils.getInstance(UploadFileService.this).delete(tempcoverneturl);
                            }
                        }
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.e(Tag, "onDestroy");
    }

    private mBinder mBinder = new mBinder();

    //通讯中介
    public class mBinder extends Binder {

        public void setData(String str) {
        }

        /**
         * Returns the outer service instance so a bound client can call its public members
         * directly.
         */
        public UploadFileService getService() {

            return UploadFileService.this;
        }
    }

    /**
     * Reports true from the first onStartCommand until a publish response arrives.
     */
    public static boolean isServiceRunning() {
        return isRunning;
    }
}
