/*
 * Shows a banner of ads, a scrolling marquee of stored push messages, and a two-column staggered
 * feed of posts with pull-to-refresh and paging. initView looks up the views and wires the
 * listeners, initData reads the "type" and "adid" arguments and requests the banner ads, and
 * onStart loads the first feed page. getDatas resets the page counter and fills the adapter, while
 * loadDatas advances the counter and appends to the adapter. The app-bar offset listener switches
 * the header colour and the parent DynamicFragment's theme, and the shared UserCofig.IsPush flag
 * tells it when to rebuild the marquee. EventBus delivers new push messages, and registration is
 * tied to showInitData and hideInitData.
 */
package com.renrevo.haipa.fragments;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.renrevo.haipa.R;
import com.renrevo.haipa.adapters.HomeDynamicChildAdapter;
import com.renrevo.haipa.apis.ApiPreSenter;
import com.renrevo.haipa.apis.UserCofig;
import com.renrevo.haipa.base.BaseFragment;
import com.renrevo.haipa.daos.HpDynamicMessageBeanDao;
import com.renrevo.haipa.daos.LoginInfoDao;
import com.renrevo.haipa.dynamic.DynamicFragment;
import com.renrevo.haipa.dynamic.bean.AdverBean;
import com.renrevo.haipa.dynamic.bean.DynamicBean;
import com.renrevo.haipa.interfaces.JsonCallBack;
import com.renrevo.haipa.mine.activity.WebViewActivity;
import com.renrevo.haipa.mine.bean.LoginBean;
import com.renrevo.haipa.model.JpushMessageExtraBean2;
import com.renrevo.haipa.model.SystemDynamicMessageBean;
import com.renrevo.haipa.utils.BannerGlideImageloader;
import com.renrevo.haipa.utils.HttpUrlUtils;
import com.renrevo.haipa.utils.JudgeUtils;
import com.renrevo.haipa.utils.LogUtil;
import com.renrevo.haipa.utils.SpacesItemDecoration;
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
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The second constructor keeps a reference to the parent fragment, which is why the lint check for
 * fragments with non-default constructors is suppressed.
 */
@Deprecated
@SuppressLint("ValidFragment")
public class DynamicChildFragment extends BaseFragment implements OnBannerListener, MNestedScrollView.ScrollChangeLisenter {


    private StaggeredGridLayoutManager staggeredGridLayoutManager;
    private RecyclerView mRecyclerView;
    /**
     * Ad position id sent to listAdInfoByPosition; initData overwrites it with the "adid"
     * argument.
     */
    private String adid = "1";
    /**
     * Feed type passed to listLatestDynamic; initData overwrites it with the "type" argument.
     */
    private int type = 0;
    /**
     * Last sex value used for the feed query; onStart compares it with the logged-in user's sex
     * and reloads the feed when they differ.
     */
    private String sex = "男";
    /**
     * 1-based page number. getDatas resets it to 1, and loadDatas raises it before each request
     * and lowers it again when no page arrives.
     */
    private int page = 1;
    private int pageSize = 10;


    private HomeDynamicChildAdapter homeDynamicChildAdapter;
    private SmartRefreshLayout mRefreshLayout;
    private LoginBean.DataBean sinfo;
    private Banner mBanner;
    /**
     * Image URLs handed to the banner; they are built from data in the same order, so banner
     * position i refers to data.get(i).
     */
    private List<String> list_path;

    /**
     * Ad entries behind the banner images; OnBannerClick indexes into this list by banner
     * position.
     */
    private List<AdverBean.DataBean> data;
    private LinearLayout mlfwram;
    private DynamicFragment dynamicFragment;
    private DyTview<JpushMessageExtraBean2> marqueeView;
    private AppBarLayout appBar;
    private HpToolBar hpToolBar;
    private CollapsingToolbarLayout toolbar_layout;
    private LinearLayout mlheader;
    private CoordinatorLayout main_content;

    /**
     * Shared callback for every banner request; on a response with data it collects each ad image
     * into list_path, then shows the banner and updates it.
     */
    private JsonCallBack adInfojsonCallBack = new JsonCallBack<AdverBean>() {
        @Override
        public void onResponse(AdverBean bean) {
            super.onResponse(bean);
            if (bean != null && bean.getData() != null) {
                List<AdverBean.DataBean> data = bean.getData();
                // The field is switched to the response list, so clicks resolve against the ads
                // from the latest response.
                DynamicChildFragment.this.data.clear();
                DynamicChildFragment.this.data = data;
                for (AdverBean.DataBean s : DynamicChildFragment.this.data) {
                    list_path.add(s.getAd_img());
                }
                mBanner.setVisibility(View.VISIBLE);
                mBanner.update(list_path);

            }
        }

        @Override
        public void onFailure(Call call, HttpException e) {
            super.onFailure(call, e);
        }
    };

    /**
     * No-argument constructor used when the framework recreates the fragment; dynamicFragment is
     * then recovered in initView.
     */
    public DynamicChildFragment() {
    }

    public DynamicChildFragment(DynamicFragment dynamicFragment) {
        this.dynamicFragment = dynamicFragment;
    }

    /**
     * Example: newInstance(parent, 2, "3") stores type 2 and adid "3", which initData reads back,
     * so fragments built this way always carry both arguments.
     */
    public static DynamicChildFragment newInstance(DynamicFragment dynamicFragment, int param1, String param2) {
        DynamicChildFragment fragment = new DynamicChildFragment(dynamicFragment);
        Bundle args = new Bundle();
        args.putInt("type", param1);
        args.putString("adid", param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    @SuppressLint("NewApi")
    @RequiresApi(api = 23)
    protected void initView(View view, final Bundle savedInstanceState) {
        // When the no-argument constructor was used, the parent is taken from getParentFragment so
        // the offset listener can still switch the theme.
        if (dynamicFragment == null && getParentFragment() instanceof DynamicFragment) {
            dynamicFragment = (DynamicFragment) getParentFragment();
        }
        data = new ArrayList<>();
        list_path = new ArrayList<>();
        mBanner = (Banner) view.findViewById(R.id.mBanner);
        mlheader = view.findViewById(R.id.mlheader);
        main_content = view.findViewById(R.id.main_content);
        // The adapter starts without data; getDatas fills it after the first feed request.
        homeDynamicChildAdapter = new HomeDynamicChildAdapter(null);
        mRefreshLayout = (SmartRefreshLayout) view.findViewById(R.id.mRefreshLayout);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.mRecyclerView);

        // Two vertical columns of variable-height items.
        staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        mRecyclerView.setHasFixedSize(false);
        mRecyclerView.setLayoutManager(staggeredGridLayoutManager);
        mRecyclerView.addItemDecoration(new SpacesItemDecoration(5));
        // With nested scrolling off, the list does not pass its scroll to nested-scrolling parents
        // such as the CoordinatorLayout.
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        View emptyView = LayoutInflater.from(getActivity())
                .inflate(R.layout.layout_other_empty, null);

        homeDynamicChildAdapter.setEmptyView(emptyView);
        mRecyclerView.setAdapter(homeDynamicChildAdapter);

        mlfwram = (LinearLayout) view.findViewById(R.id.mlfwram);
        mlfwram.setVisibility(View.VISIBLE);
        marqueeView = (DyTview<JpushMessageExtraBean2>) view.findViewById(R.id.simpleMarqueeView);
        appBar = (AppBarLayout) view.findViewById(R.id.appbar);
        hpToolBar = (HpToolBar) view.findViewById(R.id.toolbar);
        toolbar_layout = (CollapsingToolbarLayout) view.findViewById(R.id.toolbar_layout);
        // The offset i is 0 when the app bar is fully expanded and grows more negative as it
        // collapses. At -250, -i is 250, which is over 200, so the header turns black, the parent
        // switches to its black theme and pull-to-refresh is disabled. Between 0 and -200 the
        // header is white and refresh keeps its previous state, and only a return to 0 re-enables
        // it.
        appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                if (-i > 200) {

                    mlheader.setBackgroundColor(getResources().getColor(R.color.black));

                    dynamicFragment.setthemeBlack();
                    mRefreshLayout.setEnableRefresh(false);
                } else {
                    mlheader.setBackgroundColor(getResources().getColor(R.color.white));
                    dynamicFragment.setthemeWhrite();
                }
                if (i == 0) {
                    mRefreshLayout.setEnableRefresh(true);
                }

                LogUtil.e("onOffsetChanged", i + "");
                // EventData sets IsPush; the first offset change after that rebuilds the marquee
                // once and clears the flag.
                if (UserCofig.IsPush) {
                    UserCofig.IsPush = false;
                    initMarqueeViews();
                }
                if (marqueeView != null) {
                    int childCount = marqueeView.getChildCount();
                    LogUtil.e("childCount", childCount + "");
                    LogUtil.e("marqueeView.isFlipping()", marqueeView.isFlipping() + "");
                    // A marquee with a single child has nothing to flip to, so flipping is
                    // stopped.
                    if (childCount == 1) {
                        if (marqueeView.isFlipping()) {
                            marqueeView.stopFlipping();
                        }
                    }
                }

            }
        });
        //下拉刷新
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Banner ads are requested again only when the banner still has no child views.
                if (mBanner.getChildCount() == 0)
                    getBanners(adid);
                getDatas();

            }
        });
        //加载更多
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                loadDatas();
            }
        });

        // When scrolling comes to rest, the visible position range is computed through getOutRange
        // and logged; the other states only log.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                int first;
                int last;
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_DRAGGING://手指拖动
                        LogUtil.e("scroll", "手指拖动");
                        break;
                    case RecyclerView.SCROLL_STATE_IDLE://滚动停止
                        LogUtil.e("scroll", "滚动停止");
                        int[] outRange = getOutRange();
                        last = outRange[1];
                        first = outRange[0];
                        LogUtil.e("scroll1", "滚动停止" + outRange[0] + "===" + outRange[1]);
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING://惯性滚动
                        LogUtil.e("scroll", "惯性滚动");
                        break;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

    }

    // Returns the first visible position of the first span and the largest last visible position of all spans
    private int[] getOutRange() {
        // Example: with first visible positions [4, 5] and last visible positions [9, 8], the
        // result is [4, 9].
        int[] range = new int[2];
        int[] into = new int[staggeredGridLayoutManager.getSpanCount()];
        staggeredGridLayoutManager.findFirstVisibleItemPositions(into);
        int[] outfrist = new int[staggeredGridLayoutManager.getSpanCount()];
        staggeredGridLayoutManager.findLastVisibleItemPositions(outfrist);
        range[0] = into[0];
        // Sorting the per-span last positions puts the largest at the end of the array.
        Arrays.sort(outfrist);
        range[1] = outfrist[outfrist.length - 1];
        return range;
    }


    @Override
    public void initData() {
        // The banner is configured and started before the ads are requested, so the loader and
        // click listener are in place when adInfojsonCallBack calls update.
        Banners();
        // getArguments must return the bundle set by newInstance; without it this call throws.
        type = getArguments().getInt("type");
        adid = getArguments().getString("adid");
        getBanners(adid);
    }

    //刷新数据
    private void refreshData() {

        LogUtil.e("sex", "" + sex);
        getDatas();
    }

    private void getDatas() {
        // Paging may have turned load-more off on an earlier last page, so a fresh load switches
        // it back on.
        mRefreshLayout.setEnableLoadMore(true);
        page = 1;
        ApiPreSenter.listLatestDynamic(type, "" + sex, "" + page, "" + pageSize, new JsonCallBack<DynamicBean>() {
            @Override
            public void onResponse(DynamicBean bean) {
                super.onResponse(bean);
                mRefreshLayout.finishRefresh();
                // A null response ends paging until the next refresh.
                if (bean == null) {
                    mRefreshLayout.setEnableLoadMore(false);
                    return;
                }
                if (bean.getData() != null) {
                    homeDynamicChildAdapter.setParamsDatas(bean.getData());
                } else {
                    mRefreshLayout.setEnableLoadMore(false);
                }

            }

            @Override
            public void onFailure(Call call, HttpException e) {
                super.onFailure(call, e);
                mRefreshLayout.finishRefresh();
            }
        });
    }

    private void loadDatas() {
        // The counter is raised before the request and lowered on a null response, missing data or
        // a failure. Example: page 2 going to 3 fails, so it returns to 2 and the next load-more
        // asks for page 3 again.
        page = page + 1;
        ApiPreSenter.listLatestDynamic(type, "" + sex, "" + page, "" + pageSize, new JsonCallBack<DynamicBean>() {
            @Override
            public void onResponse(DynamicBean bean) {
                super.onResponse(bean);
                mRefreshLayout.finishLoadMore();
                if (bean == null) {
                    page = page - 1;
                    mRefreshLayout.setEnableLoadMore(false);
                    return;
                }
                if (bean.getData() != null) {
                    homeDynamicChildAdapter.addParamsDatas(bean.getData());
                    List<DynamicBean.DataBean> data = bean.getData();
                    // An empty page keeps the raised counter but turns load-more off, marking the
                    // end of the feed.
                    if (data.isEmpty()) {

                        mRefreshLayout.setEnableLoadMore(false);
                    }
                } else {
                    page = page - 1;
                    mRefreshLayout.setEnableLoadMore(false);
                }

            }

            @Override
            public void onFailure(Call call, HttpException e) {
                super.onFailure(call, e);
                page = page - 1;
                mRefreshLayout.finishLoadMore();
            }
        });
    }


    /**
     * Starts the banner with an empty image list, the Glide image loader and a right-aligned
     * indicator, and makes this fragment its click listener.
     */
    private void Banners() {
        Banner banner = mBanner.setImages(new ArrayList<>())
                .setImageLoader(new BannerGlideImageloader())
                .setIndicatorGravity(BannerConfig.RIGHT)
                .start();
        banner.setOnBannerListener(this);
    }

    @Override
    public void OnBannerClick(int position) {
        //点击了第几张轮播图
        JudgeUtils.LogE("你点了第" + position + "张轮播图");
        // Relies on data holding the ads of the latest response in the same order as the banner
        // images.
        AdverBean.DataBean dataBean = data.get(position);
        String ad_uri = dataBean.getAd_uri();
        // An empty ad link opens nothing.
        if (!"".equals(ad_uri)) {
            // Only the app's own pages are given the user id and token.
            String uri = HttpUrlUtils.isAppPage(Uri.parse(ad_uri)) ? ad_uri + "?user_id=" + LoginInfoDao.Info().sinfo().getId() + "&" + UserCofig.getToken() : ad_uri;
            WebViewActivity.start(getActivity(), uri);
        }


    }

    private void getBanners(String adid) {
        //广告类型获取广告轮播
        ApiPreSenter.listAdInfoByPosition(adid, adInfojsonCallBack);

    }

    /**
     * Rebuilds the marquee from the messages held by HpDynamicMessageBeanDao. Each entry's
     * "content" is parsed as JSON into a JpushMessageExtraBean2, and entries that are missing or
     * fail to parse are skipped. A null or empty list hides the marquee container and the toolbar.
     */
    private void initMarqueeViews() {
        hpToolBar.setVisibility(View.VISIBLE);
        List<Map<String, String>> list = HpDynamicMessageBeanDao.instance().infos();


        if (list != null) {
            if (list.size() == 0) {
                mlfwram.setVisibility(View.GONE);
                hpToolBar.setVisibility(View.GONE);
                return;
            }

            List<JpushMessageExtraBean2> beans = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                Map<String, String> map = list.get(i);
                int type = StringUtil.strToInt(map.get("type"));
                String s = map.get("content");
                try {
                    if (s != null) {
                        try {
                            JpushMessageExtraBean2 jpushMessageExtraBean2 = JSON.parseObject(s, JpushMessageExtraBean2.class);
                            beans.add(jpushMessageExtraBean2);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Throwable ignored) {
                }


            }
            // Clears the flag so the offset listener does not rebuild the marquee a second time
            // for the same push.
            UserCofig.IsPush = false;
            try {

                marqueeView.setMarqueeFactory(UserCofig.homeTextBanners(getActivity(), beans));

            } catch (Exception e) {
                e.printStackTrace();
            }
            // Flipping starts only when there is more than one message view to rotate through.
            if (marqueeView.getChildCount() > 1)
                marqueeView.startFlipping();
        } else {
            mlfwram.setVisibility(View.GONE);
            hpToolBar.setVisibility(View.GONE);

        }

    }

    @Override
    public void onStart() {
        super.onStart();
        sinfo = LoginInfoDao.Info().sinfo();
        // A change in the user's sex reloads the first feed page with the new value.
        if (sinfo.getSex() != null) {
            String sex = sinfo.getSex();
            if (!this.sex.equals(sex)) {
                this.sex = sinfo.getSex();
                refreshData();
            }
        }

        // An empty adapter, as on the first visit, also triggers a load of the first page.
        if (homeDynamicChildAdapter != null)
            if (homeDynamicChildAdapter.mDatas.isEmpty()) {
                refreshData();
            }


    }

    @Override
    public void onStop() {
        super.onStop();

    }

    /**
     * Called by MNestedScrollView; when the list is not scrolling on its own, the visible range is
     * computed and logged.
     */
    @Override
    public void onScroll(int scrollY) {
        LogUtil.e("onScroll", mlheader.getHeight() + "");
        if (mRecyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
            int[] outRange = getOutRange();
            int last = outRange[1];
            int first = outRange[0];
            LogUtil.e("scroll1", "滚动停止" + outRange[0] + "===" + outRange[1]);
        }


    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_dynamicchild_b;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Flipping resumes with the fragment and stops in onPause.
        if (marqueeView != null)
            marqueeView.startFlipping();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (marqueeView != null)
            marqueeView.stopFlipping();
    }

    /**
     * Each call registers with EventBus and hideInitData unregisters, so the two must alternate;
     * EventBus rejects a second registration of the same subscriber.
     */
    @Override
    public void showInitData() {
        super.showInitData();
        mlfwram.setVisibility(View.VISIBLE);
        initMarqueeViews();
        EventBus.getDefault().register(this);

    }

    @Override
    public void hideInitData() {
        super.hideInitData();
        if (marqueeView != null)
            marqueeView.stopFlipping();
        EventBus.getDefault().unregister(this);

    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Glide's memory cache is cleared on the UI thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GlideApp.get(getActivity()).clearMemory();
            }
        });
    }

    /**
     * Runs on the main thread for each SystemDynamicMessageBean. It sets IsPush and rebuilds the
     * marquee 200 ms later, posted on the marquee view, which clears the flag again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void EventData(final SystemDynamicMessageBean infos) {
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
