/*
 * Shows the price of the user's current video chat fee tier and opens the tier list when tapped.
 * getDatas loads all tiers, then the user's current tier id, then the wealth info. Only when that
 * last response arrives is the matching tier's price written into mTvNivk. onRestart repeats the
 * chain so the price reflects any choice made on the list screen.
 */
package com.renrevo.haipa.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrevo.haipa.R;
import com.renrevo.haipa.apis.ApiPreSenter;
import com.renrevo.haipa.base.BaseActivity;
import com.renrevo.haipa.base.BaseHeadView;
import com.renrevo.haipa.daos.LoginInfoDao;
import com.renrevo.haipa.interfaces.JsonCallBack;
import com.renrevo.haipa.mine.bean.ChargeBean;
import com.renrevo.haipa.mine.bean.LoginBean;
import com.renrevo.haipa.model.UserWealthConfigBean;
import com.renrevo.haipa.model.WealthInfoBean;

import java.util.List;

public class ChargeSettingActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout mRelSetPay;
    private BaseHeadView mLinHead;
    private TextView mTvNivk;
    private LoginBean.DataBean sinfo;
    private WealthInfoBean.DataBean userDynamicBean;
    /**
     * Id of the current tier as text, filled by getUserWealthConfig and read by getUserinfo to
     * find the price to show.
     */
    private String myWealthconfigid="";
    private List<ChargeBean.DataBean> chargebeans;
    @Override
    public void initView() {
          // Read once when the view is built. A null value stops the chain after the tier list
          // loads, and the price text stays as laid out.
          sinfo = LoginInfoDao.Info().sinfo();
          mLinHead = (BaseHeadView) findViewById(R.id.mLinHead);
          mRelSetPay = (RelativeLayout) findViewById(R.id.mRelSetPay);
          mTvNivk = (TextView) findViewById(R.id.mTvNivk);
          mLinHead.setTitle("收费设置");
          mRelSetPay.setOnClickListener(this);
    }

    @Override
    public void initData() {
        getDatas();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Refreshes the price after returning from ChargeSetListActivity, where the tier may have
        // changed.
        getDatas();
    }

    public static void start(Context mContext) {
        Intent intent = new Intent(mContext, ChargeSettingActivity.class);
        mContext.startActivity(intent);
    }


    @Override
    public int getResId() {
        return R.layout.activity_settingcharge;
    }
     @Override
     public void onClick(View view) {
         int i = view.getId();
         if (i == R.id.mRelSetPay) {
             ChargeSetListActivity.start(this);
         }
     }

    private void getDatas() {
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
                    // Kept for getUserinfo, which looks up the current tier in this list.
                    chargebeans = response.getData();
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
                    // The wealth data is stored but only used as a gate: the price is shown only
                    // when it is present.
                    userDynamicBean = response.getData();
                    if (userDynamicBean == null) {
                        return;
                    }

                    // For example, a current id of "7" shows the price of the tier with id 7. When
                    // no tier matches, the text keeps its previous value.
                    for (ChargeBean.DataBean gradexuanze:chargebeans) {
                        if(myWealthconfigid.equals(""+gradexuanze.getId())){
                            mTvNivk.setText(gradexuanze.getPrice()+"嗨豆/分钟");
                        }
                    }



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
                // Unlike the list screen, any failure here ends the chain, so the price is not
                // updated.
                if (response == null || response.getCode() != 200 || response.getData() == null) {
                    return;
                }
                myWealthconfigid=response.getData().getVideo_chat_fee_config_id()+"";
                getUserinfo();

            }
        });
    }

}
