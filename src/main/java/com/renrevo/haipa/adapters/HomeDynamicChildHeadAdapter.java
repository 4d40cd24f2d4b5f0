/*
 * Shows a row of round avatars where the item at adapter position 2 is emphasised. It gets 60 dp,
 * a border width of 5 and full opacity, while every other item gets 45 dp, no border and 0.3
 * opacity. Positions 1 to 3 also run AnimUtils.animatorToZoom, for 500 ms at the centre and 300 ms
 * on either side. Taps go to the single listener set by setItemClicklisetner. updateAlpha marks
 * one bean's alpha flag and redraws every row.
 */
package com.renrevo.haipa.adapters;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renrevo.haipa.R;
import com.renrevo.haipa.dynamic.bean.DynamicBean;
import com.renrevo.haipa.utils.AnimUtils;
import com.renrevo.haipa.utils.GlideImageLoadUtils;
import com.renrevo.haipa.utils.StringUtil;
import com.renrevo.haipa.utils.glides.GlideApp;
import com.renrevo.haipa.view.CircleImageView;

import java.util.List;

/**
 * <p>描述：卡片头部</p>
 */

public class HomeDynamicChildHeadAdapter extends BaseQuickAdapter<DynamicBean.DataBean, BaseViewHolder> {
    /**
     * Set only through setItemClicklisetner; the click handler calls it without a null check.
     */
    private OnItemLisenter mBaseRecyclerItemListenter;

    public HomeDynamicChildHeadAdapter(List<DynamicBean.DataBean> datas) {
        super(R.layout.item_homecardhead, datas);
    }


    public interface OnItemLisenter {
        void onItem(int position, DynamicBean.DataBean commentsBean);
    }


    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder baseViewHolder = super.onCreateViewHolder(parent, viewType);
        return baseViewHolder;
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    protected void convert(BaseViewHolder holder, final DynamicBean.DataBean dataBean) {
        final CircleImageView mCirHead = holder.getView(R.id.mCirHead);
        String headImag = dataBean.getHead_img();//头像
        GlideImageLoadUtils.loadImage2(mContext, headImag, mCirHead);
        // The emphasis depends on this absolute position, so a row changes look only when it is
        // rebound at a new position.
        final int adapterPosition = holder.getAdapterPosition();
        // 位置2的头像放大显示，其余缩小并半透明
        if (adapterPosition == 2) {
            ViewGroup.LayoutParams lp1 = mCirHead.getLayoutParams();
            // Sizes are given in dp and converted by StringUtil.dip2px; both dimensions match so
            // the avatar stays round.
            lp1.width = StringUtil.dip2px(mContext, 60);
            lp1.height = StringUtil.dip2px(mContext, 60);
            mCirHead.setLayoutParams(lp1);
            mCirHead.setBorderWidth(5);
            mCirHead.setAlpha(1.0f);
            // The centre avatar zooms over 500 ms, longer than the 300 ms used for its neighbours.
            AnimUtils.animatorToZoom(mCirHead, 500);
        } else {
            // Every size, border and alpha value is set again in this branch, so a view reused
            // from position 2 loses its emphasis.
            ViewGroup.LayoutParams lp1 = mCirHead.getLayoutParams();
            lp1.width = StringUtil.dip2px(mContext, 45);
            lp1.height = StringUtil.dip2px(mContext, 45);
            mCirHead.setLayoutParams(lp1);
            mCirHead.setBorderWidth(0);
            mCirHead.setAlpha(0.3f);
            // Only positions 1 and 3 animate here; 0 and positions from 4 on are set without
            // animation.
            if (adapterPosition == 1) {
                AnimUtils.animatorToZoom(mCirHead, 300);
            }
            if (adapterPosition == 3) {
                AnimUtils.animatorToZoom(mCirHead, 300);
            }
        }

        mCirHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The position is read again at tap time, so it reflects moves since the bind.
                // setItemClicklisetner must be called before any tap.
                mBaseRecyclerItemListenter.onItem(holder.getAdapterPosition(), dataBean);
            }
        });
    }

    public void setItemClicklisetner(OnItemLisenter mBaseRecyclerItemListenter) {
        this.mBaseRecyclerItemListenter = mBaseRecyclerItemListenter;
    }

    @Override
    public void onViewRecycled(@NonNull BaseViewHolder holder) {
        super.onViewRecycled(holder);
        ImageView mCirHead = holder.getView(R.id.mCirHead);
        if (mCirHead != null) {
            // Clears the avatar's Glide request before the view is reused.
            GlideApp.with(mContext).clear(mCirHead);
        }
    }

    /*
         * 获取屏幕宽度值和高度值
         */
    public DisplayMetrics getAndroiodScreenProperty() {
        // Returns freshly filled metrics for the default display on every call.
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        return dm;
    }

    /**
     * 更新对象
     */
    public void updateAlpha(int position) {
        // Exactly one bean, the one at position, gets true. If position is outside 0 to size-1,
        // every bean gets false.
        for (int i = 0; i < mData.size(); i++) {
            if (position == i) {
                mData.get(i).setAlpha(true);
            } else {
                mData.get(i).setAlpha(false);
            }
        }
        // Rebinds every row after the flags change.
        notifyDataSetChanged();
    }


}
