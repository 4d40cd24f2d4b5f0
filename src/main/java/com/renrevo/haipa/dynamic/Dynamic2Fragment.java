/*
 * Builds the dynamic feed screen inside HomeActivity: a TabLayout bound to a NoScrollViewPager
 * with three child pages (card pager, recommendation, new friends). initView binds the views and
 * click handlers, and initData builds the tabs and the page listener. showInitData reconnects the
 * chat client, returns to the first page when UserCofig.onlineDy is set, and loads an activity
 * banner. The page listener and setUserVisibleHint share the count field to tell the
 * recommendation page whether it is showing. The search and banner clicks open web pages whose
 * URLs are built from the stored login id and the token.
 */
package com.renrevo.haipa.dynamic;

import android.content.res.Resources;
import android.graphics.Color;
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
import com.renrevo.haipa.apis.ApiPreSenter;
import com.renrevo.haipa.apis.UserCofig;
import com.renrevo.haipa.base.BaseFragment;
import com.renrevo.haipa.dynamic.activity.ReleaseDynamicActivity;
import com.renrevo.haipa.daos.LoginInfoDao;
import com.renrevo.haipa.fragments.DynamicChildCardPagerFragment;
import com.renrevo.haipa.fragments.DynamicChildNewFriendsFragment;
import com.renrevo.haipa.fragments.DynamicChildRecommendExtra2Fragment;
import com.renrevo.haipa.interfaces.JsonCallBack;
import com.renrevo.haipa.mine.activity.WebViewActivity;
import com.renrevo.haipa.mine.bean.LoginBean;
import com.renrevo.haipa.model.HomeIconGifBean;
import com.renrevo.haipa.rongyunplugins.RongImUtils;
import com.renrevo.haipa.utils.GlideImageLoadUtils;
import com.renrevo.haipa.utils.HttpUrlUtils;
import com.renrevo.haipa.utils.LogUtil;
import com.renrevo.haipa.utils.LoginUtils;
import com.renrevo.haipa.utils.StringUtil;
import com.renrevo.haipa.view.NoScrollViewPager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class Dynamic2Fragment extends BaseFragment implements View.OnClickListener {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_dynamic2;
    }

    /**
     * Attaches an empty argument Bundle; this class reads no arguments from it.
     */
    public static Dynamic2Fragment newInstance() {
        Bundle args = new Bundle();
        Dynamic2Fragment fragment = new Dynamic2Fragment();
        fragment.setArguments(args);
        return fragment;
    }
    private List<Fragment> mFragments;
    private DynamicChildCardPagerFragment dynamicChildCardFragment;
    private DynamicChildRecommendExtra2Fragment dynamicChildRecommendFragment;
    /**
     * The list order fixes the tab positions: 0 card pager, 1 recommendation, 2 new friends. The
     * position checks in onPageSelected and setthemeBlack rely on this order.
     */
    private List<String> mtitles = Arrays.asList("动态","推荐","新人");
    private TabLayout mTabViews;
    private NoScrollViewPager mNoViewPager;
    private ImageView mIvSearh;
    private MBaseToolTabAdapter mBaseToolTabAdapter;
    private RelativeLayout containerbg;
    private HomeActivity mhomeActivity;
    private ImageView mIvhuodongBg;
    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // The cast assumes the host is a HomeActivity; any other host throws ClassCastException
        // here.
        mhomeActivity= (HomeActivity) getActivity();
        mTabViews = view.findViewById(R.id.mTabViews);
        mNoViewPager = view.findViewById(R.id.mNoViewPager);
        mNoViewPager.setScroll(true);
        mIvSearh = view.findViewById(R.id.mIvSearh);
        containerbg = view.findViewById(R.id.containerbg);
        mIvhuodongBg = view.findViewById(R.id.mIvhuodongBg);
        mIvSearh.setOnClickListener(this);
        view.findViewById(R.id.mTvRelease).setOnClickListener(this);
    }

    @Override
    public void initData() {
        initTabs();
    }

    private void initTabs() {
        mFragments=new ArrayList<>();
        for (int i = 0; i < mtitles.size(); i++) {
            mTabViews.addTab(mTabViews.newTab().setText(mtitles.get(i)));
            // The first two children are kept in fields so visibility can be forwarded to them
            // later. Each child gets its index plus a 1-based string, so i=1 gives "2".
            if(i==0){
                dynamicChildCardFragment=DynamicChildCardPagerFragment.newInstance(i,(i+1)+"");
                mFragments.add(dynamicChildCardFragment);
                continue;
            }
            if(i==1){
                dynamicChildRecommendFragment=DynamicChildRecommendExtra2Fragment.newInstance(i,(i+1)+"");
                mFragments.add(dynamicChildRecommendFragment);
                continue;
            }
            mFragments.add(DynamicChildNewFriendsFragment.newInstance(i,(i+1)+""));
        }
        mBaseToolTabAdapter=new MBaseToolTabAdapter(getChildFragmentManager(),mFragments,mtitles);
        mNoViewPager.setAdapter(mBaseToolTabAdapter);
        // The limit equals the page count (three), so pages stay alive off screen instead of being
        // destroyed while swiping.
        mNoViewPager.setOffscreenPageLimit(mFragments.size( ));
        // Runs after the adapter is set; setupWithViewPager rebuilds the tabs from the adapter's
        // pages, replacing those added in the loop.
        mTabViews.setupWithViewPager(mNoViewPager);

        mTabViews.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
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
            public void onPageSelected(int position) {
                LogUtil.e("postion",position+"");
                // Every page change asks the chat client to connect again.
                RongImUtils.getInstance().ryconnect();
                // The new-friends page uses dark selected text and a black search icon, while
                // pages 0 and 1 use white.
                if(position==2){
                    mTabViews.setTabTextColors(Color.parseColor("#999999"),Color.parseColor("#222222"));
                    mIvSearh.setImageResource(R.mipmap.ic_search_black);
                }else{
                    mTabViews.setTabTextColors(Color.parseColor("#999999"),Color.parseColor("#ffffff"));
                    mIvSearh.setImageResource(R.mipmap.icon_search_whirte);
                    // count is updated only for pages 0 and 1, so after moving to page 2 it still
                    // holds the last of those. setUserVisibleHint reads it.
                    count=position;
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * 利用反射的方式改变indicator的长度
     * @param tabs 传入的tablayout
     * @param leftDip 期望的应该左边间隔距离（单位dp）
     * @param rightDip 期望的应该右边间隔距离（单位dp）
     */
    public void setIndicator (TabLayout tabs, int leftDip, int rightDip) {
        // Reflects on the private mTabStrip field; if absent, the tabs keep their default layout.
        Class<?> tabLayout = tabs.getClass();
        Field tabStrip = null;
        try {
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

        // Converts dp to pixels with the system display metrics; for example, 10dp at density 3.0
        // gives 30px, and the int cast truncates any fraction.
        int left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftDip, Resources.getSystem().getDisplayMetrics());
        int right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightDip, Resources.getSystem().getDisplayMetrics());

        // Each tab gets zero width with weight 1, so the tabs share the strip width equally, less
        // the given margins.
        for (int i = 0; i < llTab.getChildCount(); i++) {
            View child = llTab.getChildAt(i);
            child.setPadding(0, 0, 0, 0);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = left;
            params.rightMargin = right;
            child.setLayoutParams(params);
            child.invalidate();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.mIvSearh:
                // sinfo never returns null, so the search URL is built even when nothing is
                // stored, using that bean's id.
                LoginBean.DataBean dataBean = LoginInfoDao.Info().sinfo();
                int userId = dataBean.getId();
                String token= UserCofig.getToken();
                // The token text is appended raw after '&', with no key name added here.
                String url=HttpUrlUtils.POST_search+"?user_id="+userId+"&"+token;
                WebViewActivity.start(getActivity(),url);
                break;
            case R.id.mTvRelease:
                ReleaseDynamicActivity.start(getActivity());
                break;
        }
    }

    public void setthemeWhrite(){
        containerbg.setBackgroundColor(getResources().getColor(R.color.white));
        mhomeActivity.setThemeWhrite();
    }
    public void setthemeBlack(){
        // Switches to the black theme only while the first tab is selected; on any other tab
        // nothing changes.
        if(mTabViews.getSelectedTabPosition()==0){
            containerbg.setBackgroundColor(getResources().getColor(R.color.black));
            mhomeActivity.setThemeBlack();
        }
    }

    @Override
    public void showInitData() {
        super.showInitData();
        RongImUtils.getInstance().ryconnect();
        // onlineDy acts as a one-time flag: it is cleared right after jumping to page 0 without
        // animation.
        if(UserCofig.onlineDy){
            mNoViewPager.setCurrentItem(0,false);
            UserCofig.onlineDy=false;
        }
        getHuoDongBg();
        LogUtil.e("DynamicFragment","showInitData");
    }

    @Override
    public void hideInitData() {
        super.hideInitData();
    }
    private int count=0;
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        LogUtil.e("setUserVisibleHint2",""+isVisibleToUser);
        // The static flag follows count alone, not isVisibleToUser: it is true only when the last
        // selected page among 0 and 1 was the recommendation page.
        if(count==1){
            DynamicChildRecommendExtra2Fragment.MyisVisibleToUser=true;
        }else{
            DynamicChildRecommendExtra2Fragment.MyisVisibleToUser=false;
        }
        // The null checks cover calls that arrive before initTabs has created the children.
        if(dynamicChildRecommendFragment!=null)
        dynamicChildRecommendFragment.onPerantSetUserVisibleHint(isVisibleToUser);
        if(dynamicChildCardFragment!=null)
         dynamicChildCardFragment.onPerantSetUserVisibleHint(isVisibleToUser);
    }

    public void refreshPushData() {

    }
    private void getHuoDongBg() {
        ApiPreSenter.homepageIcons(new JsonCallBack<HomeIconGifBean>() {
            @Override
            public void onResponse(HomeIconGifBean homePageIconListBean) {
                super.onResponse(homePageIconListBean);
                // A null response is ignored, and the banner is shown only when the code is 200.
                if( homePageIconListBean==null){
                    return;
                }
                if(homePageIconListBean.getCode()==200){
                    // The ""+ prefix turns a null value into the four-letter text "null" rather
                    // than a null reference.
                    String id=""+homePageIconListBean.getData().getShow_value();
                    String show_link=""+homePageIconListBean.getData().getShow_link();

                    if(!StringUtil.isEmpty(id)){
                        // show_value is used as the gif source, and the click handler is attached
                        // only when that value is non-empty.
                        GlideImageLoadUtils.loadGifImage(getActivity(),id,mIvhuodongBg);
                        mIvhuodongBg.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                LoginBean.DataBean dataBean = LoginInfoDao.Info().sinfo();
                                // An id of 0 is treated as not logged in and sends the user to the
                                // login screen instead.
                                if( dataBean.getId()==0){
                                    LoginUtils.tologin(getActivity());
                                    return;
                                }
                                HashMap<Object, Object> getpareams = new HashMap<>();
                                getpareams.put("user_id", ""+dataBean.getId());
                                // The URL is the banner link, then the getParams output for
                                // user_id, then '&' and the raw token.
                                String url=show_link+ HttpUrlUtils.getParams(getpareams)+"&"+ UserCofig.getToken();
                                WebViewActivity.start(getActivity(),url);

                            }
                        });
                    }
                }
            }
        });
    }
}
