/*
 * Second registration step: shows the phone number from the intent, takes the code typed into
 * VerifyCodeView and sends it to the server for verification as a registration captcha. On code
 * 200 it saves the code in UserCofig.userRegisterDataBean and opens RegisterPasswordActivity with
 * the phone and the code. The shared jsonCallBack handles the result, and Next stays disabled
 * until it returns.
 */
package com.renrevo.haipa.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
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
import com.renrevo.haipa.view.VerifyCodeView;

import okhttp3.Call;

/**
 * 描述:注册验证码页面
 */
public class RegisterAuthCodeActivity extends BaseActivity implements View.OnClickListener {
    private ImageView mIvBack;
    private TextView mTvMobile;
    private TextView mTvNext;
    private VerifyCodeView mVerifyCode;
    private int type = 0;
    private String mobile = "";
    private String mAuthcode = "";
    /**
     * Assigned to the latest instance in initView and not cleared here.
     */
    public static RegisterAuthCodeActivity instance;

    public static void start(Context context, int type, String phone) {
        Intent starter = new Intent(context, RegisterAuthCodeActivity.class);
        starter.putExtra("mobile", phone);
        starter.putExtra("type", type);
        context.startActivity(starter);
    }

    @Override
    public void initView() {
        instance = this;
        mIvBack = (ImageView) findViewById(R.id.mIvBack);
        mTvMobile = (TextView) findViewById(R.id.mTvMobile);
        mTvNext = (TextView) findViewById(R.id.mTvNext);
        mVerifyCode = (VerifyCodeView) findViewById(R.id.mVerifyCode);
        mIvBack.setOnClickListener(this);
        mTvNext.setOnClickListener(this);
        // Completing the input only logs a message; verification runs only when Next is tapped.
        mVerifyCode.setInputCompleteListener(new VerifyCodeView.InputCompleteListener() {
            @Override
            public void inputComplete() {
                JudgeUtils.LogE("inputComplete");
            }

            @Override
            public void invalidContent() {
            }
        });
    }

    @Override
    public void initData() {
        mobile = getIntent().getStringExtra("mobile");
        // Type defaults to 0 when absent and is stored but not used in this class.
        type = getIntent().getIntExtra("type", 0);
        // An 11-character number is split 3-4-4, e.g. "12345678901" shows as "+ 123 4567 8901";
        // any other length leaves the text view as laid out.
        if (mobile.length() == 11) {
            mTvMobile.setText("+ " + mobile.substring(0, 3) + " " + mobile.substring(3, 7) + " " + mobile.substring(7, 11));
        }
    }

    @Override
    public int getResId() {
        return R.layout.activity_authcode;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mIvBack:
                this.finish();
                break;
            case R.id.mTvNext:
                mAuthcode = mVerifyCode.getEditContent();
                // Only a code of exactly six characters is sent; anything else shows a prompt
                // instead.
                if (mAuthcode.length() == 6) {
                    mTvNext.setClickable(false);
                    ApiPreSenter.verifSMSCaptcha(mobile, mAuthcode, ApiPreSenter.Captcha.REGISTER, jsonCallBack);
                } else {
                    ToastView("请输入六位数的验证码！");
                }
                break;
        }
    }

    /**
     * A single callback held in a field; it reads mobile and mAuthcode when the response arrives,
     * so it uses the values set by the latest click.
     */
    private JsonCallBack jsonCallBack = new JsonCallBack<DefautBean>() {
        @Override
        public void onFailure(Call call, HttpException e) {
            super.onFailure(call, e);
            mTvNext.setClickable(true);
            ToastView("无法连接服务！");
        }

        @Override
        public void onResponse(DefautBean o) {
            super.onResponse(o);
            // Next is re-enabled before the null check, so even an empty response makes it
            // tappable again.
            mTvNext.setClickable(true);
            if (o == null) {
                return;
            }
            if (o.getCode() == 200) {
                UserCofig.userRegisterDataBean.setCaptcha(mAuthcode);
                RegisterPasswordActivity.start(RegisterAuthCodeActivity.this, mobile, mAuthcode);
            }
            // The server message is shown on success and on failure alike.
            ToastView(o.getMsg());
        }
    };
}
