/*
 * Renders gift messages in a conversation list. newView inflates a frame container and keeps its
 * holder in the view tag. bindView later fills that container with a sent or received layout and
 * loads the gift image into it. bindView uses the context saved in newView, so it relies on
 * newView having run first.
 */
package com.renrevo.haipa.rongyunplugins.cmessage;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrevo.haipa.R;
import com.renrevo.haipa.utils.GlideImageLoadUtils;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;

@ProviderTag(messageContent = HPGiftMessage.class)
public class HPGiftMessageItemProvider extends IContainerItemProvider.MessageProvider<HPGiftMessage> {
    private Context mContext;
    class ViewHolder {
        FrameLayout mContent;
    }

    @Override
    public void bindView(View view, int i, HPGiftMessage giftMessage, UIMessage uiMessage) {
        // Each bind inflates a new child layout and clears the container first, so a recycled row
        // never shows two gift layouts.
        ViewHolder viewHolder = (ViewHolder) view.getTag();
        LayoutInflater inflater = LayoutInflater.from(mContext);
        ImageView imageView;
        // Messages this device sent use the left layout with 送出礼物; all others use the right layout
        // with 收到礼物.
        if (uiMessage.getMessageDirection() == Message.MessageDirection.SEND){
             View layout = inflater.inflate(R.layout.item_hp_customizegift_message_left, null);
             TextView mTvtype = (TextView) layout.findViewById(R.id.mTvtype);
             imageView = (ImageView) layout.findViewById(R.id.mIvGift);
             mTvtype.setText("送出礼物");
             viewHolder.mContent.removeAllViews();
             viewHolder.mContent.addView(layout);
        }else {
            View layout = inflater.inflate(R.layout.item_hp_customizegift_message_right, null);
            TextView mTvtype_s = (TextView) layout.findViewById(R.id.mTvtype);
            imageView = (ImageView) layout.findViewById(R.id.mIvGift);
            mTvtype_s.setText("收到礼物");
            viewHolder.mContent.removeAllViews();
            viewHolder.mContent.addView(layout);
        }
        // imageView was assigned in whichever branch ran. The address loaded is the field decoded
        // from the key content.
        GlideImageLoadUtils.loadGifImage(mContext, giftMessage.getGiftImgUrl(), imageView);
    }

    @Override
    public Spannable getContentSummary(HPGiftMessage giftMessage) {
        // The summary is fixed text and ignores the message's fields.
        return new SpannableString("[礼物]");
    }

    @Override
    public View newView(Context context, ViewGroup viewGroup) {
        mContext = context;
        View view = LayoutInflater.from(context).inflate(R.layout.item_hp_customizegift_message, null);
        ViewHolder holder = new ViewHolder();
        holder.mContent = (FrameLayout) view.findViewById(R.id.mContent);
        view.setTag(holder);
        return view;
    }
    @Override
    public void onItemClick(View view, int i, HPGiftMessage customizeMessage, UIMessage uiMessage) {

    }
}
