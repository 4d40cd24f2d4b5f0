/*
 * Lists dynamics of the type given in the arguments, ten per page, with pull-to-refresh and
 * load-more. showInitData loads nothing without login info; with a sex value it refreshes, and
 * otherwise it disables refresh, clears the list and opens login. getDatas resets to page 1 and
 * replaces the items, while loadDatas advances the page and appends. Both stop load-more when a
 * page is empty or the adapter's count equals the server's count. Code 101 on refresh clears the
 * list, sends a login broadcast and opens login.
 */
package com.renrevo.haipa.fragments;

import android.content.Intent;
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
import com.renrevo.haipa.adapters.HomeFollowAdapter;
import com.renrevo.haipa.apis.ApiPreSenter;
import com.renrevo.haipa.base.BaseFragment;
import com.renrevo.haipa.daos.LoginInfoDao;
import com.renrevo.haipa.interfaces.JsonCallBack;
import com.renrevo.haipa.mine.bean.LoginBean;
import com.renrevo.haipa.model.recommendListInfoBean;
import com.renrevo.haipa.utils.LoginUtils;
import com.renrevo.haipa.utils.http.HttpException;

import java.util.ArrayList;

import okhttp3.Call;

/**
 * 关注的话帖一般一页十条
 */

public class DynamicFollowChildFragment extends BaseFragment {


    private SmartRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private HomeFollowAdapter homeFollowAdapter;
    private String adid = "1";
    /**
     * Read from the arguments in initData and sent as the first argument of every list request.
     */
    private int type = 0;
    /**
     * Replaced by the login's sex in initData and in showInitData.
     */
    private String sex = "男";
    private int page = 1;
    private int pageSize = 10;

    /**
     * The second argument is stored under "adid".
     */
    public static DynamicFollowChildFragment newInstance(int type, String dyid) {
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putString("adid", dyid);
        DynamicFollowChildFragment fragment = new DynamicFollowChildFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_dynamicchild_f;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {

        homeFollowAdapter = new HomeFollowAdapter(null);
        mRefreshLayout = (SmartRefreshLayout) view.findViewById(R.id.mRefreshLayout);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.mRecyclerView);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter shows this layout when it has no items.
        homeFollowAdapter.setEmptyView(LayoutInflater.from(getActivity()).inflate(R.layout.layout_follow_empty, null));
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setAdapter(homeFollowAdapter);

        // Pull-to-refresh reloads from page 1, and load-more fetches the next page.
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
    }

    /**
     * Reads the viewer's sex and the list type. Loading itself starts in showInitData.
     */
    @Override
    public void initData() {
        LoginBean.DataBean info = LoginInfoDao.Info().sinfo();
        if (info != null) {
            sex = info.getSex();
        }
        type = getArguments().getInt("type");

    }

    private void getDatas() {
        // Load-more is re-enabled because an earlier empty or complete page may have turned it
        // off.
        mRefreshLayout.setEnableLoadMore(true);
        page = 1;
        ApiPreSenter.listLatestDynamic(type, sex + "", page + "", pageSize + "", new JsonCallBack<recommendListInfoBean>() {
            @Override
            public void onResponse(recommendListInfoBean recommendListInfoBean) {
                super.onResponse(recommendListInfoBean);
                // The refresh spinner is stopped before any check, so it stops even on a null
                // reply.
                mRefreshLayout.finishRefresh();

                if (recommendListInfoBean == null) {
                    return;
                }
                // Code 101 is handled as logged out: the list is cleared, a login broadcast is
                // sent and the login screen opens.
                if (recommendListInfoBean.getCode() == 101) {
                    homeFollowAdapter.setNewDatas(new ArrayList<recommendListInfoBean.DataBean>());
                    Intent in = new Intent("com.sibishi.haipa.TOLOGIN");
                    getActivity().sendBroadcast(in);
                    LoginUtils.tologin(getActivity());
                    return;
                }
                if (recommendListInfoBean.getData() != null) {
                    // An empty first page clears the old items.
                    if (recommendListInfoBean.getData().size() != 0) {
                        homeFollowAdapter.setNewDatas(recommendListInfoBean.getData());
                    } else {
                        homeFollowAdapter.setNewDatas(new ArrayList<recommendListInfoBean.DataBean>());
                    }
                    if (recommendListInfoBean.getData().isEmpty()) {
                        //数据为空的时候禁止加载
                        mRefreshLayout.setEnableLoadMore(false);
                    }
                }

                // With count 25, a refresh gives 10 items and loads give 20 and then 25. At 25 the
                // counts match and load-more is turned off.
                if (recommendListInfoBean.getCount() == homeFollowAdapter.getItemCount()) {
                    //数据已全部加载时禁止加载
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

        // The page is advanced before the request and rolled back on a null response or null data.
        // It is also rolled back on a failed request.
        page += 1;
        ApiPreSenter.listLatestDynamic(type, sex + "", page + "", pageSize + "", new JsonCallBack<recommendListInfoBean>() {
            @Override
            public void onResponse(recommendListInfoBean recommendListInfoBean) {
                super.onResponse(recommendListInfoBean);
                // The load-more indicator is stopped before any check, so it stops even on a null
                // reply.
                mRefreshLayout.finishLoadMore();

                if (recommendListInfoBean == null) {
                    page -= 1;
                    return;
                }

                if (recommendListInfoBean.getData() != null) {
                    // Appends this page to the items already shown.
                    homeFollowAdapter.addDatas(recommendListInfoBean.getData());
                    if (recommendListInfoBean.getData().isEmpty()) {
                        //数据为空的时候禁止加载
                        mRefreshLayout.setEnableLoadMore(false);
                    }
                } else {
                    page -= 1;

                }
                // With count 20, two full pages bring the adapter to 20 items and load-more is
                // disabled.
                if (recommendListInfoBean.getCount() == homeFollowAdapter.getItemCount()) {
                    //数据已全部加载时禁止加载
                    mRefreshLayout.setEnableLoadMore(false);
                }

            }

            @Override
            public void onFailure(Call call, HttpException e) {
                super.onFailure(call, e);
                mRefreshLayout.finishLoadMore();
                page -= 1;

            }
        });
    }

    /**
     * 关注比较特殊，要判断是否登陆状态
     */
    @Override
    public void showInitData() {
        super.showInitData();
        LoginBean.DataBean info = LoginInfoDao.Info().sinfo();
        // Without login info nothing loads, and the refresh setting is left as it was.
        if (info==null){
            return;
        }
        // Refresh is enabled first, so a logged-in viewer can pull again after a logged-out visit.
        mRefreshLayout.setEnableRefresh(true);
        if (info.getSex() != null) {
            sex = info.getSex();
            getDatas();
        }else {
            // A login with no sex value disables refresh, clears the list and sends the viewer to
            // log in.
            mRefreshLayout.setEnableRefresh(false);
            homeFollowAdapter.setNewDatas(new ArrayList<recommendListInfoBean.DataBean>());
                LoginUtils.tologin(getActivity());

        }

    }

}
