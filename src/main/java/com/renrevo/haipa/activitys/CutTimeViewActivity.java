/*
 * Countdown ad screen. initView starts a banner with an empty image list and posts a tick for one
 * second later. initData fetches the start-page image URLs and puts them into that banner. Each
 * tick lowers count, updates the skip label, and closes the activity when count reaches zero;
 * tapping the label closes it early. BootActivity stacks this screen above home, so closing it
 * shows the screen beneath.
 */
package com.renrevo.haipa.activitys;

import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.renrevo.haipa.R;
import com.renrevo.haipa.apis.ApiPreSenter;
import com.renrevo.haipa.base.BaseActivity;
import com.renrevo.haipa.interfaces.JsonCallBack;
import com.renrevo.haipa.model.StartPageBean;
import com.renrevo.haipa.utils.BannerGlideStartPagerImageloader;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 倒计时广告页
 */
public class CutTimeViewActivity extends BaseActivity implements View.OnClickListener {

    private Banner mBanner;
    private TextView mTvToMain;

    @Override
    public void initView() {
        mBanner = (Banner) findViewById(R.id.mBanner);
        mTvToMain = (TextView) findViewById(R.id.mTvToMain);
        mTvToMain.setOnClickListener(this);

        // This local mBanner shadows the field but is the same view found by id, so the field used
        // later in getDatas sees this setup. The banner starts with an empty list so it runs
        // before the network answers.
        Banner mBanner = ((Banner) findViewById(R.id.mBanner)).setImages(new ArrayList<String>());
        mBanner.setImageLoader(new BannerGlideStartPagerImageloader());
        mBanner.setIndicatorGravity(BannerConfig.CENTER).setBannerStyle(BannerConfig.NOT_INDICATOR).start();
        // The first tick fires after one second. With count starting at 5, the label shows 4s, 3s,
        // 2s and 1s, and the fifth tick reaches 0 and closes the screen about five seconds after
        // initView.
        mhander.postDelayed(runnable, 1000);
    }

    @Override
    public void initData() {
        getDatas();
    }

    private Handler mhander = new Handler();
    /**
     * Seconds left, shared by the tick runnable and the label text it posts.
     */
    private int count = 5;
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            count--;
            // At zero the label shows "0s", and any pending tick is removed before the activity
            // closes.
            if (count == 0) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mTvToMain.setText(count + "s (跳过)");
                    }
                });
                mhander.removeCallbacks(runnable);
                finish();
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mTvToMain.setText(count + "s (跳过)");
                    }
                });
                // The runnable posts itself again, so the ticks continue until count reaches 0 or
                // the skip tap closes the screen.
                mhander.postDelayed(this, 1000);
            }
        }
    };


    @Override
    public int getResId() {
        return R.layout.activity_cuttimeview;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.mTvToMain:
                finish();
                break;
        }
    }

    private void getDatas() {
        ApiPreSenter.startPage(new JsonCallBack<StartPageBean>() {
            @Override
            public void onResponse(StartPageBean response) {
                super.onResponse(response);
                // If either the data or its image list is null, the banner keeps its empty list.
                if (response.getData() == null)
                    return;
                if (response.getData().getShow_value() == null)
                    return;
                List<String> show_value = response.getData().getShow_value();
                mBanner.update(show_value);
            }
        });
    }
}
