/*
 * Drives a vertical feed of recommended user cards that snaps one card per page and plays a
 * looping video on the card that settles on screen. Feed data comes from
 * ApiPreSenter.listLatestDynamic: getDatas loads page 1 and replaces the adapter's data, while
 * loadDatas appends the next page. The snap helper and the scroll listener share
 * mCurrentPagerPostion, mDy and isRefresh. While scrolling they stop every attached video; once
 * idle they play the settled card and refresh its follow button. The visibility hints, onPause and
 * onResume locate the first completely visible card through getRecyclerViewLastPosition and then
 * start, stop or pause it. Taps on a card reach the adapter's item listener, which follows the
 * user, sends a gift, starts a paid video call or opens the user's profile.
 */
package com.renrevo.haipa.fragments;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.renrevo.haipa.R;
import com.renrevo.haipa.adapters.HomeDynamicRecommandAdapter;
import com.renrevo.haipa.apis.ApiPreSenter;
import com.renrevo.haipa.apis.UserCofig;
import com.renrevo.haipa.base.BaseFragment;
import com.renrevo.haipa.daos.LoginInfoDao;
import com.renrevo.haipa.interfaces.JsonCallBack;
import com.renrevo.haipa.interfaces.MBaseRecyclerItemListenter;
import com.renrevo.haipa.mine.activity.UserInfoZoneActivity;
import com.renrevo.haipa.mine.bean.DefautBean;
import com.renrevo.haipa.mine.bean.LoginBean;
import com.renrevo.haipa.model.GifConfigBean;
import com.renrevo.haipa.model.IsFollowBean;
import com.renrevo.haipa.model.listGiftConfigBean;
import com.renrevo.haipa.model.recommendListInfoBean;
import com.renrevo.haipa.utils.AnimUtils;
import com.renrevo.haipa.utils.CameraUtils;
import com.renrevo.haipa.utils.LogUtil;
import com.renrevo.haipa.utils.LoginUtils;
import com.renrevo.haipa.utils.RefreshBlanceUtil;
import com.renrevo.haipa.utils.StringUtil;
import com.renrevo.haipa.utils.http.HttpException;
import com.renrevo.haipa.view.MBaseRecyclerViewHolder;
import com.renrevo.haipa.view.PromtOnlyDialog;
import com.renrevo.haipa.view.video.IjkVideoView;

import io.rong.callkit.RongCallAction;
import io.rong.calllib.RongCallClient;
import io.rong.calllib.RongCallCommon;
import io.rong.calllib.RongCallSession;
import io.rong.imkit.utilities.PermissionCheckUtil;
import io.rong.imlib.model.Conversation;

import java.util.List;
import java.util.Locale;

import okhttp3.Call;

import pl.droidsonroids.gif.GifImageView;

import tv.danmaku.ijk.media.player.IMediaPlayer;

@Deprecated
public class DynamicChildRecommendFragment extends BaseFragment{
    private Context mContext;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerViewVerCard;

    private HomeDynamicRecommandAdapter homeDynamicNewFriendsAdapter;

    private LinearLayoutManager linearLayoutManager;
    private GifImageView mIvGifshow;

    /**
     * Snap helper that keeps PagerSnapHelper's snapping but also records positions. Both overrides
     * read homeDynamicNewFriendsAdapter or linearLayoutManager, so it must not see a scroll before
     * initView has assigned them.
     */
    private PagerSnapHelper pagerSnapHelper=new PagerSnapHelper() {
        @Override
        public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
            // A fling target past the last item is answered with -1 (RecyclerView.NO_POSITION),
            // which makes SnapHelper decline the fling snap. Any other target is stored in
            // mCurrentPagerPostion, which the idle handler falls back on when no card is
            // completely visible. Example: with 5 items, a target of 5 returns -1 and a target of
            // 3 is stored and returned.
            int targetSnapPosition = super.findTargetSnapPosition(layoutManager, velocityX, velocityY);
            if (targetSnapPosition>homeDynamicNewFriendsAdapter.getItemCount()-1) {
                return  -1;
            }
            //记录最终的滑动位置
            mCurrentPagerPostion = targetSnapPosition;
            LogUtil.e("PagerSnapHelper",mCurrentScrollPostion+"====="+targetSnapPosition);
            return targetSnapPosition;
        }

        @Nullable
        @Override
        public View findSnapView(RecyclerView.LayoutManager layoutManager) {
            // The view to snap to is the superclass's choice, unchanged. The only side effect is
            // that mCurrentScrollPostion moves to the last visible position when the recorded
            // delta mDy is beyond 50 px either way. Example: mDy = 80 with items 3..4 visible sets
            // it to 4, while mDy = 30 leaves it as it was.
            View snapView = super.findSnapView(layoutManager);
            int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
            int lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();
            //记录滑动过程中最后一个可见的item
            LogUtil.e("PagerSnapHelper2",mCurrentScrollPostion+"====="+lastVisibleItemPosition+"====="+mDy);

            if (mDy > 0) {//向上滑动
                if(mDy>50){
                    LogUtil.e("PagerSnapHelper3",""+firstVisibleItemPosition);
                    mCurrentScrollPostion = lastVisibleItemPosition;
                }
            }else {//向下滑动
                if(mDy<-50){
                    LogUtil.e("PagerSnapHelper4",""+lastVisibleItemPosition);
                    mCurrentScrollPostion = lastVisibleItemPosition;
                }
            }
            return snapView;
        }
    };
    /**
     * Position of the card the feed treats as current. It is written by the snap helper, the idle
     * scroll handler and both visibility callbacks, and read by the idle handler.
     */
    private int mCurrentPagerPostion = 0;//记录滑动过程中最终的位置
    private String TAG = "pagerSnapHelper";
    private int count=0;
    private final Object mSynOperation = new Object();


    /**
     * Packs type and adid into the fragment arguments. initData reads back only "type", and
     * getArguments() must be non-null there, so the fragment is expected to be built through this
     * factory.
     */
    public static DynamicChildRecommendFragment newInstance(int type,String adid) {
        Bundle args = new Bundle();
        args.putInt("type",type);
        args.putString("adid",adid);
        DynamicChildRecommendFragment fragment = new DynamicChildRecommendFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Path and texture renderer are set on every call, but start and the listeners are installed
     * only when the view is not already playing. Once prepared, the cover image fades with
     * arguments 1, 0, 200 (start alpha, end alpha, duration). The completion listener restarts
     * playback, so the video loops.
     */
    public void playVideo(final IjkVideoView mVideoView, final ImageView imageView, String localPath) {
        mVideoView.setVideoPath(localPath);
        mVideoView.setRender(IjkVideoView.RENDER_TEXTURE_VIEW);
        if (!mVideoView.isPlaying()) {
            mVideoView.start();
            mVideoView.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(IMediaPlayer iMediaPlayer) {
                    AnimUtils.alphaToGone(imageView, 1, 0, 200);
                }
            });
            mVideoView.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(IMediaPlayer mp) {
                    mVideoView.start();
                }
            });
        }
    }

    /**
     * Looks up the video view and the cover image inside a card view. Unlike the overload above,
     * it calls start() unconditionally, so the idle scroll handler always restarts the settled
     * card.
     */
    public void playVideo(View view,  String localPath) {
        final IjkVideoView mVideoView = view.findViewById(R.id.video_view);
        final ImageView imageView = view.findViewById(R.id.mUserHead);
        mVideoView.setVideoPath(localPath);
        mVideoView.setRender(IjkVideoView.RENDER_TEXTURE_VIEW);
        mVideoView.start();
        mVideoView.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer iMediaPlayer) {
                AnimUtils.alphaToGone(imageView, 1, 0, 200);
            }
        });
        //循环播放
        mVideoView.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer mp) {
                mVideoView.start();
            }
        });

    }
    /**
     * The cover image is made visible at once, so the card shows a still image while the stop is
     * pending. Stop, release and stopBackgroundPlay are posted to the view's message queue and
     * happen only if the video was playing when this method ran.
     */
    public void stopVideo(final IjkVideoView mVideoView, View view) {
        final ImageView imageView = view.findViewById(R.id.mUserHead);
        imageView.setVisibility(View.VISIBLE);
        if (mVideoView.isPlaying()) {
            mVideoView.post(new Runnable() {
                @Override
                public void run() {
                    mVideoView.stopPlayback();
                    mVideoView.release(true);
                    mVideoView.stopBackgroundPlay();
                }
            });
        }

    }

    /**
     * Walks every adapter position, but findViewByPosition returns null for items that are not
     * laid out. In effect it stops just the attached cards, at a cost linear in the size of the
     * data list.
     */
    private void stopAll() {
        if (linearLayoutManager!=null ){
            List<recommendListInfoBean.DataBean> mdatas = homeDynamicNewFriendsAdapter.getData();
            for (int i=0;i<mdatas.size();i++){
                View view = linearLayoutManager.findViewByPosition(i);
                if (view!=null){
                    stopVideo(view);
                }
            }
        }
    }
    /**
     * Same as stopVideo(IjkVideoView, View), except that it finds the video view inside the given
     * card itself.
     */
    public void stopVideo(View view) {
        final IjkVideoView mVideoView = view.findViewById(R.id.video_view);
        final ImageView imageView = view.findViewById(R.id.mUserHead);
        imageView.setVisibility(View.VISIBLE);
        if (mVideoView.isPlaying()) {
            mVideoView.post(new Runnable() {
                @Override
                public void run() {
                    mVideoView.stopPlayback();
                    mVideoView.release(true);
                    mVideoView.stopBackgroundPlay();
                }
            });
        }
    }
    public void pauseAllVideo(IjkVideoView videoView) {
        if (null != videoView) {
            videoView.pause();
        }
    }
    /**
     * Pauses only when the player reports it can pause, which avoids calling pause on an
     * unprepared or stopped player.
     */
    public void pauseVideo(View view) {
        IjkVideoView videoView = view.findViewById(R.id.video_view);
        if (null != videoView && videoView.canPause()) {
            videoView.pause();
        }

    }
    public void resumevideo(IjkVideoView videoView) {
        if (null != videoView) {
            videoView.resume();
        }
    }

    /**
     * The adapter starts with null data and is filled by getDatas. The snap helper is attached
     * after the layout manager and adapter are in place, because its callbacks use both.
     */
    @Override
    protected void initView(View mRootView, Bundle savedInstanceState) {
        mContext = getActivity();
        mSwipeRefreshLayout = mRootView.findViewById(R.id.swiperefresh);
        // 设置下拉进度的颜色
        mSwipeRefreshLayout.setColorSchemeColors(Color.RED, Color.BLUE, Color.GREEN);
        mIvGifshow = mRootView.findViewById(R.id.mIvGifshow);
        homeDynamicNewFriendsAdapter=new HomeDynamicRecommandAdapter(null);
        linearLayoutManager = new LinearLayoutManager(getActivity(),RecyclerView.VERTICAL,false);
        mRecyclerViewVerCard = mRootView.findViewById(R.id.mRecyclerViewVerCard);
        mRecyclerViewVerCard.setLayoutManager(linearLayoutManager);
        mRecyclerViewVerCard.setAdapter(homeDynamicNewFriendsAdapter);
        pagerSnapHelper.attachToRecyclerView(mRecyclerViewVerCard);


        // The adapter reports an action code in position, not a list index. Code 0 follows, 1
        // opens gifts, 2 starts a paid video call and 3 opens the profile card. A login id of 0 is
        // treated as not logged in: follow and video call then go to LoginUtils.tologin instead,
        // while the gift and profile actions skip this check.
        homeDynamicNewFriendsAdapter.addItemClickLisenter(new HomeDynamicRecommandAdapter.OnItemClickLisenter() {
            @Override
            public void onItem(int position, View view, final recommendListInfoBean.DataBean bean, int type) {
                LoginBean.DataBean loginBean = LoginInfoDao.Info().sinfo();
                final int user_id = bean.getUser_id();
                switch (position) {
                    case 0:

                        if (loginBean.getId() == 0) {
                            LoginUtils.tologin(mContext);
                            return;
                        }
                        guanzhu(user_id + "");
                        break;
                    case 1:
                        gifts(user_id + "");
                        break;
                    case 2:
                        if (loginBean.getId() == 0) {
                            LoginUtils.tologin(mContext);
                            return;
                        }
                        // The video call needs the camera and record-audio permissions plus a
                        // usable camera, and otherwise stops with a toast. The call then runs as a
                        // chain: fetch the price, show the confirm dialog, fetch the balance from
                        // its callback, then compare. Example: price "20" with balance 15 goes to
                        // recharge, while a balance of 20 or more starts the call.
                        String[] permissionLists = new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
                        boolean videoPl = PermissionCheckUtil.checkPermissions(mContext, permissionLists);
                        boolean checkCameraEnable = CameraUtils.checkCameraEnable();
                        if (!videoPl || !checkCameraEnable) {
                            ToastView("请在权限管理允许摄像头权限");
                            return;
                        }
                        RefreshBlanceUtil.getUserVideoPrice(mContext, "" + user_id, new MBaseRecyclerItemListenter<String>() {
                            @Override
                            public void onItem(MBaseRecyclerViewHolder holder, final String price) {
                                new PromtOnlyDialog(mContext, R.style.dialog, "即将开启付费视频通话", "本次视频通话费用"+price+"嗨豆/分钟", new PromtOnlyDialog.OnCloseListener() {
                                    @Override
                                    public void onClick(Dialog dialog, boolean confirm) {
                                        RefreshBlanceUtil.getBlance( new MBaseRecyclerItemListenter<Integer>() {
                                            @Override
                                            public void onItem(MBaseRecyclerViewHolder holder, Integer integer) {
                                                if(integer>=StringUtil.strToInt(price)){
                                                    startVideo(user_id + "");
                                                }else{
                                                    RefreshBlanceUtil.toRecharge(mContext,"嗨豆余额不足");

                                                }
                                            }
                                        });

                                    }
                                }).show();
                            }
                        });


                        break;
                    case 3:
                        //资料卡
                        UserInfoZoneActivity.runActivity(getActivity(), user_id + "");
                        break;
                }
            }
        });

        mRecyclerViewVerCard.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int scrollState) {
                super.onScrollStateChanged(recyclerView, scrollState);
                // On idle, the fully visible page (else the one the snap helper recorded) is played
                // and its follow button is refreshed.
                if (scrollState == RecyclerView.SCROLL_STATE_IDLE) {
                    LogUtil.e("recyclerViewPager","SCROLL_STATE_IDLE");
                    int settledPosition = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
                    if (settledPosition != RecyclerView.NO_POSITION) {
                        mCurrentPagerPostion = settledPosition;
                    }
                    View viewByPosition = linearLayoutManager.findViewByPosition(mCurrentPagerPostion);

                    if (viewByPosition!=null){
                        // Relies on each card view's tag holding its
                        // recommendListInfoBean.DataBean; a view without one would fail on the
                        // cast or on getVideo_auth_uri().
                        recommendListInfoBean.DataBean recommendChildBean =(recommendListInfoBean.DataBean)viewByPosition.getTag();

                        playVideo(viewByPosition,""+recommendChildBean.getVideo_auth_uri());
                        follow(viewByPosition);

                    }

                }
                // Any drag stops all attached videos right away, so nothing keeps playing while
                // cards move.
                if (scrollState==RecyclerView.SCROLL_STATE_DRAGGING){
                    LogUtil.e("recyclerViewPager","SCROLL_STATE_DRAGGING");
                    stopAll();
                }
                // Settling stops videos again and arms isRefresh, so the next onScrolled call
                // captures that step's dy into mDy for findSnapView.
                if (scrollState==RecyclerView.SCROLL_STATE_SETTLING) {
                    stopAll();
                    LogUtil.e("recyclerViewPager","SCROLL_STATE_SETTLING");
                    isRefresh=true;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only the first delta after settling begins is kept; later ones are ignored until
                // the next settle. Example: deltas 120, 90, 40 leave mDy = 120. isRefresh starts
                // true, so the very first scroll is also captured.
                if(isRefresh){
                    mDy =dy;
                    isRefresh=false;
                }
            }
        });



        // Pull-to-refresh reloads from page 1. The spinner is cleared in both getDatas callbacks.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener(){
            @Override
            public void onRefresh() {
                getDatas();


            }
        });

    }


    /**
     * 判断RecyclerView是否滑动到底
     *
     * @param recyclerView
     * @return
     */
    protected boolean isSlideToBottom(RecyclerView recyclerView) {
        // Reports bottom when the visible extent plus the scroll offset reaches the total range.
        // Example: range 3000, extent 1000, offset 2000 gives 3000 >= 3000, so true; offset 1999
        // gives false.
        if (null == recyclerView) {
            return false;
        }
        if (recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset()
                >= recyclerView.computeVerticalScrollRange()) {
            return true;
        }
        return false;
    }

    /**
     * Starts true so the very first scroll also records its delta; after that it is set by
     * SETTLING and cleared by onScrolled.
     */
    private boolean isRefresh = true;
    /**
     * Vertical delta of the first scroll step after settling; positive means the content moved up.
     */
    private int mDy=0;
    private int mCurrentScrollPostion=0;

    @Override
    public void initData() {
        // Keeps the default sex "男" when the login record has none; the value is sent with every
        // list request. The login record itself is used without a null check here.
        LoginBean.DataBean sinfo = LoginInfoDao.Info().sinfo();
        if(sinfo.getSex()!=null){
            sex =sinfo.getSex();
        }

        type = getArguments().getInt("type");
        getDatas();
    }

    private int type=0;
    private String sex="男";
    /**
     * Page counter shared by getDatas, which resets it to 1, and loadDatas, which advances it by
     * one and rolls it back on failure.
     */
    private int page = 1;
    private int pageSize = 10;
    private long firstTime=0;

    private void getDatas() {
        page = 1;
        // Sex, page and pageSize are passed as strings; type is passed as the int read from the
        // arguments.
        ApiPreSenter.listLatestDynamic(type,""+sex, "" + page,"" + pageSize, new JsonCallBack<recommendListInfoBean>() {
            @Override
            public void onResponse(recommendListInfoBean response) {
                super.onResponse(response);
                // The spinner is cleared before the null check, so a null response still ends the
                // refresh.
                mSwipeRefreshLayout.setRefreshing(false);
                if (response == null) return;
                if(response.getData()!=null){
                    homeDynamicNewFriendsAdapter.setNewData(response.getData());
                }
                // The 200 ms delay gives the RecyclerView time to lay out the new data so
                // findViewByPosition(0) can return a view. The first card is played only if the
                // fragment is currently marked visible.
                mRecyclerViewVerCard.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(MyisVisibleToUser){
                            if (linearLayoutManager != null) {
                                View view = linearLayoutManager.findViewByPosition(0);
                                if (view != null) {
                                    IjkVideoView mVideoView = view.findViewById(R.id.video_view);
                                    final ImageView imageView = view.findViewById(R.id.mUserHead);
                                    recommendListInfoBean.DataBean recommendChildBean = (recommendListInfoBean.DataBean) view.getTag();
                                    Log.e(TAG, "model [" + JSON.toJSONString(recommendChildBean) + "]位置");
                                    playVideo(mVideoView, imageView, "" + recommendChildBean.getVideo_auth_uri());
                                }
                            }
                        }



                    }
                },200);

            }
            @Override
            public void onFailure(Call call, HttpException e) {
                super.onFailure(call, e);
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
    }
    private void loadDatas() {
        // The page is advanced before the request. It is rolled back below when the response or
        // its data is null or the request fails, so the same page is asked for again next time.
        page=page+1;
        ApiPreSenter.listLatestDynamic(type,""+sex, "" + page,"" + pageSize, new JsonCallBack<recommendListInfoBean>() {
            @Override
            public void onResponse(recommendListInfoBean response) {
                super.onResponse(response);
                if (response == null)  {
                    page=page-1;
                    return;
                }
                // Non-null data is appended after the existing items; a null list counts as a
                // failed page.
                if(response.getData()!=null){
                    homeDynamicNewFriendsAdapter.addData(response.getData());
                }else{
                    page=page-1;
                }
            }
            @Override
            public void onFailure(Call call, HttpException e) {
                super.onFailure(call, e);
                page=page-1;
            }
        });
    }
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_dymamicrecommend;
    }


    @Override
    public void showInitData() {
        super.showInitData();
    }

    @Override
    public void hideInitData() {
        super.hideInitData();
    }







    /**
     * 获取RecyclerView第一个完全可见item的位置及其顶部在父布局的偏移量
     *
     * @param layoutManager
     * @return
     */
    private int[] getRecyclerViewLastPosition(LinearLayoutManager layoutManager) {
        // Index 0 holds the first completely visible adapter position, which may be -1 when none
        // is. Index 1 holds the top of the first child whose decorated bounds fit inside the
        // padded area, or 0 if none is found or the scan throws. Callers here use only index 0.
        int[] findFirstCompletelyVisibleItemPosition = new int[2];
        findFirstCompletelyVisibleItemPosition[0] = layoutManager.findFirstCompletelyVisibleItemPosition();

        try {
            OrientationHelper orientationHelper = OrientationHelper.createOrientationHelper(layoutManager,
                    OrientationHelper.VERTICAL);
            int childCount = mRecyclerViewVerCard.getAdapter().getItemCount();
            int start = orientationHelper.getStartAfterPadding();
            int end = orientationHelper.getEndAfterPadding();
            // With an item count of 0, next is -1, but the loop test 0 != 0 fails at once, so no
            // child is read.
            int next = childCount > 0 ? 1 : -1;
            for (int i = 0; i != childCount; i += next) {
                View child = mRecyclerViewVerCard.getChildAt(i);
                int childStart = orientationHelper.getDecoratedStart(child);
                int childEnd = orientationHelper.getDecoratedEnd(child);

                // A child must overlap the area and also lie fully inside it. Example: with start
                // 0 and end 1920, a child at 0..1920 qualifies, while one at -200..1720 overlaps
                // but does not.
                if (childStart < end && childEnd > start) {
                    if (childStart >= start && childEnd <= end) {
                        findFirstCompletelyVisibleItemPosition[1] = childStart;
                        LogUtil.v("position = " + findFirstCompletelyVisibleItemPosition[0] + " off = " +
                                findFirstCompletelyVisibleItemPosition[1]);
                        return findFirstCompletelyVisibleItemPosition;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return findFirstCompletelyVisibleItemPosition;
    }


    /**
     * Passes the card's video view to pauseVideo(View). That method's findViewById matches the
     * view's own id, so it pauses that same view.
     */
    private void pauseVideo() {
        if (linearLayoutManager != null) {
            int[] recyclerViewLastPosition = getRecyclerViewLastPosition(linearLayoutManager);

            View view = linearLayoutManager.findViewByPosition(recyclerViewLastPosition[0]);

            if (view != null) {
                IjkVideoView mVideoView = view.findViewById(R.id.video_view);
                final ImageView imageView = view.findViewById(R.id.mUserHead);
                recommendListInfoBean.DataBean recommendChildBean = (recommendListInfoBean.DataBean) view.getTag();
                Log.e(TAG, "model [" + JSON.toJSONString(recommendChildBean) + "]位置");
                pauseVideo(mVideoView);
            }

        }

    }
    /**
     * Uses the guarded playVideo overload, so a card already playing is not restarted. With no
     * completely visible card the position is -1, findViewByPosition returns no view and nothing
     * happens.
     */
    private void resumeVideo() {
        if (linearLayoutManager != null) {
            int[] recyclerViewLastPosition = getRecyclerViewLastPosition(linearLayoutManager);

            View view = linearLayoutManager.findViewByPosition(recyclerViewLastPosition[0]);

            if (view != null) {
                IjkVideoView mVideoView = view.findViewById(R.id.video_view);
                final ImageView imageView = view.findViewById(R.id.mUserHead);
                recommendListInfoBean.DataBean recommendChildBean = (recommendListInfoBean.DataBean) view.getTag();
                Log.e(TAG, "model [" + JSON.toJSONString(recommendChildBean) + "]位置");
                playVideo(mVideoView,imageView,""+recommendChildBean.getVideo_auth_uri());
            }

        }

    }
    private String Tag1 = DynamicChildRecommendFragment.class.getSimpleName();
    /**
     * Whether this fragment was last told it is visible. It gates the delayed first play in
     * getDatas, the work in onResume, and playback in onPerantSetUserVisibleHint.
     */
    private boolean MyisVisibleToUser = false;
    /**
     * Before initView the layout manager is null, so early calls only record the flag. Once
     * visible, both position fields are synced to the first completely visible card and that card
     * plays; otherwise that card is stopped.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        MyisVisibleToUser=isVisibleToUser;
        LogUtil.e(Tag1, "isVisibleToUser" + isVisibleToUser);
        if (isVisibleToUser) {
            if (linearLayoutManager != null) {
                int[] recyclerViewLastPosition = getRecyclerViewLastPosition(linearLayoutManager);
                View view = linearLayoutManager.findViewByPosition(recyclerViewLastPosition[0]);
                mCurrentPagerPostion=recyclerViewLastPosition[0];
                mCurrentScrollPostion=recyclerViewLastPosition[0];
                if (view != null) {
                    IjkVideoView mVideoView = view.findViewById(R.id.video_view);
                    final ImageView imageView = view.findViewById(R.id.mUserHead);
                    recommendListInfoBean.DataBean recommendChildBean = (recommendListInfoBean.DataBean) view.getTag();
                    Log.e(TAG, "model [" + JSON.toJSONString(recommendChildBean) + "]位置");
                    playVideo(mVideoView, imageView, "" + recommendChildBean.getVideo_auth_uri());
                }
            }
        } else {
            if (linearLayoutManager != null) {
                int[] recyclerViewLastPosition = getRecyclerViewLastPosition(linearLayoutManager);
                View view = linearLayoutManager.findViewByPosition(recyclerViewLastPosition[0]);
                if (view != null) {
                    IjkVideoView mVideoView = view.findViewById(R.id.video_view);
                    stopVideo(mVideoView, view);
                }
            }
        }
    }
    /**
     * Plays only when both this fragment's own hint and the argument are true; any other
     * combination stops the current card. Example: own hint true and argument false stops
     * playback. MyisVisibleToUser is left unchanged.
     */
    public void onPerantSetUserVisibleHint(boolean isVisibleToUser){
        if(MyisVisibleToUser && isVisibleToUser){
                 LogUtil.e("onPerantSetUserVisibleHint","可见");
                 if (linearLayoutManager != null) {
                     int[] recyclerViewLastPosition = getRecyclerViewLastPosition(linearLayoutManager);
                     View view = linearLayoutManager.findViewByPosition(recyclerViewLastPosition[0]);
                     mCurrentPagerPostion=recyclerViewLastPosition[0];
                     mCurrentScrollPostion=recyclerViewLastPosition[0];
                     if (view != null) {
                         IjkVideoView mVideoView = view.findViewById(R.id.video_view);
                         final ImageView imageView = view.findViewById(R.id.mUserHead);
                         recommendListInfoBean.DataBean recommendChildBean = (recommendListInfoBean.DataBean) view.getTag();
                         Log.e(TAG, "model [" + JSON.toJSONString(recommendChildBean) + "]位置");
                         playVideo(mVideoView, imageView, "" + recommendChildBean.getVideo_auth_uri());
                     }
                 }
        } else {
                     if (linearLayoutManager != null) {
                         int[] recyclerViewLastPosition = getRecyclerViewLastPosition(linearLayoutManager);
                         View view = linearLayoutManager.findViewByPosition(recyclerViewLastPosition[0]);
                         if (view != null) {
                             IjkVideoView mVideoView = view.findViewById(R.id.video_view);
                             stopVideo(mVideoView, view);
                         }
                     }
        }
        LogUtil.e("onPerantSetUserVisibleHint","onPerantSetUserVisibleHint"+isVisibleToUser);
    }

    /**
     * Logged-in user's id as a string, refreshed by isFollow. It keeps its previous value,
     * initially "", when no login record exists.
     */
    public String mid="";

    /**
     * Sends a follow request for the target id on behalf of the current user. The response is only
     * null-checked; the follow button is updated later, when follow(View) runs on idle scroll or
     * onResume.
     */
    public void guanzhu(String id) {
        LoginBean.DataBean sinfo = LoginInfoDao.Info().sinfo();
        if (sinfo == null) return;

        ApiPreSenter.follow(id, sinfo.getId() + "", new JsonCallBack<DefautBean>() {
            @Override
            public void onResponse(DefautBean response) {
                super.onResponse(response);
                if (response == null) return;

            }
        });
    }

    /**
     * Opens the gift dialog for the user through the child fragment manager. Choosing a gift shows
     * its animation and then dismisses the dialog.
     */
    public void gifts(final String user_id) {
        final GiftFragment giftFragment = GiftFragment.newInstance(user_id);
        giftFragment.addMBaseRecyclerItemListenter(new MBaseRecyclerItemListenter<listGiftConfigBean.DataBean>() {
            @Override
            public void onItem(MBaseRecyclerViewHolder mBaseRecyclerViewHolder, listGiftConfigBean.DataBean dataBean) {
                showGift(dataBean.getId());
                giftFragment.dismiss();
            }
        });
        giftFragment.show(getChildFragmentManager(), "giftshow");
    }

    private void showGift(int id) {
        mIvGifshow.setVisibility(View.VISIBLE);
        // A resource id of 0 means the gift has no animation, so the view is hidden again.
        // Otherwise it is hidden after min(getDrawingTime(), 3000) ms. Example: 1200 gives 1200 ms
        // and 5000 gives 3000 ms. A tap also hides it early.
        GifConfigBean gifId = UserCofig.findGifId(id);
        if(gifId.getResid()!=0){
            mIvGifshow.setVisibility(View.VISIBLE);
            mIvGifshow.setImageResource(gifId.getResid());
            mIvGifshow.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mIvGifshow.setVisibility(View.GONE);
                }
            }, mIvGifshow.getDrawingTime() <=3000? mIvGifshow.getDrawingTime():3000);
        }else{
            mIvGifshow.setVisibility(View.GONE);
        }

        mIvGifshow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mIvGifshow.setVisibility(View.GONE);
            }
        });
    }
    //拨打视频
    public void startVideo(String user_id) {
        // An existing call session with a positive active time blocks a new call, with a toast
        // worded for audio or video depending on its media type.
        RongCallSession call = RongCallClient.getInstance().getCallSession();
        if (call != null && call.getActiveTime() > 0) {
            Toast.makeText(mContext, call.getMediaType() == RongCallCommon.CallMediaType.AUDIO ? getString(R.string.rc_voip_call_audio_start_fail) : getString(R.string.rc_voip_call_video_start_fail),
                    Toast.LENGTH_SHORT).show();
            return;
        }

        ConnectivityManager connectivityManager = (ConnectivityManager)
                mContext.getSystemService(Context.CONNECTIVITY_SERVICE);

        // A new call also needs an active network that is both connected and available.
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetInfo == null || !activeNetInfo.isConnected() || !activeNetInfo.isAvailable()) {

            Toast.makeText(mContext, getString(R.string.rc_voip_call_network_error), Toast.LENGTH_SHORT).show();
            return;
        }

        // The call screen is launched through an implicit action limited to this app's package.
        // FLAG_ACTIVITY_NEW_TASK is needed because the intent is started from the application
        // context rather than an Activity.
        Intent intent = new Intent("io.rong.intent.action.voip.HPCSINGLEVIDEO");
        intent.putExtra("conversationType", Conversation.ConversationType.PRIVATE.getName().toLowerCase(Locale.US));
        intent.putExtra("targetId", user_id);
        intent.putExtra("callAction", RongCallAction.ACTION_OUTGOING_CALL.getName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setPackage(mContext.getPackageName());
        mContext.getApplicationContext().startActivity(intent);

    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtil.e(Tag1, "onPause");
        // Pauses rather than stops, so attached players keep their state for onResume.
        pauseAll();
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.e(Tag1, "onResume");
        // Work runs only while the fragment is marked visible: the current card resumes, then its
        // follow button is queried again.
        if(MyisVisibleToUser){
            resumeVideo();
            if (linearLayoutManager != null) {
                int[] recyclerViewLastPosition = getRecyclerViewLastPosition(linearLayoutManager);
                View view = linearLayoutManager.findViewByPosition(recyclerViewLastPosition[0]);
                if (view != null) {
                    follow(view);
                }
            }
        }

    }
    @Override
    public void onStart() {
        super.onStart();
        LogUtil.e(Tag1, "onStart");
    }

    /**
     * Reads the card's bean from its tag and asks the server whether the current user follows that
     * card's user, updating the card's follow button.
     */
    private void follow(View view) {
        TextView mTvfollow = view.findViewById(R.id.mTvfollow);
        recommendListInfoBean.DataBean recommendChildBean =(recommendListInfoBean.DataBean)view.getTag();
        int user_id = recommendChildBean.getUser_id();
        isFollow(""+user_id,mTvfollow);
    }

    private void isFollow(final String toUserId, final TextView textView) {
        LoginBean.DataBean sinfo = LoginInfoDao.Info().sinfo();
        if (sinfo != null) {
            mid = sinfo.getId() + "";
        }
        ApiPreSenter.getIsFollow(toUserId,mid,new JsonCallBack<IsFollowBean>() {
            @Override
            public void onResponse(IsFollowBean response) {
                super.onResponse(response);
                // Missing data or an empty record shows the follow button; a real record hides it.
                boolean isFollow = response.getData() == null || TextUtils.isEmpty(response.getData() + "");
                LogUtil.e("empty",isFollow+"");
                LogUtil.e("empty-id",isFollow ? "" : response.getData().getId()+"");
                if(!isFollow){
                    textView.setVisibility(View.GONE);
                }else{
                    textView.setVisibility(View.VISIBLE);

                }
                // A card of the logged-in user always hides the follow button, whatever the
                // response said. Example: toUserId "42" with mid "42" hides it.
                if(toUserId.equals(mid)){
                    textView.setVisibility(View.GONE);
                }
            }
        });
    }
     /**
      * Like stopAll, it visits every data position but acts only on attached cards. It uses
      * pauseVideo(View), which skips players that cannot pause.
      */
     private void pauseAll() {
         if (linearLayoutManager != null) {
             List<recommendListInfoBean.DataBean> mdatas = homeDynamicNewFriendsAdapter.getData();
             for (int i=0;i<mdatas.size();i++){
             View view = linearLayoutManager.findViewByPosition(i);
             if(view!=null){
                 pauseVideo(view);
             }
             }
         }

     }
}
