/*
 * Builds the marquee item views for broadcast messages. Each view shows the acting user, a joining
 * word, the other user and an action phrase picked by message type. Nicknames are coloured by sex,
 * and tapping one opens that user's profile by id. With no message body, the inflated layout is
 * returned with its default text.
 */
package com.renrevo.haipa.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.gongwen.marqueen.MarqueeFactory;
import com.renrevo.haipa.R;
import com.renrevo.haipa.mine.activity.OtherUserInfoNew2Activity;
import com.renrevo.haipa.model.JpushMessageExtraBean2;
import com.renrevo.haipa.utils.LogUtil;

/**
 * Description : 动态的 广播展示
 */
public class DyMF<E extends JpushMessageExtraBean2> extends MarqueeFactory<View, E> {
    public DyMF(Context mContext) {
        super(mContext);
    }

    @Override
    protected View generateMarqueeItemView(E data) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_marquee, null);
        TextView mtv1 = view.findViewById(R.id.mtv1);
        TextView mtv2 = view.findViewById(R.id.mtv2);
        TextView mtvc = view.findViewById(R.id.mtvc);
        TextView mH = view.findViewById(R.id.mH);
        // Logs the whole payload as JSON under the tag "s-dy" before any field is read.
        LogUtil.e("s-dy",""+ JSON.toJSONString(data));
        JpushMessageExtraBean2.MessagePushBodyIPOBean messagePushBodyIPO = data.getMessagePushBodyIPO();
        // Without a body there is nothing to show, so the view keeps the texts defined in
        // item_marquee.
        if (messagePushBodyIPO == null) {
            return view;
        }
        final JpushMessageExtraBean2.MessagePushBodyIPOBean.Userinfo user_info1 = messagePushBodyIPO.getUser_info();
        final JpushMessageExtraBean2.MessagePushBodyIPOBean.Userinfo be_user_info2 = messagePushBodyIPO.getBe_user_info();
        if (user_info1 != null) {
            // Concatenating with "" turns a null sex into the text "null", so equals never throws,
            // and any value other than "女" takes the blue colour.
            if (("" + user_info1.getSex()).equals("女")) {
                mtv1.setTextColor(Color.parseColor("#ED5564"));
            } else {
                mtv1.setTextColor(Color.parseColor("#00B7EE"));
            }
            // The nickname is padded with spaces so it does not touch the joining word and the
            // action text.
            mtv1.setText(" " + user_info1.getNickname() + " ");
            mtv1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener captures the final user_info1, so the profile opened is the one
                    // this view was built for.
                    OtherUserInfoNew2Activity.start(mContext, "" + user_info1.getUser_id());
                }
            });
        }
        if (be_user_info2 != null) {
            if (("" + be_user_info2.getSex()).equals("女")) {
                mtv2.setTextColor(Color.parseColor("#ED5564"));
            } else {
                mtv2.setTextColor(Color.parseColor("#00B7EE"));
            }
            mtv2.setText(" " + be_user_info2.getNickname() + " ");
            mtv2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OtherUserInfoNew2Activity.start(mContext, "" + be_user_info2.getUser_id());
                }
            });
        }
        // RECHARG sets only the action phrase and leaves mH as in the layout. Types without a case
        // leave both texts unchanged.
        switch (data.getMessagePushBodyIPO().getMesageType()) {
            case VIDEO:
                mH.setText("和");
                mtvc.setText(" 进行了亲密视频通话");
                break;
            case GIFT:
                mH.setText("给");
                mtvc.setText(" 送了一个礼物");
                break;
            case REDBAG:
                mH.setText("给");
                mtvc.setText(" 送了一个红包");
                break;
            case REGISTER:
                // Registration has no second user, so the joining word is blanked.
                mH.setText("");
                mtvc.setText(" 注册了嗨趴");
                break;
            case RECHARG:
                mtvc.setText(" 充值了嗨豆");
                break;
        }
        return view;
    }

}
