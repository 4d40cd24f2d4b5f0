/*
 * Second step of the password reset. It shows the phone that ForgetPhoneActivity stored in
 * UserCofig.userRegisterDataBean, reads a six-character code from VerifyCodeView and checks it
 * with the server under the RESET captcha type. On code 200 it stores the code back into the
 * shared bean and opens ForgetPasswordActivity, which reads the phone and code from that bean. The
 * next button stays disabled while a check is pending.
 */
package com.renrevo.haipa.activitys;

import android.view.View;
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
import com.renrevo.haipa.view.VerifyCodeView;

import okhttp3.Call;

/**
 * 输入验证码
 */
public class ForgetMessagedActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mIvBack;
    private TextView mTvMobile, mTvNext;
    private VerifyCodeView mVerifyCode;

    /**
     * Both fields start as empty strings, so their length checks never see null.
     */
    private String mobile = "";
    private String mAuthcode = "";

    @Override
    public void initView() {
        mIvBack = (ImageView) findViewById(R.id.mIvBack);
        mTvMobile = (TextView) findViewById(R.id.mTvMobile);
        mTvNext = (TextView) findViewById(R.id.mTvNext);
        mVerifyCode = (VerifyCodeView) findViewById(R.id.mVerifyCode);
        mIvBack.setOnClickListener(this);
        mTvNext.setOnClickListener(this);
        mVerifyCode.setInputCompleteListener(new VerifyCodeView.InputCompleteListener() {
            @Override
            public void inputComplete() {
                // Finishing the input only writes a log entry; the code is checked when the next
                // button is tapped.
                JudgeUtils.LogE("inputComplete: " + mVerifyCode.getEditContent());
            }

            @Override
            public void invalidContent() {

            }
        });
    }

    @Override
    public void initData() {
        // The phone comes from the shared bean, which ForgetPhoneActivity fills only after a code
        // was sent.
        mobile = UserCofig.userRegisterDataBean.getCellphone();
        // Only an 11-character number is split into groups of 3, 4 and 4 for display, so
        // 12345678901 becomes "+ 123 4567 8901". Any other length leaves the view's text
        // unchanged.
        if (mobile.length() == 11)
            mTvMobile.setText("+ " + mobile.substring(0, 3) + " " + mobile.substring(3, 7) + " " + mobile.substring(7, 11));
    }

    @Override
    public int getResId() {
        return R.layout.activity_forgetmessage;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.mIvBack:
                finish();
                break;
            case R.id.mTvNext:
                mAuthcode = mVerifyCode.getEditContent();
                // Only exactly six characters are sent; any other length shows a toast and sends
                // nothing.
                if (mAuthcode.length() == 6) {
                    mTvNext.setClickable(false);
                    ApiPreSenter.verifSMSCaptcha(mobile, mAuthcode, ApiPreSenter.Captcha.RESET, jsonCallBack);
                } else
                    ToastView("请输入六位数的验证码！");
                break;
        }
    }

    private JsonCallBack jsonCallBack = new JsonCallBack<DefautBean>() {
        @Override
        public void onResponse(DefautBean response) {
            super.onResponse(response);
            // The button is made clickable again before the null check, so it works again after
            // any response.
            mTvNext.setClickable(true);
            if (response == null)
                return;
            if (response.getCode() == 200) {
                // The code is stored before moving on so that ForgetPasswordActivity can send it
                // with the new password.
                UserCofig.userRegisterDataBean.setCaptcha(mAuthcode);
                ExitAppUtil.getInstance().runActivity(ForgetMessagedActivity.this, ForgetPasswordActivity.class);
            }
            // The server message appears for every non-null response, and on success this happens
            // after the next screen has been opened.
            ToastView(response.getMsg());
        }

        @Override
        public void onFailure(Call call, HttpException e) {
            super.onFailure(call, e);
            mTvNext.setClickable(true);
            ToastView("无法连接服务！");
        }
    };

}
