/*
 * Builds text pages, one string per page, shown in the item's text view. getItemPosition always
 * returns POSITION_NONE, so after notifyDataSetChanged the ViewPager throws away and rebuilds
 * every page instead of keeping the existing ones.
 */
package com.renrevo.haipa.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.renrevo.haipa.R;

import java.util.List;

public class DynamicPagerAdapter extends MBasePagerAdapter<String> {
    public DynamicPagerAdapter(Context context, List<String> data) {
        super(context, R.layout.item_dynamic3, data);
    }

    @Override
    public void ItemView(View view, String item, int position) {
        TextView mt = (TextView) view.findViewById(R.id.mt);
        mt.setText(item);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }

}
