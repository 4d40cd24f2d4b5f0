/*
 * Drives the withdraw confirmation screen from two server lists. initData fetches the cash tiers
 * once and keeps the tier whose id matches the intent extra in cashConfig. onStart refetches the
 * accounts on every return and rebuilds the radio buttons, tagging each button with its index in
 * accounts so selectedAccount can map the checked button back to a bean. The two fetches are
 * asynchronous and independent, so either may arrive first. Submit needs both cashConfig and a
 * checked account; on code 200 the screen sets its result, opens the success screen and finishes.
 */
package com.renrevo.haipa.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.renrevo.haipa.R;
import com.renrevo.haipa.activitys.DrawCarshSuccessActivity;
import com.renrevo.haipa.apis.ApiPreSenter;
import com.renrevo.haipa.base.BaseActivity;
import com.renrevo.haipa.base.BaseHeadView;
import com.renrevo.haipa.interfaces.DialogJsonCallBack;
import com.renrevo.haipa.interfaces.JsonCallBack;
import com.renrevo.haipa.mine.bean.BindingBean;
import com.renrevo.haipa.mine.bean.DefautBean;
import com.renrevo.haipa.mine.bean.WithDrawBean;
import com.renrevo.haipa.utils.ExitAppUtil;

import java.util.List;

/**
 * Withdraw step 2 (from WithDrawActivity): the chosen cash tier (withdrawConfigId) is looked up in
 * listCashAllocation, the user picks one of the payout accounts from listWealthBinding, and the
 * tier's money_sum is withdrawn to that account. The chosen account is also set as the result
 * (wealth_binding_id, account_nickname).
 */
public class SelectAccountActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Intent extra key, filled by start() and read in initData.
     */
    public static final String EXTRA_CONFIG_ID = "withdrawConfigId";
    /**
     * Result keys, filled only after a withdraw answered with code 200.
     */
    public static final String RESULT_BINDING_ID = "wealth_binding_id";
    public static final String RESULT_NICKNAME = "account_nickname";

    private BaseHeadView mLinHead;
    private TextView mTvSelectMoney;
    private RadioGroup mRgAccount;
    private TextView mTvAccountEmpty;
    private TextView mTvSelectSub;

    /**
     * Tier id as text, compared against each tier's id turned into a string.
     */
    private String withdrawConfigId;
    /**
     * Stays null until listCashAllocation answers with a matching tier; submit is refused while it
     * is null.
     */
    private WithDrawBean.DataBean cashConfig;
    /**
     * Last account list shown; its indexes match the RadioButton tags.
     */
    private List<BindingBean.DataBean> accounts;

    /**
     * Uses startActivity, not a request for a result. The extras set on success reach a caller
     * only if it launched this screen for a result itself.
     */
    public static void start(Context context, String withdrawConfigId) {
        Intent it = new Intent(context, SelectAccountActivity.class);
        it.putExtra(EXTRA_CONFIG_ID, withdrawConfigId);
        context.startActivity(it);
    }

    @Override
    public int getResId() {
        return R.layout.activity_select_account;
    }

    @Override
    public void initView() {
        mLinHead = (BaseHeadView) findViewById(R.id.mLinHead);
        mTvSelectMoney = (TextView) findViewById(R.id.mTvSelectMoney);
        mRgAccount = (RadioGroup) findViewById(R.id.mRgAccount);
        mTvAccountEmpty = (TextView) findViewById(R.id.mTvAccountEmpty);
        mTvSelectSub = (TextView) findViewById(R.id.mTvSelectSub);
        mLinHead.setTitle("选择提现账号");
        mTvSelectSub.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // May be null when the screen is started without the extra; then no tier id matches and
        // the not-found text shows.
        withdrawConfigId = getIntent().getStringExtra(EXTRA_CONFIG_ID);
        getCashConfig();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // reloaded on every return, e.g. after binding an account elsewhere
        getAccounts();
    }

    private void getCashConfig() {
        ApiPreSenter.listCashAllocation(new JsonCallBack<WithDrawBean>() {
            @Override
            public void onResponse(WithDrawBean response) {
                super.onResponse(response);
                // With no data the amount text keeps its layout value and cashConfig stays null.
                if (response == null || response.getData() == null) {
                    return;
                }
                for (WithDrawBean.DataBean item : response.getData()) {
                    // Ids are compared as strings, e.g. tier id 3 becomes "3" and matches the
                    // extra "3".
                    if (TextUtils.equals(item.getId() + "", withdrawConfigId)) {
                        cashConfig = item;
                        mTvSelectMoney.setText("提现金额: " + item.getMoney_sum() + "元  (消耗" + item.getPay_hd_number() + "嗨豆)");
                        return;
                    }
                }
                // Reached only when no tier id matches, so cashConfig stays null.
                mTvSelectMoney.setText("没有找到该提现档位");
            }
        });
    }

    private void getAccounts() {
        ApiPreSenter.listWealthBinding(new JsonCallBack<BindingBean>() {
            @Override
            public void onResponse(BindingBean response) {
                super.onResponse(response);
                // A null reply leaves the current buttons as they are. A reply with null data
                // clears them and shows the empty text.
                if (response == null) {
                    return;
                }
                showAccounts(response.getData());
            }
        });
    }

    private void showAccounts(List<BindingBean.DataBean> list) {
        // Reads the checked index before the buttons are removed. With nothing checked the id is
        // -1, findViewById gives null, indexOfChild gives -1 and max turns it into 0. Later, min
        // clamps the index to the new list, e.g. index 2 with a list of 2 accounts selects index
        // 1.
        int checkedIndex = Math.max(0, mRgAccount.indexOfChild(mRgAccount.findViewById(mRgAccount.getCheckedRadioButtonId())));
        accounts = list;
        // New buttons get freshly generated ids, so the old checked id no longer exists and only
        // the index carries over.
        mRgAccount.removeAllViews();
        boolean empty = list == null || list.isEmpty();
        mTvAccountEmpty.setVisibility(empty ? View.VISIBLE : View.GONE);
        mRgAccount.setVisibility(empty ? View.GONE : View.VISIBLE);
        if (empty) {
            return;
        }
        // 52dp converted to pixels, e.g. 156 px at a density of 3.0.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 52, getResources().getDisplayMetrics());
        for (int i = 0; i < list.size(); i++) {
            BindingBean.DataBean item = list.get(i);
            RadioButton button = new RadioButton(this);
            // RadioGroup needs a unique id to track and check the button.
            button.setId(View.generateViewId());
            // Position in list, read back by selectedAccount.
            button.setTag(i);
            // Adds the platform and two spaces when the platform is present, e.g. platform P and
            // nickname N show as "P  N".
            String platform = TextUtils.isEmpty(item.getPlatform()) ? "" : item.getPlatform() + "  ";
            button.setText(platform + item.getAccount_nickname());
            button.setTextColor(ContextCompat.getColor(this, R.color.color_33));
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            mRgAccount.addView(button, new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, height));
        }
        // the first account (or the one chosen before the reload) starts selected
        mRgAccount.check(mRgAccount.getChildAt(Math.min(checkedIndex, list.size() - 1)).getId());
    }

    /**
     * Returns the checked button's account, or null when nothing is checked, no list is loaded, or
     * the tag points past the list.
     */
    private BindingBean.DataBean selectedAccount() {
        View checked = mRgAccount.findViewById(mRgAccount.getCheckedRadioButtonId());
        if (checked == null || accounts == null) {
            return null;
        }
        int index = (Integer) checked.getTag();
        return index < accounts.size() ? accounts.get(index) : null;
    }

    /**
     * Reads cashConfig's money_sum, so cashConfig must be non-null; onClick checks this first.
     */
    private void withdraw(final BindingBean.DataBean account) {
        ApiPreSenter.withdrawCash(cashConfig.getMoney_sum(), account.getId() + "", new DialogJsonCallBack<DefautBean>(this) {
            @Override
            public void onResponse(DefautBean response) {
                super.onResponse(response);
                if (response == null) {
                    return;
                }
                // Only code 200 counts as success. setResult comes before finish so the result is
                // delivered.
                if (response.getCode() == 200) {
                    Intent data = new Intent();
                    data.putExtra(RESULT_BINDING_ID, account.getId() + "");
                    data.putExtra(RESULT_NICKNAME, account.getAccount_nickname());
                    setResult(RESULT_OK, data);
                    ExitAppUtil.getInstance().runActivity(SelectAccountActivity.this, DrawCarshSuccessActivity.class);
                    finish();
                } else {
                    // Other codes show data's text when present, otherwise msg.
                    ToastView(response.getData() != null ? response.getData().toString() : response.getMsg());
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.mTvSelectSub) {
            // The tier is still loading or was not found.
            if (cashConfig == null) {
                ToastView("没有获取到提现档位");
                return;
            }
            BindingBean.DataBean account = selectedAccount();
            // Also reached when no account is bound, since an empty list leaves nothing checked.
            if (account == null) {
                ToastView("请绑定微信账号");
                return;
            }
            withdraw(account);
        }
    }
}
