/*
 * Shows and edits the logged-in user's profile: nickname, signature, birthday, sex and avatar are
 * read from the stored login info into text views, and tapping a row starts the matching edit.
 * Nickname and signature are edited in EditProfileActivity, and when it returns OK the views are
 * reloaded. A birthday picked in the date picker is saved to the server right away. The avatar
 * goes through a permission check, the single-image gallery, the crop screen, a Qiniu upload and
 * then the same save call. After a save succeeds, the local login record is updated so later reads
 * show the new values.
 */
package com.renrevo.haipa.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.runner.rcrop.library.RImageCropLoader;
import com.renrevo.haipa.R;
import com.renrevo.haipa.apis.ApiPreSenter;
import com.renrevo.haipa.base.BaseActivity;
import com.renrevo.haipa.base.BaseHeadView;
import com.renrevo.haipa.daos.LoginInfoDao;
import com.renrevo.haipa.interfaces.JsonCallBack;
import com.renrevo.haipa.mine.bean.DefautBean;
import com.renrevo.haipa.mine.bean.LoginBean;
import com.renrevo.haipa.utils.GildeUtils;
import com.renrevo.haipa.utils.GlideImageLoadUtils;
import com.renrevo.haipa.utils.LogUtil;
import com.renrevo.haipa.utils.QiniuUploadFilesNetUtils;
import com.renrevo.haipa.view.CircleImageView;
import com.renrevo.haipa.view.CustomDatePicker;
import com.renrevo.haipa.view.UpLoadImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class InformationActivity extends BaseActivity implements View.OnClickListener {
    private BaseHeadView mLinHead;
    private RelativeLayout mRelInfo;
    private TextView mTvNivk;
    private TextView mTvSex;
    private CircleImageView mCirHead;
    private RelativeLayout mRelNick;
    private RelativeLayout mRelSign;
    private RelativeLayout mRelBrith;
    private TextView mTvSign;
    private TextView mTvBrith;
    /**
     * Remote URL of the most recently uploaded avatar; stays empty until an upload finishes.
     */
    private String userHead = "";
    /**
     * One crop loader is shared by the permission, crop and activity-result steps, so both
     * permission results and activity results must be forwarded to it.
     */
    private RImageCropLoader imageCropLoader;
    private int type = -1;
    private CustomDatePicker datePicker;

    public static void start(Context mContext) {
        mContext.startActivity(new Intent(mContext, InformationActivity.class));
    }

    @Override
    public void initView() {
        imageCropLoader = new RImageCropLoader(this);
        sinfo = LoginInfoDao.Info().sinfo();
        mRelInfo = findViewById(R.id.mRelInfo);
        mTvNivk = findViewById(R.id.mTvNivk);
        mTvSex = findViewById(R.id.mTvSex);
        mCirHead = findViewById(R.id.mCirHead);
        mRelSign = findViewById(R.id.mRelSign);
        mRelBrith = findViewById(R.id.mRelBrith);
        mRelNick = findViewById(R.id.mRelNick);
        mTvSign = findViewById(R.id.mTvSign);
        mLinHead = findViewById(R.id.mLinHead);
        mTvBrith = findViewById(R.id.mTvBrith);
        mLinHead.setTitle("编辑资料");
        mRelInfo.setOnClickListener(this);
        mRelSign.setOnClickListener(this);
        mRelBrith.setOnClickListener(this);
        mRelNick.setOnClickListener(this);
        // The loader reports the local path of the cropped image here, and this is where the
        // avatar upload starts.
        imageCropLoader.setImageCropLisener(new RImageCropLoader.ImageCropLisener() {
            @Override
            public void onSuccess(String fileurl, Bitmap bitmap) {
                upHead(fileurl);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding lets the loader's checkSelfPermissionPhoto finish and call its success
        // callback, which opens the gallery.
        imageCropLoader.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void userInfo() {
        // Re-read on every call, so a reload after EditProfileActivity returns shows the values
        // that screen stored.
        sinfo = new LoginInfoDao().sinfo();
        // With no stored login the views keep whatever text the layout gave them.
        if (sinfo == null) {
            return;
        }
        String nickname = sinfo.getNickname();
        String user_signature = sinfo.getUser_signature();
        String birthday = sinfo.getBirthday();
        String head_img = sinfo.getHead_img();
        String sex = sinfo.getSex();
        mTvNivk.setText(nickname);
        mTvSign.setText(user_signature);
        mTvBrith.setText(birthday);
        mTvSex.setText(sex);
        GildeUtils.pictureGif(this, head_img, mCirHead);
    }

    @Override
    public void initData() {
        userInfo();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mRelBrith:
                type = 3;
                initDatePicker();
                break;
            case R.id.mRelInfo:
                type = 0;
                setPhoto();
                break;
            case R.id.mRelNick:
                toEditProfile(0);
                break;
            case R.id.mRelSign:
                toEditProfile(1);
                break;
        }
    }

    /**
     * The type extra is 0 for nickname and 1 for signature. Request code 1001 is matched in
     * onActivityResult to reload the views.
     */
    private void toEditProfile(int type) {
        Intent intent = new Intent(InformationActivity.this, EditProfileActivity.class);
        intent.putExtra("type", type);
        startActivityForResult(intent, 1001);
    }

    private void setPhoto() {
        new UpLoadImageView(InformationActivity.this, new UpLoadImageView.onUpLoadImageHandler() {
            @Override
            public void onPhoto() {
                // The gallery opens only from the success callback, that is, after photo
                // permission is granted.
                imageCropLoader.checkSelfPermissionPhoto(new RImageCropLoader.checkSelfPermissionLisener() {
                    @Override
                    public void success() {
                        goPhoto2();
                    }
                });
            }

            @Override
            public void onPhotoGraph() {
                imageCropLoader.checkSelfPermissionCamera(null);
            }
        }).show();
    }

    private void initDatePicker() {
        String now = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
        // The formatted string starts with the four-digit year, so everything before the first '-'
        // is the year as text. For a current year Y the range becomes "(Y-45)-01-01 00:00" to
        // "(Y-17)-12-31 23:59".
        String defoutEndTime = now.substring(0, now.indexOf("-"));
        // 可选出生年份范围：当前年份往前 45 年到往前 17 年
        String beginTime = (Integer.valueOf(defoutEndTime) - 45) + "-01-01 00:00";
        String endTime = (Integer.valueOf(defoutEndTime) - 17) + "-12-31 23:59";
        datePicker = new CustomDatePicker(InformationActivity.this, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) { // 回调接口，获得选中的时间
                // The picker returns "yyyy-MM-dd HH:mm"; splitting on the space keeps only the
                // date part for display and saving.
                mTvBrith.setText(time.split(" ")[0]);
                // The head URL is passed empty, so on success saveInfo updates only the cached
                // birthday.
                saveInfo("", mTvBrith.getText().toString().trim());
            }
        }, beginTime, endTime);
        datePicker.showSpecificTime(false); // 不显示时和分
        datePicker.setIsLoop(false); // 不允许循环滚动
        // The picker opens positioned on this fixed initial date.
        String truetime = "2000-01-01";
        datePicker.show(truetime);
    }

    private void upHead(String fileurl) {
        showLoading(this, "上传头像....");
        // The loading dialog shown above is dismissed only in the success callback below.
        QiniuUploadFilesNetUtils.uploadImage(fileurl, "name", new QiniuUploadFilesNetUtils.OnUploadImagesListener() {

            @Override
            public void loadimags(String fileUrl) {
                dismissLoading();
                userHead = fileUrl;
                imageCropLoader.deleteCropFile(fileurl);
                // The birthday is passed empty so that only the cached head image changes.
                saveInfo(userHead, "");
                GlideImageLoadUtils.loadGifImage(InformationActivity.this, userHead, mCirHead);
            }
        });
    }

    private void saveInfo(String heurl, String birdthday) {
        // Fields not being changed are sent as empty strings. Only the avatar URL and birthday are
        // ever filled from this screen.
        ApiPreSenter.update("", heurl, birdthday, "", new JsonCallBack<DefautBean>() {
            @Override
            public void onResponse(DefautBean response) {
                super.onResponse(response);
                if (response == null) {
                    return;
                }
                // Only code 200 counts as success; any other code shows the server's message and
                // leaves the local cache untouched.
                if (response.getCode() == 200) {
                    ToastView("修改成功");
                    // An empty argument means that field was not part of this save, so the cached
                    // value is kept.
                    if (!TextUtils.isEmpty(heurl)) {
                        LoginInfoDao.Info().updateheadimg(heurl);
                    }
                    if (!TextUtils.isEmpty(birdthday)) {
                        LoginInfoDao.Info().updatebirthday(birdthday);
                    }
                } else {
                    ToastView(response.getMsg());
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only OK results go on. The crop loader receives every one of them before the switch, so
        // it can pick out its own crop result by request code.
        if (resultCode == RESULT_OK) {
            imageCropLoader.onActivityResult(requestCode, resultCode, data);
            switch (requestCode) {
                case 1001:
                    // Reloads the profile views from storage after EditProfileActivity reports a
                    // change.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LogUtil.e("runOnUiThread", "userInfo");
                            userInfo();
                        }
                    });
                    break;
                case PictureConfig.CHOOSE_REQUEST:
                    // 图片、视频、音频选择结果回调
                    selectList = PictureSelector.obtainMultipleResult(data);
                    if (selectList.size() > 0) {
                        LocalMedia localMedia = selectList.get(0);
                        Log.e("LocalMedia", localMedia.getPath());
                        // The file path is turned into a content Uri because the crop screen is
                        // given a Uri, not a path.
                        Uri contentUri = imageCropLoader.getImageContentUri(localMedia.getPath());
                        // The crop result comes back through onActivityResult, where
                        // imageCropLoader handles it and calls onSuccess, which triggers upHead.
                        RImageCropLoader rImageCropLoader = new RImageCropLoader(this);
                        rImageCropLoader.gotoClipActivity(contentUri);
                    }
                    break;
            }
        }
    }

    /**
     * Passed to goPhoto as the preselected media and replaced by each gallery result.
     */
    private List<LocalMedia> selectList = new ArrayList<>();
    private int chooseMode = PictureMimeType.ofImage(); //图片 视频 音频选择
    private int maxSelectNum = 1;//图片最大可选数
    /**
     * Both 0, and passed as-is to withAspectRatio in goPhoto.
     */
    private int aspect_ratio_x = 0, aspect_ratio_y = 0;

    private void goPhoto() {
        //打开相册配置
        PictureSelector.create(InformationActivity.this)
                .openGallery(chooseMode)
                .theme(R.style.picture_default_style)
                .maxSelectNum(maxSelectNum)// 最大图片选择数量 int
                .minSelectNum(1)// 最小选择数量 int
                .imageSpanCount(4)// 每行显示个数 int
                .selectionMode(PictureConfig.SINGLE )//PictureConfig.MULTIPLE : PictureConfig.SINGLE单选
                .previewImage(true)// 是否可预览图片 true or false
                .previewVideo(true)// 是否可预览视频 true or false
                .enablePreviewAudio(false) // 是否可播放音频 true or false
                .isCamera(false)// 是否显示拍照按钮 true or false
                .isZoomAnim(true)// 图片列表点击 缩放效果 默认true
                .enableCrop(false)// 是否裁剪 true or false
                .compress(true)// 是否压缩 true or false
                .synOrAsy(true)//同步true或异步false 压缩 默认同步
                .glideOverride(160, 160)// int glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
                .withAspectRatio(aspect_ratio_x, aspect_ratio_y)// int 裁剪比例 如16:9 3:2 3:4 1:1 可自定义
                .hideBottomControls(false)// 是否显示uCrop工具栏，默认不显示 true or false
                .isGif(true)// 是否显示gif图片 true or false
                .freeStyleCropEnabled(true)// 裁剪框是否可拖拽 true or false
                .circleDimmedLayer(false)// 是否圆形裁剪 true or false
                .showCropFrame(false)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false   true or false
                .showCropGrid(false)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false    true or false
                .openClickSound(false)// 是否开启点击声音 true or false
                .selectionMedia(selectList) // 是否传入已选图片 List<LocalMedia> list
                .minimumCompressSize(100)// 小于多少kb的图片不压缩
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    /**
     * Minimal single-image gallery used by the avatar flow; its result arrives as
     * PictureConfig.CHOOSE_REQUEST.
     */
    private void goPhoto2() {
        //打开相册配置
        PictureSelector.create(InformationActivity.this)
                .openGallery(chooseMode)
                .theme(R.style.picture_default_style)
                .selectionMode(PictureConfig.SINGLE )//PictureConfig.MULTIPLE : PictureConfig.SINGLE单选
                .previewImage(true)// 是否可预览图片 true or false
                .isCamera(false)// 是否显示拍照按钮 true or false
                .isZoomAnim(true)// 图片列表点击 缩放效果 默认true
                .minimumCompressSize(100)// 小于多少kb的图片不压缩
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    /**
     * 相册和照相机
     */
    private void photoAndCamera() {
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    /**
     * 照相机
     */
    private void goCamera() {
        PictureSelector.create(this)
                .openCamera(PictureMimeType.ofImage())
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    /**
     * Cached login user, set in initView and refreshed on every userInfo call.
     */
    private LoginBean.DataBean sinfo;

    @Override
    public void finish() {
        // Every close, including back, reports RESULT_OK to a caller that started this screen for
        // a result.
        setResult(RESULT_OK);
        super.finish();
    }

    @Override
    public int getResId() {
        return R.layout.activity_information;
    }
}
