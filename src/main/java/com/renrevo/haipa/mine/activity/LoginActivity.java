/*
 * Runs the app's entry login screen, which offers account login, WeChat login through the UMeng
 * share SDK, and a link to the user agreement. A WeChat login goes through two SDK steps: a tap
 * disables the button and doOauthVerify reports to mUmAuthListener, whose success fetches the
 * profile through umAuthListener. That second listener fills the shared
 * UserCofig.userRegisterDataBean, which initData replaces with a new one, and then calls
 * LoginThirth, which asks the server by openid. If the server returns a user, that user is saved
 * and marked online and the screen closes; otherwise the app opens the registration-info screen.
 * The floating background animates only between onStart and onStop, and onActivityResult must
 * forward to UMShareAPI so the SDK receives the authorization result.
 */
package com.renrevo.haipa.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.Log;
import android.view.View;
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
import com.renrevo.haipa.mine.bean.LoginBean;
import com.renrevo.haipa.model.LoginByOpenidBean;
import com.renrevo.haipa.model.UserRegisterDataBean;
import com.renrevo.haipa.rongyunplugins.RongImUtils;
import com.renrevo.haipa.utils.ExitAppUtil;
import com.renrevo.haipa.utils.HttpUrlUtils;
import com.renrevo.haipa.utils.JudgeUtils;
import com.renrevo.haipa.utils.LogUtil;
import com.renrevo.haipa.utils.LoginUtils;
import com.renrevo.haipa.view.FloatBackground;
import com.renrevo.haipa.view.FloatCircle;
import com.renrevo.haipa.view.FloatRing;
import com.renrevo.haipa.view.FloatText;
import com.renrevo.haipa.view.GyroscopeImageView;

import java.util.ArrayList;
import java.util.Map;

/**
 * 登录
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Set by umAuthListener from the platform's result map and passed to LoginThirth; it stays
     * empty until a QQ or WeChat profile arrives.
     */
    private String openid = "";
    private TextView mTvLogin, mBtnWX, mTvAgreement;
    private UMShareAPI umShareAPI;
    private FloatBackground floatbackgroud;
    /**
     * Used as the request code here for LoginUserActivity, and by LoginUserActivity as the request
     * code for RegisterActivity and as the result code in its finish.
     */
    public static int registerLogin = 1990;
    private GyroscopeImageView gyroscopeView;
    private String TAG = "sensorEventListener";
    SensorManager sensorManager;
    /**
     * Converts nanosecond sensor timestamps to seconds; for example, a 20,000,000 ns gap times
     * NS2S gives 0.02 s.
     */
    private static final float NS2S = 1.0f / 1000000000.0f;
    private long mLastTimestamp;
    /**
     * The accumulated angles are clamped to ±π/2, so dividing by this value gives update a number
     * between -1 and 1.
     */
    private double mMaxAngle = Math.PI / 2;


    public static void start(final Context context) {
        Intent starter = new Intent(context, LoginActivity.class);
        context.startActivity(starter);
    }

    private ArrayList<View> advertlist;

    /**
     * 注册加速度和陀螺仪传感器。
     */
    private void InitSensor() {
        // The accelerometer is registered at the normal rate and the gyroscope at the UI rate; the
        // listener acts only on gyroscope events.
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        sensorManager.registerListener(sensorEventListener,
                sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                sensorManager.SENSOR_DELAY_NORMAL);
        sensorManager.registerListener(sensorEventListener,
                sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE),
                sensorManager.SENSOR_DELAY_UI);
    }

    /**
     * 陀螺仪
     */
    SensorEventListener sensorEventListener = new SensorEventListener() {
        int count = 0;

        @Override
        public void onSensorChanged(SensorEvent event) {

            // The angle grows by angular rate × elapsed seconds × 2; for example, 0.5 rad/s over
            // 0.02 s adds 0.02 rad.
            if (event.sensor.getType() == Sensor.TYPE_GYROSCOPE) {
                //按角速度累加旋转角度
                gyroscopeView.mAngleX = gyroscopeView.mAngleX + event.values[0] * (event.timestamp - mLastTimestamp) * NS2S * 2;

                gyroscopeView.mAngleX = gyroscopeView.mAngleX + event.values[1] * (event.timestamp - mLastTimestamp) * NS2S * 2;

                // Clamp before normalizing: an angle of 2.0 becomes π/2 ≈ 1.571, so update
                // receives 1.0.
                if (gyroscopeView.mAngleX > mMaxAngle)
                    gyroscopeView.mAngleX = mMaxAngle;
                if (gyroscopeView.mAngleX < -mMaxAngle)
                    gyroscopeView.mAngleX = -mMaxAngle;
                if (gyroscopeView.mAngleY > mMaxAngle)
                    gyroscopeView.mAngleY = mMaxAngle;
                if (gyroscopeView.mAngleY < -mMaxAngle)
                    gyroscopeView.mAngleY = -mMaxAngle;
                gyroscopeView.update(gyroscopeView.mAngleY / mMaxAngle, gyroscopeView.mAngleX / mMaxAngle);
            }


        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int i) {
            Log.i(TAG, "onAccuracyChanged");
        }
    };

    /**
     * First stage of the third-party login. Success moves on to the profile request, and error or
     * cancel re-enable the WeChat button that onClick disabled, so the user can try again.
     */
    private UMAuthListener mUmAuthListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            JudgeUtils.LogE("onStart>>" + share_media);
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int i, Map<String, String> map) {

            JudgeUtils.LogE("onComplete>>" + map.toString());
            getUserinfo(platform);

        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
            mBtnWX.setClickable(true);
            ToastView("请清空微信缓存或者卸载微信重新安装");
            JudgeUtils.LogE("onError>>" + throwable.getMessage());
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {
            mBtnWX.setClickable(true);
            JudgeUtils.LogE("onCancel>>" + share_media);
        }
    };

    @Override
    public void initView() {
        // Kept so that getUserinfo can reuse the same SDK instance.
        umShareAPI = UMShareAPI.get(this);
        mTvLogin = (TextView) findViewById(R.id.mTvLogin);
        mBtnWX = (TextView) findViewById(R.id.mBtnWX);
        floatbackgroud = findViewById(R.id.floatbackgroud);
        mTvAgreement = findViewById(R.id.mTvAgreement);
        gyroscopeView = findViewById(R.id.gyroscopeView);

        mTvLogin.setOnClickListener(this);
        mBtnWX.setOnClickListener(this);
        mTvAgreement.setOnClickListener(this);

    }

    @Override
    public void initData() {
        // Replaces the shared registration bean that the account and third-party flows fill.
        UserCofig.userRegisterDataBean = new UserRegisterDataBean();
        initFloat();
    }

    private void initFloat() {
        floatbackgroud.addFloatView(new FloatCircle(0.1f, 0.1f));
        floatbackgroud.addFloatView(new FloatCircle(0.2f, 0.3f));
        floatbackgroud.addFloatView(new FloatCircle(0.8f, 0.3f));
        floatbackgroud.addFloatView(new FloatCircle(0.8f, 0.8f));
        floatbackgroud.addFloatView(new FloatText(0.3f, 0.6f, "Hi"));
        floatbackgroud.addFloatView(new FloatText(0.5f, 0.6f, "Pa"));
        floatbackgroud.addFloatView(new FloatRing(0.4f, 0.8f, 10, 40));
        floatbackgroud.addFloatView(new FloatRing(0.6f, 0.2f, 15, 20));
        floatbackgroud.addFloatView(new FloatText(0.3f, 0.7f, "Hello"));
        floatbackgroud.addFloatView(new FloatText(0.8f, 0.2f, "World"));
    }


    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Starts the animation 200 ms after the screen becomes visible; onStop ends it, so it runs
        // only while the screen is shown.
        floatbackgroud.postDelayed(new Runnable() {
            @Override
            public void run() {//启动背景动画
                floatbackgroud.startFloat();
            }
        }, 200);
    }

    @Override
    protected void onStop() {
        super.onStop();
        floatbackgroud.endFloat();
    }

    @Override
    public int getResId() {
        return R.layout.activity_login;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mTvLogin:
                // Marks the shared bean as an account login rather than a third-party one.
                UserCofig.userRegisterDataBean.setIsthird(false);
                startActivityForResult(new Intent(this, LoginUserActivity.class), registerLogin);
                break;
            case R.id.mBtnWX:
                // Disabled so repeated taps can't start several authorizations; either listener
                // re-enables it on error or cancel, and umAuthListener also does so on success.
                mBtnWX.setClickable(false);
                LogUtil.e("authorize--Wechat", umShareAPI.isAuthorize(this, SHARE_MEDIA.WEIXIN) + "");
                obtnaAuth(SHARE_MEDIA.WEIXIN);
                break;
            case R.id.mTvAgreement:
                WebViewActivity.start(LoginActivity.this, HttpUrlUtils.POST_protocol);
                break;
        }
    }


    private void obtnaAuth(SHARE_MEDIA platform) {
        UMShareAPI.get(LoginActivity.this).doOauthVerify(LoginActivity.this, platform, mUmAuthListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this forwarding, the SDK cannot deliver the WeChat authorization result to the
        // listeners. The result from LoginUserActivity also arrives here, but nothing acts on it.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }


    private void LoginThirth(String openid) {

        // Sends the openid together with the token and open type that umAuthListener stored in the
        // shared bean.
        ApiPreSenter.loginByOpenid(openid, UserCofig.userRegisterDataBean.getAccess_token(), UserCofig.userRegisterDataBean.getOpenType(), new DialogJsonCallBack<LoginByOpenidBean>(LoginActivity.this) {
            @Override
            public void onResponse(LoginByOpenidBean response) {
                super.onResponse(response);
                LogUtil.e("result", String.valueOf(response));
                // A null response or null data ends the flow silently; the button has already been
                // re-enabled.
                if (response == null) return;
                if (response.getData() == null) return;
                LoginBean.DataBean userDTO = response.getData().getUserDTO();
                //未注册则填写基本信息
                if (userDTO != null) {
                    ToastView("登录成功");
                    UserCofig.onlienSex=userDTO.getSex();
                    LoginInfoDao.Info().addInfo(userDTO);
                    LoginUtils.online(LoginActivity.this,userDTO.getId(),userDTO.getSex());
                    toHome();
                } else {
                    toSetInfo();
                }
            }
        });

    }


    private void toSetInfo() {
        ExitAppUtil.getInstance().runActivity(this, RegisterUserInfoActivity.class);
    }

    private void toHome() {
        // Sets the online flag and connects Rong IM, then closes this screen.
        UserCofig.onlineDy = true;
        RongImUtils.getInstance().ryconnect();
        finish();
    }


    private void getUserinfo(SHARE_MEDIA share_media) {
        // Second stage: fetches the platform profile, which umAuthListener handles.
        umShareAPI.getPlatformInfo(this, share_media, umAuthListener);
    }

    UMAuthListener umAuthListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {

            LogUtil.e("userinfo-auth", map.toString());

            // Re-enabled first, so the button works again even if the server request below fails.
            mBtnWX.setClickable(true);
            UserCofig.userRegisterDataBean.setIsthird(true);
            // For any platform other than QQ or WeChat, accessToken stays empty, the open type is
            // not set and openid keeps its earlier value.
            String accessToken = "";
            if (share_media == SHARE_MEDIA.QQ) {//qq 登录成功
                JudgeUtils.LogE("onComplete>>QQ" + map.toString());
                openid = map.get("openid");
                accessToken = map.get("accessToken");
                UserCofig.userRegisterDataBean.setOpenType(ApiPreSenter.OpenType.QQ);
            } else if (share_media == SHARE_MEDIA.WEIXIN) {//微信成功
                JudgeUtils.LogE("onComplete>>WEIXIN" + map.toString());
                openid = map.get("openid");
                accessToken = map.get("accessToken");
                UserCofig.userRegisterDataBean.setOpenType(ApiPreSenter.OpenType.WECHAT);
            }
            // Copies the token, avatar, nickname and openid into the shared bean; LoginThirth
            // reads the token and open type back from it.
            UserCofig.userRegisterDataBean.setAccess_token(accessToken);
            UserCofig.userRegisterDataBean.setHead_img(map.get("iconurl"));
            UserCofig.userRegisterDataBean.setNickname(map.get("name"));
            UserCofig.userRegisterDataBean.setOpenid(openid);
            LoginThirth(openid);
        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
            mBtnWX.setClickable(true);
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {
            mBtnWX.setClickable(true);
        }
    };
}
