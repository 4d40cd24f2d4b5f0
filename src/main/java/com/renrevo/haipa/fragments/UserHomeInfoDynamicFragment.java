/*
 * Shows a user's dynamics in a two-column grid. The user id comes from the arguments, and the
 * first page of up to 50 items is requested from ApiPreSenter.listUserDynamicPage. A non-null data
 * list from the reply replaces the adapter's contents.
 */
package com.renrevo.haipa.fragments;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.renrevo.haipa.R;
import com.renrevo.haipa.adapters.HomeDynamicChildAdapter;
import com.renrevo.haipa.apis.ApiPreSenter;
import com.renrevo.haipa.base.BaseFragment;
import com.renrevo.haipa.dynamic.bean.DynamicBean;
import com.renrevo.haipa.interfaces.JsonCallBack;
import com.renrevo.haipa.utils.GridSpacingItemDecoration;

public class UserHomeInfoDynamicFragment extends BaseFragment {
    private String userid = "";
    private RecyclerView recyclerViewC;

    private HomeDynamicChildAdapter homeDynamicChildAdapter;

    public static UserHomeInfoDynamicFragment newInstance(String userid) {
        Bundle args = new Bundle();
        args.putString("userid", userid);
        UserHomeInfoDynamicFragment fragment = new UserHomeInfoDynamicFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_userinfogift;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // The adapter starts with no items and is filled only when the request returns.
        homeDynamicChildAdapter = new HomeDynamicChildAdapter(null);
        recyclerViewC = view.findViewById(R.id.recyclerViewC);
        recyclerViewC.setLayoutManager(new GridLayoutManager(getContext(), 2));
        // The decoration is given the same span count of 2 as the layout manager, so changing the
        // column count means changing both.
        recyclerViewC.addItemDecoration(new GridSpacingItemDecoration(2, 8, false));
        // The grid takes no part in nested scrolling with an enclosing scrolling parent.
        recyclerViewC.setNestedScrollingEnabled(false);
        recyclerViewC.setAdapter(homeDynamicChildAdapter);
    }

    @Override
    public void initData() {
        userid = getArguments().getString("userid");
        getMedy();
    }

    /**
     * page is reset to 1 before each request and no later page is ever requested, so at most
     * pageSize items appear. Both values are sent as strings, "1" and "50".
     */
    private int page = 1, pageSize = 50;

    private void getMedy() {
        page = 1;
        ApiPreSenter.listUserDynamicPage(userid, page + "", pageSize + "", new JsonCallBack<DynamicBean>() {
            @Override
            public void onResponse(DynamicBean response) {
                super.onResponse(response);
                // A null reply or null data leaves the grid as it was.
                if (response == null) return;
                if (response.getData() != null) {
                    homeDynamicChildAdapter.setNewDatas(response.getData());
                }
            }
        });
    }
}
