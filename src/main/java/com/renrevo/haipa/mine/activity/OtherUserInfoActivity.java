/*
 * Profile screen for another user, chosen by the "user_id" extra that start puts on the intent. On
 * each onResume it shows the id and asks MoneyPresenter for that user's wealth info. The presenter
 * answers through the IUMoneyView callbacks: onMoneySuccess parses the JSON into MoneyBean and
 * fills the header, and onMoneyError shows a connection message. Below the header, two tab pages
 * hold the gift and dynamic fragments. mPresenter is created in initView and first used in
 * onResume, so initView must have run before the activity resumes.
 */
package com.renrevo.haipa.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.renrevo.haipa.R;
import com.renrevo.haipa.adapters.MBaseToolTabAdapter;
import com.renrevo.haipa.base.BaseActivity;
import com.renrevo.haipa.fragments.UserHomeInfoDynamicFragment;
import com.renrevo.haipa.fragments.UserHomeInfoGiftFragment;
import com.renrevo.haipa.mine.bean.MoneyBean;
import com.renrevo.haipa.mine.interfaces.IUMoneyView;
import com.renrevo.haipa.mine.presenter.MoneyPresenter;
import com.renrevo.haipa.utils.GildeUtils;
import com.renrevo.haipa.utils.HttpUrlUtils;
import com.renrevo.haipa.utils.JudgeUtils;
import com.renrevo.haipa.view.MWrapViewPager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@Deprecated
public class OtherUserInfoActivity extends BaseActivity implements View.OnClickListener,IUMoneyView{
    private TabLayout mTabViews;
    private MWrapViewPager mNoViewPager;
    private List<Fragment> mFragments;
    private List<String> mTitles = Arrays.asList("收到礼物", "楼主动态");
    private MBaseToolTabAdapter mBaseToolTabAdapter;
    private ImageView mCirHead;
    private TextView mTvNick;
    private TextView mTvSign;
    /**
     * Starts as an empty string and is replaced on every resume by the intent extra, which is null
     * when the activity was started without it.
     */
    private String user_id="";
    private TextView mTvAge;
    private TextView mTvId;
    private TextView mTvBuyBean;
    private TextView mBtnBuyBean;
    private TextView mTvGlamourg;
    private TextView mTvGlamour;
    private TextView mTvFans;
    private LinearLayout mLinCharm;
    private LinearLayout mLinWealth;
    private MoneyPresenter mPresenter;
    private ImageView mIvBack;
    @Override
    public int getResId() {
        return R.layout.activity_other_userinfo;
    }

    @Override
    public void initView() {
        mTabViews = findViewById(R.id.mTabViews);
        mNoViewPager = findViewById(R.id.mNoViewPager);
        mCirHead = findViewById(R.id.mCirHead);
        mIvBack = findViewById(R.id.mIvBack);
        mTvNick = findViewById(R.id.mTvNick);
        mTvAge = findViewById(R.id.mTvAge);
        mTvId = findViewById(R.id.mTvId);
        mTvSign = findViewById(R.id.mTvSign);
        mTvBuyBean = findViewById(R.id.mTvBuyBean);
        mBtnBuyBean = findViewById(R.id.mBtnBuyBean);
        mTvGlamourg = findViewById(R.id.mTvGlamourg);
        mTvGlamour = findViewById(R.id.mTvGlamour);
        mTvFans = findViewById(R.id.mTvFans);
        mLinCharm = findViewById(R.id.mLinCharm);
        mLinWealth = findViewById(R.id.mLinWealth);
        mIvBack.setOnClickListener(this);
        mLinCharm.setOnClickListener(this);
        mLinWealth.setOnClickListener(this);
        mPresenter=new MoneyPresenter(this);
    }
    /**
     * The extra key must match the one read in onResume.
     */
    public static void start(Context context, String user_id) {
        Intent intent = new Intent(context, OtherUserInfoActivity.class);
        intent.putExtra("user_id", user_id);
        context.startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Because the extra is read on each resume from getIntent, a later setIntent would change
        // the user shown.
        user_id = getIntent().getStringExtra("user_id");
        mTvId.setText(user_id);
        // The id goes straight into the query; for example, "42" gives POST_getWealthInfo +
        // "?user_id=42". The response comes back through onMoneySuccess or onMoneyError.
        mPresenter.getHttp(this, HttpUrlUtils.POST_getWealthInfo + "?user_id=" + user_id);
    }

    @Override
    public void initData() {
        initTabs();
    }

    private void initTabs() {
        mFragments = new ArrayList<>();
        // Fragment order must match mTitles, gift page first and dynamic page second; both are
        // created with an empty argument.
        mFragments.add(UserHomeInfoGiftFragment.newInstance(""));
        mFragments.add(UserHomeInfoDynamicFragment.newInstance(""));
        for (int i = 0; i < mTitles.size(); i++) {
            mTabViews.addTab(mTabViews.newTab().setText(mTitles.get(i)));
        }
        mBaseToolTabAdapter = new MBaseToolTabAdapter(getSupportFragmentManager(), mFragments, mTitles);
        mNoViewPager.setAdapter(mBaseToolTabAdapter);
        mNoViewPager.setScrollble(true);
        // setupWithViewPager clears the tabs added in the loop above and recreates them from the
        // adapter's titles.
        mTabViews.setupWithViewPager(mNoViewPager);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mLinCharm:
                // The charm and wealth pages open fixed URLs that carry no user id.
                WebViewActivity.start(this, HttpUrlUtils.POST_charm);
                break;
            case R.id.mLinWealth:
                WebViewActivity.start(this, HttpUrlUtils.POST_wealth);
                break;
            case R.id.mIvBack:
                finish();
                break;
        }
    }

    @Override
    public void onMoneySuccess(String result) {
        JudgeUtils.LogE("onMoneySuccess>>" + result);
        // An empty string from resultCode is treated as success; any other value is shown as the
        // error text.
        if ("".equals(JudgeUtils.resultCode(result))) {
            Gson gson = new Gson();
            MoneyBean bean = gson.fromJson(result, MoneyBean.class);
            MoneyBean.DataBean dataBean = bean.getData();
            // When data is missing, nothing in the header changes.
            if (dataBean != null) {
                String nickname = dataBean.getNickname();
                int member_age = dataBean.getMember_age();
                String member_autograph = dataBean.getMember_autograph();
                String member_headimg = dataBean.getMember_headimg();
                mTvNick.setText(nickname);
                // The age is an int, and setText(int) would treat it as a string resource id, so
                // it is turned into text first.
                mTvAge.setText(member_age + "");
                mTvSign.setText(member_autograph);
                GildeUtils.pictureGif(this, member_headimg, mCirHead);
                // Each count is appended to an empty string so that setText receives text rather
                // than a number.
                mTvBuyBean.setText(dataBean.getMember_wealthg() + "");
                mBtnBuyBean.setText(dataBean.getWealth_value() + "");
                mTvGlamourg.setText(dataBean.getMember_glamourg() + "");
                mTvGlamour.setText(dataBean.getGlamour_value() + "");
                mTvFans.setText(dataBean.getMember_bermicelli() + "");
            }
        } else {
            ToastView(JudgeUtils.resultCode(result));
        }
    }

    @Override
    public void onMoneyError() {
        // Called when the request fails; the header keeps whatever it showed before.
        ToastView("无法连接服务！");
    }
}
