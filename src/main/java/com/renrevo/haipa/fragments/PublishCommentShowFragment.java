/*
 * Shows the comments on one item as a paged list in a bottom dialog that takes 80% of the window
 * height, and opens a compose dialog for a new comment or a reply. The item id goes in through
 * newInstance, is read in initData and is sent with every list request and to the compose dialog.
 * onStart calls refreshDatas, which loads page 1, and the load-more gesture calls loadDatas for
 * each later page; both share the page counter and the adapter. The send button and a tap on a
 * comment both check the login first, then call sendAndReplyComments. When the compose dialog
 * reports a post, the list reloads from page 1.
 */
package com.renrevo.haipa.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.renrevo.haipa.R;
import com.renrevo.haipa.adapters.DynamicCommentsAdapter;
import com.renrevo.haipa.apis.ApiPreSenter;
import com.renrevo.haipa.daos.LoginInfoDao;
import com.renrevo.haipa.interfaces.JsonCallBack;
import com.renrevo.haipa.interfaces.MBaseRecyclerItemListenter;
import com.renrevo.haipa.mine.bean.LoginBean;
import com.renrevo.haipa.model.DynamicCommentListBean;
import com.renrevo.haipa.utils.LoginUtils;
import com.renrevo.haipa.utils.http.HttpException;
import com.renrevo.haipa.view.MBaseRecyclerViewHolder;

import okhttp3.Call;

public class PublishCommentShowFragment extends SingleBascDialogFragment implements View.OnClickListener {


    private LinearLayout mllsend;
    private EditText mEdcontent;
    private SmartRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerViewComments;
    private DynamicCommentsAdapter dynamicCommentsAdapter;
    private MBaseRecyclerItemListenter<String> mBaseRecyclerItemListenter;
    /**
     * Id of the item whose comments are listed. It is sent with every list request and passed to
     * the compose dialog.
     */
    private String dyid = "";
    /**
     * Read again from LoginInfoDao before each send or reply, so a login made since the dialog
     * opened is seen. An id of 0 counts as signed out.
     */
    private LoginBean.DataBean sinfo;
    private TextView mTvCommentCount;
    private ImageView mTvpub;
    /**
     * 1-based page number. refreshDatas resets it to 1 and loadDatas moves it forward; both send
     * it as a string.
     */
    private int page = 1;
    private int pageSize = 10;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_dialog_comment_publish;
    }

    @Override
    public int AnimationType() {
        return 0;
    }

    @Override
    public int GravityType() {
        return Gravity.BOTTOM;
    }

    @Override
    public double PercentHeighWindow() {
        return 0.8;
    }

    @Override
    public double PercentWidthWindow() {
        return 1;
    }

    public static PublishCommentShowFragment newInstance(String dyid) {
        Bundle args = new Bundle();
        args.putString("dyid", dyid);
        PublishCommentShowFragment fragment = new PublishCommentShowFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initView(View v, Bundle savedInstanceState) {
        mRefreshLayout = (SmartRefreshLayout) v.findViewById(R.id.mRefreshLayout);
//        第一次加载 不打开刷新
        mRefreshLayout.setEnableRefresh(false);
        // Pull-to-refresh is off, so paging only goes forward through this listener. New posts are
        // picked up by refreshDatas instead.
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                loadDatas();
            }
        });
        mllsend = (LinearLayout) v.findViewById(R.id.mllsend);
        mTvCommentCount = (TextView) v.findViewById(R.id.mTvCommentCount);
        // The adapter starts with no data, so the empty layout shows until the first response
        // arrives.
        dynamicCommentsAdapter = new DynamicCommentsAdapter(null);
        mRecyclerViewComments = (RecyclerView) v.findViewById(R.id.mRecyclerViewComments);
        mRecyclerViewComments.setLayoutManager(new LinearLayoutManager(getActivity()));
        dynamicCommentsAdapter.setEmptyView(View.inflate(getActivity(), R.layout.layout_comment_empty, null));
        mRecyclerViewComments.setAdapter(dynamicCommentsAdapter);
        mllsend.setOnClickListener(this);
        // A tap on a comment gives its rid and the receiver's id and name. After the login check
        // these open the compose dialog as a reply (typeid 1).
        dynamicCommentsAdapter.addOnParentItemLisenter(new DynamicCommentsAdapter.onParentItemLisenter() {
            @Override
            public void onItemValue(String rid, String receiveid, String receivename) {
                sinfo = LoginInfoDao.Info().sinfo();
                if (sinfo.getId() == 0) {
                    LoginUtils.tologin(getActivity());
                    return;
                }
                sendAndReplyComments(1, rid, receiveid, receivename);
            }
        });
    }

    @Override
    public void initData() {
        dyid = getArguments().getString("dyid");
        sinfo = LoginInfoDao.Info().sinfo();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs each time the dialog starts, including after coming back from the login screen, so
        // the list reloads from page 1. It relies on initView having already set mRefreshLayout
        // and the adapter.
        refreshDatas();
    }

    @Override
    public void onClick(View view) {
        sinfo = LoginInfoDao.Info().sinfo();
        switch (view.getId()) {
            case R.id.mllsend:
                if (sinfo.getId() == 0) {
                    LoginUtils.tologin(getActivity());
                    return;
                }
                sendAndReplyComments(0, null, null, null);
                break;
        }
    }

    /**
     * typeid 0 posts a new comment with no rid or receiver; typeid 1 replies to the given comment.
     * The compose dialog is shown with the child fragment manager, so it sits on top of this
     * dialog, and its callback reloads the list.
     */
    private void sendAndReplyComments(int typeid, String rid, String receiveid, String receivename) {
        PublishCommentDFragment ph =
                PublishCommentDFragment.newInstance(dyid, typeid, rid, receiveid, receivename);
        ph.addMBaseRecyclerItemListenter(new MBaseRecyclerItemListenter<String>() {
            @Override
            public void onItem(MBaseRecyclerViewHolder holder, String s) {
//                发表后刷新
                refreshDatas();
            }
        });
        ph.show(getChildFragmentManager(), "showreply");
    }

    public void addMBaseRecyclerItemListenter(
            MBaseRecyclerItemListenter<String> mBaseRecyclerItemListenter) {
        this.mBaseRecyclerItemListenter = mBaseRecyclerItemListenter;
    }

    /**
     * Load-more is turned back on before page is reset, because an earlier short page or empty
     * page may have turned it off. A null response or null list leaves the current list and count
     * as they are.
     */
    public void refreshDatas() {
        mRefreshLayout.setEnableLoadMore(true);
        page = 1;
        ApiPreSenter.getDynamicCommentList(page + "", pageSize + "", dyid, new JsonCallBack<DynamicCommentListBean>() {
            @Override
            public void onResponse(DynamicCommentListBean data) {
                super.onResponse(data);
                mRefreshLayout.finishRefresh();
                if (data == null) {
                    return;
                }
                if (data.getData() == null) {
                } else {
                    // setNewData replaces the whole list, so reloading after a post does not
                    // duplicate rows.
                    dynamicCommentsAdapter.setNewData(data.getData());
//                        判断是否还能加载
                    mTvCommentCount.setText("评论（" + data.getCount() + "）");
                    // With a page size of 10, a first page of 7 comments means there is nothing
                    // more to load. For example, 7 items turns load-more off, while exactly 10
                    // leaves it on.
                    if (data.getData().size() < 10) {
                        mRefreshLayout.setEnableLoadMore(false);
                    }
                }
            }
        });
    }

    public void loadDatas() {
        // page is moved forward before the request and rolled back when the response is null, has
        // no list or the request fails, so a failed load retries the same page.
        page++;
        ApiPreSenter.getDynamicCommentList(page + "", pageSize + "", dyid, new JsonCallBack<DynamicCommentListBean>() {
            @Override
            public void onResponse(DynamicCommentListBean data) {
                super.onResponse(data);
                // The load-more indicator is stopped before the null checks so it does not keep
                // spinning on an early return.
                mRefreshLayout.finishLoadMore();
                if (data == null) {
                    page--;
                    return;
                }
                if (data.getData() == null) {
                    page--;
                } else {
                    dynamicCommentsAdapter.addData(data.getData());
//                        判断是否还能加载
                    if (data.getData().size() == 0) {
                        mRefreshLayout.setEnableLoadMore(false);
                    }
                }
            }

            @Override
            public void onFailure(Call call, HttpException e) {
                super.onFailure(call, e);
                mRefreshLayout.finishLoadMore();
                page--;
            }
        });
    }
}
