/*
 * Handles clicks inside a chat. Only portrait taps are handled: a tap opens the user's profile
 * page. Every other click returns false and keeps the default handling.
 */
package com.renrevo.haipa.interfaces;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.renrevo.haipa.mine.activity.UserInfoZoneActivity;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

/**
 * Clicks inside a chat (ConversationActivity): a tap on a portrait opens that user's page. The
 * system sender ("10000") has no page. Messages and links keep RongCloud's default handling.
 */
public class HPConversationClickListener implements RongIM.ConversationClickListener {
    /** Sender id of the system notices (see LoginUtils.sendSystemMessage). */
    private static final String SYSTEM_USER_ID = "10000";

    @Override
    public boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo user, String targetId) {
        // Without a user id there is nothing to open, so the default portrait handling runs.
        if (user == null || TextUtils.isEmpty(user.getUserId())) {
            return false;
        }
        // Returns true, which consumes the tap so nothing opens for system conversations or the
        // system sender.
        if (conversationType == Conversation.ConversationType.SYSTEM || SYSTEM_USER_ID.equals(user.getUserId())) {
            return true;
        }
        // Opens the tapped user's page by id, whether that user is the other party or the current
        // user.
        UserInfoZoneActivity.runActivity(context, user.getUserId());
        return true;
    }

    @Override
    public boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, UserInfo user, String targetId) {
        // false keeps the library's default long-press behaviour.
        return false;
    }

    @Override
    public boolean onMessageClick(Context context, View view, Message message) {
        return false;
    }

    @Override
    public boolean onMessageLinkClick(Context context, String link, Message message) {
        return false;
    }

    @Override
    public boolean onMessageLongClick(Context context, View view, Message message) {
        return false;
    }
}
