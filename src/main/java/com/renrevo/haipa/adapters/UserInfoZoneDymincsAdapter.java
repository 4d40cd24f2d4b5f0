/*
 * Binds each dynamic post into a list row that shows its description, its like and comment counts,
 * and a nine-grid of media built from its comma-separated resource URIs. When the post's user id
 * matches the id given at construction, a delete icon appears. That icon opens a confirmation
 * dialog; confirming calls the delete API, and a response code of 200 removes the post from the
 * adapter's data and redraws the list. Tapping the comment count passes the post and its bind-time
 * position to a listener set through addItemClickLisenter. Each grid gets the full data list so
 * that tapping an image can open the detail pager.
 */
package com.renrevo.haipa.adapters;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lzy.ninegrid.ImageInfo;
import com.lzy.ninegrid.NineGridView;
import com.renrevo.haipa.R;
import com.renrevo.haipa.apis.ApiPreSenter;
import com.renrevo.haipa.dynamic.bean.DynamicBean;
import com.renrevo.haipa.interfaces.DialogJsonCallBack;
import com.renrevo.haipa.mine.bean.DefautBean;
import com.renrevo.haipa.utils.NineGridImageloadLisener;
import com.renrevo.haipa.utils.ToastUtil;
import com.renrevo.haipa.view.PromptDialogView;

import java.util.ArrayList;
import java.util.List;

/**
 * describle  用户+详情页面 动态适配器
 */

public class UserInfoZoneDymincsAdapter extends BaseQuickAdapter<DynamicBean.DataBean, BaseViewHolder> {
    /**
     * Id of the viewing user, compared in string form with each post's user id to decide whether
     * the delete icon is shown.
     */
    private String currid;

    public UserInfoZoneDymincsAdapter(List<DynamicBean.DataBean> data, String currid) {
        super(R.layout.item_userinfozone_dymincs, data);
        this.currid = currid;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final DynamicBean.DataBean item) {
        TextView mTvText = helper.getView(R.id.mTvtitle);
        mTvText.setText(item.getDynamic_describe() + "");
        TextView mTvDz = helper.getView(R.id.mTvDz);
        TextView mTvPl = helper.getView(R.id.mTvPl);
        ImageView mIvDelete = helper.getView(R.id.mIvdelete);
        mTvDz.setText(item.getDynamic_gt_count() + "");
        mTvPl.setText(item.getDynamic_cq_count() + "");
        // Both sides are turned into strings, so the match works whatever type the getter returns.
        // The else branch hides the icon again, so a recycled row that showed it for the user's
        // own post doesn't keep it for someone else's.
        if ((item.getUser_id() + "").equals(currid + "")) {
            mIvDelete.setVisibility(View.VISIBLE);
            mIvDelete.setClickable(true);
            mIvDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showWindow(item.getId());
                }
            });
        } else {
            mIvDelete.setVisibility(View.GONE);
            mIvDelete.setClickable(false);
        }
        // Captured when the row is bound, so the listener gets this value until the row is bound
        // again, even if items shift.
        final int adapterPosition = helper.getAdapterPosition();
        mTvPl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is optional; with none set, the tap does nothing. The leading 0
                // marks the comment-count control as the source.
                if (onItemClickLisenter != null)
                    onItemClickLisenter.onItem(0, helper.itemView, item, adapterPosition);
            }
        });
        int mClickPostion = helper.getAdapterPosition();
        int mid = item.getId();
        NineGridView mNineGridView = (NineGridView) helper.getView(R.id.mNineGrid);
        // A fresh grid adapter is made on every bind, carrying the post id, the row position and
        // the whole data list that the detail pager needs.
        UserInfoZoneNineVideoViewClickAdapter nineViewclickAdapter = new UserInfoZoneNineVideoViewClickAdapter(mContext, getImages(item), mid, mClickPostion, mData);
        mNineGridView.setAdapter(nineViewclickAdapter);
    }

    /**
     * Makes one ImageInfo per comma-separated piece, each sized 100 by 100. For example,
     * "a.jpg,b.jpg" gives two entries, and a value with no comma gives one.
     */
    private List<ImageInfo> getImages(DynamicBean.DataBean detailsPanglers) {
        ImageInfo imageInfo;
        List<ImageInfo> imageInfos = new ArrayList<>();
        String urlpg = detailsPanglers.getDynamic_resource_uri();
        String[] url = urlpg.split(",");
        for (int i = 0; i < url.length; i++) {
            String currpg = url[i];
            imageInfo = NineGridImageloadLisener.getImages(currpg, currpg);
            imageInfo.setImageViewWidth(100);
            imageInfo.setImageViewHeight(100);
            imageInfos.add(imageInfo);
        }
        return imageInfos;
    }

    private int getDymincType(String dy_types) {
        if (dy_types.equals("图片"))//图片 0  视频1
            return 0;
        else
            return 1;
    }


    //点击删除
    private void showWindow(int id) {
        PromptDialogView mPromptDialogView = new PromptDialogView(mContext, R.style.dialog, "是否删除该动态", new PromptDialogView.OnCloseListener() {
            @Override
            public void onClick(Dialog dialog, boolean confirm) {
                if (confirm) {
                    // Deletion runs only on confirm; cancelling just closes the dialog.
                    netDeleteid(id);
                }
            }
        });
        mPromptDialogView.show();
    }

    /**
     * The server's message is toasted whatever the code. Only code 200 removes the post locally,
     * so a failed delete leaves the list as it was.
     */
    private void netDeleteid(final int id) {
        String mDid = id + "";
        ApiPreSenter.deleteDynamic(mDid, new DialogJsonCallBack<DefautBean>(mContext) {
            @Override
            public void onResponse(DefautBean response) {
                super.onResponse(response);
                ToastUtil.showToast(mContext, response.getMsg());
                if (response.getCode() == 200) {
                    deleteid(id);
                }
            }
        });
    }


    /**
     * Removes posts with this id from the adapter's shared data list, then refreshes the whole
     * list instead of a single position.
     */
    private void deleteid(int id) {
        for (int i = 0; i < mData.size(); i++) {
            if (mData.get(i).getId() == id)
                mData.remove(i);
        }
        notifyDataSetChanged();
    }

    private OnItemClickLisenter onItemClickLisenter;

    public void addItemClickLisenter(OnItemClickLisenter onItemClickLisenter) {
        this.onItemClickLisenter = onItemClickLisenter;
    }

    /**
     * Callback for taps on controls inside a row; viewTpe tells which control was tapped, and 0 is
     * the comment count.
     */
    public interface OnItemClickLisenter {
        void onItem(int viewTpe, View view, DynamicBean.DataBean detailsPanglers, int Position);
    }


}
