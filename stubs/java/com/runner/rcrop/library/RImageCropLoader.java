// Stand-in for RImageCropLoader (com.runner.rcrop.library): asks for photo/camera permissions, picks or
// shoots a picture, opens ClipImageActivity to crop it, and hands the cropped file and Bitmap to an
// ImageCropLisener from the host activity's onActivityResult.
package com.runner.rcrop.library;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import java.io.File;

public class RImageCropLoader {

    public static final int REQUEST_PICK = 0x5C01;
    public static final int REQUEST_CAMERA = 0x5C02;
    public static final int REQUEST_CROP = 0x5C03;
    public static final int REQUEST_PERMISSION_PHOTO = 0x5C11;
    public static final int REQUEST_PERMISSION_CAMERA = 0x5C12;

    // Kept static so the result still resolves if the host activity was recreated behind the camera.
    private static Uri sCameraUri;
    private static String sCameraPath;

    public interface ImageCropLisener {
        void onSuccess(String filePath, Bitmap bitmap);
    }

    public interface checkSelfPermissionLisener {
        void success();
    }

    private final Activity mActivity;
    private ImageCropLisener mImageCropLisener;
    private checkSelfPermissionLisener mPendingPhoto;
    private checkSelfPermissionLisener mPendingCamera;

    public RImageCropLoader(Activity activity) {
        mActivity = activity;
    }

    public void setImageCropLisener(ImageCropLisener lisener) {
        mImageCropLisener = lisener;
    }

    private String[] photoPermissions() {
        if (Build.VERSION.SDK_INT >= 33) {
            return new String[]{"android.permission.READ_MEDIA_IMAGES"};
        }
        if (Build.VERSION.SDK_INT >= 29) {
            return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
        }
        return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }

    private String[] cameraPermissions() {
        if (Build.VERSION.SDK_INT >= 29) {
            return new String[]{Manifest.permission.CAMERA};
        }
        return new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }

    private boolean granted(String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(mActivity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** With the gallery permission: calls lisener, or (null lisener) opens the system picker. */
    public void checkSelfPermissionPhoto(checkSelfPermissionLisener lisener) {
        String[] permissions = photoPermissions();
        if (granted(permissions)) {
            runPhoto(lisener);
        } else {
            mPendingPhoto = lisener;
            ActivityCompat.requestPermissions(mActivity, permissions, REQUEST_PERMISSION_PHOTO);
        }
    }

    /** With the camera permission: calls lisener, or (null lisener) opens the camera. */
    public void checkSelfPermissionCamera(checkSelfPermissionLisener lisener) {
        String[] permissions = cameraPermissions();
        if (granted(permissions)) {
            runCamera(lisener);
        } else {
            mPendingCamera = lisener;
            ActivityCompat.requestPermissions(mActivity, permissions, REQUEST_PERMISSION_CAMERA);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_PERMISSION_PHOTO && requestCode != REQUEST_PERMISSION_CAMERA) {
            return;
        }
        boolean all = grantResults.length > 0;
        for (int result : grantResults) {
            all &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (!all) {
            Toast.makeText(mActivity, requestCode == REQUEST_PERMISSION_PHOTO ? "读取相册的权限被拒绝" : "拍照的权限被拒绝",
                    Toast.LENGTH_SHORT).show();
            return;
        }
        if (requestCode == REQUEST_PERMISSION_PHOTO) {
            checkSelfPermissionLisener pending = mPendingPhoto;
            mPendingPhoto = null;
            runPhoto(pending);
        } else {
            checkSelfPermissionLisener pending = mPendingCamera;
            mPendingCamera = null;
            runCamera(pending);
        }
    }

    private void runPhoto(checkSelfPermissionLisener lisener) {
        if (lisener != null) {
            lisener.success();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        start(intent, REQUEST_PICK);
    }

    private void runCamera(checkSelfPermissionLisener lisener) {
        if (lisener != null) {
            lisener.success();
            return;
        }
        String name = "rcrop_camera_" + System.currentTimeMillis() + ".jpg";
        sCameraUri = null;
        sCameraPath = null;
        try {
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
            values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
            sCameraUri = mActivity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } catch (RuntimeException e) {
            sCameraUri = null;
        }
        if (sCameraUri == null) {
            File dir = mActivity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            if (dir == null) {
                dir = new File(mActivity.getFilesDir(), "camera");
            }
            dir.mkdirs();
            File file = new File(dir, name);
            sCameraPath = file.getAbsolutePath();
            sCameraUri = Uri.fromFile(file);
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, sCameraUri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        start(intent, REQUEST_CAMERA);
    }

    private void start(Intent intent, int requestCode) {
        try {
            mActivity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(mActivity, "没有可用的应用", Toast.LENGTH_SHORT).show();
        } catch (RuntimeException e) {
            Toast.makeText(mActivity, "无法打开", Toast.LENGTH_SHORT).show();
        }
    }

    /** Opens the crop screen for the picture at uri; the result comes back as REQUEST_CROP. */
    public void gotoClipActivity(Uri uri) {
        if (uri == null) {
            return;
        }
        Intent intent = new Intent(mActivity, ClipImageActivity.class);
        intent.setData(uri);
        intent.putExtra(ClipImageActivity.EXTRA_OUTPUT_PATH, newCropFile().getAbsolutePath());
        mActivity.startActivityForResult(intent, REQUEST_CROP);
    }

    private File newCropFile() {
        File dir = new File(mActivity.getCacheDir(), "rcrop");
        dir.mkdirs();
        return new File(dir, "crop_" + System.currentTimeMillis() + ".jpg");
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_PICK:
                if (data != null && data.getData() != null) {
                    gotoClipActivity(data.getData());
                }
                break;
            case REQUEST_CAMERA:
                if (sCameraPath != null && !new File(sCameraPath).exists()) {
                    return;
                }
                gotoClipActivity(sCameraUri);
                break;
            case REQUEST_CROP: {
                String path = data == null ? null : data.getStringExtra(ClipImageActivity.EXTRA_OUTPUT_PATH);
                if (path == null || !new File(path).exists()) {
                    return;
                }
                Bitmap bitmap = BitmapFactory.decodeFile(path);
                if (mImageCropLisener != null) {
                    mImageCropLisener.onSuccess(path, bitmap);
                }
                break;
            }
            default:
                break;
        }
    }

    /** A MediaStore content Uri for an image file, or a file Uri when MediaStore does not know it. */
    public Uri getImageContentUri(String filePath) {
        if (filePath == null) {
            return null;
        }
        Cursor cursor = null;
        try {
            cursor = mActivity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=?",
                    new String[]{filePath}, null);
            if (cursor != null && cursor.moveToFirst()) {
                long id = cursor.getLong(0);
                return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
            }
        } catch (RuntimeException ignored) {
            // no provider or no permission: use the file itself
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return Uri.fromFile(new File(filePath));
    }

    /** Deletes a cropped file once it is no longer needed; only files this loader wrote are touched. */
    public void deleteCropFile(String path) {
        if (path == null) {
            return;
        }
        File file = new File(path);
        File dir = new File(mActivity.getCacheDir(), "rcrop");
        if (file.isFile() && dir.getAbsolutePath().equals(file.getAbsoluteFile().getParent())) {
            file.delete();
        }
    }
}
