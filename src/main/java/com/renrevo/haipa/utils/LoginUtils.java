/*
 * Login prompts, push-notification presence and seeded system messages. Each prompt method shows a
 * PromptDialogView whose confirm button opens Login2Activity; the variant taking a message keeps
 * one static dialog, so a new prompt replaces one already showing. online and outonline set the
 * JPush alias and tags that mark the user online or offline, and outonline also checks IM history.
 * sendSystemMessages inserts the fixed texts as incoming messages in the system conversation and
 * records the id of the last one through UserCofig.
 */
package com.renrevo.haipa.utils;

import android.app.Dialog;
import android.content.Context;

import cn.jpush.android.api.JPushInterface;

import com.renrevo.haipa.R;
import com.renrevo.haipa.apis.UserCofig;
import com.renrevo.haipa.daos.LoginInfoDao;
import com.renrevo.haipa.mine.activity.Login2Activity;
import com.renrevo.haipa.mine.bean.LoginBean;
import com.renrevo.haipa.view.PromptDialogView;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LoginUtils {
    public static PromptDialogView promptDialogView;
    /**
     * Order matters: sendSystemMessage treats index 2 as the final message and stores its id.
     */
    public static String messages[] = new String[]{"嗨趴,一对一视频交友新体验。快去与那个TA约起来吧", "陌生交友须谨慎！！为防止您的财产损失，陌生人诱导您前往三方平台（微信、QQ等）要求发红包、转账等行为的 请立即举报，切勿转账！请立即举报，切勿转账！请立即举报，切勿转账！", "郑重声明：本平台官方客服仅此一个。没有任何对外服务的官方客服QQ和微信。其他任何自称客服或给出客服QQ或微信好的，请立即举报"};

    public static void login(Context context) {
        LoginBean.DataBean mInfo = LoginInfoDao.Info().sinfo();
        // Prompts only when a stored record exists and its id is 0; a null record shows nothing.
        if (mInfo != null && mInfo.getId() == 0) {
            new PromptDialogView(context, R.style.dialog, "还未登录,是否现在去登录?", new PromptDialogView.OnCloseListener() {
                @Override
                public void onClick(Dialog dialog, boolean confirmResult) {
                    if (confirmResult) {
                        Login2Activity.start(context);
                    }
                }
            }).show();
        }
    }

    public static void tologin(Context context) {
        // Prompts without checking login state, and each call creates a new dialog that is
        // separate from the static one.
        new PromptDialogView(context, R.style.dialog, "还未登录,是否现在去登录?", new PromptDialogView.OnCloseListener() {
            @Override
            public void onClick(Dialog dialog, boolean confirmResult) {
                if (confirmResult) {
                    Login2Activity.start(context);
                }
            }
        }).show();
    }

    public static void tologin(Context context, String msg) {
        // Dismissing first keeps at most one of these prompts on screen.
        if (promptDialogView != null && promptDialogView.isShowing()) {
            promptDialogView.dismiss();
        }
        promptDialogView = new PromptDialogView(context, R.style.dialog, msg, new PromptDialogView.OnCloseListener() {
            @Override
            public void onClick(Dialog dialog, boolean confirmResult) {
                if (confirmResult) {
                    Login2Activity.start(context);
                }
            }
        });
        promptDialogView.show();

    }

    public static void online(Context context, int id, String sex) {
        // The user id serves both as the JPush sequence number and, as text, as the alias.
        JPushInterface.setAlias(context, id, id + "");
        // setTags replaces the user's tag set, so afterwards only sex and online remain.
        Set<String> tags = new HashSet<String>();
        tags.add(sex);
        tags.add("online");
        JPushInterface.setTags(context, id, tags);
    }

    public static void outonline(Context context, final int userid, String sex) {
        JPushInterface.deleteAlias(context, userid);
        Set<String> tags = new HashSet<String>();
        tags.add(sex);
        tags.add("offline");
        JPushInterface.setTags(context, userid, tags);
        // Fetches up to 3 messages from the private conversation with 10000, using -1 as the
        // starting message id. When none exist, this user's last message id is reset to -1; errors
        // are ignored.
        RongIMClient.getInstance().getHistoryMessages(Conversation.ConversationType.PRIVATE, "10000", -1, 3, new RongIMClient.ResultCallback<List<Message>>() {
            @Override
            public void onSuccess(List<Message> messages) {
                LogUtil.e("messages-size", messages.size() + "");
                if (messages.size() == 0) {
                    UserCofig.setLastMessageId(userid + "", -1);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {

            }
        });
    }

    public static void sendSystemMessages(String from) {
        for (int i = 0; i < messages.length; i++) {
            // Each insert is asynchronous, and this loop doesn't wait for any callback.
            sendSystemMessage(i, from, messages[i]);
        }
    }

    public static void sendSystemMessage(final int i, final String from, String text) {

        // The current time becomes the inserted message's sent time.
        long time = System.currentTimeMillis();
//		文本消息
        TextMessage textMessage = TextMessage.obtain(text);
        Message.ReceivedStatus receivedStatus = new Message.ReceivedStatus(0);
        RongIMClient.getInstance().insertIncomingMessage(Conversation.ConversationType.SYSTEM, "10000", "10000", receivedStatus, textMessage, time, new RongIMClient.ResultCallback<Message>() {
            @Override
            public void onSuccess(Message message) {
                // Only the third message's id is saved under from.
                if (i == 2) {
                    int messageId = message.getMessageId();
                    UserCofig.setLastMessageId(from, messageId);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }
        });

    }

    /**
     * The message text is the from argument itself, with extra attached; the insert result is
     * neither checked nor stored.
     */
    public static void sendSystemMessageExtra(String from, String extra) {
        long time = System.currentTimeMillis();
        //		文本消息
        TextMessage textMessage = TextMessage.obtain(from);
        LogUtil.e("extra", extra);
        textMessage.setExtra(extra);
        LogUtil.e("extra2", textMessage.getExtra());
        Message.ReceivedStatus receivedStatus = new Message.ReceivedStatus(0);
        RongIMClient.getInstance().insertIncomingMessage(Conversation.ConversationType.SYSTEM, "10000", "10000", receivedStatus, textMessage, time, new RongIMClient.ResultCallback<Message>() {
            @Override
            public void onSuccess(Message message) {

            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }
        });

    }

}
