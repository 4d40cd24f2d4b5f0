/*
 * First registration step: reads the phone number, checks it with JudgeUtils.isMobileNO and asks
 * the server to send a registration captcha. On code 200 the phone is stored in the shared
 * UserCofig.userRegisterDataBean and RegisterAuthCodeActivity opens with type 3. The Next button
 * stays disabled while the request is in flight.
 */
package com.renrevo.haipa.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrevo.haipa.R;
import com.renrevo.haipa.apis.ApiPreSenter;
import com.renrevo.haipa.apis.UserCofig;
import com.renrevo.haipa.base.BaseActivity;
import com.renrevo.haipa.interfaces.JsonCallBack;
import com.renrevo.haipa.mine.bean.DefautBean;
import com.renrevo.haipa.utils.JudgeUtils;
import com.renrevo.haipa.utils.http.HttpException;

import okhttp3.Call;

/**
 * 描述:注册页面
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {
    private ImageView mIvBack;
    private EditText mEtPhone;
    private TextView mTvNext;
    private String phone;
    /**
     * Points to the most recently initialized instance; it is assigned in initView and never
     * cleared here.
     */
    public static RegisterActivity instance;

    public static void start(Context context) {
        Intent starter = new Intent(context, RegisterActivity.class);
        context.startActivity(starter);
    }

    @Override
    public void initView() {
        instance=this;
        mIvBack = (ImageView) findViewById(R.id.mIvBack);
        mTvNext = (TextView) findViewById(R.id.mTvNext);
        mEtPhone = (EditText) findViewById(R.id.mEtPhone);
        mIvBack.setOnClickListener(this);
        mTvNext.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public int getResId() {
        return R.layout.activity_register;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mIvBack:
                this.finish();
                break;
            case R.id.mTvNext:
                // The input is trimmed before validation, so surrounding spaces do not cause a
                // rejection.
                phone = mEtPhone.getText().toString().trim();
                if (JudgeUtils.isMobileNO(phone)) {
                    // Disabling Next blocks duplicate captcha requests; both the failure and the
                    // response callbacks re-enable it.
                    mTvNext.setClickable(false);
                    ApiPreSenter.sendCaptcha(phone, ApiPreSenter.Captcha.REGISTER, new JsonCallBack<DefautBean>() {
                        @Override
                        public void onFailure(Call call, HttpException e) {
                            super.onFailure(call, e);
                            // The toast appends the exception message to the connection-error
                            // text.
                            ToastView("无法连接服务！" + e.getMessage());
                            mTvNext.setClickable(true);
                        }

                        @Override
                        public void onResponse(DefautBean o) {
                            super.onResponse(o);
                            mTvNext.setClickable(true);
                            if (o.getCode() == 200) {
                                ToastView("验证码已发送请注意查收！");
                                // The registration bean is filled in across the steps: phone here,
                                // then the captcha and the password on the later screens.
                                UserCofig.userRegisterDataBean.setCellphone(phone);
                                // Passes type 3 and the phone to the code-entry screen.
                                RegisterAuthCodeActivity.start(RegisterActivity.this, 3, phone);
                            } else {
                                ToastView(o.getMsg());
                            }
                        }

                    });
                } else {
                    ToastView("请输入正确的手机号");
                }
                break;
        }
    }
}
