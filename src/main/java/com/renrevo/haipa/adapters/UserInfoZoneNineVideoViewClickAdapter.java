/*
 * A nine-grid adapter for one post's media. Tapping any image opens the dynamic detail pager over
 * the whole post list instead of previewing that single image. The constructor stores the post id,
 * the row position and the list passed in by the list adapter, and reads the status bar height
 * through reflection. The index of the tapped image isn't passed on.
 */
package com.renrevo.haipa.adapters;

import android.content.Context;

import com.lzy.ninegrid.ImageInfo;
import com.lzy.ninegrid.NineGridView;
import com.lzy.ninegrid.NineGridViewAdapter;
import com.renrevo.haipa.dynamic.activity.DynamicDeatilsPagerActivity;
import com.renrevo.haipa.dynamic.bean.DynamicBean;
import com.renrevo.haipa.model.MapObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * describle  九宫格点击显示预览图图
 */

public class UserInfoZoneNineVideoViewClickAdapter extends NineGridViewAdapter {

    private int mid = 0;
    private int itemPostion = 0;

    public UserInfoZoneNineVideoViewClickAdapter(Context context, List<ImageInfo> mDateList, int mid, int ClickPostion, List<DynamicBean.DataBean> mdynamics) {
        super(context, mDateList);
        statusHeight = getStatusHeight(context);
        this.mdynamicBeans = mdynamics;
        this.mid = mid;
        this.itemPostion = ClickPostion;
    }

    private List<DynamicBean.DataBean> mdynamicBeans;
    private int statusHeight; //状态栏高度

    @Override
    protected void onImageItemClick(Context context, NineGridView nineGridView, int position, List<ImageInfo> mDateList) {
        //跳转动态详情页预览大图
        if (mdynamicBeans != null) {
            // The post list is carried to the pager inside a MapObject under the key "data".
            Map<String, Object> mstringal = new HashMap<>();
            mstringal.put("data", mdynamicBeans);
            MapObject mapObject = new MapObject();
            mapObject.setStringObjectMap(mstringal);
            // The row position is lowered by one but not below zero. Row 3 opens page 2, while
            // rows 0 and 1 both open page 0.
            int pagePostion = itemPostion;
            if (pagePostion > 0)
                pagePostion--;
            DynamicDeatilsPagerActivity.runActivity(context, mid + "",
                    pagePostion, mapObject);
        }

    }

    /**
     * Looks up the platform's internal status_bar_height dimension id by reflection and converts
     * it to pixels. Any failure is printed and -1 is returned.
     */
    public int getStatusHeight(Context context) {
        int statusHeight = -1;
        try {
            Class<?> clazz = Class.forName("com.android.internal.R$dimen");
            Object object = clazz.newInstance();
            int height = Integer.parseInt(clazz.getField("status_bar_height")
                    .get(object).toString());
            statusHeight = context.getResources().getDimensionPixelSize(height);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusHeight;
    }


}
