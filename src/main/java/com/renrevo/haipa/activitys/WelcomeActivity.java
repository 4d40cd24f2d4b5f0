/*
 * Splash screen that shows the welcome layout for one second, then opens the home screen with
 * argument 0 and finishes itself. Swipe-back is turned off so the screen cannot be dismissed
 * before the delay ends.
 */
package com.renrevo.haipa.activitys;

import android.os.Handler;

import com.renrevo.haipa.HomeActivity;
import com.renrevo.haipa.R;
import com.renrevo.haipa.base.BaseActivity;
import com.renrevo.haipa.daos.LoginInfoDao;
import com.renrevo.haipa.mine.activity.Login2Activity;
import com.renrevo.haipa.mine.bean.LoginBean;
import com.renrevo.haipa.utils.ExitAppUtil;

public class WelcomeActivity extends BaseActivity {
    private Handler mhander = new Handler();
    LoginBean.DataBean sinfo = null;
    @Override
    public void initView() {
        setSwipeBackEnable(false);
    }

    @Override
    public void initData() {
        sinfo = LoginInfoDao.Info().sinfo();
        // Finishing after the start keeps the splash out of the back stack, so back from home does
        // not return here.
        mhander.postDelayed(new Runnable() {
            @Override
            public void run() {
                HomeActivity.start(WelcomeActivity.this,0);
                finish();
            }
        }, 1000);
    }

    private void toLogin() {
        ExitAppUtil.getInstance().runActivity(this, Login2Activity.class);
    }

    @Override
    public int getResId() {
        return R.layout.activity_welcome;
    }
}
