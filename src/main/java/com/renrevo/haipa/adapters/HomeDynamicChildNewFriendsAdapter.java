/*
 * Binds recommended users into square cards. On every bind, the card side is recomputed as half
 * the screen width minus 45 pixels. The avatar and nickname are loaded, the age badge is coloured
 * by sex, and a verified icon is added to or cleared from the nickname. A tap on the content area
 * opens UserInfoZoneActivity with the user's id as a string.
 */
package com.renrevo.haipa.adapters;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renrevo.haipa.R;
import com.renrevo.haipa.mine.activity.UserInfoZoneActivity;
import com.renrevo.haipa.model.recommendListInfoBean;
import com.renrevo.haipa.utils.GlideImageLoadUtils;

import java.util.List;

/**
 * <p>描述：首页动态新朋友列表的adapter</p>
 */

public class HomeDynamicChildNewFriendsAdapter extends BaseQuickAdapter<recommendListInfoBean.DataBean, BaseViewHolder> {
    /**
     * Starts at 300 but is overwritten in convert before any use, so the initial value never
     * reaches a layout.
     */
    private int imagewidth = 300;

    public HomeDynamicChildNewFriendsAdapter(List<recommendListInfoBean.DataBean> datas) {
        super(R.layout.item_dymanicnewfriends, datas);
    }

    @Override
    protected void convert(BaseViewHolder holder, final recommendListInfoBean.DataBean bean) {
        LinearLayout mContent = holder.getView(R.id.mContent);
        CardView mCard = holder.getView(R.id.mCard);
        ImageView mUserHead = holder.getView(R.id.mUserHead);
        TextView mTvNick = holder.getView(R.id.mTvNick);
        TextView mTvAge = holder.getView(R.id.mTvAge);
        TextView mTvContent = holder.getView(R.id.mTvContent);
        String head_img = bean.getHead_img();//头像
        GlideImageLoadUtils.loadImage(mContext, head_img,mUserHead);
        String signnature = bean.getUser_signature();//签名
        String nick_name = bean.getNickname();//名字
        int age = bean.getAge();//年龄
        String sex = bean.getSex();
        String video_auth_status = bean.getVideo_auth_status();
        mTvNick.setText(nick_name);
        //初始化基本数据
        imagewidth = getAndroiodScreenProperty().widthPixels / 2 - 45;
        ViewGroup.LayoutParams lp1 = mCard.getLayoutParams();
        lp1.width = imagewidth;
        lp1.height = imagewidth;
        mCard.setLayoutParams(lp1);
        // A null or empty signature is shown as blank text.
        mTvContent.setText(TextUtils.isEmpty(signnature) ? "" : signnature);
        mTvAge.setText(age + "");
        if (!TextUtils.isEmpty(sex)) {
            // Any value containing the character for female picks the red badge, and any other
            // non-empty value picks blue. A null or empty sex sets no background, so a reused view
            // keeps its previous one.
            if (sex.contains("女"))//女
            {
                mTvAge.setBackgroundResource(R.drawable.btn_age_red);

            } else //男
            {

                mTvAge.setBackgroundResource(R.drawable.btn_age_blue);
            }
        }
        // A value containing the verified text adds the badge drawable on the right; a null one
        // adds none.
        if (video_auth_status != null && video_auth_status.indexOf("已认证") != -1) {

            mTvNick.setCompoundDrawablesWithIntrinsicBounds(null, null, mContent.getResources().getDrawable(R.mipmap.renzheng), null);
        } else {
            // Clears the drawables so a view reused from a verified user does not keep the badge.
            mTvNick.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
        mContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the bean captured at bind time; its user id becomes a string through the ""
                // + prefix.
                UserInfoZoneActivity.runActivity(mContext, "" + bean.getUser_id());
            }
        });
    }

    /*
         * 获取屏幕宽度值和高度值
         */
    public DisplayMetrics getAndroiodScreenProperty() {
        // Fills a new DisplayMetrics from the default display, in pixels, on each call.
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        return dm;
    }

}
