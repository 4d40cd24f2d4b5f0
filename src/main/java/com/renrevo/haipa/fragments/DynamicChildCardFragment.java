/*
 * Shows a page of dynamic posts as a horizontally swiped, scaled card list with a matching
 * horizontal head strip, and fills both from the same list. initData reads the type argument and
 * the login info, then getDatas fetches page 1 and replaces the data in both adapters.
 * CardScaleHelper reports each newly centred card; the fragment then updates the description text,
 * scrolls the head strip to the same position and, near the end of a long enough list, calls
 * loadDatas to append the next page. page and mLoadingMore are shared by the two request methods,
 * so only one append runs at a time and a failed append does not skip a page.
 */
package com.renrevo.haipa.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.renrevo.haipa.R;
import com.renrevo.haipa.adapters.HomeDynamicChildCardAdapter;
import com.renrevo.haipa.adapters.HomeDynamicChildHeadAdapter;
import com.renrevo.haipa.apis.ApiPreSenter;
import com.renrevo.haipa.base.BaseFragment;
import com.renrevo.haipa.daos.LoginInfoDao;
import com.renrevo.haipa.dynamic.bean.DynamicBean;
import com.renrevo.haipa.interfaces.JsonCallBack;
import com.renrevo.haipa.mine.bean.LoginBean;
import com.renrevo.haipa.utils.CardScaleHelper;
import com.renrevo.haipa.utils.http.HttpException;
import com.renrevo.haipa.view.CircleImageView;
import com.renrevo.haipa.view.SpeedRecyclerView;
import com.renrevo.haipa.view.TempRecyclerView;

import java.util.List;

import okhttp3.Call;

/**
 * Both adapters must hold the same items in the same order, because the card position reported by
 * the scale helper is reused as the head-strip position.
 */
public class DynamicChildCardFragment extends BaseFragment {
    private SpeedRecyclerView mDynamicCard;
    private LinearLayoutManager linearLayoutManager;
    private HomeDynamicChildCardAdapter homeDynamicChildCardAdapter;
    private CardScaleHelper mCardScaleHelper;
    private TempRecyclerView mDynamicCardHead;
    private LinearLayoutManager linearLayoutManager2;
    private HomeDynamicChildHeadAdapter homeDynamicChildHeadAdapter;
    private TextView mTvContent;
    private CircleImageView mCirHeadBig;
    private String sex="男";
    /**
     * Position of the card whose description is currently shown; it changes only when that card's
     * view is laid out.
     */
    private int mCurrent = 1;
    private int mToPosition;
    private boolean mShouldScroll;
    private LoginBean.DataBean sinfo;
    private int type=0;
    /**
     * One-based page number sent with each request; getDatas resets it to 1 and loadDatas advances
     * it.
     */
    private int page=1;
    private int pageSize=10;
    private boolean MyisVisibleToUser=false;
    /**
     * Guards loadDatas so that repeated callbacks at the same trigger position don't start
     * overlapping requests.
     */
    private boolean mLoadingMore=false;

    /**
     * Use this factory rather than the constructor, because initData reads "type" from
     * getArguments() and would fail without the bundle.
     */
    public static DynamicChildCardFragment newInstance(int i, String adid) {
        Bundle b = new Bundle();
        b.putInt("type", i);
        b.putString("adid", adid);
        DynamicChildCardFragment fragment = new DynamicChildCardFragment();
        fragment.setArguments(b);
        return fragment;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_dynamiccard;
    }

    @Override
    protected void initView(View root, Bundle savedInstanceState) {
        linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        homeDynamicChildCardAdapter = new HomeDynamicChildCardAdapter(null);
        homeDynamicChildHeadAdapter = new HomeDynamicChildHeadAdapter(null);
        mDynamicCard = (SpeedRecyclerView) root.findViewById(R.id.mDynamicCard);
        mDynamicCardHead = (TempRecyclerView) root.findViewById(R.id.mDynamicCardHead);
        mTvContent = (TextView) root.findViewById(R.id.mTvContent);
        mCirHeadBig = (CircleImageView) root.findViewById(R.id.mCirHeadBig);
        mDynamicCard.setLayoutManager(linearLayoutManager);
        mDynamicCard.setAdapter(homeDynamicChildCardAdapter);

        mCardScaleHelper = new CardScaleHelper();
        mCardScaleHelper.attachToRecyclerView(mDynamicCard);

        linearLayoutManager2 = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        mDynamicCardHead.setLayoutManager(linearLayoutManager2);
        mDynamicCardHead.setAdapter(homeDynamicChildHeadAdapter);
        mCardScaleHelper.setOnScrollViewVisableLisenter(new CardScaleHelper.OnScrollViewVisableLisenter() {
            @SuppressLint("SetTextI18n")
            @Override
            public void OnCurrentView(final int pos) {

                Log.e("mCardScaleHelper", "targetPos: " + pos);
                int number = homeDynamicChildCardAdapter.getItemCount();
                // findViewByPosition returns null when pos is not laid out; then mCurrent and the
                // text keep their old values, but the head strip still scrolls.
                View viewsa = mDynamicCard.getLayoutManager().findViewByPosition(pos);
                if(viewsa!=null){
                    mCurrent=pos;
                    // Relies on each card view's tag holding its DynamicBean.DataBean; any other
                    // tag would throw ClassCastException here.
                    DynamicBean.DataBean dataBean= (DynamicBean.DataBean) viewsa.getTag();
                    mTvContent.setText(dataBean.getDynamic_describe()+"");
                }
                // Posted to the head list's queue so the scroll runs after this callback returns
                // instead of during the card list's scroll handling.
                mDynamicCardHead.post(new Runnable() {
                    @Override
                    public void run() {
                        smoothMoveToPosition(mDynamicCardHead, pos);
                    }
                });
                // 滑到倒数第二张时加载下一页
                if (number >= 9) {
                    // With 10 items, number becomes 8, so reaching index 8 loads page 2; after the
                    // append to 20 items the trigger moves to index 18. A first page of fewer than
                    // 9 items never triggers further pages.
                    number = number - 2;
                    if (number == pos && !mLoadingMore) {
                        loadDatas();
                    }
                }

            }
        });

    }


    @Override
    public void initData() {
        type = getArguments().getInt("type");
        // The user id from this login info is sent with every request, so initData expects
        // LoginInfoDao to hold a logged-in user.
        sinfo = LoginInfoDao.Info().sinfo();
        getDatas() ;
    }





    private void getDatas() {
        page=1;
        // Arguments are sent as strings: type, the fixed sex value, page, page size and user id.
        ApiPreSenter.listLatestDynamicUser(type, sex+"", page+ "", pageSize + "", sinfo.getId() + "", new JsonCallBack<DynamicBean>() {
            @Override
            public void onResponse(DynamicBean response) {
                super.onResponse(response);
                if(response.getData()!=null){
                    List<DynamicBean.DataBean> list=response.getData();
                    // Both adapters receive the same list and replace any earlier content; when
                    // getData() is null, nothing changes.
                    homeDynamicChildCardAdapter.setNewData(list);
                    homeDynamicChildHeadAdapter.setNewData(response.getData());
                    // The 200 ms delay gives the card list time to lay out the new items before it
                    // scrolls to the second card.
                    mDynamicCardHead.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            smoothMoveToPosition(mDynamicCard, 1);
                        }
                    },200);
                    int position=mCurrent;

                }
            }

            @Override
            public void onFailure(Call call, HttpException exception) {
                super.onFailure(call, exception);
            }
        });
    }


    private void loadDatas() {
        // The page number is raised before the request and lowered again if the request fails.
        mLoadingMore=true;
        page++;
        ApiPreSenter.listLatestDynamicUser(type, sex+"", page+ "", pageSize + "", sinfo.getId() + "", new JsonCallBack<DynamicBean>() {
            @Override
            public void onResponse(DynamicBean response) {
                super.onResponse(response);
                // Cleared on both the success and failure paths so that the next trigger can fire.
                mLoadingMore=false;
                if(response.getData()!=null){
                    List<DynamicBean.DataBean> list=response.getData();
                    int asd=homeDynamicChildCardAdapter.getItemCount();
                    // Items are appended one by one to each adapter in the same order, which keeps
                    // the card and head positions aligned.
                    for (int i=0;i<list.size();i++){
                        homeDynamicChildCardAdapter.addData(list.get(i));
                    }
                    for (int i=0;i<list.size();i++){
                        homeDynamicChildHeadAdapter.addData(list.get(i));
                    }
                }
            }

            @Override
            public void onFailure(Call call, HttpException exception) {
                super.onFailure(call, exception);
                page--;
                mLoadingMore=false;
            }
        });
    }




    private void smoothMoveToPosition(RecyclerView mRecyclerView, final int position) {
        // 第一个可见位置
        int firstItem = mRecyclerView.getChildLayoutPosition(mRecyclerView.getChildAt(0));
        // 最后一个可见位置
        int lastItem = mRecyclerView.getChildLayoutPosition(mRecyclerView.getChildAt(mRecyclerView.getChildCount() - 1));
        // Scrolls horizontally by picking one of three cases from the visible range, read from the
        // first and last attached children.
        if (position < firstItem) {
            // 第一种可能:跳转位置在第一个可见位置之前
            mRecyclerView.smoothScrollToPosition(position);
        } else if (position <= lastItem) {
            // 第二种可能:跳转位置在第一个可见位置之后
            int movePosition = position - firstItem;
            if (movePosition >= 0 && movePosition < mRecyclerView.getChildCount()) {
                // getLeft is a horizontal offset despite the name, matching smoothScrollBy(dx, 0)
                // on these horizontal lists.
                int top = mRecyclerView.getChildAt(movePosition).getLeft();
                mRecyclerView.smoothScrollBy(top, 0);
            }

        } else {
            // 第三种可能:跳转位置在最后可见项之后
            mRecyclerView.smoothScrollToPosition(position);

            mToPosition = position;
            mShouldScroll = true;

        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Remembers this fragment's own visibility so it can be combined with the parent's hint
        // below.
        MyisVisibleToUser=isVisibleToUser;
    }

    public void onPerantSetUserVisibleHint(boolean isVisibleToUser) {
        // The login info is reloaded only when this fragment and its parent are both visible, so
        // later requests use the current user id.
        if(MyisVisibleToUser&&isVisibleToUser){
            sinfo = LoginInfoDao.Info().sinfo();
        }


    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Scrolls vertically without animation, using the layout manager's visible positions; a target
     * that is already visible is scrolled by its top offset until it reaches the top.
     */
    public static void MoveToPosition(LinearLayoutManager manager, RecyclerView mRecyclerView, int position) {
        // 第一个可见位置
        int firstItem = manager.findFirstVisibleItemPosition();
        // 最后一个可见位置
        int lastItem = manager.findLastVisibleItemPosition();
        if (position <= firstItem) {
            // 第一种可能:跳转位置在第一个可见位置之前
            mRecyclerView.scrollToPosition(position);
        } else if (position <= lastItem) {
            // 第二种可能:跳转位置在第一个可见位置之后
            int movePosition = position - firstItem;
            int top = mRecyclerView.getChildAt(movePosition).getTop();
            mRecyclerView.scrollBy(0, top);

        } else {
            // 第三种可能:跳转位置在最后可见项之后
            mRecyclerView.scrollToPosition(position);
        }
    }

}
