/*
 * Earnings screen that shows the cash balance and links to a detail web page and to the withdrawal
 * screen. The balance is fetched through RefreshBlanceUtil in initData and again in every
 * onResume, so it updates after the withdrawal screen closes.
 */
package com.renrevo.haipa.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrevo.haipa.R;
import com.renrevo.haipa.activitys.WithDrawCarshActivity;
import com.renrevo.haipa.apis.UserCofig;
import com.renrevo.haipa.base.BaseActivity;
import com.renrevo.haipa.daos.LoginInfoDao;
import com.renrevo.haipa.interfaces.MBaseRecyclerItemListenter;
import com.renrevo.haipa.mine.bean.LoginBean;
import com.renrevo.haipa.utils.ExitAppUtil;
import com.renrevo.haipa.utils.HttpUrlUtils;
import com.renrevo.haipa.utils.RefreshBlanceUtil;
import com.renrevo.haipa.view.MBaseRecyclerViewHolder;

@Deprecated
public class MyEarningsActivity extends BaseActivity implements View.OnClickListener {
    private TextView mBtnDeatils;
    private ImageView mIvBack;
    private TextView mTvEarning;
    private TextView mBtnWithdraw;
    private LoginBean.DataBean sinfo;

    public static void start(Context context) {
        context.startActivity(new Intent(context, MyEarningsActivity.class));
    }

    @Override
    public int getResId() {
        return R.layout.activity_earnings;
    }

    @Override
    public void initView() {
        mBtnWithdraw = findViewById(R.id.mBtnWithdraw);
        mIvBack = findViewById(R.id.mIvBack);
        mTvEarning = findViewById(R.id.mTvEarning);
        mBtnDeatils = findViewById(R.id.mBtnDeatils);
        mBtnWithdraw.setOnClickListener(this);
        mIvBack.setOnClickListener(this);
        mBtnDeatils.setOnClickListener(this);
    }

    @Override
    public void initData() {
        RefreshBlanceUtil.getYeBlance(new MBaseRecyclerItemListenter<String>() {
            @Override
            public void onItem(MBaseRecyclerViewHolder holder, String istr) {
                mTvEarning.setText("" + istr);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Details open a web page whose URL holds the logged-in user's id followed by the
            // token string.
            case R.id.mBtnDeatils:
                sinfo = LoginInfoDao.Info().sinfo();
                int user_id = sinfo.getId();
                WebViewActivity.start(this, HttpUrlUtils.POST_income + "?user_id=" + user_id + "&" + UserCofig.getToken());
                break;
            case R.id.mBtnWithdraw:
                // Withdrawal happens in a separate activity; this screen only reloads its balance
                // when it resumes.
                ExitAppUtil.getInstance().runActivity(this, WithDrawCarshActivity.class);
                break;
            case R.id.mIvBack:
                finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetching on each resume picks up balance changes made while another screen was in
        // front; initData performs the same request.
        RefreshBlanceUtil.getYeBlance(new MBaseRecyclerItemListenter<String>() {
            @Override
            public void onItem(MBaseRecyclerViewHolder holder, String istr) {
                mTvEarning.setText("" + istr);
            }
        });
    }
}
