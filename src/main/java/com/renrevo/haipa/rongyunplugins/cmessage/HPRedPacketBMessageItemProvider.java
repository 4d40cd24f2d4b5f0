/*
 * Renders HPRedPacketBMessage as a centered row without a portrait. newView inflates the row once
 * and caches its child views in a ViewHolder on the tag. bindView reads that holder back and, for
 * each message, sets the mLihg visibility, the sender nickname and the haidouNum text.
 */
package com.renrevo.haipa.rongyunplugins.cmessage;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrevo.haipa.R;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

/**
 * centerInHorizontal and showPortrait=false lay the item out in the middle of the list with no
 * avatar.
 */
@ProviderTag(messageContent = HPRedPacketBMessage.class, centerInHorizontal = true, showPortrait = false)

public class HPRedPacketBMessageItemProvider extends IContainerItemProvider.MessageProvider<HPRedPacketBMessage> {

    class ViewHolder {
        TextView mTvnick;
        ImageView mIvicon;
        TextView mTvlq;
        TextView mTvhd;
        LinearLayout mIvbg;
        TextView mTvkl;
        LinearLayout mLihg;
        LinearLayout mLicontent;
    }

    @Override
    public void bindView(View view, int i, HPRedPacketBMessage gpRedPacketMessage, UIMessage uiMessage) {
        HPRedPacketBMessageItemProvider.ViewHolder viewHolder = (HPRedPacketBMessageItemProvider.ViewHolder) view.getTag();

        String sendUserId = uiMessage.getSenderUserId();
        // The current user id is compared with the message's sender, so mLihg is hidden on rows
        // this user sent and shown on everyone else's.
        if (RongIM.getInstance().getCurrentUserId().equals(sendUserId)) {
            // Both branches set visibility explicitly because a reused row keeps whatever state
            // the previous message left.
            viewHolder.mLihg.setVisibility(View.GONE);
        } else {
            viewHolder.mLihg.setVisibility(View.VISIBLE);
        }
        // Shows an empty nickname if the message carries no user info.
        viewHolder.mTvnick.setText(gpRedPacketMessage.getUserInfo() != null ? gpRedPacketMessage.getUserInfo().getName() : "");
        // With haidouNum "20" the text reads "20 嗨豆".
        viewHolder.mTvhd.setText(gpRedPacketMessage.getHaidouNum() + " 嗨豆");
    }

    @Override
    public Spannable getContentSummary(HPRedPacketBMessage sealRedPacketMessage) {
        // The summary is fixed text regardless of the packet's fields.
        return new SpannableString("[红包]");
    }

    @Override
    public View newView(Context context, ViewGroup viewGroup) {
        // Lookups happen once per inflated row, and bindView relies on the tag set below.
        View view = LayoutInflater.from(context).inflate(R.layout.item_hp_customizeredpacketb_message, null);
        HPRedPacketBMessageItemProvider.ViewHolder holder = new HPRedPacketBMessageItemProvider.ViewHolder();
        holder.mTvkl = (TextView) view.findViewById(R.id.mTvkl);
        holder.mIvbg = (LinearLayout) view.findViewById(R.id.mIvbg);
        holder.mTvhd = (TextView) view.findViewById(R.id.mTvhd);
        holder.mTvlq = (TextView) view.findViewById(R.id.mTvlq);
        holder.mIvicon = (ImageView) view.findViewById(R.id.mIvicon);
        holder.mTvnick = (TextView) view.findViewById(R.id.mTvnick);
        holder.mLihg = (LinearLayout) view.findViewById(R.id.mLihg);
        holder.mLicontent = (LinearLayout) view.findViewById(R.id.mLicontent);
        view.setTag(holder);
        return view;
    }

    @Override
    public void onItemClick(View view, int i, HPRedPacketBMessage sealRedPacketMessage, UIMessage uiMessage) {

    }
}
