/*
 * Shows a list of comments, one row per entry, each row displaying that comment's text from the
 * item_comment layout. Recycled rows keep a ViewHolder in their tag, so findViewById runs only
 * when a row is first inflated.
 */
package com.renrevo.haipa.dynamic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renrevo.haipa.R;
import com.renrevo.haipa.dynamic.bean.DynamicDeatilsBean;

import java.util.List;

public class CommentAdapter extends BaseAdapter {

    private List<DynamicDeatilsBean.DataBean.UserDynamicCommentBean> mData;
    private Context mContext;

    public CommentAdapter(Context mContext, List<DynamicDeatilsBean.DataBean.UserDynamicCommentBean> data) {
        this.mContext = mContext;
        this.mData = data;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the list shows empty instead of throwing.
        return mData != null ? mData.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return mData.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the row id, so ids are not stable if the list changes.
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;

        // A new row is inflated only when none is recycled; otherwise the holder stored in the tag
        // is reused.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_comment, null);
            viewHolder.mTvContent = convertView.findViewById(R.id.mTvContent);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        String comment = mData.get(i).getUser_comment();
        viewHolder.mTvContent.setText(comment);
        return convertView;
    }

    class ViewHolder {
        TextView mTvContent;
    }
}
