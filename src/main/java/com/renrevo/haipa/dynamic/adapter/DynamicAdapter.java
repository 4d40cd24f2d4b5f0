/*
 * Shows a feed of posts in a RecyclerView, one item_home row per post, loading each post's
 * sampling image into the row's image view. Tapping a row opens DynamicDeatilsActivity with that
 * post's id and user id as strings and an empty third argument. The list passed in is kept by
 * reference, and it must not be null, because getItemCount reads its size without a check.
 */
package com.renrevo.haipa.dynamic.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrevo.haipa.R;
import com.renrevo.haipa.dynamic.activity.DynamicDeatilsActivity;
import com.renrevo.haipa.dynamic.bean.DynamicBean;
import com.renrevo.haipa.utils.GildeUtils;

import java.util.List;

@Deprecated
public class DynamicAdapter extends RecyclerView.Adapter<DynamicAdapter.ViewHolder> {

    private Context mContext;
    private String pageNum;

    private List<DynamicBean.DataBean> mData;

    public DynamicAdapter(Context mContext, List<DynamicBean.DataBean> data, String pageNum) {
        this.mContext = mContext;
        this.pageNum = pageNum;
        this.mData = data;
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        View view = LayoutInflater.from(mContext).inflate(R.layout.item_home, null);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
        // Binding loads the sampling image through GildeUtils.pictureGif and captures the ids as
        // final strings for the click listener.
        DynamicBean.DataBean dataBean = mData.get(i);
        String pictureUrl = dataBean.getDynamic_sampling_uri();
        GildeUtils.pictureGif(mContext, pictureUrl, viewHolder.mUserHead);
        // Concatenating with "" turns the numeric ids into strings, e.g. id 42 becomes "42".
        final String id = dataBean.getId() + "";
        final String userid = dataBean.getUser_id() + "";
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DynamicDeatilsActivity.start(mContext, id, userid, "");
            }
        });
    }

    @Override
    public int getItemCount() {
        // Reads the size directly, so a null list throws here.
        return mData.size();
    }

    /**
     * Looks up the row's image and text views from item_home once per holder.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView mUserHead;
        private TextView mTvAuthentication;
        private TextView mTvTitle;
        private TextView mTvContent;
        private TextView mTvAge;
        private TextView mTvNumber;

        public ViewHolder(@NonNull View view) {
            super(view);
            mUserHead = view.findViewById(R.id.mUserHead);
            mTvAuthentication = view.findViewById(R.id.mTvAuthentication);
            mTvTitle = view.findViewById(R.id.mTvTitle);
            mTvContent = view.findViewById(R.id.mTvContent);
            mTvAge = view.findViewById(R.id.mTvAge);
            mTvNumber = view.findViewById(R.id.mTvNumber);
        }

    }
}
