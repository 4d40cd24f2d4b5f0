/*
 * Lets the user pick a per-minute video chat fee tier from a list, where tiers above the user's
 * grade are disabled. initData starts a chain of three requests, each fired from the previous
 * one's callback: first the tier list, then the user's current tier id, then the user's wealth
 * info. The wealth info's grade decides which tiers are enabled and which one is marked selected
 * before the adapter gets the rows. Tapping an enabled tier sends an update and, on success, tells
 * the adapter to move the selection. The fields chargebeans and myWealthconfigid carry results
 * between the callbacks, so the chain order must be kept.
 */
package com.renrevo.haipa.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.renrevo.haipa.R;
import com.renrevo.haipa.adapters.ChargeAdapter;
import com.renrevo.haipa.apis.ApiPreSenter;
import com.renrevo.haipa.base.BaseActivity;
import com.renrevo.haipa.base.BaseHeadView;
import com.renrevo.haipa.daos.LoginInfoDao;
import com.renrevo.haipa.interfaces.JsonCallBack;
import com.renrevo.haipa.interfaces.MBaseRecyclerItemListenter;
import com.renrevo.haipa.mine.bean.ChargeBean;
import com.renrevo.haipa.mine.bean.DefautBean;
import com.renrevo.haipa.mine.bean.LoginBean;
import com.renrevo.haipa.model.UserWealthConfigBean;
import com.renrevo.haipa.model.WealthInfoBean;
import com.renrevo.haipa.utils.StringUtil;
import com.renrevo.haipa.view.MBaseRecyclerViewHolder;

import java.util.ArrayList;
import java.util.List;

public class ChargeSetListActivity extends BaseActivity {
    private BaseHeadView mLinHead;
    private RecyclerView mRecyclerView;
    private ChargeAdapter chargeAdapter;
    private List<ChargeBean.DataBean> chargebeans;
    private LoginBean.DataBean sinfo;
    private WealthInfoBean.DataBean userDynamicBean;
    /**
     * Current tier id as text. It stays empty when the config request fails, so no tier is marked
     * selected.
     */
    private String myWealthconfigid="";

    @Override
    public void initView() {
        // Created with no data; rows arrive later through setNewDatas, once all three requests
        // have finished.
        chargeAdapter = new ChargeAdapter(null);
        mLinHead = (BaseHeadView) findViewById(R.id.mLinHead);
        mLinHead.setTitle("收费设置");
        mRecyclerView = (RecyclerView) findViewById(R.id.mRecyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setAdapter(chargeAdapter);
    }

    @Override
    public void initData() {
          // Cached login info. When it is null, the chain stops after the tier list loads and the
          // list stays empty.
          sinfo = LoginInfoDao.Info().sinfo();
          getDatas();
        chargeAdapter.addMBaseRecyclerItemLisenter(new MBaseRecyclerItemListenter<ChargeBean.DataBean>() {
            @Override
            public void onItem(MBaseRecyclerViewHolder holder, ChargeBean.DataBean obj) {
                if (obj == null) {
                    return;
                }
                // Only tiers flagged enabled by getUserinfo can be chosen; any other tier only
                // shows a toast.
                if(obj.isIsnable()){
                    setGrade(""+obj.getId());
                }else{
                    ToastView("等级不足");
                }

            }
        });
    }


    @Override
    public int getResId() {
        return R.layout.activity_chargelist;
    }
    public static void start(Context mContext) {
        Intent intent = new Intent(mContext, ChargeSetListActivity.class);
        mContext.startActivity(intent);
    }

    private void getDatas() {
        // First step of the chain. An empty tier list ends the chain here and leaves the previous
        // chargebeans untouched.
        ApiPreSenter.listVideoChatFeeConfig(new JsonCallBack<ChargeBean>() {
            @Override
            public void onResponse(ChargeBean response) {
                super.onResponse(response);
                if (response == null) {
                    return;
                }
                if (response.getCode() == 200) {
                    if (response.getData().size() == 0) {
                        return;
                    }
                    chargebeans = response.getData();
                    // Started only after chargebeans is set, because getUserinfo iterates over it.
                    getUserWealthConfig();
                }

            }
        });
    }
    private void getUserinfo() {
        if(sinfo==null){
            return;
        }
        ApiPreSenter.getWealthInfo(sinfo.getId()+"", new JsonCallBack<WealthInfoBean>() {
            @Override
            public void onResponse(WealthInfoBean response) {
                super.onResponse(response);
                if (response == null) {
                    return;
                }
                if (response.getCode() == 200) {
                    userDynamicBean = response.getData();
                    if (userDynamicBean == null) {
                        return;
                    }
                    // A tier is unlocked when its grade is at most this one. For example, with
                    // grade 3 and tiers of grades 0, 2 and 5, the first two are enabled and the
                    // third is not.
                    int dj = userDynamicBean.getGlamour_grade();
                    List<ChargeBean.DataBean> chargelistdata=new ArrayList<>();
                    for (ChargeBean.DataBean gradexuanze:chargebeans) {
                        if (gradexuanze.getGlamour_grade() <= dj) {
                            gradexuanze.setIsnable(true);
                        } else {
                            gradexuanze.setIsnable(false);
                        }
                        // Compared as strings. For example, a stored id of 7 becomes "7" and
                        // matches only the tier whose id is 7.
                        if(myWealthconfigid.equals(""+gradexuanze.getId())){
                            gradexuanze.setIsselect(true);
                        }else{
                            gradexuanze.setIsselect(false);
                        }
                        // Every tier is kept, enabled or not, in the order the server returned
                        // them.
                        chargelistdata.add(gradexuanze);

                    }
                    chargeAdapter.setNewDatas(chargelistdata);


                }
            }
        });
    }

    private void getUserWealthConfig() {
        if(sinfo==null){
            return;
        }
        ApiPreSenter.getUserWealthConfig(sinfo.getId()+"", new JsonCallBack<UserWealthConfigBean>() {
            @Override
            public void onResponse(UserWealthConfigBean response) {
                super.onResponse(response);
                if (response == null) {
                    return;
                }
                if (response.getCode() == 200 && response.getData() != null) {
                    myWealthconfigid=response.getData().getVideo_chat_fee_config_id()+"";
                }
                // Runs even when the config response is not 200, so the list still loads with
                // nothing selected.
                getUserinfo();

            }
       });
    }

    private void setGrade(final String id) {
        // The id is the tier's numeric id, turned into text by the click listener.
        ApiPreSenter.updateUserWealthConfig( id, new JsonCallBack<DefautBean>() {
            @Override
            public void onResponse(DefautBean response) {
                super.onResponse(response);
                if(response==null){
                    return;
                }
                // The server's message is shown on both success and failure.
                ToastView(response.getMsg());
                if(response.getCode()==200){
                    // The selection is moved locally instead of re-running the three requests.
                    chargeAdapter.sel(StringUtil.strToInt(id));
                }
            }
        });
    }
}
