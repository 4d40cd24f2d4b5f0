/*
 * Shows withdrawal options in a two-column grid and lets the user choose one only if the balance
 * on screen covers it. The balance arrives as the "earning" extra and initData writes it into
 * mTvNum. When an option is tapped, that text is parsed back and compared with the option's
 * getPay_hd_number. Options come from listCashAllocation and replace the adapter's list.
 */
package com.renrevo.haipa.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrevo.haipa.R;
import com.renrevo.haipa.adapters.MineWithDrawAdapter;
import com.renrevo.haipa.apis.ApiPreSenter;
import com.renrevo.haipa.base.BaseActivity;
import com.renrevo.haipa.interfaces.DialogJsonCallBack;
import com.renrevo.haipa.interfaces.MBaseRecyclerItemListenter;
import com.renrevo.haipa.mine.bean.WithDrawBean;
import com.renrevo.haipa.utils.GridSpacingItemDecoration;
import com.renrevo.haipa.utils.StringUtil;
import com.renrevo.haipa.utils.ToastUtil;
import com.renrevo.haipa.view.MBaseRecyclerViewHolder;

public class WithDrawActivity extends BaseActivity implements View.OnClickListener {
    private RecyclerView mRecyclerViewDraw;
    private MineWithDrawAdapter mineWithDrawAdapter;
    private ImageView mIvBack;
    private TextView mTvNum;

    /**
     * earning is shown as-is and later parsed with StringUtil.strToInt, so it should be an integer
     * string.
     */
    public static void start(Context mContext, String earning) {
        Intent it = new Intent(mContext, WithDrawActivity.class);
        it.putExtra("earning", earning);
        mContext.startActivity(it);
    }

    @Override
    public int getResId() {
        return R.layout.activity_withdraw;
    }

    @Override
    public void initView() {
        // The adapter starts with no data; getDatas fills it when the server answers.
        mineWithDrawAdapter = new MineWithDrawAdapter(null);
        mRecyclerViewDraw = (RecyclerView) findViewById(R.id.mRecyclerViewDraw);
        mRecyclerViewDraw.setLayoutManager(new GridLayoutManager(this, 2));
        // The first argument, 2, matches the GridLayoutManager span count above.
        mRecyclerViewDraw.addItemDecoration(new GridSpacingItemDecoration(2, 28, false));
        mRecyclerViewDraw.setAdapter(mineWithDrawAdapter);
        mIvBack = (ImageView) findViewById(R.id.mIvBack);
        mTvNum = (TextView) findViewById(R.id.mTvNum);

        mIvBack.setOnClickListener(this);

        mineWithDrawAdapter.addMBaseRecyclerItemLisenter(new MBaseRecyclerItemListenter<WithDrawBean.DataBean>() {
            @Override
            public void onItem(MBaseRecyclerViewHolder holder, WithDrawBean.DataBean dataBean) {
                int id = dataBean.getId();
                int num = StringUtil.strToInt(mTvNum.getText().toString().trim());
                // For example, with 500 shown and an option costing 500 the check passes and
                // SelectAccountActivity opens with the option id; at 499 only a toast is shown.
                if (num >= dataBean.getPay_hd_number()) {
                    SelectAccountActivity.start(WithDrawActivity.this, id + "");

                } else {
                    ToastUtil.showToast(WithDrawActivity.this,"嗨豆不足");
                }
            }
        });


    }

    @Override
    public void initData() {
        String num = getIntent().getStringExtra("earning");
        mTvNum.setText(num);
        getDatas();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.mIvBack) {
            finish();
        }
    }


    private void getDatas() {
        ApiPreSenter.listCashAllocation(new DialogJsonCallBack<WithDrawBean>(this) {
            @Override
            public void onResponse(WithDrawBean withDrawBean) {
                super.onResponse(withDrawBean);
                // A null response or null data returns early and leaves the current list
                // unchanged.
                if (withDrawBean == null) {
                    return;
                }
                if (withDrawBean.getData() == null) {
                    return;
                }
                mineWithDrawAdapter.setNewDatas(withDrawBean.getData());
            }
        });

    }
}
