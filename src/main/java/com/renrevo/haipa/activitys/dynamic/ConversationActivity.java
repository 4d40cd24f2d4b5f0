/*
 * Hosts a one-to-one chat screen built around an embedded conversation fragment, adding a title
 * bar with the peer's nickname and buttons for gifts, red packets and paid video calls. initView
 * looks up the views and the fragment and registers a broadcast receiver. initData then reads the
 * peer id from the fragment, and later steps use that id. Incoming broadcasts go to onMessage or
 * showGift. The static isBackGround flag, set by onResume and onPause, decides whether gift
 * animations play. A video call must pass permission, camera, balance and price checks before
 * startVideo opens the call screen, and finish hangs up any call session.
 */
package com.renrevo.haipa.activitys.dynamic;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renrevo.haipa.R;
import com.renrevo.haipa.apis.ApiPreSenter;
import com.renrevo.haipa.apis.UserCofig;
import com.renrevo.haipa.base.BaseActivity;
import com.renrevo.haipa.fragments.GiftFragment;
import com.renrevo.haipa.fragments.RedPacketFragment;
import com.renrevo.haipa.interfaces.HPConversationClickListener;
import com.renrevo.haipa.interfaces.JsonCallBack;
import com.renrevo.haipa.interfaces.MBaseRecyclerItemListenter;
import com.renrevo.haipa.mine.activity.UserInfoZoneActivity;
import com.renrevo.haipa.model.GifConfigBean;
import com.renrevo.haipa.model.PhoneModels;
import com.renrevo.haipa.model.RedPacketInfoBean;
import com.renrevo.haipa.model.WealthInfoBean;
import com.renrevo.haipa.model.listGiftConfigBean;
import com.renrevo.haipa.rongyunplugins.cmessage.HPGiftMessage;
import com.renrevo.haipa.rongyunplugins.cmessage.HPRedPacketBMessage;
import com.renrevo.haipa.utils.CameraUtils;
import com.renrevo.haipa.utils.LogUtil;
import com.renrevo.haipa.utils.RefreshBlanceUtil;
import com.renrevo.haipa.utils.StringUtil;
import com.renrevo.haipa.view.MBaseRecyclerViewHolder;
import com.renrevo.haipa.view.PromtOnlyDialog;

import io.rong.callkit.RongCallAction;
import io.rong.calllib.RongCallClient;
import io.rong.calllib.RongCallCommon;
import io.rong.calllib.RongCallSession;
import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imkit.plugin.location.IUserInfoProvider;
import io.rong.imkit.utilities.PermissionCheckUtil;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import java.util.List;
import java.util.Locale;

import pl.droidsonroids.gif.GifImageView;

public class ConversationActivity extends BaseActivity implements View.OnClickListener {

    private TextView mNcikname;

    /**
     * Static, so every instance of this screen shares it. It is true from onResume until onPause,
     * and onMessage only plays a received gift animation while it is true.
     */
    public static boolean isBackGround = true;

    private ImageView mIvback;

    /**
     * Declared in the layout and looked up in initView. initData reads targetId from it, so
     * initData needs initView to have run first.
     */
    private ConversationFragment conversationFragment;

    /**
     * Created and registered in initView through registerLisenter, and unregistered in onDestroy.
     * The null check there covers an activity destroyed before initView ran.
     */
    private RongYunMessageReceiver rongYunMessageReceiver;

    private GifImageView mIvGifshow;

    private ImageView mIvGift;

    private ImageView mIvRed;

    private ImageView mIvVideo;

    /**
     * Peer user id. It stays empty until initData copies it from the fragment. It is then used to
     * filter incoming messages, to open the peer's profile and as the callee in startVideo.
     */
    private String targetId = "";

    private LinearLayout content;

    private long fistTime = 0;

    @Override
    public void initView() {

        // Registered once here, so onDestroy has exactly one receiver to unregister.
        registerLisenter();

        content = (LinearLayout) findViewById(R.id.content);

        mIvGift = (ImageView) findViewById(R.id.mIvGift);
        mIvRed = (ImageView) findViewById(R.id.mIvRed);
        mIvVideo = (ImageView) findViewById(R.id.mIvVideo);
        mIvback = (ImageView) findViewById(R.id.mIvback);
        mNcikname = (TextView) findViewById(R.id.mNcikname);
        mIvGifshow = (GifImageView) findViewById(R.id.mIvGifshow);
        conversationFragment = (ConversationFragment) getSupportFragmentManager().findFragmentById(R.id.conversation);

        //返回事件
        mIvback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        //顶层布局改变监听事件
        content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                LogUtil.e("height", content.getHeight() + "");
            }
        });

        //点击事件
        mIvGift.setOnClickListener(this);
        mIvRed.setOnClickListener(this);
        mIvVideo.setOnClickListener(this);
    }

    /**
     * 初始化数据
     */
    @Override
    public void initData() {

        //获取会话的id
        targetId = conversationFragment.getTargetId();

        // Only this exact id hides the three buttons; every other peer keeps all of them visible.
        if (targetId.equals("10000")) {
            //系统会话，隐藏礼物、红包和视频按钮
            mIvGift.setVisibility(View.GONE);
            mIvRed.setVisibility(View.GONE);
            mIvVideo.setVisibility(View.GONE);
        }
        //获取用户信息，显示昵称
        conversationFragment.getUserInfo(targetId, new IUserInfoProvider.UserInfoCallback() {
            @Override
            public void onGotUserInfo(UserInfo userInfo) {
                mNcikname.setText(userInfo.getName());
            }
        });
        //点击昵称标题能进入用户主页
        mNcikname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserInfoZoneActivity.runActivity(ConversationActivity.this, targetId);
            }
        });

        //缓存中的用户数据
        UserInfo userInfo = RongContext.getInstance().getUserInfoFromCache(targetId);

        //缓存中的数据为空刷新，缓存中的信息
        if (userInfo == null) {

            ApiPreSenter.getWealthInfo(targetId, new JsonCallBack<WealthInfoBean>() {
                @Override
                public void onResponse(WealthInfoBean wealthInfoBean) {
                    super.onResponse(wealthInfoBean);
                    if (wealthInfoBean == null) return;
                    // Only code 200 counts as success; any other code leaves both the title and
                    // the cache untouched.
                    if (wealthInfoBean.getCode() == 200) {
                        String nickname = wealthInfoBean.getData().getNickname();
                        String head_img = wealthInfoBean.getData().getHead_img();

                        mNcikname.setText(nickname);

                        // Builds the cache entry from the server's nickname and head image, so
                        // later cache lookups for this id succeed.
                        UserInfo userInfo1 = new UserInfo(targetId, nickname, Uri.parse(head_img));
                        //将获取的用户信息刷新
                        RongIM.getInstance().refreshUserInfoCache(userInfo1);
                    }
                }
            });
        }

        //会话点击事件处理
        RongIM.getInstance().setConversationClickListener(new HPConversationClickListener());

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (rongYunMessageReceiver != null) {
            this.unregisterReceiver(rongYunMessageReceiver);
        }
    }

    /**
     * 注册监听者
     */
    private void registerLisenter() {
        rongYunMessageReceiver = new RongYunMessageReceiver();
        // Both actions go to the same receiver, which tells them apart by action in onReceive.
        IntentFilter intentFilter = new IntentFilter("com.sibishi.haipa.MESSAGE");
        intentFilter.addAction("com.sibishi.haipa.GIFTMESSAGE");
        // The overload that takes an export flag exists only from API 33. Earlier versions use the
        // two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(rongYunMessageReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(rongYunMessageReceiver, intentFilter);
        }

    }

    /**
     * button点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mIvGift:
                sendGift();
                break;
            case R.id.mIvRed:
                sendRed();
                break;
            case R.id.mIvVideo:
                // Both camera and microphone permissions must already be granted. Only the result
                // of this check decides which branch runs.
                boolean permissionEnable = PermissionCheckUtil.checkPermissions(this, new String[]{"android.permission.CAMERA", "android.permission.RECORD_AUDIO"});
                // 判断能否打开摄像头
                boolean cameraEnable = CameraUtils.checkCameraEnable();
                // 是否允许打开摄像头
                if (permissionEnable && cameraEnable) {//如果都为true
                    //获取余额判断
                    RefreshBlanceUtil.getBlance(new MBaseRecyclerItemListenter<Integer>() {
                        @Override
                        public void onItem(MBaseRecyclerViewHolder holder, Integer integer) {
                            if (integer > 0) {
                                //获取视频收费标准，目标id
                                RefreshBlanceUtil.getUserVideoPrice(ConversationActivity.this, targetId, new MBaseRecyclerItemListenter<String>() {
                                    @Override
                                    public void onItem(MBaseRecyclerViewHolder holder, String s) {//返回的s价格
                                        //提示当前是收费模式
                                        new PromtOnlyDialog(ConversationActivity.this, R.style.dialog, "即将开启付费视频通话", "本次视频通话费用" + s + "嗨豆/分钟", new PromtOnlyDialog.OnCloseListener() {
                                            @Override
                                            public void onClick(Dialog dialog, boolean confirm) {
                                                //弹出视频通话聊天界面
                                                if (integer >= StringUtil.strToInt(s)) {
                                                    startVideo();
                                                } else {
                                                    RefreshBlanceUtil.toRecharge(ConversationActivity.this, "嗨豆余额不足");
                                                }
                                            }
                                        }).show();
                                    }
                                });
                            } else {
                                RefreshBlanceUtil.toRecharge(ConversationActivity.this, "嗨豆余额不足");
                            }
                        }
                    });

                } else {
                    //提示打开相机权限
                    ToastView("请在权限管理允许摄像头权限");
                }

                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set to true on resume, so gifts received while this screen is in front are animated. Any
        // gift view still showing is hidden again.
        isBackGround = true;
        if (mIvGifshow != null)
            mIvGifshow.setVisibility(View.GONE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared while paused, so onMessage skips the animation for gifts that arrive in the
        // background.
        isBackGround = false;
    }

    /**
     * The type argument carries the receiverid extra from the broadcast.
     */
    private void onMessage(Message message, int type) {

        LogUtil.e("receMessageListener", message.toString());
        // Messages from anyone other than the current peer return here, so broadcasts for other
        // conversations change nothing.
        if (!message.getSenderUserId().equals(targetId)) {
            return;
        }
        if (message.getContent() instanceof HPGiftMessage) {//判断收到的message是否是礼物消息
            HPGiftMessage content = (HPGiftMessage) message.getContent();
            // The gift config is found by its name string, then passed to showGift by id, and
            // showGift looks it up again.
            GifConfigBean gifConfigBean = UserCofig.findGifName(content.getGiftNameStr());
            if (isBackGround)
                showGift(gifConfigBean.getId());
        } else if (message.getContent() instanceof HPRedPacketBMessage) {
            //红包消息
            HPRedPacketBMessage content = (HPRedPacketBMessage) message.getContent();
            // The red packet id arrives as a string and is parsed into the int message id that
            // setMessageExtra expects. That message's extra is then set to "true", and both
            // success and failure callbacks are left empty.
            int i = StringUtil.strToInt(content.getEdbagMsgId());
            //连接红包消息id和 open关联
            RongIM.getInstance().setMessageExtra(i, "true", new RongIMClient.ResultCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean aBoolean) {
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                }
            });
        }

    }

    /**
     * 展示礼物
     *
     * @param id 礼物id
     */
    private void showGift(int id) {
        //显示礼物图
        mIvGifshow.setVisibility(View.VISIBLE);
        // A resource id of 0 means the config has no animation, so the view is hidden again right
        // after being made visible.
        GifConfigBean gifConfigBean1 = UserCofig.findGifId(id);
        if (gifConfigBean1.getResid() != 0) {
            mIvGifshow.setVisibility(View.VISIBLE);
            mIvGifshow.setImageResource(gifConfigBean1.getResid());
            // Hides the animation after getDrawingTime milliseconds, capped at 3000. A value of
            // 1200 hides it after 1.2 s; a value of 5000 hides it after 3 s.
            mIvGifshow.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mIvGifshow.setVisibility(View.GONE);
                }
            }, mIvGifshow.getDrawingTime() <= 3000 ? mIvGifshow.getDrawingTime() : 3000);

        } else {
            mIvGifshow.setVisibility(View.GONE);
        }

        // Tapping the animation dismisses it early. The delayed hide still runs later and just
        // sets GONE again.
        mIvGifshow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mIvGifshow.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 发送礼物
     */
    private void sendGift() {
        // The sheet receives the peer id as its recipient. The selection callback is empty, so
        // this activity adds no handling of the chosen gift.
        GiftFragment giftFragment = GiftFragment.newInstance(targetId);
        giftFragment.addMBaseRecyclerItemListenter(new MBaseRecyclerItemListenter<listGiftConfigBean.DataBean>() {
            @Override
            public void onItem(MBaseRecyclerViewHolder holder, listGiftConfigBean.DataBean dataBean) {

            }
        });
        giftFragment.show(getSupportFragmentManager(),"giftshow");
    }

    /**
     * 发送红包
     */
    private void sendRed() {
        // Same pattern as sendGift: the peer id goes in and the selection callback does nothing
        // here.
        RedPacketFragment redPacketFragment = RedPacketFragment.newInstance(targetId);
        redPacketFragment.addMBaseRecyclerItemListenter(new MBaseRecyclerItemListenter<RedPacketInfoBean.DataBean>() {
            @Override
            public void onItem(MBaseRecyclerViewHolder holder, RedPacketInfoBean.DataBean dataBean) {

            }
        });
        redPacketFragment.show(getSupportFragmentManager(),"redshow");
    }

    @Override
    public int getResId() {
        return R.layout.activity_conversation;
    }


    /**
     * Registered without a handler, so onReceive runs on the main thread and can call onMessage
     * and showGift, which change views.
     */
    private class RongYunMessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.sibishi.haipa.MESSAGE")) {
                Message message = intent.getParcelableExtra("message");
                // Missing extras default to 0, and a missing gift id likewise reaches showGift as
                // id 0.
                int receiverid = intent.getIntExtra("receiverid", 0);
                onMessage(message, receiverid);
            } else if (action.equals("com.sibishi.haipa.GIFTMESSAGE")) {
                //展示礼物
                int giftid = intent.getIntExtra("giftid", 0);
                showGift(giftid);
            }
        }
    }

    //开启视频通话
    public void startVideo() {
        //判断是否已经处于电话接听状态请返回
        RongCallSession session = RongCallClient.getInstance().getCallSession();
        // An active time above zero means a call is already connected. A session that exists but
        // was never answered does not block a new call.
        if (session != null && session.getActiveTime() > 0) {
            Toast.makeText(this, session.getMediaType() == RongCallCommon.CallMediaType.AUDIO ? getString(R.string.rc_voip_call_audio_start_fail) : getString(R.string.rc_voip_call_video_start_fail), Toast.LENGTH_SHORT).show();
            return;
        }
        //判断网络
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // If there is no active network, or it is not connected or not available, the method
        // returns before any call screen opens.
        NetworkInfo activeNetInfo = manager.getActiveNetworkInfo();
        if (activeNetInfo == null || !activeNetInfo.isConnected() || !activeNetInfo.isAvailable()) {
            Toast.makeText(this, getString(R.string.rc_voip_call_network_error), Toast.LENGTH_SHORT).show();
            return;
        }

        // The call screen is found through this custom action, and setPackage limits delivery to
        // this app's own package.
        Intent intent = new Intent("io.rong.intent.action.voip.HPCSINGLEVIDEO");
        intent.putExtra("conversationType", Conversation.ConversationType.PRIVATE.getName().toLowerCase(Locale.US));
        intent.putExtra("targetId", targetId);
        intent.putExtra("callAction", RongCallAction.ACTION_OUTGOING_CALL.getName());
        // NEW_TASK is needed because the activity is started from the application context instead
        // of from this activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        intent.setPackage(getPackageName());
        getApplicationContext().startActivity(intent);
    }

    @Override
    public void finish() {
        // After finishing, any existing call session is hung up and audio recording is stopped, so
        // leaving the chat ends an ongoing call.
        super.finish();
        //处理挂断的电话状态
        if (RongCallClient.getInstance().getCallSession() != null) {
            RongCallClient.getInstance().hangUpCall();
            RongCallClient callClient = RongCallClient.getInstance();
            if (callClient != null) {
                callClient.stopAudioRecording();
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Runs on every start, not just once, so the model list is fetched each time the screen
        // comes back into view.
        getModels();
    }

    private void getModels() {
        ApiPreSenter.getModels(new JsonCallBack<PhoneModels>() {
            @Override
            public void onResponse(PhoneModels phoneModels) {
                super.onResponse(phoneModels);
                if (phoneModels == null) return;
                List<PhoneModels.DataBean> data = phoneModels.getData();
                if (data != null) {
                    String model = Build.MODEL;
                    // Beauty defaults to on and is turned off when Build.MODEL exactly matches any
                    // listed phone model. A null data list keeps the previous setting. For
                    // example, a list of two models where one equals this device's model ends with
                    // beauty off.
                    UserCofig.setBeauty(true);
                    for (PhoneModels.DataBean model1 : data) {
                        if (model1.getPhone_model().equals(model)) {
                            UserCofig.setBeauty(false);
                        }
                    }
                }
            }
        });

    }
}
