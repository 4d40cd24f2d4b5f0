/*
 * Shows the comments on a dynamic, each as one HTML line: the nickname coloured by sex, then " : "
 * and the comment text. Both pieces are HTML-escaped before StringUtil renders the line.
 * refreshLocalComments builds a comment from the stored login info, or from defaults when there is
 * none, and hands it to addData.
 */
package com.renrevo.haipa.adapters;

import android.text.TextUtils;
import android.widget.TextView;

import com.renrevo.haipa.R;
import com.renrevo.haipa.daos.LoginInfoDao;
import com.renrevo.haipa.dynamic.bean.DynamicDeatilsBean;
import com.renrevo.haipa.mine.bean.LoginBean;
import com.renrevo.haipa.utils.StringUtil;
import com.renrevo.haipa.view.MBaseRecyclerViewHolder;

import java.util.List;

/**
 * Description : 动态评论列表适配器
 */
public class DynamicCommentAdapter extends MBaseRecyclerAdapter<DynamicDeatilsBean.DataBean.UserDynamicCommentBean> {

    public DynamicCommentAdapter(List<DynamicDeatilsBean.DataBean.UserDynamicCommentBean> lists) {
        super(R.layout.item_dynamic_comment, lists);
    }

    @Override
    public void ItemView(MBaseRecyclerViewHolder holder, DynamicDeatilsBean.DataBean.UserDynamicCommentBean itemdata, int position) {
        TextView mTvContent = holder.getView(R.id.mTvContent);
        String collorName = "";
        // A null sex or any value without "男" gets the red colour.
        if (itemdata.getSex() != null && itemdata.getSex().contains("男")) {
            // Escaping comes before colorFont wraps the name, so markup typed in a nickname shows
            // as plain text and cannot break the colour tag.
            collorName = StringUtil.colorFont(htmlText(itemdata.getNickname()), "#00B7EE");
        } else {
            collorName = StringUtil.colorFont(htmlText(itemdata.getNickname()), "#EE6566");
        }
        // For example, nickname "Ann" with comment "hi" becomes the coloured "Ann" followed by " :
        // hi".
        collorName=collorName+" : "+htmlText(itemdata.getUser_comment());
        StringUtil.setTextResImageHtml(mContext,mTvContent, collorName);
    }

    private static String htmlText(String text) {
        // A null input stays null rather than being escaped.
        return text == null ? null : TextUtils.htmlEncode(text);
    }

    public void refreshLocalComments(String content) {
        // These defaults apply only when no login info is stored.
        String sex = "男";
        String nickname = "游客";
        LoginBean.DataBean userinfo = LoginInfoDao.Info().sinfo();
        if (userinfo != null) {
            // A stored null sex replaces the default and renders in red.
            sex = userinfo.getSex();
            nickname = userinfo.getNickname();
        }
        DynamicDeatilsBean.DataBean.UserDynamicCommentBean userDynamicCommentBean = new DynamicDeatilsBean.DataBean.UserDynamicCommentBean();
        userDynamicCommentBean.setUser_comment(content);
        userDynamicCommentBean.setNickname(nickname);
        userDynamicCommentBean.setSex(sex);
        addData(userDynamicCommentBean);
    }
}
