/*
 * Runs the phone-and-password login screen, reached from LoginActivity. A tap on login trims both
 * fields, checks the phone with JudgeUtils.isMobileNO and requires a non-empty password, then
 * calls ApiPreSenter.login. On code 200 it stores the user, connects Rong IM, sets the shared
 * online flags, reports the user online and closes all three login screens together. Any other
 * code shows the server's message. Other taps open registration (for a result, with
 * LoginActivity's request code) or the forgot-password screen.
 */
package com.renrevo.haipa.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrevo.haipa.R;
import com.renrevo.haipa.activitys.ForgetPhoneActivity;
import com.renrevo.haipa.apis.ApiPreSenter;
import com.renrevo.haipa.apis.UserCofig;
import com.renrevo.haipa.base.BaseActivity;
import com.renrevo.haipa.daos.LoginInfoDao;
import com.renrevo.haipa.interfaces.DialogJsonCallBack;
import com.renrevo.haipa.mine.bean.LoginBean;
import com.renrevo.haipa.model.UserRegisterDataBean;
import com.renrevo.haipa.rongyunplugins.RongImUtils;
import com.renrevo.haipa.utils.ExitAppUtil;
import com.renrevo.haipa.utils.JudgeUtils;
import com.renrevo.haipa.utils.LogUtil;
import com.renrevo.haipa.utils.LoginUtils;

public class LoginUserActivity extends BaseActivity implements View.OnClickListener {
    private TextView mTvtoRegis, mBtnLogin, mTvforgetpassword;
    private EditText mEtPhone, mEtPassword;
    private ImageView mIvBack;

    public static void start(final Context context) {
        Intent starter = new Intent(context, LoginUserActivity.class);
        context.startActivity(starter);
    }


    @Override
    public void initView() {
        mTvtoRegis = (TextView) findViewById(R.id.mTvtoRegis);
        mEtPhone = (EditText) findViewById(R.id.mEtPhone);
        mEtPassword = (EditText) findViewById(R.id.mEtPassword);
        mBtnLogin = (TextView) findViewById(R.id.mBtnLogin);
        mTvforgetpassword = (TextView) findViewById(R.id.mTvforgetpassword);
        mIvBack = (ImageView) findViewById(R.id.mIvBack);


        mIvBack.setOnClickListener(this);
        mTvtoRegis.setOnClickListener(this);
        mBtnLogin.setOnClickListener(this);
        mTvforgetpassword.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }


    @Override
    public int getResId() {
        return R.layout.activity_loginuser;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mTvtoRegis:
                // startActivityForResult does not run the new screen at once, so the shared bean
                // is marked non-third-party before RegisterActivity starts.
                startActivityForResult(new Intent(this, RegisterActivity.class), LoginActivity.registerLogin);
                UserCofig.userRegisterDataBean.setIsthird(false);
                break;
            case R.id.mBtnLogin:
                // Both values are trimmed, so a password of only spaces counts as empty and is
                // rejected.
                String phone = mEtPhone.getText().toString().trim();
                String password = mEtPassword.getText().toString().trim();
                // The phone is checked first, so only one toast appears per tap.
                if (!JudgeUtils.isMobileNO(phone)) {
                    ToastView("请输入正确的手机号");
                } else if (TextUtils.isEmpty(password)) {
                    ToastView("请输入密码");
                } else {
                    login(phone, password);
                }
                break;
            case R.id.mIvBack:
                finish();
                break;
            case R.id.mTvforgetpassword:
                ExitAppUtil.getInstance().runActivity(this, ForgetPhoneActivity.class);
                break;
        }
    }


    /**
     * 登录
     */
    private void login(String phone, String password) {
        ApiPreSenter.login(phone, password, new DialogJsonCallBack<LoginBean>(LoginUserActivity.this) {
            @Override
            public void onResponse(LoginBean response) {
                super.onResponse(response);
                if (response == null) return;
                // Only code 200 counts as success; any other code shows the server's msg text.
                if (response.getCode() == 200) {

                    ToastView("登录成功");
                    LoginBean.DataBean data = response.getData();
                    // Stores the user, connects Rong IM, then sets the online flags and reports
                    // the user online.
                    LoginInfoDao.Info().addInfo(data);
                    RongImUtils.getInstance().ryconnect();
                    UserCofig.onlineDy = true;
                    UserCofig.onlienSex=data.getSex();
                    LoginUtils.online(LoginUserActivity.this,data.getId(),data.getSex());

                    // Closes LoginActivity, Login2Activity and this screen together, so the user
                    // ends up on the screen beneath them.
                    Class[] cs = {LoginActivity.class, Login2Activity.class, LoginUserActivity.class};
                    ExitAppUtil.getInstance().finishActivitys(cs);
                } else {
                    ToastView(response.getMsg());
                }
            }
        });

    }

    @Override
    public void finish() {
        // Reports registerLogin as the result code, with an Intent that names LoginActivity.
        super.finish();
        Intent data = new Intent(this, LoginActivity.class);
        setResult(LoginActivity.registerLogin, data);
    }

    private void regiseterlogin() {
        UserRegisterDataBean userRegisterDataBean = UserCofig.userRegisterDataBean;
        if (userRegisterDataBean != null && userRegisterDataBean.isRegister() && !userRegisterDataBean.isIsthird()) {
            UserCofig.userRegisterDataBean.setRegister(false);
            login(userRegisterDataBean.getCellphone(), userRegisterDataBean.getPassword());
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only logs the request code; nothing else uses the returned result.
        LogUtil.e("resultCode--loginaccount", "" + requestCode);
    }
}
