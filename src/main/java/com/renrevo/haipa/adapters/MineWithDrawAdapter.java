/*
 * Binds each withdrawal option's money amount and its bean cost into the item_gvwithdraw row
 * layout, using the shared base adapter.
 */
package com.renrevo.haipa.adapters;

import android.widget.TextView;

import com.renrevo.haipa.R;
import com.renrevo.haipa.mine.bean.WithDrawBean;
import com.renrevo.haipa.view.MBaseRecyclerViewHolder;

import java.util.List;

public class MineWithDrawAdapter extends MBaseRecyclerAdapter<WithDrawBean.DataBean> {

    public MineWithDrawAdapter(List<WithDrawBean.DataBean> datas) {
        super(R.layout.item_gvwithdraw, datas);
    }

    @Override
    public void ItemView(MBaseRecyclerViewHolder holder, WithDrawBean.DataBean item, int position) {
        TextView mTvMoney = holder.getView(R.id.mTvMoney);
        TextView mTvNum = holder.getView(R.id.mTvNum);

        // Example: a money sum of 50 shows as "50元", and a cost of 500 shows as "消耗: 500嗨豆".
        mTvMoney.setText(item.getMoney_sum() + "元");
        mTvNum.setText("消耗: " + item.getPay_hd_number() + "嗨豆");
    }
}
