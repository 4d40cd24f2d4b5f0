/*
 * Lets a ViewPager reuse page views. instantiateItem asks getItemViewType for the page's type,
 * takes the last parked view of that type as convertView for getView, and records the returned
 * view's type. destroyItem removes the view and parks it under that recorded type, so the identity
 * map covers the pages now in the container and the lists hold those waiting for reuse.
 */
package com.renrevo.haipa.adapters;

import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * PagerAdapter that builds every page through getView; a page that leaves is kept per view type and
 * handed back as convertView for a page of the same type. A negative view type is never recycled.
 */
public abstract class RecyclingPagerAdapter extends PagerAdapter {
    /**
     * Parked views by type; a list can be empty once all its views have been taken again.
     */
    private final SparseArray<List<View>> recycled = new SparseArray<>();
    /**
     * Identity keys keep two distinct views apart even if View.equals were overridden.
     */
    private final Map<View, Integer> types = new IdentityHashMap<>();

    public abstract View getView(int position, View convertView, ViewGroup container);

    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        int type = getItemViewType(position);
        List<View> views = type < 0 ? null : recycled.get(type);
        // Last in, first out: the most recently removed view of the type is reused first.
        View convertView = views == null || views.isEmpty() ? null : views.remove(views.size() - 1);
        View view = getView(position, convertView, container);
        // The type is recorded for whatever getView returns, converted or new.
        types.put(view, type);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
        Integer type = types.remove(view);
        // A view without a recorded type, or with a negative one, is only removed from the
        // container.
        if (type != null && type >= 0) {
            List<View> views = recycled.get(type);
            if (views == null) {
                views = new ArrayList<>();
                recycled.put(type, views);
            }
            views.add(view);
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
