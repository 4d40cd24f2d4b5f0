/*
 * Login entry screen with a banner fed from the server, an account-login button, WeChat and QQ
 * login, and a link to the user agreement. Third-party login runs in stages. OAuth verification
 * reports to mUmAuthListener, whose onComplete asks for the platform profile through
 * umAuthListener. That listener copies openid, token, avatar, nickname and open type into the
 * shared UserCofig.userRegisterDataBean and calls LoginThirth. If the server returns a user, it is
 * stored, marked online and connected to Rong IM, and the screen closes; otherwise registration
 * continues in RegisterUserInfoActivity.
 */
package com.renrevo.haipa.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.renrevo.haipa.R;
import com.renrevo.haipa.apis.ApiPreSenter;
import com.renrevo.haipa.apis.UserCofig;
import com.renrevo.haipa.base.BaseActivity;
import com.renrevo.haipa.daos.LoginInfoDao;
import com.renrevo.haipa.interfaces.DialogJsonCallBack;
import com.renrevo.haipa.interfaces.JsonCallBack;
import com.renrevo.haipa.mine.bean.LoginBean;
import com.renrevo.haipa.model.LoginByOpenidBean;
import com.renrevo.haipa.model.UserRegisterDataBean;
import com.renrevo.haipa.model.longPictureBean;
import com.renrevo.haipa.rongyunplugins.RongImUtils;
import com.renrevo.haipa.utils.BannerGlideImageloader;
import com.renrevo.haipa.utils.ExitAppUtil;
import com.renrevo.haipa.utils.HttpUrlUtils;
import com.renrevo.haipa.utils.JudgeUtils;
import com.renrevo.haipa.utils.LogUtil;
import com.renrevo.haipa.utils.LoginUtils;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Login2Activity extends BaseActivity implements View.OnClickListener {

    private TextView mTvLogin;

    private TextView mBtnWX, mBtnQQ, mTvAgreement;
    private UMShareAPI umShareAPI;
    private ArrayList<View> advertlist;
    private Banner mBanner;
    /**
     * Request code used when opening LoginUserActivity for account login.
     */
    public static int registerLogin = 1990;

    public static void start(Context context) {
        context.startActivity(new Intent(context, Login2Activity.class));
    }

    @Override
    public void initView() {
        // UMShareAPI also needs every activity result, which onActivityResult forwards to it.
        umShareAPI = UMShareAPI.get(this);
        mBanner = findViewById(R.id.mBanner);
        mTvLogin = findViewById(R.id.mTvLogin);
        mBtnWX = findViewById(R.id.mBtnWX);
        mBtnQQ = findViewById(R.id.mBtnQQ);
        mTvAgreement = findViewById(R.id.mTvAgreement);
        mTvLogin.setOnClickListener(this);
        mBtnWX.setOnClickListener(this);
        mBtnQQ.setOnClickListener(this);
        mTvAgreement.setOnClickListener(this);
        // The banner starts with no images and is filled once getPics gets a response.
        mBanner.setImages(new ArrayList<String>());
        mBanner.setImageLoader(new BannerGlideImageloader());
        mBanner.setIndicatorGravity(BannerConfig.CENTER);
        mBanner.start();
        mBanner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void initData() {
        // A fresh registration bean for each creation of this screen; other screens, such as
        // InvitationCodeActivity, write into this same shared object.
        UserCofig.userRegisterDataBean = new UserRegisterDataBean();
        getPics();
    }

    private Handler mhander = new Handler();

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    private void regiseterlogin() {
        UserRegisterDataBean dataBean = UserCofig.userRegisterDataBean;
        if (dataBean != null && dataBean.isRegister() && dataBean.isIsthird()) {
            UserCofig.userRegisterDataBean.setRegister(false);
            LoginThirth(dataBean.getOpenid());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mTvLogin:
                // Clears the third-party flag so the account flow is not treated as a WeChat or QQ
                // login.
                UserCofig.userRegisterDataBean.setIsthird(false);
                startActivityForResult(new Intent(Login2Activity.this, LoginUserActivity.class), registerLogin);
                break;
            case R.id.mBtnWX:
                // The button is made clickable again in umAuthListener.onComplete or on OAuth error or cancel.
                mBtnWX.setClickable(false);
                // The authorization state is only logged; obtnaAuth always runs a new OAuth
                // verification.
                boolean authorize = umShareAPI.isAuthorize(Login2Activity.this, SHARE_MEDIA.WEIXIN);
                LogUtil.e("authorize--Wechat", "" + authorize);
                obtnaAuth(SHARE_MEDIA.WEIXIN);
                break;
            case R.id.mBtnQQ:
                mBtnQQ.setClickable(false);
                boolean authorizeqq = umShareAPI.isAuthorize(Login2Activity.this, SHARE_MEDIA.QQ);
                LogUtil.e("authorize-QQ", "" + authorizeqq);
                obtnaAuth(SHARE_MEDIA.QQ);
                break;
            case R.id.mTvAgreement:
                WebViewActivity.start(this, HttpUrlUtils.POST_protocol);
                break;
            default:
                break;
        }
    }

    /**
     * First stage: receives the OAuth result and, on success, moves on to fetching the platform
     * profile.
     */
    private UMAuthListener mUmAuthListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            JudgeUtils.LogE("onStart"+">>"+platform);
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            JudgeUtils.LogE("onComplete"+">>"+data.toString());
            // The buttons stay disabled here; umAuthListener re-enables them when the profile
            // request ends.
            getUserinfo(platform);
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            mBtnWX.setClickable(true);
            mBtnQQ.setClickable(true);
            // Shown for any OAuth error, whether WeChat or QQ was used. Both buttons are
            // re-enabled so the user can try again.
            ToastView("请清空微信缓存或者卸载微信重新安装");
            JudgeUtils.LogE("onError"+">>"+t.getMessage());
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            mBtnWX.setClickable(true);
            mBtnQQ.setClickable(true);
            JudgeUtils.LogE("onCancel"+">>"+platform);
        }
    };


    private void obtnaAuth(SHARE_MEDIA platform) {
        // The result is delivered to mUmAuthListener, partly through UMShareAPI.onActivityResult.
        UMShareAPI.get(this).doOauthVerify(this, platform, mUmAuthListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded for every request code, so OAuth and profile callbacks can fire after the
        // platform app returns.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Most recent openid taken from a platform profile; it is the key sent to loginByOpenid.
     */
    private String openid = "";

    /**
     * Second stage: gets the platform profile, fills the shared registration bean and starts the
     * server login.
     */
    UMAuthListener umAuthListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            LogUtil.e("userinfo-auth", data.toString());
            mBtnWX.setClickable(true);
            mBtnQQ.setClickable(true);
            UserCofig.userRegisterDataBean.setIsthird(true);
            String access_token = "";
            // For any other platform neither branch runs: the token is stored empty, the open type
            // stays as it was and openid keeps its previous value. A key missing from the profile
            // map yields null.
            if (platform == SHARE_MEDIA.QQ) {
                JudgeUtils.LogE("onComplete"+">>"+"QQ"+data.toString());
                openid = data.get("openid");
                access_token = data.get("accessToken");
                UserCofig.userRegisterDataBean.setOpenType(ApiPreSenter.OpenType.QQ);
            } else if (platform == SHARE_MEDIA.WEIXIN) {
                JudgeUtils.LogE("onComplete"+">>"+"WEIXIN"+data.toString());
                openid = data.get("openid");
                access_token = data.get("accessToken");
                UserCofig.userRegisterDataBean.setOpenType(ApiPreSenter.OpenType.WECHAT);
            }
            UserCofig.userRegisterDataBean.setAccess_token(access_token);
            // The profile avatar and nickname are kept so the registration screen can prefill them
            // when the server has no user.
            UserCofig.userRegisterDataBean.setHead_img(data.get("iconurl"));
            UserCofig.userRegisterDataBean.setNickname(data.get("name"));
            UserCofig.userRegisterDataBean.setOpenid(openid);
            LoginThirth(openid);
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            mBtnWX.setClickable(true);
            mBtnQQ.setClickable(true);
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            mBtnWX.setClickable(true);
            mBtnQQ.setClickable(true);
        }
    };


    public List<View> initAdvertData() {
        advertlist = new ArrayList<>();
        ImageView imageView = new ImageView(this);
        imageView.setImageResource(R.mipmap.ic_for_login);
        ImageView imageView2 = new ImageView(this);
        imageView2.setImageResource(R.mipmap.ic_launcher);
        ImageView imageView3 = new ImageView(this);
        imageView3.setImageResource(R.mipmap.ic_launcher);
        advertlist.add(imageView);
        advertlist.add(imageView2);
        advertlist.add(imageView3);
        return advertlist;
    }

    private void getPics() {
        advertlist = new ArrayList<>();
        ApiPreSenter.longPicture(new JsonCallBack<longPictureBean>() {
            @Override
            public void onResponse(longPictureBean response) {
                super.onResponse(response);
                if (response == null) {
                    return;
                }
                if (response.getData() != null) {
                    // A null response or null data leaves the banner empty.
                    mBanner.update(response.getData().getShow_value());
                }
            }
        });


    }

    private void LoginThirth(final String openid) {
        // Sends the openid with the token and open type already stored in the shared bean, so
        // umAuthListener must fill them before calling this.
        ApiPreSenter.loginByOpenid(openid, UserCofig.userRegisterDataBean.getAccess_token(), UserCofig.userRegisterDataBean.getOpenType(), new DialogJsonCallBack<LoginByOpenidBean>(Login2Activity.this) {
            @Override
            public void onResponse(LoginByOpenidBean response) {
                super.onResponse(response);
                LogUtil.e("result", String.valueOf(response));
                if (response == null) {
                    return;
                }
                // With no data nothing happens; the buttons were already re-enabled, so the user
                // can retry.
                if (response.getData() == null) {
                    return;
                }
                LoginBean.DataBean userDTO = response.getData().getUserDTO();
                // A returned user means this openid is already registered. No user means a new
                // account, so registration continues.
                if (userDTO != null) {
                    ToastView("登录成功");
                    UserCofig.onlienSex = userDTO.getSex();
                    // Stores the user locally and marks it online before leaving, so the next
                    // screen sees a logged-in session.
                    LoginInfoDao.Info().addInfo(userDTO);
                    LoginUtils.online(Login2Activity.this, userDTO.getId(), userDTO.getSex());
                    toHome();
                } else {
                    toSetInfo();
                }
            }
        });

    }

    private void toSetInfo() {
        ExitAppUtil.getInstance().runActivity(Login2Activity.this, RegisterUserInfoActivity.class);
    }

    private void toHome() {
        // Sets the online flag and connects to Rong IM before closing the login screen.
        UserCofig.onlineDy = true;
        RongImUtils.getInstance().ryconnect();
        finish();
    }

    private void getUserinfo(SHARE_MEDIA platform) {
        /** 获取用户信息**/
        umShareAPI.getPlatformInfo(Login2Activity.this, platform, umAuthListener);
    }

    @Override
    public int getResId() {
        return R.layout.activity_login2;
    }
}
