/*
 * Launch screen with no view work: initData builds a back stack and closes itself. Home is always
 * at the bottom and the countdown ad on top. When the first-launch flag is set, the guide sits
 * between them, so closing the ad shows the guide before home.
 */
package com.renrevo.haipa.activitys;

import android.content.Intent;

import com.renrevo.haipa.HomeActivity;
import com.renrevo.haipa.R;
import com.renrevo.haipa.apis.UserCofig;
import com.renrevo.haipa.base.BaseActivity;

/**
 * 启动页
 */
public class BootActivity extends BaseActivity {
    @Override
    public void initView() {

    }

    @Override
    public void initData() {
        Intent intent = new Intent(this, HomeActivity.class);
        Intent intent_cutTimveView = new Intent(this,CutTimeViewActivity.class);
        boolean firstApp = UserCofig.getFirstApp();
        Intent[] intent_guides;
        // startActivities puts the last intent on top, so this order decides which screen the user
        // sees first.
        intent_guides = new Intent[]{intent, intent_cutTimveView};
        if (firstApp) {
            Intent intent_guide = new Intent(this, GuideActivity.class);
            intent_guides = new Intent[]{intent, intent_guide, intent_cutTimveView};
        }
        startActivities(intent_guides);
        finish();
    }

    @Override
    public int getResId() {
        return R.layout.activity_boot;
    }

}
