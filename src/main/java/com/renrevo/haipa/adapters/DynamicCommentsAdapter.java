/*
 * Binds each top-level comment to a row showing avatar, nickname and text, and gives it a nested
 * reply list built with DynamicCommentsReplyAdapter. A click on the row or on one of its replies
 * is passed to one parent listener as (comment id, user id, nickname) strings. A click on the
 * nickname or the avatar opens the author's user zone instead. The listener field is read when the
 * click happens, so a listener set after binding still receives clicks.
 */
package com.renrevo.haipa.adapters;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renrevo.haipa.R;
import com.renrevo.haipa.mine.activity.UserInfoZoneActivity;
import com.renrevo.haipa.model.DynamicCommentListBean;
import com.renrevo.haipa.utils.GlideImageLoadUtils;
import com.renrevo.haipa.view.CircleImageView;

import java.util.List;

public class DynamicCommentsAdapter extends BaseQuickAdapter<DynamicCommentListBean.DataBean, BaseViewHolder> {

    /**
     * Holds one listener only; each call to addOnParentItemLisenter replaces the previous one.
     */
    private onParentItemLisenter onParentItemLisenter;

    public DynamicCommentsAdapter(List<DynamicCommentListBean.DataBean> data) {
        super(R.layout.item_dynamiccomments, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final DynamicCommentListBean.DataBean item) {
        CircleImageView mcirheaderimg = helper.getView(R.id.mcirheaderimg);
        // A new reply adapter is built on every bind, so a recycled row always shows the replies
        // of the comment it is now bound to.
        DynamicCommentsReplyAdapter dynamicCommentsReplyAdapter = new DynamicCommentsReplyAdapter(item.getDynamic_response());
        RecyclerView mRecyclerViewReplyComments = helper.getView(R.id.mRecyclerViewReplyComments);
        mRecyclerViewReplyComments.setLayoutManager(new LinearLayoutManager(mContext));
        // With nested scrolling off, the reply list does not scroll on its own and its gestures go
        // to the outer list.
        mRecyclerViewReplyComments.setNestedScrollingEnabled(false);
        mRecyclerViewReplyComments.setAdapter(dynamicCommentsReplyAdapter);
        dynamicCommentsReplyAdapter.addItemLisenter(new DynamicCommentsReplyAdapter.OnChildItemLisenter() {
            @Override
            public void onItemValue(DynamicCommentListBean.DataBean.DynamicResponseBean item) {
                if (onParentItemLisenter != null) {
                    // A reply click reports the reply's own comment id, user id and nickname, so
                    // the parent can target that reply instead of the top-level comment; appending
                    // "" turns the numeric ids into strings.
                    onParentItemLisenter.onItemValue(item.getComment_id() + "", item.getUser_id() + "", item.getUser_nickname());
                }
            }
        });

        TextView mTvFollow = helper.getView(R.id.mTvNick);
        TextView mTvTitle = helper.getView(R.id.mTvContent);
        mTvFollow.setText(item.getNickname() + "");
        mTvTitle.setText(item.getUser_comment() + "");
        String head_img = item.getHead_img();

        GlideImageLoadUtils.loadImage(mContext, head_img, mcirheaderimg);

        helper.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (onParentItemLisenter != null) {
                    // A row click reports the comment's getId() as the comment id, whereas a reply
                    // click reports the reply's getComment_id().
                    onParentItemLisenter.onItemValue(item.getId() + "", item.getUser_id() + "", item.getNickname());
                }
            }
        });
        mTvFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both the nickname and the avatar open the same user zone, keyed by the author's
                // user id.
                UserInfoZoneActivity.runActivity(mContext, item.getUser_id() + "");
            }
        });
        mcirheaderimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserInfoZoneActivity.runActivity(mContext, item.getUser_id() + "");
            }
        });

    }


    public interface onParentItemLisenter {
        void onItemValue(String comment_id, String user_id, String user_nickname);
    }

    public void addOnParentItemLisenter(onParentItemLisenter onParentItemLisenter) {
        this.onParentItemLisenter = onParentItemLisenter;
    }
}
