/*
 * Nine-grid image adapter whose cell clicks open the dynamic details list instead of an image
 * viewer. It keeps a list of dynamics next to the image infos passed to the base class. On a click
 * it collects every dynamic's id as a string, puts them under "ids" in a MapObject, and starts
 * DynamicDeatilsListActivity with the clicked dynamic's id. The constructor also reads the status
 * bar height through reflection.
 */
package com.renrevo.haipa.adapters;

import android.content.Context;

import com.lzy.ninegrid.ImageInfo;
import com.lzy.ninegrid.NineGridView;
import com.lzy.ninegrid.NineGridViewAdapter;
import com.renrevo.haipa.dynamic.activity.DynamicDeatilsListActivity;
import com.renrevo.haipa.model.MapObject;
import com.renrevo.haipa.model.recommendListInfoBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 视频和图片的适配器
 */
public class NineVideoViewClickAdapter extends NineGridViewAdapter {

    /**
     * Indexed by the clicked grid cell, so it must line up with the image list and have at least
     * as many entries.
     */
    private List<recommendListInfoBean.DataBean.DynamicBean> mdynamicBeans;

    private int statusHeight;

    public NineVideoViewClickAdapter(Context context, List<ImageInfo> imageInfo, List<recommendListInfoBean.DataBean.DynamicBean> dynamicBeans) {
        super(context, imageInfo);
        statusHeight = getStatusHeight(context);
        mdynamicBeans=dynamicBeans;
    }

    /**
     * 点击后打开动态详情列表，传入所有动态的id和被点击动态的id
     */
    @Override
    protected void onImageItemClick(Context context, NineGridView nineGridView, int index, List<ImageInfo> imageList) {
        if(mdynamicBeans!=null){
            // The ids keep the list order, so the details screen gets every dynamic in the same
            // order as the grid.
            List<String> ids = new ArrayList<>();
            for (recommendListInfoBean.DataBean.DynamicBean imageBean : mdynamicBeans) {
                ids.add(imageBean.getId() + "");
            }
            Map<String, Object> map = new HashMap<>();
            map.put("ids", ids);
            MapObject data = new MapObject();
            data.setStringObjectMap(map);
            DynamicDeatilsListActivity.start(context, mdynamicBeans.get(index).getId() + "", data);
        }
    }
    /**
     * 获取屏幕状态栏高度
     */
    public int getStatusHeight(Context context) {
        // Stays -1 if any step of the reflective lookup throws.
        int statusHeight = -1;
        try {
            // Reads the status bar height resource id from the platform's internal dimension class
            // by reflection, then converts that id to pixels.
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
