/*
 * Shows dynamic posts in item_homef cells whose frame size is fixed before binding. setParamsDatas
 * replaces the list and addParamsDatas appends to it. Both first give every bean half the screen
 * width and a height from its image, clamped between 500 px and half the screen height. Both also
 * record each post id once in mids. A tap on a cover passes that list under "ids" to
 * DynamicDeatils3Activity, along with the tapped id. Recycled views have their Glide request
 * cleared.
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

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renrevo.haipa.R;
import com.renrevo.haipa.dynamic.activity.DynamicDeatils3Activity;
import com.renrevo.haipa.dynamic.bean.DynamicBean;
import com.renrevo.haipa.model.MapObject;
import com.renrevo.haipa.utils.GlideImageLoadUtils;
import com.renrevo.haipa.utils.glides.GlideApp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeDynamicChild2Adapter extends BaseQuickAdapter<DynamicBean.DataBean, BaseViewHolder> {
    /**
     * Holds ids as strings in first-seen order, without duplicates. setParamsDatas empties it and
     * addParamsDatas only adds to it.
     */
    private List<String> mids = new ArrayList<>();//所有数据的id

    public HomeDynamicChild2Adapter(List<DynamicBean.DataBean> datas) {
        super(R.layout.item_homef, datas);
    }

    @Override
    protected void convert(BaseViewHolder holder, DynamicBean.DataBean dataBean) {
        FrameLayout mframe = holder.getView(R.id.mframe);
        ImageView mUserHead = holder.getView(R.id.mUserHead);
        TextView mTvContent = holder.getView(R.id.mTvContent);
        TextView mTvNumber = holder.getView(R.id.mTvNumber);
        String cover_img = dataBean.getDynamic_sampling_uri();
        GlideImageLoadUtils.loadGifImage(mContext, cover_img, mUserHead);

        // Applies the width and height stored on the bean by setParamsDatas or addParamsDatas; a
        // bean added by any other path keeps whatever size it already holds.
        ViewGroup.LayoutParams lp1 = mframe.getLayoutParams();
        lp1.width = dataBean.getWidth();
        lp1.height = dataBean.getHeight();
        mframe.setLayoutParams(lp1);
        // The "" + prefix produces the same string form of the id that mids stores.
        final String id = "" + dataBean.getId();
        String userid = "" + dataBean.getUser_id();
        String content = dataBean.getDynamic_describe();
        int praise_num = dataBean.getPage_view();
        mTvContent.setText(content);
        mTvNumber.setText("" + praise_num);
        mUserHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, Object> map = new HashMap<>();
                // The map is built at click time, so the list it carries includes every id added
                // by addParamsDatas up to the moment of the tap.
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
        // Empties the base adapter's backing list and redraws; mids is left unchanged until the
        // next setParamsDatas.
        mData.clear();
        notifyDataSetChanged();
    }

    public void setParamsDatas(List<DynamicBean.DataBean> datas) {
        mids.clear();
        // Half the screen width in pixels, for example 540 on a 1080-pixel-wide screen. Every bean
        // in the batch gets this same width. Each call to getAndroiodScreenProperty builds fresh
        // metrics.
        int width = getAndroiodScreenProperty().widthPixels / 2;
        int maxheight = getAndroiodScreenProperty().heightPixels / 2;

        if (datas != null) {
            for (int i = 0; i < datas.size(); i++) {
                DynamicBean.DataBean dataBean = datas.get(i);
                // Each bean needs non-null image info, because its dimensions are read here
                // without a check.
                DynamicBean.DataBean.ImageInfo imageInfo = dataBean.getImageinfo();
                int imagewidth = imageInfo.getWidth();
                int imageheight = imageInfo.getHeight();
                if (imageheight < 500) {
                    imageheight = 500;
                }
                // This cap is checked after the 500 px minimum, so the cap wins. On a
                // 1920-pixel-high screen maxheight is 960: a height of 300 becomes 500, and 1500
                // becomes 960. If half the screen height were under 500, every item would get
                // maxheight.
                if (imageheight >= maxheight) {
                    imageheight = maxheight;
                }

                // contains keeps each id only once when batches overlap; it is a linear scan of
                // the list.
                if (!mids.contains("" + dataBean.getId())) {
                    mids.add("" + dataBean.getId());
                }
                // Writes the computed size into the caller's own beans, and convert later reads it
                // back from them.
                datas.get(i).setWidth(width);
                datas.get(i).setHeight(imageheight);
            }
            // Replaces the adapter data only when the input is non-null. A null input leaves the
            // old items on screen even though mids has already been emptied.
            setNewData(datas);

        }
    }

    /**
     * Sizes beans and records ids the same way as setParamsDatas, but keeps the existing mids and
     * appends the beans through addData.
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
                if (imageheight >=maxheight)
                {
                    imageheight = maxheight;
                }

                if (!mids.contains("" + dataBean.getId())) {
                    mids.add("" + dataBean.getId());
                }

                datas.get(i).setWidth(width);
                datas.get(i).setHeight(imageheight);
            }
            addData(datas);
        }
    }

    /*
         * 获取屏幕宽度值和高度值
         */
    public DisplayMetrics getAndroiodScreenProperty() {
        // Fills a new DisplayMetrics from the default display on each call; its widthPixels and
        // heightPixels are in pixels.
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        return dm;
    }



    @Override
    public void onViewRecycled(@NonNull BaseViewHolder holder) {
        // Clearing the Glide request stops a pending cover load from landing in a view that is
        // about to be reused for another item.
        super.onViewRecycled(holder);
        ImageView mUserHead = holder.getView(R.id.mUserHead);
        if (mUserHead != null) {
            GlideApp.with(mContext).clear(mUserHead);
        }
    }
}
