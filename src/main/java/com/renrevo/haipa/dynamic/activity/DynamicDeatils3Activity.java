/*
 * Shows a vertically swiped pager of dynamic detail pages, one child fragment per id, seeded from
 * the ids list carried in the launching intent and opening on the page whose id equals msg_id.
 * Reaching the last page requests the next page of latest dynamics, filtered by the stored login's
 * sex, and appends a fragment for each returned id. dynamicPagerBeans is kept in step with the
 * adapter's fragments, index for index. The static currentpage records the selected position so
 * onResume can restart video on that page, and a full wake lock is held from onResume to onPause.
 */
package com.renrevo.haipa.dynamic.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.PowerManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.renrevo.haipa.R;
import com.renrevo.haipa.adapters.DynamicFragmentPagerAdapter;
import com.renrevo.haipa.apis.ApiPreSenter;
import com.renrevo.haipa.base.BaseActivity;
import com.renrevo.haipa.daos.LoginInfoDao;
import com.renrevo.haipa.dynamic.bean.DynamicBean;
import com.renrevo.haipa.fragments.DynamicDetailsChildFragment;
import com.renrevo.haipa.interfaces.JsonCallBack;
import com.renrevo.haipa.mine.bean.LoginBean;
import com.renrevo.haipa.model.DynamicPagerBean;
import com.renrevo.haipa.model.MapObject;
import com.renrevo.haipa.utils.LogUtil;
import com.renrevo.haipa.utils.ToastUtil;
import com.renrevo.haipa.utils.VerticalPageScaleTransformer;
import com.renrevo.haipa.utils.VerticalViewPager;
import com.renrevo.haipa.utils.glides.GlideApp;
import com.renrevo.haipa.utils.http.HttpException;
import com.yixia.camera.util.Log;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

@Deprecated
public class DynamicDeatils3Activity extends BaseActivity implements View.OnClickListener {

    private DynamicFragmentPagerAdapter dynamicFragmentPagerAdapter;
    private VerticalViewPager verticalViewPager;

    /**
     * The extra keys must match those read in initData, and the MapObject's map must hold a List
     * of String ids under "ids", because initData reads it with no check.
     */
    public static void start(Context context, String msg_id, MapObject MapObject) {
        Intent starter = new Intent(context, DynamicDeatils3Activity.class);
        starter.putExtra("msg_id", msg_id);
        starter.putExtra("keymodel", MapObject);
        context.startActivity(starter);
    }

    @Override
    public int getResId() {
        return R.layout.activity_dynamic3;
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void initView() {
        // setFragments2, reached from initData, uses the adapter and pager created in initVer, so
        // this must run before initData.
        initVer();
    }


    private String msg_id = "";
    private MapObject mapObject;
    private List<List<String>> mIdlists;
    private List<String> mapids;
    private int page = 1;
    private int pageSize = 20;
    private String sex = "";
    /**
     * Set when a response is null, has null data or has an empty list, and never cleared, so from
     * then on the last page no longer triggers loading.
     */
    private boolean isEmpty = false;
    /**
     * Holds only the launch ids; loaded pages are not added, so the size check in onPageSelected
     * depends only on the opening list.
     */
    private List<String> mAllids = new ArrayList<>();

    @Override
    public void initData() {
        // Must exist before setFragments2 appends to it below.
        dynamicPagerBeans = new ArrayList<>();
        mAllids = new ArrayList<>();
        msg_id = getIntent().getStringExtra("msg_id");
        mapObject = (MapObject) getIntent().getSerializableExtra("keymodel");
        mapids = (List<String>) mapObject.getStringObjectMap().get("ids");
        mAllids.addAll(mapids);
        setFragments2(mAllids);
        // The lock is only created here and is acquired in onResume; if no PowerManager is
        // returned, mWakeLock stays null and both lifecycle hooks skip it.
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        if (powerManager != null) {
            mWakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "WakeLock");
        }
    }

    private void loadDatas() {
        // The page number goes up before the request, so the first fetch asks for page 2, the
        // opening ids standing as page 1. A failed request lowers it again, so the next fetch
        // asks for the same page.
        page++;
        // With no stored login info, sex keeps its previous value, which is the empty string on
        // the first load.
        LoginBean.DataBean dataBean = LoginInfoDao.Info().sinfo();
        if (dataBean != null) {
            sex = dataBean.getSex();
        }
        ApiPreSenter.listLatestDynamic(0, sex + "", page + "", pageSize + "", new JsonCallBack<DynamicBean>() {
            @Override
            public void onResponse(DynamicBean dynamicBean) {
                super.onResponse(dynamicBean);
                // A null body is treated as the end of the list.
                if (dynamicBean == null) {
                    isEmpty = true;
                    return;
                }
                if (dynamicBean.getData() != null) {
                    // An empty list marks the end but still reaches addFragments2, which then adds
                    // nothing.
                    if (dynamicBean.getData().size() == 0) {
                        isEmpty = true;
                    }
                    List<DynamicBean.DataBean> data = dynamicBean.getData();
                    List<String> mNowids = new ArrayList<>();
                    for (DynamicBean.DataBean dataBean : data) {
                        mNowids.add(dataBean.getId() + "");
                    }
                    addFragments2(mNowids);
                } else {
                    isEmpty = true;
                }
            }

            @Override
            public void onFailure(Call call, HttpException e) {
                super.onFailure(call, e);
                page--;
            }

        });
    }

    /**
     * Appends a bean per id with play off, then builds a fragment for every bean in the list, not
     * just the new ones, and replaces the adapter's contents with them.
     */
    private void setFragments2(List<String> mapids) {
        for (String mapid : mapids) {
            DynamicPagerBean dynamicPagerBean = new DynamicPagerBean();
            dynamicPagerBean.setPlay(false);
            dynamicPagerBean.setDyid(mapid);
            dynamicPagerBeans.add(dynamicPagerBean);
        }
        LogUtil.e("dynamicPagerBeans", dynamicPagerBeans.size() + "");
        List<Fragment> dys = new ArrayList<>();
        for (int i = 0; i < dynamicPagerBeans.size(); i++) {
            dys.add(DynamicDetailsChildFragment.newInstance(dynamicPagerBeans.get(i)));
        }
        dynamicFragmentPagerAdapter.setNewDatas(dys);
        // Deferred with post so the selection runs in a later UI-thread message, after the adapter
        // has taken the new fragments.
        verticalViewPager.post(new Runnable() {
            @Override
            public void run() {
                if (dynamicPagerBeans.isEmpty()) {
                    return;
                }
                // Ids [a, b, c] with msg_id b give index 1; an id that is not found gives 0, so
                // the pager opens on the first page.
                int findBeanPage = findBeanPage(msg_id);
                // Only the starting bean is marked as playing; every other bean keeps the false
                // set above.
                dynamicPagerBeans.get(findBeanPage).setPlay(true);
                currentpage = findBeanPage;
                verticalViewPager.setCurrentItem(findBeanPage, true);
            }
        });

    }

    /**
     * Only the new fragments go to addDatas, and the beans are appended in the same order, so bean
     * indices keep matching adapter positions.
     */
    private void addFragments2(List<String> mNowids) {
        List<Fragment> mfragment2s = new ArrayList<>();
        for (int i = 0; i < mNowids.size(); i++) {
            DynamicPagerBean dynamicPagerBean = new DynamicPagerBean();
            dynamicPagerBean.setPlay(false);
            dynamicPagerBean.setDyid(mNowids.get(i));
            mfragment2s.add(DynamicDetailsChildFragment.newInstance(dynamicPagerBean));
            dynamicPagerBeans.add(dynamicPagerBean);
        }
        dynamicFragmentPagerAdapter.addDatas(mfragment2s);
    }

    private List<DynamicPagerBean> dynamicPagerBeans;

    /**
     * The loop has no break, so a duplicate id resolves to its last occurrence: ids [x, y, x] with
     * msg_id x return 2.
     */
    private int findBeanPage(String msg_id) {
        int index = 0;
        for (int i = 0; i < dynamicPagerBeans.size(); i++) {
            if (dynamicPagerBeans.get(i).getDyid().equals(msg_id)) {
                index = i;
            }
        }
        return index;
    }

    private int findGroupIndex(List<String> mapids, String msg_id) {
        int index = 0;
        for (int i = 0; i < mapids.size(); i++) {
            if (mapids.get(i).equals(msg_id)) {
                index = i;
            }
        }
        return index;
    }

    private int findGroupPage(String msg_id) {
        int index = 0;
        for (int i = 0; i < mIdlists.size(); i++) {
            List<String> mapids = mIdlists.get(i);
            for (String mapid : mapids) {
                if (msg_id.equals(mapid)) {
                    return i;
                }
            }

        }
        return index;
    }

    private void initVer() {
        dynamicFragmentPagerAdapter = new DynamicFragmentPagerAdapter(getSupportFragmentManager(), null, null);
        verticalViewPager = (VerticalViewPager) findViewById(R.id.verticalviewpager);
        verticalViewPager.setAdapter(dynamicFragmentPagerAdapter);
        verticalViewPager.setPageMargin(getResources().getDimensionPixelSize(R.dimen.dp_5));
        verticalViewPager.setPageMarginDrawable(new ColorDrawable(getResources().getColor(R.color.black)));
        verticalViewPager.setPageTransformer(true, new VerticalPageScaleTransformer());
        verticalViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(final int position) {
                Log.e("onPageSelected", "" + position);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LogUtil.e("count", "" + dynamicFragmentPagerAdapter.getCount());
                        currentpage = position;
                        // i is the last adapter position. With 20 pages, selecting position 19 is
                        // the bottom.
                        int i = dynamicFragmentPagerAdapter.getCount() - 1;
                        int index = dynamicFragmentPagerAdapter.getCount() / 2;
                        int currentItem = position;
                        if (i == position) {
                            ToastUtil.showToast(DynamicDeatils3Activity.this, "滚动到了底部");
                            // Loading needs both a not-yet-exhausted feed and at least 10 launch
                            // ids; with 9 launch ids the bottom only shows the toast.
                            if (!isEmpty && mAllids.size() >= 10) {
                                loadDatas();
                            }
                        }
                    }
                });
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Static, so it is shared by every instance of this activity and outlives it; it is written by
     * the initial post and by each page selection.
     */
    public static int currentpage = 0;

    /**
     * Casts every adapter fragment to DynamicDetailsChildFragment, so the adapter must hold only
     * that type; only the video fragment at index currentpage is told to play.
     */
    private void resuse() {
        List<Fragment> fragments = dynamicFragmentPagerAdapter.getFragments();
        for (int i = 0; i < fragments.size(); i++) {
            DynamicDetailsChildFragment dynamicDetailsChildFragment = (DynamicDetailsChildFragment) fragments.get(i);
            if (dynamicDetailsChildFragment.isVideo()) {
                if (currentpage == i) {
                    dynamicDetailsChildFragment.playVideo(dynamicDetailsChildFragment.getVideoUrl());
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.e("dylist", "onResume");
        // Restarts the current page's video before the wake lock is taken.
        resuse();
        if (mWakeLock != null) {
            mWakeLock.acquire();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mWakeLock != null) {
            // Paired with the acquire in onResume, so the screen is kept on only while the
            // activity is in the foreground.
            mWakeLock.release();
        }
    }

    //播放对应position的id
    private void playBeanId(int position) {
        // Leaves exactly one bean flagged to play when position is in range; a position outside
        // the list clears every flag.
        if (dynamicPagerBeans != null) {
            for (int i = 0; i < dynamicPagerBeans.size(); i++) {
                if (i == position) {
                    dynamicPagerBeans.get(i).setPlay(true);
                } else {
                    dynamicPagerBeans.get(i).setPlay(false);
                }
            }
        }
        // The adapter is refreshed even when dynamicPagerBeans is null.
        dynamicFragmentPagerAdapter.notifyDataSetChanged();
    }


    //播放对应position的dynamicvideoview,暂停其他的dynamicvideoview
    private void stopFragmentId(int position) {
        // Passes true to the video fragment at position and false to every other video fragment;
        // fragments that are not video are skipped.
        List<Fragment> dys = dynamicFragmentPagerAdapter.getFragments();
        for (int i = 0; i < dys.size(); i++) {
            DynamicDetailsChildFragment dynamicDetailsChildFragment = (DynamicDetailsChildFragment) dys.get(i);
            if (dynamicDetailsChildFragment.isVideo()) {
                if (position == i) {
                    dynamicDetailsChildFragment.stopBean(true);
                } else {
                    dynamicDetailsChildFragment.stopBean(false);
                }
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtil.e("details", "onDestroy");
        verticalViewPager = null;
        // Swaps in the activity_null layout, which detaches the pager and its fragments' views
        // from the window.
        setContentView(R.layout.activity_null);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);

        // At TRIM_MEMORY_UI_HIDDEN Glide's whole memory cache is cleared; every level is then also
        // passed to Glide's own trimming.
        if (level == TRIM_MEMORY_UI_HIDDEN) {
            GlideApp.get(this).clearMemory();
        }
        GlideApp.get(this).onTrimMemory(level);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();

        // 同 Activity#onLowMemory，在该方法中当然也可以释放缓存
        GlideApp.get(this).clearMemory();
    }

    private PowerManager.WakeLock mWakeLock;
}
