/*
 * Final step of sign-up, where the user picks a sex and an age, may enter an invitation code, and
 * then registers. Choices are written into the shared UserCofig.userRegisterDataBean. On submit,
 * the bean's isthird flag picks either phone registration (register) or open-ID registration
 * (registerThird). A success reply (code 200) logs in through RegisterLoginUtils, connects Rong
 * IM, and closes the whole register/login stack. Each request disables the complete button until
 * the reply or failure arrives.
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
import com.renrevo.haipa.apis.ApiPreSenter;
import com.renrevo.haipa.apis.UserCofig;
import com.renrevo.haipa.base.BaseActivity;
import com.renrevo.haipa.fragments.SelectAgesFragment;
import com.renrevo.haipa.interfaces.DialogJsonCallBack;
import com.renrevo.haipa.interfaces.MBaseRecyclerItemListenter;
import com.renrevo.haipa.mine.bean.RegisterBean;
import com.renrevo.haipa.model.UserRegisterDataBean;
import com.renrevo.haipa.rongyunplugins.RongImUtils;
import com.renrevo.haipa.utils.ExitAppUtil;
import com.renrevo.haipa.utils.LogUtil;
import com.renrevo.haipa.utils.RegisterLoginUtils;
import com.renrevo.haipa.utils.http.HttpException;
import com.renrevo.haipa.view.MBaseRecyclerViewHolder;

import okhttp3.Call;

public class RegisterSexActivity extends BaseActivity implements View.OnClickListener {
    /**
     * mEtAge is a TextView, not an editable field; its value only changes through the age picker.
     */
    private TextView mTvInvitatCode, mTvMan, mTvWoman,mEtAge;
    private ImageView mIvBack;
    private TextView mTvComPlete;
    private EditText mEtInvitatCode;

    private String invCode = "";
    /**
     * "-1" means no sex chosen yet. selectSex replaces it with "男" or "女", which is the value sent
     * to the server.
     */
    private String sex = "-1";
    private String mobile = "";
    private String password = "";
    private String userHead = "";
    private String nick = "";
    /**
     * Default age shown before the user opens the picker; it is also used as the picker's starting
     * value.
     */
    private String age="14";
    private String invitatcode = "";
    /**
     * Counts selectSex calls so the "cannot change sex later" toast appears only once, on the
     * first call made from initData.
     */
    private int count=1;

    @Override
    public void initView() {
        mTvInvitatCode = findViewById(R.id.mTvInvitatCode);
        mIvBack = findViewById(R.id.mIvBack);
        mTvComPlete = findViewById(R.id.mTvComPlete);
        mEtAge=findViewById(R.id.mEtAge);
        mTvMan = findViewById(R.id.mTvMan);
        mTvWoman = findViewById(R.id.mTvWoman);
        mEtInvitatCode = findViewById(R.id.mEtInvitatCode);

        // Shows the default "14" so the field is never blank, even if the picker is never opened.
        mEtAge.setText(age);
        mTvMan.setOnClickListener(this);
        mTvWoman.setOnClickListener(this);
        mIvBack.setOnClickListener(this);
        mTvInvitatCode.setOnClickListener(this);
        mTvComPlete.setOnClickListener(this);
        mEtAge.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // These extras come from start(); the registration requests themselves read their values
        // from UserCofig.userRegisterDataBean.
        mobile = getIntent().getStringExtra("mobile");
        password = getIntent().getStringExtra("password");
        userHead = getIntent().getStringExtra("userHead");
        nick = getIntent().getStringExtra("nick");
        // Preselects male. This call touches mTvMan and mTvWoman, so initView must already have
        // run. Because it runs first, it is also the call that shows the one-time toast.
        selectSex(1);
    }

    /**
     * Puts the four values under the same extra keys that initData reads back.
     */
    public static void start(Context context, String mobile, String password, String userhead, String nick) {
        Intent intent = new Intent(context, RegisterSexActivity.class);
        intent.putExtra("mobile", mobile);
        intent.putExtra("password", password);
        intent.putExtra("userHead", userhead);
        intent.putExtra("nick", nick);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mEtAge:
                showAges();
                break;
            case R.id.mIvBack:
                finish();
                break;
            case R.id.mTvComPlete://注册并跳转到主界面
                // Read at submit time from the edit text, which also shows the code that
                // InvitationCodeActivity returned.
                invitatcode = mEtInvitatCode.getText().toString().trim();
                // Blocks submission while sex still holds its "-1" marker.
                if(sex.equals("-1")){
                    ToastView("您需要选择性别");
                    break;
                }

                // Age and promo code are copied into the shared bean before the request, because
                // both register paths read their values from that bean.
                UserCofig.userRegisterDataBean.setAge(age);
                UserCofig.userRegisterDataBean.setPromo_code(invitatcode);
                if (!TextUtils.isEmpty(sex)) {
                   boolean isthird= UserCofig.userRegisterDataBean.isIsthird();
                    LogUtil.e("userinfo",UserCofig.userRegisterDataBean.toString());
                    // isthird is set before this screen opens; true sends the open-ID, type and
                    // access token instead of cellphone, password and captcha.
                    if(isthird){
                        registerThird();
                    }else {
                        register();
                    }
                }
                break;
            case R.id.mTvInvitatCode://邀请码页面
                InvitationCodeActivity.start(this);
                break;
            case R.id.mTvMan:
                selectSex(1);
                break;
            case R.id.mTvWoman:
                selectSex(0);
                break;
        }
    }

    //选择男女
    public void selectSex(int ismale) {
        // Any value other than 1 selects female; for example, selectSex(0) stores "女" and
        // highlights mTvWoman.
        if (ismale == 1) {
            sex = "男";
            mTvMan.setSelected(true);
            mTvWoman.setSelected(false);
        } else {
            sex = "女";
            mTvMan.setSelected(false);
            mTvWoman.setSelected(true);
        }
        // The bean receives the display string itself, not 1 or 0.
        UserCofig.userRegisterDataBean.setSex(sex);
        // count starts at 1, so the first call shows the toast and raises count to 2; no later
        // call shows it.
        if(count<=1){
            ToastView("选择性别后不可修改");
            count++;
        }

    }

    /**
     * 注册
     */
    private void register(){
         UserRegisterDataBean registerUserinfo= UserCofig.userRegisterDataBean;
        // Stores the chosen sex globally as a string before the request is sent.
        UserCofig.onlienSex=""+registerUserinfo.getSex();
        ApiPreSenter.AccountRegister(registerUserinfo.getCellphone(), registerUserinfo.getPassword(), registerUserinfo.getCaptcha(),
                registerUserinfo.getNickname(), registerUserinfo.getHead_img(), registerUserinfo.getSex(), registerUserinfo.getAge(), registerUserinfo.getPromo_code(),new DialogJsonCallBack<RegisterBean>(this){
                    @Override
                    public void onStart() {
                        super.onStart();
                        // Disabled while the request is in flight so repeated taps cannot send
                        // duplicate registrations; onResponse and onFailure both re-enable it.
                        mTvComPlete.setClickable(false);
                    }
                    @Override
                    public void onResponse(RegisterBean response) {
                        super.onResponse(response);
                        mTvComPlete.setClickable(true);
                        // The server message is shown for every reply, success or not; only code
                        // 200 goes on to log in.
                        ToastView(response.getMsg());
                        if (response.getCode() == 200) {
                            UserCofig.userRegisterDataBean.setIsthird(false);
                            UserCofig.userRegisterDataBean.setRegister(true);
                            // Logs in with the data just registered. The callback connects Rong IM
                            // and finishes the listed activities, including this one.
                            RegisterLoginUtils.registerLogin(RegisterSexActivity.this, new MBaseRecyclerItemListenter<Boolean>() {
                                @Override
                                public void onItem(MBaseRecyclerViewHolder holder, Boolean suc) {
                                    //连接融云
                                    RongImUtils.getInstance().ryconnect();
                                    // Every screen of the register and login flows, so that after
                                    // sign-up none of them stays on the back stack.
                                    Class<?>[] classes = {RegisterActivity.class, RegisterAuthCodeActivity.class, RegisterPasswordActivity.class, RegisterSexActivity.class, RegisterUserInfoActivity.class, LoginUserActivity.class, LoginActivity.class, Login2Activity.class};
                                    ExitAppUtil.getInstance().finishActivitys(classes);
                                }
                            });

                        }
                    }
                    @Override
                    public void onFailure(Call call, HttpException e) {
                        super.onFailure(call, e);
                        mTvComPlete.setClickable(true);
                    }
                });
    }

    /**
     * 第三方注册
     */
    private  void registerThird(){
        UserRegisterDataBean userRegisterDataBean=UserCofig.userRegisterDataBean;
        UserCofig.onlienSex=""+userRegisterDataBean.getSex();
        // Same button locking, toast and success handling as register(), but sent through the
        // open-ID endpoint.
        ApiPreSenter.OpenidRegister(userRegisterDataBean.getOpenid(),userRegisterDataBean.getOpenType(),
                userRegisterDataBean.getNickname(),userRegisterDataBean.getHead_img(),userRegisterDataBean.getSex(),userRegisterDataBean.getAge(),
                userRegisterDataBean.getPromo_code(),userRegisterDataBean.getAccess_token(),new DialogJsonCallBack<RegisterBean>(this) {
                    @Override
                    public void onStart() {
                        super.onStart();
                        mTvComPlete.setClickable(false);
                    }

                    @Override
                    public void onResponse(RegisterBean response) {
                        super.onResponse(response);
                        mTvComPlete.setClickable(true);
                        ToastView(response.getMsg());
                        if (response.getCode() == 200) {
                            // Keeps the bean marked as an open-ID account, unlike the phone path,
                            // which clears this flag.
                            UserCofig.userRegisterDataBean.setIsthird(true);
                            UserCofig.userRegisterDataBean.setRegister(true);
                            RegisterLoginUtils.registerLogin(RegisterSexActivity.this, new MBaseRecyclerItemListenter<Boolean>() {
                                @Override
                                public void onItem(MBaseRecyclerViewHolder holder, Boolean suc) {
                                    //连接融云
                                    RongImUtils.getInstance().ryconnect();
                                    Class<?>[] classes = {RegisterActivity.class, RegisterAuthCodeActivity.class, RegisterPasswordActivity.class, RegisterSexActivity.class, RegisterUserInfoActivity.class, LoginUserActivity.class, LoginActivity.class, Login2Activity.class};
                                    ExitAppUtil.getInstance().finishActivitys(classes);
                                }
                            });

                        }
                    }

                    @Override
                    public void onFailure(Call call, HttpException e) {
                        super.onFailure(call, e);
                        mTvComPlete.setClickable(true);
                    }
                });
    }


    /**
     * 选择年龄
     */
    private void showAges(){
        // Passes the current age so the picker can start from the last chosen value.
        SelectAgesFragment selectAgesFragment= SelectAgesFragment.newInstance(age);
        selectAgesFragment.AddMBaseRecyclerItemListenter(new MBaseRecyclerItemListenter<String>() {
            @Override
            public void onItem(MBaseRecyclerViewHolder holder, String data) {
                // The picker returns its selection as a string, which replaces age and the shown
                // text.
                age=data;
                mEtAge.setText(age);
            }
        });
        selectAgesFragment.show(getSupportFragmentManager(),"showage");
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reacts to any request code: whenever a result comes back OK, its "invCode" extra fills
        // the invitation field, which is then read when the user submits.
        if (resultCode == RESULT_OK) {
            invCode = data.getStringExtra("invCode");
            mEtInvitatCode.setText(invCode);
        }
    }

    @Override
    public int getResId() {
        // BaseActivity inflates this layout; the ids found in initView must exist in it.
        return R.layout.activity_registersex;
    }
}
