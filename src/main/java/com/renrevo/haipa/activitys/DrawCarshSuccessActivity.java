/*
 * Confirmation screen after a withdrawal. initData asks RefreshBlanceUtil to reload the balance,
 * passing null. onSuccess takes a View like a layout click handler and uses ExitAppUtil to close
 * both this screen and the withdrawal screen.
 */
package com.renrevo.haipa.activitys;

import android.view.View;

import com.renrevo.haipa.R;
import com.renrevo.haipa.base.BaseActivity;
import com.renrevo.haipa.utils.ExitAppUtil;
import com.renrevo.haipa.utils.RefreshBlanceUtil;

public class DrawCarshSuccessActivity extends BaseActivity {

    @Override
    public void initView() {

    }

    @Override
    public void initData() {
        //刷新余额
        RefreshBlanceUtil.getBlance(null);
    }

    @Override
    public int getResId() {
        return R.layout.activity_drawcarshsuccess;
    }

    public void onSuccess(View view) {
        Class<?>[] classes = new Class<?>[]{
                DrawCarshSuccessActivity.class,
                WithDrawCarshActivity.class
        };
        ExitAppUtil.getInstance().finishActivitys(classes);
    }
}
