/*
 * Shows dynamic posts as item_homecard cards. AdapterMeasureHelper sizes each view when it is
 * created and again on every bind. Each bind resets the card to 0.9 vertical scale and 0.25
 * opacity on a black background. A tap on the cover opens DynamicDeatilsPagerActivity with the
 * tapped id, the position at bind time, and the adapter's whole data list under "data". Recycled
 * views have their Glide request cleared.
 */
package com.renrevo.haipa.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renrevo.haipa.R;
import com.renrevo.haipa.dynamic.activity.DynamicDeatilsPagerActivity;
import com.renrevo.haipa.dynamic.bean.DynamicBean;
import com.renrevo.haipa.model.MapObject;
import com.renrevo.haipa.utils.AdapterMeasureHelper;
import com.renrevo.haipa.utils.GlideImageLoadUtils;
import com.renrevo.haipa.utils.glides.GlideApp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>描述：首页动态的card adapter</p>
 */

public class HomeDynamicChildCardAdapter extends BaseQuickAdapter<DynamicBean.DataBean, BaseViewHolder> {
    private AdapterMeasureHelper mCardAdapterHelper = new AdapterMeasureHelper();
    private List<String> mids = new ArrayList<>();//所有数据的id

    public HomeDynamicChildCardAdapter(List<DynamicBean.DataBean> datas) {
        super(R.layout.item_homecard, datas);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder baseViewHolder = super.onCreateViewHolder(parent, viewType);
        // Lets the helper adjust each new item view against its parent before any binding happens.
        mCardAdapterHelper.onCreateViewHolder(parent, baseViewHolder.itemView);
        return baseViewHolder;
    }

    @Override
    protected void convert(final BaseViewHolder holder, DynamicBean.DataBean bean) {
        // Runs on every bind, so the helper always gets the current position and item count.
        mCardAdapterHelper.onBindViewHolder(holder.itemView, holder.getAdapterPosition(), getItemCount());
        // Ids enter mids only as items are bound, so items never bound are absent; contains
        // prevents duplicates on rebind.
        if (!mids.contains("" + bean.getId())) {
            mids.add("" + bean.getId());
        }
        holder.itemView.setTag(bean);
        ImageView mUserHead = holder.getView(R.id.mUserHead);
        String cover_img = bean.getDynamic_sampling_uri();
        GlideImageLoadUtils.loadGifImage(mContext, cover_img, mUserHead);
        final String id = "" + bean.getId();
        // Captured at bind time. If items move without a rebind, a tap still sends this earlier
        // position.
        final int adapterPosition = holder.getAdapterPosition();
        mUserHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, Object> map = new HashMap<>();
                // Sends the adapter's live data list with full beans, rather than only ids as the
                // other dynamic adapters do.
                map.put("data", mData);
                MapObject mapObject = new MapObject();
                mapObject.setStringObjectMap(map);
                DynamicDeatilsPagerActivity.runActivity(mContext, id, adapterPosition, mapObject);
            }
        });

        View itemView = holder.itemView;
        // Reset on every bind, so a reused view starts again at 0.9 scale and 0.25 alpha whatever
        // state it had before.
        itemView.setScaleY(0.9f);
        itemView.setAlpha(0.25f);
        CardView cardbg = holder.getView(R.id.cardbg);
        cardbg.setCardBackgroundColor(mContext.getResources().getColor(R.color.black));
    }

    @Override
    public void onViewRecycled(@NonNull BaseViewHolder holder) {
        super.onViewRecycled(holder);
        ImageView mUserHead = holder.getView(R.id.mUserHead);
        if (mUserHead != null) {
            // Cancels the Glide load for the cover so it cannot fill the reused view.
            GlideApp.with(mContext).clear(mUserHead);
        }
    }

    /*
         * 获取屏幕宽度值和高度值
         */
    public DisplayMetrics getAndroiodScreenProperty() {
        // Builds a new DisplayMetrics from the default display on each call.
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        return dm;
    }
}
