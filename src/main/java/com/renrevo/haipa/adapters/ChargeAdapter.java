package com.renrevo.haipa.adapters;

import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrevo.haipa.R;
import com.renrevo.haipa.interfaces.MBaseRecyclerItemListenter;
import com.renrevo.haipa.mine.bean.ChargeBean;
import com.renrevo.haipa.view.MBaseRecyclerViewHolder;

import java.util.List;

/**
 * Lists the per-minute price options of ChargeBean.DataBean. Each row shows its price with the
 * required charm grade, or a free label when the price is 0. The grade text's enabled and selected
 * states come from the bean's flags, and sel moves the selection to the items with one id.
 */
public class ChargeAdapter extends MBaseRecyclerAdapter<ChargeBean.DataBean> {

    private MBaseRecyclerItemListenter<ChargeBean.DataBean> dataBeanMBaseRecyclerItemListenter;
    public ChargeAdapter(List<ChargeBean.DataBean> lists) {
        super(R.layout.item_chargelist, lists);
    }

    @Override
    public void ItemView(MBaseRecyclerViewHolder holder, final ChargeBean.DataBean itemdata, int position) {
        RelativeLayout mRelNick = holder.getView(R.id.mRelNick);
        TextView mTvName = holder.getView(R.id.mTvName);
        TextView mTvGrade = holder.getView(R.id.mTvGrade);
        // These two states drive whatever state-based drawables or colours the row's layout gives
        // mTvGrade.
        mTvGrade.setEnabled(itemdata.isIsnable());
        mTvGrade.setSelected(itemdata.isIsselect());
        if (itemdata.getPrice() != 0) {
            // For example, price 30 with glamour grade 2 shows "30嗨豆/分钟" and "魅力等级LV2可选".
            mTvName.setText(itemdata.getPrice() + "嗨豆/分钟");
            mTvGrade.setText("魅力等级LV" + itemdata.getGlamour_grade() + "可选");
        } else {
            mTvName.setText("免费");
            // The grade text is cleared explicitly because a recycled row could still show the
            // previous item's grade.
            mTvGrade.setText("");
        }
    }


    /**
     * Unlike a pure toggle, every item with the id is selected and all others are cleared. An id
     * that matches nothing therefore leaves no item selected.
     */
    public void sel(int targetId) {
        for (int i = 0; i < mDatas.size(); i++) {
            boolean findid = mDatas.get(i).getId() == targetId;
            if (findid) {
                mDatas.get(i).setIsselect(true);
            } else {
                mDatas.get(i).setIsselect(false);
            }
        }
        notifyDataSetChanged();
    }

    public void addChoiceMBaseRecyclerItemListenter(MBaseRecyclerItemListenter<ChargeBean.DataBean> dataBeanMBaseRecyclerItemListenter) {
        this.dataBeanMBaseRecyclerItemListenter = dataBeanMBaseRecyclerItemListenter;
    }
}
