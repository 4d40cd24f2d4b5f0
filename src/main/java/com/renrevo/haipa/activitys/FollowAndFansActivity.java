/*
 * Screen with two tabs, follows and fans. iniTabs adds one tab and one FollowAndFansListFragment
 * for each label, passing the type "1" or "2", and attaches them to the pager through
 * MBaseToolTabAdapter. It then fires two count requests whose responses rewrite the tab titles.
 * The label list, the fragment list and the tab indexes must stay aligned: getTab1 writes tab 0
 * and getTab2 writes tab 1.
 */
package com.renrevo.haipa.activitys;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;

import com.renrevo.haipa.R;
import com.renrevo.haipa.adapters.MBaseToolTabAdapter;
import com.renrevo.haipa.apis.ApiPreSenter;
import com.renrevo.haipa.base.BaseActivity;
import com.renrevo.haipa.base.BaseHeadView;
import com.renrevo.haipa.fragments.FollowAndFansListFragment;
import com.renrevo.haipa.interfaces.JsonCallBack;
import com.renrevo.haipa.model.FollowAndFansListBean;
import com.renrevo.haipa.view.NoScrollViewPager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FollowAndFansActivity extends BaseActivity {

    private TabLayout mTabViews;
    private NoScrollViewPager mNoViewPager;
    private BaseHeadView mLinHead;

    @Override
    public void initView() {
        mLinHead = (BaseHeadView) findViewById(R.id.mLinHead);
        mLinHead.setTitle("好友");
        mTabViews = (TabLayout) findViewById(R.id.mTabViews);
        mNoViewPager = (NoScrollViewPager) findViewById(R.id.mNoViewPager);
        // Passing true lets the user swipe between the two pages; GuideActivity passes false to
        // block swiping.
        mNoViewPager.setScroll(true);
    }

    @Override
    public void initData() {
        iniTabs();
    }

    /**
     * Starting titles with a count of 0, also handed to the adapter as page titles. Arrays.asList
     * returns a fixed-size list, so labels can't be added to it later.
     */
    private List<String> strings = Arrays.asList("关注(0)", "粉丝(0)");
    private List<Fragment> mFragments;
    private MBaseToolTabAdapter mBaseToolTabAdapter;

    private void iniTabs() {
        mFragments = new ArrayList<>();
        for (int i = 0; i < strings.size(); i++) {
            mTabViews.addTab(mTabViews.newTab().setText(strings.get(i)));
            // The fragment argument is the position plus one as text, so the first page gets "1"
            // and the second "2", the same values the two count requests use.
            mFragments.add(FollowAndFansListFragment.newInstance("" + (i + 1)));
        }
        mBaseToolTabAdapter = new MBaseToolTabAdapter(getSupportFragmentManager(), mFragments, strings);
        mNoViewPager.setAdapter(mBaseToolTabAdapter);
        mTabViews.setupWithViewPager(mNoViewPager);
        //请求数据
        getTab1();
        getTab2();
    }

    private void getTab1() {
        // Requests list type "1", the value the first fragment gets. When the response and its
        // data are not null, tab 0's title takes the count, so a count of 12 shows the follow
        // label with (12).
        ApiPreSenter.FollowAndFansList("1", "1", "1", new JsonCallBack<FollowAndFansListBean>() {
            @Override
            public void onResponse(FollowAndFansListBean response) {
                super.onResponse(response);
                if (response == null)
                    return;
                if (response.getData() != null)
                    mTabViews.getTabAt(0).setText("关注(" + response.getCount() + ")");
            }
        });
    }

    private void getTab2() {
        // Requests type "2" and updates tab 1. The two requests run independently, so the titles
        // may update in either order.
        ApiPreSenter.FollowAndFansList("2", "1", "1", new JsonCallBack<FollowAndFansListBean>() {
            @Override
            public void onResponse(FollowAndFansListBean response) {
                super.onResponse(response);
                if (response == null)
                    return;
                if (response.getData() != null)
                    mTabViews.getTabAt(1).setText("粉丝(" + response.getCount() + ")");
            }
        });
    }


    @Override
    public int getResId() {
        return R.layout.activity_followandfans;
    }
}
