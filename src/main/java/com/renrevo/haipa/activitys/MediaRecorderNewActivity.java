/*
 * Records a short video with a camera preview, or lets the user pick one from the gallery, then
 * uploads the file and reports it to the server before closing. A button toggles startRecord and
 * stopRecord, and a one-second runnable counts down from 20, re-enables stopping after 8 seconds
 * and stops on its own at zero. When the recorder finishes encoding, onEncodeComplete checks the
 * recorded length and posts to mUploadHander, which routes upload, delete and stop requests by
 * arg1. Camera setup happens in onResume, the preview stops in onStop and the recorder is released
 * in onDestroy.
 */
package com.renrevo.haipa.activitys;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.mabeijianxi.smallvideorecord2.FileUtils;
import com.mabeijianxi.smallvideorecord2.JianXiCamera;
import com.mabeijianxi.smallvideorecord2.MediaRecorderBase;
import com.mabeijianxi.smallvideorecord2.MediaRecorderNative;
import com.mabeijianxi.smallvideorecord2.model.MediaObject;
import com.renrevo.haipa.R;
import com.renrevo.haipa.apis.ApiPreSenter;
import com.renrevo.haipa.base.BaseActivity;
import com.renrevo.haipa.interfaces.JsonCallBack;
import com.renrevo.haipa.mine.bean.DefautBean;
import com.renrevo.haipa.utils.LogUtil;
import com.renrevo.haipa.utils.QiniuUploadFilesNetUtils;
import com.renrevo.haipa.utils.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 录制页面
 */
public class MediaRecorderNewActivity extends BaseActivity implements MediaRecorderBase.OnErrorListener, View.OnClickListener, MediaRecorderBase.OnPreparedListener, MediaRecorderBase.OnEncodeListener {

    private static final int HANDLE_INVALIDATE_PROGRESS = 0;
    private static final int HANDLE_STOP_RECORD = 1;

    private MediaObject mMediaObject;

    /**
     * Maximum recording length in seconds; the countdown itself runs from count, which starts at
     * the same 20.
     */
    private int RECORD_TIME_MAX = 20;

    private Dialog mLoadingDialog;

    private int chooseMode = PictureMimeType.ofVideo();

    private List<LocalMedia> selectList = new ArrayList<>();


    private int RECORD_TIME_MIN = 8;//视频最小8秒


    /**
     * Seconds left in the current recording; mRunable decrements it each second, and stopRecord
     * copies it into videotime and resets it to 20.
     */
    private int count = 20;
    /**
     * Seconds that were still left when the last recording stopped; onEncodeComplete compares it
     * with count to choose between upload and delete.
     */
    private int videotime = 0;
    private boolean isLongTouch = false;
    private int isLongCount = 0;
    private int TOUCH_MAX = 50;

    private int mCurrentTime = 1000;

    /**
     * Starts this screen from the given Context; no new-task flag is added, so the caller is
     * expected to be an Activity.
     */
    public static void runActivity(Context mContext) {
        mContext.startActivity(new Intent(mContext, MediaRecorderNewActivity.class));
    }

    /**
     * Opens the gallery in single-select video mode with request code 188, which onActivityResult
     * matches to read the choice.
     */
    private void toChoeseVideo() {
        PictureSelector.create(MediaRecorderNewActivity.this)
                .openGallery(chooseMode)//全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                .theme(R.style.picture_default_style)//主题样式设置 详情请查看Demo值
                .selectionMode(1)//单选或多选 默认多选
                .previewImage(true)//是否可预览图片
                .isCamera(false)//是否显示拍照按钮
                .isZoomAnim(true)// 图片列表点击 缩放效果 默认true
                .minimumCompressSize(100)//小于多少KB的图片不压缩
                .forResult(188);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Switches on the result code first; a cancelled pick, or any other result, does nothing.
        switch (resultCode) {
            case RESULT_OK:
                if (requestCode == 188) {
                    //视频
                    selectList = PictureSelector.obtainMultipleResult(data);
                    // Only the first selected item is used; its path goes to mUploadHander with
                    // arg1 2, which shows the progress dialog and uploads it.
                    if(selectList.size()>0){
                        LocalMedia choseVideoUrl = selectList.get(0);
                        Log.e("LocalMedia",  choseVideoUrl.getPath());
                        Log.e("LocalMedia-minites", "" + (choseVideoUrl.getDuration()/1000));
                        Message message = mUploadHander.obtainMessage();
                        message.arg1 = 2;
                        message.obj = choseVideoUrl.getPath();
                        mUploadHander.sendMessage(message);
                    }
                }
                break;
            case RESULT_CANCELED:
                break;
        }
    }

    private MediaRecorderBase mMediaRecorder;
    private SurfaceView mSurfaceView;
    private Button mTvRecord;
    private ImageView title_back;
    private TextView mTvTime, mTvLocal;

    @Override
    public void initView() {
        mSurfaceView = (SurfaceView) findViewById(R.id.record_preview);
        mTvLocal = findViewById(R.id.mTvLocal);
        mTvRecord = (Button) findViewById(R.id.record_controller);
        mTvTime = (TextView) findViewById(R.id.mTvTime);
        title_back = (ImageView) findViewById(R.id.title_back);
        title_back.setOnClickListener(this);
        // The button's tag holds the recording state: true means idle, so the next click starts
        // recording; startRecord sets it to false and stopRecord sets it back to true.
        mTvRecord.setTag(true);//记录录制开关
        mTvLocal.setOnClickListener(this);
        mTvRecord.setOnClickListener(this);
        mTvTime.setVisibility(View.GONE);
    }

    /**
     * Shared between the touch listener and mTimeHander: while it is true, message 0 reposts
     * itself every second.
     */
    private volatile boolean mPressedStatus;
    private int mLastMotionX;
    private int mLastMotionY;
    /**
     * 点击监听
     */
    private View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mPressedStatus = true;
                    mTimeHander.removeMessages(0);
                    mTimeHander.sendEmptyMessage(0);
                    mTimeHander.removeMessages(1);
                    mTimeHander.sendEmptyMessageDelayed(1, RECORD_TIME_MAX-mCurrentTime);
                    break;
                case MotionEvent.ACTION_UP:
                    mPressedStatus = false;
                    LogUtil.e("actionmm","松开");
                    mTimeHander.removeMessages(1);
                    break;
                default:
                    break;
            }
            return true;
        }
    };
    @SuppressLint("HandlerLeak")
    private Handler mTimeHander = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:// 处理长按
                    LogUtil.e("longclick","longclik");
                    if (mPressedStatus) {
                        sendEmptyMessageDelayed(0, 1000);
                    }
                    break;
                case 1:// 处理长按结束
                    LogUtil.e("longclick","longclik-end");
                    break;
            }

        }
    };


    private Handler mhander = new Handler();

    /**
     * Runs once a second on the main thread while recording. For example, after 8 ticks count is
     * 12, so the button is enabled and shows the seconds left; on the 20th tick count reaches 0,
     * the label resets and arg1 3 asks mUploadHander to stop.
     */
    private Runnable mRunable = new Runnable() {
        @Override
        public void run() {
            count--;
            if (count > 0) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (count <= 12) {
                            mTvRecord.setEnabled(true);
                        }
                        mTvRecord.setText("停止(" + count + "s)");
                    }
                });

            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mTvRecord.setText("拍摄");
                    }
                });
                count = 0;
                Message message = mUploadHander.obtainMessage();
                message.arg1 = 3;
                mUploadHander.sendMessage(message);
            }
            // The runnable reposts itself on every run; the repeat ends only when stopRecord or
            // onDestroy removes it from mhander.
            mhander.postDelayed(this, 1000);
        }
    };

    private boolean isEncode = false;

    /**
     * 上传、删除、停止录制
     */
    @SuppressLint("HandlerLeak")
    private Handler mUploadHander = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Requests are keyed by arg1, not what: 0 uploads the recorded file, 1 deletes the
            // recording, 2 uploads a gallery file and 3 stops a recording that reached the time
            // limit.
            switch (msg.arg1) {
                case 0: {// 上传录制的视频
                    String video = (String) msg.obj;
                    LogUtil.e("url===", video);
                    // The dialog is stored in progressDialog so that the upload response can hide
                    // it.
                    progressDialog = ProgressDialog.show(MediaRecorderNewActivity.this, "", "正在上传....");
                    progressDialog.setCanceledOnTouchOutside(true);
                    uploadvideo(video);
                    break;
                }
                case 1:// 删除录制的视频
                    // Deleting is skipped when no MediaObject exists yet.
                    if (mMediaObject != null) {
                        mMediaObject.delete();
                    }
                    break;
                case 2: {// 上传选择的视频
                    String video = (String) msg.obj;
                    progressDialog = ProgressDialog.show(MediaRecorderNewActivity.this, "", "正在上传....");
                    progressDialog.setCanceledOnTouchOutside(true);
                    uploadvideo(video);
                    break;
                }
                case 3:// 拍摄时间到停止
                    stopRecord();
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Each recording gets a fresh output directory under the video cache path, named by the
     * current time in milliseconds, replacing the MediaObject made in initMediaRecorder.
     */
    private void startRecord() {
        String key = String.valueOf(System.currentTimeMillis());
        String path = JianXiCamera.getVideoCachePath() + key;
        mMediaObject = mMediaRecorder.setOutputDirectory(key, path);    //创建目录

        // 开始录制
        mMediaRecorder.startRecord();

        // 开始定时
        mTvRecord.setTag(false);

        // Removing the runnable first keeps only one countdown running, even if startRecord is
        // reached twice.
        mhander.removeCallbacks(mRunable);
        mhander.postDelayed(mRunable, 1000);
    }

    private void stopRecord() {
        // The countdown is cancelled before the recorder stops, so no later tick can post a second
        // stop.
        mhander.removeCallbacks(mRunable);
        mMediaRecorder.stopRecord();
        // The seconds left are captured before count is reset; onEncodeComplete compares this
        // value with the restored 20 to judge the recorded length.
        videotime = count;
        count = 20;

        mTvRecord.setTag(true);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                mTvRecord.setText("拍摄");
            }
        });


    }

    @Override
    public void initData() {
        // Width and height are read from the screen metrics; only the width is logged, and neither
        // is used further.
        int width = getAndroiodScreenProperty().widthPixels;
        int height = getAndroiodScreenProperty().heightPixels;
        LogUtil.e("width-screen", "" + width);


    }

    /**
     * 初始话摄像
     */
    private void initMediaRecorder() {
        // Error, encoding and readiness callbacks from the recorder all come back to this
        // activity.
        mMediaRecorder = new MediaRecorderNative();

        mMediaRecorder.setOnErrorListener(this);
        mMediaRecorder.setOnEncodeListener(this);
        mMediaRecorder.setOnPreparedListener(this);

        File f = new File(JianXiCamera.getVideoCachePath());
        // Creates the cache directory if it is missing, before an output directory is built inside
        // it.
        if (!FileUtils.checkFile(f)) {
            f.mkdirs();
        }

        String key = String.valueOf(System.currentTimeMillis());
        String path = JianXiCamera.getVideoCachePath() + key;

        mMediaObject = mMediaRecorder.setOutputDirectory(key, path);

        // The surface holder is set before prepare so the preview has a surface to draw on;
        // onPrepared then adjusts the surface view.
        mMediaRecorder.setSurfaceHolder(mSurfaceView.getHolder());
        mMediaRecorder.prepare();

    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume builds the recorder; later resumes, after onStop has stopped the
        // preview, call prepare again and reattach the existing MediaObject.
        if (mMediaRecorder == null) {
            initMediaRecorder();
        } else {
            mMediaRecorder.prepare();
            mMediaRecorder.setMediaObject(mMediaObject);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mTvLocal://打开文件
                toChoeseVideo();
                break;
            case R.id.record_controller://控制视频录制
                // The tag set by initView, startRecord and stopRecord decides whether this click
                // starts or stops recording.
                boolean mTag = (boolean) mTvRecord.getTag();
                if (mTag) {
                    // The button is disabled at the start, so recording can't be stopped until
                    // mRunable re-enables it at 12 seconds left, which is 8 seconds recorded;
                    // onEncodeComplete also re-enables it.
                    mTvRecord.setEnabled(false);
                    startRecord();
                } else {
                    stopRecord();
                }
                break;
            case R.id.title_back:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onPrepared() {
        // Clears the margins on the preview's FrameLayout params; the cast requires the surface
        // view's parent to be a FrameLayout.
        FrameLayout.LayoutParams layout = (FrameLayout.LayoutParams) mSurfaceView.getLayoutParams();
        layout.setMargins(0, 0, 0, 0);
        mSurfaceView.setLayoutParams(layout);
    }

    @Override
    public void onVideoError(int what, int extra) {
    }

    @Override
    public void onAudioError(int what, String message) {
    }

    private ProgressDialog progressDialog;

    @Override
    public void onEncodeStart() {
        // Shows the upload progress dialog during encoding unless the activity is already
        // finishing; onEncodeComplete hides it.
        if (!this.isFinishing()) {
            progressDialog = ProgressDialog.show(MediaRecorderNewActivity.this, "", "正在上传....");
            progressDialog.setCanceledOnTouchOutside(true);
        }
    }

    @Override
    public void onEncodeProgress(int progress) {
    }

    @Override
    public void onEncodeComplete() {
        mTvRecord.setEnabled(true);
        if (!this.isFinishing()) {
            progressDialog.hide();
        }
        // By this point stopRecord has reset count to 20, so the test is videotime <= 12. For
        // example, stopping with 12 s left means 8 s recorded and the upload goes ahead; stopping
        // with 14 s left means 6 s recorded and the file is deleted.
        if (videotime <= (count - RECORD_TIME_MIN)) {
            LogUtil.e("submit", "提交");
            // The library's transcoded output path is the file that gets uploaded, through arg1 0.
            String outputDirectory = mMediaObject.getOutputTempTranscodingVideoPath();
            LogUtil.e("outputDirectory", outputDirectory);
            Message message = mUploadHander.obtainMessage();
            message.arg1 = 0;
            message.obj = outputDirectory;
            mUploadHander.sendMessage(message);

        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.showToast(MediaRecorderNewActivity.this, "视频太短,至少8秒");
                }
            });
            // arg1 1 deletes the recording's files through the MediaObject.
            Message message = mUploadHander.obtainMessage();
            message.arg1 = 1;
            mUploadHander.sendMessage(message);
            LogUtil.e("submit", "删除");
        }


    }

    @Override
    public void onEncodeError() {
        dismissLoading();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e("recordnew", "onDestroy");
        // The native recorder gets activityStop before release, and the countdown is removed so
        // that it can't tick against a released recorder.
        if (mMediaRecorder instanceof MediaRecorderNative) {
            ((MediaRecorderNative) mMediaRecorder).activityStop();
        }
        progressDialog = null;
        mLoadingDialog = null;
        mhander.removeCallbacks(mRunable);
        mMediaRecorder.release();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops the camera preview while the screen is hidden; onResume prepares it again.
        mMediaRecorder.stopPreview();
    }

    /**
     * Fills a DisplayMetrics from the default display and logs its density values before returning
     * it.
     */
    public DisplayMetrics getAndroiodScreenProperty() {
        WindowManager windowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        //屏幕宽度（像素）
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        LogUtil.e("dm-density", "" + dm.density);
        LogUtil.e("dm-densityDpi", "" + dm.densityDpi);
        return dm;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        LogUtil.e("hasFocus", "" + hasFocus);

    }

    private void uploadvideo(String video) {
        // Uploads the file with QiniuUploadFilesNetUtils, using the current time in milliseconds
        // as its key; when the returned URL arrives, it is reported with
        // ApiPreSenter.uploadVideoauthInfo.
        QiniuUploadFilesNetUtils.uploadImageProgress(video, "" + System.currentTimeMillis(), new QiniuUploadFilesNetUtils.OnUploadImagesProgressListener() {
            @Override
            public void loadimags(String imgUrl) {
                ApiPreSenter.uploadVideoauthInfo(imgUrl, new JsonCallBack<DefautBean>() {
                    @Override
                    public void onResponse(DefautBean response) {
                        super.onResponse(response);
                        // Any response hides the progress dialog; a null response stops here
                        // without deleting the recording or closing the screen.
                        progressDialog.hide();
                        if (response == null) {
                            return;
                        }
                        ToastUtil.showToast(MediaRecorderNewActivity.this, response.getMsg());
                        // Code 101 sends the login broadcast so that another component can take
                        // the user to sign in.
                        if (response.getCode() != 200 && response.getCode() == 101) {
                            Intent intent = new Intent("com.sibishi.haipa.TOLOGIN");
                            sendBroadcast(intent);
                        }
                        // After a non-null response the local recording is deleted and the screen
                        // closes, whatever code was returned.
                        if (mMediaObject != null) {
                            mMediaObject.delete();
                        }
                        finish();
                    }
                });
            }

            @Override
            public void loadProgress(double progress) {
            }
        });
    }


    @Override
    public void showLoading(Context mContext, String msg) {
        // A dialog is created and shown only when a context is given and no dialog has been
        // created yet.
        if (mContext != null && mLoadingDialog == null) {
            mLoadingDialog = createLoadingDialog(mContext, msg);
            mLoadingDialog.show();
        }
    }

    @Override
    public void dismissLoading() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
    }


    @Override
    public Dialog createLoadingDialog(Context context, String msg) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.loading_dialog, null);// 得到加载view
        LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);// 加载布局
        ImageView spaceshipImage = (ImageView) v.findViewById(R.id.img);
        TextView tipTextView = (TextView) v.findViewById(R.id.tipTextView);// 提示文字
        // 加载动画
        Animation hyperspaceJumpAnimation = AnimationUtils
                .loadAnimation(context, R.anim.load_animation);
        // 使用ImageView显示动画
        spaceshipImage.startAnimation(hyperspaceJumpAnimation);
        tipTextView.setText(msg);// 设置加载信息
        Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);// 创建自定义样式dialog

        loadingDialog.setCanceledOnTouchOutside(true);
        loadingDialog.setCancelable(true); // 可以用“返回键”取消
        loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));// 设置布局
        return loadingDialog;
    }

    @Override
    public int getResId() {
        return R.layout.activity_mediarecorderandchoese;
    }

    /**
     * Turns touches on a view into a long-press callback and a release callback, with timing
     * driven by the given Handler.
     */
    public static class LongClickUtils {
        private static final String TAG = "LongClickUtils";
        // 长按事件 和 长按后抬起事件
        public static void setLongClick(final Handler handler, View longClickView,
                                        long delayMillis, final View.OnLongClickListener longClickListener, onCancelLisener lisener) {
            // The listener returns true for every event, so it consumes all touches on the view.
            longClickView.setOnTouchListener(new View.OnTouchListener() {

                private int mLastMotionX;
                private int mLastMotionY;
                private int TOUCH_MAX = 50;
                private Runnable r = new Runnable() {

                    @Override
                    public void run() {
                        if (longClickListener == null) {
                            return;
                        }
                        longClickListener.onLongClick(longClickView);
                    }
                };

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    int x = (int) event.getX();
                    int y = (int) event.getY();

                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            handler.removeCallbacks(r);
                            mLastMotionX = x;
                            mLastMotionY = y;
                            // The long-press runnable fires after delayMillis unless a release or
                            // a large move removes it first.
                            handler.postDelayed(r, delayMillis);
                            break;
                        case MotionEvent.ACTION_UP:
                            handler.removeCallbacks(r);
                            // Release calls Cancel whether or not the long press has fired.
                            lisener.Cancel();
                            break;
                        case MotionEvent.ACTION_MOVE:
                            // A move of more than 50 pixels on either axis from the down point
                            // cancels the pending long press; for example, a press at x 100 that
                            // moves to x 151.
                            if ((Math.abs((mLastMotionX - x)) > TOUCH_MAX)
                                    || (Math.abs(mLastMotionY - y) > TOUCH_MAX)) {
                                handler.removeCallbacks(r);
                            }
                            break;
                    }

                    return true;
                }
            });
        }
    }

    /**
     * Callback for the release that ends a touch handled by LongClickUtils.
     */
    public interface onCancelLisener {
        void Cancel();
    }
}
