/*
 * Final step of the password reset. It reads the phone and the checked code from
 * UserCofig.userRegisterDataBean, takes the new password from the field and calls resetPassword.
 * On code 200, closeSet closes all three reset screens through ExitAppUtil, leaving whatever was
 * under the flow.
 */
package com.renrevo.haipa.activitys;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrevo.haipa.R;
import com.renrevo.haipa.apis.ApiPreSenter;
import com.renrevo.haipa.apis.UserCofig;
import com.renrevo.haipa.base.BaseActivity;
import com.renrevo.haipa.interfaces.DialogJsonCallBack;
import com.renrevo.haipa.mine.bean.DefautBean;
import com.renrevo.haipa.utils.ExitAppUtil;

/**
 * 修改密码
 */
public class ForgetPasswordActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mIvBack;
    private EditText mEtPassword;
    private TextView mTvNext;

    @Override
    public void initView() {
        mIvBack = (ImageView) findViewById(R.id.mIvBack);
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mEtPassword = (EditText) findViewById(R.id.mEtPassword);
        mTvNext = (TextView) findViewById(R.id.mTvNext);
        mTvNext.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public int getResId() {
        return R.layout.activity_forgetpassword;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mTvNext:
                resetPwd();
                break;
        }
    }

    /**
     * Lists all three screens of the reset flow so that none of them stays on the back stack after
     * a successful reset.
     */
    private void closeSet() {
        Class<?>[] classes = new Class<?>[]{
                ForgetPhoneActivity.class,
                ForgetMessagedActivity.class,
                ForgetPasswordActivity.class
        };
        ExitAppUtil.getInstance().finishActivitys(classes);
    }

    private void resetPwd() {
        String phone = UserCofig.userRegisterDataBean.getCellphone();
        String code = UserCofig.userRegisterDataBean.getCaptcha();
        // The password is not trimmed, so spaces count toward its length and are sent as typed.
        String pwd = mEtPassword.getText().toString();
        // The password needs at least six characters: "abc12" has five, so it shows a toast and
        // sends nothing.
        if (pwd.length() < 6)
            ToastView("密码长度不够");
        else {
            ApiPreSenter.resetPassword(phone, code, pwd, new DialogJsonCallBack<DefautBean>(this) {
                @Override
                public void onResponse(DefautBean response) {
                    super.onResponse(response);
                    if (response == null)
                        return;
                    // The server message appears for any non-null response; the flow closes only
                    // when the code is 200.
                    ToastView(response.getMsg());
                    if (response.getCode() == 200)
                        closeSet();
                }
            });
        }
    }
}
