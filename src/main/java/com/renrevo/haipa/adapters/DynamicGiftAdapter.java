/*
 * Adapter for one page of gift cells, each showing the gift's image, name and price followed by
 * the unit "嗨豆". The cell's selected state mirrors the bean's isIsselect flag. selGift and
 * clearGift change those flags on the beans and then rebind every cell.
 */
package com.renrevo.haipa.adapters;

import android.net.Uri;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.renrevo.haipa.R;
import com.renrevo.haipa.model.listGiftConfigBean;
import com.renrevo.haipa.view.MBaseRecyclerViewHolder;
import com.yixia.camera.util.Log;

import java.util.List;

public class DynamicGiftAdapter extends MBaseRecyclerAdapter<listGiftConfigBean.DataBean> {
    public DynamicGiftAdapter(List<listGiftConfigBean.DataBean> data) {
        super(R.layout.item_gift, data);
    }

    @Override
    public void ItemView(MBaseRecyclerViewHolder helper, final listGiftConfigBean.DataBean item, int position) {
        LinearLayout mllCl = (LinearLayout) helper.getView(R.id.litem);
        // The selected state of the container lets its background show which gift is chosen.
        mllCl.setSelected(item.isIsselect());
        TextView mTv = (TextView) helper.getView(R.id.text);
        TextView mTvprice = (TextView) helper.getView(R.id.mTvprice);
        Uri uri = Uri.parse(item.getGift_img());
        SimpleDraweeView mIv = (SimpleDraweeView) helper.getView(R.id.mIv);
        mIv.setImageURI(uri);
        mTv.setText(item.getGift_name());
        mTvprice.setText(item.getGift_price() + "嗨豆");
    }

    public void selGift(int giftid) {
        // Every gift whose id equals giftid is selected and all others are cleared; an id that
        // matches nothing leaves no gift selected.
        for (int i = 0; i < mDatas.size(); i++) {
            if (mDatas.get(i).getId() == giftid) {
                mDatas.get(i).setIsselect(true);
            } else {
                mDatas.get(i).setIsselect(false);
            }
        }
        Log.e("datas", mDatas.toString());
        notifyDataSetChanged();
    }

    public void clearGift() {
        // Clears the selection on every gift of this page.
        for (int i = 0; i < mDatas.size(); i++) {
            listGiftConfigBean.DataBean dataBean = mDatas.get(i);
            mDatas.get(i).setIsselect(false);
        }
        Log.e("datas", mDatas.toString());
        notifyDataSetChanged();
    }
}
