/*
 * Shows a two-column grid of latest dynamic entries, fetched page by page for the stored type and
 * the user's sex, with 10 entries per page. getDatas resets to page 1 and replaces the adapter's
 * data, while loadDatas moves to the next page and appends to it. Both turn off load-more when a
 * page comes back empty or the adapter's item count reaches the server's count. showInitData
 * fetches again only when the user's sex has changed since the last load.
 */
package com.renrevo.haipa.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.luck.picture.lib.decoration.GridSpacingItemDecoration;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.renrevo.haipa.R;
import com.renrevo.haipa.adapters.HomeDynamicChildNewFriendsAdapter;
import com.renrevo.haipa.apis.ApiPreSenter;
import com.renrevo.haipa.base.BaseFragment;
import com.renrevo.haipa.daos.LoginInfoDao;
import com.renrevo.haipa.interfaces.JsonCallBack;
import com.renrevo.haipa.mine.bean.LoginBean;
import com.renrevo.haipa.model.recommendListInfoBean;
import com.renrevo.haipa.utils.http.HttpException;

import okhttp3.Call;

public class DynamicChildNewFriendsFragment extends BaseFragment {

    private RecyclerView mRecyclerView;
    private SmartRefreshLayout mRefreshLayout;
    private HomeDynamicChildNewFriendsAdapter homeDynamicChildNewFriendsAdapter;
    private String adid = "1";
    private int type = 0;
    /**
     * Default used until initData reads the logged-in user's sex.
     */
    private String sex = "男";
    /**
     * Last page requested; loadDatas increases it before the call and steps it back when a load
     * fails.
     */
    private int page = 1;
    private int pageSize = 10;

    public static DynamicChildNewFriendsFragment newInstance(int type, String adid) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putString("adid", adid);
        DynamicChildNewFriendsFragment fragment = new DynamicChildNewFriendsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // Starts with no data, so the empty view shows until the first response arrives.
        homeDynamicChildNewFriendsAdapter = new HomeDynamicChildNewFriendsAdapter(null);
        mRefreshLayout = (SmartRefreshLayout) view.findViewById(R.id.mRefreshLayout);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.mRecyclerView);
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        // Two columns with 20 spacing and no edge spacing, matching the grid's span count of 2.
        mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(2, 20, false));
        homeDynamicChildNewFriendsAdapter.setEmptyView(LayoutInflater.from(getActivity()).inflate(R.layout.layout_other_empty, null));
        mRecyclerView.setAdapter(homeDynamicChildNewFriendsAdapter);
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
        // Keeps the default sex when the stored value is null.
        LoginBean.DataBean sinfo = LoginInfoDao.Info().sinfo();
        if (sinfo.getSex()!=null) {
            sex = sinfo.getSex();
        }
        type = getArguments().getInt("type");
        getDatas();
    }

    private void getDatas() {
        // Turns load-more back on, since an earlier list may have switched it off.
        mRefreshLayout.setEnableLoadMore(true);
        page = 1;
        // Numbers are sent as strings, for example page "1" and size "10".
        ApiPreSenter.listLatestDynamic(type, "" + sex, "" + page, "" + pageSize, new JsonCallBack<recommendListInfoBean>() {
            @Override
            public void onResponse(recommendListInfoBean data) {
                super.onResponse(data);
                mRefreshLayout.finishRefresh();
                // A null response only ends the refresh and leaves the current list unchanged.
                if (data == null) return;
                if (data.getData() != null) {
                    homeDynamicChildNewFriendsAdapter.setNewData(data.getData());
                    if (data.getData().isEmpty()) {
                        mRefreshLayout.setEnableLoadMore(false);
                    }
                }
                // For example, a count of 7 after a first page of 7 items means there are no more
                // pages.
                if (data.getCount() == homeDynamicChildNewFriendsAdapter.getItemCount()) {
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
        // After the first page this requests page 2.
        page++;
        ApiPreSenter.listLatestDynamic(type, "" + sex, "" + page, "" + pageSize, new JsonCallBack<recommendListInfoBean>() {
            @Override
            public void onResponse(recommendListInfoBean data) {
                super.onResponse(data);
                mRefreshLayout.finishLoadMore();
                if (data == null) {
                    // Steps back so the next load-more asks for the same page again.
                    page--;
                    return;
                }
                if (data.getData() != null) {
                    homeDynamicChildNewFriendsAdapter.addData(data.getData());
                    if (data.getData().isEmpty()) {
                        mRefreshLayout.setEnableLoadMore(false);
                    }
                } else {
                    page--;
                }
                // For example, with a count of 23, pages 1 to 3 bring 10 + 10 + 3 items and
                // loading stops after the third.
                if (data.getCount() == homeDynamicChildNewFriendsAdapter.getItemCount()) {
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

    @Override
    public void showInitData() {
        super.showInitData();
        LoginBean.DataBean sinfo = LoginInfoDao.Info().sinfo();
        // A fetch happens only when the sex differs; the same sex keeps the current list and page.
        if (sinfo.getSex()!=null && !sex.equals(sinfo.getSex())) {
            sex = sinfo.getSex();
            getDatas();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_dynamicchildnewfirends;
    }
}
