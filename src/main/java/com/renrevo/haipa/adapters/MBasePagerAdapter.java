/*
 * Base pager adapter over a flat list, with one item per page. getView inflates the layout and
 * hands it to the subclass's ItemView along with the item and its position. The setter and add
 * methods change the list and call notifyDataSetChanged to refresh the pager.
 */
package com.renrevo.haipa.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class MBasePagerAdapter<T> extends RecyclingPagerAdapter {
    public List<T> mDatas;
    public Context mContext;
    private int mLayoutid;
    private LayoutInflater layoutInflater;

    public MBasePagerAdapter(Context context, int layoutId, List<T> datas) {
        // A null list becomes an empty one, so getCount and the add methods work from the start.
        List<T> dadaN = datas == null ? new ArrayList<T>() : datas;
        mContext = context;
        mLayoutid = layoutId;
        mDatas = dadaN;
        layoutInflater=LayoutInflater.from(context);
    }

    public abstract void ItemView(View v, T t, int position);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new view is inflated on every call, with no parent attached.
        View view = layoutInflater.inflate(mLayoutid, null);
        if (mDatas.size() > 0) {
            ItemView(view, mDatas.get(position), position);
        } else {
            // ItemView must accept a null item; it gets one here when the list is empty.
            ItemView(view, null, position);
        }
        return view;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    public void setNewDatas(List<T> datas) {
        // Stores the caller's list itself, so later addData calls change that list.
        mDatas = datas;
        notifyDataSetChanged();
    }

    public void addData(T data) {
        mDatas.add(data);
        notifyDataSetChanged();
    }

    public void addDatas(List<T> datas) {
        // A null argument adds nothing but still triggers a refresh.
        if (datas != null) {
            mDatas.addAll(datas);
        }
        notifyDataSetChanged();
    }

}
