/*
 * Pages through a list of drawable resource ids and shows each one as the image of an item_guide
 * page. The listener set by addMBaseRecyclerItemListenter is told the page position when an image
 * is tapped. The field is read at click time, so a listener set after the pages are built still
 * receives taps.
 */
package com.renrevo.haipa.adapters;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.renrevo.haipa.R;
import com.renrevo.haipa.interfaces.MBaseRecyclerItemListenter;

import java.util.List;

/**
 * <p>描述：启动页介绍滚动的adapter</p>
 */

public class GuideAdapter extends MBasePagerAdapter<Integer> {

    public GuideAdapter(Context context, List<Integer> datas) {
        super(context, R.layout.item_guide, datas);
    }

    public MBaseRecyclerItemListenter<Integer> mBaseRecyclerItemListenter;

    public void addMBaseRecyclerItemListenter(MBaseRecyclerItemListenter<Integer> listenter) {
        this.mBaseRecyclerItemListenter = listenter;
    }


    @Override
    public void ItemView(View view, Integer bean, final int position) {
        ImageView iv_bg = view.findViewById(R.id.mIvBg);
        iv_bg.setImageResource(bean);
        iv_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mBaseRecyclerItemListenter != null) {
                    // No bean is passed here; the receiver gets only the page position.
                    mBaseRecyclerItemListenter.onItem(null, position);
                }
            }
        });

    }
}
