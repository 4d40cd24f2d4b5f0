/*
 * Renders each reply as one HTML line of the form "nickname 回复 target : text", with grey names and
 * darker body text. Clicks on that line go to one child listener, which DynamicCommentsAdapter
 * uses to pass the reply up to its parent listener.
 */
package com.renrevo.haipa.adapters;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renrevo.haipa.R;
import com.renrevo.haipa.model.DynamicCommentListBean;
import com.renrevo.haipa.utils.StringUtil;

import java.util.List;

public class DynamicCommentsReplyAdapter extends BaseQuickAdapter<DynamicCommentListBean.DataBean.DynamicResponseBean, BaseViewHolder> {

    private OnChildItemLisenter onChildItemLisenter;

    public DynamicCommentsReplyAdapter(List<DynamicCommentListBean.DataBean.DynamicResponseBean> data) {
        super(R.layout.item_dynamiccomments_reply, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final DynamicCommentListBean.DataBean.DynamicResponseBean item) {
        TextView mTvTitle = helper.getView(R.id.mTvReplyContent);
        String reply = StringUtil.colorFont("回复", "#666666");
        // Each user-supplied part goes through htmlText before it is wrapped in colour markup, so
        // characters such as < or & are shown as text and are not parsed as tags.
        mTvTitle.setText(StringUtil.getClickableHtml(StringUtil.colorFont(htmlText(item.getUser_nickname()), "#666666") + " " + reply + " " + StringUtil.colorFont(htmlText(item.getResponse_nickname()), "#666666") + " : " + StringUtil.colorFont(htmlText(item.getEvaluation_response()), "#222222"), null));
        mTvTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onChildItemLisenter != null) {
                    onChildItemLisenter.onItemValue(item);
                }
            }
        });
    }


    private static String htmlText(String text) {
        // String.valueOf turns a null nickname or text into the literal "null" rather than
        // throwing, and htmlEncode escapes the markup characters.
        return TextUtils.htmlEncode(String.valueOf(text));
    }

    public interface OnChildItemLisenter {
        void onItemValue(DynamicCommentListBean.DataBean.DynamicResponseBean item);
    }

    /**
     * Holds one listener; a later call replaces the earlier one.
     */
    public void addItemLisenter(OnChildItemLisenter onChildItemLisenter) {
        this.onChildItemLisenter = onChildItemLisenter;
    }
}
