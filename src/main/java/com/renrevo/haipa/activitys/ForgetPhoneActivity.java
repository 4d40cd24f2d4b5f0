/*
 * First step of the password reset: the user types a phone, JudgeUtils.isMobileNO checks it, and a
 * RESET captcha is requested. Only on code 200 is the phone stored in
 * UserCofig.userRegisterDataBean and ForgetMessagedActivity opened. That shared bean carries data
 * between the three reset screens. The static runActivity opens this screen from any Context.
 */
package com.renrevo.haipa.activitys;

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
import com.renrevo.haipa.utils.ExitAppUtil;
import com.renrevo.haipa.utils.JudgeUtils;
import com.renrevo.haipa.utils.http.HttpException;

import okhttp3.Call;

/**
 * 该界面输入手机号码  忘记密码第一个界面
 */
public class ForgetPhoneActivity extends BaseActivity implements View.OnClickListener {

    public static void runActivity(Context context) {
        context.startActivity(new Intent(context, ForgetPhoneActivity.class));
    }

    /**
     * The number is kept in a field so the async callback can store the same number that was sent.
     */
    private String phone = "";
    private ImageView mIvBack;
    private EditText mEtPhone;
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
        mEtPhone = (EditText) findViewById(R.id.mEtPhone);
        mTvNext = (TextView) findViewById(R.id.mTvNext);
        mTvNext.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public int getResId() {
        return R.layout.activity_forgetphone;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mTvNext:
                phone = mEtPhone.getText().toString().trim();
                if (JudgeUtils.isMobileNO(phone)) {
                    // The button stays disabled until a response or a failure arrives, so a second
                    // tap can't request another captcha.
                    mTvNext.setClickable(false);
                    ApiPreSenter.sendCaptcha(phone, ApiPreSenter.Captcha.RESET, new JsonCallBack<DefautBean>() {
                        @Override
                        public void onResponse(DefautBean response) {
                            super.onResponse(response);
                            // The button is made clickable again for every response, before the
                            // code is checked.
                            mTvNext.setClickable(true);
                            if (response.getCode() == 200) {
                                ToastView("验证码已发送请注意查收！");
                                // The phone is saved only after success, so ForgetMessagedActivity
                                // shows and checks the number that actually received a code.
                                UserCofig.userRegisterDataBean.setCellphone(phone);
                                ExitAppUtil.getInstance().runActivity(ForgetPhoneActivity.this, ForgetMessagedActivity.class);
                            } else {
                                ToastView(response.getMsg());
                            }
                        }

                        @Override
                        public void onFailure(Call call, HttpException e) {
                            super.onFailure(call, e);
                            // The failure toast adds the exception's message after the fixed text.
                            ToastView("无法连接服务！" + e.getMessage());
                            mTvNext.setClickable(true);
                        }
                    });
                } else
                    ToastView("请输入正确的手机号");
                break;
        }
    }
}
