/*
 * Lets the user write a text post and attach up to nine images or videos, then hands the post to a
 * background upload service. Picked media live in selectList, which the picker preselects from,
 * onActivityResult replaces, and the grid adapter displays. A location fix is requested while the
 * view is built and lands in longitude and latitude. On submit, getFiles turns the selection into
 * file paths and sets filetype. The post is then wrapped as UploadFileBean inside a MapObject and
 * sent to UploadFileService, unless that service is already running. publishDy and
 * getVideoCoverUrl form a direct path: upload a cover, then the video, then insert the post.
 */
package com.renrevo.haipa.dynamic.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.renrevo.haipa.R;
import com.renrevo.haipa.apis.ApiPreSenter;
import com.renrevo.haipa.base.BaseActivity;
import com.renrevo.haipa.base.BaseHeadView;
import com.renrevo.haipa.dynamic.adapter.FullyGridLayoutManager;
import com.renrevo.haipa.dynamic.adapter.GridImageAdapter;
import com.renrevo.haipa.interfaces.DialogJsonCallBack;
import com.renrevo.haipa.mine.bean.DefautBean;
import com.renrevo.haipa.model.MapObject;
import com.renrevo.haipa.model.UploadFileBean;
import com.renrevo.haipa.services.UploadFileService;
import com.renrevo.haipa.utils.FileOperateUtils;
import com.renrevo.haipa.utils.FileSizeUtil;
import com.renrevo.haipa.utils.GDLocationUtil;
import com.renrevo.haipa.utils.LogUtil;
import com.renrevo.haipa.utils.QiniuUploadFilesNetUtils;
import com.renrevo.haipa.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReleaseDynamicActivity extends BaseActivity implements View.OnClickListener {

    private BaseHeadView mLinHead;
    private EditText mEtEdit;
    private TextView mBtnComlete;
    private RecyclerView mRecyclerView;
    // 图片选择
    private int chooseMode = PictureMimeType.ofAll();
    /**
     * Caps both the picker (maxSelectNum) and the grid adapter (setSelectMax), so the two agree on
     * nine items.
     */
    private int maxSelectNum = 9;
    private int aspect_ratio_x = 0, aspect_ratio_y = 0;
    /**
     * Shared selection: the picker preselects from it, the adapter shows it, and getFiles reads
     * it; onActivityResult swaps in a new list object.
     */
    private List<LocalMedia> selectList = new ArrayList<>();
    private GridImageAdapter.onAddPicClickListener onAddPicClickListener;
    private GridImageAdapter adapter;
    private String dataToken = "";//本地路径
    private String samplingUri = "";//缩略图路径

    /**
     * Stay empty strings until the first location callback arrives, so an early submit logs empty
     * coordinates.
     */
    public String longitude = "";//	经度
    public String latitude = "";//	纬度
    /**
     * Rewritten on every getFiles call; the last item in selectList decides it, e.g. [image,
     * video] ends as "视频".
     */
    private String filetype = "图片";//	类型
    private String tempcoverneturl = "";
    /**
     * Filled in order by getVideoCoverUrl: the cover URL first, then the video URL, before
     * publishDy runs.
     */
    private String coverneturl = "";//视频封面地址
    private String videoneturl = "";//视频地址


    public static void start(Context context) {
        Intent intent = new Intent(context, ReleaseDynamicActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int getResId() {
        return R.layout.activity_release;
    }

    @Override
    public void initData() {
    }

    @Override
    public void initView() {

        mLinHead = (BaseHeadView) findViewById(R.id.mLinHead);
        mEtEdit = (EditText) findViewById(R.id.mEtEdit);
        mBtnComlete = (TextView) findViewById(R.id.mBtnComlete);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler);

        mLinHead.setTitle("发布");
        mBtnComlete.setOnClickListener(this);

        // Tapping the add tile opens the gallery with selectList preselected, so earlier picks
        // stay ticked; the choice returns through onActivityResult.
        onAddPicClickListener = new GridImageAdapter.onAddPicClickListener() {
            @Override
            public void onAddPicClick() {
                    // Multiple selection of 1 to maxSelectNum items, images and videos both shown,
                    // no camera and no cropping.
                    PictureSelector.create(ReleaseDynamicActivity.this)
                            .openGallery(chooseMode)
                            .theme(R.style.picture_default_style)
                            .maxSelectNum(maxSelectNum)
                            .minSelectNum(1)
                            .imageSpanCount(4)
                            .selectionMode(PictureConfig.MULTIPLE)
                            .previewImage(true)
                            .previewVideo(true)
                            .enablePreviewAudio(false)
                            .isCamera(false)
                            .isZoomAnim(true)
                            .enableCrop(false)
                            .glideOverride(160, 160)
                            .withAspectRatio(aspect_ratio_x, aspect_ratio_y)
                            .hideBottomControls(false)
                            .isGif(true)
                            .selectionMedia(selectList)
                            .minimumCompressSize(100)
                            .forResult(PictureConfig.CHOOSE_REQUEST);
                }
        };
        FullyGridLayoutManager manager = new FullyGridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(manager);
        // The adapter gets the same list object; after a new pick it must be handed the new list
        // again (see onActivityResult).
        adapter = new GridImageAdapter(this, onAddPicClickListener);
        adapter.setList(selectList);
        adapter.setSelectMax(maxSelectNum);
        mRecyclerView.setAdapter(adapter);
        // The location helper is initialised before getLocation is asked for a fix.
        GDLocationUtil.init(this);
        GDLocationUtil.getLocation(new GDLocationUtil.MyLocationListener() {
            @Override
            public void result(AMapLocation location) {
                // Concatenating with "" turns the double coordinates into strings.
                longitude = location.getLongitude() + "";
                latitude = location.getLatitude() + "";
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mBtnComlete:
                // Trimming makes whitespace-only text count as empty and be rejected.
                final String speakStr = mEtEdit.getText().toString().trim();
                // Must run before the filetype check below, because getFiles is what sets filetype
                // for this selection.
                final List<String> files = getFiles();
                //把本地中的文件存在list中
                if (TextUtils.isEmpty(speakStr)) {
                    ToastUtil.showToast(this, "请输入内容");
                    return;
                } else if (files.size() == 0) {
                    // This branch has no return but ends at the break, so nothing is uploaded.
                    ToastUtil.showToast(this, "请选择文件");
                } else {
                    // The first selected item is read only for the log line on its compressed
                    // path.
                    LocalMedia localMedia = selectList.get(0);
                    Log.e("publish-speakStr", speakStr);
                    Log.e("publish-files", files.toString() + "");
                    Log.e("publish-location", longitude + ":" + latitude);
                    Log.e("publish-filetype", filetype + ":" + "封面" + localMedia.getCompressPath());
                    Log.e("publish-filesize", FileSizeUtil.getFileOrFilesSize(files.get(0), 3) + "m");
                    MapObject model = new MapObject();
                    Map<String, Object> objectMap = new HashMap<>();
                    UploadFileBean uploadFileModel = new UploadFileBean();
                    // For images every path in files is attached; the video branch sends only the
                    // first path.
                    if (filetype.contains("图片")) {
                        uploadFileModel.setFileType(UploadFileBean.FileType.IMAGE);
                        uploadFileModel.setContent(speakStr);
                        uploadFileModel.setImagefiles(files);
                        // The cast keeps just the low 32 bits of the millisecond clock, so the id
                        // can be negative but differs between posts made at different moments.
                        uploadFileModel.setNotiid((int) (System.currentTimeMillis()));
                        objectMap.put("data", uploadFileModel);
                        model.setStringObjectMap(objectMap);
                    } else {
                        String localvideofileurl = files.get(0);//本地视频地址

                        uploadFileModel.setFileType(UploadFileBean.FileType.VIDEO);
                        uploadFileModel.setContent(speakStr);
                        uploadFileModel.setVideofile(localvideofileurl);
                        uploadFileModel.setNotiid((int) (System.currentTimeMillis()));
                        objectMap.put("data", uploadFileModel);
                        model.setStringObjectMap(objectMap);
                    }
                    //----->>>根据状态判断，当前是否可以发表，避免同时多次上传.
                    if (!UploadFileService.isServiceRunning()){
                        Upload(model);
                        // The activity closes as soon as the service has been started, without
                        // waiting for the upload.
                        finish();
                    }else  {
                        ToastUtil.showToast(this,"正在上传....");
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Passes the wrapped post to UploadFileService as the "model" extra and starts it.
     */
    public void Upload(MapObject model ){
        Intent intent=new Intent(ReleaseDynamicActivity.this, UploadFileService.class);
        intent.putExtra("model", model);
        startService(intent);
    }

    private void def(String speakStr) {
    }

    /**
     * Builds one path per selected item, in selection order.
     */
    private List<String> getFiles() {//生产文件路径，加入到集合中
        List<String> files = new ArrayList<>();
        for (LocalMedia localMedia : selectList) {
            if (!PictureMimeType.isVideo(localMedia.getPictureType())) {
                // For a non-video item the original path is preferred, with the compressed path as
                // fallback when the original is empty; videos always use the original path.
                if (TextUtils.isEmpty(localMedia.getPath()))
                    files.add(localMedia.getCompressPath());
                else
                    files.add(localMedia.getPath());
                filetype = "图片";
                LogUtil.e("file", localMedia.getPath() + "");
            } else {
                files.add(localMedia.getPath());
                filetype = "视频";
                LogUtil.e("file", localMedia.getPath() + "");
            }
        }
        return files;
    }

    //----->>>选择文件完成，发表内容
    private void publishDy(String speakStr, String coverurl, String
            videourl) {

        // Sends text, type, cover and video URLs and the current coordinates to the server in one
        // call.
        ApiPreSenter.insertDynamic(speakStr, filetype, coverurl,
                videourl, longitude, latitude, new DialogJsonCallBack<DefautBean>(this) {
                    @Override
                    public void onResponse(DefautBean response) {
                        super.onResponse(response);
                        ReleaseDynamicActivity.this.dismissLoading();
                        // A null response stops here, after the loading dialog has been dismissed.
                        if (response == null) {
                            return;
                        }
                        // The success toast is shown for any non-null response; only code 200 also
                        // deletes the temp cover file and closes the screen.
                        ToastUtil.showToast(ReleaseDynamicActivity.this, R.string.publish_success);
                        if (response.getCode() == 200) {
                            FileOperateUtils.getInstance(ReleaseDynamicActivity.this).delete(tempcoverneturl);
                            finish();
                        }

                    }
                });
    }

    //---->>>视频封面获取地址
    private void getVideoCoverUrl(final String speakStr, String files, final String videofileurl) {

        // Uploads the cover first and, only inside its callback, the video, so coverneturl is set
        // before publishDy runs; each upload uses the current millisecond time as its key.
        QiniuUploadFilesNetUtils.uploadImage(files, System.currentTimeMillis() + "", new QiniuUploadFilesNetUtils.OnUploadImagesListener() {
            @Override
            public void loadimags(String url) {
                coverneturl = url;
                String uid = System.currentTimeMillis() + "";
                QiniuUploadFilesNetUtils.uploadImage(videofileurl, uid, new QiniuUploadFilesNetUtils.OnUploadImagesListener() {
                    @Override
                    public void loadimags(String url) {
                        videoneturl = url;
                        //---->>>视频地址
                        publishDy(speakStr, coverneturl, videoneturl);


                    }
                });

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or unrelated result leaves the current selection untouched.
        if (resultCode == RESULT_OK && requestCode == 188) {
            // 图片选择结果回调
            selectList = PictureSelector.obtainMultipleResult(data);
            // 例如 LocalMedia 里面返回多种path
            // 1.media.getPath(); 为原图path
            // 2.media.getCutPath();为裁剪后path，需判断media.isCut();是否为true
            // 3.media.getCompressPath();为压缩后path，需判断media.isCompressed();是否为true
            // 4.media.getOriginalPath()); media.isOriginal());为true时此字段才有值
            // 如果裁剪并压缩了，以取压缩路径为准，因为是先裁剪后压缩的
            adapter.setList(selectList);
            // setList is needed because selectList now points to a new list object; the refresh
            // then redraws the grid.
            adapter.notifyDataSetChanged();
        }
    }
}
