// Stand-in for RongCloud IMKit (io.rong.imkit.model): UIConversation, a Conversation as the conversation list shows it (title, summary, unread style).
package io.rong.imkit.model;

import android.content.Context;
import android.net.Uri;
import android.text.Spannable;
import android.text.TextUtils;

import io.rong.imkit.RongContext;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

public class UIConversation {

    public enum UnreadRemindType {
        NO_REMIND, REMIND_ONLY, REMIND_WITH_COUNTING
    }

    private Conversation.ConversationType conversationType;
    private String targetId;
    private String title;
    private Uri iconUrl;
    private Spannable content;
    private MessageContent messageContent;
    private int unreadCount;
    private long time;
    private boolean top;
    private String senderId;
    private int latestMessageId;
    private UnreadRemindType unreadType = UnreadRemindType.REMIND_WITH_COUNTING;

    public UIConversation() {
    }

    public static UIConversation obtain(Context context, Conversation conversation) {
        UIConversation ui = new UIConversation();
        ui.conversationType = conversation.getConversationType();
        ui.targetId = conversation.getTargetId();
        UserInfo info = RongContext.getInstance().getUserInfoFromCache(conversation.getTargetId());
        if (!TextUtils.isEmpty(conversation.getConversationTitle())) {
            ui.title = conversation.getConversationTitle();
        } else if (info != null && !TextUtils.isEmpty(info.getName())) {
            ui.title = info.getName();
        } else {
            ui.title = conversation.getTargetId();
        }
        if (!TextUtils.isEmpty(conversation.getPortraitUrl())) {
            ui.iconUrl = Uri.parse(conversation.getPortraitUrl());
        } else if (info != null) {
            ui.iconUrl = info.getPortraitUri();
        }
        ui.messageContent = conversation.getLatestMessage();
        ui.content = RongContext.getInstance().getContentSummary(context, conversation.getLatestMessage());
        ui.unreadCount = conversation.getUnreadMessageCount();
        ui.time = Math.max(conversation.getSentTime(), conversation.getReceivedTime());
        ui.top = conversation.isTop();
        ui.senderId = conversation.getSenderUserId();
        ui.latestMessageId = conversation.getLatestMessageId();
        return ui;
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public String getConversationTargetId() {
        return targetId;
    }

    public String getUIConversationTitle() {
        return title;
    }

    public void setUIConversationTitle(String title) {
        this.title = title;
    }

    public Uri getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(Uri iconUrl) {
        this.iconUrl = iconUrl;
    }

    public Spannable getConversationContent() {
        return content;
    }

    public void setConversationContent(Spannable content) {
        this.content = content;
    }

    public MessageContent getMessageContent() {
        return messageContent;
    }

    public int getUnReadMessageCount() {
        return unreadCount;
    }

    public void setUnReadMessageCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public long getUIConversationTime() {
        return time;
    }

    public boolean isTop() {
        return top;
    }

    public void setTop(boolean top) {
        this.top = top;
    }

    public String getConversationSenderId() {
        return senderId;
    }

    public int getLatestMessageId() {
        return latestMessageId;
    }

    public UnreadRemindType getUnReadType() {
        return unreadType;
    }

    public void setUnreadType(UnreadRemindType unreadType) {
        this.unreadType = unreadType;
    }
}
