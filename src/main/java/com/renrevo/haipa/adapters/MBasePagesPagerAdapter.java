/*
 * Pager adapter that splits a flat list into pages with GroupUtils.averageAssignSingle, using the
 * pageSize given to the constructor. Each page view is inflated fresh and filled by the subclass's
 * ItemView with that page's sublist.
 */
package com.renrevo.haipa.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renrevo.haipa.utils.GroupUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class MBasePagesPagerAdapter<T> extends RecyclingPagerAdapter {
    /**
     * Each inner list holds the items of one page.
     */
    public List<List<T>> mDatas;
    public Context mContext;
    private int mLayoutid;
    private int pageSize;

    private LayoutInflater layoutInflater;

    public MBasePagesPagerAdapter(Context context, int layoutId, List<T> datas, int pageSize) {
        this.pageSize=pageSize;
        // A null list gives no pages, and getCount is then 0.
        if (datas == null) {
            mDatas = new ArrayList<>();
        } else {
            mDatas = GroupUtils.averageAssignSingle(datas, this.pageSize);
        }
        mContext = context;
        mLayoutid = layoutId;
        layoutInflater = LayoutInflater.from(context);
    }

    /**
     * The subclass receives a page's sublist, or null when there are no pages.
     */
    public abstract void ItemView(View v, List<T> t, int position);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = layoutInflater.inflate(mLayoutid, null);
        if (mDatas.size() > 0) {
            ItemView(view, mDatas.get(position), position);
        } else {
            ItemView(view, null, position);
        }
        return view;
    }

    @Override
    public int getCount() {
        // Returns the number of pages, not the number of items.
        return mDatas.size();
    }

    public void setNewDatas(List<T> datas) {

        // The new list is regrouped with the pageSize fixed at construction.
        mDatas = GroupUtils.averageAssignSingle(datas, pageSize);
        notifyDataSetChanged();
    }


}
