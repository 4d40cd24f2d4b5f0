/*
 * Runs a one-to-one audio or video call screen on top of the io.rong call library. onCreate reads
 * the launch intent to pick the media type, builds the views and asks for microphone and camera
 * permission. setupIntent then starts, answers or resumes the call. Call callbacks move the screen
 * through ringing, connected and disconnected states, placing the remote and local surfaces in the
 * large and small containers and starting a seconds timer that, on the side that placed the call,
 * asks the server to charge and hangs up if that fails. Local frames pass through a registered
 * frame listener that can run an OES input filter and a beauty filter, chat and gift messages from
 * the other party arrive by local broadcast into a shared list, and on disconnect a call-end
 * record is written into the private conversation before the activity finishes.
 */
package com.renrevo.haipa.rongyunplugins;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ConfigurationInfo;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cgfay.cameralibrary.engine.camera.CameraParam;
import com.cgfay.filterlibrary.glfilter.base.GLImageFilter;
import com.cgfay.filterlibrary.glfilter.base.GLImageOESInputFilter;
import com.cgfay.filterlibrary.glfilter.beauty.GLImageBeautyFilter;
import com.cgfay.filterlibrary.glfilter.utils.OpenGLUtils;
import com.cgfay.filterlibrary.glfilter.utils.TextureRotationUtils;
import com.renrevo.haipa.R;
import com.renrevo.haipa.adapters.CallVideoCommentsAdapter;
import com.renrevo.haipa.apis.ApiPreSenter;
import com.renrevo.haipa.apis.UserCofig;
import com.renrevo.haipa.fragments.GiftFragment;
import com.renrevo.haipa.fragments.RedPacketFragment;
import com.renrevo.haipa.interfaces.JsonCallBack;
import com.renrevo.haipa.interfaces.MBaseRecyclerItemListenter;
import com.renrevo.haipa.mine.bean.DefautBean;
import com.renrevo.haipa.model.GifConfigBean;
import com.renrevo.haipa.model.WealthInfoBean;
import com.renrevo.haipa.rongyunplugins.cmessage.HPGiftMessage;
import com.renrevo.haipa.utils.DateTimeUtils;
import com.renrevo.haipa.utils.LogUtil;
import com.renrevo.haipa.utils.ToastUtil;
import com.renrevo.haipa.view.MBaseRecyclerViewHolder;
import com.yixia.camera.util.Log;

import io.rong.callkit.BaseCallActivity;
import io.rong.callkit.RongCallAction;
import io.rong.calllib.IVideoFrameListener;
import io.rong.calllib.RongCallClient;
import io.rong.calllib.RongCallCommon;
import io.rong.calllib.RongCallSession;
import io.rong.calllib.message.CallSTerminateMessage;
import io.rong.common.RLog;
import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.utilities.PermissionCheckUtil;
import io.rong.imkit.widget.AsyncImageView;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import pl.droidsonroids.gif.GifImageView;

/**
 * Extends the call kit's BaseCallActivity, whose handler, isFinishing flag, getTime, setupTime,
 * ringing and postRunnableDelay helpers this class relies on.
 */
public class HPCustomSingleCall2Activity extends BaseCallActivity {

    private static final String TAG = "HPCustomSingleCall2Activity";
    /**
     * Permission sets chosen by media type in requestCallPermissions and checked again in both
     * result handlers; video needs the camera as well as the microphone.
     */
    public static final String[] VIDEO_CALL_PERMISSIONS = {"android.permission.RECORD_AUDIO", "android.permission.CAMERA"};
    public static final String[] AUDIO_CALL_PERMISSIONS = {"android.permission.RECORD_AUDIO"};
    /**
     * One request code shared by the permission request and by onRequestPermissionsResult and
     * onActivityResult, which pass any other code on to super.
     */
    public static final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 100;
    /**
     * Local camera surface handed over in onCallConnected; it stays null until then, so
     * onRemoteUserJoined adds it to the small container only if the connect callback came first.
     */
    private SurfaceView mLocalVideo = null;
    private FrameLayout mLPreviewContainer, mSPreviewContainer, hp_voip_btn;
    private String targetId = null;
    /**
     * True when the launch intent carries checkPermissions=true; the permission outcome is then
     * reported back to RongCallClient instead of starting the call here.
     */
    private boolean startForCheckPermissions = false;
    /**
     * Set by checkpermisssions; if it stays null, onCreate builds no views and starts nothing.
     */
    private RongCallCommon.CallMediaType mediaType;
    private RongCallSession callSession;
    /**
     * Starts true and becomes false in onCallOutgoing, so false means this side placed the call;
     * the charging timer and the first payCall run only in that case.
     */
    private boolean isCall = true;
    private View CommentsAndGiftLayout, UserinfoLayout;
    private FrameLayout buttonLayout, buttonLayoutb;
    private AsyncImageView rcVoipUserPortrait;
    private TextView rcVoipUserName, rcVoipCallRemindInfo;
    private LayoutInflater inflater;
    private FloatBuffer mVertexBuffer;
    private FloatBuffer mTextureBuffer;
    private FloatBuffer mDisplayVertexBuffer;
    private FloatBuffer mDisplayTextureBuffer;
    private GLImageFilter glImageFilter;
    private GLImageOESInputFilter glImageOESInputFilter;
    private GLImageBeautyFilter glImageBeautyFilter;
    private SeekBar mSeekbar, mSeekbar2;
    /**
     * Static and so shared by every instance: true after onResume and false after onPause, and
     * gift animations from incoming messages play only while it is true.
     */
    public static boolean isBackGround2 = true;
    /**
     * 纹理变换矩阵
     */
    private float mMatrix[] = new float[16];

    private boolean IsBeauty = false;
    /**
     * Frame hook registered in setupIntent. From its use, i and i1 are the frame width and height
     * and i2 the incoming texture id; the returned id is the texture the call client carries on
     * with. With UserCofig.getBeauty() false the input texture is returned unchanged.
     */
    private IVideoFrameListener iVideoFrameListener = new IVideoFrameListener() {
        @Override
        public int processVideoFrame(int i, int i1, int i2) {
            LogUtil.e("iVideoFrameListener",""+i+"x\n"+i1+"textureid=="+i2);
            currentTexture = i2;
            if (UserCofig.getBeauty()) {
                // The filters are built once, on the first beautified frame, inside this callback;
                // isInit is shared with iVideoFrameListener2, so whichever listener runs first
                // does the setup.
                if (!isInit) {
                    isInit = true;
                    glImageOESInputFilter = new GLImageOESInputFilter(HPCustomSingleCall2Activity.this);
                    glImageBeautyFilter = new GLImageBeautyFilter(HPCustomSingleCall2Activity.this);
                    // A throwaway SurfaceTexture on the frame's texture is used only to read its
                    // transform matrix into mMatrix, and is released straight away.
                    SurfaceTexture surfaceTexture = new SurfaceTexture(currentTexture);
                    surfaceTexture.getTransformMatrix(mMatrix);
                    surfaceTexture.release();
                    glImageOESInputFilter.setTextureTransformMatrix(mMatrix);
                    // Input, frame-buffer and display sizes are all set to the first frame's size;
                    // because this block runs once, a later change in frame size is not picked up.
                    glImageOESInputFilter.onInputSizeChanged(i, i1);
                    glImageOESInputFilter.initFrameBuffer(i, i1);
                    glImageOESInputFilter.onDisplaySizeChanged(i, i1);
                    glImageBeautyFilter.onInputSizeChanged(i, i1);
                    glImageBeautyFilter.initFrameBuffer(i, i1);
                    glImageBeautyFilter.onDisplaySizeChanged(i, i1);
                }
                LogUtil.e("iVideoFrameListener","\ncurrentTexture1="+currentTexture);
                // Two passes: the OES input filter draws the texture into its frame buffer and
                // returns that buffer's texture, which the beauty filter then draws into its own.
                // mVertexBuffer and mTextureBuffer come from initGl.
                currentTexture = glImageOESInputFilter.drawFrameBuffer(currentTexture, mVertexBuffer, mTextureBuffer);
                // Beauty levels are read from the CameraParam singleton on every frame, so
                // changing its intensities takes effect from the next frame.
                glImageBeautyFilter.onBeauty(CameraParam.getInstance().beauty);
                LogUtil.e("iVideoFrameListener","\ncurrentTexture2="+currentTexture);
                currentTexture = glImageBeautyFilter.drawFrameBuffer(currentTexture, mVertexBuffer, mTextureBuffer);
                LogUtil.e("iVideoFrameListener","\ncurrentTexture3="+currentTexture);
            }

            return currentTexture;
        }
    };


    /**
     * Variant that applies beauty to every frame regardless of the UserCofig setting, makes its
     * own vertex and texture buffers on the first frame, and overwrites the beauty and complexion
     * intensities with 0.9 and 0.5.
     */
    private IVideoFrameListener iVideoFrameListener2 = new IVideoFrameListener() {
        @Override
        public int processVideoFrame(int i, int i1, int i2) {
            currentTexture = i2;
            if (!isInit) {
                isInit = true;
                mVertexBuffer = OpenGLUtils.createFloatBuffer(TextureRotationUtils.CubeVertices);
                mTextureBuffer = OpenGLUtils.createFloatBuffer(TextureRotationUtils.TextureVertices);
                float default_beauty = 0.9f;
                CameraParam.getInstance().beauty.beautyIntensity = default_beauty;
                float complexion = 0.5f;
                CameraParam.getInstance().beauty.complexionIntensity = complexion;
                glImageOESInputFilter = new GLImageOESInputFilter(HPCustomSingleCall2Activity.this);
                glImageBeautyFilter = new GLImageBeautyFilter(HPCustomSingleCall2Activity.this);
                SurfaceTexture surfaceTexture = new SurfaceTexture(currentTexture);
                surfaceTexture.getTransformMatrix(mMatrix);
                surfaceTexture.release();
                glImageOESInputFilter.setTextureTransformMatrix(mMatrix);
                // Unlike the first listener, only the frame buffers are sized here; the input and
                // display size calls are not made.
                glImageOESInputFilter.initFrameBuffer(i, i1);
                glImageBeautyFilter.initFrameBuffer(i, i1);
            }

            LogUtil.e("iVideoFrameListener","\ncurrentTexture1="+currentTexture);
            currentTexture = glImageOESInputFilter.drawFrameBuffer(currentTexture, mVertexBuffer, mTextureBuffer);
            LogUtil.e("iVideoFrameListener","\ncurrentTexture2="+currentTexture);
            glImageBeautyFilter.onBeauty(CameraParam.getInstance().beauty);
            currentTexture = glImageBeautyFilter.drawFrameBuffer(currentTexture, mVertexBuffer, mTextureBuffer);
            LogUtil.e("iVideoFrameListener","\ncurrentTexture3="+currentTexture);
            return currentTexture;
        }
    };
    /**
     * Texture id of the latest frame, written by whichever frame listener runs; after both passes
     * it holds the beautified texture.
     */
    private int currentTexture = 0;
    /**
     * Once true, the filters are not rebuilt for the life of this activity.
     */
    private boolean isInit = false;
    private int mFrameNum = 0;
    private final Object mSyncFrameNum = new Object();
    private final Object mSyncFence = new Object();

    private Handler mHandre = new Handler();

    /**
     * Needs inflater set first, since both bottom button layouts and the user-info layout are
     * inflated here without a parent and attached to containers later.
     */
    private void initView() {
        mLPreviewContainer = (FrameLayout) findViewById(R.id.hp_voip_call_large_preview);
        mSPreviewContainer = (FrameLayout) findViewById(R.id.hp_voip_call_small_preview);
        hp_voip_btn = (FrameLayout) findViewById(R.id.hp_voip_btn);
        //计时
        mLshowCalltime = (RelativeLayout) findViewById(R.id.mLshowCalltime);
        // Hidden until onCallConnected shows the timer bar.
        mLshowCalltime.setVisibility(View.GONE);
        mTvnick = (TextView) findViewById(R.id.mTvnick);
        mTvtime = (TextView) findViewById(R.id.mTvtime);
        mIvclose = (ImageView) findViewById(R.id.mIvclose);
        mFUserlayot = (FrameLayout) findViewById(R.id.mFUserlayot);
        mFCommentOrGift = (FrameLayout) findViewById(R.id.mFCommentOrGift);

        buttonLayout = (FrameLayout) inflater.inflate(R.layout.hp_voip_call_bottom_connected_button_layout, null);
        buttonLayoutb = (FrameLayout) inflater.inflate(R.layout.hp_voip_call_bottom_incoming_button_layout, null);
        UserinfoLayout = inflater.inflate(R.layout.layout_localcallvideouserinfoview, null);
        mlsendGift = (LinearLayout) findViewById(R.id.mlsendGift);
        mIvGifshow = (GifImageView) findViewById(R.id.mIvGifshow);
        // Starts with no messages; refreshComments replaces this adapter every time the list
        // grows.
        commentsAdapter = new CallVideoCommentsAdapter(null);
        mRecyclerViewComments = (RecyclerView) findViewById(R.id.mRecyclerViewComments);
        mRecyclerViewComments.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerViewComments.setAdapter(commentsAdapter);
        mIvGift = (ImageView) findViewById(R.id.mIvGift);
        mIvRed = (ImageView) findViewById(R.id.mIvRed);
        // The gift and red-packet dialogs both report the message they sent through the item
        // listener, so the user's own sends appear in the same list as the other party's.
        mIvGift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GiftFragment fragment = GiftFragment.newInstance(targetId);
                fragment.addMBaseRecyclerItemMessageListenter(new MBaseRecyclerItemListenter<Message>() {
                    @Override
                    public void onItem(MBaseRecyclerViewHolder holder, Message data) {
                        messages.add(data);
                        refreshComments();
                    }
                });
                fragment.show(getSupportFragmentManager(), "giftshow");
            }
        });
        mIvRed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RedPacketFragment fragment = RedPacketFragment.newInstance(targetId);
                fragment.addMBaseRecyclerItemMessageListenter(new MBaseRecyclerItemListenter<Message>() {
                    @Override
                    public void onItem(MBaseRecyclerViewHolder holder, Message data) {
                        messages.add(data);
                        refreshComments();
                    }
                });
                fragment.show(getSupportFragmentManager(), "redbagshow");
            }
        });
        // The close icon hangs up exactly as the hang-up button does.
        mIvclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onHangupBtnClick(view);
            }
        });
    }

    /**
     * Picks the bottom buttons from the intent: for video, an incoming call gets the incoming
     * layout and any other action the connected layout. Audio calls leave hp_voip_btn as the
     * layout defined it.
     */
    private void initBottomBtns(Intent intent) {
        RongCallAction callAction = RongCallAction.valueOf(intent.getStringExtra("callAction"));
        if (intent.getAction().equals("io.rong.intent.action.voip.SINGLEAUDIO")) {
            mediaType = RongCallCommon.CallMediaType.AUDIO;
        } else {
            mediaType = RongCallCommon.CallMediaType.VIDEO;
        }
        if (mediaType.equals(RongCallCommon.CallMediaType.VIDEO)) {
            if (callAction.equals(RongCallAction.ACTION_INCOMING_CALL)) {
                hp_voip_btn.removeAllViews();
                hp_voip_btn.addView(buttonLayoutb);
            } else {
                hp_voip_btn.removeAllViews();
                hp_voip_btn.addView(buttonLayout);
            }
        }
    }

    /**
     * Only reads the launch intent: outgoing calls take the media type from the intent action,
     * incoming calls from the callSession extra, and any other action from the client's current
     * session, which may be null and then leaves mediaType null.
     */
    private void checkpermisssions(Intent intent) {
        startForCheckPermissions = intent.getBooleanExtra("checkPermissions", false);

        Log.e(TAG, startForCheckPermissions + "");

        RongCallAction callAction = RongCallAction.valueOf(intent.getStringExtra("callAction"));
        Log.e(TAG, callAction.getName() + "");
        if (callAction.equals(RongCallAction.ACTION_OUTGOING_CALL)) {
            if (intent.getAction().equals("io.rong.intent.action.voip.SINGLEAUDIO")) {
                mediaType = RongCallCommon.CallMediaType.AUDIO;
            } else {
                mediaType = RongCallCommon.CallMediaType.VIDEO;
            }
        } else if (callAction.equals(RongCallAction.ACTION_INCOMING_CALL)) {
            callSession = intent.getParcelableExtra("callSession");
            mediaType = callSession.getMediaType();
        } else {
            callSession = RongCallClient.getInstance().getCallSession();
            if (callSession != null) {
                mediaType = callSession.getMediaType();
            }
        }
    }

    /**
     * Order matters: the receiver is registered first because onDestroy always unregisters it,
     * inflater must exist before initView, and initGl fills the buffers the frame listener reads
     * once the call runs. setupIntent runs here only if permissions are already held; otherwise it
     * runs from the permission result.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hp_custom_callvideo);
        registerLisenter();
        inflater = LayoutInflater.from(this);
        Intent intent = getIntent();
        checkpermisssions(intent);
        initGl();

        if (mediaType != null) {
            initView();
            initBottomBtns(intent);


            // Returns false while a permission request is pending; onRequestPermissionsResult then
            // continues with setupIntent.
            if (requestCallPermissions(mediaType, REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS)) {
                setupIntent();
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    public void onEventMainThread(final UserInfo userInfo) {
        if (isFinishing()) {
            return;
        }

    }

    /**
     * Starts, answers or resumes the call and sets targetId, the other party, which the gift
     * dialogs, user info and charging all use. The 720P profile is set before any call is started.
     */
    private void setupIntent() {
        Intent intent = this.getIntent();
        RongCallAction callAction = RongCallAction.valueOf(intent.getStringExtra("callAction"));
        RongCallClient.getInstance().setVideoProfile(RongCallCommon.CallVideoProfile.VIDEO_PROFILE_720P);

        // For an incoming call the other party is the inviter; the call itself is accepted later
        // through receive().
        if (callAction.equals(RongCallAction.ACTION_INCOMING_CALL)) {
            callSession = intent.getParcelableExtra("callSession");
            callSession.getMediaType();
            targetId = callSession.getInviterUserId();
        } else if (callAction.equals(RongCallAction.ACTION_OUTGOING_CALL)) {
            RongCallCommon.CallMediaType mediaType;
            if (intent.getAction().equals("io.rong.intent.action.voip.SINGLEAUDIO")) {
                mediaType = RongCallCommon.CallMediaType.AUDIO;
            } else {
                mediaType = RongCallCommon.CallMediaType.VIDEO;
            }
            // The conversation type extra is upper-cased with Locale.US before valueOf, so for
            // example "private" maps to PRIVATE whatever the device locale.
            Conversation.ConversationType conversationType = Conversation.ConversationType.valueOf(intent.getStringExtra("conversationType").toUpperCase(Locale.US));
            targetId = intent.getStringExtra("targetId");
            List<String> userIds = new ArrayList<>();
            userIds.add(targetId);
            // A single-user call: the user list holds only targetId.
            RongCallClient.getInstance().startCall(conversationType, targetId, userIds, null, mediaType, null);
            RongCallClient.getInstance().setEnableSpeakerphone(true);
        } else {
            // Any other action reopens the ongoing session; the other party is the session's
            // target when this user invited, and the inviter otherwise. Example: self A and
            // inviter A with target B gives B; self B with inviter A gives A.
            callSession = RongCallClient.getInstance().getCallSession();
            callSession.getMediaType();
            targetId = callSession.getSelfUserId().equals(callSession.getInviterUserId()) ? callSession.getTargetId() : callSession.getInviterUserId();
        }
        getUserInfo(callAction);
        // Registered last, once targetId is known; it is unregistered in onCallDisconnected.
        RongCallClient.getInstance().registerVideoFrameListener(iVideoFrameListener);
    }

    /**
     * Fills the user-info overlay from the IM user cache, or on a miss fetches it from the server
     * and stores it in the cache so the next lookup hits. For incoming calls it also starts the
     * ringtone.
     */
    private void getUserInfo(RongCallAction callAction) {
        Log.e("targetId", targetId);
        // UserinfoLayout is one inflated view reused on each call of this method; clearing the
        // container first keeps it from being added twice.
        mFUserlayot.removeAllViews();
        UserInfo userInfo = RongContext.getInstance().getUserInfoFromCache(targetId);
        rcVoipUserPortrait = (AsyncImageView) UserinfoLayout.findViewById(R.id.rc_voip_user_portrait);
        rcVoipUserName = (TextView) UserinfoLayout.findViewById(R.id.rc_voip_user_name);
        rcVoipCallRemindInfo = (TextView) UserinfoLayout.findViewById(R.id.rc_voip_call_remind_info);
        if (callAction.equals(RongCallAction.ACTION_INCOMING_CALL)) {
            rcVoipCallRemindInfo.setText("邀请你视频通话...");
            onIncomingCallRinging();
        } else if (callAction.equals(RongCallAction.ACTION_OUTGOING_CALL)) {
            rcVoipCallRemindInfo.setText("视频接听中...");
        }
        // The async reply fills rcVoipUserName and mTvnick only when the server code is 200; a
        // null reply or any other code leaves the views as they are.
        if (userInfo == null) {
            ApiPreSenter.getWealthInfo(targetId, new JsonCallBack<WealthInfoBean>() {
                @Override
                public void onResponse(WealthInfoBean getMessageBean) {
                    super.onResponse(getMessageBean);
                    if (getMessageBean == null) {
                        return;
                    }
                    if (getMessageBean.getCode() == 200) {
                        String mTvNickName = getMessageBean.getData().getNickname();
                        String mIvUserHeadIcon = getMessageBean.getData().getHead_img();
                        UserInfo userInf = new UserInfo(targetId, mTvNickName, Uri.parse(mIvUserHeadIcon));
                        RongIM.getInstance().refreshUserInfoCache(userInf);
                        rcVoipUserName.setText(mTvNickName);
                        mTvnick.setText(mTvNickName);
                        if (rcVoipUserPortrait != null) {
                            rcVoipUserPortrait.setResource(mIvUserHeadIcon, R.drawable.rc_default_portrait);
                        }
                    }
                }
            });
        } else {
            rcVoipUserName.setText(userInfo.getName());
            mTvnick.setText(userInfo.getName());
            if (rcVoipUserPortrait != null && userInfo.getPortraitUri() != null) {
                rcVoipUserPortrait.setResource(userInfo.getPortraitUri().toString(), R.drawable.rc_default_portrait);
            }
        }
        mFUserlayot.addView(UserinfoLayout);
    }

    private TextView mTvnick, mTvtime;
    private RelativeLayout mLshowCalltime;
    private Runnable updateTimeRunnable2;
    private LinearLayout mlsendGift;
    private GifImageView mIvGifshow;

    /**
     * Reached when this side starts a call, so isCall=false marks this side as the one who pays;
     * the outgoing ringback starts here.
     */
    @Override
    public void onCallOutgoing(RongCallSession callProfile, SurfaceView localVideo) {
        super.onCallOutgoing(callProfile, localVideo);
        callSession = callProfile;
        isCall = false;
        onOutgoingCallRinging();
    }

    /**
     * Switches the screen to the in-call state: hides user info and the bottom buttons, shows the
     * timer and gift bar, starts both timers and stops ringing. The timer view's tag carries
     * targetId to the charging runnable.
     */
    @Override
    public void onCallConnected(RongCallSession callProfile, SurfaceView localVideo) {
        super.onCallConnected(callProfile, localVideo);
        callSession = callProfile;
        callProfile.getCallerUserId();
        mLocalVideo = localVideo;
        mLocalVideo.setTag(callSession.getSelfUserId());
        mLshowCalltime.setVisibility(View.VISIBLE);
        mFUserlayot.removeAllViews();
        hp_voip_btn.removeAllViews();
        mlsendGift.setVisibility(View.VISIBLE);
        mTvtime.setShadowLayer(16, 0, 2, getResources().getColor(R.color.rc_voip_reminder_shadow));
        mTvtime.setTag(targetId);
        setupTime(mTvtime);
        // Charging is on only when this side placed the call, that is when isCall is false.
        setupTime2(mTvtime, !isCall);
        stopRing();
    }

    @Override
    public void onRemoteUserLeft(String userId, RongCallCommon.CallDisconnectedReason reason) {
        super.onRemoteUserLeft(userId, reason);
        LogUtil.e(TAG, "onRemoteUserLeft");
    }

    /**
     * Any earlier runnable is removed before posting, so only one copy ticks at a time.
     */
    public void setupTime2(TextView timeView, boolean isCall) {
        if (updateTimeRunnable2 != null) {
            handler.removeCallbacks(updateTimeRunnable2);
        }
        updateTimeRunnable2 = new UpdateTimeRunnable2(timeView, isCall);
        handler.post(updateTimeRunnable2);
    }

    /**
     * Called from onCallDisconnected; does nothing if the timer was never started.
     */
    public void stopTime2() {
        if (updateTimeRunnable2 != null) {
            handler.removeCallbacks(updateTimeRunnable2);
        }
    }

    /**
     * Reposts itself every 1000 ms on the base class handler until removed, rewriting the elapsed
     * time and, on the paying side, asking the server to charge at the seconds
     * DateTimeUtils.getPayCall accepts.
     */
    private class UpdateTimeRunnable2 implements Runnable {
        private TextView timeView;
        private boolean isCall;

        public UpdateTimeRunnable2(TextView timeView, boolean isCall) {
            this.timeView = timeView;
            this.isCall = isCall;
        }

        @Override
        public void run() {
            // Elapsed seconds from the base class; calls of an hour or more get an hours field.
            // Example: 3725 gives "1:02:05" and 125 gives "02:05".
            long time = getTime();
            String timeStr;
            if (time >= 3600) {
                timeStr = String.format("%d:%02d:%02d", time / 3600, time % 3600 / 60, time % 60);
            } else {
                timeStr = String.format("%02d:%02d", time % 3600 / 60, time % 60);
            }
            timeView.setText(timeStr);
            if (isCall) {
                if (DateTimeUtils.getPayCall(time)) {
                    String id = (String) timeView.getTag();
                    getPayCall(id, timeView);
                }
            }
            handler.postDelayed(this, 1000);
        }
    }

    /**
     * Asks the server to charge for the call with the other party's id. A code other than 200
     * shows the server's message and hangs up; a 200 does nothing and a null reply is ignored.
     * timeView is not used.
     */
    public void getPayCall(String id, final TextView timeView) {
        ApiPreSenter.payCall(id, (new JsonCallBack<DefautBean>() {
            @Override
            public void onResponse(DefautBean getMessageBean) {
                super.onResponse(getMessageBean);
                if (getMessageBean == null) return;
                if (getMessageBean.getCode() == 200) {
                } else {
                    ToastUtil.showToast(HPCustomSingleCall2Activity.this, getMessageBean.getMsg());
                    hangup();
                }
            }
        }));
    }

    /**
     * Only video joins rearrange the views: remote video fills the large container, and the local
     * surface, marked as a media overlay on top, sits in the small one so it draws above the large
     * surface.
     */
    @Override
    public void onRemoteUserJoined(String userId, RongCallCommon.CallMediaType mediaType, int userType, SurfaceView remoteVideo) {
        super.onRemoteUserJoined(userId, mediaType, userType, remoteVideo);
        if (mediaType.equals(RongCallCommon.CallMediaType.VIDEO)) {
            mLPreviewContainer.setVisibility(View.VISIBLE);
            mLPreviewContainer.removeAllViews();
            remoteVideo.setTag(userId);
            mLPreviewContainer.addView(remoteVideo);

            mSPreviewContainer.setVisibility(View.VISIBLE);
            mSPreviewContainer.removeAllViews();
            if (mLocalVideo != null) {
                mLocalVideo.setZOrderMediaOverlay(true);
                mLocalVideo.setZOrderOnTop(true);
                mSPreviewContainer.addView(mLocalVideo);
            }

            // Tapping the small window swaps the two surfaces and their Z-order flags, so
            // whichever is small is drawn on top. Both containers must hold a surface by then.
            mSPreviewContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SurfaceView mSurfaceView = (SurfaceView) mSPreviewContainer.getChildAt(0); //小窗口要切换到big
                    SurfaceView mLSurfaceView = (SurfaceView) mLPreviewContainer.getChildAt(0);

                    mLPreviewContainer.removeAllViews();
                    mSPreviewContainer.removeAllViews();
                    mSurfaceView.setZOrderOnTop(false);
                    mSurfaceView.setZOrderMediaOverlay(false);
                    mLPreviewContainer.addView(mSurfaceView);

                    mLSurfaceView.setZOrderOnTop(true);
                    mLSurfaceView.setZOrderMediaOverlay(true);
                    mSPreviewContainer.addView(mLSurfaceView);

                }
            });
            // The paying side charges once as soon as the other party joins, ahead of the first
            // timed charge.
            if (!isCall) {
                getPayCall(targetId, mTvtime);
            }
        }

    }

    /**
     * Builds the four vertex and texture buffers and the default beauty levels; the supportsEs2
     * result is only logged.
     */
    private void initGl() {
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        ConfigurationInfo info = am.getDeviceConfigurationInfo();
        final boolean supportsEs2 =
                info.reqGlEsVersion >= 0x30000
                        || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1
                        && (Build.FINGERPRINT.startsWith("generic")
                        || Build.FINGERPRINT.startsWith("unknown")
                        || Build.MODEL.contains("google_sdk")
                        || Build.MODEL.contains("Emulator")
                        || Build.MODEL.contains("Android SDK built for x86")));

        LogUtil.e("supportsEs2",""+supportsEs2);

        // 初始化缓冲数组
        mVertexBuffer = OpenGLUtils.createFloatBuffer(TextureRotationUtils.CubeVertices);
        mTextureBuffer = OpenGLUtils.createFloatBuffer(TextureRotationUtils.TextureVertices);
        mDisplayVertexBuffer = OpenGLUtils.createFloatBuffer(TextureRotationUtils.CubeVertices);
        mDisplayTextureBuffer = OpenGLUtils.createFloatBuffer(TextureRotationUtils.TextureVertices);
        //美颜
        float default_beauty = 0.7f;
        // Both intensities start at 0.7 here; iVideoFrameListener2 overwrites them with 0.9 and
        // 0.5 on its first frame.
        CameraParam.getInstance().beauty.beautyIntensity = default_beauty;

        float complexion = 0.7f;
        CameraParam.getInstance().beauty.complexionIntensity = complexion;
    }

    /**
     * Clears and drops the buffers; the frame listener reads mVertexBuffer and mTextureBuffer,
     * which is why onCallDisconnected unregisters it before calling this.
     */
    private void releaseBuffers() {
        if (mVertexBuffer != null) {
            mVertexBuffer.clear();
            mVertexBuffer = null;
        }
        if (mTextureBuffer != null) {
            mTextureBuffer.clear();
            mTextureBuffer = null;
        }

        if (mDisplayVertexBuffer != null) {
            mDisplayVertexBuffer.clear();
            mDisplayVertexBuffer = null;
        }
        if (mDisplayTextureBuffer != null) {
            mDisplayTextureBuffer.clear();
            mDisplayTextureBuffer = null;
        }
    }

    /**
     * Frees the frame buffers of whichever filters exist; a filter that no frame ever created is
     * skipped by its null check.
     */
    private void release() {
        if (glImageFilter != null) {
            glImageFilter.destroyFrameBuffer();
        }
        if (glImageOESInputFilter != null) {
            glImageOESInputFilter.destroyFrameBuffer();
        }
        if (glImageBeautyFilter != null) {
            glImageBeautyFilter.destroyFrameBuffer();
        }
    }


    /**
     * Sets the inherited isFinishing flag first, so hangup() and receive() stop acting on the
     * session and just finish. A null session skips the record and only finishes.
     */
    @Override
    public void onCallDisconnected(RongCallSession callProfile, final RongCallCommon.CallDisconnectedReason reason) {
        super.onCallDisconnected(callProfile, reason);
        String extra = "";
        isFinishing = true;
        if (callProfile == null) {
            RLog.e("HPCustomSingleCall2Activity", "onCallDisconnected. callSession is null!");

            postRunnableDelay(new Runnable() {
                @Override
                public void run() {
                    HPCustomSingleCall2Activity.this.finish();
                }
            });
            return;
        }

        String inComingSentId = callProfile.getInviterUserId();

        // Only a local or remote hang-up records the duration, in the same format as the timer;
        // other reasons leave extra empty.
        switch (reason) {
            case HANGUP:
            case REMOTE_HANGUP:
                long time = getTime();
                if (time >= 3600) {
                    extra = String.format("%d:%02d:%02d", time / 3600, time % 3600 / 60, time % 60);
                } else {
                    extra = String.format("%02d:%02d", time % 3600 / 60, time % 60);
                }
                break;
            default:
                break;
        }

        // The call-end record goes into the private conversation with the session's target: the
        // inviter's side inserts it as sent ("MO"), the other side as received from the inviter
        // ("MT") and already read.
        if (!TextUtils.isEmpty(inComingSentId)) {
            CallSTerminateMessage message = new CallSTerminateMessage();
            message.setReason(reason);
            message.setMediaType(callProfile.getMediaType());
            message.setExtra(extra);

            if (inComingSentId.equals(callProfile.getSelfUserId())) {
                message.setDirection("MO");
                RongIM.getInstance().insertOutgoingMessage(Conversation.ConversationType.PRIVATE, callProfile.getTargetId(), Message.SentStatus.SENT, message, null);
            } else {
                message.setDirection("MT");
                Message.ReceivedStatus receivedStatus = new Message.ReceivedStatus(0);
                receivedStatus.setRead();
                RongIM.getInstance().insertIncomingMessage(Conversation.ConversationType.PRIVATE, callProfile.getTargetId(), inComingSentId, receivedStatus, message, null);
            }
        }
        stopTime2();
        stopRing();
        // The frame observer is removed before the buffers and filters are released; the finish
        // itself is posted and runs later.
        RongCallClient.getInstance().unregisterVideoFrameObserver();
        postRunnableDelay(new Runnable() {
            @Override
            public void run() {
                HPCustomSingleCall2Activity.this.finish();
            }
        });
        releaseBuffers();
        release();
    }

    /**
     * Returns true only when every permission for the media type is already granted; otherwise it
     * starts a request and returns false. A media type that is neither audio nor video gets false
     * with no request.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public boolean requestCallPermissions(RongCallCommon.CallMediaType mediaType, int requestCode) {
        String[] permissions = null;

        if (mediaType.equals(RongCallCommon.CallMediaType.VIDEO)) {
            permissions = VIDEO_CALL_PERMISSIONS;
        } else if (mediaType.equals(RongCallCommon.CallMediaType.AUDIO)) {
            permissions = AUDIO_CALL_PERMISSIONS;
        }

        if (permissions != null) {
            if (!PermissionCheckUtil.checkPermissions(this, permissions)) {
                PermissionCheckUtil.requestPermissions(this, permissions, requestCode);
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * The outcome is checked again rather than read from grantResults. A permission-check launch
     * reports granted or denied to RongCallClient once and clears the flag; a normal launch starts
     * the call or finishes.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        boolean result = false;

        if (requestCode != REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }
        if (mediaType == RongCallCommon.CallMediaType.AUDIO) {
            result = PermissionCheckUtil.checkPermissions(this, AUDIO_CALL_PERMISSIONS);
        } else {
            result = PermissionCheckUtil.checkPermissions(this, VIDEO_CALL_PERMISSIONS);
        }

        if (result) {
            if (startForCheckPermissions) {
                startForCheckPermissions = false;
                RongCallClient.getInstance().onPermissionGranted();
            } else {
                setupIntent();
            }
        } else {
            Toast.makeText(this, getString(R.string.rc_permission_grant_needed), Toast.LENGTH_SHORT).show();
            if (startForCheckPermissions) {
                startForCheckPermissions = false;
                RongCallClient.getInstance().onPermissionDenied();
            } else {
                finish();
            }
        }
    }

    /**
     * Same decision as onRequestPermissionsResult for results that come back through an activity
     * result, except that startForCheckPermissions is not cleared here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        boolean result;
        if (requestCode == REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS) {
            if (mediaType == RongCallCommon.CallMediaType.AUDIO) {
                result = PermissionCheckUtil.checkPermissions(this, AUDIO_CALL_PERMISSIONS);
            } else {
                result = PermissionCheckUtil.checkPermissions(this, VIDEO_CALL_PERMISSIONS);
            }

            if (result) {
                if (startForCheckPermissions)
                    RongCallClient.getInstance().onPermissionGranted();
                else
                    setupIntent();
            } else {
                if (startForCheckPermissions)
                    RongCallClient.getInstance().onPermissionDenied();
                else
                    finish();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Pairs with the registration done in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        unregisterReceiver(rongYunMessageReceiver);
    }

    /**
     * Every message shown in the comment list, both those sent from the gift and red-packet
     * dialogs and those received from targetId; it only grows for the life of the activity.
     */
    private List<Message> messages = new ArrayList<>();

    /**
     * Builds a fresh adapter over the whole list and scrolls to the last item; callers add to
     * messages first, so the list is never empty here.
     */
    private void refreshComments() {
        mRecyclerViewComments.setAdapter(null);
        commentsAdapter = new CallVideoCommentsAdapter(messages);
        mRecyclerViewComments.setAdapter(commentsAdapter);
        mRecyclerViewComments.scrollToPosition(commentsAdapter.getItemCount() - 1);
    }

    /**
     * Handles the two actions registered in registerLisenter: a chat message goes to onMessage and
     * a gift id straight to showGift. A missing receiverid or giftid reads as 0.
     */
    private class RongYunMessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.sibishi.haipa.MESSAGE")) {
                final Message data = intent.getParcelableExtra("message");
                final int receiverId = intent.getIntExtra("receiverid", 0);
                onMessage(data, receiverId);
            } else if (action.equals("com.sibishi.haipa.GIFTMESSAGE")) {
                int giftid = intent.getIntExtra("giftid", 0);
                showGift(giftid);
            }
        }
    }

    /**
     * Drops messages from anyone other than targetId. Gift messages are looked up by gift name and
     * animated only while the screen is in the foreground; receiverId is not used.
     */
    private void onMessage(Message data, int receiverId) {
        if (data.getSenderUserId().equals(targetId)) {
            messages.add(data);
            refreshComments();
            if (data.getContent() instanceof HPGiftMessage) {
                GifConfigBean bean = UserCofig.findGifName(((HPGiftMessage) data.getContent()).getGiftNameStr());
                if(isBackGround2) {
                    showGift(bean.getId());
                }
            }
        }
    }


    private CallVideoCommentsAdapter commentsAdapter;
    private ImageView mIvGift, mIvRed;
    private ImageView mIvclose;
    //评论界面
    private RecyclerView mRecyclerViewComments;
    //用户信息View
    private FrameLayout mFUserlayot;
    private FrameLayout mFCommentOrGift;
    //广播接收器
    private RongYunMessageReceiver rongYunMessageReceiver;

    /**
     * 注册广播
     */
    private void registerLisenter() {
        rongYunMessageReceiver = new RongYunMessageReceiver();
        IntentFilter intentFilter = new IntentFilter("com.sibishi.haipa.MESSAGE");
        intentFilter.addAction("com.sibishi.haipa.GIFTMESSAGE");
        // From Android 13 the exported flag must be given; not exported keeps these actions to
        // broadcasts from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(rongYunMessageReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(rongYunMessageReceiver, intentFilter);
        }
    }

    /**
     * Marks the screen as in the foreground, which lets incoming gift messages animate.
     */
    @Override
    protected void onResume() {
        super.onResume();
        isBackGround2 = true;
    }

    /**
     * Cleared here so gifts arriving in the background are listed but not animated.
     */
    @Override
    protected void onPause() {
        super.onPause();
        isBackGround2 = false;
    }

    /**
     * Also used by the close icon and by onReceiveBtnClick when permissions are missing.
     */
    public void onHangupBtnClick(View view) {
        hangup();
    }

    /**
     * Accepts only when camera and microphone are granted, otherwise tells the user and hangs up.
     * The button's tag must read "true"; it is set to false on the first tap so further taps do
     * not accept again.
     */
    public void onReceiveBtnClick(View view) {
        if (PermissionCheckUtil.checkPermissions(this, new String[]{"android.permission.CAMERA", "android.permission.RECORD_AUDIO"})) {
            if (Boolean.parseBoolean(view.getTag() + "")) {
                view.setTag(false);
                receive();
            }
        } else {
            ToastUtil.showToast(this, "请在权限管理允许摄像头权限");
            onHangupBtnClick(view);
        }
    }

    /**
     * While a session exists and disconnect has not begun, asks the client to hang up and leaves
     * finishing to onCallDisconnected; otherwise finishes at once.
     */
    public void hangup() {
        RongCallSession session = RongCallClient.getInstance().getCallSession();
        if (session != null && !isFinishing) {
            RongCallClient.getInstance().hangUpCall(session.getCallId());
            stopRing();
        } else {
            finish();
        }
    }

    /**
     * Turns the speakerphone on before accepting, as outgoing calls do after startCall.
     */
    public void receive() {
        RongCallSession session = RongCallClient.getInstance().getCallSession();
        if (session != null && !isFinishing) {
            RongCallClient.getInstance().setEnableSpeakerphone(true);
            RongCallClient.getInstance().acceptCall(session.getCallId());
            stopRing();
        } else {
            finish();
        }
    }

    /**
     * Looks up the GIF by id; a resource id of 0 hides the view. Otherwise the GIF is shown and
     * hidden again after getDrawingTime() ms capped at 3000, or sooner on a tap.
     */
    private void showGift(int id) {
        mIvGifshow.setVisibility(View.VISIBLE);
        GifConfigBean bean = UserCofig.findGifId(id);
        if (bean.getResid() != 0) {
            mIvGifshow.setVisibility(View.VISIBLE);
            mIvGifshow.setImageResource(bean.getResid());
            mIvGifshow.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mIvGifshow.setVisibility(View.GONE);
                }
            }, mIvGifshow.getDrawingTime() <= 3000 ? mIvGifshow.getDrawingTime() : 3000);
        } else {
            mIvGifshow.setVisibility(View.GONE);
        }
        mIvGifshow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mIvGifshow.setVisibility(View.GONE);
            }
        });
    }


    /**
     * Every exit path stops the ringtone, including finishes from permission failures and from
     * hangup().
     */
    @Override
    public void finish() {
        super.finish();
        stopRing();
    }

    /**
     * For KEYCODE_BACK the && short-circuits to false and super.onKeyDown is never called, so the
     * activity's default back handling does not start from this key; other keys go to super.
     */
    @Override
    public boolean onKeyDown(int key, KeyEvent event) {
        return key != KeyEvent.KEYCODE_BACK && super.onKeyDown(key, event);
    }
}
