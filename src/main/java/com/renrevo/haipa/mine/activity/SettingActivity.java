/*
 * Binds three switches to stored preferences and routes clicks to feedback, the agreement or
 * logout. initData shows each stored flag first and only then attaches a listener, which writes
 * every change straight back through UserCofig. Logout calls the server, and on an answer or a
 * failure alike it clears the local session and closes the screen.
 */
package com.renrevo.haipa.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.renrevo.haipa.R;
import com.renrevo.haipa.activitys.UseActivity;
import com.renrevo.haipa.apis.ApiPreSenter;
import com.renrevo.haipa.apis.UserCofig;
import com.renrevo.haipa.base.BaseActivity;
import com.renrevo.haipa.base.BaseHeadView;
import com.renrevo.haipa.daos.LoginInfoDao;
import com.renrevo.haipa.interfaces.DialogJsonCallBack;
import com.renrevo.haipa.mine.bean.DefautBean;
import com.renrevo.haipa.mine.bean.LoginBean;
import com.renrevo.haipa.utils.LoginUtils;
import com.renrevo.haipa.utils.http.HttpException;

import io.rong.imkit.RongIM;
import okhttp3.Call;

/**
 * Settings: the video call, dynamic and message-notification switches (stored through UserCofig),
 * feedback, the user agreement, and logout (ApiPreSenter.loginOut, LoginUtils.outonline).
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {
    private Switch mSwitchVideo;
    private Switch mSwitchDynamic;
    private Switch mSwitchMessage;
    private View mBtnLogout;

    public static void start(Context mContext) {
        Intent intent = new Intent(mContext, SettingActivity.class);
        mContext.startActivity(intent);
    }

    @Override
    public int getResId() {
        return R.layout.activity_setting;
    }

    @Override
    public void initView() {
        ((BaseHeadView) findViewById(R.id.mLinHead)).setTitle(getString(R.string.setting));
        mSwitchVideo = findViewById(R.id.mSwitchVideo);
        mSwitchDynamic = findViewById(R.id.mSwitchDynamic);
        mSwitchMessage = findViewById(R.id.mSwitchMessage);
        mBtnLogout = findViewById(R.id.mBtnLogout);
        // The feedback and agreement rows are only wired for clicks and hold no state.
        findViewById(R.id.mRelFeedBack).setOnClickListener(this);
        findViewById(R.id.mRelAgreement).setOnClickListener(this);
        mBtnLogout.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // The stored values are shown before the listeners are set, so showing them writes nothing.
        mSwitchVideo.setChecked(UserCofig.getIsOpenVideoEnable());
        mSwitchDynamic.setChecked(UserCofig.getIsOpenDynamicEnable());
        mSwitchMessage.setChecked(UserCofig.getIsOpenMessageEnable());
        // Each toggle is stored at once; there is no separate save step.
        mSwitchVideo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                UserCofig.setIsOpenVideoEnable(isChecked);
            }
        });
        mSwitchDynamic.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                UserCofig.setIsOpenDynamicEnable(isChecked);
            }
        });
        // On: incoming chat messages raise no notification (RongImUtils reads the flag).
        mSwitchMessage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                UserCofig.setIsOpenMessageEnable(isChecked);
            }
        });
        // Logout only makes sense for a logged-in user.
        mBtnLogout.setVisibility(LoginInfoDao.Info().sinfo().getId() != 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Branches on the view id; any other id does nothing.
        int i = v.getId();
        if (i == R.id.mRelFeedBack) {
            FeedBackActivity.start(this);
        } else if (i == R.id.mRelAgreement) {
            UseActivity.runActivity(this);
        } else if (i == R.id.mBtnLogout) {
            // Both outcomes end the local session, so a network error cannot leave the user logged
            // in on this device.
            ApiPreSenter.loginOut(new DialogJsonCallBack<DefautBean>(this) {
                @Override
                public void onResponse(DefautBean response) {
                    super.onResponse(response);
                    clearLogin();
                }

                @Override
                public void onFailure(Call call, HttpException e) {
                    // super keeps the parent's failure handling before clearLogin runs.
                    super.onFailure(call, e);
                    clearLogin();
                }
            });
        }
    }

    /** Ends the session locally whatever the server answered: push alias and tags, IM, the stored user, the cookie. */
    private void clearLogin() {
        // The user is read before LoginInfoDao is cleared, so outonline still gets this user's id
        // and sex.
        LoginBean.DataBean sinfo = LoginInfoDao.Info().sinfo();
        LoginUtils.outonline(this, sinfo.getId(), sinfo.getSex());
        RongIM.getInstance().logout();
        LoginInfoDao.Info().clear();
        // Clears the stored token and the onlineDy flag; both live in UserCofig and outlast this
        // screen.
        UserCofig.setToken("");
        UserCofig.onlineDy = false;
        finish();
    }
}
