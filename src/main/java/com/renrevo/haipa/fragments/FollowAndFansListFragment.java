/*
 * Shows a paged list fetched by the type string passed into the fragment, using pull-to-refresh to
 * reload page one and load-more to append later pages. initData reads the type, and showInitData
 * starts the first refresh. Both request paths share the page counter: refresh resets it, and
 * load-more advances it and rolls it back when a page fails. Tapping a row opens the user info
 * zone for that row's user id.
 */
package com.renrevo.haipa.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.renrevo.haipa.R;
import com.renrevo.haipa.adapters.FollowAndFansAdapter;
import com.renrevo.haipa.apis.ApiPreSenter;
import com.renrevo.haipa.base.BaseFragment;
import com.renrevo.haipa.interfaces.JsonCallBack;
import com.renrevo.haipa.interfaces.MBaseRecyclerItemListenter;
import com.renrevo.haipa.mine.activity.UserInfoZoneActivity;
import com.renrevo.haipa.model.FollowAndFansListBean;
import com.renrevo.haipa.utils.http.HttpException;
import com.renrevo.haipa.view.MBaseRecyclerViewHolder;

import okhttp3.Call;

public class FollowAndFansListFragment extends BaseFragment {


    private SmartRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private FollowAndFansAdapter followAndFansAdapter;
    /**
     * Stays empty until initData reads the argument, so a request sent before then carries an
     * empty type.
     */
    private String type  = "";

    /**
     * One-based page index; both it and the page size are sent to the API as strings.
     */
    private int  page=1;//当前页
    private int pagesize=10;//单页显示10条



    /**
     * The type goes into the arguments bundle under the "type" key, which initData reads back.
     */
    public static FollowAndFansListFragment newInstance(String type) {
        Bundle args = new Bundle();
        args.putString("type",type);
        FollowAndFansListFragment fragment = new FollowAndFansListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // Starts with no data, so the empty view set below shows until the first response arrives.
        followAndFansAdapter=new FollowAndFansAdapter(null);

        mRefreshLayout = view.findViewById(R.id.mRefreshLayout);
        mRecyclerView = view.findViewById(R.id.mRecyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(layoutManager);
        followAndFansAdapter.setEmptyView(LayoutInflater.from(getActivity()).inflate(R.layout.layout_followandfansempty, null));
        mRecyclerView.setAdapter(followAndFansAdapter);
        followAndFansAdapter.addMBaseRecyclerItemLisenter(new MBaseRecyclerItemListenter<FollowAndFansListBean.DataBean>() {
            @Override
            public void onItem(MBaseRecyclerViewHolder viewHolder, FollowAndFansListBean.DataBean bean) {
                // The numeric user id is turned into a string by appending it to an empty string.
                UserInfoZoneActivity.runActivity(getActivity(),bean.getUser_id()+"");
            }
        });

        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                refreshData();

            }
        });
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loadDatas();
            }
        });





    }

    @Override
    public void initData() {
         // Needs the fragment to be built by newInstance; otherwise getArguments() returns null
         // here.
         type= getArguments().getString("type");

    }

    private void refreshData() {
        page=1;
        // Load-more is turned back on because loadDatas may have switched it off once the whole
        // list was loaded.
        mRefreshLayout.setEnableLoadMore(true);
        ApiPreSenter.FollowAndFansList(type, ""+page,""+pagesize,new JsonCallBack<FollowAndFansListBean>() {
            @Override
            public void onResponse(FollowAndFansListBean response) {
                super.onResponse(response);
                // The spinner is stopped before the null checks so it also ends on an empty
                // response.
                mRefreshLayout.finishRefresh();
                if(response==null){
                    return;
                }
                if (response.getData() != null ) {

                    // Replaces the list; when the data is null, the rows already shown are kept.
                    followAndFansAdapter.setNewDatas(response.getData());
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
        // The counter is raised before the request, so after a refresh the first load-more asks
        // for page 2.
        page=page+1;
        ApiPreSenter.FollowAndFansList(type, ""+page,""+pagesize,new JsonCallBack<FollowAndFansListBean>() {
            @Override
            public void onResponse(FollowAndFansListBean response) {
                super.onResponse(response);
                mRefreshLayout.finishLoadMore();
                if(response==null){
                    // Rolled back so that the next load-more asks for the same page again.
                    page= page-1;
                    return;
                }
                if (response.getData() != null ) {
                    followAndFansAdapter.addDatas(response.getData());
                }else{
                    page= page-1;
                }

                // Stops paging once the adapter holds the server's total; with a count of 23,
                // pages of 10, 10 and 3 reach it.
                if(response.getCount()==followAndFansAdapter.getItemCount()){
                    mRefreshLayout.setEnableLoadMore(false);
                }

            }

            @Override
            public void onFailure(Call call, HttpException e) {
                super.onFailure(call, e);
                mRefreshLayout.finishLoadMore();
                // The same rollback as above, so a failed page is retried.
                page= page-1;
            }

        });


    }
    @Override
    public void showInitData() {
        super.showInitData();
        // The first data load happens here instead of in initView.
        refreshData();
    }

    @Override
    protected int getLayoutId() {
        // This layout must contain the mRefreshLayout and mRecyclerView ids looked up in initView.
        return R.layout.fragment_followandfans;
    }
}
