/*
 * Lets the user choose an age from SelectAgeView's list in a bottom dialog that takes 40% of the
 * window height and uses R.style.dialog as its animation style. initData preselects the passed age
 * by finding its position in the view's list. OK passes the entry at the current wheel position to
 * the registered listener, and both OK and Cancel close the dialog.
 */
package com.renrevo.haipa.fragments;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.renrevo.haipa.R;
import com.renrevo.haipa.interfaces.MBaseRecyclerItemListenter;
import com.renrevo.haipa.utils.LogUtil;
import com.renrevo.haipa.view.SelectAgeView;

import java.util.List;

public class SelectAgesFragment extends SingleBascDialogFragment implements View.OnClickListener {
    private TextView mCancel;
    private TextView mOk;
    private SelectAgeView ageview;
    private MBaseRecyclerItemListenter<String> mBaseRecyclerItemListenter;
    /**
     * The default "14" is overwritten in initData by the age argument and is not read anywhere
     * else.
     */
    public String agestr = "14";

    @Override
    protected int getLayoutId() {
        return R.layout.layout_dialog_ageview;
    }

    @Override
    public int AnimationType() {
        return R.style.dialog;
    }

    @Override
    public int GravityType() {
        return Gravity.BOTTOM;
    }

    @Override
    public double PercentHeighWindow() {
        return 0.4;
    }

    @Override
    public double PercentWidthWindow() {
        return 1;
    }

    public static SelectAgesFragment newInstance(String age) {
        Bundle args = new Bundle();
        args.putString("age", age);
        SelectAgesFragment fragment = new SelectAgesFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initView(View v, Bundle savedInstanceState) {
        mCancel = (TextView) v.findViewById(R.id.mCancel);
        mOk = (TextView) v.findViewById(R.id.mOk);
        ageview = (SelectAgeView) v.findViewById(R.id.ageview);
        mOk.setOnClickListener(this);
        mCancel.setOnClickListener(this);
    }

    @Override
    public void initData() {
        agestr = getArguments().getString("age");
        List<String> dataList = ageview.getDataList();
        // For example, with a list of "18", "19", "20", an age of "19" selects position 1, while
        // "30" or a missing argument selects position 0, the first entry.
        int i = findId(agestr, dataList);
        ageview.setCurrentPosition(i);
    }

    /**
     * Returns the first exact string match, logging its index, or 0 when there is no match, so the
     * wheel always gets a valid position.
     */
    private int findId(String id, List<String> datas) {
        for (int i = 0; i < datas.size(); i++) {
            if (datas.get(i).equals(id)) {
                LogUtil.e("age", i + "");
                return i;
            }
        }
        return 0;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.mCancel:
                dismiss();
                break;
            case R.id.mOk:
                // The value sent is the list entry at the wheel's position, not agestr. If no
                // listener is set, OK just closes the dialog.
                if (mBaseRecyclerItemListenter != null) {
                    List<String> dataList = ageview.getDataList();
                    int currentPosition = ageview.getCurrentPosition();
                    mBaseRecyclerItemListenter.onItem(null, dataList.get(currentPosition));
                }
                dismiss();
                break;
        }
    }

    public void AddMBaseRecyclerItemListenter(
            MBaseRecyclerItemListenter<String> mBaseRecyclerItemListenter) {
        this.mBaseRecyclerItemListenter = mBaseRecyclerItemListenter;
    }
}
