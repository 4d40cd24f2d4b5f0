/*
 * Shows each report option's content text in the item_reprot row layout, using the shared base
 * adapter for the empty placeholder and clicks.
 */
package com.renrevo.haipa.adapters;

import android.widget.TextView;

import com.renrevo.haipa.R;
import com.renrevo.haipa.model.ReportConfigListBean;
import com.renrevo.haipa.view.MBaseRecyclerViewHolder;

import java.util.List;

public class ReportListAdapter extends MBaseRecyclerAdapter<ReportConfigListBean.DataBean> {

    public ReportListAdapter(List<ReportConfigListBean.DataBean> datas) {
        super(R.layout.item_reprot, datas);
    }

    @Override
    public void ItemView(MBaseRecyclerViewHolder holder, ReportConfigListBean.DataBean item, int position) {
        TextView mtvContent = holder.getView(R.id.mTvcontent);
        mtvContent.setText(item.getContent());
    }

}
