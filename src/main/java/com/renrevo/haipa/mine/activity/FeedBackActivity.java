/*
 * Sends user feedback along with optional contact text. onClick trims both fields and requires the
 * content to be non-empty. fk then checks for a logged-in user and posts both texts with the
 * user's id. It shows the server's message and leaves the screen on code 200.
 */
package com.renrevo.haipa.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.renrevo.haipa.R;
import com.renrevo.haipa.apis.ApiPreSenter;
import com.renrevo.haipa.base.BaseActivity;
import com.renrevo.haipa.base.BaseHeadView;
import com.renrevo.haipa.daos.LoginInfoDao;
import com.renrevo.haipa.interfaces.DialogJsonCallBack;
import com.renrevo.haipa.mine.bean.DefautBean;
import com.renrevo.haipa.mine.bean.LoginBean;

/**
 * 反馈
 */

public class FeedBackActivity extends BaseActivity implements View.OnClickListener {
    private BaseHeadView mLinHead;
    private EditText mEtContent, mEtContacts;
    private TextView mBtnComlete;
    @Override
    public void initView() {
        mLinHead = (BaseHeadView) findViewById(R.id.mLinHead);
        mEtContent = (EditText) findViewById(R.id.mEtContent);
        mEtContacts=(EditText) findViewById(R.id.mEtContacts);
        mBtnComlete = (TextView) findViewById(R.id.mBtnComlete);
          mLinHead.setTitle("反馈");
          mBtnComlete.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }


    @Override
    public int getResId() {
        return R.layout.ativity_feekback;
    }
     public static void start(Context mContext) {
         Intent intent = new Intent(mContext, FeedBackActivity.class);
         mContext.startActivity(intent);
     }

    @Override
    public void onClick(View v) {
         int i = v.getId();
         if (i == R.id.mBtnComlete) {
             // The contact text may be empty; only the content is checked.
             String contacts = mEtContacts.getText().toString().trim() + "";
             String content = mEtContent.getText().toString().trim() + "";
             if (TextUtils.isEmpty(content)) {
                 ToastView( "输入你反馈的信息");
             } else {
                 //执行请求
                 fk(contacts, content);
             }

         }
    }
    private void fk(String contacts, String content) {
        LoginBean.DataBean info = LoginInfoDao.Info().sinfo();
        // Without cached login info, nothing is sent.
        if (info == null) {
            ToastView( "请登录");
            return;
        }
        // The callback is built with this activity as its argument.
        ApiPreSenter.insertFeedback(info.getId() + "", contacts, content, new DialogJsonCallBack<DefautBean>(this) {
            @Override
            public void onResponse(DefautBean response) {
                super.onResponse(response);
                if (response == null) {
                    return;
                }
                // Shown for every non-null response, so failures also report the server's message.
                ToastView(response.getMsg());
                if (response.getCode() == 200) {
                    // Only a success closes the screen. On failure the typed text stays so the
                    // user can send again.
                    FeedBackActivity.this.onBackPressed();

                }
            }
        });


    }
}
