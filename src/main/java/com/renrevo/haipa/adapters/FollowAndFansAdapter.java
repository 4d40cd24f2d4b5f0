/*
 * Binds each follow or fan entry to an item_followandfans row. The avatar is loaded through
 * GlideImageLoadUtils into a round image, and the nickname is shown as given. The signature falls
 * back to a fixed placeholder text when it is missing.
 */
package com.renrevo.haipa.adapters;

import android.text.TextUtils;
import android.widget.TextView;

import com.renrevo.haipa.R;
import com.renrevo.haipa.model.FollowAndFansListBean;
import com.renrevo.haipa.utils.GlideImageLoadUtils;
import com.renrevo.haipa.view.CircleImageView;
import com.renrevo.haipa.view.MBaseRecyclerViewHolder;

import java.util.List;

/**
 * <p>描述：关注或者粉丝头部的通用adapter</p>
 */

public class FollowAndFansAdapter extends MBaseRecyclerAdapter<FollowAndFansListBean.DataBean> {

    public FollowAndFansAdapter(List<FollowAndFansListBean.DataBean> datas) {
        super(R.layout.item_followandfans, datas);
    }

    @Override
    public void ItemView(MBaseRecyclerViewHolder holder, FollowAndFansListBean.DataBean bean, int position) {
        CircleImageView mCirHead = holder.getView(R.id.mCirHead);
        TextView mTvnick = holder.getView(R.id.mTvnick);
        TextView mTvsign = holder.getView(R.id.mTvsign);
        String headImag = bean.getHead_img();//头像
        GlideImageLoadUtils.loadImage(mContext, headImag, mCirHead);
        String nickName = bean.getNickname();
        mTvnick.setText(nickName);
        String userSign = bean.getUser_signature();
        // TextUtils.isEmpty is true for both null and "", so either case shows the placeholder.
        mTvsign.setText(TextUtils.isEmpty(userSign) ? "这家伙很懒什么都没留下" :userSign);
    }


}
