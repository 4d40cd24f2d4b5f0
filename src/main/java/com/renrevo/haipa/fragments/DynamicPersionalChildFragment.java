/*
 * Shows a paged two-column grid of latest dynamic posts fetched through
 * ApiPreSenter.listLatestDynamic, filtered by the list type from the fragment arguments and by the
 * logged-in user's sex. initView builds the grid and hooks pull-to-refresh to getDatas and
 * load-more to loadDatas, and initData then reads the sex and type and fetches page 1. The page
 * counter is shared by both loaders: getDatas resets it, while loadDatas advances it before
 * requesting and steps it back when the request yields nothing, so the next load asks for the same
 * page again. showInitData refetches only when the stored sex has changed.
 */
package com.renrevo.haipa.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.renrevo.haipa.R;
import com.renrevo.haipa.adapters.HomePersionalChildAdapter;
import com.renrevo.haipa.apis.ApiPreSenter;
import com.renrevo.haipa.base.BaseFragment;
import com.renrevo.haipa.daos.LoginInfoDao;
import com.renrevo.haipa.interfaces.JsonCallBack;
import com.renrevo.haipa.mine.bean.LoginBean;
import com.renrevo.haipa.model.recommendListInfoBean;
import com.renrevo.haipa.utils.GridSpacingItemDecoration;
import com.renrevo.haipa.utils.http.HttpException;

import okhttp3.Call;

@Deprecated
public class DynamicPersionalChildFragment extends BaseFragment {

    private SmartRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private HomePersionalChildAdapter  homeDynamicChildAdapter;
    private String adid="1";
    private  int type=0;
    /**
     * Default used when the login record has no sex; showInitData compares against this field to
     * decide whether to reload.
     */
    private String sex = "男";

    private int  page=1;//当前页
    private int  pageSize=10;//单页显示10条



    /**
     * Packs type and adid into the arguments bundle so they survive fragment re-creation; initData
     * reads type back from there.
     */
    public static DynamicPersionalChildFragment newInstance(int type,String adid) {
        Bundle args = new Bundle();
        args.putInt("type",type);
        args.putString("adid",adid);

        DynamicPersionalChildFragment fragment = new DynamicPersionalChildFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // Created with null data; getDatas fills it through setNewDatas and loadDatas appends
        // through addDatas.
        homeDynamicChildAdapter=new HomePersionalChildAdapter(null);

        mRefreshLayout = view.findViewById(R.id.mRefreshLayout);
        mRecyclerView = view.findViewById(R.id.mRecyclerView);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        // The span count 2 given here matches the two columns of the GridLayoutManager above.
        mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(2, 8, false));
        homeDynamicChildAdapter.setEmptyView(LayoutInflater.from(getActivity()).inflate(R.layout.layout_other_empty, null));
        mRecyclerView.setAdapter(homeDynamicChildAdapter);

        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                getDatas();
            }
        });

        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                loadDatas();
            }
        });

    }

    @Override
    public void initData() {
        LoginBean.DataBean infobean = LoginInfoDao.Info().sinfo();
        if (infobean.getSex() != null) {
            sex = infobean.getSex();
        }
        // type must be set before getDatas, which sends it; getDatas also touches mRefreshLayout,
        // so this relies on initView having run first.
        type= getArguments().getInt("type");
        getDatas();




    }


    private void getDatas() {
        // Re-enables load-more in case an earlier page switched it off at the end of the list,
        // then restarts from page 1.
        mRefreshLayout.setEnableLoadMore(true);
        page=1;
        ApiPreSenter.listLatestDynamic(type, "" + sex, "" + page, "" + pageSize, new JsonCallBack<recommendListInfoBean>() {
            @Override
            public void onResponse(recommendListInfoBean responses) {
                super.onResponse(responses);
                mRefreshLayout.finishRefresh();
                if (responses == null) {
                    return;
                }
                if (responses.getData() != null) {

                    // Replaces the whole list rather than appending, so a refresh never stacks on
                    // the old items.
                    homeDynamicChildAdapter.setNewDatas(responses.getData());
                    if(responses.getData().isEmpty()){
                        mRefreshLayout.setEnableLoadMore(false);
                    }
                }
                // Stops further paging once the adapter holds as many items as the server's total,
                // e.g. a count of 25 is reached after pages of 10, 10 and 5.
                if(responses.getCount()==homeDynamicChildAdapter.getItemCount()){
                    mRefreshLayout.setEnableLoadMore(false);
                }
            }

            @Override
            public void onFailure(Call call, HttpException ex) {
                super.onFailure(call, ex);
                mRefreshLayout.finishRefresh();

            }
        });


    }

    private void loadDatas() {
        // Advanced before the request so the call asks for the next page; every path that gets
        // nothing back undoes it.
        page= page+1;
        ApiPreSenter.listLatestDynamic(type, "" + sex, "" + page, "" + pageSize, new JsonCallBack<recommendListInfoBean>() {
            @Override
            public void onResponse(recommendListInfoBean responses) {
                super.onResponse(responses);
                mRefreshLayout.finishLoadMore();
                if(responses==null){
                    // Rolling back keeps page pointing at the last page actually loaded, so the
                    // next load-more retries the same page.
                    page=page-1;
                    return;
                }
                if (responses.getData() != null) {
                    // Appends to the items already shown instead of replacing them.
                    homeDynamicChildAdapter.addDatas(responses.getData());
                    if(responses.getData().isEmpty()){
                        mRefreshLayout.setEnableLoadMore(false);
                    }
                }else{
                    page=page-1;
                }
                if(responses.getCount()==homeDynamicChildAdapter.getItemCount()){
                    mRefreshLayout.setEnableLoadMore(false);
                }
            }

            @Override
            public void onFailure(Call call, HttpException ex) {
                super.onFailure(call, ex);
                page=page-1;
                mRefreshLayout.finishLoadMore();

            }
        });


    }

    @Override
    public void showInitData() {
        super.showInitData();
        // Re-reads the login record each time the page is shown; a changed sex means the current
        // list was filtered for the old value, so it reloads from page 1, while a null sex keeps
        // the current list.
        LoginBean.DataBean infobean = LoginInfoDao.Info().sinfo();
        if (infobean.getSex() != null) {
            if (!sex.equals(infobean.getSex())) {
                sex = infobean.getSex();
                getDatas();
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_dynamicchild;
    }
}
