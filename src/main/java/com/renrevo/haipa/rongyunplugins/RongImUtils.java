/*
 * Wraps the RongCloud IM client for the app as one shared instance that init creates once from a
 * Context. It connects with the token kept in the stored login record and, only after a successful
 * connect, installs the receive-message, incoming-call and connection-status listeners. Each
 * received message goes through the same steps: red-packet extras are tagged, SYSTEM texts may be
 * saved as dynamic messages, the external listener set through addMessageLisenter is called, the
 * sender's profile is fetched to refresh the cache and maybe raise a notification, and the message
 * is rebroadcast inside the package. Incoming calls go to toCall, which checks for an active call
 * and a network before opening the call screen. The static isSend flag limits the system-message
 * request to once per connection, and the status listener clears it.
 */
package com.renrevo.haipa.rongyunplugins;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.hss01248.notifyutil.NotifyUtil;
import com.renrevo.haipa.HomeActivity;
import com.renrevo.haipa.R;
import com.renrevo.haipa.apis.ApiPreSenter;
import com.renrevo.haipa.apis.UserCofig;
import com.renrevo.haipa.base.BaseApplication;
import com.renrevo.haipa.daos.HpDynamicMessageBeanDao;
import com.renrevo.haipa.daos.LoginInfoDao;
import com.renrevo.haipa.interfaces.JsonCallBack;
import com.renrevo.haipa.mine.bean.LoginBean;
import com.renrevo.haipa.model.HpDynamicMessageBean;
import com.renrevo.haipa.model.JpushMessageExtraBean;
import com.renrevo.haipa.model.WealthInfoBean;
import com.renrevo.haipa.rongyunplugins.cmessage.HPGiftMessage;
import com.renrevo.haipa.rongyunplugins.cmessage.HPRedPacketBMessage;
import com.renrevo.haipa.rongyunplugins.cmessage.HPRedPacketMessage;
import com.renrevo.haipa.utils.IsForegroundUtils;
import com.renrevo.haipa.utils.LogUtil;
import com.renrevo.haipa.utils.LoginUtils;
import com.renrevo.haipa.utils.StringUtil;

import io.rong.callkit.RongCallAction;
import io.rong.calllib.IRongReceivedCallListener;
import io.rong.calllib.RongCallClient;
import io.rong.calllib.RongCallCommon;
import io.rong.calllib.RongCallSession;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.FileMessage;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

public class RongImUtils {
    /**
     * Stays null until init runs, so getInstance returns null before that.
     */
    private static RongImUtils mRongImInstance;
    /**
     * Shared by every connection: set before the system-message request and cleared by the status
     * listener on any non-zero status.
     */
    public static boolean isSend = false;
    /**
     * Double-checked creation under the class lock means only the first Context passed in is kept;
     * later calls with another Context change nothing.
     */
    public static void init(Context context) {
        if (mRongImInstance == null) {
            synchronized (RongImUtils.class) {
                if (mRongImInstance == null) {
                    mRongImInstance = new RongImUtils(context);
                }
            }
        }
    }
    public static RongImUtils getInstance() {
        return mRongImInstance;
    }

    /**
     * Used for the process-name check, string resources, broadcasts and starting the call
     * activity.
     */
    private Context mContext;
    /**
     * Holds one external listener only; a second addMessageLisenter call replaces the first. It is
     * called after the built-in handling of each message.
     */
    private RongIMClient.OnReceiveMessageListener onReceiveMessageListener;

    public Context getContext() {
        return mContext;
    }

    public RongImUtils(Context context) {
        this.mContext = context;
    }

    private boolean isCallVideo = true;

    public void setIsCallVideo(boolean isCallVideo) {
        this.isCallVideo = isCallVideo;
    }

    /**
     * A status value of 0 returns at once without reconnecting. Any other value reconnects, but
     * only when a login record exists and its token is non-empty.
     */
    public void ryconnect() {
        int code = RongIM.getInstance().getCurrentConnectionStatus().getValue();
        LogUtil.e("RongIM-code", code + "");
        if (code == 0) {
            return;
        }
        LoginBean.DataBean bean = LoginInfoDao.Info().sinfo();
        if (bean != null) {
            String ry_token = bean.getRy_token();
            if (!TextUtils.isEmpty(ry_token)) {
                connect(ry_token);
            }
        }
    }

    public void addMessageLisenter(RongIMClient.OnReceiveMessageListener onReceiveMessageListener) {
        this.onReceiveMessageListener = onReceiveMessageListener;
    }

    /**
     * 连接融云服务器，并在连接成功后注册消息、通话和连接状态监听。
     *
     * @param token 融云 token
     */
    public void connect(String token) {
        //仅在主进程中连接
        if (mContext.getApplicationInfo().packageName.equals(BaseApplication.getCurProcessName(mContext))) {
            // Every listener is registered inside onSuccess, so a skipped, rejected or failed
            // connect leaves them unset.
            RongIM.connect(token, new RongIMClient.ConnectCallback() {
                @Override
                public void onTokenIncorrect() {
                    // token过期或者不正确。
                    LogUtil.e("ry-connect", "onTokenIncorrect");
                }

                /**
                 * @param userId 连接成功后的当前用户 ID
                 */
                @Override
                public void onSuccess(String userId) {
                    // The userId passed in here, not the stored login id, becomes the current
                    // user's id, paired with the stored nickname and avatar.
                    Log.d("LoginActivity", "--onSuccess" + userId);
                    //换成自己登录的用户信息
                    LoginBean.DataBean bean = LoginInfoDao.Info().sinfo();
                    // A stored id of 0 is treated as not logged in, so no current-user profile is
                    // set.
                    if (bean.getId() != 0) {
                        UserInfo userInfo = new UserInfo(userId, bean.getNickname(), Uri.parse(bean.getHead_img()));
                        RongIM.getInstance().setCurrentUserInfo(userInfo);
                        RongIM.getInstance().refreshUserInfoCache(userInfo);//刷新内存缓存和 UI 界面。
                    }
                    //官方客服
                    Uri head_Img_Url = Uri.parse("http://avatar.example/1542857996938");
                    // Caches a fixed profile for account "10000" so its conversation can show a
                    // name and avatar without a server lookup.
                    UserInfo userInfo = new UserInfo("10000", "官方客服", head_Img_Url);// 创建UserInfo对象，保存到刷新缓存时需要的信息
                    RongIM.getInstance().refreshUserInfoCache(userInfo);// 刷新内存缓存

                    //系统聊天会话顶部
                    RongIM.getInstance().setConversationToTop(Conversation.ConversationType.SYSTEM, "10000", true, new RongIMClient.ResultCallback<Boolean>() {
                        // The result of pinning the SYSTEM conversation with "10000" is not used;
                        // both callbacks are empty.
                        @Override
                        public void onSuccess(Boolean value) {
                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode errorCode) {

                        }
                    });
                    // The system-message request runs only when all three hold: a logged-in id, no
                    // last message id saved for this user (-1), and isSend still false. Setting
                    // isSend first stops a repeat onSuccess on the same connection from sending
                    // again.
                    if(bean.getId() != 0&&UserCofig.getLastMessageId(userId+"")==-1&&!isSend){
                        isSend = true;
                        LoginUtils.sendSystemMessages(userId+"");
                    }

                    //聊天监听
                    RongIM.setOnReceiveMessageListener(new RongIMClient.OnReceiveMessageListener() {
                        @Override
                        public boolean onReceived(final Message message, int i) {
                            UserInfo userInfo1 = message.getContent().getUserInfo();
                            if (userInfo1 != null) {
                                LogUtil.e("userinfo==", JSON.toJSONString(userInfo1));
                            }
                            // An incoming red packet gets the local extra "false". The later claim
                            // notice (HPRedPacketBMessage) carries the id of that packet message,
                            // and that message's extra becomes "true".
                            if (message.getContent() instanceof HPRedPacketMessage) {//红包消息
                                RongIMClient.getInstance().setMessageExtra(message.getMessageId(), "false", new RongIMClient.ResultCallback<Boolean>() {
                                    @Override
                                    public void onSuccess(Boolean aBoolean) {

                                    }

                                    @Override
                                    public void onError(RongIMClient.ErrorCode e) {

                                    }
                                });
                            } else if (message.getContent() instanceof HPRedPacketBMessage) {
                                HPRedPacketBMessage hpRedPacketMessage = (HPRedPacketBMessage) message.getContent();
                                // Example: an edbagMsgId of "42" sets the extra of local message
                                // 42, not of the claim notice itself.
                                int edBagId = StringUtil.strToInt(hpRedPacketMessage.getEdbagMsgId());
                                RongIMClient.getInstance().setMessageExtra(edBagId, "true", new RongIMClient.ResultCallback<Boolean>() {
                                    @Override
                                    public void onSuccess(Boolean aBoolean) {

                                    }

                                    @Override
                                    public void onError(RongIMClient.ErrorCode e) {

                                    }
                                });
                            } else if (message.getContent() instanceof TextMessage) {
                                TextMessage textMessage = (TextMessage) message.getContent();
                                // 10000官方客服，接收到动态消息通知
                                if (message.getConversationType() == Conversation.ConversationType.SYSTEM) {
                                    try {
                                        String content = textMessage.getContent();
                                        // The rewritten text only decides whether a "[" is
                                        // present. For example, "Hi {{Ann}}" becomes "Hi [ Ann ]",
                                        // where "[" sits at index 3, so the extra is parsed. Text
                                        // that already holds a "[" also passes the check.
                                        content = content.replace("{{", "[ ");
                                        content = content.replace("}}", " ]");
                                        int startIndex = content.indexOf("[");
                                        if (startIndex != -1) {
                                            String jsonString = textMessage.getExtra();
                                            if (jsonString != null) {
                                                // The extra JSON is stored only when it parses to
                                                // the DYMNICMESSAGE type. A null content or bad JSON
                                                // throws into the catch below, so the rest of the
                                                // listener still runs.
                                                JpushMessageExtraBean jpushallbean = JSON.parseObject(jsonString, JpushMessageExtraBean.class);
                                                if (jpushallbean != null) {
                                                    if (jpushallbean.getMessageType() == JpushMessageExtraBean.MessageType.DYMNICMESSAGE) {
                                                        // Stored with id 0 and the raw extra JSON string as
                                                        // received.
                                                        HpDynamicMessageBean dynamicMessage = new HpDynamicMessageBean(0, jsonString);
                                                        HpDynamicMessageBeanDao.instance().addInfo(dynamicMessage);
                                                    }
                                                }
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            // The external listener's return value is ignored; this method always
                            // returns true itself.
                            if (onReceiveMessageListener != null) {
                                onReceiveMessageListener.onReceived(message, i);
                            }

                            final UserInfo userInfo = message.getContent().getUserInfo();
                            if (userInfo != null) {
                                LogUtil.e("name", userInfo.getName());
                            }

                            final String senderUserId = message.getSenderUserId();
                            // One profile request runs per received message, and it is
                            // asynchronous. The broadcast below may therefore go out before the
                            // cache refresh or the notification.
                            ApiPreSenter.getWealthInfo(senderUserId, new JsonCallBack<WealthInfoBean>() {
                                @Override
                                public void onResponse(WealthInfoBean wealthInfoBean) {
                                    super.onResponse(wealthInfoBean);
                                    if (wealthInfoBean == null) {
                                        return;
                                    }
                                    // Only a 200 code refreshes the cached profile of the sender.
                                    if (wealthInfoBean.getCode() == 200) {
                                        String nickName = wealthInfoBean.getData().getNickname();
                                        String headImg = wealthInfoBean.getData().getHead_img();
                                        UserInfo userInfo = new UserInfo(senderUserId, nickName, Uri.parse(headImg));
                                        RongIM.getInstance().refreshUserInfoCache(userInfo);
                                        LogUtil.e("IsForeground-",IsForegroundUtils.IsForeground()+"");
                                        // A notification is built only when
                                        // getIsOpenMessageEnable() returns false and
                                        // IsForeground() returns true.
                                        if (!UserCofig.getIsOpenMessageEnable()) {//是否关闭消息通知
                                            if(IsForegroundUtils.IsForeground()){
                                                Intent intent = new Intent(getContext(), HomeActivity.class);
                                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                                intent.putExtra("senderUserId", senderUserId);
                                                // The request code is the parsed sender id, so each
                                                // sender has its own PendingIntent.
                                                // FLAG_UPDATE_CURRENT puts the newest extras into
                                                // that sender's existing intent.
                                                PendingIntent pendingIntent = PendingIntent.getActivity(NotifyUtil.context, Integer.parseInt(senderUserId), intent, PendingIntent.FLAG_UPDATE_CURRENT);
                                                // Shadows the String senderUserId with its int
                                                // value. That value is the notification id for the
                                                // builders below.
                                                int senderUserId = Integer.parseInt(message.getSenderUserId());
                                                // Text messages show their own body, and the listed
                                                // custom or media types show a fixed label. Any
                                                // other content type produces no notification.
                                                if (message.getContent() instanceof TextMessage) {
                                                    NotifyUtil.buildBigText(senderUserId, R.mipmap.ic_logo, nickName, ((TextMessage) message.getContent()).getContent()).setHeadup().setContentIntent(pendingIntent).show();
                                                } else if (message.getContent() instanceof ImageMessage) {
                                                    NotifyUtil.buildBigText(senderUserId, R.mipmap.ic_logo, nickName, "[图片]").setHeadup().setContentIntent(pendingIntent).show();
                                                } else if (message.getContent() instanceof VoiceMessage) {
                                                    NotifyUtil.buildBigText(senderUserId, R.mipmap.ic_logo, nickName, "[语音消息]").setHeadup().setContentIntent(pendingIntent).show();
                                                } else if (message.getContent() instanceof FileMessage) {
                                                    NotifyUtil.buildBigText(senderUserId, R.mipmap.ic_logo, nickName, "[文件]").setHeadup().setContentIntent(pendingIntent).show();
                                                } else if (message.getContent() instanceof HPRedPacketMessage) {
                                                    NotifyUtil.buildBigText(senderUserId, R.mipmap.ic_logo, nickName, "收到一个红包").setHeadup().setContentIntent(pendingIntent).show();
                                                } else if (message.getContent() instanceof HPRedPacketBMessage) {
                                                    NotifyUtil.buildBigText(senderUserId, R.mipmap.ic_logo, nickName, "领取了你的红包").setHeadup().setContentIntent(pendingIntent).show();
                                                } else if (message.getContent() instanceof HPGiftMessage) {
                                                    NotifyUtil.buildBigText(senderUserId, R.mipmap.ic_logo, nickName, "[礼物]").setHeadup().setContentIntent(pendingIntent).show();
                                                }
                                            }
                                        }
                                    }

                                }
                            });
                            // setPackage limits delivery to receivers in this app. The second
                            // onReceived argument rides along under "receiverid".
                            Intent intent = new Intent("com.sibishi.haipa.MESSAGE");
                            intent.setPackage(getContext().getPackageName());
                            intent.putExtra("message", message);
                            intent.putExtra("receiverid", i);
                            getContext().sendBroadcast(intent);
                            // Returning true is the value handed back to the RongIM receive
                            // callback for every message, whatever its type.
                            return true;
                        }
                    });
                    //监听语音视频邀请
                    RongCallClient.setReceivedCallListener(new IRongReceivedCallListener() {
                        @Override
                        public void onReceivedCall(RongCallSession rongCallSession) {
                            LogUtil.e("custom-call", "onReceivedCall");
                            // The session opened is the client's current session, not the callback
                            // argument. It opens only when the stored id is non-zero and the
                            // video-call setting is on.
                            LoginBean.DataBean bean = LoginInfoDao.Info().sinfo();
                            RongCallSession callSession = RongCallClient.getInstance().getCallSession();
                            // With no logged-in id or the setting off, the incoming call gets no
                            // screen from here.
                            if (bean.getId() != 0 && UserCofig.getIsOpenVideoEnable()) {
                                toCall(callSession);
                            }
                        }

                        // Left empty, so permission checks for a received call do nothing here.
                        @Override
                        public void onCheckPermission(RongCallSession rongCallSession) {

                        }
                    });
                    //监听连接状态
                    RongIMClient.setConnectionStatusListener(new RongIMClient.ConnectionStatusListener() {

                        @Override
                        public void onChanged(ConnectionStatus connectionStatus) {
                            // Being kicked by another client sends the TOLOGIN broadcast with
                            // otherlogin 4. Unlike the message broadcast, this one sets no
                            // package.
                            if (connectionStatus.getValue() == ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT.getValue()) {
                                Intent intent = new Intent();
                                intent.setAction("com.sibishi.haipa.TOLOGIN");
                                intent.putExtra("otherlogin", 4);
                                mContext.sendBroadcast(intent);
                            }
                            // Any non-zero status clears isSend, so the next successful connect
                            // may request the system messages again.
                            if (connectionStatus.getValue() != 0) {
                                LogUtil.e("login", "连接通知" + connectionStatus.getValue());
                                isSend = false;
                            }
                        }
                    }
                    );
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    // Errors are only logged; there is no retry here, so a later ryconnect call
                    // must start a new attempt.
                    LogUtil.e("ry-onError", errorCode.getMessage());
                }
            });
        }
    }


    /**
     * Three checks run in order: an already active call shows a toast and stops, then a missing
     * network does the same, and only then does the call activity start. The activity is found by
     * action and limited to this package.
     */
    public void toCall(RongCallSession session) {
        RongCallSession callSession = RongCallClient.getInstance().getCallSession();
        // A positive active time means a call is already in progress. The toast text then depends
        // on whether that call is audio or video.
        if (callSession != null && callSession.getActiveTime() > 0) {
            String message;
            if (callSession.getMediaType() == RongCallCommon.CallMediaType.AUDIO)
                message = mContext.getString(R.string.rc_voip_call_audio_start_fail);
            else
                message = mContext.getString(R.string.rc_voip_call_video_start_fail);

            Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
            return;
        }

        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);

        // getActiveNetworkInfo returns null when no network is active; the null check comes first
        // so the isConnected call is never made on null.
        NetworkInfo info = cm.getActiveNetworkInfo();

        if (info == null || !info.isConnected() || !info.isAvailable()) {
            Toast.makeText(mContext, mContext.getString(R.string.rc_voip_call_network_error), Toast.LENGTH_SHORT).show();
            return;
        }

        Intent intent = new Intent("io.rong.intent.action.voip.HPCSINGLEVIDEO");
        // The session is passed as an extra, and the action name tells the screen to treat it as
        // an incoming call.
        intent.putExtra("callSession", session);
        intent.putExtra("callAction", RongCallAction.ACTION_INCOMING_CALL.getName());
        // FLAG_ACTIVITY_NEW_TASK is required because mContext may not be an Activity; starting an
        // activity from a non-Activity Context without it throws.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setPackage(mContext.getPackageName());
        mContext.startActivity(intent);
    }
}
