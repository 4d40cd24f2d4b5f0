/*
 * Shows a user's dynamics as cards with a thumbnail, a description and a view count. Each bind
 * records the dynamic's id in mids. Tapping a card passes those ids under the key "ids", wrapped
 * in a MapObject, to the detail list screen together with the tapped id. Cards whose user_id
 * matches currid get a delete icon. It confirms through a dialog, then calls deleteDynamic, and if
 * the reply has code 200 deleteid removes the row locally.
 */
package com.renrevo.haipa.adapters;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrevo.haipa.R;
import com.renrevo.haipa.apis.ApiPreSenter;
import com.renrevo.haipa.dynamic.activity.DynamicDeatilsListActivity;
import com.renrevo.haipa.dynamic.bean.DynamicBean;
import com.renrevo.haipa.interfaces.DialogJsonCallBack;
import com.renrevo.haipa.mine.bean.DefautBean;
import com.renrevo.haipa.model.MapObject;
import com.renrevo.haipa.utils.GlideImageLoadUtils;
import com.renrevo.haipa.utils.ToastUtil;
import com.renrevo.haipa.view.MBaseRecyclerViewHolder;
import com.renrevo.haipa.view.PromptDialogView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeUserInfoDynamicChildAdapter extends MBaseRecyclerAdapter<DynamicBean.DataBean>{
    /**
     * The viewer's id, compared with each item's user_id as text to decide whether the delete icon
     * appears.
     */
    private int currid=0;
    /**
     * Ids as text, in the order their rows were first bound. Rows never bound are not in it.
     */
    private List<String>mids=new ArrayList<String>();
    public HomeUserInfoDynamicChildAdapter(List<DynamicBean.DataBean > data, int id) {
        super(R.layout.item_home, data);
        this.currid=id;
    }

    @Override
    public void ItemView(MBaseRecyclerViewHolder holder, final DynamicBean.DataBean dataBean, int position) {
        RelativeLayout relativeLayout=holder.getView(R.id.mContent);
        ImageView mUserHead=holder.getView(R.id.mUserHead);
        //删除控件
        ImageView mIvdelete=holder.getView(R.id.mIvdelete);
        TextView mTvContent=holder.getView(R.id.mTvContent);
        TextView mTvNumber=holder.getView(R.id.mTvNumber);
        String imgurl=dataBean.getDynamic_sampling_uri();
        GlideImageLoadUtils.loadGifImage(mContext,imgurl,mUserHead);
        final String id=dataBean.getId()+"";
        String userid=dataBean.getUser_id()+"";
        // The contains check keeps an id from being added twice when its row is bound again.
        if (!mids.contains(dataBean.getId()+"")){
            mids.add(dataBean.getId()+"");
        }
        String content=dataBean.getDynamic_describe();
        int number=dataBean.getPage_view();
        mTvContent.setText(content);
        // The view count is shown with 人 appended.
        mTvNumber.setText(number+"人");
        // With currid 12, an item whose user_id is 12 gives "12".equals("12"), so the delete icon
        // is shown.
        if (userid.equals(currid+"")){
            mIvdelete.setVisibility(View.VISIBLE);
            mIvdelete.setClickable(true);
            mIvdelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showWindow(dataBean.getId());
                }
            });

        }else {
            // Hiding and disabling the icon matters because a reused holder may have shown it for
            // the viewer's own item.
            mIvdelete.setVisibility(View.GONE);
            mIvdelete.setClickable(false);
        }

        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, Object> map = new HashMap<>();
                map.put("ids", mids);
                MapObject objects = new MapObject();
                objects.setStringObjectMap(map);
                // The detail screen receives the tapped id plus every id collected so far.
                DynamicDeatilsListActivity.start(mContext,id,objects);
            }
        });
    }

    private void showWindow(final int id) {
        new PromptDialogView(mContext, R.style.dialog, "是否删除该动态", new PromptDialogView.OnCloseListener() {
            @Override
            public void onClick(Dialog dialog, boolean confirm) {
                if (confirm){
                    netDeleteid(id);
                }
            }
        }).show();
    }

    private void netDeleteid(final int id) {
      ApiPreSenter.deleteDynamic(id + "", new DialogJsonCallBack<DefautBean>(mContext) {
          @Override
          public void onResponse(DefautBean response) {
              super.onResponse(response);
              // The server message is shown for every reply; only code 200 removes the row.
              ToastUtil.showToast(mContext,response.getMsg());
              if (response.getCode()==200){
                  //删除原来的
                  deleteid(id);
              }
          }

      });
    }
    //原来本地的进行删除
    private void deleteid(int id) {
        for (int i=0;i<mDatas.size();i++){
            // Rows are matched on getId against the deleted dynamic's id.
            if (mDatas.get(i).getId()==id){
                //删除成功
                mDatas.remove(i);
            }
        }
        notifyDataSetChanged();
    }

    public void clear() {
        // Empties the rows only; the collected ids in mids are kept.
        mDatas.clear();
        notifyDataSetChanged();
    }
}
