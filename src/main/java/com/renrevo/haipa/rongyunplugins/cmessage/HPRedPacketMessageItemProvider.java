/*
 * Renders the chat row for a red-packet message and lets a user claim a packet someone else sent.
 * newView builds the row and keeps its widgets in a ViewHolder. bindView chooses the claimed or
 * unclaimed look from two sources: an id tag that a claim made on this view leaves on the bubble,
 * and the message extra that a successful claim saves. A tap sends a claim request through
 * getRedBag. On success the extra is set to "true", the tapped row is repainted, and
 * sendReceivedNotice sends a private notice to the packet's sender.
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
import com.renrevo.haipa.apis.ApiPreSenter;
import com.renrevo.haipa.interfaces.JsonCallBack;
import com.renrevo.haipa.model.RedBagReceiveBean;
import com.renrevo.haipa.utils.LogUtil;
import com.renrevo.haipa.utils.StringUtil;
import com.renrevo.haipa.utils.ToastUtil;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

/**
 * ProviderTag ties this provider to HPRedPacketMessage content, so the kit uses newView and
 * bindView for those rows and sends their taps to onItemClick.
 */
@ProviderTag(messageContent = HPRedPacketMessage.class)
public class HPRedPacketMessageItemProvider extends IContainerItemProvider.MessageProvider<HPRedPacketMessage> {

    private boolean refreshmessage = true;
    /**
     * Holds the context from the latest newView call and is used only for the toasts raised by
     * taps and claim responses.
     */
    private Context mContext;
    /**
     * Sender of the packet tapped most recently. onItemClick writes it, and sendReceivedNotice
     * reads it later when the claim response arrives, so it names whichever row was tapped last.
     */
    private String targetId = "";

    @Override
    public void bindView(View v, int position, HPRedPacketMessage content, UIMessage message) {
        // Rows are recycled, so every branch below sets the background and icon again. The label
        // is blanked first so that an unclaimed row never keeps another row's 已领取.
        final ViewHolder holder = (ViewHolder) v.getTag();
        String extra = message.getMessage().getExtra();
        // The bubble carries a message-id tag only after a claim succeeded on this view. Comparing
        // that tag with this row's id stops a recycled view tagged for another message from
        // looking claimed. For example, tag 57 on a row now bound to message 60 gives an empty
        // tag, and the code falls through to the extra check.
        String tag = holder.mIvbg.getTag() != null && holder.mIvbg.getTag().equals(message.getMessageId()) ? "" + holder.mIvbg.getTag() : "";
        LogUtil.e("tag", tag);
        holder.mTvlq.setText("");
        if (!StringUtil.isEmpty(tag)) {
            LogUtil.e("empty", "" + tag);
            if (message.getMessageDirection() == Message.MessageDirection.SEND) {
                holder.mIvbg.setBackgroundResource(R.drawable.ic_message_content1_right_nor);
            } else {
                holder.mIvbg.setBackgroundResource(R.drawable.ic_message_content1_left_nor);
            }
            holder.mTvlq.setText("已领取");
            holder.mIvicon.setImageResource(R.mipmap.ic_plugin_redbglq);


        } else {
            LogUtil.e("extra", "" + extra);
            // The extra is the claim flag that getRedBag stores. Boolean.parseBoolean is true only
            // for "true" in any letter case, so null, empty or any other text gives the unclaimed
            // look.
            if (extra != null) {
                Boolean aBoolean = Boolean.valueOf(Boolean.parseBoolean(extra));
                if (aBoolean) {
                    if (message.getMessageDirection() == Message.MessageDirection.SEND) {
                        holder.mIvbg.setBackgroundResource(R.drawable.ic_message_content1_right_nor);
                    } else {
                        holder.mIvbg.setBackgroundResource(R.drawable.ic_message_content1_left_nor);
                    }
                    holder.mTvlq.setText("已领取");
                    holder.mIvicon.setImageResource(R.mipmap.ic_plugin_redbglq);
                } else {
                    if (message.getMessageDirection() == Message.MessageDirection.SEND) {
                        holder.mIvbg.setBackgroundResource(R.drawable.ic_message_content_right_sel);
                    } else {
                        holder.mIvbg.setBackgroundResource(R.drawable.ic_message_content_left_sel);
                    }
                    holder.mIvicon.setImageResource(R.mipmap.ic_plugin_redbag2);
                }

            } else {
                if (message.getMessageDirection() == Message.MessageDirection.SEND) {
                    holder.mIvbg.setBackgroundResource(R.drawable.ic_message_content_right_sel);
                } else {
                    holder.mIvbg.setBackgroundResource(R.drawable.ic_message_content_left_sel);
                }
                holder.mIvicon.setImageResource(R.mipmap.ic_plugin_redbag2);
            }

        }

        // The text and the amount are set on every path, whatever the claim state.
        holder.mTvkl.setText(content.getContent());
        holder.mTvhd.setText(content.getHaidouNum() + " 嗨豆");


    }

    @Override
    public Spannable getContentSummary(HPRedPacketMessage customizeredpacket_message) {
        return new SpannableString("[红包]");
    }

    @Override
    public void onItemClick(View view, int i, final HPRedPacketMessage customizeredpacket_message, final UIMessage uiMessage) {
        final String senderUserId = uiMessage.getSenderUserId();

        // A user can't claim a packet they sent themselves. Only packets from other users start a
        // claim request.
        if (RongIM.getInstance().getCurrentUserId().equals(senderUserId)) {
            ToastUtil.showToast(mContext, "不能领取自己的红包");
        } else {
            refreshmessage = false;
            // targetId must be set before the request starts, because sendReceivedNotice reads it
            // once the response comes back.
            targetId = senderUserId;
            getRedBag(customizeredpacket_message.getRedbag_id(), customizeredpacket_message.getContent(), customizeredpacket_message, uiMessage, view);

        }

    }


    @Override
    public View newView(Context context, ViewGroup viewGroup) {
        mContext = context;
        View view = LayoutInflater.from(context).inflate(R.layout.item_hp_customizeredpacket_message, null);
        ViewHolder holder = new ViewHolder();
        holder.mTvkl = (TextView) view.findViewById(R.id.mTvkl);
        holder.mIvbg = (LinearLayout) view.findViewById(R.id.mIvbg);
        holder.mTvhd = (TextView) view.findViewById(R.id.mTvhd);
        holder.mTvlq = (TextView) view.findViewById(R.id.mTvlq);
        holder.mIvicon = (ImageView) view.findViewById(R.id.mIvicon);
        view.setTag(holder);
        return view;
    }

    /**
     * 领取红包
     *
     * @param redbag_id
     * @param content
     * @param model
     * @param view the tapped row, marked 已领取 once the server grants the packet
     */
    private void getRedBag(String redbag_id, final String content, final HPRedPacketMessage model, final UIMessage uiMessage, final View view) {

        // The response comes back asynchronously. A null body or null data ends quietly. Otherwise
        // the server's status text is always toasted, and only a successful claim saves the flag
        // and repaints the row.
        ApiPreSenter.redbagReceiving(redbag_id, new JsonCallBack<RedBagReceiveBean>() {
            @Override
            public void onResponse(RedBagReceiveBean jsonResult) {
                super.onResponse(jsonResult);
                if (jsonResult == null) {
                    return;
                }

                if (jsonResult.getData() == null) {
                    return;
                }

                ToastUtil.showToast(mContext, jsonResult.getData().getRedbagStatusEnum());
                if (jsonResult.getData().isIsSuccess()) {
                    // bindView reads the stored "true" on later binds, which keeps the row claimed
                    // after it scrolls away or the screen is reopened.
                    RongIMClient.getInstance().setMessageExtra(uiMessage.getMessageId(), "true", new RongIMClient.ResultCallback<Boolean>() {
                        @Override
                        public void onSuccess(Boolean aBoolean) {
                            // Repaints the originally tapped view and tags its bubble with the
                            // message id, which bindView's tag check treats as claimed.
                            ViewHolder holder = (ViewHolder) view.getTag();
                            holder.mIvbg.setTag(uiMessage.getMessageId());
                            if (uiMessage.getMessageDirection() == Message.MessageDirection.SEND) {
                                holder.mIvbg.setBackgroundResource(R.drawable.ic_message_content1_right_nor);
                            } else {
                                holder.mIvbg.setBackgroundResource(R.drawable.ic_message_content1_left_nor);
                            }
                            holder.mTvlq.setText("已领取");
                            holder.mIvicon.setImageResource(R.mipmap.ic_plugin_redbglq);
                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode errorCode) {
                        }
                    });
                    // Called right after the extra update starts, without waiting for its
                    // callback, so the notice goes out even if storing the flag fails.
                    sendReceivedNotice(model, uiMessage);
                }
            }

        });
    }

    /**
     * 发送自定义消息
     *
     * @param model
     * @param uiMessage
     */
    private void sendReceivedNotice(HPRedPacketMessage model, final UIMessage uiMessage) {
        // The notice carries the original message id as text, plus the packet's amount, id and
        // text.
        HPRedPacketBMessage message2 = HPRedPacketBMessage.obtain("" + uiMessage.getMessageId(), model.getHaidouNum(), model.getRedbag_id(), model.getContent());
        // Always goes to a private conversation with targetId, the sender of the tapped packet.
        Message message = io.rong.imlib.model.Message.obtain(targetId, Conversation.ConversationType.PRIVATE, message2);
        // "收到一个红包" is the push content and the push data is empty. Every send callback is empty,
        // so a failed send is not reported.
        RongIM.getInstance().sendMessage(message, "收到一个红包", "", new IRongCallback.ISendMediaMessageCallback() {
            @Override
            public void onProgress(Message message, int i) {

            }

            @Override
            public void onCanceled(Message message) {

            }

            @Override
            public void onAttached(Message message) {

            }

            @Override
            public void onSuccess(Message message) {

            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {


            }
        });

    }


    /**
     * newView stores it in the row view's tag, and both bindView and the claim callback read it
     * back from there.
     */
    class ViewHolder {
        TextView mTvkl;
        /**
         * Besides the bubble background, its tag carries the id of a message claimed on this view.
         */
        LinearLayout mIvbg;
        TextView mTvhd;
        TextView mTvlq;
        ImageView mIvicon;
    }
}
