/*
 * Lists gift details for the user id given in the arguments, in a four-column grid. listGiftDetail
 * is called with that id, and on a code-200 reply the list inside its data replaces the adapter's
 * items.
 */
package com.renrevo.haipa.fragments;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.renrevo.haipa.R;
import com.renrevo.haipa.adapters.UserInfoHomeGiftAdapter;
import com.renrevo.haipa.apis.ApiPreSenter;
import com.renrevo.haipa.base.BaseFragment;
import com.renrevo.haipa.interfaces.JsonCallBack;
import com.renrevo.haipa.model.listGiftDetailBean;

public class UserHomeInfoGiftFragment extends BaseFragment {
    private String userid = "";
    private RecyclerView recyclerViewC;

    private UserInfoHomeGiftAdapter userInfoHomeGiftAdapter;

    public static UserHomeInfoGiftFragment newInstance(String userid) {
        Bundle args = new Bundle();
        args.putString("userid", userid);
        UserHomeInfoGiftFragment fragment = new UserHomeInfoGiftFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_userinfogift;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // Created empty, so the grid stays blank unless the request succeeds.
        userInfoHomeGiftAdapter = new UserInfoHomeGiftAdapter(null);
        recyclerViewC = view.findViewById(R.id.recyclerViewC);
        // Four columns with no spacing decoration, unlike the two-column dynamics grid that uses
        // the same layout file.
        recyclerViewC.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        recyclerViewC.setNestedScrollingEnabled(false);
        recyclerViewC.setAdapter(userInfoHomeGiftAdapter);
    }

    @Override
    public void initData() {
        // A missing userid argument yields null, which is passed to the request unchanged.
        userid = getArguments().getString("userid");
        getGifts();
    }


    private void getGifts() {
        ApiPreSenter.listGiftDetail(userid, new JsonCallBack<listGiftDetailBean>() {
            @Override
            public void onResponse(listGiftDetailBean response) {
                super.onResponse(response);
                // A null or non-200 reply is ignored, leaving the previous items in place.
                if (response == null) return;
                if (response.getCode() == 200) {
                    userInfoHomeGiftAdapter.setNewDatas(response.getData().getList());
                }
            }
        });
    }
}
