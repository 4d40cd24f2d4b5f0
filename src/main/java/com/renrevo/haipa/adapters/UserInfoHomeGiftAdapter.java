/*
 * Shows a user's received gifts with the shared base adapter: each row loads the gift image at
 * 80×80 and shows its name with its count. clear empties the list, so the base adapter's
 * placeholder row comes back.
 */
package com.renrevo.haipa.adapters;

import android.widget.ImageView;
import android.widget.TextView;

import com.renrevo.haipa.R;
import com.renrevo.haipa.model.listGiftDetailBean;
import com.renrevo.haipa.utils.GlideUtils;
import com.renrevo.haipa.view.MBaseRecyclerViewHolder;

import java.util.List;

public class UserInfoHomeGiftAdapter extends MBaseRecyclerAdapter<listGiftDetailBean.DataBean.ListBean> {
    public UserInfoHomeGiftAdapter(List<listGiftDetailBean.DataBean.ListBean> datas) {
        super(R.layout.item_minegift, datas);
    }

    @Override
    public void ItemView(MBaseRecyclerViewHolder holder, listGiftDetailBean.DataBean.ListBean item, int position) {
        ImageView iv = holder.getView(R.id.mIvg);
        TextView id = holder.getView(R.id.text);
        // mContext is set by the base adapter when holders are created, so it is available during
        // binding.
        GlideUtils.loadImageSize(mContext, item.getGift_img(), iv, 80, 80);
        // Example: a gift named "flower" with number 3 shows as "flowerx3".
        id.setText(item.getGift_name() + "x" + item.getNumber());

    }

    /**
     * Clears the list in place, which also empties the list passed to the constructor, so the
     * placeholder row is shown after the refresh.
     */
    public void clear() {
        mDatas.clear();
        notifyDataSetChanged();
    }
}
