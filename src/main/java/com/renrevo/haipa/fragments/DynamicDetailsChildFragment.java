/*
 * Shows the details of one dynamic post as a page: it loads the post from the server, shows its
 * images in a banner or loops its video, rotates a three-item comment list, and offers follow,
 * comment, gift, red-packet, report and profile actions for the sender. newInstance stores the
 * page bean in the arguments, initView binds and wires the views, and initData reads the bean
 * back. showInitData adds the progress bar, sets the bean's play flag and calls getImage. The
 * response handler in getImage fills senderid, videourl and userDynamicBean, sets which buttons
 * are shown and the follow state, then starts the comment rotation. hideInitData undoes this by
 * stopping the video, clearing the play flag and cancelling the rotation. videourl decides whether
 * the lifecycle methods treat the page as a video post, and senderid is the target of every sender
 * action.
 */
package com.renrevo.haipa.fragments;

import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.animated.base.AbstractAnimatedDrawable;
import com.facebook.imagepipeline.image.ImageInfo;
import com.renrevo.haipa.R;
import com.renrevo.haipa.adapters.DynamicCommentAdapter;
import com.renrevo.haipa.apis.ApiPreSenter;
import com.renrevo.haipa.apis.UserCofig;
import com.renrevo.haipa.base.BaseFragment;
import com.renrevo.haipa.daos.LoginInfoDao;
import com.renrevo.haipa.dynamic.bean.DynamicDeatilsBean;
import com.renrevo.haipa.interfaces.JsonCallBack;
import com.renrevo.haipa.interfaces.MBaseRecyclerItemListenter;
import com.renrevo.haipa.mine.activity.UserInfoZoneActivity;
import com.renrevo.haipa.mine.bean.DefautBean;
import com.renrevo.haipa.mine.bean.LoginBean;
import com.renrevo.haipa.model.DynamicPagerBean;
import com.renrevo.haipa.model.GifConfigBean;
import com.renrevo.haipa.model.IsFollowBean;
import com.renrevo.haipa.model.listGiftConfigBean;
import com.renrevo.haipa.utils.BannerVIewGlideImageloader;
import com.renrevo.haipa.utils.FadeInLeftAnimator;
import com.renrevo.haipa.utils.GlideImageLoadUtils;
import com.renrevo.haipa.utils.LogUtil;
import com.renrevo.haipa.utils.LoginUtils;
import com.renrevo.haipa.utils.StringUtil;
import com.renrevo.haipa.view.CircleImageView;
import com.renrevo.haipa.view.MBaseRecyclerViewHolder;
import com.renrevo.haipa.view.video.IjkVideoView;
import com.yixia.camera.util.Log;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Fragment for a single post page; the view state is filled once the detail response arrives.
 */
@Deprecated
public class DynamicDetailsChildFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Post id, read from the argument bean in initData; it is sent with the detail request and
     * passed to the comment dialog.
     */
    private String                                          dyid                            = "";                                    // 动态id
    /**
     * Argument bean; its play flag gates initBlibliVideo and is set by showInitData, hideInitData
     * and stopBean.
     */
    private DynamicPagerBean dybean;
    /**
     * An empty value marks an image post; a non-empty value makes isVideo true, which changes what
     * onStop, onPause, onResume and hideInitData do.
     */
    private String                                          videourl                        = "";                                    // 视频地址
    /**
     * Set by the scroll listener: true only while the comment list is idle, false during dragging
     * or settling.
     */
    private Boolean                                         isfooter;                                                                // 评论列表是否处于静止状态
    private CircleImageView                                 mCirHead;                                                                // 头像
    private TextView                                        mTvTitle,
            mBtnWX;                                                   // 标题、关注按钮
    private LinearLayout                                    mLinGiftshow,
            mlProgress;                                                // 礼物背景,加载框
    private ImageView                                       mIvg,
            mIvclose,
            mIvRed,
            mIvChat,
            mIvGift,
            mIvreport;                                      // 礼物图片
    private RecyclerView                                    mRecyclerViewComments;                                                   // 评论列表
    private DynamicCommentAdapter                           dynamicCommentAdapter;
    // 评论列表适配器
    private GifImageView mIvGifshow;                                                                                                        // 礼物图片
    private SimpleDraweeView mIvGifshow2;
    private ProgressBar                                     mPr;
    private Banner                                          mBanner;                                                                 // 轮播控件
    private TextView                                        mTvsender,
            mTvgname,
            mTvnick;                                   // 礼物id,礼物，昵称
    /**
     * Login info, re-read from LoginInfoDao at the start of every click and cleared in onDestroy.
     */
    private LoginBean.DataBean sinfo;
    /**
     * Sender's user id as text, set from the response's user_id; compared with the logged-in id to
     * decide whether the action buttons show.
     */
    private String senderid = "";                                                                                                                // 动态发布者id
    private DynamicDeatilsBean.DataBean.UserDynamicBean userDynamicBean;                                                                                                        // 动态对象
    private IjkVideoView mVideoView;
    /**
     * Page size and page number are sent as the strings "50" and "1" with the detail request; this
     * class never changes them.
     */
    private int                                             limit                           = 50;
    private int                                             page                            = 1;
    private String                                          thumbImageViewurl               = "";                                    // 缩略图
    private String                                          sex                             = "";                                    // 用户性别
    /**
     * Full comment list from the latest response; the rotation cycles through it while the adapter
     * holds only three items.
     */
    private List<DynamicDeatilsBean.DataBean.UserDynamicCommentBean> mComments;
    private Handler                                         mhander                         = new Handler();
    /**
     * Index of the next comment to insert; it starts at 3 because startComments already shows
     * items 0, 1 and 2.
     */
    private int                                             pageindex                       = 3;
    /**
     * Each run inserts mComments[pageindex] at the top, scrolls to it, trims the list back to
     * three items, advances the index and schedules itself again 3 seconds later. With 5 comments,
     * items 0–2 are shown first, then 3 and 4 are inserted; at index 5 the index wraps to 0 and
     * item 0 is inserted again.
     */
    private Runnable                                        callback                        = new Runnable() {
        @Override
        public void run() {
            // After onDestroy has cleared the adapter, the run returns without scheduling itself
            // again, which ends the rotation.
            if (dynamicCommentAdapter == null) { return; }
            LogUtil.e("Runnable", "mComments.size()" + mComments.size());
            if (mComments != null) {
                if (!mComments.isEmpty()) {
                    // Wraps to the start once the index passes the last comment, so the rotation
                    // loops indefinitely.
                    if (pageindex >= mComments.size()) {
                        pageindex = 0;
                    }
                    dynamicCommentAdapter.addPostionData(0, mComments.get(pageindex));
                    mRecyclerViewComments.scrollToPosition(0);
                    int itemCount = dynamicCommentAdapter.getItemCount();
                    // After the insert there are 4 items, so the bottom one is removed to keep
                    // three on screen.
                    if (itemCount > 3) {
                        dynamicCommentAdapter.removePostionData(itemCount - 1);
                    }
                    pageindex++;
                    mhander.postDelayed(this, 3000);
                }
            } else {
                // A null list ends the chain without scheduling another run.
                mhander.removeCallbacks(this);
            }
        }

    }; // 轮流显示评论

    /**
     * Stores the page bean under the key "dybean", which initData reads back; the bean therefore
     * has to be Serializable.
     */
    public static DynamicDetailsChildFragment newInstance(DynamicPagerBean dybean) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("dybean", dybean);
        DynamicDetailsChildFragment taskDetailsFragment = new DynamicDetailsChildFragment();
        taskDetailsFragment.setArguments(bundle);
        return taskDetailsFragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_dynamicdetailschild;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        mBanner = (Banner) view.findViewById(R.id.mBanner);
        mLinGiftshow = (LinearLayout) view.findViewById(R.id.mLinGiftshow);
        mIvg = (ImageView) view.findViewById(R.id.mIvg);
        mTvgname = (TextView) view.findViewById(R.id.mTvname);
        mTvsender = (TextView) view.findViewById(R.id.mTvsender);
        mIvreport = (ImageView) view.findViewById(R.id.mIvreport);
        mIvGifshow = (GifImageView) view.findViewById(R.id.mIvGifshow);
        mIvGifshow2 = (SimpleDraweeView) view.findViewById(R.id.mIvGifshow2);
        mlProgress = (LinearLayout) view.findViewById(R.id.mlProgress);
        mPr = (ProgressBar) view.findViewById(R.id.mPr);
        dynamicCommentAdapter = new DynamicCommentAdapter(null);
        mRecyclerViewComments = (RecyclerView) view.findViewById(R.id.mRecyclerViewComments);
        mTvnick = (TextView) view.findViewById(R.id.mTvnick);
        mBtnWX = (TextView) view.findViewById(R.id.mBtnWX);
        // The tag holds the follow state as a Boolean, starting as not followed; showFollow keeps
        // the tag and the label in step.
        mBtnWX.setTag(false);
        mIvclose = (ImageView) view.findViewById(R.id.mIvclose);
        mCirHead = (CircleImageView) view.findViewById(R.id.mCirHead);
        mTvTitle = (TextView) view.findViewById(R.id.mTvTitle);
        mIvGift = (ImageView) view.findViewById(R.id.mIvGift);
        mIvRed = (ImageView) view.findViewById(R.id.mIvRed);
        mIvChat = (ImageView) view.findViewById(R.id.mIvChat);
        hidePlugns();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        // Stacking from the end keeps a short comment list against the bottom of the view, where
        // new items appear.
        linearLayoutManager.setStackFromEnd(true);
        mRecyclerViewComments.setLayoutManager(
                linearLayoutManager);
        FadeInLeftAnimator animator = new FadeInLeftAnimator();
        // Items fade in from the left over 500 ms and are removed over 500 ms, which animates each
        // rotation step.
        animator.setAddDuration(500);
        animator.setRemoveDuration(500);
        mRecyclerViewComments.setItemAnimator(animator);
        mRecyclerViewComments.setAdapter(
                dynamicCommentAdapter);
        // Tracks only whether the list is at rest; any non-idle state sets isfooter to false.
        mRecyclerViewComments.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    isfooter = true;
                } else {
                    isfooter = false;
                }
            }
        });
        // 点击监听
        mCirHead.setOnClickListener(this);
        mIvChat.setOnClickListener(this);
        mIvGift.setOnClickListener(this);
        mIvRed.setOnClickListener(this);
        mIvclose.setOnClickListener(this);
        mBtnWX.setOnClickListener(this);
        mIvreport.setOnClickListener(this);
        // The banner starts with an empty image list; getImage later fills it with update once the
        // image URIs are known. It uses a centred numeric indicator.
        mBanner.setImages(new ArrayList<>()).setImageLoader(new BannerVIewGlideImageloader()).setIndicatorGravity(BannerConfig.CENTER).setBannerStyle(BannerConfig.NUM_INDICATOR)
                .start();
        mVideoView = (IjkVideoView) view.findViewById(R.id.video_view);
    }

    @Override
    public void initData() {
        // Works only for instances made by newInstance, because the arguments must carry the bean
        // under "dybean".
        dybean = (DynamicPagerBean) getArguments().getSerializable("dybean");
        dyid = dybean.getDyid();
    }

    @Override
    public void onClick(View v) {
        // Login state is re-read on every click. Follow, comment, gift, red packet and report send
        // a logged-out user, or one with id 0, to login and return early; profile and close need
        // no login.
        sinfo = LoginInfoDao.Info().sinfo();
        switch (v.getId()) {
            // 关注
            case R.id.mBtnWX: {
                // The follow request goes to the current senderid, which is still empty if the
                // detail response has not arrived yet.
                if (sinfo == null || sinfo.getId() == 0) {
                    LoginUtils.tologin(getActivity());
                    return;
                }
                if (sinfo != null) {
                    String myid = "" + sinfo.getId();
                    ApiPreSenter.follow(senderid, myid, new JsonCallBack<DefautBean>() {
                        @Override
                        public void onResponse(DefautBean data) {
                            super.onResponse(data);
                            if (data == null) { return; }
                            // Only code 200 changes the button, and setFollow flips the label
                            // between the two states.
                            if (data.getCode() == 200) {
                                setFollow();
                            }
                        }
                    });
                }
            }
            break;
            // 去个人资料
            case R.id.mCirHead:
                UserInfoZoneActivity.runActivity(getActivity(), senderid);
                break;
            // 发表评论
            case R.id.mIvChat: {
                if (sinfo == null || sinfo.getId() == 0) {
                    LoginUtils.tologin(getActivity());
                    return;
                }
                PublishCommentFragment publishCommentFragment = PublishCommentFragment.newInstance(dyid);
                // The publish dialog hands back the comment text, which is added to the adapter
                // locally without fetching the list again.
                publishCommentFragment.addMBaseRecyclerItemListenter(new MBaseRecyclerItemListenter<String>() {
                    @Override
                    public void onItem(MBaseRecyclerViewHolder holder, String data) {
                        dynamicCommentAdapter.refreshLocalComments(data);
                    }
                });
                publishCommentFragment.show(getChildFragmentManager(), "commentshow");

            }
            break;
            // 打赏
            case R.id.mIvGift: {
                if (sinfo == null || sinfo.getId() == 0) {
                    LoginUtils.tologin(getActivity());
                    return;
                }
                GiftFragment giftFragment = GiftFragment.newInstance(senderid);
                // When a gift is picked, its effect plays by gift id and the picker dialog is
                // dismissed.
                giftFragment.addMBaseRecyclerItemListenter(new MBaseRecyclerItemListenter<listGiftConfigBean.DataBean>() {
                    @Override
                    public void onItem(MBaseRecyclerViewHolder holder, listGiftConfigBean.DataBean data) {
                        showGift(data.getId());
                        giftFragment.dismiss();
                    }
                });
                giftFragment.show(getChildFragmentManager(), "giftshow");
            }
            break;
            // 红包
            case R.id.mIvRed: {
                if (sinfo == null || sinfo.getId() == 0) {
                    LoginUtils.tologin(getActivity());
                    return;
                }
                RedPacketFragment redPacketFragment = RedPacketFragment.newInstance(senderid);
                redPacketFragment.show(getChildFragmentManager(), "redpacketshow");
            }
            break;
            case R.id.mIvclose:
                getActivity().finish();
                break;
            // 举报
            case R.id.mIvreport: {
                if (sinfo == null || sinfo.getId() == 0) {
                    LoginUtils.tologin(getActivity());
                    return;
                }
                // Passes the sender id and the fixed type string "dymn" to the report list dialog.
                ReportListFragment listFragment = ReportListFragment.newInstance(senderid, "dymn");
                listFragment.show(getChildFragmentManager(), "reportshow");
            }
            break;
            default:
                break;
        }
    }

    /**
     * Sets the Boolean tag and the label together from the given state.
     */
    private void showFollow(boolean bool) {
        if (bool) {
            mBtnWX.setTag(true);
            mBtnWX.setText("已关注");
        } else {
            mBtnWX.setTag(false);
            mBtnWX.setText("关注");
        }

    }

    /**
     * Flips only the label, choosing the state by comparing the current text with "关注"; the tag is
     * not changed.
     */
    private void setFollow() {
        if (mBtnWX.getText().equals("关注")) {
            mBtnWX.setText("已关注");
        } else {
            mBtnWX.setText("关注");
        }
    }

    /**
     * Asks the server whether the current user follows id, sending an empty string for a
     * logged-out user. Any non-empty data string counts as followed.
     */
    private void isFollow(String id) {
        LoginBean.DataBean sinfo = LoginInfoDao.Info().sinfo();
        String myid = "";
        if (sinfo != null) { myid = sinfo.getId() + ""; }
        ApiPreSenter.getIsFollow(id, myid, new JsonCallBack<IsFollowBean>() {
            @Override
            public void onResponse(IsFollowBean data) {
                super.onResponse(data);
                if (!TextUtils.isEmpty(data.getData().toString())) {
                    showFollow(true);
                } else {
                    showFollow(false);
                }
            }

        });

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            Log.e("id==visable", dyid);
        } else {
            Log.e("id==invisable", dyid);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            Log.e("id==visable", dyid);
        } else {
            Log.e("id==invisable", dyid);
        }
    }

    /**
     * 获取数据
     */
    private void getImage() {
        // This local shadows the field, and the response callback below captures this local rather
        // than the field.
        LoginBean.DataBean sinfo = LoginInfoDao.Info().sinfo();
        if (sinfo != null) { sex = sinfo.getSex(); }
        // Cleared before the request so the previous post's video URL cannot keep isVideo true.
        videourl = "";
        ApiPreSenter.getDynamicDetail(dyid, page + "", limit + "", sex, new JsonCallBack<DynamicDeatilsBean>() {
            @Override
            public void onResponse(DynamicDeatilsBean data) {
                super.onResponse(data);
                // A null mBanner means onDestroy has already run, so a late response is dropped.
                if (data == null || mBanner == null) { return; }
                if (data.getCode() == 200) {
                    DynamicDeatilsBean.DataBean.UserDynamicBean user = data.getData().getUser_dynamic();
                    // Chooses the post kind from dynamic_type: when it contains the marker "图片",
                    // the resource URI string is split into banner images; otherwise the URI is
                    // treated as the video path and the banner is hidden.
                    if (user.getDynamic_type().contains("图片")) {
                        // Removing the progress bar here matters because image posts never reach
                        // the video prepared callback, which is where video posts clear it.
                        mlProgress.removeAllViews();
                        videourl = "";
                        thumbImageViewurl = user.getDynamic_resource_uri();
                        mBanner.setVisibility(View.VISIBLE);
                        mBanner.update(StringUtil.stringToList(thumbImageViewurl));
                    } else {
                        videourl = user.getDynamic_resource_uri();
                        mBanner.setVisibility(View.GONE);
                    }
                    userDynamicBean = user;
                    senderid = user.getUser_id() + "";
                    // Starts playback only for video posts, and initBlibliVideo also checks the
                    // play flag.
                    if (!TextUtils.isEmpty(videourl)) { initBlibliVideo(videourl); }


                    // Uses 0 for a logged-out user. For example, with login id 12 and user_id 12,
                    // the values "12" and "12" match and the buttons stay hidden; with no login,
                    // they show unless the sender id is 0.
                    int id = sinfo != null ? sinfo.getId() : 0;
                    if (!senderid.equals("" + id)) {
                        // 非本人发布的动态
                        showPlugns();
                    } else {
                        hidePlugns();
                    }
                    // This request finishes later and replaces the follow state set below from
                    // is_attention, so the server's follow answer takes precedence.
                    isFollow(senderid);
                    GlideImageLoadUtils.loadGifImage(getActivity(), user.getHead_img() + "", mCirHead);
                    mTvTitle.setText(user.getDynamic_describe() + "");
                    mTvnick.setText(user.getNickname());
                    // Caches the sender's id, nickname and avatar in RongIM so chat screens can
                    // show them.
                    UserInfo user1 = new UserInfo(senderid, userDynamicBean.getNickname() + "", Uri.parse(userDynamicBean.getHead_img() + ""));
                    RongIM.getInstance().refreshUserInfoCache(user1);
                    showFollow(user.isIs_attention());
                    List<DynamicDeatilsBean.DataBean.UserDynamicCommentBean> userDynamicComment = data.getData().getUser_dynamic_comment();
                    // Replaces the comment list and restarts the rotation from the new data.
                    startComments(userDynamicComment);
                }
            }
        });
    }

    /**
     * 隐藏插件
     */
    private void hidePlugns() {
        // Hides and disables gift, red packet and follow; chat and report stay available.
        // INVISIBLE keeps their layout space.
        mIvGift.setVisibility(View.INVISIBLE);
        mIvGift.setClickable(false);
        mIvRed.setVisibility(View.INVISIBLE);
        mBtnWX.setVisibility(View.INVISIBLE);
        mIvRed.setClickable(false);
        mBtnWX.setClickable(false);
    }

    /**
     * 显示插件
     */
    private void showPlugns() {
        // Shows and enables the three sender actions that hidePlugns turned off.
        mIvGift.setVisibility(View.VISIBLE);
        mIvGift.setClickable(true);
        mBtnWX.setVisibility(View.VISIBLE);
        mBtnWX.setClickable(true);
        mIvRed.setVisibility(View.VISIBLE);
        mIvRed.setClickable(true);
    }

    /**
     * 显示礼物效果
     */
    private void showGift(int id) {
        // Looks up the local animation for the gift id; a resid of 0 means there is none, so the
        // view is hidden again. The view hides itself after the shorter of its drawing time and
        // 3000 ms, or earlier when tapped.
        mIvGifshow.setVisibility(View.VISIBLE);
        GifConfigBean byGiftId = UserCofig.findGifId(id);
        if (byGiftId.getResid() != 0) {
            mIvGifshow.setVisibility(View.VISIBLE);
            mIvGifshow.setImageResource(byGiftId.getResid());
            mIvGifshow.postDelayed(new Runnable() {

                @Override
                public void run() {
                    mIvGifshow.setVisibility(View.GONE);

                }

            }, mIvGifshow.getDrawingTime() <= 3000 ? mIvGifshow.getDrawingTime() : 3000);
        } else {
            mIvGifshow.setVisibility(View.GONE);
        }
        mIvGifshow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                mIvGifshow.setVisibility(View.GONE);

            }
        });

    }

    /**
     * Loads the GIF resource into the drawee with autoplay off. When the image is set, it uses
     * reflection on mTotalLoops to limit playback to one loop, starts the animation, and hides the
     * view after the animation's duration if it is still running. If the reflection fails, only
     * the stack trace is printed and the animation starts anyway.
     */
    public void fgif(int resid) {
        BaseControllerListener listener = new BaseControllerListener<ImageInfo>() {

            @Override
            public void onFinalImageSet(String id, final ImageInfo imageInfo, final Animatable anim) {
                LogUtil.e("animatable", anim == null ? "空" : "不为空");

                if (anim != null) {
                    int duration = 0;
                    try {
                        // 只播放一次
                        Field field = AbstractAnimatedDrawable.class.getDeclaredField("mTotalLoops");
                        field.setAccessible(true);
                        field.set(anim, 1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    anim.start();
                    LogUtil.e("animatable", "开始播放");
                    if (anim instanceof AbstractAnimatedDrawable) {
                        // Duration stays 0 for drawables that are not AbstractAnimatedDrawable,
                        // and in that case no hide is scheduled.
                        duration = ((AbstractAnimatedDrawable) anim).getDuration();

                    }
                    if (duration > 0) {
                        mIvGifshow2.postDelayed(new Runnable() {
                            @Override
                            public void run() {//在主线程
                                if (anim.isRunning()) {

                                    anim.stop();
                                    mIvGifshow2.setVisibility(View.GONE);
                                }

                            }
                        }, duration);

                    }
                }

            }
        };
        PipelineDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder()
                .setUri(getGifRes(resid)).setAutoPlayAnimations(false).setOldController(mIvGifshow2.getController());
        AbstractDraweeController controller1 = controllerBuilder.setControllerListener(listener).build();
        mIvGifshow2.setController(controller1);
    }

    private Uri getGifRes(int resId) {
        Uri uri = Uri.parse("res://" +
                getActivity().getPackageName() +
                "/" + resId);
        return uri;
    }

    public void initBlibliVideo(String videourl) {
        // The play flag stops a response that arrives after hideInitData from starting the video.
        if (dybean.isPlay()) {
            playVideo(videourl);
        }
    }

    /**
     * 播放
     *
     * @param path
     */
    public void playVideo(String path) {
        // Sets the path and render mode, then starts playback; the progress bar is removed once
        // the player reports it is prepared.
        mVideoView.setVideoPath(path);
        mVideoView.setRender(2);
        mVideoView.start();
        mVideoView.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer iMediaPlayer) {
                mlProgress.removeAllViews();

            }
        });
        mVideoView.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer iMediaPlayer) {
                // Restarts playback on completion, so the video loops.
                mVideoView.start();
            }
        });

    }

    public void stopBean(boolean bool) {
        // Sets the bean's play flag to bool; the flag is read by initBlibliVideo.
        if (dybean != null) { dybean.setPlay(bool); }
    }

    public String getVideoUrl() {
        return videourl;
    }

    public boolean isVideo() {
        // True exactly when the last detail response gave this post a video URL.
        return !TextUtils.isEmpty(videourl);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Video posts release the player when the fragment stops.
        if (isVideo()) { ijkStop(); }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isVideo() && mBanner != null) {
            mBanner.start();
        }
        if (isVideo()) { }
    }

    @Override
    public void onPause() {

        super.onPause();
        if (isVideo()) { }
        // For image posts, pauses the banner's auto-scroll while the fragment is paused.
        if (TextUtils.isEmpty(videourl) && mBanner != null) { mBanner.stopAutoPlay(); }
    }

    public IjkVideoView getIJKView() {
        return mVideoView;
    }

    public void ijkStop() {
        // Stops playback, releases the player with true, and ends any background playback; this
        // does nothing before initView or after onDestroy.
        if (mVideoView != null) {
            mVideoView.stopPlayback();
            mVideoView.release(true);
            mVideoView.stopBackgroundPlay();
        }
    }

    public void startComments(List<DynamicDeatilsBean.DataBean.UserDynamicCommentBean> comments) {
        // Cancels any pending run first so that only one rotation chain is ever scheduled.
        if (callback != null) { mhander.removeCallbacks(callback); }
        mComments = comments;
        if (mComments != null) {
            // More than three comments: the first three are shown and the rotation starts 3
            // seconds later. Three or fewer: all are shown with no rotation. A null list leaves
            // the adapter unchanged.
            if (mComments.size() > 3) {
                List<DynamicDeatilsBean.DataBean.UserDynamicCommentBean> subList = new ArrayList<>();
                for (int i = 0; i < 3; i++) {
                    subList.add(mComments.get(i));
                }
                dynamicCommentAdapter.setNewDatas(subList);
                mhander.postDelayed(callback, 3000);
            } else {
                dynamicCommentAdapter.setNewDatas(mComments);
            }
        }
    }

    public void stopComments() {
        mhander.removeCallbacks(callback);
    }

    @Override
    public void showInitData() {
        super.showInitData();
        // The progress bar is added only while mlProgress is empty, since adding a view that still
        // has a parent throws; removeAllViews elsewhere detaches it for reuse.
        if (mlProgress.getChildCount() == 0) {
            mlProgress.addView(mPr);
        }
        // Set before getImage so the video can start when the response arrives.
        dybean.setPlay(true);
        getImage();
    }

    @Override
    public void hideInitData() {
        super.hideInitData();
        // Clears the progress bar, stops and releases a video, clears the play flag and cancels
        // the comment rotation.
        mlProgress.removeAllViews();
        if (isVideo()) {
            ijkStop();
        }
        dybean.setPlay(false);
        stopComments();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.e("details-fragment","onDestroy");
        // Nulling mBanner makes a late detail response return early, and nulling the adapter makes
        // the next rotation run stop. The avatar drawable is cleared as well.
        mVideoView = null;
        mCirHead.setImageResource(0);
        mRecyclerViewComments = null;
        dynamicCommentAdapter = null;
        sinfo = null;
        mBanner = null;
    }
}
