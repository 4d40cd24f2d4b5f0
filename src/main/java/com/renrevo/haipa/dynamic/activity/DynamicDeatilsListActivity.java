/*
 * Shows a set of posted items as full-screen fragments in a vertical pager, one
 * DynamicDetailsChildMineFragment per item id. The ids come from the serialized MapObject under
 * the "ids" key. They are de-duplicated in order, and the pager opens on the page of msg_id. The
 * native player libraries are loaded in initData, which is also where native profiling begins;
 * onDestroy ends it. The playback helpers start one page's video on a loop and pause the rest, and
 * every one of them casts each pager fragment to DynamicDetailsChildMineFragment.
 */
package com.renrevo.haipa.dynamic.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.renrevo.haipa.R;
import com.renrevo.haipa.adapters.DynamicFragmentPagerAdapter;
import com.renrevo.haipa.base.BaseActivity;
import com.renrevo.haipa.fragments.DynamicDetailsChildMineFragment;
import com.renrevo.haipa.model.MapObject;
import com.renrevo.haipa.utils.VerticalPageScaleTransformer;
import com.renrevo.haipa.utils.VerticalViewPager;
import com.renrevo.haipa.view.video.IjkVideoView;
import com.yixia.camera.util.Log;

import java.util.ArrayList;
import java.util.List;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

@Deprecated
public class DynamicDeatilsListActivity extends BaseActivity implements View.OnClickListener {

    private String msg_id = "";
    private VerticalViewPager verticalViewPager;
    private DynamicFragmentPagerAdapter dynamicFragmentPagerAdapter;
    /**
     * Raw ids as received; duplicates are allowed here.
     */
    private List<String> mapids;
    private MapObject mapObject;


    public static void start(Context context, String msg_id, MapObject mapObject) {
        Intent intent = new Intent(context, DynamicDeatilsListActivity.class);
        intent.putExtra("msg_id", msg_id);
        intent.putExtra("keymodel", mapObject);
        context.startActivity(intent);
    }

    @Override
    public int getResId() {
        return R.layout.activity_dynamic3;
    }

    @Override
    public void initView() {
        initVer();
    }


    @Override
    public void initData() {
        // The native player libraries must be loaded before any fragment creates a player. Passing
        // null uses the default library loader.
        IjkMediaPlayer.loadLibrariesOnce(null);
        IjkMediaPlayer.native_profileBegin("libijkplayer.so");
        mAllids = new ArrayList<>();

        msg_id = getIntent().getStringExtra("msg_id");
        mapObject = (MapObject) getIntent().getSerializableExtra("keymodel");

        // An unchecked cast: the map entry must be a List of Strings.
        mapids = (List<String>) mapObject.getStringObjectMap().get("ids");
        setFragments(mapids);
    }

    /**
     * The ordered, duplicate-free ids; page index i shows the item mAllids.get(i), so findPage
     * searches this list.
     */
    private List<String> mAllids = new ArrayList<>();

    private void setFragments(List<String> list) {

        // Keeps the first occurrence of each id. For example, [a, b, a, c] becomes [a, b, c],
        // three pages.
        for (String s : list) {
            if (!mAllids.contains(s)) {
                mAllids.add(s);
            }
        }
        List<Fragment> fragmentList = new ArrayList<>();
        for (int i = 0; i < mAllids.size(); i++) {
            Fragment fragment = DynamicDetailsChildMineFragment.newInstance(mAllids.get(i));
            fragmentList.add(fragment);
        }
        dynamicFragmentPagerAdapter.setNewDatas(fragmentList);
        // Posted so that the page switch runs after the pager has taken in the new fragments; with
        // [a, b, c] and msg_id c it selects page 2 with a smooth scroll.
        verticalViewPager.post(new Runnable() {
            @Override
            public void run() {
                int pos = findPage(msg_id);
                verticalViewPager.setCurrentItem(pos, true);
            }
        });
    }

    /**
     * Appends ids not yet in mAllids, then builds one fragment for each entry of list and appends
     * those fragments to the adapter.
     */
    private void addFragments(List<String> list) {
        for (String s : list) {
            if (!mAllids.contains(s)) {
                mAllids.add(s);
            }
        }
        List<Fragment> fragmentList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            Fragment fragment = DynamicDetailsChildMineFragment.newInstance(list.get(i));
            fragmentList.add(fragment);
        }

        dynamicFragmentPagerAdapter.addDatas(fragmentList);
    }

    private int findPage(String msgid) {
        // Falls back to page 0 when msgid is absent. Because mAllids holds no duplicates, at most
        // one index can match.
        int ret = 0;
        for (int i = 0; i < mAllids.size(); i++) {
            String s = mAllids.get(i);
            if (s.equals(msgid)) {
                ret = i;
            }
        }
        return ret;
    }

    private void initVer() {
        dynamicFragmentPagerAdapter = new DynamicFragmentPagerAdapter(getSupportFragmentManager(), null, null);
        verticalViewPager = findViewById(R.id.verticalviewpager);
        verticalViewPager.setAdapter(dynamicFragmentPagerAdapter);
        verticalViewPager.setPageMargin(getResources().getDimensionPixelSize(R.dimen.dp_5));
        verticalViewPager.setPageMarginDrawable(new ColorDrawable(getResources().getColor(R.color.black)));//v设置间隙
        // The pager's page change only logs the index; playback is not switched here.
        verticalViewPager.setPageTransformer(true, new VerticalPageScaleTransformer());
        verticalViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                Log.e("onPageSelected", "" + i);
                int count = dynamicFragmentPagerAdapter.getCount();
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }

    /**
     * Plays the video of page pos and pauses every other page. A pos outside the range pauses all
     * pages.
     */
    private void playid(int pos) {
        List<Fragment> fragments = dynamicFragmentPagerAdapter.getFragments();
        for (int i = 0; i < fragments.size(); i++) {
            DynamicDetailsChildMineFragment fragment = (DynamicDetailsChildMineFragment) fragments.get(i);
            if (pos == i) {
                startVideo(fragment);
            } else {
                stopVideo(fragment);
            }
        }
    }

    @Override
    public void onClick(View v) {

    }

    public void startVideo(DynamicDetailsChildMineFragment fragment) {
        final IjkVideoView video = fragment.getIJKView();
        if (video != null) {
            try {
                video.start();
                // Restarting on completion makes the selected video loop until it is paused.
                video.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(IMediaPlayer iMediaPlayer) {
                        video.start();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void stopVideo(DynamicDetailsChildMineFragment fragment) {
        IjkVideoView video = fragment.getIJKView();
        if (video != null) {
            try {
                // Pausing is only tried when the view reports it can pause; errors are printed and
                // ignored.
                if (video.canPause()) {
                    video.pause();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stops the player in every fragment the adapter holds, not only the current page.
     */
    public void ikStop() {
        List<Fragment> fragments = dynamicFragmentPagerAdapter.getFragments();
        for (Fragment x : fragments) {
            DynamicDetailsChildMineFragment fragment = (DynamicDetailsChildMineFragment) x;
            fragment.ijkStop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        verticalViewPager = null;
        // Swaps in an empty layout after super.onDestroy, and native profiling is ended last.
        setContentView(R.layout.activity_null);
        IjkMediaPlayer.native_profileEnd();
    }
}
