/*
 * Registration step where the user enters a nickname and picks an avatar before moving on to
 * RegisterSexActivity. start() passes the mobile and password as extras, initView wires the views
 * and the crop loader, and initData requests an upload token and prefills from
 * UserCofig.userRegisterDataBean. The avatar path runs from the head row to the picker dialog,
 * then goPhoto, then onActivityResult with CHOOSE_REQUEST, then the crop loader's clip screen,
 * then onSuccess, then uploadimage. That last step writes the uploaded URL into the shared
 * register bean. The next button reads that same bean, so the bean is the state these steps share.
 */
package com.renrevo.haipa.mine.activity;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.runner.rcrop.library.RImageCropLoader;
import com.renrevo.haipa.R;
import com.renrevo.haipa.apis.UserCofig;
import com.renrevo.haipa.base.BaseActivity;
import com.renrevo.haipa.interfaces.IUQiNiuYunTokenView;
import com.renrevo.haipa.mine.bean.QiNiuYunBean;
import com.renrevo.haipa.presenter.QiNiuYunTokenPresenter;
import com.renrevo.haipa.utils.GlideImageLoadUtils;
import com.renrevo.haipa.utils.HttpUrlUtils;
import com.renrevo.haipa.utils.JudgeUtils;
import com.renrevo.haipa.utils.QiniuUploadFilesNetUtils;
import com.renrevo.haipa.utils.ToastUtil;
import com.renrevo.haipa.view.CircleImageView;
import com.renrevo.haipa.view.UpLoadImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 个人信息
 */
public class RegisterUserInfoActivity extends BaseActivity implements View.OnClickListener, IUQiNiuYunTokenView, EasyPermissions.PermissionCallbacks {


    /**
     * Assigned to this activity in initView, so it points at the most recently created instance of
     * this screen.
     */
    public static RegisterUserInfoActivity instance = null;
    /**
     * Created in initView and used in initData, so initView must run before initData.
     */
    private QiNiuYunTokenPresenter mPresenter;
    /**
     * Replaced in initData from the intent extras; getStringExtra yields null when an extra is
     * absent, so these can become null.
     */
    private String mobile = "";
    private String password = "";

    private TextView mTvNext;
    private ImageView mIvBack;
    private LinearLayout mLinHead;
    private EditText mEtNick;
    private CircleImageView mCirHead;


    /**
     * 启动页面
     */
    public static void start(Context context, String mobile, String authcode, String password, String openid) {
        // The authcode and openid extras are written here, but initData reads back only mobile and
        // password.
        Intent intent = new Intent(context, RegisterUserInfoActivity.class);
        intent.putExtra("mobile", mobile);
        intent.putExtra("authcode", authcode);
        intent.putExtra("password", password);
        intent.putExtra("openid", openid);
        context.startActivity(intent);
    }

    @Override
    public int getResId() {
        return R.layout.activity_regisinfo;
    }

    @Override
    public void initView() {
        instance = this;
        // Asks for any missing storage and camera permissions as soon as the screen opens; the
        // boolean result is not used here.
        checkPublishPermission();
        // Must exist before the listener below is set and before any click or result handler
        // forwards to it.
        imageCropLoader = new RImageCropLoader(this);
        mTvNext = (TextView) findViewById(R.id.mTvNext);
        mIvBack = (ImageView) findViewById(R.id.mIvBack);
        mLinHead = (LinearLayout) findViewById(R.id.mLinHead);
        mEtNick = (EditText) findViewById(R.id.mEtNick);
        mCirHead = (CircleImageView) findViewById(R.id.mCirHead);
        mTvNext.setOnClickListener(this);
        mIvBack.setOnClickListener(this);
        mLinHead.setOnClickListener(this);
        // Fires once the crop loader has written a cropped file; that file is uploaded, and it is
        // deleted only after the upload callback succeeds.
        imageCropLoader.setImageCropLisener(new RImageCropLoader.ImageCropLisener() {

            @Override
            public void onSuccess(String filePath, Bitmap bitmap) {
                Log.e("imageCropLoader--", filePath);
                uploadimage(filePath);

            }

        });
        mPresenter = new QiNiuYunTokenPresenter(this);
    }

    @Override
    public void initData() {
        mobile = getIntent().getStringExtra("mobile");
        password = getIntent().getStringExtra("password");
        // Asynchronous; the token arrives in onQiNiuYunTokenSuccess, which stores it in dataToken
        // for processPhotoUpdate.
        mPresenter.postToken(this, HttpUrlUtils.POST_upToken);


        // Prefills when the shared bean already holds an avatar, for example when the user comes
        // back to this step. The nickname is restored only in that case.
        String head_img = UserCofig.userRegisterDataBean.getHead_img();
        if (!TextUtils.isEmpty(head_img)) {
            GlideImageLoadUtils.loadImageHeader(this, head_img, mCirHead);
            mEtNick.setText(UserCofig.userRegisterDataBean.getNickname());
        }

    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.mTvNext:

                String nickname = mEtNick.getText().toString().trim();
                // The avatar check reads the shared register bean, not userHead. The crop upload
                // in uploadimage writes only the bean, so the bean's value is the one passed on
                // below.
                String head_img = UserCofig.userRegisterDataBean.getHead_img();


                // The nickname is trimmed first, so input made only of spaces counts as empty and
                // stops here.
                if (TextUtils.isEmpty(nickname)) {
                    ToastUtil.showToast(this, "请输入昵称");
                    return;
                }
                if (TextUtils.isEmpty(head_img)) {
                    ToastUtil.showToast(this, "选择头像");
                    return;
                }

                // Stored in the shared bean before navigating, so initData can restore it if this
                // screen is shown again; head_img was stored by the upload callback.
                UserCofig.userRegisterDataBean.setNickname(nickname);

                RegisterSexActivity.start(this, mobile, password, head_img, nickname);
                break;


            case R.id.mIvBack:
                finish();
                break;
            case R.id.mLinHead:
                // Both choices go through the crop loader's permission checks. The gallery choice
                // continues into goPhoto once permission is granted, while the camera choice
                // passes a null listener and leaves the rest of that flow to the crop loader.
                new UpLoadImageView(this, new UpLoadImageView.onUpLoadImageHandler() {
                    @Override
                    public void onPhoto() {
                        imageCropLoader.checkSelfPermissionPhoto(new RImageCropLoader.checkSelfPermissionLisener() {
                            @Override
                            public void success() {
                                goPhoto();
                            }
                        });
                    }

                    @Override
                    public void onPhotoGraph() {
                        imageCropLoader.checkSelfPermissionCamera(null);

                    }

                }).show();

                break;


        }
    }


    /**
     * Declared here but assigned in initView; every handler below assumes initView has run.
     */
    private RImageCropLoader imageCropLoader;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarded so the crop loader can resume a photo or camera action it started after the
        // user answers its permission request.
        imageCropLoader.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * From API 23 on, collects whichever of WRITE_EXTERNAL_STORAGE and CAMERA are not granted and
     * requests them together under code 100. It returns false when a request was made and true
     * otherwise. For example, if only CAMERA is missing, the list is just that permission, the
     * system dialog opens, and the method returns false. Below API 23 it returns true at once.
     */
    private boolean checkPublishPermission() {
        //版本判断
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissionsList = new ArrayList<>();
            if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                permissionsList.add(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                permissionsList.add(android.Manifest.permission.CAMERA);
            }
            if (permissionsList.size() != 0) {
                ActivityCompat.requestPermissions(this,
                        permissionsList.toArray(new String[permissionsList.size()]),
                        100);
                return false;
            }
        }
        return true;

    }


    /**
     * Picker settings used by goPhoto: images only, at most one item.
     */
    private int chooseMode = PictureMimeType.ofImage();
    private int maxSelectNum = 1;

    /**
     * Passed to withAspectRatio, but goPhoto sets enableCrop(false), so cropping happens later in
     * the crop loader instead.
     */
    private int aspect_ratio_x = 0;
    private int aspect_ratio_y = 0;
    /**
     * Kept between picks and handed to selectionMedia, so the picker reopens with the previous
     * choice marked.
     */
    public List<LocalMedia> selectList = new ArrayList<>();


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled. The crop loader sees each one first, so it can act
        // on its own request codes, and CHOOSE_REQUEST is then handled here.
        if (resultCode == RESULT_OK) {
            imageCropLoader.onActivityResult(requestCode, resultCode, data);
            switch (requestCode) {

                case PictureConfig.CHOOSE_REQUEST:
                    // 图片选择结果回调
                    selectList = PictureSelector.obtainMultipleResult(data);
                    // Single-selection mode means at most one item matters, so only the first
                    // entry is used.
                    if (selectList.size() > 0) {
                        LocalMedia localMedia = selectList.get(0);
                        Log.e("LocalMedia", localMedia.getPath());

                        // The picker returns a file path; it is turned into a content Uri because
                        // gotoClipActivity takes a Uri.
                        Uri imageContentUri = imageCropLoader.getImageContentUri(localMedia.getPath());
                        imageCropLoader.gotoClipActivity(imageContentUri);


                    }
                    break;
            }
        }
    }


    /**
     * 上传图片
     *
     * @param fileurl
     */
    private void uploadimage(final String fileurl) {
        // On success the returned URL is shown in the avatar view and written to the shared bean,
        // which the next-button check reads. The local crop file is then deleted.
        QiniuUploadFilesNetUtils.uploadImage(fileurl, "file", new QiniuUploadFilesNetUtils.OnUploadImagesListener() {
            @Override
            public void loadimags(String url) {
                GlideImageLoadUtils.loadImageHeader(RegisterUserInfoActivity.this, url, mCirHead);
                UserCofig.userRegisterDataBean.setHead_img(url);
                imageCropLoader.deleteCropFile(fileurl);


            }
        });
    }

    private void goPhoto() {

        // Single selection with no in-picker camera or crop and compression enabled. The result
        // comes back to onActivityResult under CHOOSE_REQUEST.
        PictureSelector.create(this)
                .openGallery(chooseMode)
                .theme(R.style.picture_default_style)
                .maxSelectNum(maxSelectNum)
                .minSelectNum(1)
                .imageSpanCount(4)
                .selectionMode(PictureConfig.SINGLE)
                .previewImage(true)
                .previewVideo(true)
                .enablePreviewAudio(false)
                .isCamera(false)
                .isZoomAnim(true)
                .enableCrop(false)
                .compress(true)
                .synOrAsy(true)
                .glideOverride(160, 160)
                .withAspectRatio(aspect_ratio_x, aspect_ratio_y)
                .hideBottomControls(false)
                .isGif(true)
                .freeStyleCropEnabled(true)
                .circleDimmedLayer(false)
                .showCropFrame(false)
                .showCropGrid(false)
                .openClickSound(false)
                .selectionMedia(selectList)
                .minimumCompressSize(100)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    private void photoAndCamera() {

        // A bare image picker that reports under the same CHOOSE_REQUEST code, so its result takes
        // the same crop-and-upload path.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())// 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                .forResult(PictureConfig.CHOOSE_REQUEST);

    }

    private void goCamera() {
        // Opens the camera directly for one image and reports under CHOOSE_REQUEST, like the
        // gallery picker.
        PictureSelector.create(this)
                .openCamera(PictureMimeType.ofImage())// 单独拍照，也可录像或也可音频 看你传入的类型是图片or视频
                .selectionMode(PictureConfig.SINGLE)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }


    @Override
    public void onQiNiuYunTokenSuccess(String response) {
        JudgeUtils.LogE("onQiNiuYunTokenSuccess>>>" + response);
        // Parsed only when JudgeUtils.resultCode returns an empty string; when the data block is
        // null, dataToken keeps its previous value.
        if ("".equals(JudgeUtils.resultCode(response))) {
            QiNiuYunBean qiNiuYunBean = new Gson().fromJson(response, QiNiuYunBean.class);
            if (qiNiuYunBean.getData() != null) {
                dataToken = qiNiuYunBean.getData().getUpToken();
            }
        }
    }

    @Override
    public void onQiNiuYunTokenError() {
    }

    @Override
    public void onQiNiuYunFileSuccess(String response) {
        // Closes the loading dialog opened in processPhotoUpdate; the error callback below does
        // the same.
        dismissLoading();
        JudgeUtils.LogE("onQiNiuYunFileSuccess>>>" + response);
        try {
            JSONObject object = new JSONObject(response);
            // The avatar URL is a fixed prefix plus the response's "key". optString gives "" when
            // the key is missing, which leaves the URL as the bare prefix.
            userHead = "http://images.example/" + object.optString("key");
            GlideImageLoadUtils.loadImageHeader(this, userHead, mCirHead);
            UserCofig.userRegisterDataBean.setHead_img(userHead);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onQiNiuYunFileError() {
        dismissLoading();
    }


    /**
     * 相机相册
     */
    private static final int PERMISSIONS = 377;
    /**
     * Request codes used by doPickPhotoFromGallery, doTakePhoto and startPhotoZoom for their
     * startActivityForResult calls.
     */
    private static final int PICK_FROM_FILE = 10001; //相册
    private static final int PICK_FROM_CAMERA = 10002; //拍照
    private static final int CROP_FROM_CAMERA = 10003; //裁剪

    /**
     * The set that hasPermissions checks in one call through EasyPermissions.
     */
    private String[] PS_CAMERA_STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

    private boolean hasPermissions() {
        return EasyPermissions.hasPermissions(this, PS_CAMERA_STORAGE);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // The settings dialog appears only when some permission is permanently denied; an ordinary
        // denial does nothing here.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this)
                    .setNegativeButton(R.string.negative)
                    .setPositiveButton(R.string.positive)
                    .setRationale(R.string.permission_camera_storage)
                    .build().show();
        }
    }

    private String userHead = "";

    protected void doPickPhotoFromGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, PICK_FROM_FILE);
    }

    private Uri mImageCaptureUri = null;
    private Uri mImageCapedUri = null;

    /**
     * 拍照
     */
    protected void doTakePhoto() {
        final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The millisecond timestamp gives each capture its own file in getTempFireDir.
        mImageCaptureUri = Uri.fromFile(new File(getTempFireDir(), "tmp_voteJoin_" + String.valueOf(System.currentTimeMillis()) + ".png"));
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);

        try {
            intent.putExtra("return-data", true);
            //启动相机
            startActivityForResult(intent, PICK_FROM_CAMERA);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Decodes the image at mImageCapedUri, so startPhotoZoom must have set that Uri first. It
     * writes the image as PNG into the given file; PNG is lossless, so the quality value of 80 has
     * no effect. It then posts the file with dataToken even if the write threw. The response
     * reaches onQiNiuYunFileSuccess or onQiNiuYunFileError, and both close the loading dialog.
     */
    private void processPhotoUpdate(File file) {
        showLoading(this, "上传图片……");
        try {
            Bitmap smallBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), mImageCapedUri);
            smallBitmap.compress(Bitmap.CompressFormat.PNG, 80, new FileOutputStream(file));
        } catch (IOException e) {
            e.printStackTrace();
        }
        mPresenter.postFile(file, dataToken);
    }

    private String dataToken = "";

    /**
     * Resolves a Uri to a File in one of two ways. For a file Uri it looks up the decoded path in
     * MediaStore and takes the stored DATA path of the matching row. For a content Uri it reads
     * DATA from the first row. Any other scheme is only logged, and the method returns null.
     */
    public File getFileByUri(Uri uri) {
        File file = null;
        if ("file".equals(uri.getScheme())) {
            String path = uri.getEncodedPath();
            if (path != null) {
                path = Uri.decode(path);
                ContentResolver cr = this.getContentResolver();
                StringBuffer buff = new StringBuffer();
                buff.append("(")
                        .append(MediaStore.Images.ImageColumns.DATA).append("=")
                        .append("?")
                        .append(")");
                Cursor cur = cr.query(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.DATA},
                        buff.toString(), new String[]{path}, null);
                int index = 0;
                int dataIdx = 0;
                // If several rows match, each one overwrites path and index, so the last row wins;
                // when none match, path stays the decoded input.
                for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()) {
                    index = cur.getInt(cur.getColumnIndex(MediaStore.Images.ImageColumns._ID));
                    dataIdx = cur.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    path = cur.getString(dataIdx);
                }
                cur.close();
                if (index != 0) {
                    // The content Uri is built from the row id only to be printed; the method
                    // returns a File.
                    Uri u = Uri.parse("content://media/external/images/media/" + index);
                    System.out.println("temp uri is :" + u);
                }
            }
            if (path != null) {
                file = new File(path);
            }
        } else if ("content".equals(uri.getScheme())) {
            String[] proj = {MediaStore.Images.Media.DATA};
            Cursor cursor = this.getContentResolver().query(uri, proj, null, null, null);
            String imgPath = null;
            if (cursor.moveToFirst()) {
                imgPath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
            cursor.close();
            file = new File(imgPath);
        } else {
            JudgeUtils.LogE("Uri Scheme:" + uri.getScheme());
        }
        return file;
    }

    /**
     * Returns 0 for null or for a file that does not exist. Otherwise it returns available() on a
     * newly opened stream, which for a local file is its byte count, such as 2048 for a 2 KB file.
     */
    public static long getFileSize(File f) throws Exception {
        long size = 0;
        if (f == null)
            return 0;
        if (f.exists()) {
            FileInputStream fis = null;
            fis = new FileInputStream(f);
            size = fis.available();
        }
        return size;
    }

    /**
     * Asks the system crop activity for a 1:1 crop scaled to 600x600. The output goes to a new
     * timestamped file whose Uri is kept in mImageCapedUri for later upload, and the result comes
     * back under CROP_FROM_CAMERA.
     */
    public void startPhotoZoom(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // crop为true是设置在开启的intent中设置显示的view可以剪裁
        intent.putExtra("crop", "true");

        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);

        // outputX,outputY 是剪裁图片的宽高
        intent.putExtra("outputX", 600);
        intent.putExtra("outputY", 600);

        mImageCapedUri = Uri.fromFile(new File(getTempFireDir(), "tmp_voteJoin_cap_" + String.valueOf(System.currentTimeMillis()) + ".png"));
        intent.putExtra("output", mImageCapedUri);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, CROP_FROM_CAMERA);
    }

    /**
     * 刷新图片
     *
     * @param imageUri
     */
    private void gotoUpdate(final Uri imageUri) {
        // Creates an empty timestamped file and logs its size, which is 0 right after creation. It
        // then resolves mImageCapedUri to a file and uploads that file through processPhotoUpdate.
        if (imageUri != null) {
            File outFile = new File(getTempFireDir(), "tmp_voteJoin_" + String.valueOf(System.currentTimeMillis()) + ".png");
            if (!outFile.exists()) {
                try {
                    outFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            final File file = outFile;
            if (dataToken != null) {
                try {
                    JudgeUtils.LogE("getFileSize>>" + getFileSize(file));
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                File fileByUri = getFileByUri(mImageCapedUri);
                try {
                    JudgeUtils.LogE("fileByUri>>" + getFileSize(fileByUri));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                processPhotoUpdate(fileByUri);
            }
        }
    }


    /**
     * 创建本地存储文件
     *
     * @return
     */
    public File getTempFireDir() {
        // All temporary capture and crop files go under wicity/images at the external storage
        // root; mkdirs also creates the parent folder when it is missing.
        File wicityDir = new File(Environment.getExternalStorageDirectory(), "wicity/images");

        if (!wicityDir.exists()) {
            wicityDir.mkdirs();
        }

        return wicityDir;
    }


}
