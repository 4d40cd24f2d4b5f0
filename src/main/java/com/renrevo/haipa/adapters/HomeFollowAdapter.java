/*
 * Lists followed users. Each row shows an avatar, a nickname and a signature (or a default line),
 * plus either a nine-grid of dynamic thumbnails or one placeholder image. Tapping the row opens
 * that user's profile. The mBtnWX button asks for confirmation, and on confirm removefollow sends
 * ApiPreSenter.follow with the followed user's id. If the reply has code 200, removeData drops the
 * row whose id matches and refreshes the list.
 */
package com.renrevo.haipa.adapters;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lzy.ninegrid.ImageInfo;
import com.lzy.ninegrid.NineGridView;
import com.renrevo.haipa.R;
import com.renrevo.haipa.apis.ApiPreSenter;
import com.renrevo.haipa.daos.LoginInfoDao;
import com.renrevo.haipa.interfaces.JsonCallBack;
import com.renrevo.haipa.mine.activity.OtherUserInfoNew2Activity;
import com.renrevo.haipa.mine.bean.DefautBean;
import com.renrevo.haipa.mine.bean.LoginBean;
import com.renrevo.haipa.model.recommendListInfoBean;
import com.renrevo.haipa.utils.GlideImageLoadUtils;
import com.renrevo.haipa.utils.NineGridImageloadLisener;
import com.renrevo.haipa.utils.ToastUtil;
import com.renrevo.haipa.view.CircleImageView;
import com.renrevo.haipa.view.MBaseRecyclerViewHolder;
import com.renrevo.haipa.view.PromptDialogView;

import java.util.ArrayList;
import java.util.List;

public class HomeFollowAdapter extends MBaseRecyclerAdapter<recommendListInfoBean.DataBean> {
    public HomeFollowAdapter(List<recommendListInfoBean.DataBean> data) {
        super(R.layout.item_homefollow, data);
    }

    @Override
    public void ItemView(MBaseRecyclerViewHolder holder, final recommendListInfoBean.DataBean dataBean, int position) {
        LinearLayout linearLayout=holder.getView(R.id.mlContent);
        CircleImageView cir=holder.getView(R.id.mCirHead);
        TextView tvnick=holder.getView(R.id.mTvnick);
        TextView mTvdes=holder.getView(R.id.mTvdes);
        ImageView mBtnWX=holder.getView(R.id.mBtnWX);
        FrameLayout mFcontent=holder.getView(R.id.mFcontent);
        tvnick.setText(dataBean.getNickname());
        String stdec=dataBean.getUser_signature();
        // An empty or null signature is replaced by a fixed default text.
        mTvdes.setText(TextUtils.isEmpty(stdec)?"这家伙很懒什么都没留下":stdec);
        String imgurl=dataBean.getHead_img();

        GlideImageLoadUtils.loadGifImage(mContext,imgurl,cir);
        NineGridView mgrid=holder.getView(R.id.mNinegrid);
        // A new placeholder view is built on every bind. Because mFcontent is emptied first, a
        // reused holder shows at most one placeholder.
        ImageView imageView=new ImageView(mContext);
        imageView.setImageResource(R.mipmap.ic_dy_image_def);

        imageView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mFcontent.removeAllViews();
        // A null list and an empty dynamic list are handled the same way: the grid is hidden and
        // the placeholder is shown.
        if (dataBean.getDynamic()!=null){
            if (dataBean.getDynamic().size()==0){
                mgrid.setVisibility(View.GONE);
                mFcontent.setVisibility(View.VISIBLE);
                mFcontent.addView(imageView);
            }else {
                mFcontent.removeAllViews();
                mFcontent.setVisibility(View.GONE);
                mgrid.setVisibility(View.VISIBLE);

                // A fresh grid adapter is built on every bind. It gets the thumbnail list from
                // getImages and also the raw dynamics, so grid clicks can reach the source items.
                NineVideoViewClickAdapter adapter=new NineVideoViewClickAdapter(mContext,getImages(dataBean.getDynamic()),dataBean.getDynamic());
                mgrid.setAdapter(adapter);
            }

        }else {
            mgrid.setVisibility(View.GONE);
            mFcontent.setVisibility(View.VISIBLE);
            mFcontent.addView(imageView);
        }


        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the profile by user_id, not by the row's own id.
                int userid=dataBean.getUser_id();
                OtherUserInfoNew2Activity.start(mContext,userid+"");
            }
        });
        mBtnWX.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new PromptDialogView(mContext, R.style.dialog, "确定要取消关注？", new PromptDialogView.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm) {
                        if (confirm){
                            // Passes the row id, which identifies the local row to remove, and the
                            // user id, which is sent to the server.
                            removefollow(dataBean.getId(),dataBean.getUser_id());
                        }
                    }
                }).show();
            }
        });
    }
    //取消关注，成功后删除本地数据
    private void removefollow(final int id, int followid) {
        LoginBean.DataBean d=LoginInfoDao.Info().sinfo();
        // With no stored login info the method returns without sending any request.
        if (d==null){
            return;
        }
        // The current user's id, turned into text, is sent as the token argument.
        String token=d.getId()+"";
        ApiPreSenter.follow(followid+"", token, new JsonCallBack<DefautBean>(){
            @Override
            public void onResponse(DefautBean response) {
                super.onResponse(response);
                // A null reply shows no toast and leaves the list unchanged.
                if (response==null){
                    return;
                }
                ToastUtil.showToast(mContext,response.getMsg());
                // The server message is shown for any reply, but the local row is removed only
                // when the code is 200.
                if (response.getCode()==200){
                    removeData(id);
                }
            }
        });
    }
    //删除原来的数据
    private void removeData(int followid) {
        // Each row's getId is compared with the given id and matches are removed.
        // notifyDataSetChanged then redraws the whole list.
        for (int i=0;i<mDatas.size();i++){
            int id=mDatas.get(i).getId();
            if (followid==id){
                //取消成功
                mDatas.remove(i);
            }

        }
        notifyDataSetChanged();
    }

    /**
     * Each dynamic's sampling URI is used for both image arguments. Every cell is given a size of
     * 100 by 100.
     */
    private List<ImageInfo> getImages(List<recommendListInfoBean.DataBean.DynamicBean> dynamicBeans) {
        List<ImageInfo> list=new ArrayList<ImageInfo>();
        for (recommendListInfoBean.DataBean.DynamicBean d:dynamicBeans){
            ImageInfo imageInfos = NineGridImageloadLisener.getImages(d.getDynamic_sampling_uri(),d.getDynamic_sampling_uri());
            imageInfos.setImageViewWidth(100);
            imageInfos.setImageViewHeight(100);
            list.add(imageInfos);

        }
        return list;

    }

    /**
     * Builds a list with one entry from a fixed remote image URL, with an empty second argument.
     */
    private List<ImageInfo> getImages() {
        List<ImageInfo> list=new ArrayList<ImageInfo>();
        ImageInfo imageInfo=NineGridImageloadLisener.getImages("http://e.hiphotos.baidu.com/image/h%3D300/sign=047b418c923df8dcb93d8991fd1072bf/aec379310a55b3199f70cd0e4ea98226cffc173b.jpg","");
        list.add(imageInfo);

        return list;

    }private List<ImageInfo> getImagess() {
        // Same as above but with two fixed remote image URLs, added in order.
        List<ImageInfo> list=new ArrayList<ImageInfo>();
        ImageInfo imageInfo=NineGridImageloadLisener.getImages("http://e.hiphotos.baidu.com/image/h%3D300/sign=047b418c923df8dcb93d8991fd1072bf/aec379310a55b3199f70cd0e4ea98226cffc173b.jpg","");
        ImageInfo imageInfo1=NineGridImageloadLisener.getImages("http://b.hiphotos.baidu.com/image/h%3D300/sign=504c7d57bd51f819ee25054aeab54a76/d6ca7bcb0a46f21fd757a52ffb246b600c33ae6f.jpg","");
        list.add(imageInfo);
        list.add(imageInfo1);
        return list;

    }

}
