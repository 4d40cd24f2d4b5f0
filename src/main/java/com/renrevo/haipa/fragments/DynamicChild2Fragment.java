/*
 * Shows a two-column staggered feed of latest dynamic posts, fetched page by page from
 * ApiPreSenter.listLatestDynamic and filtered by the type from the fragment arguments and by the
 * sex stored in the login info. initView wires up the list and the refresh layout. Pull-to-refresh
 * calls getDatas to restart at page 1, and load-more calls loadDatas to append the next page.
 * onStart reloads when the stored sex differs from the one last used or when the adapter holds no
 * items. The two loaders share the page counter, and it is rolled back whenever a load-more brings
 * no data.
 */
package com.renrevo.haipa.fragments;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.renrevo.haipa.R;
import com.renrevo.haipa.adapters.HomeDynamicChildAdapter;
import com.renrevo.haipa.apis.ApiPreSenter;
import com.renrevo.haipa.base.BaseFragment;
import com.renrevo.haipa.daos.LoginInfoDao;
import com.renrevo.haipa.dynamic.bean.DynamicBean;
import com.renrevo.haipa.interfaces.JsonCallBack;
import com.renrevo.haipa.mine.bean.LoginBean;
import com.renrevo.haipa.utils.LogUtil;
import com.renrevo.haipa.utils.SpacesItemDecoration;
import com.renrevo.haipa.utils.glides.GlideApp;
import com.renrevo.haipa.utils.http.HttpException;

import java.util.Arrays;

import okhttp3.Call;

@Deprecated
public class DynamicChild2Fragment extends BaseFragment{

    private SmartRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private StaggeredGridLayoutManager staggeredGridLayoutManager;
    private HomeDynamicChildAdapter homeDynamicChildAdapter;

    /**
     * Defaults used until initData reads the arguments written by newInstance.
     */
    private String adid = "1";
    private int type = 0;



    private LoginBean.DataBean sinfo;

    /**
     * Sex value sent with each request; onStart replaces it with the login info's sex and
     * refetches when they differ.
     */
    private String sex = "男";

    /**
     * getDatas resets this to 1; loadDatas raises it before its request and lowers it again if
     * that page fails or returns no data, so a retry asks for the same page.
     */
    private int page = 1;//页面
    private int pageSize = 10;//每页数量

    /**
     * Stores type and adid in the arguments bundle so they survive re-creation of the fragment;
     * initData reads them back.
     */
    public static DynamicChild2Fragment newInstance(int type, String adid){
        Bundle bundle = new Bundle();
        bundle.putInt("type",type);
        bundle.putString("adid",adid);
        DynamicChild2Fragment fragment = new DynamicChild2Fragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_dynamicchild_b2;
    }

    @SuppressLint("NewApi")
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    protected void initView(View view, Bundle savedInstanceState) {

        // Created with null data; rows arrive later through setParamsDatas or addParamsDatas.
        homeDynamicChildAdapter = new HomeDynamicChildAdapter(null);

        mRefreshLayout = view.findViewById(R.id.mRefreshLayout);
        mRecyclerView = view.findViewById(R.id.mRecyclerView);

        // Two columns stacked vertically; getOutRange relies on this manager's span count.
        staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);

        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(staggeredGridLayoutManager);
        mRecyclerView.addItemDecoration(new SpacesItemDecoration(5));
        // Keeps the list out of nested scrolling with any scrolling parent.
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        // Inflated with no parent so the adapter decides where the empty view is placed.
        homeDynamicChildAdapter.setEmptyView(LayoutInflater.from(getActivity()).inflate(R.layout.layout_other_empty,null));

        mRecyclerView.setAdapter(homeDynamicChildAdapter);


        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                getDatas();
            }
        });
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loadDatas();
            }
        });

        // Only logs scroll states; when scrolling stops it also logs the visible range from
        // getOutRange.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState){
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        LogUtil.e("scroll","手指拖动");
                        break;
                    case RecyclerView.SCROLL_STATE_IDLE:
                        LogUtil.e("scroll","滚动停止");
                        int[] out =  getOutRange();
                        int position = out[1];
                        int firstPosition = out[0];

                        LogUtil.e("scroll1","滚动停止" +  out[0] + "===" + out[1]);

                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        LogUtil.e("scroll","惯性滚动");
                        break;
                }
            }
        });
    }

    // Returns {first visible position of the first span, last visible position across all spans}
    private int[] getOutRange(){
        int[] firstVisibleItems = null;
        int[] lastVisibleItems = null;
        // Each array gets one slot per span, and the manager fills each slot with that span's
        // position.
        firstVisibleItems = new int[staggeredGridLayoutManager.getSpanCount()];
        staggeredGridLayoutManager.findFirstVisibleItemPositions(firstVisibleItems);
        lastVisibleItems = new int[staggeredGridLayoutManager.getSpanCount()];
        staggeredGridLayoutManager.findLastVisibleItemPositions(lastVisibleItems);

        int position = -1;
        int firstPosition = -1;

        // Only the first span's first position is kept, e.g. first positions {0, 1} give 0.
        firstPosition = firstVisibleItems[0];

        // Sorting leaves the largest last position at the end, e.g. spans {8, 7} become {7, 8} and
        // 8 is returned.
        Arrays.sort(lastVisibleItems);
        position = lastVisibleItems[lastVisibleItems.length-1];

        return new int[]{firstPosition,position};
    }


    @Override
    public void initData() {
        // getArguments is expected to hold the values put there by newInstance.
        type = getArguments().getInt("type");
        adid = getArguments().getString("adid");
    }


    @Override
    public void onStart() {
        super.onStart();
        // Read again on every start so a sex change made elsewhere is picked up.
        sinfo = LoginInfoDao.Info().sinfo();
        if(sinfo.getSex() != null){
            String sex1 = sinfo.getSex();
            if (!this.sex.equals(sex1)) {
                this.sex = sinfo.getSex();
                refreshData();
            }
        }

        // Covers the first start and any return to an empty list; this can run right after the sex
        // check, so one start may issue two requests.
        if(homeDynamicChildAdapter != null && homeDynamicChildAdapter.mDatas.isEmpty()){
            refreshData();
        }

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();

        // Glide's memory cache must be cleared on the main thread, so the call is posted there.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GlideApp.get(getActivity()).clearMemory();
            }
        });
    }

    private void refreshData(){
        LogUtil.e("sex","" + sex);
        getDatas();
    }

    private void getDatas(){
        // A refresh makes load-more possible again after an earlier page turned it off.
        mRefreshLayout.setEnableLoadMore(true);
        page = 1;
        ApiPreSenter.listLatestDynamic(type, "" + sex, "" + page, "" + pageSize, new JsonCallBack<DynamicBean>() {
            @Override
            public void onResponse(DynamicBean response) {
                super.onResponse(response);
                mRefreshLayout.finishRefresh();
                // A null body disables load-more; an empty but non-null list keeps it enabled
                // here, unlike in loadDatas.
                if(response == null){
                    mRefreshLayout.setEnableLoadMore(false);
                    return;
                }

                if(response.getData() != null){
                    // Passes the first page to the adapter with setParamsDatas, while loadDatas
                    // appends with addParamsDatas.
                    homeDynamicChildAdapter.setParamsDatas(response.getData());
                }else{
                    mRefreshLayout.setEnableLoadMore(false);
                }
            }

            @Override
            public void onFailure(Call call, HttpException e) {
                super.onFailure(call, e);
                // On failure only the refresh animation is stopped; the adapter keeps whatever it
                // showed before.
                mRefreshLayout.finishRefresh();
            }
        });
    }

    private void loadDatas(){
        // Example: after a refresh page is 1, so this asks for page 2 with pageSize 10.
        page = page + 1;
        ApiPreSenter.listLatestDynamic(type, "" + sex, "" + page, "" + pageSize, new JsonCallBack<DynamicBean>() {
            @Override
            public void onResponse(DynamicBean response) {
                super.onResponse(response);
                mRefreshLayout.finishLoadMore();
                if(response == null){
                    // Undoes the increment so the next load-more asks for the same page again.
                    page = page - 1;
                    mRefreshLayout.setEnableLoadMore(false);
                    return;
                }

                if(response.getData() != null){
                    homeDynamicChildAdapter.addParamsDatas(response.getData());
                    // An empty page marks the end of the feed: the page number is kept and
                    // load-more is turned off.
                    if(response.getData().isEmpty()){
                        mRefreshLayout.setEnableLoadMore(false);
                    }
                }else{
                    page = page - 1;
                    mRefreshLayout.setEnableLoadMore(false);
                }


            }

            @Override
            public void onFailure(Call call, HttpException e) {
                super.onFailure(call, e);
                // Failure keeps load-more enabled but rolls the page back, so pulling again
                // retries it.
                page = page - 1;
                mRefreshLayout.finishLoadMore();
            }
        });
    }
}
