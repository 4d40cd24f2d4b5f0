/*
 * Inflates item_minegift for each string but binds nothing, so rows show the layout's default
 * content.
 */
package com.renrevo.haipa.adapters;

import com.renrevo.haipa.R;
import com.renrevo.haipa.view.MBaseRecyclerViewHolder;

import java.util.List;

public class UserInfoHomeDynamicAdapter extends MBaseRecyclerAdapter<String> {
    public UserInfoHomeDynamicAdapter(List<String> datas) {
        super(R.layout.item_minegift, datas);
    }

    @Override
    public void ItemView(MBaseRecyclerViewHolder holder, String item, int position) {

    }
}
