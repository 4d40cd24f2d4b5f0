/*
 * Drives the user's own profile screen. On resume it reads the cached login record from
 * LoginInfoDao, fills in the nickname, signature and avatar, and asks the server for the
 * video-verification status. It stores that status back into the cache and shows it with or
 * without an arrow icon. Taps open the profile, earnings, invite, charge-setting, settings or
 * balance-priced web pages, and the video row starts recording only after its permission, camera
 * and status checks pass. While the page is shown it listens on EventBus for
 * RecordVideoRefreshBean events and checks the balance, sending a login broadcast when the session
 * is no longer valid.
 */
package com.renrevo.haipa.mine;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.renrevo.haipa.R;
import com.renrevo.haipa.activitys.MediaRecorderNewActivity;
import com.renrevo.haipa.apis.ApiPreSenter;
import com.renrevo.haipa.apis.UserCofig;
import com.renrevo.haipa.base.BaseFragment;
import com.renrevo.haipa.daos.LoginInfoDao;
import com.renrevo.haipa.interfaces.JsonCallBack;
import com.renrevo.haipa.interfaces.MBaseRecyclerItemListenter;
import com.renrevo.haipa.mine.activity.ChargeSettingActivity;
import com.renrevo.haipa.mine.activity.MineProfitActivity;
import com.renrevo.haipa.mine.activity.SettingActivity;
import com.renrevo.haipa.mine.activity.UserInfoZoneActivity;
import com.renrevo.haipa.mine.activity.WebViewActivity;
import com.renrevo.haipa.mine.bean.LoginBean;
import com.renrevo.haipa.model.RecordVideoRefreshBean;
import com.renrevo.haipa.model.VideoAuthStatusBean;
import com.renrevo.haipa.model.VideoStatusBean;
import com.renrevo.haipa.rongyunplugins.RYRender;
import com.renrevo.haipa.services.UploadFileService;
import com.renrevo.haipa.utils.CameraUtils;
import com.renrevo.haipa.utils.GlideImageLoadUtils;
import com.renrevo.haipa.utils.HttpUrlUtils;
import com.renrevo.haipa.utils.LogUtil;
import com.renrevo.haipa.utils.RefreshBlanceUtil;
import com.renrevo.haipa.view.CircleImageView;
import com.renrevo.haipa.view.MBaseRecyclerViewHolder;

import io.rong.imkit.utilities.PermissionCheckUtil;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MineFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Camera, microphone and storage permissions requested together under PERMISSION_REQUEST_CODE;
     * a result is matched back to this request only when its request code equals that constant.
     */
    private static final String[] permissionManifest = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    private final int PERMISSION_REQUEST_CODE = 1;
    /**
     * Cached login record; every handler re-reads it from LoginInfoDao before use, so a value set
     * by an earlier callback is never relied on.
     */
    private LoginBean.DataBean sinfo;
    private CircleImageView mCirHead;
    private TextView mTvNick;
    private TextView mTvSign;
    private RelativeLayout mRelInfo;
    private LinearLayout mBtnBuyBean;
    private LinearLayout mBtnProfit;
    private TextView mBtnInvi;
    private TextView mBtnCharge;
    private TextView mTvAuthen;
    private LinearLayout mBtnVideo;
    private TextView mBtnSet;

    /**
     * Arguments are an empty Bundle, so the fragment reads no creation parameters and takes all
     * its data from LoginInfoDao and the server.
     */
    public static MineFragment newInstance() {
        Bundle args = new Bundle();
        MineFragment fragment = new MineFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Binds the views and routes every clickable row, including the avatar, to onClick; mTvAuthen
     * is bound only for display and gets no listener.
     */
    @Override
    protected void initView(View view,Bundle bundle) {
        mCirHead = view.findViewById(R.id.mCirHead);
        mTvNick = view.findViewById(R.id.mTvNick);
        mTvSign = view.findViewById(R.id.mTvSign);
        mRelInfo = view.findViewById(R.id.mRelInfo);


        mBtnBuyBean = view.findViewById(R.id.mBtnBuyBean);


        mBtnProfit = view.findViewById(R.id.mBtnProfit);
        mBtnInvi = view.findViewById(R.id.mBtnInvi);
        mBtnCharge = view.findViewById(R.id.mBtnCharge);
        mBtnVideo = view.findViewById(R.id.mBtnVideo);
        mBtnSet = view.findViewById(R.id.mBtnSet);

        mTvAuthen = view.findViewById(R.id.mTvAuthen);

        mRelInfo.setOnClickListener(this);
        mBtnBuyBean.setOnClickListener(this);
        mBtnProfit.setOnClickListener(this);
        mBtnInvi.setOnClickListener(this);
        mBtnCharge.setOnClickListener(this);
        mBtnVideo.setOnClickListener(this);
        mBtnSet.setOnClickListener(this);
        mCirHead.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    public void initData() {
        // Also done in onResume, so the first frame and every later return to the page see the
        // current cached user.
        sinfo = LoginInfoDao.Info().sinfo();
        // Prepares the RYRender singleton with the host activity once, when the fragment's data is
        // first initialised.
        RYRender.getInstance().initRenderer(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();

        sinfo = LoginInfoDao.Info().sinfo();
        // With no cached user the text views keep their layout defaults, but getVideoStatus still
        // runs and returns early for the same reason.
        if (sinfo != null) {
            String nick = sinfo.getNickname();
            String signa = sinfo.getUser_signature();
            String headUrl = sinfo.getHead_img();
            String video_auth_status = sinfo.getVideo_auth_status();
            // Empty or null values fall back to fixed placeholder texts, so the fields never show
            // blank.
            mTvNick.setText(TextUtils.isEmpty(nick) ? "游客" : nick);
            mTvSign.setText(TextUtils.isEmpty(signa) ? "这家伙很懒什么都没留下" : signa);
            GlideImageLoadUtils.loadGifImageCrop(getActivity(), headUrl, mCirHead);
        }
        // Runs on every resume, so the status label and arrow are refreshed from the server each
        // time the page comes back into view.
        getVideoStatus();
    }

    @Override
    public void onClick(View v) {
        sinfo = LoginInfoDao.Info().sinfo();
        switch (v.getId()) {
            case R.id.mBtnBuyBean:
                // The balance is fetched first and the web page opens only in the callback, so the
                // URL always carries the value just returned. For example, a balance of 50 puts
                // haidou=50 into the map, HttpUrlUtils.getParams turns it into the query part, and
                // the token is appended after an ampersand.
                RefreshBlanceUtil.getBlance(new MBaseRecyclerItemListenter<Integer>() {
                    @Override
                    public void onItem(MBaseRecyclerViewHolder holder, Integer data) {
                        HashMap<String, String> map = new HashMap<>();
                        map.put("haidou", data + "");
                        String param = HttpUrlUtils.getParams(map);
                        String url = HttpUrlUtils.POST_hibcList + param + "&" + UserCofig.getToken();
                        WebViewActivity.start(getActivity(), url);
                    }
                });



                break;
            case R.id.mRelInfo:

                // The user id is passed as text, so an id of 42 becomes "42".
                String id = sinfo.getId() + "";
                UserInfoZoneActivity.runActivity(getActivity(), id);


                break;
            case R.id.mBtnProfit:
                MineProfitActivity.runActivity(getActivity());
                break;
            case R.id.mBtnInvi:

                int user_id = sinfo.getId();
                // Unlike the balance case, the query string is built by hand: an id of 42 yields
                // POST_invite followed by "?user_id=42&" and the token.
                String urlInvi = HttpUrlUtils.POST_invite + "?user_id=" + user_id + "&" + UserCofig.getToken();
                WebViewActivity.start(getActivity(), urlInvi);
                break;
            case R.id.mBtnCharge:
                ChargeSettingActivity.start(getActivity());
                break;
            case R.id.mBtnVideo://录制视频



                String[] permissions = new String[]{
                        Manifest.permission.CAMERA,
                        Manifest.permission.RECORD_AUDIO
                };
                // Both the runtime permissions and a usable camera are required; failing either
                // shows a toast and returns before the status is read.
                boolean permissionChecks = PermissionCheckUtil.checkPermissions(getActivity(), permissions);
                boolean hasCamero = CameraUtils.checkCameraEnable();
                if (!permissionChecks || !hasCamero) {
                    ToastView("请在权限管理允许摄像头权限");
                    return;
                }

                String video_auth_status = sinfo.getVideo_auth_status();
                // A missing status leaves the tap with no effect and no message.
                if (video_auth_status == null) break;

                // Recording starts only when the status text contains the not-verified or the
                // failed marker; any other status, such as one still under review, is shown as a
                // toast instead.
                if (video_auth_status.indexOf("未认证") != -1 || video_auth_status.indexOf("失败") != -1) {
                    MediaRecorderNewActivity.runActivity(getActivity());
                } else {
                    ToastView(video_auth_status);
                }
                break;

            case R.id.mBtnSet:

                SettingActivity.start(getActivity());
                // Opening settings also stops UploadFileService, so a running upload does not
                // continue once the user enters settings.
                getActivity().stopService(new Intent(getActivity(), UploadFileService.class));
                break;
        }
    }

    private void permissionCheck() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean isGranted = true;
            for (String permisssion : permissionManifest) {
                if (ContextCompat.checkSelfPermission(getActivity(), permisssion) != PackageManager.PERMISSION_GRANTED) {
                    isGranted = false;
                }
            }

            if (!isGranted) {
                ActivityCompat.requestPermissions(
                        getActivity(),
                        permissionManifest,
                        PERMISSION_REQUEST_CODE
                );
            } else {
                setSupportCameraSize();
            }
        } else {
            setSupportCameraSize();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_REQUEST_CODE) {
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] == -1) {
                    if (Manifest.permission.CAMERA.equals(permissions[i])) {
                        setSupportCameraSize();
                    } else if (Manifest.permission.RECORD_AUDIO.equals(permissions[i])) {
                    }

                }
            }
        }
    }


    /**
     * Opens camera 0 and then camera 1 in turn, collecting their supported preview heights and
     * widths into two messages that are logged. Each camera is released before the next open, so
     * the two are never held at once.
     */
    private void setSupportCameraSize() {
        Camera gCamera;

        gCamera = Camera.open(0);

        List<Camera.Size> video = gCamera.getParameters().getSupportedPreviewSizes();
        StringBuilder shight = new StringBuilder();
        StringBuilder swidth = new StringBuilder();
        shight.append("经过检查您的摄像头，如使用后置摄像头您可以输入的高度有：");
        swidth.append("经过检查您的摄像头，如使用后置摄像头您可以输入的宽度有：");
        for (Camera.Size size : video) {
            shight.append(size.height + "、");
            swidth.append(size.width + "、");
        }
        gCamera.release();


        gCamera = Camera.open(1);
        List<Camera.Size> cvideo = gCamera.getParameters().getSupportedPreviewSizes();
        shight.append("如使用前置摄像头您可以输入的高度有：");
        swidth.append("如使用前置摄像头您可以输入的宽度有：");
        for (Camera.Size size : cvideo) {
            shight.append(size.height + "、");
            swidth.append(size.width + "、");
        }
        gCamera.release();

        LogUtil.e("Camera", shight.toString());
        LogUtil.e("Camera2", swidth.toString());
    }


    /**
     * 获取视频状态
     */
    public void getVideoStatus() {
        sinfo = LoginInfoDao.Info().sinfo();
        if (sinfo == null) return;
        int idd = sinfo.getId();
        // Asynchronous; the label is updated only when the response arrives, so text set earlier
        // from the cache may be briefly shown first.
        ApiPreSenter.getVideoAuthStatus(idd + "", new JsonCallBack<VideoStatusBean>() {
            @Override
            public void onResponse(VideoStatusBean bean) {
                super.onResponse(bean);
                if (bean == null) return;
                if (bean.getCode() == 200) {

                    // Writing the server value into LoginInfoDao keeps the cached status that
                    // onClick and EventData read in step with the label.
                    LoginInfoDao.Info().updatevideo_auth_status(bean.getData());
                    mTvAuthen.setText(bean.getData());

                    // Must follow setText, because dydrawble decides the icon from the label's
                    // current text.
                    dydrawble();

                } else if (bean.getCode() == 101) {
                    // Code 101 sends the TOLOGIN broadcast without clearing the cache; the
                    // showInitData path clears it first.
                    Intent intentnet = new Intent("com.sibishi.haipa.TOLOGIN");
                    getActivity().sendBroadcast(intentnet);
                }

            }
        });
    }

    /**
     * Hides the right arrow when the label contains the under-review marker, and shows ic_arrow in
     * every other case, including an empty label.
     */
    private void dydrawble() {
        if (mTvAuthen != null) {
            String text = mTvAuthen.getText().toString().trim();
            Drawable right = getResources().getDrawable(R.mipmap.ic_arrow);
            if (text.indexOf("审核中") != -1) {
                mTvAuthen.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            } else {
                mTvAuthen.setCompoundDrawablesWithIntrinsicBounds(null, null, right, null);
            }
        }
    }

    @Override
    public void showInitData() {
        super.showInitData();
        LogUtil.e("mine","showInitData");
        // Registration here is paired with unregister in hideInitData; EventBus throws if the same
        // subscriber registers twice, so each show must be matched by a hide.
        EventBus.getDefault().register(this);

        getVideoStatus();
        RefreshBlanceUtil.getBlance(new MBaseRecyclerItemListenter<Integer>() {
            @Override
            public void onItem(MBaseRecyclerViewHolder holder, Integer data) {
                // A balance of -1 is taken as an invalid session: the cached login is cleared and
                // the login broadcast sent.
                if (data == -1) {
                    LoginInfoDao.Info().clear();
                    Intent intentnet = new Intent("com.sibishi.haipa.TOLOGIN");
                    getActivity().sendBroadcast(intentnet);
                }
            }
        });
    }

    @Override
    public void hideInitData() {
        super.hideInitData();
        // Stops EventData from receiving events while the page is hidden.
        EventBus.getDefault().unregister(this);
        LogUtil.e("mine","hideInitData");
    }


    /**
     * Delivered on the main thread because it writes to mTvAuthen. It shows the cached status
     * rather than querying the server, so it relies on the cache having been updated before the
     * event was posted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void EventData(RecordVideoRefreshBean bean) {
        sinfo = LoginInfoDao.Info().sinfo();
        // An id of 0 is treated as no logged-in user and leaves the label unchanged.
        if (sinfo.getId() != 0) {
            String video_auth_status = sinfo.getVideo_auth_status();
            LogUtil.e("refresh", video_auth_status);
            mTvAuthen.setText(video_auth_status);

            dydrawble();
        }
    }


    private JsonCallBack jsonCallBackVideoAuth = new JsonCallBack<VideoAuthStatusBean>() {
        @Override
        public void onResponse(VideoAuthStatusBean bean) {
            super.onResponse(bean);
            if (bean == null) return;
            bean.getCode();
        }
    };


    /**
     * 分享回调
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            LogUtil.e("share", platform.toString());
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {

        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            LogUtil.e("share", "oncancel");
        }
    };
}
