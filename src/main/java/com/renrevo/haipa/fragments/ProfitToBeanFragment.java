/*
 * A page for turning an entered amount into beans. As the user types, it shows ten times the
 * whole-number value as a preview and enables submit only while the field has text. Submit parses
 * the text as a double and posts a RefreshProfitBean on the default EventBus, leaving the actual
 * change to whichever subscriber receives it. The type and id given to newInstance are only stored
 * in the arguments.
 */
package com.renrevo.haipa.fragments;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.renrevo.haipa.R;
import com.renrevo.haipa.base.BaseFragment;
import com.renrevo.haipa.model.RefreshProfitBean;
import com.renrevo.haipa.utils.StringUtil;

import org.greenrobot.eventbus.EventBus;

public class ProfitToBeanFragment extends BaseFragment implements View.OnClickListener {
    private Button mBtnSub;
    private EditText mEhaidou;
    private TextView mTvbeans;

    public static ProfitToBeanFragment newInstance(int buttontype, String finish) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", buttontype);
        bundle.putString("adid", finish);
        ProfitToBeanFragment profitToBeanFragment = new ProfitToBeanFragment();
        profitToBeanFragment.setArguments(bundle);
        return profitToBeanFragment;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        mEhaidou = view.findViewById(R.id.mEhaidou);
        mTvbeans = view.findViewById(R.id.mTvbeans);
        mBtnSub = view.findViewById(R.id.mBtnSub);
        // Submit starts disabled and only becomes enabled once the field has text.
        mBtnSub.setEnabled(false);
        mEhaidou.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each change recomputes the preview from the whole text, so typing "12" shows
                // "120"; clearing the field empties the preview and disables submit again.
                if (!StringUtil.isEmpty(s + "")) {
                    int hdous = StringUtil.strToInt(s + "");
                    mTvbeans.setText((hdous * 10) + "");
                    mBtnSub.setEnabled(true);
                } else {
                    mTvbeans.setText("");
                    mBtnSub.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mBtnSub.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_profittobean;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mBtnSub:
                String nouse = mEhaidou.getText().toString();
                // The empty check still guards the click, even though the button is disabled while
                // the field is empty.
                if (StringUtil.isEmpty(nouse)) {
                    ToastView("输入金额为空");
                } else {
                    // The posted amount is parsed as a double, while the preview uses an integer
                    // parse, so "12" posts 12.0 with the first value fixed at 1.
                    double money = StringUtil.strToDouble(nouse);
                    EventBus.getDefault().post(new RefreshProfitBean(1, money));
                }
                break;
        }
    }
}
