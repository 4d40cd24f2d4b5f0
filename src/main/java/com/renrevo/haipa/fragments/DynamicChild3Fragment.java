/*
 * A two-column staggered feed of dynamic posts, with a header that holds an ad banner and a
 * scrolling message ticker. initData sets up the banner and fetches ads. onStart reads the
 * logged-in user's sex and reloads the first page when it changed or the list is empty.
 * Pull-to-refresh restarts at page 1, and load-more pages forward. When scrolling stops past the
 * header, the ticker is rebound to a copy outside the list (shown with hview), and the parent and
 * a static flag switch to a black theme. EventBus registration follows showInitData/hideInitData,
 * and each SystemDynamicMessageBean event rebuilds the ticker from stored messages.
 */
package com.renrevo.haipa.fragments;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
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
import com.renrevo.haipa.adapters.HomeDynamicChild2Adapter;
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
 * Theme changes go to the parent DynamicFragment, which comes from the one-argument constructor
 * or, when the no-argument constructor was used, from getParentFragment in initView.
 */
@Deprecated
@SuppressLint("ValidFragment")
public class DynamicChild3Fragment extends BaseFragment implements OnBannerListener, MNestedScrollView.ScrollChangeLisenter {
    private SmartRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private StaggeredGridLayoutManager staggeredGridLayoutManager;
    private Banner mBanner;
    private HomeDynamicChild2Adapter homeDynamicChildAdapter;
    private DynamicFragment dynamicFragment;
    private LinearLayout mlfwram, mlheader;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_dynamicchild_b3;
    }

    /**
     * No-argument constructor, which Android uses when it re-creates a fragment; dynamicFragment
     * is then filled in by initView.
     */
    public DynamicChild3Fragment() {
    }

    public DynamicChild3Fragment(DynamicFragment dynamicFragment) {
        this.dynamicFragment = dynamicFragment;
    }

    /**
     * type and adid go into the arguments Bundle, which initData reads back; arguments outlive
     * re-creation, while the constructor field does not.
     */
    public static DynamicChild3Fragment newInstance(DynamicFragment dynamicFragment, int index, String adid) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", index);
        bundle.putString("adid", adid);
        DynamicChild3Fragment newFragment = new DynamicChild3Fragment(dynamicFragment);
        newFragment.setArguments(bundle);
        return newFragment;
    }

    /**
     * Default ad position, replaced by the "adid" argument in initData.
     */
    private String adid = "1";
    private int type = 0;
    /**
     * Compared in onStart with the logged-in user's sex; a difference triggers a reload. It is
     * sent to the server as a string.
     */
    private String sex = "男";
    /**
     * 1-based page number: getDatas resets it to 1, and loadDatas moves it forward and rolls it
     * back on failure.
     */
    private int page = 1;
    private int pageSize = 10;
    private View hview;
    /**
     * Static, so it is shared by every instance; it records whether the black (scrolled-down)
     * theme is active so showInitData can apply it again.
     */
    public static boolean isRefreshTheme = false;

    /**
     * Kept index-aligned with list_path, so a banner click position also indexes this list.
     */
    private List<AdverBean.DataBean> data;
    private List<String> list_path;
    /**
     * Points either at the ticker inside the list header or at the one in the fragment layout; the
     * scroll listener switches it between them.
     */
    private DyTview<JpushMessageExtraBean2> marqueeView;


    @SuppressLint("NewApi")
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // Only used when the constructor did not supply the parent.
        if (dynamicFragment == null && getParentFragment() instanceof DynamicFragment) {
            dynamicFragment = (DynamicFragment) getParentFragment();
        }
        data = new ArrayList<>();

        list_path = new ArrayList<>();

        hview = view.findViewById(R.id.hview);
        // The header and empty views are attached before setAdapter, and the header children are
        // looked up through getHeaderLayout afterwards.
        homeDynamicChildAdapter = new HomeDynamicChild2Adapter(null);

        mRefreshLayout = view.findViewById(R.id.mRefreshLayout);
        mRecyclerView = view.findViewById(R.id.mRecyclerView);

        // Two columns laid out vertically; getOutRange sizes its arrays from this span count.
        staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        mRecyclerView.setHasFixedSize(false);
        mRecyclerView.setLayoutManager(staggeredGridLayoutManager);
        mRecyclerView.addItemDecoration(new SpacesItemDecoration(5));
        // Nested scrolling is turned off, so the RecyclerView does not pass scrolls to a
        // nested-scrolling parent.
        mRecyclerView.setNestedScrollingEnabled(false);

        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        homeDynamicChildAdapter.addHeaderView(LayoutInflater.from(getActivity()).inflate(R.layout.layout_dynamicchild3_header, null));
        homeDynamicChildAdapter.setEmptyView(LayoutInflater.from(getActivity()).inflate(R.layout.layout_other_empty, null));

        mRecyclerView.setAdapter(homeDynamicChildAdapter);

        // The message strip starts visible; initMarqueeViews hides it when there are no stored
        // messages.
        mlfwram = homeDynamicChildAdapter.getHeaderLayout().findViewById(R.id.mlfwram);
        mlfwram.setVisibility(View.VISIBLE);
        mBanner = homeDynamicChildAdapter.getHeaderLayout().findViewById(R.id.mBanner);
        mlheader = homeDynamicChildAdapter.getHeaderLayout().findViewById(R.id.mlheader);
        marqueeView = homeDynamicChildAdapter.getHeaderLayout().findViewById(R.id.simpleMarqueeView);

        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // The banner is fetched again only when mBanner has no child views; the list is
                // reloaded on every refresh.
                if (mBanner.getChildCount() == 0) {
                    getBanners(adid);
                }
                getDatas();
            }
        });

        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                loadDatas();
            }
        });
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:     //滚动停止
                        LogUtil.e("scroll", "滚动停止");
                        // The header sits at adapter position 0, so a first visible position above
                        // 0 means the header has scrolled away. For example, first positions [3,4]
                        // give outRange[0] = 3, which selects the black branch. -1 (nothing
                        // visible) selects the white branch.
                        int[] outRange = getOutRange();
                        int endItem = outRange[1];
                        int firstItem = outRange[0];
                        if (outRange[0] > 0) {
                            // The visibility check makes each theme switch run only once per
                            // crossing, not on every idle event.
                            if (hview.getVisibility() == View.GONE) {
                                // The fields are rebound by looking up the ids from the fragment
                                // root, so the ticker and header background follow the copy
                                // outside the list.
                                marqueeView = view.findViewById(R.id.simpleMarqueeView);
                                mlheader = view.findViewById(R.id.mlheader);
                                initMarqueeViews();
                                isRefreshTheme = true;
                                UserCofig.isBlack = true;
                                hview.setVisibility(View.VISIBLE);
                                mlheader.setBackgroundColor(getResources().getColor(R.color.black));
                                dynamicFragment.setthemeBlack();
                            }
                        } else {
                            if (hview.getVisibility() == View.VISIBLE) {
                                // The fields go back to the header copies inside the adapter
                                // before the ticker is rebuilt.
                                marqueeView = homeDynamicChildAdapter.getHeaderLayout().findViewById(R.id.simpleMarqueeView);
                                mlheader = homeDynamicChildAdapter.getHeaderLayout().findViewById(R.id.mlheader);
                                initMarqueeViews();
                                isRefreshTheme = false;
                                UserCofig.isBlack = false;
                                hview.setVisibility(View.GONE);
                                mlheader.setBackgroundColor(getResources().getColor(R.color.white));
                                dynamicFragment.setthemeWhrite();
                            }
                        }
                        LogUtil.e("scroll1", "滚动停止" + outRange[0] + "===" + outRange[1]);
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:    //手指拖动
                        LogUtil.e("scroll", "手指拖动");
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING: //惯性滚动
                        LogUtil.e("scroll", "惯性滚动");
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LogUtil.e("onScrolled", "" + dx + "====" + dy);
            }
        });
    }

    /**
     * 获取可见范围
     * outRanges[0] 第一个可见的item 即顶部的
     * outRanges[1] 最后一个可见item 即底部的
     */
    private int[] getOutRange() {

        // outRanges[0] is the first visible position of span 0 only. outRanges[1] is the largest
        // last-visible position over all spans, found by sorting. For example, first [0,1] and
        // last [6,5] become [0,6].
        int[] outRanges = new int[2];

        int[] firstItemIndexItem = new int[staggeredGridLayoutManager.getSpanCount()];
        staggeredGridLayoutManager.findFirstVisibleItemPositions(firstItemIndexItem);

        int[] lastItemIndexItem = new int[staggeredGridLayoutManager.getSpanCount()];
        staggeredGridLayoutManager.findLastVisibleItemPositions(lastItemIndexItem);

        outRanges[0] = firstItemIndexItem[0];
        Arrays.sort(lastItemIndexItem);

        outRanges[1] = lastItemIndexItem[lastItemIndexItem.length - 1];

        return outRanges;

    }

    @Override
    public void initData() {
        // Banners must configure mBanner before getBanners' response calls update on it.
        Banners();
        type = getArguments().getInt("type");
        adid = getArguments().getString("adid");
        getBanners(adid);
    }

    private void refreshData() {
        LogUtil.e("sex", ""+sex);
        getDatas();
    }

    private void getDatas() {
        // Load-more is turned on again and the page reset before the request, which undoes an
        // earlier end-of-list disable.
        mRefreshLayout.setEnableLoadMore(true);
        page = 1;
        ApiPreSenter.listLatestDynamic(type, ""+sex, "" + page, "" + pageSize, new JsonCallBack<DynamicBean>() {
            @Override
            public void onResponse(DynamicBean dynamicBean) {
                super.onResponse(dynamicBean);
                mRefreshLayout.finishRefresh();

                // A null body or null data turns load-more off. A failure only ends the refresh
                // animation and leaves load-more as set.
                if (dynamicBean != null) {
                    if (dynamicBean.getData() != null) {
                        homeDynamicChildAdapter.setParamsDatas(dynamicBean.getData());
                    } else {
                        mRefreshLayout.setEnableLoadMore(false);
                    }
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
        // The page moves forward before the request. A null response or a failure moves it back,
        // so the next load asks for the same page again. For example, page 2 → 3 on request, then
        // back to 2 on failure.
        page++;
        ApiPreSenter.listLatestDynamic(type, ""+sex, "" + page, "" + pageSize, new JsonCallBack<DynamicBean>() {
            @Override
            public void onResponse(DynamicBean dynamicBean) {
                super.onResponse(dynamicBean);
                mRefreshLayout.finishLoadMore();
                if (dynamicBean != null) {
                    if (dynamicBean.getData() != null) {
                        homeDynamicChildAdapter.addParamsDatas(dynamicBean.getData());

                        // An empty page is passed to the adapter and then ends paging. The page
                        // number stays advanced in that case.
                        if (dynamicBean.getData().isEmpty()) {
                            mRefreshLayout.setEnableLoadMore(false);
                        }
                    } else {
                        page--;
                        mRefreshLayout.setEnableLoadMore(false);
                    }
                } else {
                    page--;
                    mRefreshLayout.setEnableLoadMore(false);
                }
            }

            @Override
            public void onFailure(Call call, HttpException e) {
                super.onFailure(call, e);
                page--;
                mRefreshLayout.finishLoadMore();
            }
        });
    }

    /**
     * The banner starts with an empty image list; the real images arrive through update in
     * adInfojsonCallBack.
     */
    private void Banners() {
        mBanner.setImages(new ArrayList<String>())
                .setImageLoader(new BannerGlideImageloader())
                .setIndicatorGravity(BannerConfig.RIGHT)
                .start();
        mBanner.setOnBannerListener(this);
    }

    /**
     * The position is used directly as an index into data. An empty ad_uri opens nothing; any
     * other value opens WebViewActivity tagged "banner".
     */
    @Override
    public void OnBannerClick(int position) {
        JudgeUtils.LogE("你点了第" + position + "张轮播图");
        String ad_uri = data.get(position).getAd_uri();
        if (!"".equals(ad_uri)) {
            // Only the app's own pages are given the user id and token.
            String url = HttpUrlUtils.isAppPage(Uri.parse(ad_uri)) ? ad_uri + "?user_id=" + LoginInfoDao.Info().sinfo().getId() + "&" + UserCofig.getToken() : ad_uri;
            WebViewActivity.start(getActivity(), url, "banner");
        }
    }

    private void getBanners(String adid) {
        ApiPreSenter.listAdInfoByPosition(adid, adInfojsonCallBack);
    }

    /**
     * Each successful response first empties the old data list and list_path. It then adopts the
     * response's list and rebuilds the image paths in the same order, which keeps click positions
     * aligned.
     */
    private JsonCallBack adInfojsonCallBack = new JsonCallBack<AdverBean>() {

        @Override
        public void onResponse(AdverBean item) {
            super.onResponse(item);
            if (item != null) {
                List<AdverBean.DataBean> data = item.getData();
                DynamicChild3Fragment.this.data.clear();
                list_path.clear();
                DynamicChild3Fragment.this.data = data;
                for (AdverBean.DataBean dataBean : DynamicChild3Fragment.this.data) {
                    list_path.add(dataBean.getAd_img());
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
     * Cached from LoginInfoDao each time onStart runs.
     */
    private LoginBean.DataBean sinfo;

    @Override
    public void onStart() {
        super.onStart();
        sinfo = LoginInfoDao.Info().sinfo();
        // A null sex leaves the current value alone. A change reloads the list, and so does an
        // empty adapter; when both hold, refreshData runs twice.
        if (sinfo.getSex() != null){
            String sex1 = sinfo.getSex();
            if (!sex.equals(sex1)){
                sex = sinfo.getSex();
                refreshData();
            }
        }
        if (homeDynamicChildAdapter != null) {
            if (homeDynamicChildAdapter.getData().isEmpty()) {
                refreshData();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Only logs the visible range while the list is idle; the theme is not changed here.
     */
    @Override
    public void onScroll(int offset) {
        LogUtil.e("onScroll", "" + mlheader.getHeight());
        if (mRecyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
            int[] outRange = getOutRange();
            int endItem = outRange[1];
            int firstItem = outRange[0];
            LogUtil.e("scroll1", "滚动停止" + outRange[0] + "===" + outRange[1]);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The ticker flips only while the fragment is resumed; onPause stops it.
        if (marqueeView != null) {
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
        // The theme comes from the static isRefreshTheme flag, so a page shown again keeps the
        // state of its last scroll position.
        mlfwram.setVisibility(View.VISIBLE);
        if (isRefreshTheme) {
            dynamicFragment.setthemeBlack();
        } else {
            dynamicFragment.setthemeWhrite();
        }
        initMarqueeViews();
        // Must be paired with the unregister in hideInitData: EventBus throws when the same
        // subscriber registers twice.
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
        // Glide's in-memory image cache is cleared on the UI thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //监听手机OnLowMemory事件，清除Glide缓存中在内存中的图片
                GlideApp.get(getActivity()).clearMemory();
            }
        });
    }

    private void initMarqueeViews() {
        // Each stored map supplies a "content" JSON string. Entries with null content, or content
        // that fails to parse into JpushMessageExtraBean2, are skipped. A null or empty store
        // hides the whole message strip instead.
        List<Map<String, String>> infos = HpDynamicMessageBeanDao.instance().infos();
        if (infos != null) {
            if (infos.size() == 0) {
                mlfwram.setVisibility(View.GONE);
            } else {
                List<JpushMessageExtraBean2> list = new ArrayList<>();
                for (int i = 0; i < infos.size(); i++) {
                    Map<String, String> map = infos.get(i);
                    int type1 = StringUtil.strToInt(map.get("type"));
                    String content = map.get("content");
                    if (content != null) {
                        Exception e;
                        try {
                            try {
                                JpushMessageExtraBean2 bean2 = JSON.parseObject(content, JpushMessageExtraBean2.class);
                                list.add(bean2);
                            } catch (Exception e2) {
                                e = e2;
                                e.printStackTrace();
                            }
                        } catch (Throwable th) {
                        }
                    }
                }
                // Reset here before the factory is built; EventData sets it to true just before it
                // schedules this rebuild.
                UserCofig.IsPush = false;
                try {
                    marqueeView.setMarqueeFactory(UserCofig.homeTextBanners(getActivity(), list));
                } catch (Exception e22) {
                    e22.printStackTrace();
                }
                // Flipping starts only with more than one child view, so a single message stays
                // still.
                if (marqueeView.getChildCount() > 1) {
                    marqueeView.startFlipping();
                } else {
                    marqueeView.stopFlipping();
                }
            }
        } else {
            mlfwram.setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void EventData(SystemDynamicMessageBean message) {
        // The ticker is rebuilt 200 ms later on the main thread. Nothing is scheduled while
        // marqueeView is null, but the IsPush flag is still set.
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
