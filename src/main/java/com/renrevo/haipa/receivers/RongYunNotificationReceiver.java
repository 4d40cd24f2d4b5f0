/*
 * Handles RongCloud push notification events. Arrival is only logged. A click logs the message,
 * reads the sender id and opens HomeActivity with that id as the "senderUserId" extra.
 */
package com.renrevo.haipa.receivers;

import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.renrevo.haipa.HomeActivity;
import com.renrevo.haipa.utils.LogUtil;

import io.rong.push.notification.PushMessageReceiver;
import io.rong.push.notification.PushNotificationMessage;

/**
 * 融云
 */

public class RongYunNotificationReceiver extends PushMessageReceiver{

    /**
     * Only logs the arrival; returning false lets the SDK display the notification.
     */
    @Override
    public boolean onNotificationMessageArrived(Context context, PushNotificationMessage message) {
        LogUtil.e("message", message.toString());
        LogUtil.e("message", "" + message.getConversationType());
        LogUtil.e("message", "" + message.getTargetId());
        return false;
    }

    @Override
    public boolean onNotificationMessageClicked(Context context, PushNotificationMessage message) {
        LogUtil.e("message-type", "" + message.getConversationType());
        LogUtil.e("message-json", JSON.toJSONString(message));
        //2、点击消息主要内容：
        message.getTargetId();
        message.getPushContent();
        message.getTargetUserName();
        message.getPushId();
        message.getExtra();

        // Sender id taken from the push message; it may be null if the message has none.
        String senderUserId = message.getSenderId();//发送人的id
        //记录标志切换着进入home
        Intent intent=new Intent(context, HomeActivity.class);
        // NEW_TASK is needed because the receiver's context is not an Activity. CLEAR_TOP drops
        // any activities above an existing HomeActivity.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("senderUserId",senderUserId);
        context.startActivity(intent);
        // Returning true tells the SDK the click was handled here, so it skips its default
        // handling.
        return true;
    }
}
