/*
 * Binds user cards that show an avatar, nickname, signature, age, popularity count, an age badge
 * colored by sex and a verification label. Tapping a card opens that user's profile by user_id.
 */
package com.renrevo.haipa.adapters;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrevo.haipa.R;
import com.renrevo.haipa.mine.activity.OtherUserInfoNew2Activity;
import com.renrevo.haipa.model.recommendListInfoBean;
import com.renrevo.haipa.utils.GlideImageLoadUtils;
import com.renrevo.haipa.view.MBaseRecyclerViewHolder;

import java.util.List;

public class HomePersionalChildAdapter extends MBaseRecyclerAdapter<recommendListInfoBean.DataBean> {
    public HomePersionalChildAdapter(List<recommendListInfoBean.DataBean> data) {
        super(R.layout.item_persionalinfo, data);
    }

    @Override
    public void ItemView(MBaseRecyclerViewHolder holder, final recommendListInfoBean.DataBean data, int position) {

        RelativeLayout linearLayout=holder.getView(R.id.mContent);
        ImageView imageView=holder.getView(R.id.mUserHead);
        //认证视频
        TextView mTvAuthentication=holder.getView(R.id.mTvAuthentication);
        //编号
        TextView mTvNumber=holder.getView(R.id.mTvNumber);
        //昵称
        TextView mTvTitle=holder.getView(R.id.mTvTitle);
        //年龄
        TextView mTvAge=holder.getView(R.id.mTvAge);
        //个人说明
        TextView mTvContent=holder.getView(R.id.mTvContent);


        String head_img=data.getHead_img();
        GlideImageLoadUtils.loadImage(mContext,head_img,imageView);
        String content=data.getUser_signature();

        String title=data.getNickname();
        int age=data.getAge();
        String sex=data.getSex();
        int number=data.getUser_popularity_click_rate();
        //认证视频
        String auth=data.getVideo_auth_status();
        mTvTitle.setText(title);
        // A null signature is shown as empty text.
        mTvContent.setText(TextUtils.isEmpty(content)?"":content);

        // The int values are turned into text by concatenating them with an empty string.
        mTvAge.setText(age+"");
        mTvNumber.setText(number+"");
        // A sex value containing 女 (female) gets the red badge; any other non-empty value gets
        // blue. An empty sex leaves whatever background the view already had, including one from a
        // previous bind.
        if (!TextUtils.isEmpty(sex)){
            if (sex.contains("女")){
                mTvAge.setBackgroundResource(R.drawable.btn_age_red);
            }else {
                mTvAge.setBackgroundResource(R.drawable.btn_age_blue);
            }
        }
        // The label is shown only when the status text contains 已认证 (verified). INVISIBLE keeps
        // the label's space in the layout, and its text is still set below.
        if (auth!=null&&auth.indexOf("已认证")!=-1){
            mTvAuthentication.setVisibility(View.VISIBLE);
        }else {
            mTvAuthentication.setVisibility(View.INVISIBLE);
        }
        mTvAuthentication.setText(auth);

        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String id=data.getUser_id()+"";
                OtherUserInfoNew2Activity.start(mContext,id);
            }
        });

    }


}
