/*
 * Shows the gift list as pages, each page being a four-column grid backed by its own
 * DynamicGiftAdapter. Each page adapter is kept in adapters under its page index, so a tap on one
 * page can show the selection there and clear it on every other page. A tap is first forwarded to
 * the outer listener and then handled by selGift.
 */
package com.renrevo.haipa.adapters;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.util.Log;
import android.view.View;

import com.renrevo.haipa.R;
import com.renrevo.haipa.interfaces.MBaseRecyclerItemListenter;
import com.renrevo.haipa.model.listGiftConfigBean;
import com.renrevo.haipa.utils.GridSpacingItemDecoration;
import com.renrevo.haipa.view.MBaseRecyclerViewHolder;
import com.renrevo.haipa.view.RecyclerViewInScrollview;

import java.util.ArrayList;
import java.util.List;

public class DynamicPageGiftAdapter extends MBasePagesPagerAdapter<listGiftConfigBean.DataBean> {
    public DynamicPageGiftAdapter(Context context, List<listGiftConfigBean.DataBean> data) {
        super(context, R.layout.item_pager, data, 8);
    }

    /**
     * Column count of each page's grid.
     */
    public int row = 4;

    /**
     * Indexed by page position; a slot stays null until that page has been built.
     */
    private List<DynamicGiftAdapter> adapters = new ArrayList<>();

    @Override
    public void ItemView(final View view, List<listGiftConfigBean.DataBean> datas, final int position) {
        final DynamicGiftAdapter giftAdapter = new DynamicGiftAdapter(datas);
        // Pads with nulls so set(position) works even when pages are built out of order; for
        // example, building page 2 first gives [null, null, adapter].
        while (adapters.size() <= position) {
            adapters.add(null);
        }
        // Rebuilding a page replaces the adapter stored for it.
        adapters.set(position, giftAdapter);
        giftAdapter.addMBaseRecyclerItemLisenter(new MBaseRecyclerItemListenter<listGiftConfigBean.DataBean>() {
            @Override
            public void onItem(MBaseRecyclerViewHolder mBaseRecyclerViewHolder, listGiftConfigBean.DataBean item) {
                if (mBaseRecyclerItemListenter != null) {
                    // The outer listener is called before the selection flags are updated.
                    mBaseRecyclerItemListenter.onItem(mBaseRecyclerViewHolder, item);
                }
                Log.e("position", position + ":" + item.getId());
                selGift(position, item.getId());
            }
        });
        RecyclerViewInScrollview mRecyclerView = (RecyclerViewInScrollview) view.findViewById(R.id.mRecyclerView);
        mRecyclerView.setLayoutManager(new GridLayoutManager(mContext, row));
        GridSpacingItemDecoration gridSpacingItemDecoration = new GridSpacingItemDecoration(row, 20, false);
        mRecyclerView.addItemDecoration(gridSpacingItemDecoration);
        mRecyclerView.setAdapter(giftAdapter);
    }


    @Override
    public int getItemViewType(int position) {
        return -2;
    }


    public MBaseRecyclerItemListenter<listGiftConfigBean.DataBean> mBaseRecyclerItemListenter;

    public void addMBaseRecyclerItemListenter(final MBaseRecyclerItemListenter<listGiftConfigBean.DataBean> mMBaseRecyclerItemListenter) {
        this.mBaseRecyclerItemListenter = mMBaseRecyclerItemListenter;
    }


    private void selGift(int pagerid, int giftid) {
        // First sets the flag on every bean of every page, so only beans whose id equals giftid
        // end up selected.
        for (int i = 0; i < mDatas.size(); i++) {
            List<listGiftConfigBean.DataBean> dataBeans = mDatas.get(i);
            for (int j = 0; j < dataBeans.size(); j++) {
                if (giftid == dataBeans.get(j).getId()) {
                    mDatas.get(i).get(j).setIsselect(true);
                } else {
                    mDatas.get(i).get(j).setIsselect(false);
                }
            }
        }

        notifyDataSetChanged();

        // Then each built page adapter is told: the tapped page selects giftid and every other
        // page clears, so a gift id that occurs on several pages is shown only on the tapped page.
        // Null slots are pages that were never built.
        for (int i = 0; i < adapters.size(); i++) {
            if (adapters.get(i) == null) {
                continue;
            }
            if (i == pagerid) {
                adapters.get(i).selGift(giftid);
            } else {
                adapters.get(i).clearGift();
            }
        }
    }

}
