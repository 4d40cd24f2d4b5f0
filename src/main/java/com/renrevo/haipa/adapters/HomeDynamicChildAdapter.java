/*
 * Lays out dynamic posts in item_homef cells on the MBaseRecyclerAdapter base, which calls
 * ItemView for each row. The cell frame takes the width and height stored on each bean.
 * setParamsDatas and addParamsDatas compute that size: half the screen width, and the image height
 * held between 500 px and half the screen height. They then hand the list to setNewDatas or
 * addDatasSize. Tapping a cover sends the tapped id and the mids id list to
 * DynamicDeatils3Activity.
 */
package com.renrevo.haipa.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrevo.haipa.R;
import com.renrevo.haipa.dynamic.activity.DynamicDeatils3Activity;
import com.renrevo.haipa.dynamic.bean.DynamicBean;
import com.renrevo.haipa.model.MapObject;
import com.renrevo.haipa.utils.GlideImageLoadUtils;
import com.renrevo.haipa.utils.glides.GlideApp;
import com.renrevo.haipa.view.MBaseRecyclerViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeDynamicChildAdapter extends MBaseRecyclerAdapter<DynamicBean.DataBean> {
    /**
     * Holds unique ids as strings in the order they were first added. setParamsDatas resets it and
     * addParamsDatas extends it.
     */
    private List<String> mids = new ArrayList<>();//所有数据的id

    public HomeDynamicChildAdapter(List<DynamicBean.DataBean> datas) {
        super(R.layout.item_homef, datas);
    }

    @Override
    public void ItemView(MBaseRecyclerViewHolder holder, final DynamicBean.DataBean bean, int position) {
        FrameLayout mframe = holder.getView(R.id.mframe);
        ImageView mUserHead = holder.getView(R.id.mUserHead);
        TextView mTvContent = holder.getView(R.id.mTvContent);
        TextView mTvNumber = holder.getView(R.id.mTvNumber);
        String cover_img = bean.getDynamic_sampling_uri();

        GlideImageLoadUtils.loadGifImage(mContext, cover_img, mUserHead);

        ViewGroup.LayoutParams lp1 = mframe.getLayoutParams();
        // These values exist only on beans that went through setParamsDatas or addParamsDatas.
        lp1.width = bean.getWidth();
        lp1.height = bean.getHeight();
        mframe.setLayoutParams(lp1);
        // Final so the click listener below can capture it. The string form matches the entries in
        // mids.
        final String id = "" + bean.getId();
        String userid = "" + bean.getUser_id();
        String content = bean.getDynamic_describe();
        int praise_num = bean.getPage_view();
        mTvContent.setText(content);
        mTvNumber.setText("" + praise_num);
        mUserHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, Object> map = new HashMap<>();
                // Built on each tap, so it carries the ids collected up to that moment, including
                // later appended pages.
                map.put("ids", mids);
                MapObject mapObject = new MapObject();
                mapObject.setStringObjectMap(map);
                DynamicDeatils3Activity.start(mContext, id, mapObject);

            }
        });
    }


    /**
     * 清除旧数据
     */
    public void clear() {
        // Clears the base adapter's mDatas list directly; mids keeps its ids until setParamsDatas
        // runs again.
        mDatas.clear();
        notifyDataSetChanged();
    }

    public void setParamsDatas(List<DynamicBean.DataBean> datas) {
        mids.clear();
        // For example, 1080 / 2 = 540 px wide for every item in the batch.
        int width = getAndroiodScreenProperty().widthPixels / 2;
        int maxheight = getAndroiodScreenProperty().heightPixels / 2;

        if (datas != null) {
            for (int i = 0; i < datas.size(); i++) {
                DynamicBean.DataBean dataBean = datas.get(i);
                // Image info must be non-null for every bean, because its height is read without a
                // check.
                DynamicBean.DataBean.ImageInfo imageInfo = dataBean.getImageinfo();
                int imagewidth = imageInfo.getWidth();
                int imageheight = imageInfo.getHeight();
                // The floor is applied first and the ceiling second. With maxheight 960, a height
                // of 200 becomes 500 and 1200 becomes 960. With maxheight 450, every height ends
                // at 450.
                if (imageheight < 500) {
                    imageheight = 500;
                }
                if (imageheight >= maxheight) {
                    imageheight = maxheight;
                }
                // Skips ids already present so repeated posts across pages are listed only once.
                if (!mids.contains("" + dataBean.getId())) {
                    mids.add("" + dataBean.getId());
                }
                // Stores the computed size on the beans themselves for ItemView to apply later.
                datas.get(i).setWidth(width);
                datas.get(i).setHeight(imageheight);
            }
            // On null input nothing is replaced, yet mids has already been cleared above.
            setNewDatas(datas);

        }
    }

    /**
     * Computes the same sizes and ids as setParamsDatas, but leaves the existing mids in place and
     * appends through addDatasSize.
     */
    public void addParamsDatas(List<DynamicBean.DataBean> datas) {
        int width = getAndroiodScreenProperty().widthPixels / 2;
        int maxheight = getAndroiodScreenProperty().heightPixels / 2;

        if (datas != null) {
            for (int i = 0; i < datas.size(); i++) {
                DynamicBean.DataBean dataBean = datas.get(i);
                DynamicBean.DataBean.ImageInfo imageInfo = dataBean.getImageinfo();
                int imagewidth = imageInfo.getWidth();
                int imageheight = imageInfo.getHeight();
                if (imageheight < 500) {
                    imageheight = 500;
                }
                if (imageheight >= maxheight) {
                    imageheight = maxheight;
                }
                if (!mids.contains("" + dataBean.getId())) {
                    mids.add("" + dataBean.getId());
                }

                datas.get(i).setWidth(width);
                datas.get(i).setHeight(imageheight);
            }
            addDatasSize(datas);
        }
    }

    /*
     * 获取屏幕宽度值和高度值
     */
    public DisplayMetrics getAndroiodScreenProperty() {
        // Queries the default display's metrics into a new object on every call.
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        return dm;
    }

    @Override
    public void onViewRecycled(@NonNull MBaseRecyclerViewHolder holder) {
        super.onViewRecycled(holder);
        ImageView mUserHead = holder.getView(R.id.mUserHead);
        if (mUserHead != null) {
            // Clearing the Glide target drops any pending cover load for this reused view.
            GlideApp.with(mContext).clear(mUserHead);
        }
    }


}
