/*
 * Extends RongCloud's conversation list adapter with one change: discussion conversations are
 * switched to the remind-only unread style before the default binding runs. Everything else is
 * left to the base adapter.
 */
package com.renrevo.haipa.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.adapter.ConversationListAdapter;
import io.rong.imlib.model.Conversation;

/**
 * Description : 会话列表
 */
public class ConversationListAdapterEx extends ConversationListAdapter {
    public ConversationListAdapterEx(Context context) {
        super(context);
    }

    @Override
    protected View newView(Context context, int position, ViewGroup group) {
        // Only delegates, so views are created exactly as the base adapter creates them.
        return super.newView(context, position, group);
    }

    @Override
    protected void bindView(View v, int position, UIConversation data) {
        // The null check guards getConversationType. The unread type is set before super.bindView
        // so that the base binding sees the new value.
        if (data != null && data.getConversationType().equals(Conversation.ConversationType.DISCUSSION)) {
            data.setUnreadType(UIConversation.UnreadRemindType.REMIND_ONLY);
        }
        super.bindView(v, position, data);
    }
}
