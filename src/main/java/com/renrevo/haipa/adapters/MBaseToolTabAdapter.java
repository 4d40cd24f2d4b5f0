/*
 * Pager adapter that serves fragments and optional tab titles from two parallel lists. A position
 * is used as an index into the fragment list, and getPageTitle uses the same position for the
 * title list. The add and set methods change the fragment list and then call notifyDataSetChanged
 * so the pager updates.
 */
package com.renrevo.haipa.adapters;

import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class MBaseToolTabAdapter extends FragmentPagerAdapter {

    private List<Fragment> mFragments;
    private List<String> mTitles;

    public MBaseToolTabAdapter(FragmentManager fm, List<Fragment> mFragments, List<String> mTitles) {
        super(fm);

        this.mFragments = mFragments;
        this.mTitles = mTitles;
        // A null fragment list becomes an empty one, so getCount returns 0 and addData can append.
        if (mFragments == null) {
            this.mFragments = new ArrayList<>();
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

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        if (mTitles != null) {
            // The titles list must have an entry for every fragment position, or get throws.
            return mTitles.get(position);
        } else {
            return super.getPageTitle(position);
        }
    }



    public void setNewDatas(List<Fragment> mFragments) {
        this.mFragments = mFragments;
        notifyDataSetChanged();
    }

    /**
     * Appends to the list passed in the constructor, which is kept by reference.
     */
    public void addData(Fragment mFragment) {
        this.mFragments.add(mFragment);
        notifyDataSetChanged();
    }

    public void addDatas(List<Fragment> mFragments) {
        if (mFragments != null) {
            this.mFragments.addAll(mFragments);
        }
        notifyDataSetChanged();
    }



}
