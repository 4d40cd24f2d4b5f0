/*
 * Shows the user's cash earnings balance above two swipeable tab pages, a withdrawal page and an
 * exchange page, and acts on RefreshProfitBean events delivered through EventBus. The balance text
 * in mTvProfitPrice is shared state: refresh writes it each time the screen starts, and EventData
 * parses it back as the upper limit for any amount. EventData validates the request and then calls
 * either drawcarsh, which opens the success screen, or icomeBean, which reloads the bean balance
 * and opens a web list. Events arrive only between onStart and onStop, while the activity is
 * registered.
 */
package com.renrevo.haipa.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrevo.haipa.R;
import com.renrevo.haipa.activitys.DrawCarshSuccessActivity;
import com.renrevo.haipa.adapters.MBaseToolTabAdapter;
import com.renrevo.haipa.apis.ApiPreSenter;
import com.renrevo.haipa.apis.UserCofig;
import com.renrevo.haipa.base.BaseActivity;
import com.renrevo.haipa.daos.LoginInfoDao;
import com.renrevo.haipa.fragments.ProfitToBeanFragment;
import com.renrevo.haipa.fragments.ProfitToCashFragment;
import com.renrevo.haipa.interfaces.DialogJsonCallBack;
import com.renrevo.haipa.interfaces.MBaseRecyclerItemListenter;
import com.renrevo.haipa.mine.bean.DefautBean;
import com.renrevo.haipa.mine.bean.LoginBean;
import com.renrevo.haipa.model.RefreshProfitBean;
import com.renrevo.haipa.utils.ExitAppUtil;
import com.renrevo.haipa.utils.HttpUrlUtils;
import com.renrevo.haipa.utils.LogUtil;
import com.renrevo.haipa.utils.RefreshBlanceUtil;
import com.renrevo.haipa.utils.StringUtil;
import com.renrevo.haipa.utils.ToastUtil;
import com.renrevo.haipa.view.MBaseRecyclerViewHolder;
import com.renrevo.haipa.view.NoScrollViewPager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MineProfitActivity extends BaseActivity implements View.OnClickListener {
    private ImageView mBtnDeatils;
    private TabLayout mTabViews;
    private NoScrollViewPager mNoViewPager;
    private List<Fragment> mFragments;
    /**
     * Tab order matters: initTabs makes index 0 the withdrawal fragment and every later index the
     * exchange fragment, and the same list supplies the adapter's page titles.
     */
    private List<String> mtitles = Arrays.asList("收益提现", "兑换嗨豆");
    private MBaseToolTabAdapter mBaseToolTabAdapter;
    private ProfitToCashFragment profitToCashFragment;
    private ProfitToBeanFragment profitToBeanFragment;
    private TextView mTvProfitPrice;
    private LoginBean.DataBean sinfo;
    private ImageView mIvBack;

    public static void runActivity(Context context) {
        Intent intent = new Intent(context, MineProfitActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int getResId() {
        return R.layout.activity_mineprofit;
    }

    @Override
    public void initView() {
        mTabViews = findViewById(R.id.mTabViews);
        mNoViewPager = findViewById(R.id.mNoViewPager);
        mBtnDeatils = findViewById(R.id.mBtnDeatils);
        mTvProfitPrice = findViewById(R.id.mTvProfitPrice);
        mIvBack = findViewById(R.id.mIvBack);
        mTvProfitPrice.setOnClickListener(this);
        mBtnDeatils.setOnClickListener(this);
        mNoViewPager.setScroll(true);
        mIvBack.setOnClickListener(this);
    }

    @Override
    public void initData() {
        initTabs();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // EventBus throws if a subscriber registers twice, so this call stays paired with the
        // unregister in onStop, giving one registration per visible period.
        EventBus.getDefault().register(this);
        // Refetching on every start keeps the shown balance current after returning from another
        // screen, which matters because EventData compares amounts against this text.
        refresh();
    }

    private void refresh() {
        // The balance arrives as a string through the item callback; the holder argument is not
        // used here.
        RefreshBlanceUtil.getYeBlance(new MBaseRecyclerItemListenter<String>() {
            @Override
            public void onItem(MBaseRecyclerViewHolder holder, String istr) {
                mTvProfitPrice.setText(istr + "");
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    private void initTabs() {
        mFragments = new ArrayList<>();
        for (int i = 0; i < mtitles.size(); i++) {
            mTabViews.addTab(mTabViews.newTab().setText(mtitles.get(i)));
            // i + 1 + "" adds before concatenating, so index 0 gets (0, "1") and index 1 gets (1,
            // "2").
            if (i == 0) {
                profitToCashFragment = ProfitToCashFragment.newInstance(i, i + 1 + "");
                mFragments.add(profitToCashFragment);
            } else {
                profitToBeanFragment = ProfitToBeanFragment.newInstance(i, i + 1 + "");
                mFragments.add(profitToBeanFragment);
            }

        }
        mBaseToolTabAdapter = new MBaseToolTabAdapter(getSupportFragmentManager(), mFragments, mtitles);
        mNoViewPager.setAdapter(mBaseToolTabAdapter);
        // A limit equal to the page count keeps both fragments alive while switching tabs, so
        // neither page is destroyed and recreated.
        mNoViewPager.setOffscreenPageLimit(mFragments.size());
        // setupWithViewPager removes the tabs added in the loop above and rebuilds them from the
        // adapter's titles.
        mTabViews.setupWithViewPager(mNoViewPager);
        /**
         * 利用反射机制修改，tablayout的指示器横竖
         */
        mTabViews.post(new Runnable() {
            @Override
            public void run() {
                setIndicator(mTabViews, 53, 53);
            }
        });
        mTabViews.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                LogUtil.e("onTabSelected", tab.getPosition() + "===" + UserCofig.isBlack);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

    }

    /*
通过反射给每个tab设置左右边距(dp)，从而缩短指示器
   */
    public void setIndicator(TabLayout tabs, int leftDip, int rightDip) {
        // Reads TabLayout's private slidingTabIndicator field, the layout that holds one view per
        // tab; getDeclaredField looks only at the exact runtime class, so if the field is not
        // declared there the method prints the trace and returns without changing anything.
        Class<?> tabLayout = tabs.getClass();
        Field tabStrip = null;
        try {
            tabStrip = tabLayout.getDeclaredField("slidingTabIndicator");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
            return;
        }
        tabStrip.setAccessible(true);
        LinearLayout llTab = null;
        try {
            llTab = (LinearLayout) tabStrip.get(tabs);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        // dp values become pixels using the system display density, and the cast truncates: at
        // density 2.0, 53 dp gives 106 px; at 2.75 it gives 145 px (145.75 truncated).
        int left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftDip, Resources.getSystem().getDisplayMetrics());
        int right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightDip, Resources.getSystem().getDisplayMetrics());
        for (int i = 0; i < llTab.getChildCount(); i++) {
            View child = llTab.getChildAt(i);
            child.setPadding(0, 0, 0, 0);
            // Zero width with weight 1 makes every tab share the strip equally, and clearing the
            // padding leaves the margins as the only inset; the indicator spans the tab view, so
            // the margins shorten it.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = left;
            params.rightMargin = right;
            child.setLayoutParams(params);
            child.invalidate();
        }
    }

    /**
     * Checks run in order: a non-positive amount is rejected for every type; type 0 (withdrawal)
     * then needs at least 10, no more than the shown balance and a non-empty bindid; any other
     * type only needs to be within the balance.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void EventData(RefreshProfitBean bean) {
        double price = bean.getPrice();
        int type = bean.getType();
        LogUtil.e("price", price + "");
        // The limit comes from the displayed text, so it reflects the last refresh rather than a
        // fresh server value.
        double mBean = StringUtil.strToDouble(mTvProfitPrice.getText().toString());
        if (price <= 0) {
            ToastUtil.showToast(this, "输入金额大于0");
            return;
        }
        if (type == 0) {
            // For example, 9.99 is rejected here while 10 passes on to the balance check.
            if (price < 10) {
                ToastUtil.showToast(this, "提现余额须大于10");
                return;
            }
            if (price > mBean) {
                ToastView("金额不足");
                return;
            }
            String bindid = bean.getBindid();
            if (StringUtil.isEmpty(bindid)) {
                ToastUtil.showToast(this, "请绑定微信");
                return;
            }
            // The amount is sent as the double's text, so 10 becomes "10.0".
            drawcarsh(price + "", bindid);
        } else {
            if (price > mBean) {
                ToastView("金额不足");
                return;
            }
            // The cast binds before concatenation, so 12.7 is sent as "12"; the balance check
            // above used the untruncated 12.7.
            icomeBean((int) price + "");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mBtnDeatils:
                // The detail page URL carries the logged-in user's id and the token string; for
                // example, user 5 gives POST_income + "?user_id=5&" followed by the token.
                sinfo = LoginInfoDao.Info().sinfo();
                int user_id = sinfo.getId();
                WebViewActivity.start(this, HttpUrlUtils.POST_income + "?user_id=" + user_id + "&" + UserCofig.getToken());
                break;
            case R.id.mIvBack:
                onBackPressed();
                break;
        }
    }

    private void drawcarsh(String price, String bindid) {
        ApiPreSenter.withdrawCash(price, bindid, new DialogJsonCallBack<DefautBean>(this) {
            @Override
            public void onResponse(DefautBean defautBean) {
                super.onResponse(defautBean);
                if (defautBean == null) {
                    return;
                }
                // Only code 200 counts as success; any other code shows the data field as the
                // message, or the server's msg when there is no data.
                if (defautBean.getCode() == 200) {
                    ExitAppUtil.getInstance().runActivity(MineProfitActivity.this, DrawCarshSuccessActivity.class);
                } else {
                    ToastView(defautBean.getData() != null ? defautBean.getData().toString() : defautBean.getMsg());
                }
            }
        });
    }

    private void icomeBean(String price) {
        ApiPreSenter.incomeExchange(price, new DialogJsonCallBack<DefautBean>(this) {
            @Override
            public void onResponse(DefautBean defautBean) {
                super.onResponse(defautBean);
                if (defautBean == null) {
                    return;
                }
                // Success here reloads the bean balance rather than the cash balance and passes it
                // to the exchange list page as the haidou parameter.
                if (defautBean.getCode() == 200) {
                    ToastView("兑换成功");
                    RefreshBlanceUtil.getBlance(new MBaseRecyclerItemListenter<Integer>() {
                        @Override
                        public void onItem(MBaseRecyclerViewHolder holder, Integer istr) {
                            Map<String, String> map = new HashMap<>();
                            map.put("haidou", istr + "");
                            // The page URL is the list path, then the output of getParams for the
                            // haidou map, then the token after an ampersand.
                            String params = HttpUrlUtils.POST_hibcList + HttpUrlUtils.getParams(map) + "&" + UserCofig.getToken();
                            WebViewActivity.start(MineProfitActivity.this, params);
                        }
                    });
                } else {
                    // Failure handling matches drawcarsh: the data field is shown when present,
                    // otherwise the server message.
                    ToastView(defautBean.getData() != null ? defautBean.getData().toString() : defautBean.getMsg());
                }
            }
        });
    }
}
