/*
 * Shows a vertical feed of recommended posts, one full-height item per page, and plays each page's
 * video on a loop. The first page of results comes from initData; more results are appended when a
 * fling snaps onto the last item. The layout manager's page callbacks stop the page being left and
 * play the page selected. The fragment's visibility hint, the parent's hint and the
 * onPause/onResume lifecycle play, stop, pause or resume the item at the first fully visible
 * position. Item taps lead to following a user, sending a gift, a paid video call or the user's
 * profile page.
 */
package com.renrevo.haipa.fragments;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.renrevo.haipa.interfaces.OnViewPagerListener;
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
import com.renrevo.haipa.utils.MLayoutManager;
import com.renrevo.haipa.utils.RefreshBlanceUtil;
import com.renrevo.haipa.utils.StringUtil;
import com.renrevo.haipa.utils.ToastUtil;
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

import java.util.Locale;

import okhttp3.Call;

import pl.droidsonroids.gif.GifImageView;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * 动态推荐
 */
@Deprecated
public class DynamicChildRecommendExtraFragment extends BaseFragment {

    private Context mContext;
    private RecyclerView mRecyclerViewVerCard;
    private HomeDynamicRecommandAdapter homeDynamicNewFriendsAdapter;
    private MLayoutManager linearLayoutManager;
    private String TAG = "pagerSnapHelper";
    /**
     * Snaps the feed one page at a time and also drives paging. Loading more is triggered from the
     * snap decision, not from a scroll listener.
     */
    private PagerSnapHelper pagerSnapHelper = new PagerSnapHelper() {
        @Override
        public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
            // The parent helper picks the page the fling should land on from the fling direction
            // and speed.
            int targetSnapPosition = super.findTargetSnapPosition(layoutManager, velocityX, velocityY);
            Log.e(TAG, "滑到到 " + targetSnapPosition + "位置" + velocityY);

            int itemCount = homeDynamicNewFriendsAdapter.getItemCount();
            // -1 is RecyclerView.NO_POSITION, so the helper does not take a fling aimed past the
            // last item.
            if (targetSnapPosition > itemCount-1) {
                return -1;
            }
            // Loading more only starts once the list holds at least one full page of 10. Example:
            // 10 items and a target of 9 requests page 2. Each fling that lands on the last item
            // sends another request.
            if (itemCount >= 10) {
                if (itemCount - 1 == targetSnapPosition) {
                    loadDatas();
                }

            }
            return targetSnapPosition;
        }

        @Nullable
        @Override
        public View findSnapView(RecyclerView.LayoutManager layoutManager) {

            View snapView = super.findSnapView(layoutManager);

            return snapView;
        }
    };

    /**
     * Feed type taken from the "type" argument in initData and sent with every list request.
     */
    private int type = 0;
    /**
     * Sex filter sent with list requests; it keeps this default unless the logged-in user's record
     * has a sex.
     */
    private String sex = "男";
    /**
     * 1-based page number. getDatas resets it to 1 and loadDatas moves it forward.
     */
    private int page = 1;
    private int pageSize = 10;


    /**
     * Builds the fragment with its arguments in a Bundle, so they are kept when the system
     * recreates the fragment. initData reads "type" back from here.
     */
    public static DynamicChildRecommendExtraFragment newInstance(int type, String adid) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putString("adid", adid);
        DynamicChildRecommendExtraFragment mFragment = new DynamicChildRecommendExtraFragment();
        mFragment.setArguments(bundle);
        return mFragment;
    }

    /**
     * Overlay that plays a gift animation above the feed.
     */
    private GifImageView mIvGifshow;

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        mContext = getActivity();
        mIvGifshow = (GifImageView) view.findViewById(com.renrevo.haipa.R.id.mIvGifshow);
        // The adapter starts with no data; getDatas fills it later.
        homeDynamicNewFriendsAdapter = new HomeDynamicRecommandAdapter(null);
        linearLayoutManager = new MLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mRecyclerViewVerCard = (RecyclerView) view.findViewById(com.renrevo.haipa.R.id.mRecyclerViewVerCard);
        mRecyclerViewVerCard.setLayoutManager(linearLayoutManager);
        mRecyclerViewVerCard.setAdapter(homeDynamicNewFriendsAdapter);
        // Attached after the layout manager and adapter are set, so snapping and paging act on
        // this feed.
        pagerSnapHelper.attachToRecyclerView(mRecyclerViewVerCard);

        // The tap type says which part of the item was pressed: 0 follow, 1 gift, 2 video call, 3
        // avatar.
        homeDynamicNewFriendsAdapter.addItemClickLisenter(new HomeDynamicRecommandAdapter.OnItemClickLisenter() {
            @Override
            public void onItem(int type, View view, final recommendListInfoBean.DataBean model, int position) {
                // An id of 0 in the stored login info is treated as not logged in. In that case
                // follow and video call send the user to the login screen.
                LoginBean.DataBean mData = LoginInfoDao.Info().sinfo();
                int user_id = model.getUser_id();
                switch (type) {
                    case 0://关注
                        if (mData.getId() == 0) {
                            LoginUtils.tologin(mContext);
                            return;
                        }
                        guanzhu("" + user_id);
                        break;
                    case 1://礼物
                        // Gifts can be chosen without the login check used by follow and video
                        // call.
                        gifts("" + user_id);
                        break;
                    case 2://视频聊天
                        if (mData.getId() == 0) {
                            LoginUtils.tologin(mContext);
                            return;
                        }
                        // A video call needs both camera and microphone permission, and the camera
                        // must also be usable.
                        String[] permissions = new String[]{
                                Manifest.permission.CAMERA,
                                Manifest.permission.RECORD_AUDIO
                        };

                        boolean permissionsRet = PermissionCheckUtil.checkPermissions(mContext, permissions);
                        boolean isCameraEnable = CameraUtils.checkCameraEnable();
                        if (!(permissionsRet && isCameraEnable)) {
                            ToastView("请在权限管理允许摄像头权限");
                            return;
                        }

                        // Three async steps run in order: fetch the callee's price per minute,
                        // show the price in a dialog, then fetch the balance in the dialog's
                        // callback.
                        RefreshBlanceUtil.getUserVideoPrice(mContext, user_id + "", new MBaseRecyclerItemListenter<String>() {
                            @Override
                            public void onItem(MBaseRecyclerViewHolder baseHolder, final String price) {
                                new PromtOnlyDialog(mContext, R.style.dialog, "即将开启付费视频通话", "本次视频通话费用" + price + "嗨豆/分钟", new PromtOnlyDialog.OnCloseListener() {
                                    @Override
                                    public void onClick(Dialog dialog, boolean confirm) {
                                        RefreshBlanceUtil.getBlance(new MBaseRecyclerItemListenter<Integer>() {
                                            @Override
                                            public void onItem(MBaseRecyclerViewHolder baseHolder, Integer balance) {
                                                // The price string is parsed to an int and compared
                                                // with the balance. Example: price "30" with balance
                                                // 25 shows the shortage toast; a balance of 30 or
                                                // more starts the call.
                                                if (balance >= StringUtil.strToInt(price)) {
                                                    startVideo(user_id + "");
                                                } else {
                                                    ToastUtil.showToast(mContext, "嗨豆不足");
                                                }
                                            }
                                        });

                                    }
                                }).show();
                            }
                        });


                        break;
                    case 3://头像
                        UserInfoZoneActivity.runActivity(getActivity(), user_id + "");
                        break;
                }
            }
        });

        // MLayoutManager reports page changes while the feed snaps from one item to the next.
        linearLayoutManager.setOnViewPagerListener(new OnViewPagerListener() {
            @Override
            public void onInitComplete() {
            }

            @Override
            public void onPageRelease(boolean isNext, int position) {
                Log.e(TAG, "释放位置:" + position + " 下一页:" + isNext);
                // While moving between two full-height pages, two item views are attached. Index 0
                // is the upper one and 1 the lower. Moving forward, the page being left is the
                // upper one.
                int index = 0;
                if (isNext) {
                    index = 0;
                } else {
                    index = 1;
                }
                View itemView = mRecyclerViewVerCard.getChildAt(index);
                stopVideo(itemView);
            }


            @Override
            public void onPageSelected(int position, boolean isNext) {
                Log.e(TAG, "释放位置:" + position + " 下一页:" + isNext);
                // The selected position's own view plays its own adapter item.
                View itemView = linearLayoutManager.findViewByPosition(position);
                // The view can be detached by the time the callback runs, so a null view is
                // skipped.
                if (itemView != null) {
                    playVideo(itemView, position);
                }


            }
        });

    }

    @Override
    public void initData() {
        // The sex filter is taken from the stored login info before the first request, so every
        // later page uses the same filter.
        LoginBean.DataBean mData = LoginInfoDao.Info().sinfo();
        if (mData.getSex() != null) {
            sex = mData.getSex();
        }
        type = getArguments().getInt("type");

        getDatas();
    }


    private void getDatas() {
        // A fresh load always restarts at page 1. setNewData below replaces the whole list. A null
        // response or null data leaves the current list unchanged.
        page = 1;
        ApiPreSenter.listLatestDynamic(type, "" + sex, "" + page, "" + pageSize, new JsonCallBack<recommendListInfoBean>() {
            @Override
            public void onResponse(recommendListInfoBean model) {
                super.onResponse(model);
                if (model == null) {
                    return;
                }
                if (model.getData() != null) {
                    homeDynamicNewFriendsAdapter.setNewData(model.getData());
                }

            }

            @Override
            public void onFailure(Call call, HttpException e) {
                super.onFailure(call, e);
            }
        });
    }

    private void loadDatas() {
        // The page number is advanced before the request. It is stepped back if the response is
        // null or carries no data, or if the request fails, so the same page is asked for on the
        // next attempt.
        page++;
        ApiPreSenter.listLatestDynamic(type, "" + sex, "" + page, "" + pageSize, new JsonCallBack<recommendListInfoBean>() {
            @Override
            public void onResponse(recommendListInfoBean model) {
                super.onResponse(model);
                if (model == null) {
                    page--;
                    return;
                }
                if (model.getData() != null) {
                    // New items are added after the existing ones, so the positions of items
                    // already shown stay the same.
                    homeDynamicNewFriendsAdapter.addData(model.getData());
                } else {
                    page--;
                }

            }

            @Override
            public void onFailure(Call call, HttpException e) {
                super.onFailure(call, e);
                page--;
            }
        });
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
     * Returns {first completely visible position, offset}. The position comes straight from the
     * layout manager. The loop only looks for the top edge of the first attached child that lies
     * fully between the padded start and end; if it finds none, the offset is 0. The callers shown
     * use only index 0.
     */
    private int[] getRecyclerViewLastPosition(LinearLayoutManager layoutManager) {

        // This can be -1 when no item is fully visible. findViewByPosition then finds no view, and
        // callers skip the call.
        int position = layoutManager.findFirstCompletelyVisibleItemPosition();
        int off = 0;

        try {
            OrientationHelper mOrientationHelper;

            mOrientationHelper = OrientationHelper
                    .createOrientationHelper(layoutManager,
                            OrientationHelper.VERTICAL);

            // This holds the adapter item count, used as the loop bound, not an orientation.
            int orientation = mRecyclerViewVerCard.getAdapter().getItemCount();
            int directionStart = mOrientationHelper.getStartAfterPadding();
            int directionEnd = mOrientationHelper.getEndAfterPadding();

            int start = 0;
            int end = orientation;
            // When the count is 0, start equals end, so the loop does not run and the result is
            // {position, 0}.
            int diff = orientation > 0 ? 1 : -1;
            for (int i = start; i != end; i += diff) {  //全部的view
                View child = mRecyclerViewVerCard.getChildAt(i);       //得到每一个视图元素
                int childStart = mOrientationHelper.getDecoratedStart(child);  //得到视图距离顶部的距离
                int childEnd = mOrientationHelper.getDecoratedEnd(child);     //得到视图距离底部的距离
                // The child must overlap the padded area. Example: bounds 0..1920 and a child at
                // 0..1920 overlaps.
                if (childStart < directionEnd && childEnd > directionStart)    //如果View的顶部，小于视图全部，且底部大于视图顶部+padding
                {
                    // The same child is also fully inside, so it is taken with offset 0.
                    if (childStart >= directionStart && childEnd <= directionEnd)   //如果View高度完全在屏幕上，符合我们的预期
                    {
                        off = childStart;
                        LogUtil.v("position = " + position + " off = " + off);
                        return new int[]{position, off};
                    }
                }
            }
        } catch (Exception ex) {
            // Any exception in the loop is printed, and the method falls back to the position with
            // offset 0.
            ex.printStackTrace();
        }
        return new int[]{position, off};
    }


    /**
     * Plays the current page's video when this fragment becomes visible and stops it when hidden.
     * It is guarded because the hint can arrive before initView has created the layout manager.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Saved so onPerantSetUserVisibleHint can require both this fragment and its parent to be
        // visible.
        MyisVisibleToUser = isVisibleToUser;
        LogUtil.e(Tag1, "isVisibleToUser" + isVisibleToUser);
        if (isVisibleToUser) {
            if (linearLayoutManager != null) {
                int[] ints = getRecyclerViewLastPosition(linearLayoutManager);
                View itemview = linearLayoutManager.findViewByPosition(ints[0]);
                if (itemview != null) {
                    IjkVideoView mVideoView = (IjkVideoView) itemview.findViewById(R.id.video_view);
                    ImageView imageView = (ImageView) itemview.findViewById(R.id.mUserHead);
                    recommendListInfoBean.DataBean model = (recommendListInfoBean.DataBean) itemview.getTag();
                    Log.e(TAG, "model [" + JSON.toJSONString(model) + "]位置");
                    playVideo(itemview, ints[0]);
                }
            }
        } else {


            if (linearLayoutManager != null) {
                int[] ints = getRecyclerViewLastPosition(linearLayoutManager);
                View itemview = linearLayoutManager.findViewByPosition(ints[0]);
                if (itemview != null) {
                    stopVideo(itemview);
                }
            }


        }

    }

    /**
     * The last hint given to setUserVisibleHint; false until the first call.
     */
    private boolean MyisVisibleToUser = false;

    /**
     * Takes the parent's visibility. It plays the current page only when both the parent and this
     * fragment are visible. In every other case, including the parent being shown while this
     * fragment is hidden, it stops the page.
     */
    public void onPerantSetUserVisibleHint(boolean isVisibleToUser) {
        if (MyisVisibleToUser && isVisibleToUser) {
            LogUtil.e("onPerantSetUserVisibleHint", "可见");
            if (linearLayoutManager != null) {
                int[] ints = getRecyclerViewLastPosition(linearLayoutManager);
                View itemview = linearLayoutManager.findViewByPosition(ints[0]);
                if (itemview != null) {
                    IjkVideoView mVideoView = (IjkVideoView) itemview.findViewById(R.id.video_view);
                    ImageView imageView = (ImageView) itemview.findViewById(R.id.mUserHead);
                    recommendListInfoBean.DataBean model = (recommendListInfoBean.DataBean) itemview.getTag();
                    Log.e(TAG, "model [" + JSON.toJSONString(model) + "]位置");
                    playVideo(itemview, ints[0]);
                }
            }
        } else {
            if (linearLayoutManager != null) {
                int[] ints = getRecyclerViewLastPosition(linearLayoutManager);
                View itemview = linearLayoutManager.findViewByPosition(ints[0]);
                if (itemview != null) {
                    stopVideo(itemview);
                }
            }
        }

        LogUtil.e("onPerantSetUserVisibleHint", "onPerantSetUserVisibleHint" + isVisibleToUser);
    }

    /**
     * 播放指定位置的视频
     */

    public void playVideo(View itemview, int position) {
        // The position must be a valid adapter index; the video URI comes from the adapter item,
        // not from the view's tag.
        recommendListInfoBean.DataBean model = homeDynamicNewFriendsAdapter.getItem(position);

        final IjkVideoView mVideoView = (IjkVideoView) itemview.findViewById(R.id.video_view);
        final ImageView imageView = (ImageView) itemview.findViewById(R.id.mUserHead);

        mVideoView.setVideoPath(model.getVideo_auth_uri());
        mVideoView.setRender(2);
        mVideoView.start();

        // The cover image stays over the video until the player is prepared, then fades out over
        // 200 ms.
        mVideoView.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer iMediaPlayer) {
                //隐藏加载封面
                AnimUtils.alphaToGone(imageView, 1f, 0f, 200L);
            }
        });
        // Restarting on completion makes the video loop until stopVideo releases it.
        mVideoView.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer mp) {
                //循环播放
                mVideoView.start();
            }
        });

    }

    /**
     * 停止当前播放
     */

    public void stopVideo(View itemview) {

        final IjkVideoView mVideoView = (IjkVideoView) itemview.findViewById(R.id.video_view);
        final ImageView imageView = (ImageView) itemview.findViewById(R.id.mUserHead);
        // The cover is shown at once, before teardown, so the view never shows a blank player. The
        // next playVideo fades it out again.
        imageView.setVisibility(View.VISIBLE);

        // Stop, release and background-stop are posted to the view's message queue, so they run
        // after the current callback has finished rather than inside it.
        mVideoView.post(new Runnable() {
            @Override
            public void run() {
                //停止播放,并释放资源
                mVideoView.stopPlayback();
                //释放内部资源
                mVideoView.release(true);
                //移除所有对象，
                mVideoView.stopBackgroundPlay();
            }
        });
    }

    /**
     * 暂停某个视频
     */
    public void pauseVideo(IjkVideoView mVideoView) {
        // A null view is ignored, so callers can pass the result of findViewById unchecked.
        if (mVideoView != null) {
            mVideoView.pause();
        }
    }

    /**
     * 恢复某个视频
     */
    public void resumevideo(IjkVideoView mVideoView) {
        if (mVideoView != null) {
            mVideoView.resume();
        }
    }

    /**
     * Pauses the player of the first fully visible item. onPause uses it so the position is kept
     * for resumeVideo.
     */
    private void pauseVideo() {
        if (linearLayoutManager != null) {
            int[] ints = getRecyclerViewLastPosition(linearLayoutManager);
            View itemview = linearLayoutManager.findViewByPosition(ints[0]);
            if (itemview != null) {
                IjkVideoView mVideoView = (IjkVideoView) itemview.findViewById(R.id.video_view);
                ImageView imageView = (ImageView) itemview.findViewById(R.id.mUserHead);
                recommendListInfoBean.DataBean model = (recommendListInfoBean.DataBean) itemview.getTag();
                Log.e(TAG, "model [" + JSON.toJSONString(model) + "]位置");
                pauseVideo(mVideoView);
            }
        }
    }

    /**
     * The counterpart of pauseVideo(); it resumes the same first fully visible item's player.
     */
    private void resumeVideo() {
        if (linearLayoutManager != null) {
            int[] ints = getRecyclerViewLastPosition(linearLayoutManager);
            View itemview = linearLayoutManager.findViewByPosition(ints[0]);
            if (itemview != null) {
                IjkVideoView mVideoView = (IjkVideoView) itemview.findViewById(R.id.video_view);
                ImageView imageView = (ImageView) itemview.findViewById(R.id.mUserHead);
                recommendListInfoBean.DataBean model = (recommendListInfoBean.DataBean) itemview.getTag();
                Log.e(TAG, "model [" + JSON.toJSONString(model) + "]位置");
                resumevideo(mVideoView);
            }
        }
    }

    /**
     * 关注
     *
     * @param toUserId
     */
    public void guanzhu(String toUserId) {
        // Without stored login info no request is made. The caller also sends users with id 0 to
        // login first.
        LoginBean.DataBean mData = LoginInfoDao.Info().sinfo();
        if (mData == null) {
            return;
        }
        String userId = mData.getId() + "";
        // The response is only checked for null; the follow button is set by isFollow.
        ApiPreSenter.follow(toUserId, userId, new JsonCallBack<DefautBean>() {
            @Override
            public void onResponse(final DefautBean model) {
                super.onResponse(model);
                if (model == null) {
                    return;
                }
            }
        });
    }

    /**
     * 礼物
     *
     * @param id
     */
    public void gifts(String id) {
        // The dialog is given the gift target's user id; choosing a gift plays its animation and
        // closes the dialog.
        final GiftFragment dialog = GiftFragment.newInstance(id);
        dialog.addMBaseRecyclerItemListenter(new MBaseRecyclerItemListenter<listGiftConfigBean.DataBean>() {
            @Override
            public void onItem(MBaseRecyclerViewHolder baseHolder, listGiftConfigBean.DataBean model) {
                showGift(model.getId());
                dialog.dismiss();
            }
        });
        // It is shown with the child fragment manager, so the dialog is tied to this fragment.
        dialog.show(getChildFragmentManager(), "giftshow");
    }

    private void showGift(int id) {
        //礼物动画显示在屏幕上面
        mIvGifshow.setVisibility(View.VISIBLE);
        // The gift id maps to a local animation resource; a resource id of 0 means there is
        // nothing to show.
        GifConfigBean config = UserCofig.findGifId(id);
        if (config.getResid() != 0) {
            mIvGifshow.setVisibility(View.VISIBLE);
            mIvGifshow.setImageResource(config.getResid());

            // getDrawingTime is the view's last draw time on the uptime clock, so the hide delay
            // is capped at 3000 ms.
            mIvGifshow.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mIvGifshow.setVisibility(View.GONE);
                }
            }, mIvGifshow.getDrawingTime() > 3000 ? 3000 : mIvGifshow.getDrawingTime());
        } else {
            //否则消失在屏幕上
            mIvGifshow.setVisibility(View.GONE);
        }


        // A tap hides the animation before the timer does.
        mIvGifshow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mIvGifshow.setVisibility(View.GONE);
            }
        });


    }

    /**
     * Starts an outgoing one-to-one video call to userId. It does nothing except show a toast if a
     * call is already active or there is no usable network.
     */
    public void startVideo(String userId) {
        RongCallSession currentCallsession = RongCallClient.getInstance().getCallSession();
        // A session with an active time above 0 is a call in progress; the toast text depends on
        // whether it is audio or video.
        if (currentCallsession != null && currentCallsession.getActiveTime() > 0) {
            if (currentCallsession.getMediaType() == RongCallCommon.CallMediaType.AUDIO) {
                Toast.makeText(mContext, getString(R.string.rc_voip_call_audio_start_fail), Toast.LENGTH_SHORT).show();    //当前已有通话，请先退出通话
            } else {
                Toast.makeText(mContext, getString(R.string.rc_voip_call_video_start_fail), Toast.LENGTH_SHORT).show();    //当前已有通话，请先退出通话
            }
            return;
        }

        // getActiveNetworkInfo can be null with no network, so null is checked first.
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();

        // The network must be both connected and available.
        if (netInfo == null || !netInfo.isConnected() || !netInfo.isAvailable()) {
            Toast.makeText(mContext, getString(R.string.rc_voip_call_network_error), Toast.LENGTH_SHORT).show();
            return;
        }


        // The call screen is opened through an intent action. setPackage below keeps it inside
        // this app.
        Intent callSingle = new Intent("io.rong.intent.action.voip.HPCSINGLEVIDEO");
        // Lowercasing with Locale.US keeps the value the same on every device locale.
        callSingle.putExtra("conversationType", Conversation.ConversationType.PRIVATE.getName().toLowerCase(Locale.US));
        callSingle.putExtra("targetId", userId);
        callSingle.putExtra("callAction", RongCallAction.ACTION_OUTGOING_CALL.getName());
        // The activity is started from the application context, which has no task of its own, so
        // FLAG_ACTIVITY_NEW_TASK is needed.
        callSingle.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        callSingle.setPackage(mContext.getPackageName());
        mContext.getApplicationContext().startActivity(callSingle);
    }

    @Override
    protected int getLayoutId() {
        return com.renrevo.haipa.R.layout.fragment_dymamicrecommendextra;
    }

    /**
     * Pauses rather than stops, so the current position is kept for onResume.
     */
    @Override
    public void onPause() {
        super.onPause();
        LogUtil.e(Tag1, "onPause");
        pauseVideo();
    }

    /**
     * Resumes the current page's video, then refreshes its follow button, which may have changed
     * while the fragment was paused.
     */
    @Override
    public void onResume() {
        super.onResume();
        LogUtil.e(Tag1, "onResume");
        resumeVideo();
        if (linearLayoutManager != null) {
            int[] ints = getRecyclerViewLastPosition(linearLayoutManager);
            View itemview = linearLayoutManager.findViewByPosition(ints[0]);
            if (itemview != null) {
                follow(itemview);
            }
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        LogUtil.e(Tag1, "onStart");
    }

    private String Tag1 = "DynamicChildRecommendFragment";

    /**
     * Shows or hides the follow button of the given item view.
     */
    private void follow(View itemview) {
        final TextView mTvfollow = (TextView) itemview.findViewById(R.id.mTvfollow);
        // The item view's tag must hold its DataBean, otherwise the cast fails.
        final recommendListInfoBean.DataBean model = (recommendListInfoBean.DataBean) itemview.getTag();
        isFollow(model.getUser_id() + "", mTvfollow);
    }


    //判断是否关注好友
    public String mid = "";

    /**
     * Asks the server whether the current user follows userid and shows or hides the follow button
     * from the answer.
     */
    private void isFollow(final String userid, final TextView mTvfollow) {
        LoginBean.DataBean mUser = LoginInfoDao.Info().sinfo();
        // mid keeps its previous value when no login info is stored.
        if (mUser != null) {
            mid = mUser.getId() + "";
        }
        ApiPreSenter.getIsFollow(userid, mid, new JsonCallBack<IsFollowBean>() {
            @Override
            public void onResponse(IsFollowBean model) {
                super.onResponse(model);
                // A null getData() or an empty record (id 0) means no follow record.
                boolean empty = model.getData() == null || TextUtils.isEmpty(model.getData() + "");
                LogUtil.e("empty", empty + "");
                LogUtil.e("empty-id", empty ? "" : model.getData().getId() + "");
                if (empty) {
                    //未关注
                    mTvfollow.setVisibility(View.VISIBLE);
                } else {
                    //已关注
                    mTvfollow.setVisibility(View.GONE);
                }
                // A post by the current user never shows the follow button, whatever the follow
                // status.
                if (userid.equals(mid)) {
                    mTvfollow.setVisibility(View.GONE);
                }

            }
        });
    }

}
