/*
 * Fills each gift row in a user's detail page with the gift image, loaded at 80 by 80 through
 * GlideUtils, and a label made of the name, "x" and the count.
 */
package com.renrevo.haipa.adapters;

import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renrevo.haipa.R;
import com.renrevo.haipa.model.listGiftDetailBean;
import com.renrevo.haipa.utils.GlideUtils;

import java.util.List;

/**
 * describle  用户+详情页面 礼物适配器
 */

public class UserInfoZoneGiftsAdapter extends BaseQuickAdapter<listGiftDetailBean.DataBean.ListBean, BaseViewHolder> {


    public UserInfoZoneGiftsAdapter(List<listGiftDetailBean.DataBean.ListBean> data) {
        super(R.layout.item_userinfozone_gifts, data);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final listGiftDetailBean.DataBean.ListBean item) {
        ImageView mImageView = helper.getView(R.id.mIvg);
        TextView mTvName = helper.getView(R.id.text);
        GlideUtils.loadImageSize(mContext, item.getGift_img(), mImageView, 80, 80);
        // No spaces are added, so a gift named "Rose" with number 3 reads "Rosex3".
        mTvName.setText(item.getGift_name() + "x" + item.getNumber());
    }


}
