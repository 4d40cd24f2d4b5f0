/*
 * First-launch guide. It shows five images in a pager with swiping turned off, so the only way
 * forward is tapping a page, which GuideAdapter reports to the item listener. Each tap moves one
 * page on. Tapping the last page clears the first-launch flag that BootActivity reads and closes
 * this screen, showing home beneath.
 */
package com.renrevo.haipa.activitys;

import android.support.v4.view.ViewPager;

import com.renrevo.haipa.R;
import com.renrevo.haipa.adapters.GuideAdapter;
import com.renrevo.haipa.apis.UserCofig;
import com.renrevo.haipa.base.BaseActivity;
import com.renrevo.haipa.interfaces.MBaseRecyclerItemListenter;
import com.renrevo.haipa.utils.LogUtil;
import com.renrevo.haipa.view.MBaseRecyclerViewHolder;
import com.renrevo.haipa.view.NoScrollViewPager;

import java.util.Arrays;
import java.util.List;

/**
 * 引导页
 */
public class GuideActivity extends BaseActivity {

    private List<Integer> mDatas = Arrays.asList(R.mipmap.new_1, R.mipmap.new_2, R.mipmap.new_3, R.mipmap.new_4, R.mipmap.new_5);
    private NoScrollViewPager mNoViewPager;
    private GuideAdapter guideAdapter;

    @Override
    public void initView() {
        guideAdapter = new GuideAdapter(this, mDatas);
        mNoViewPager = (NoScrollViewPager) findViewById(R.id.mNoViewPager);
        // Swiping is turned off so pages change only through the taps handled below.
        mNoViewPager.setScroll(false);
        mNoViewPager.setAdapter(guideAdapter);
        mNoViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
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
        guideAdapter.addMBaseRecyclerItemListenter(new MBaseRecyclerItemListenter<Integer>() {
            @Override
            public void onItem(MBaseRecyclerViewHolder holder, Integer item) {
                LogUtil.e("guide-postion", item + "");
                // The item is treated as a zero-based page index: a tap on index 3 moves to page
                // 4, and a tap on index 4 gives 5, the number of images, which ends the guide.
                int postion = item + 1;
                if (postion == 5) {
                    // The flag is cleared before closing so that BootActivity leaves the guide out
                    // on later launches.
                    UserCofig.setFirstApp(false);
                    finish();
                } else
                    mNoViewPager.setCurrentItem(postion, false);
            }
        });
    }

    @Override
    public void initData() {

    }

    @Override
    public int getResId() {
        return R.layout.activity_guide;
    }
}
