/*
 * A tabbed fragment shows four child pages in a swipeable pager linked to a tab strip. It also
 * switches its own background and the host HomeActivity between a black and a white theme as pages
 * change. initView binds the views and caches the host, and initData then builds the tabs, pages
 * and listeners from those views, so initView must run first. After layout, reflection sets equal
 * widths and side margins on the tab views. Black is applied only while tab 0 is selected and
 * UserCofig.isBlack is set. The search icon opens a web page carrying the logged-in user's id and
 * token.
 */
package com.renrevo.haipa.dynamic;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.renrevo.haipa.HomeActivity;
import com.renrevo.haipa.R;
import com.renrevo.haipa.adapters.MBaseToolTabAdapter;
import com.renrevo.haipa.apis.UserCofig;
import com.renrevo.haipa.base.BaseFragment;
import com.renrevo.haipa.daos.LoginInfoDao;
import com.renrevo.haipa.fragments.DynamicChild3Fragment;
import com.renrevo.haipa.fragments.DynamicFollowChildFragment;
import com.renrevo.haipa.fragments.DynamicPersionalChildFragment;
import com.renrevo.haipa.mine.activity.WebViewActivity;
import com.renrevo.haipa.utils.HttpUrlUtils;
import com.renrevo.haipa.utils.LogUtil;
import com.renrevo.haipa.view.NoScrollViewPager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@Deprecated
public class DynamicFragment extends BaseFragment implements View.OnClickListener {
    private TabLayout mTabViews;
    private NoScrollViewPager mNoViewPager;
    private MBaseToolTabAdapter mBaseToolTabAdapter;
    /**
     * Position in this list decides which child fragment initTabs creates for each tab and which
     * title the adapter pairs with it; Arrays.asList gives a fixed-size list, so titles can be
     * replaced but not added or removed.
     */
    private List<String> mtitles = Arrays.asList("动态", "推荐", "新人", "关注");
    private List<Fragment> mFragments;
    private ImageView mIvSearh;
    private RelativeLayout containerbg;
    private int count = 0;

    private HomeActivity mhomeActivity;

    public static DynamicFragment newInstance() {
        Bundle args = new Bundle();

        DynamicFragment fragment = new DynamicFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void refreshPushData() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_dynamic;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // The cast needs the fragment to be hosted by HomeActivity, or it throws
        // ClassCastException; the cached reference is used later by every theme switch.
        mhomeActivity = (HomeActivity) getActivity();
        mTabViews = view.findViewById(R.id.mTabViews);
        mNoViewPager = view.findViewById(R.id.mNoViewPager);
        mNoViewPager.setScroll(true);//释放滑动
        mIvSearh = view.findViewById(R.id.mIvSearh);
        containerbg
                = view.findViewById(R.id.containerbg);
        mIvSearh.setOnClickListener(this);

    }

    @Override
    public void initData() {
        initTabs();
    }

    private void initTabs() {
        mFragments = new ArrayList<>();
        // Index 0 gets DynamicChild3Fragment with a reference to this fragment, index 3 gets
        // DynamicFollowChildFragment, and indexes 1 and 2 get DynamicPersionalChildFragment; each
        // page also receives its index and the one-based index as a string, e.g. i = 2 passes 2
        // and "3".
        for (int i = 0; i < mtitles.size(); i++) {
            mTabViews.addTab(mTabViews.newTab().setText(mtitles.get(i)));
            if (i == 0) {
                mFragments.add(DynamicChild3Fragment.newInstance(this, i, (i + 1) + ""));
                continue;
            }
            if (i == 3) {
                mFragments.add(DynamicFollowChildFragment.newInstance(i, (i + 1) + ""));
            } else {
                mFragments.add(DynamicPersionalChildFragment.newInstance(i, (i + 1) + ""));
            }

        }
        // The adapter gets the same fragment and title lists, so pager position i shows fragment i
        // under title i.
        mBaseToolTabAdapter = new MBaseToolTabAdapter(getChildFragmentManager(), mFragments, mtitles);
        mNoViewPager.setAdapter(mBaseToolTabAdapter);
        // A limit equal to the page count (4) keeps every page alive, so switching tabs does not
        // recreate child fragments.
        mNoViewPager.setOffscreenPageLimit(mFragments.size());
        mTabViews.setupWithViewPager(mNoViewPager);
        // Posting defers the reflective margin change until the tab strip has been laid out and
        // holds its tab views.
        mTabViews.post(new Runnable() {
            @Override
            public void run() {
                setIndicator(mTabViews, 16, 16);
            }
        });




        // Tab selection only handles a return to tab 0 in black mode; the page listener below
        // covers the full theme switching.
        mTabViews.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                LogUtil.e("onTabSelected", position + "===" + UserCofig.isBlack);

                // 切回第一个标签且为黑色主题时恢复黑色背景
                if (position == 0 && UserCofig.isBlack) {
                    setthemeBlack();
                }

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        mNoViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Every page selection away from page 0 sets the white theme; a return to page 0
                // keeps the black theme when UserCofig.isBlack is set, and is white otherwise.
                // count counts selections away from page 0 and resets on page 0.
                if (i != 0) {
                    setthemeWhrite();
                    mhomeActivity.setThemeWhrite();
                    count++;

                } else {
                    count = 0;
                    if (UserCofig.isBlack) {
                        setthemeBlack();
                    } else {
                        setthemeWhrite();
                        mhomeActivity.setThemeWhrite();
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * Reads the private mTabStrip field of TabLayout and gives each tab view an equal share of the
     * width plus left and right margins converted from dip to pixels with the system display
     * metrics, e.g. 16 dip at density 2.0 gives 32 px per side.
     */
    public void setIndicator(TabLayout tabs, int leftDip, int rightDip) {
        Class<?> tabLayout = tabs.getClass();
        Field tabStrip = null;
        try {
            // On a library version without this field the exception is printed and the tabs
            // are left with their default layout.
            tabStrip = tabLayout.getDeclaredField("mTabStrip");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
            return;
        }

        tabStrip.setAccessible(true);
        LinearLayout llTab = null;
        try {
            llTab = (LinearLayout) tabStrip.get(tabs);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        int left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftDip, Resources.getSystem().getDisplayMetrics());
        int right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightDip, Resources.getSystem().getDisplayMetrics());

        for (int i = 0; i < llTab.getChildCount(); i++) {
            View child = llTab.getChildAt(i);
            // Padding is cleared so the margins alone set the gap between tabs.
            child.setPadding(0, 0, 0, 0);
            // Width 0 with weight 1 splits the strip evenly among the tab views.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = left;
            params.rightMargin = right;

            child.setLayoutParams(params);
            child.invalidate();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.mIvSearh) {
            int id = LoginInfoDao.Info().sinfo().getId();
            // With user id 42 the URL becomes POST_search followed by "?user_id=42&" and the token
            // string exactly as UserCofig.getToken returns it.
            String url = HttpUrlUtils.POST_search + "?user_id=" + id + "&" + UserCofig.getToken();
            WebViewActivity.start(getActivity(), url);
        }
    }

    /**
     * Sets the white background here and also switches the host activity to its white theme.
     */
    public void setthemeWhrite() {
        containerbg.setBackgroundColor(getResources().getColor(R.color.white));
        mhomeActivity.setThemeWhrite();
    }

    public void setthemeBlack() {

        // The selected-tab check keeps the black background off every tab other than the first,
        // whichever path calls this.
        if (mTabViews.getSelectedTabPosition() == 0) {
            containerbg.setBackgroundColor(getResources().getColor(R.color.black));
            mhomeActivity.setThemeBlack();
        }

    }


    @Override
    public void onStart() {
        super.onStart();
        LogUtil.e("DynamicFragment", "start");
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void showInitData() {
        super.showInitData();
        // When UserCofig.onlineDy is set, the fragment jumps to the first page without animation
        // and clears the flag, so the jump happens once each time the flag is raised; a real page
        // change also fires onPageSelected and its theme logic.
        if (UserCofig.onlineDy) {
            mNoViewPager.setCurrentItem(0, false);
            UserCofig.onlineDy = false;
        }
        LogUtil.e("DynamicFragment", "showInitData");
    }

    @Override
    public void hideInitData() {
        super.hideInitData();

    }
}
