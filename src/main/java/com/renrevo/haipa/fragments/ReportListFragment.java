/*
 * Lets the user report someone by picking a reason in a bottom dialog that takes 70% of the window
 * height. initData reads the target id and report type from the arguments and fetches the list of
 * reasons into the adapter. A tapped reason is sent with the target and type through report, which
 * then shows a confirmation and closes. Cancel just closes.
 */
package com.renrevo.haipa.fragments;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.renrevo.haipa.R;
import com.renrevo.haipa.adapters.ReportListAdapter;
import com.renrevo.haipa.apis.ApiPreSenter;
import com.renrevo.haipa.daos.LoginInfoDao;
import com.renrevo.haipa.interfaces.DialogJsonCallBack;
import com.renrevo.haipa.interfaces.JsonCallBack;
import com.renrevo.haipa.interfaces.MBaseRecyclerItemListenter;
import com.renrevo.haipa.mine.bean.DefautBean;
import com.renrevo.haipa.model.ReportConfigListBean;
import com.renrevo.haipa.utils.ToastUtil;
import com.renrevo.haipa.view.MBaseRecyclerViewHolder;

public class ReportListFragment extends SingleBascDialogFragment {

    /**
     * Id of the user being reported, sent as the target of the report.
     */
    private String senderid = "";
    /**
     * Report type passed in by the opening screen and sent unchanged.
     */
    private String type = "";
    private TextView mTvcancel;
    private RecyclerView mRecyclerView;
    private ReportListAdapter reportListAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_reportlistdialog;
    }

    @Override
    public int AnimationType() {
        return 0;
    }

    @Override
    public int GravityType() {
        return Gravity.BOTTOM;
    }

    @Override
    public double PercentHeighWindow() {
        return 0.7;
    }

    @Override
    public double PercentWidthWindow() {
        return 1;
    }

    public static ReportListFragment newInstance(String senderid, String type) {
        Bundle args = new Bundle();
        args.putString("senderid", senderid);
        args.putString("type", type);
        ReportListFragment fragment = new ReportListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        mTvcancel = (TextView) view.findViewById(R.id.mTvcancel);
        // Starts empty; getData fills it once the reasons arrive.
        reportListAdapter = new ReportListAdapter(null);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.mRecyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setAdapter(reportListAdapter);
        // A single tap on a reason submits the report right away, with no confirmation step.
        reportListAdapter.addMBaseRecyclerItemLisenter(new MBaseRecyclerItemListenter<ReportConfigListBean.DataBean>() {
            @Override
            public void onItem(MBaseRecyclerViewHolder holder, ReportConfigListBean.DataBean data) {
                report(data);
            }
        });
        mTvcancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    private void report(ReportConfigListBean.DataBean data) {
        // The current user's id is the reporter; the category is the type the screen opened it with.
        ApiPreSenter.addRebateInfo(LoginInfoDao.Info().sinfo().getId() + "", senderid, type, data.getId() + "", "", new DialogJsonCallBack<DefautBean>(getActivity()) {
            @Override
            public void onResponse(DefautBean data) {
                // The toast and dismiss run on any response, without looking at the returned body.
                super.onResponse(data);

                ToastUtil.showToast(getActivity(), "举报成功");
                dismiss();

            }
        });
    }

    @Override
    public void initData() {
        senderid = getArguments().getString("senderid");
        type = getArguments().getString("type");
        // The reasons are fetched each time initData runs, so the list reflects the server's
        // current configuration.
        getData();
    }

    private void getData() {
        ApiPreSenter.getReportConfigList(new JsonCallBack<ReportConfigListBean>() {
            @Override
            public void onResponse(ReportConfigListBean data) {
                super.onResponse(data);
                // A null response or null list leaves the list empty, so only Cancel can close the
                // dialog.
                if (data == null) {
                    return;
                }
                if (data.getData() != null) {
                    reportListAdapter.setNewDatas(data.getData());
                }
            }
        });
    }
}
