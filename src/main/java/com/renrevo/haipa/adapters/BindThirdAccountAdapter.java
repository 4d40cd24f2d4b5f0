/*
 * Binds BindThirdAccountBean items to rows that show the type name and a checkbox mirroring the
 * bean's select flag. A tap on the checkbox only forwards the holder and bean to the listener
 * registered through addCheckMBaseRecyclerAdapter; the bean's flag changes only through sel and
 * cls. Each of those sets or clears the flag on every item with the given id and then redraws the
 * whole list.
 */
package com.renrevo.haipa.adapters;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.renrevo.haipa.R;
import com.renrevo.haipa.interfaces.MBaseRecyclerItemListenter;
import com.renrevo.haipa.model.BindThirdAccountBean;
import com.renrevo.haipa.view.MBaseRecyclerViewHolder;

import java.util.List;

/**
 * Description : 绑定第三方账号adapter
 */
public class BindThirdAccountAdapter extends MBaseRecyclerAdapter<BindThirdAccountBean> {
    /**
     * Stays null until addCheckMBaseRecyclerAdapter is called, and checkbox taps before that are
     * ignored.
     */
    private MBaseRecyclerItemListenter<BindThirdAccountBean> itemlisenter;

    public BindThirdAccountAdapter(List<BindThirdAccountBean> lists) {
        super(R.layout.item_bindthirdaccount, lists);
    }

    @Override
    public void ItemView(final MBaseRecyclerViewHolder holder, final BindThirdAccountBean itemdata, int position) {
        TextView mTvnick = holder.getView(R.id.mTvnick);
        CheckBox mCcheck = holder.getView(R.id.mCcheck);
        // The state comes from the bean on every bind, so a recycled row never keeps the previous
        // item's check. setChecked does not trigger the OnClickListener, which fires only on user
        // clicks.
        mCcheck.setChecked(itemdata.isIsselect());
        mTvnick.setText(itemdata.getTypename());
        mCcheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemlisenter != null) {
                    itemlisenter.onItem(holder, itemdata);
                }
            }
        });
    }

    /**
     * Other items are left as they are, so several items can be selected at once. Every item
     * sharing the id is set, and an unknown id changes nothing but still redraws.
     */
    public void sel(int targetId) {
        for (int i = 0; i < mDatas.size(); i++) {
            boolean findid = mDatas.get(i).getId() == targetId;
            if (findid) {
                mDatas.get(i).setIsselect(true);
            }
        }
        notifyDataSetChanged();
    }

    public void cls(int targetId) {
        for (int i = 0; i < mDatas.size(); i++) {
            boolean findid = mDatas.get(i).getId() == targetId;
            if (findid) {
                mDatas.get(i).setIsselect(false);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Replaces any earlier listener, and passing null turns the tap forwarding off.
     */
    public void addCheckMBaseRecyclerAdapter(MBaseRecyclerItemListenter<BindThirdAccountBean> itemlisenter) {
        this.itemlisenter = itemlisenter;
    }
}
