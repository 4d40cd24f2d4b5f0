/*
 * Shows a vertical, one-item-per-screen feed of recommended users' videos in a RecyclerView,
 * loaded from the server a page at a time and reloaded by swipe-to-refresh. A
 * ViewPagerLayoutManager reports page changes. On selection the video in the first attached child
 * plays and its follow button is refreshed. On release a neighbouring child's video stops, and
 * reaching the bottom fetches the next page. One adapter click listener routes each item's buttons
 * to the follow, gift, paid video call or profile actions. A static visibility flag, set by
 * setUserVisibleHint, is checked by the parent hook and by onResume, so playback resumes only when
 * both this fragment and its parent are visible.
 */
package com.renrevo.haipa.fragments;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.dingmouren.layoutmanagergroup.viewpager.OnViewPagerListener;
import com.dingmouren.layoutmanagergroup.viewpager.ViewPagerLayoutManager;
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
import com.renrevo.haipa.utils.CameraUtils;
import com.renrevo.haipa.utils.LogUtil;
import com.renrevo.haipa.utils.LoginUtils;
import com.renrevo.haipa.utils.RefreshBlanceUtil;
import com.renrevo.haipa.utils.StringUtil;
import com.renrevo.haipa.utils.ToastUtil;
import com.renrevo.haipa.utils.http.HttpException;
import com.renrevo.haipa.view.MBaseRecyclerViewHolder;
import com.renrevo.haipa.view.PromtOnlyDialog;

import io.rong.callkit.RongCallAction;
import io.rong.calllib.RongCallClient;
import io.rong.calllib.RongCallCommon;
import io.rong.calllib.RongCallSession;
import io.rong.imkit.utilities.PermissionCheckUtil;
import io.rong.imlib.model.Conversation;

import java.util.Locale;

import okhttp3.Call;

import pl.droidsonroids.gif.GifImageView;

//推荐
public class DynamicChildRecommendExtra2Fragment extends BaseFragment {
    /**
     * Adapter position last reported by onPageSelected; it is rebound when the parent becomes
     * visible again.
     */
    private int mCurrentPostion = 0;
    private String TAG = "DynamicChildRecommendExtra2Fragment";
    /**
     * Feed type read from the arguments in initData and sent with every list request.
     */
    private int type = 0;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private HomeDynamicRecommandAdapter homeDynamicNewFriendsAdapter;
    private RecyclerView mRecyclerViewVerCard;
    private ViewPagerLayoutManager linearLayoutManager;
    /**
     * Defaults to "男" and is replaced only when the logged-in user's sex is non-null; it is sent
     * with every list request.
     */
    private String sex = "男";
    /**
     * One-based page number: getDatas resets it to 1, and loadDatas advances it and steps it back
     * if the request fails.
     */
    private int page = 1;
    private int pageSize = 10;
    /**
     * Overlay that shows the animation of a gift the user has just chosen.
     */
    private GifImageView mIvGifshow;

    private Context mContext;

    /**
     * Puts type and adid into the arguments Bundle; in this class only "type" is read back, in
     * initData.
     */
    public static DynamicChildRecommendExtra2Fragment newInstance(int type, String adid) {
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putString("adid", adid);
        DynamicChildRecommendExtra2Fragment fragment = new DynamicChildRecommendExtra2Fragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Wires the views, the adapter's button callbacks, the page listener and the refresh listener.
     * It runs before any data arrives, and the network callbacks rely on the views it assigns.
     */
    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        mContext = getActivity();
        mIvGifshow = (GifImageView) view.findViewById(R.id.mIvGifshow);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swiperefresh);
        mSwipeRefreshLayout.setColorSchemeColors(Color.RED, Color.BLUE, Color.GREEN);
        linearLayoutManager = new ViewPagerLayoutManager(getActivity(), OrientationHelper.VERTICAL);
        // The adapter starts empty; getDatas fills it with setNewData and loadDatas appends to it.
        homeDynamicNewFriendsAdapter = new HomeDynamicRecommandAdapter(null);
        mRecyclerViewVerCard = view.findViewById(R.id.mRecyclerViewVerCard);
        mRecyclerViewVerCard.setLayoutManager(linearLayoutManager);
        mRecyclerViewVerCard.setAdapter(homeDynamicNewFriendsAdapter);

        homeDynamicNewFriendsAdapter.addItemClickLisenter(new HomeDynamicRecommandAdapter.OnItemClickLisenter() {
            @Override
            public void onItem(final int index, View view, final recommendListInfoBean.DataBean dataBean, int position) {
                // A logged-in id of 0 is treated as not signed in, so follow and video calls send
                // the user to the login screen, while gifts and the profile page do not check.
                LoginBean.DataBean buser = LoginInfoDao.Info().sinfo();
                final int user_id = dataBean.getUser_id();
                switch (index) {
                    case 0://关注
                        if (buser.getId() == 0) {
                            LoginUtils.tologin(mContext);
                        } else {
                            guanzhu("" + user_id);
                        }
                        break;
                    case 1://礼物
                        gifts("" + user_id);
                        break;
                    case 2://视频
                        if (buser.getId() == 0) {
                            LoginUtils.tologin(mContext);
                        } else {
                            // A video call needs both the camera and record-audio permissions and
                            // a usable camera; if either is missing, only a toast is shown.
                            String[] permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
                            boolean isPermission = PermissionCheckUtil.checkPermissions(mContext, permissions);
                            boolean isSupport = CameraUtils.checkCameraEnable();
                            if (isPermission && isSupport) {
                                // The call goes through three steps: fetch the callee's per-minute
                                // price, show a dialog with that price, then on close fetch the
                                // balance and start the call only if the balance is at least the
                                // price. For example, price "30" with a balance of 25 shows
                                // "嗨豆不足".
                                RefreshBlanceUtil.getUserVideoPrice(mContext,
                                        "" + user_id, new MBaseRecyclerItemListenter<String>() {
                                            @Override
                                            public void onItem(MBaseRecyclerViewHolder holder, final String price) {
                                                new PromtOnlyDialog(mContext, R.style.dialog, "即将开启付费视频通话", "本次视频通话费用" + price + "嗨豆/分钟",
                                                        new PromtOnlyDialog.OnCloseListener() {

                                                            @Override
                                                            public void onClick(Dialog dialog, boolean confirm) {
                                                                RefreshBlanceUtil.getBlance(new MBaseRecyclerItemListenter<Integer>() {
                                                                    @Override
                                                                    public void onItem(MBaseRecyclerViewHolder holder, Integer s) {
                                                                        if (s >= StringUtil.strToInt(price)) {
                                                                            startVideo("" + user_id);
                                                                        } else {
                                                                            ToastUtil.showToast(mContext, "嗨豆不足");
                                                                        }
                                                                    }
                                                                });
                                                            }
                                                        }).show();
                                            }
                                        });
                            } else {
                                ToastView("请在权限管理允许摄像头权限");
                            }
                        }
                        break;
                    case 3://用户主页
                        // Opens the tapped user's profile, passing the id as a string.
                        UserInfoZoneActivity.runActivity(getActivity(), "" + user_id);
                        break;
                }
            }
        });
        //设置滑动辅助工具
        linearLayoutManager.setOnViewPagerListener(new OnViewPagerListener() {
            @Override
            public void onInitComplete() {
                //初始化完成调用
            }


            // The argument is an index among the RecyclerView's attached children, not an adapter
            // position. Moving forward (isNext) stops child 0, and moving back stops child 1.
            @Override
            public void onPageRelease(boolean isNext, int position) {
                //释放位置,一般一次上下滑只会释放一个位置
                Log.e(TAG, "释放位置:" + position + " 下一页:");
                int index = 0;
                if (isNext) {
                    index = 0;
                } else {
                    index = 1;
                }
                releaseVideo(index);
            }

            // Plays child 0 on every selection, because after a snap the selected page is the
            // first attached child. The next page is requested only when the layout manager
            // reports the bottom.
            @Override
            public void onPageSelected(int position, boolean isBottom) {
                Log.e(TAG, "选中位置:" + position + "  是否是滑动到底部:" + isBottom);
                mCurrentPostion = position;
                playVideo(0);
                if (isBottom) {
                    loadDatas();
                }
            }
        });
        // Pull-to-refresh reloads from page 1 and replaces the list instead of appending.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getDatas();
            }
        });


    }

    /**
     * Always acts on the first attached child and returns at once when no child is attached, for
     * example when the list is empty. It refreshes that item's follow button, starts its VideoView
     * and waits for the player's first info event.
     */
    private void playVideo(int postion) {
        View itemView = mRecyclerViewVerCard.getChildAt(0);
        if (itemView == null) {
            return;
        }
        follow(itemView);


        final VideoView videoView = itemView.findViewById(R.id.video_view);
        final ImageView imgThumb = itemView.findViewById(R.id.mUserHead);
        // A one-element array lets the anonymous listener store the player, because locals
        // captured by inner classes must be effectively final.
        final MediaPlayer[] mMediaPlayer = new MediaPlayer[1];
        videoView.start();
        videoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                mMediaPlayer[0] = mp;
                Log.e(TAG, "onInfo");
                // Looping is switched on only once the player reports info, and at the same moment
                // the thumbnail fades out over 200 ms so the video shows through.
                mp.setLooping(true);
                imgThumb.animate().alpha(0).setDuration(200).start();
                // Returning false leaves the info event unhandled, so the VideoView's own handling
                // still runs.
                return false;
            }
        });

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                Log.e(TAG, "onPrepared");
            }
        });

    }


    /**
     * 释放视频并暂停播放
     */
    private void releaseVideo(int index) {
        // Reverses playVideo: it stops playback and sets the thumbnail back to full opacity. It
        // does nothing when the child at that index is not attached.
        if (mRecyclerViewVerCard != null) {
            View itemView = mRecyclerViewVerCard.getChildAt(index);
            if (itemView != null) {
                VideoView videoView = itemView.findViewById(R.id.video_view);
                ImageView imgThumb = itemView.findViewById(R.id.mUserHead);
                videoView.stopPlayback();
                imgThumb.animate().alpha(1).start();
            }
        }
    }

    @Override
    public void initData() {
        // The logged-in user's sex, if set, chooses which feed the list requests ask for.
        LoginBean.DataBean buser = LoginInfoDao.Info().sinfo();
        if (buser.getSex() != null) {
            sex = buser.getSex();
        }

        type = getArguments().getInt("type");
    }


    /**
     * Replaces the whole list with page 1. The refresh spinner is stopped on success, on a null
     * response and on failure alike.
     */
    private void getDatas() {
        page = 1;
        ApiPreSenter.listLatestDynamic(type, "" + sex, "" + page, "" + pageSize,
                new JsonCallBack<recommendListInfoBean>() {
                    @Override
                    public void onResponse(recommendListInfoBean response) {
                        super.onResponse(response);
                        mSwipeRefreshLayout.setRefreshing(false);
                        if (response == null) return;
                        if (response.getData() != null) {
                            // With null data the old items stay, but the delayed playVideo below
                            // still runs.
                            homeDynamicNewFriendsAdapter.setNewData(response.getData());
                        }
                        // The 200 ms delay gives the RecyclerView time to lay out the new children
                        // before child 0 is looked up. Without it, getChildAt(0) could still
                        // return the old view or null.
                        mRecyclerViewVerCard.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                playVideo(0);
                            }
                        }, 200);
                    }

                    @Override
                    public void onFailure(Call call, HttpException e) {
                        super.onFailure(call, e);
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                });
    }

    /**
     * Called from onPageSelected when the last page is reached. On success the next page is
     * appended to the adapter.
     */
    private void loadDatas() {

        // The page number is advanced before the request. It is stepped back on a null response,
        // null data or a failed request, so the next scroll to the bottom asks for the same page
        // again.
        page++;
        ApiPreSenter.listLatestDynamic(type, "" + sex, "" + page, "" + pageSize,
                new JsonCallBack<recommendListInfoBean>() {
                    @Override
                    public void onResponse(recommendListInfoBean response) {
                        super.onResponse(response);
                        if (response == null) {
                            page--;
                            return;
                        }
                        if (response.getData() != null) {
                            // addData appends after the existing items, so the current page and
                            // its playback stay in place.
                            homeDynamicNewFriendsAdapter.addData(response.getData());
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

    /**
     * Each time the fragment is shown, the list is reloaded from page 1.
     */
    @Override
    public void showInitData() {
        super.showInitData();
        getDatas();

    }

    /**
     * Hiding the fragment stops the video in the first attached child.
     */
    @Override
    public void hideInitData() {
        super.hideInitData();
        releaseVideo(0);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_dymamicrecommendextra;
    }

    /**
     * Static, so one value is shared by every instance of this class. It holds the latest hint
     * passed to setUserVisibleHint and is read by onResume and onPerantSetUserVisibleHint.
     */
    public static boolean MyisVisibleToUser = false;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        MyisVisibleToUser = isVisibleToUser;
    }


    /**
     * Called with the parent's visibility. Playback restarts, after 500 ms so the layout can
     * settle, only when this fragment's own hint and the parent's visibility are both true, and
     * the current item is rebound. In every other case the flag is cleared, so onResume will not
     * replay until setUserVisibleHint(true) sets it again.
     */
    public void onPerantSetUserVisibleHint(boolean isVisibleToUser) {
        if (MyisVisibleToUser && isVisibleToUser) {
            LogUtil.e("onPerantSetUserVisibleHint","可见");
            mRecyclerViewVerCard.postDelayed(new Runnable() {
                @Override
                public void run() {
                    playVideo(0);
                }
            }, 500);
            homeDynamicNewFriendsAdapter.notifyItemChanged(mCurrentPostion);
        }else{
            MyisVisibleToUser = false;
            releaseVideo(0);
        }
        LogUtil.e("onPerantSetUserVisibleHint", "onPerantSetUserVisibleHint" + isVisibleToUser);
    }


    /**
     * Sends a follow request from the logged-in user to the target. The follow button is not
     * changed here; it is refreshed only when the page is next played.
     */
    public void guanzhu(String user_id) {
        LoginBean.DataBean buser = LoginInfoDao.Info().sinfo();
        if (buser != null) {
            ApiPreSenter.follow(user_id, "" + buser.getId(), new JsonCallBack<DefautBean>() {
                @Override
                public void onResponse(DefautBean response) {
                    super.onResponse(response);
                    if (response == null) return;
                }
            });
        }

    }

    /**
     * Opens the gift picker as a child dialog. Choosing a gift plays its animation over the feed
     * and closes the picker.
     */
    public void gifts(String user_id) {
        final GiftFragment giftFragment = GiftFragment.newInstance(user_id);
        giftFragment.addMBaseRecyclerItemListenter(new MBaseRecyclerItemListenter<listGiftConfigBean.DataBean>() {
            @Override
            public void onItem(MBaseRecyclerViewHolder holder, listGiftConfigBean.DataBean item) {
                showGift(item.getId());
                giftFragment.dismiss();
            }
        });

        giftFragment.show(getChildFragmentManager(), "giftshow");
    }

    /**
     * Looks up the gift's resource by id. A resid of 0 means there is nothing to show, so the
     * overlay is hidden again at once.
     */
    private void showGift(int id) {
        mIvGifshow.setVisibility(View.VISIBLE);
        GifConfigBean gf = UserCofig.findGifId(id);
        if (gf.getResid() != 0) {
            mIvGifshow.setVisibility(View.VISIBLE);
            mIvGifshow.setImageResource(gf.getResid());
            mIvGifshow.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mIvGifshow.setVisibility(View.GONE);
                }
            }, mIvGifshow.getDrawingTime() <= 3000 ? mIvGifshow.getDrawingTime() : 3000);
        } else {
            mIvGifshow.setVisibility(View.GONE);
        }
        // Tapping the overlay hides it before the delayed hide runs.
        mIvGifshow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mIvGifshow.setVisibility(View.GONE);
            }
        });
    }

    //开始音视频
    public void startVideo(String target) {
        // An existing call session with a positive active time blocks a new call, and the toast
        // text depends on whether that call is audio or video.
        RongCallSession session = RongCallClient.getInstance().getCallSession();
        if (session != null && session.getActiveTime() > 0) {
            int info;
            if (session.getMediaType() == RongCallCommon.CallMediaType.AUDIO) {
                info = R.string.rc_voip_call_audio_start_fail;
            } else {
                info = R.string.rc_voip_call_video_start_fail;
            }
            Toast.makeText(mContext, getString(info), Toast.LENGTH_SHORT).show();
            return;
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // The call is also refused when there is no active network or the network is not connected
        // and available.
        if (networkInfo == null || !networkInfo.isConnected() || !networkInfo.isAvailable()) {
            Toast.makeText(mContext, getString(R.string.rc_voip_call_network_error), Toast.LENGTH_SHORT).show();
            return;
        }
        // The call screen is started by an action string and restricted to this app's package.
        // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the application
        // context, not from an activity.
        Intent intent = new Intent("io.rong.intent.action.voip.HPCSINGLEVIDEO");
        intent.putExtra("conversationType", Conversation.ConversationType.PRIVATE.getName().toLowerCase(Locale.US));
        intent.putExtra("targetId", target);
        intent.putExtra("callAction", RongCallAction.ACTION_OUTGOING_CALL.getName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setPackage(mContext.getPackageName());
        mContext.getApplicationContext().startActivity(intent);
    }

    /**
     * 刷新关注按钮状态
     */
    private void follow(View rootView) {
        TextView mTvfollow = rootView.findViewById(R.id.mTvfollow);

        // The item view's tag is cast to its DataBean. A tag of another type throws
        // ClassCastException, and a null tag throws when getUser_id is called.
        recommendListInfoBean.DataBean d = (recommendListInfoBean.DataBean) rootView.getTag();
        String id = d.getUser_id() + "";
        isFollow(id, mTvfollow);

    }

    /**
     * The logged-in user's id as a string; it is filled in by isFollow and stays "" until then.
     */
    public String mid = "";

    /**
     * 判断是否用户关注
     */
    private void isFollow(String id, final TextView mTvfollow) {
        // Asks the server whether the logged-in user follows the given id. The button shows when
        // the response or its data is missing and hides when data is present, and it is always
        // hidden on the user's own item: with id "42" and mid "42", it is gone.
        LoginBean.DataBean buser = LoginInfoDao.Info().sinfo();
        if (buser != null) {
            mid = buser.getId() + "";

        }
        ApiPreSenter.getIsFollow(id, mid, new JsonCallBack<IsFollowBean>() {
            @Override
            public void onResponse(IsFollowBean response) {
                super.onResponse(response);

                boolean isFollow = response == null || response.getData() == null || TextUtils.isEmpty("" + response.getData());
                LogUtil.e("empty", "" + isFollow);
                LogUtil.e("empty-id", "" + (isFollow ? "" : response.getData().getId()));
                if (!isFollow) {
                    mTvfollow.setVisibility(View.GONE);
                } else {
                    mTvfollow.setVisibility(View.VISIBLE);

                }
                if (id.equals(mid)) {
                    mTvfollow.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // After a pause, playback resumes only if the static visibility flag is still true.
        if (MyisVisibleToUser) {
            playVideo(0);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing always stops the first attached child's video, whatever the visibility flag
        // says.
        releaseVideo(0);
    }
}
