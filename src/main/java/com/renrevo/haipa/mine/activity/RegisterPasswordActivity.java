/*
 * Third registration step: keeps the mobile and captcha passed in the intent and validates the
 * typed password with JudgeUtils.isPasswordNo. That call returns an empty string for an acceptable
 * password and an error message otherwise. A valid password is stored in
 * UserCofig.userRegisterDataBean and passed, with the mobile and captcha, to
 * RegisterUserInfoActivity.
 */
package com.renrevo.haipa.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrevo.haipa.R;
import com.renrevo.haipa.apis.UserCofig;
import com.renrevo.haipa.base.BaseActivity;
import com.renrevo.haipa.utils.JudgeUtils;

/**
 * 描述:输入密码页面
 */
public class RegisterPasswordActivity extends BaseActivity implements View.OnClickListener {
    private ImageView mIvBack;
    private EditText mEtPassword;
    private TextView mTvNext;
    private String mobile = "";
    private String authcode = "";
    private String password = "";
    /**
     * Assigned to the latest instance in initView and never cleared here.
     */
    public static RegisterPasswordActivity instance;

    public static void start(Context context, String phone, String authcode) {
        Intent starter = new Intent(context, RegisterPasswordActivity.class);
        starter.putExtra("mobile", phone);
        starter.putExtra("authcode", authcode);
        context.startActivity(starter);
    }

    @Override
    public void initView() {
        instance = this;
        mIvBack = (ImageView) findViewById(R.id.mIvBack);
        mTvNext = (TextView) findViewById(R.id.mTvNext);
        mEtPassword = (EditText) findViewById(R.id.mEtPassword);
        mIvBack.setOnClickListener(this);
        mTvNext.setOnClickListener(this);
    }

    @Override
    public void initData() {
        mobile = getIntent().getStringExtra("mobile");
        authcode = getIntent().getStringExtra("authcode");
    }

    @Override
    public int getResId() {
        return R.layout.activity_password;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mIvBack:
                this.finish();
                break;
            case R.id.mTvNext:
                // The password is trimmed, so leading and trailing spaces are never part of it.
                password = mEtPassword.getText().toString().trim();
                String mes = JudgeUtils.isPasswordNo(password);
                // An empty result means the password passed; any other text is the reason it
                // failed and is shown as a toast.
                if ("".equals(mes)) {
                    UserCofig.userRegisterDataBean.setPassword(password);
                    // The mobile, captcha and password go forward together, with an empty string
                    // as the last argument.
                    RegisterUserInfoActivity.start(this, mobile, authcode, password, "");
                } else {
                    ToastView(mes);
                }
                break;
        }
    }
}
