/*
 * Shows one post, named by the id in the fragment's arguments, as either an image banner or a
 * looping video, with the poster's avatar, nickname, follow button and comment list. initView
 * binds the views and hides the gift, red-packet and follow controls, and initData reads the post
 * id. showInitData shows the progress bar and calls getImage, whose callback fills the views,
 * stores the sender id and video URL, and decides whether those controls appear. Follow, comment,
 * gift, red-packet and report clicks need a nonzero login id and otherwise open the login flow.
 * Playback is paused, resumed or stopped only while videourl is non-empty.
 */
package com.renrevo.haipa.fragments;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renrevo.haipa.R;
import com.renrevo.haipa.adapters.DynamicCommentAdapter;
import com.renrevo.haipa.apis.ApiPreSenter;
import com.renrevo.haipa.apis.UserCofig;
import com.renrevo.haipa.base.BaseFragment;
import com.renrevo.haipa.daos.LoginInfoDao;
import com.renrevo.haipa.dynamic.bean.DynamicDeatilsBean;
import com.renrevo.haipa.interfaces.JsonCallBack;
import com.renrevo.haipa.interfaces.MBaseRecyclerItemListenter;
import com.renrevo.haipa.mine.bean.DefautBean;
import com.renrevo.haipa.mine.bean.LoginBean;
import com.renrevo.haipa.model.GifConfigBean;
import com.renrevo.haipa.model.IsFollowBean;
import com.renrevo.haipa.model.listGiftConfigBean;
import com.renrevo.haipa.utils.BannerVIewGlideImageloader;
import com.renrevo.haipa.utils.GlideImageLoadUtils;
import com.renrevo.haipa.utils.LoginUtils;
import com.renrevo.haipa.utils.StringUtil;
import com.renrevo.haipa.view.CircleImageView;
import com.renrevo.haipa.view.MBaseRecyclerViewHolder;
import com.renrevo.haipa.view.video.IjkVideoView;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;

import pl.droidsonroids.gif.GifImageView;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class DynamicDetailsChildMineFragment extends BaseFragment implements View.OnClickListener {


    private TextView mTvTitle;
    private Banner mBanner;
    private DynamicCommentAdapter dynamicCommentAdapter;
    private RecyclerView mRecyclerViewComments;
    /**
     * Post id read back from the arguments in initData. It is sent to the detail request and to
     * the comment dialog.
     */
    private String dyid = "";

    private CircleImageView mCirHead;
    private TextView mTvnick;
    private TextView mBtnWX;
    private ImageView mIvChat;
    private ImageView mIvRed;
    private ImageView mIvGift;
    private ImageView mIvclose;
    private ImageView mIvreport;
    private DynamicDeatilsBean.DataBean.UserDynamicBean userDynamicBean;
    private IjkVideoView mVideoView;
    /**
     * Empty means the current post is shown as images. A non-empty value makes isVideo true, which
     * drives resume, pause and stop.
     */
    private String videourl = "";
    private LinearLayout mlProgress;
    private ProgressBar mPr;
    /**
     * limit and page never change here, so getImage always asks for the first 50 comments.
     */
    private int limit = 50;
    private int page = 1;
    /**
     * Poster's user id as a string, filled in by getImage. It stays empty until the detail reply
     * arrives, and follow, gift, red-packet and report all target it.
     */
    private String senderid = "";
    private GifImageView mIvGifshow;
    private LoginBean.DataBean sinfo;
    private String thumbImageViewurl = "";
    private LinearLayout mLinGiftshow;
    private ImageView mIvg;
    private TextView mTvgname;
    private TextView mTvsender;
    /**
     * Viewer's sex from the login info, sent with the detail request. It stays empty when there is
     * no login info.
     */
    private String sex = "";

    /**
     * Stores the post id under "dyid", the same key initData reads.
     */
    public static DynamicDetailsChildMineFragment newInstance(String dyid) {
        Bundle args = new Bundle();
        args.putString("dyid", dyid);
        DynamicDetailsChildMineFragment fragment = new DynamicDetailsChildMineFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_dynamicdetailschild;
    }


    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        sinfo = LoginInfoDao.Info().sinfo();
        mBanner = (Banner) view.findViewById(R.id.mBanner);
        mLinGiftshow = (LinearLayout) view.findViewById(R.id.mLinGiftshow);
        mIvg = (ImageView) view.findViewById(R.id.mIvg);
        mTvgname = (TextView) view.findViewById(R.id.mTvname);
        mTvsender = (TextView) view.findViewById(R.id.mTvsender);
        mIvreport = (ImageView) view.findViewById(R.id.mIvreport);
        mIvGifshow = (GifImageView) view.findViewById(R.id.mIvGifshow);
        // The adapter starts with no data. getImage fills it through setNewDatas, and new comments
        // arrive through refreshLocalComments.
        dynamicCommentAdapter = new DynamicCommentAdapter(null);
        mRecyclerViewComments = (RecyclerView) view.findViewById(R.id.mRecyclerViewComments);

        mTvnick = (TextView) view.findViewById(R.id.mTvnick);
        mBtnWX = (TextView) view.findViewById(R.id.mBtnWX);
        // The tag mirrors the follow state. showFollow updates the tag and the label together.
        mBtnWX.setTag(false);
        mIvclose = (ImageView) view.findViewById(R.id.mIvclose);
        mCirHead = (CircleImageView) view.findViewById(R.id.mCirHead);
        mTvTitle = (TextView) view.findViewById(R.id.mTvTitle);
        mIvGift = (ImageView) view.findViewById(R.id.mIvGift);
        mIvRed = (ImageView) view.findViewById(R.id.mIvRed);
        mIvChat = (ImageView) view.findViewById(R.id.mIvChat);

        mlProgress = (LinearLayout) view.findViewById(R.id.mlProgress);
        mPr = (ProgressBar) view.findViewById(R.id.mPr);
        //先隐藏插件
        hidePlugns();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        // Stacking from the end anchors the comment list to its bottom, so the last items in the
        // list are the ones in view.
        linearLayoutManager.setStackFromEnd(true);
        mRecyclerViewComments.setLayoutManager(linearLayoutManager);
        mRecyclerViewComments.setAdapter(dynamicCommentAdapter);

        mCirHead.setOnClickListener(this);
        mIvChat.setOnClickListener(this);
        mIvGift.setOnClickListener(this);
        mIvRed.setOnClickListener(this);
        mIvclose.setOnClickListener(this);
        mBtnWX.setOnClickListener(this);
        mIvreport.setOnClickListener(this);

        // The banner is started with an empty list. getImage later hands it the parsed image URLs
        // through update.
        mBanner.setImages(new ArrayList<String>())
                .setImageLoader(new BannerVIewGlideImageloader())
                .setIndicatorGravity(BannerConfig.CENTER)
                .start();
        mVideoView = (IjkVideoView) view.findViewById(R.id.video_view);


    }

    @Override
    public void initData() {
        dyid = getArguments().getString("dyid");
    }

    @Override
    public void onClick(View view) {
        // Login info is re-read on every click, so a login completed after the fragment opened is
        // seen here.
        LoginBean.DataBean info = LoginInfoDao.Info().sinfo();
        switch (view.getId()) {
            case R.id.mBtnWX:
                // An id of 0 is treated as not logged in. The method returns before any request or
                // dialog.
                if (info.getId() == 0) {
                    LoginUtils.tologin(getActivity());
                    return;
                }
                if (info != null) {
                    String loginid = info.getId() + "";
                    // The same follow request is sent whatever the label shows. On code 200,
                    // setFollow flips the label.
                    ApiPreSenter.follow(senderid, loginid, new JsonCallBack<DefautBean>() {
                        @Override
                        public void onResponse(DefautBean defautBean) {
                            super.onResponse(defautBean);
                            if (defautBean == null) {
                                return;
                            }
                            if (defautBean.getCode() == 200) {
                                setFollow();
                            }

                        }
                    });
                }
                break;
            // Tapping the avatar closes the host activity, just as the close button does.
            case R.id.mCirHead:
                getActivity().finish();
                break;
            case R.id.mIvChat:
                if (info.getId() == 0) {
                    LoginUtils.tologin(getActivity());
                    return;
                }
                // The comment dialog gets the post id. On success its callback passes the text to
                // the adapter, so the comment shows without reloading the detail.
                PublishCommentFragment publishCommentFragment = PublishCommentFragment.newInstance(dyid);
                publishCommentFragment.addMBaseRecyclerItemListenter(new MBaseRecyclerItemListenter<String>() {
                    @Override
                    public void onItem(MBaseRecyclerViewHolder holder, String data) {
                        //评论成功后的回调
                        dynamicCommentAdapter.refreshLocalComments(data);

                    }
                });
                publishCommentFragment.show(getChildFragmentManager(), "commentshow");
                break;


            case R.id.mIvGift:
                if (info.getId() == 0) {
                    LoginUtils.tologin(getActivity());
                    return;
                }
                // The gift dialog targets the poster. The chosen gift's id goes to showGift, which
                // plays its animation.
                GiftFragment giftFragment = GiftFragment.newInstance(senderid);
                giftFragment.addMBaseRecyclerItemListenter(new MBaseRecyclerItemListenter<listGiftConfigBean.DataBean>() {
                    @Override
                    public void onItem(MBaseRecyclerViewHolder holder, listGiftConfigBean.DataBean data) {
                       showGift(data.getId());
                    }
                });
                giftFragment.show(getChildFragmentManager(), "giftshow");
                break;

            case R.id.mIvRed:
                if (info.getId() == 0) {
                    LoginUtils.tologin(getActivity());
                    return;
                }
                // The red-packet dialog targets the poster.
                RedPacketFragment.newInstance(senderid).show(getChildFragmentManager(),"redpacketshow");
                break;

            case R.id.mIvclose:
                getActivity().finish();
                break;
            case R.id.mIvreport:
                if (info.getId() == 0) {
                    LoginUtils.tologin(getActivity());
                    return;
                }
                // The report dialog receives the poster's id and the fixed string "dymn".
                ReportListFragment reportListFragment = ReportListFragment.newInstance(senderid,"dymn");
                reportListFragment.show(getChildFragmentManager(),"reportshow");
                break;
            default:
                break;
        }
    }
    /**
     * Sets both the label ("已关注" when followed, "关注" otherwise) and the tag from a server-provided
     * flag.
     */
    private void showFollow(boolean isFollow){
        if (isFollow) {
            mBtnWX.setTag(true);
            mBtnWX.setText("已关注");
        } else {
            mBtnWX.setTag(false);
            mBtnWX.setText("关注");
        }
    }

    /**
     * Flips the label by comparing it with "关注". Only the text changes; the tag keeps the value
     * showFollow last set.
     */
    private void setFollow() {
        if (mBtnWX.getText().equals("关注")) {
            mBtnWX.setText("已关注");
        } else {
            mBtnWX.setText("关注");
        }
    }

    /**
     * Asks the server whether the viewer follows toid, sending an empty viewer id when there is no
     * login info. This reply and the is_attention flag applied in getImage both set the label, and
     * whichever is applied last decides it.
     */
    private void isFollow(String toid) {

        LoginBean.DataBean info = LoginInfoDao.Info().sinfo();
        String loginuserid = "";
        if (info != null) {
            loginuserid = info.getId() + "";
        }

        ApiPreSenter.getIsFollow(toid, loginuserid, new JsonCallBack<IsFollowBean>() {
            @Override
            public void onResponse(IsFollowBean isFollowBean) {
                super.onResponse(isFollowBean);
                // Any non-empty string form of the returned data counts as followed.
                if (!TextUtils.isEmpty(isFollowBean.getData().toString())) {
                    //已经关注
                    showFollow(true);
                } else {
                    //未关注
                   showFollow(false);
                }

            }
        });
    }

    /**
     * Loads the post detail and comments for dyid, then rebuilds the whole page from the reply. It
     * is called from showInitData.
     */
    private void getImage() {
               /*
        显示图片和帖子内容，评论*/
        final LoginBean.DataBean info = LoginInfoDao.Info().sinfo();
        if (info != null) {
            sex = info.getSex();
        }
        // Clearing the URL first keeps isVideo false while the request is in flight.
        videourl = "";
        ApiPreSenter.getDynamicDetail(dyid, page + "", limit + "", sex, new JsonCallBack<DynamicDeatilsBean>() {
            @Override
            public void onResponse(DynamicDeatilsBean dynamicDeatilsBean) {
                super.onResponse(dynamicDeatilsBean);
                if (dynamicDeatilsBean == null) {
                    return;
                }
                if (dynamicDeatilsBean.getCode() == 200) {
                    final DynamicDeatilsBean.DataBean.UserDynamicBean bean = dynamicDeatilsBean.getData().getUser_dynamic();
                    // A type string containing "图片" marks an image post, and its resource URI is
                    // split by StringUtil.stringToList into banner URLs. Any other type uses the
                    // URI as a video address.
                    if (bean.getDynamic_type().contains("图片")) {
                        // Image posts remove the progress bar here, because no onPrepared callback
                        // will do it for them.
                        mlProgress.removeAllViews();
                        videourl = "";
                        //如果是图片集合
                        thumbImageViewurl = bean.getDynamic_resource_uri();
                        mBanner.setVisibility(View.VISIBLE);
                        mBanner.update(StringUtil.stringToList(thumbImageViewurl));

                    } else {
                        //如果是视频
                        videourl = bean.getDynamic_resource_uri();
                        mBanner.setVisibility(View.GONE);

                    }
                    userDynamicBean = bean;
                    senderid = bean.getUser_id() + "";
                    // Playback starts only when the post gave a non-empty video URI.
                    if (!TextUtils.isEmpty(videourl)) {

                        initBlibliVideo(videourl);

                    }
                    //如果发送者的id和当前登陆者相同
                    int loginIduser = info.getId();
                    // The ids are compared as strings. For example, sender 42 and viewer 42 give
                    // "42".equals("42"), so the viewer's own post shows no gift, red-packet or
                    // follow controls.
                    if (senderid.equals(loginIduser + "")) {
                        hidePlugns();
                    } else {
                        showPlugns();
                    }
                    isFollow(senderid);
                    GlideImageLoadUtils.loadGifImage(getActivity(), bean.getHead_img() + "", mCirHead);
                    mTvTitle.setText(bean.getDynamic_describe() + "");
                    mTvnick.setText(bean.getNickname());

                    // Pushes the poster's id, nickname and avatar URI into the RongIM user-info
                    // cache.
                    UserInfo userInfo = new UserInfo(senderid, userDynamicBean.getNickname() + "", Uri.parse(userDynamicBean.getHead_img() + ""));
                    RongIM.getInstance().refreshUserInfoCache(userInfo);
                    showFollow( bean.isIs_attention());
                    // Replaces the comment list with the comments in this reply.
                    dynamicCommentAdapter.setNewDatas(dynamicDeatilsBean.getData().getUser_dynamic_comment());

                }

            }
        });

    }

    /**
     * Looks up the animation for a gift id. A nonzero resource is shown and then hidden after
     * min(getDrawingTime(), 3000) ms, so 5000 waits 3000 and 1200 waits 1200. A zero resource
     * hides the view at once, and tapping the view hides it early.
     */
    private void showGift(int giftid) {

        mIvGifshow.setVisibility(View.VISIBLE);

        final GifConfigBean gifBean = UserCofig.findGifId(giftid);
        if (gifBean.getResid() != 0) {
            mIvGifshow.setVisibility(View.VISIBLE);
            mIvGifshow.setImageResource(gifBean.getResid());
            mIvGifshow.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mIvGifshow.setVisibility(View.GONE);
                }
            }, mIvGifshow.getDrawingTime() > 3000 ? 3000 : mIvGifshow.getDrawingTime());
        } else {
            mIvGifshow.setVisibility(View.GONE);
        }
        mIvGifshow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mIvGifshow.setVisibility(View.GONE);
            }
        });
    }



    /**
     * INVISIBLE keeps each control's layout space. The chat and report buttons are left as they
     * are.
     */
    private void hidePlugns() {
        mIvGift.setVisibility(View.INVISIBLE);
        mIvGift.setClickable(false);
        mIvRed.setVisibility(View.INVISIBLE);
        mBtnWX.setVisibility(View.INVISIBLE);
        mIvRed.setClickable(false);
        mBtnWX.setClickable(false);


    }

    private void showPlugns() {
        mIvGift.setVisibility(View.VISIBLE);
        mIvGift.setClickable(true);
        mBtnWX.setVisibility(View.VISIBLE);
        mBtnWX.setClickable(true);
        mIvRed.setVisibility(View.VISIBLE);
        mIvRed.setClickable(true);

    }

    /**
     * Sets the video path, applies render mode 2 and starts playback. The prepared listener clears
     * the progress bar, and the completion listener restarts the video so it loops.
     */
    private void initBlibliVideo(String url) {
        mVideoView.setVideoPath(url);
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
                mVideoView.start();
            }
        });
    }

    /**
     * Returns the current post's video URL, or an empty string for an image post or before the
     * reply arrives.
     */
    public String getVideoUrl() {
        return videourl;
    }

    /**
     * The null check covers calls made before initView has bound the view. Playback is stopped,
     * the player released and background play stopped, in that order.
     */
    public void ijkStop() {
        if (mVideoView != null) {
            mVideoView.stopPlayback();
            mVideoView.release(true);
            mVideoView.stopBackgroundPlay();
        }
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    public boolean isVideo() {
        if (TextUtils.isEmpty(videourl)) {

            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Image posts have nothing to resume.
        if (isVideo() && mVideoView != null) {
            mVideoView.resume();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        if (isVideo() && mVideoView != null) {
            // Pausing is skipped when the player reports it cannot pause.
            if (mVideoView.canPause()) {
                mVideoView.pause();
            }
        }
    }


    /**
     * Exposes the player view to callers outside this fragment.
     */
    public IjkVideoView getIJKView() {

        return mVideoView;

    }

    /**
     * Re-adds the progress bar only when the container is empty, so the bar is never added twice.
     * It then reloads the whole post.
     */
    @Override
    public void showInitData() {
        super.showInitData();
        if (mlProgress.getChildCount() == 0) {
            mlProgress.addView(mPr);
        }
        getImage();
    }

    /**
     * Removes the progress bar and, for a video post, stops and releases the player. A later
     * showInitData reloads everything.
     */
    @Override
    public void hideInitData() {
        super.hideInitData();
        mlProgress.removeAllViews();
        if (isVideo()) {
            ijkStop();
        }
    }


}
