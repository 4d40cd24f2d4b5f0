/*
 * Serves a list of fragments, with optional titles, to a ViewPager. getItemPosition returns a
 * fragment's current index, or POSITION_NONE when it is no longer in the list, so pages that were
 * removed are dropped after notifyDataSetChanged. setFragments removes the old fragments from the
 * FragmentManager and waits for that to finish before swapping the list. The other mutators change
 * only the list and call notify.
 */
package com.renrevo.haipa.adapters;

import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

public class DynamicFragmentPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> mFragments;
    private List<String> mTitles;
    /**
     * Kept so setFragments can remove the old fragments from the same manager.
     */
    private FragmentManager mFm;

    public DynamicFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm);
        mFm = fm;
        mFragments = fragments;
        mTitles = titles;
        // A null fragment list becomes an empty list, but titles are allowed to stay null.
        if (mFragments == null) {
            mFragments = new ArrayList<>();
        }
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public int getItemPosition(Object object) {
        int index = mFragments.indexOf(object);
        // Example: a fragment that is no longer in the list gives indexOf -1, so POSITION_NONE
        // tells ViewPager to destroy that page.
        return index >= 0 ? index : POSITION_NONE;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        if (mTitles != null) {
            // When titles are given, the title list needs at least as many entries as there are
            // fragments.
            return mTitles.get(position);
        }
        return super.getPageTitle(position);
    }

    public void setNewDatas(List<Fragment> data) {
        // The list is stored as given, with no copy and no null replacement.
        mFragments = data;
        notifyDataSetChanged();
    }

    public void addData(Fragment data) {
        mFragments.add(data);
        notifyDataSetChanged();
    }

    public void addDatas(List<Fragment> datas) {
        if (datas != null) {
            mFragments.addAll(datas);
        }
        notifyDataSetChanged();
    }

    public void setFragments(List<Fragment> fragments) {
        if (mFragments != null) {
            // FragmentPagerAdapter looks up existing fragments by a tag built from the position,
            // so without these removals the old instances would be shown again in place of the new
            // ones.
            FragmentTransaction ft = mFm.beginTransaction();
            for (Fragment f : mFragments) {
                ft.remove(f);
            }
            ft.commit();
            // Runs the removal right away, so it is finished before the new list is announced to
            // the ViewPager.
            mFm.executePendingTransactions();
        }
        this.mFragments = fragments;
        notifyDataSetChanged();
    }

    public List<Fragment> getFragments() {
        return mFragments;
    }

    public void clear() {
        if (mFragments != null) {
            // Empties the current list in place, which also empties a list the caller still holds.
            mFragments.clear();
        }
        notifyDataSetChanged();
    }
}
