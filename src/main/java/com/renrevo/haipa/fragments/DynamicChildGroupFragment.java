/*
 * Shows an ad banner, a scrolling notice marquee and a one-page ViewPager that holds a
 * DynamicChild2Fragment built from the "type" and "adid" arguments. initView binds the views and
 * adds an AppBar listener that switches the header and parent theme between black and white as the
 * bar collapses. initData sets up the empty banner, requests the ads for the position, and fills
 * the banner when the callback answers. The marquee is rebuilt from stored messages when the
 * fragment is shown and on each SystemDynamicMessageBean event. UserCofig.IsPush is shared with
 * the offset listener so that a pending rebuild also runs on the next scroll.
 */
package com.renrevo.haipa.fragments;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.renrevo.haipa.R;
import com.renrevo.haipa.adapters.MBaseToolTabAdapter;
import com.renrevo.haipa.apis.ApiPreSenter;
import com.renrevo.haipa.apis.UserCofig;
import com.renrevo.haipa.base.BaseFragment;
import com.renrevo.haipa.daos.HpDynamicMessageBeanDao;
import com.renrevo.haipa.daos.LoginInfoDao;
import com.renrevo.haipa.dynamic.DynamicFragment;
import com.renrevo.haipa.dynamic.bean.AdverBean;
import com.renrevo.haipa.interfaces.JsonCallBack;
import com.renrevo.haipa.mine.activity.WebViewActivity;
import com.renrevo.haipa.model.JpushMessageExtraBean2;
import com.renrevo.haipa.model.SystemDynamicMessageBean;
import com.renrevo.haipa.utils.BannerGlideImageloader;
import com.renrevo.haipa.utils.HttpUrlUtils;
import com.renrevo.haipa.utils.JudgeUtils;
import com.renrevo.haipa.utils.LogUtil;
import com.renrevo.haipa.utils.StringUtil;
import com.renrevo.haipa.utils.glides.GlideApp;
import com.renrevo.haipa.utils.http.HttpException;
import com.renrevo.haipa.view.DyTview;
import com.renrevo.haipa.view.HpToolBar;
import com.renrevo.haipa.view.MNestedScrollView;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Deprecated
@SuppressLint("ValidFragment")
public class DynamicChildGroupFragment extends BaseFragment implements OnBannerListener, MNestedScrollView.ScrollChangeLisenter {
    private LinearLayout mlfwram,mlheader;
    private Banner mBanner;
    private ViewPager mViewPager;
    private List<Fragment> mfragments;
    private MBaseToolTabAdapter mBaseToolTabAdapter;
    /**
     * Default ad position; initData replaces it with the "adid" argument.
     */
    private String adid = "1";
    private int type = 0;
    /**
     * Ads behind the banner; a banner click position indexes this list to find its link.
     */
    private List<AdverBean.DataBean> data;
    /**
     * Image URLs given to the banner, added in the same order as the ads in data.
     */
    private List<String> list_path;
    private DyTview<JpushMessageExtraBean2> marqueeView;
    private AppBarLayout appBar;
    private CoordinatorLayout main_content;
    private CollapsingToolbarLayout toolbar_layout;
    private HpToolBar hpToolBar;
    private String sex = "男";
    /**
     * Parent whose theme the offset listener switches; it comes from the constructor or, failing
     * that, from getParentFragment() in initView.
     */
    private DynamicFragment dynamicFragment;

    public DynamicChildGroupFragment() {
    }

    /**
     * Non-default constructor, hence the ValidFragment suppression; when the system recreates the
     * fragment the empty constructor runs and the parent is looked up again in initView.
     */
    public DynamicChildGroupFragment(DynamicFragment dynamicFragment) {
        this.dynamicFragment = dynamicFragment;
    }


    /**
     * type and adid go into the arguments bundle so they outlive recreation; the parent reference
     * is only held in the field.
     */
    public static DynamicChildGroupFragment newInstance(DynamicFragment dynamicFragment, int type, String adid) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putString("adid", adid);
        DynamicChildGroupFragment fragment = new DynamicChildGroupFragment(dynamicFragment);
        fragment.setArguments(bundle);
        return fragment;
    }

    @SuppressLint("NewApi")
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // Covers recreation through the empty constructor, where the field is still null.
        if (dynamicFragment == null && getParentFragment() instanceof DynamicFragment) {
            dynamicFragment = (DynamicFragment) getParentFragment();
        }
        mfragments = new ArrayList<>();
        data = new ArrayList<>();
        list_path = new ArrayList<>();
        mBanner = (Banner) view.findViewById(R.id.mBanner);
        mViewPager = (ViewPager) view.findViewById(R.id.mViewPager);
        mlheader = (LinearLayout) view.findViewById(R.id.mlheader);
        main_content = (CoordinatorLayout) view.findViewById(R.id.main_content);
        mlfwram = (LinearLayout) view.findViewById(R.id.mlfwram);
        mlfwram.setVisibility(View.VISIBLE);
        marqueeView = (DyTview<JpushMessageExtraBean2>) view.findViewById(R.id.simpleMarqueeView);
        appBar = (AppBarLayout) view.findViewById(R.id.appbar);
        hpToolBar = (HpToolBar) view.findViewById(R.id.toolbar);
        toolbar_layout = (CollapsingToolbarLayout) view.findViewById(R.id.toolbar_layout);
        appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // verticalOffset is 0 when the bar is fully expanded and grows negative as it
                // collapses; -250 gives 250 > 200, so black header and setthemeBlack, while -150
                // keeps white.
                if (-verticalOffset > 200) {
                    mlheader.setBackgroundColor(getResources().getColor(R.color.black));
                    if (dynamicFragment != null) {
                        dynamicFragment.setthemeBlack();
                    }
                } else {
                    mlheader.setBackgroundColor(getResources().getColor(R.color.white));
                    if (dynamicFragment != null) {
                        dynamicFragment.setthemeWhrite();
                    }
                }

                // The flag set by EventData is cleared here before rebuilding, so one event causes
                // one rebuild.
                if (UserCofig.IsPush) {
                    UserCofig.IsPush = false;
                    initMarqueeViews();
                }

                if (marqueeView != null) {
                    int childcount = marqueeView.getChildCount();
                    LogUtil.e("childCount", childcount + "");
                    LogUtil.e("marqueeView.isFlipping()", marqueeView.isFlipping() + "");
                    // A single notice is kept still instead of flipping.
                    if (childcount == 1) {
                        if (marqueeView.isFlipping()) {
                            marqueeView.stopFlipping();
                        }
                    }
                }

            }
        });

    }


    @Override
    public void initData() {
        // The banner must be configured before the request, because the callback only calls update
        // on it.
        Banners();
        // Reads the arguments set by newInstance; both override the field defaults.
        type = getArguments().getInt("type");
        adid = getArguments().getString("adid");
        getBanners(adid);
        mfragments.add(DynamicChild2Fragment.newInstance(type,adid));

        // The child fragment manager ties the page's lifecycle to this fragment; the null passed
        // is the titles.
        mBaseToolTabAdapter = new MBaseToolTabAdapter(getChildFragmentManager(), mfragments, null);
        mViewPager.setAdapter(mBaseToolTabAdapter);
        mViewPager.setNestedScrollingEnabled(true);
    }


    /**
     * 轮播图设置
     */
    private void Banners() {
        // Starts with no images; the ad callback supplies them through update.
        mBanner.setImages(new ArrayList<String>())
                .setImageLoader(new BannerGlideImageloader())
                .setIndicatorGravity(BannerConfig.RIGHT)
                .start();
        mBanner.setOnBannerListener(this);
    }

    @Override
    public void OnBannerClick(int position) {
        JudgeUtils.LogE("你点了第" + position + "张轮播图");
        // The click position is used directly as an index into data.
        String ad_uri = data.get(position).getAd_uri();
        // An empty link means the ad opens nothing.
        if (!"".equals(ad_uri)) {
            // Only the app's own pages are given the user id and token.
            if (HttpUrlUtils.isAppPage(Uri.parse(ad_uri))) {
                // For example, a link L becomes L?user_id=<id>&<token string>, the token text
                // coming from UserCofig.getToken().
                ad_uri = ad_uri + "?user_id=" + LoginInfoDao.Info().sinfo().getId() + "&" + UserCofig.getToken();
            }
            WebViewActivity.start(getActivity(), ad_uri);
        }
    }

    private JsonCallBack<AdverBean> adInfojsonCallBack = new JsonCallBack<AdverBean>() {
        @Override
        public void onResponse(AdverBean me) {
            super.onResponse(me);
            // A null response or null list leaves the banner as it was.
            if (me != null && me.getData() != null) {
                List<AdverBean.DataBean> data = me.getData();
                DynamicChildGroupFragment.this.data.clear();
                // The field now refers to the response's own list, not to a copy.
                DynamicChildGroupFragment.this.data = data;
                for (AdverBean.DataBean item : DynamicChildGroupFragment.this.data) {
                    list_path.add(item.getAd_img());
                }
                // The banner is made visible only once ads have arrived.
                mBanner.setVisibility(View.VISIBLE);
                mBanner.update(list_path);
            }
        }

        @Override
        public void onFailure(Call call, HttpException e) {
            super.onFailure(call, e);
        }
    };

    private void getBanners(String ad_id) {
        // Asynchronous; the result arrives in adInfojsonCallBack.
        ApiPreSenter.listAdInfoByPosition(ad_id, adInfojsonCallBack);
    }


    /**
     * 首页通知数据设置
     */
    private void initMarqueeViews() {
        hpToolBar.setVisibility(View.VISIBLE);
        // Stored notices as key-value maps; null and empty are handled alike by hiding the marquee
        // row and toolbar and returning.
        List<Map<String, String>> infos = HpDynamicMessageBeanDao.instance().infos();
        if (infos != null) {
            if (infos.size() == 0) {
                mlfwram.setVisibility(View.GONE);
                hpToolBar.setVisibility(View.GONE);
                return;
            }
        } else {
            mlfwram.setVisibility(View.GONE);
            hpToolBar.setVisibility(View.GONE);
            return;
        }
        List<JpushMessageExtraBean2> beans = new ArrayList<>();
        for (int i = 0; i < infos.size(); i++) {
            Map<String, String> map = infos.get(i);
            StringUtil.strToInt(map.get("type"));
            String content = map.get("content");
            try {
                if (content != null) {
                    try {
                        // Each "content" string is parsed as JSON; entries that fail to parse or
                        // have no content are skipped, so beans can be shorter than infos.
                        beans.add(JSON.parseObject(content, JpushMessageExtraBean2.class));
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
            } catch (Throwable e) {
            }
        }
        // Cleared here as well, so a rebuild from showInitData or EventData does not trigger
        // another from the offset listener.
        UserCofig.IsPush = false;
        try {
            // A failure building the factory is only printed; flipping is still decided from the
            // current child count.
            marqueeView.setMarqueeFactory(UserCofig.homeTextBanners(getActivity(), beans));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Flipping only starts with more than one child.
        if (marqueeView.getChildCount() > 1) {
            marqueeView.startFlipping();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_dynamicchild_group;
    }


    @Override
    public void onScroll(int Height) {
        // Only logs the header height; the scroll value is not used.
        LogUtil.e("onScroll", mlheader.getHeight() + "");
    }


    @Override
    public void onResume() {
        super.onResume();
        if (marqueeView != null) {
            // Restarts flipping on resume; onPause and hideInitData stop it.
            marqueeView.startFlipping();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (marqueeView != null) {
            marqueeView.stopFlipping();
        }
    }


    @Override
    public void showInitData() {
        super.showInitData();
        mlfwram.setVisibility(View.VISIBLE);
        initMarqueeViews();
        // Events are received only between this call and the unregister in hideInitData.
        EventBus.getDefault().register(this);
    }


    @Override
    public void hideInitData() {
        super.hideInitData();
        if (marqueeView != null) {
            marqueeView.stopFlipping();
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // The memory clear is posted to the UI thread of the host activity.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GlideApp.get(getActivity()).clearMemory();
            }
        });
    }


    /**
     * Delivered on the main thread; the flag is set first so the offset listener can also rebuild,
     * and the 200 ms delay defers the rebuild until after the event handler returns.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void EventData(SystemDynamicMessageBean bean) {
        UserCofig.IsPush = true;
        if (marqueeView != null) {
            marqueeView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    initMarqueeViews();
                }
            }, 200);
        }
    }
}
