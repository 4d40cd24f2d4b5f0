/*
 * Renders the in-call comment feed from a list of RongCloud Message objects. On each bind the
 * row's container is emptied, and then a gift view or a red-packet view is inflated into it from
 * the message content, with the sender's name when the content carries user info.
 */
package com.renrevo.haipa.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrevo.haipa.R;
import com.renrevo.haipa.rongyunplugins.cmessage.HPGiftMessage;
import com.renrevo.haipa.rongyunplugins.cmessage.HPRedPacketMessage;
import com.renrevo.haipa.utils.GlideImageLoadUtils;
import com.renrevo.haipa.view.MBaseRecyclerViewHolder;

import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import java.util.List;

/**
 * Description : 当前视频通话 本地评论
 */
public class CallVideoCommentsAdapter extends MBaseRecyclerAdapter<Message> {
    public CallVideoCommentsAdapter(List<Message> list) {
        super(R.layout.item_localcallvideocomments, list);
    }

    /**
     * Only gift and red-packet contents add a row. Any other content type leaves mContent
     * empty.
     */
    @Override
    public void ItemView(MBaseRecyclerViewHolder holder, Message mms, int position) {
        LinearLayout mContent = holder.getView(R.id.mContent);
        // Holders are recycled, so without this the previous item's inflated view would stay and
        // rows would stack several entries.
        mContent.removeAllViews();
        if (!findid(mms.getUId())) {
            if (mms.getContent() instanceof HPGiftMessage) {
                HPGiftMessage giftMessage = (HPGiftMessage) mms.getContent();
                // Inflating with a null parent drops the layout_ attributes of the layout's root,
                // so the view takes default layout params when it is added to mContent.
                View view = LayoutInflater.from(mContext).inflate(R.layout.item_localcallvideocomment_gifts, null);
                TextView mTvgiftname = view.findViewById(R.id.mTvgiftname);
                ImageView mIvGift = view.findViewById(R.id.mIvGift);
                TextView mTvnick = view.findViewById(R.id.mTvnick);
                mTvgiftname.setText(giftMessage.getGiftNameStr());
                UserInfo userInfo = giftMessage.getUserInfo();
                if (userInfo != null) {
                    // When the content has no UserInfo, the nickname text keeps whatever the
                    // layout defines.
                    mTvnick.setText(userInfo.getName() + "送了");
                }
                // The gift image is loaded as a GIF from the message's URL into mIvGift.
                GlideImageLoadUtils.loadGifImage(mContext, giftMessage.getGiftImgUrl(), mIvGift);
                mContent.addView(view);
            } else if (mms.getContent() instanceof HPRedPacketMessage) {
                HPRedPacketMessage redpackitmemessage = (HPRedPacketMessage) mms.getContent();
                View view = LayoutInflater.from(mContext).inflate(R.layout.item_localcallvideocomment_redbag, null);
                TextView mTvredbgname = view.findViewById(R.id.mTvredbgname);
                TextView mTvnick = view.findViewById(R.id.mTvNick);
                UserInfo userInfo = redpackitmemessage.getUserInfo();
                if (userInfo != null) {
                    mTvnick.setText(userInfo.getName() + "送出");
                }
                // For example, a haidou count of 100 shows as "100嗨豆".
                mTvredbgname.setText(redpackitmemessage.getHaidouNum() + "嗨豆");
                mContent.addView(view);
            }
        }
    }

    /**
     * Looks the uid up in the adapter's list with List.contains, which compares using equals.
     */
    private boolean findid(String uid) {
        return mDatas.contains(uid);
    }
}
