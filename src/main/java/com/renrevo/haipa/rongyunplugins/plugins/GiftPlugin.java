/*
 * Adds a gift button to the Rong IM kit extension panel of a conversation. The panel takes the
 * icon and title from obtainDrawable and obtainTitle. A click stores the hosting activity and the
 * conversation's target id, then sendGift opens a GiftFragment for that target. onClick must run
 * before sendGift, because sendGift reads both fields.
 */
package com.renrevo.haipa.rongyunplugins.plugins;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.renrevo.haipa.R;
import com.renrevo.haipa.fragments.GiftFragment;
import com.renrevo.haipa.interfaces.MBaseRecyclerItemListenter;
import com.renrevo.haipa.model.listGiftConfigBean;
import com.renrevo.haipa.view.MBaseRecyclerViewHolder;

import io.rong.imkit.RongExtension;
import io.rong.imkit.plugin.IPluginModule;

public class GiftPlugin implements IPluginModule {
    @Override
    public Drawable obtainDrawable(Context context) {
        return context.getResources().getDrawable(R.mipmap.ic_plugin_gift2);
    }

    /**
     * Starts empty and is overwritten on every click with the current conversation's target, so
     * each dialog is built for the chat that was tapped.
     */
    private String targetId = "";
    private FragmentActivity activity;

    @Override
    public String obtainTitle(Context context) {
        return "送礼物";
    }

    @Override
    public void onClick(Fragment fragment, RongExtension rongExtension) {
        // The activity is kept because sendGift needs its support FragmentManager to show the
        // fragment.
        activity = fragment.getActivity();
        targetId = rongExtension.getTargetId();
        sendGift();
    }

    @Override
    public void onActivityResult(int i, int i1, Intent intent) {

    }

    private void sendGift() {
        GiftFragment mGiftFragment = GiftFragment.newInstance(targetId);
        mGiftFragment.addMBaseRecyclerItemListenter(new MBaseRecyclerItemListenter<listGiftConfigBean.DataBean>() {
            @Override
            public void onItem(MBaseRecyclerViewHolder holder, listGiftConfigBean.DataBean item) {

            }
        });
        // Attached to the activity's support FragmentManager under the tag "giftshow".
        mGiftFragment.show(activity.getSupportFragmentManager(), "giftshow");
    }
}
