/*
 * Binds a phone number to the account in two steps: the user types a phone and taps the code label
 * to get a captcha, then submits the phone together with that code. initView routes taps on both
 * views to onClick. onClick checks that the inputs are not empty and then calls setMessage or
 * addBanding. setMessage keeps the code label unclickable while a request or countdown runs and
 * makes it clickable again afterwards. addBanding closes the screen once the server accepts the
 * binding.
 */
package com.renrevo.haipa.activitys;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.renrevo.haipa.R;
import com.renrevo.haipa.apis.ApiPreSenter;
import com.renrevo.haipa.base.BaseActivity;
import com.renrevo.haipa.base.BaseHeadView;
import com.renrevo.haipa.interfaces.DialogJsonCallBack;
import com.renrevo.haipa.mine.bean.DefautBean;
import com.renrevo.haipa.utils.CutTimeUtils;
import com.renrevo.haipa.utils.http.HttpException;

import okhttp3.Call;

public class BandingPhoneActivity extends BaseActivity  implements  View.OnClickListener{
    private BaseHeadView mTvHead;
    private EditText mEphone;
    private EditText mEmessage;
    private TextView mTvmessage;
    private Button mTvSub;

    @Override
    public void initView() {
        mTvHead = (BaseHeadView) findViewById(R.id.mTvHead);
        mEphone = (EditText) findViewById(R.id.mEphone);
        mEmessage = (EditText) findViewById(R.id.mEmessage);
        mTvmessage = (TextView) findViewById(R.id.mTvmessage);
        mTvSub = (Button) findViewById(R.id.mTvSub);
        mTvmessage.setOnClickListener(this);
        mTvSub.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public int getResId() {
        return R.layout.activity_bandingphone;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case  R.id.mTvmessage:
                // The input is trimmed, so a phone made only of spaces counts as empty and shows a
                // toast instead of sending a request.
                String string = mEphone.getText().toString().trim();
                if(TextUtils.isEmpty(string)){
                   ToastView("手机号为空");
                }else{
                  setMessage(string);
                }
                break;
            case R.id.mTvSub:
                String string1 = mEphone.getText().toString().trim();
                String string2 = mEmessage.getText().toString().trim();
                // The phone is checked before the code, so when both are empty only the
                // empty-phone message appears.
                if(TextUtils.isEmpty(string1)){
                    ToastView("手机号为空");
                }else{
                    if(TextUtils.isEmpty(string2)){
                        ToastView("验证码为空");
                    }else{
                     addBanding(string1,string2);
                    }
                }
                break;
        }
    }

    private void setMessage(String string) {
        // The label is disabled before the request goes out so that repeated taps can't ask for
        // several captchas while one is pending.
        mTvmessage.setClickable(false);
        ApiPreSenter.sendCaptcha(string, ApiPreSenter.Captcha.BIND, new DialogJsonCallBack<DefautBean>(this){
            @Override
            public void onResponse(DefautBean response) {
                super.onResponse(response);
                if(response==null)
                    return;
                if(response.getCode()==200){
                    ///启动计时器
                    CutTimeUtils.startTime(new CutTimeUtils.CutTimeCallback() {
                        @Override
                        public void onRunning(int s) {
                            mTvmessage.setText(s+"s");
                        }

                        @Override
                        public void onFinish() {
                            mTvmessage.setClickable(true);
                            mTvmessage.setText("获取验证码");
                        }
                    });
                }else{
                    // Any code other than 200 restores the label at once, so the user can retry
                    // straight away.
                    mTvmessage.setClickable(true);
                    mTvmessage.setText("获取验证码");
                }
            }

            @Override
            public void onFailure(Call call, HttpException e) {
                super.onFailure(call, e);
                mTvmessage.setClickable(true);
                mTvmessage.setText("获取验证码");
            }
        });
    }

    private void addBanding(String string1, String string2) {
        // Sends the phone and the captcha; the callback runs super.onResponse before its own
        // checks. Only code 200 shows success and closes the screen. Any other code shows the
        // server's message and keeps the user here to correct the input.
        ApiPreSenter.insertRealNameAuth(string1, string2, new DialogJsonCallBack<DefautBean>(this){
            @Override
            public void onResponse(DefautBean response) {
                super.onResponse(response);
                if(response==null)
                    return;
                if(response.getCode()==200){
                    ToastView("绑定成功");
                    finish();
                }else{
                    ToastView(response.getMsg());
                }
            }
        });
    }
}
