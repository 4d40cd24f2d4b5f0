/*
 * Shows one posted item in detail: an image carousel or an auto-started video, the poster's
 * avatar, nickname and caption, and its comment list, plus follow, report, comment, gift and
 * red-packet actions. initView binds views and listeners, then initData reads the intent extras
 * and fires two requests. The detail request fills the page and sets senderid, which every action
 * in onClick uses, so the actions only target the poster once that response has arrived. The
 * follow request sets the follow button label. Playback follows the activity lifecycle through the
 * video library's static pause and resume calls, and saved progress is cleared on finish.
 */
package com.renrevo.haipa.dynamic.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jzvd.JZDataSource;
import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.renrevo.haipa.R;
import com.renrevo.haipa.adapters.DynamicCommentAdapter;
import com.renrevo.haipa.apis.ApiPreSenter;
import com.renrevo.haipa.base.BaseActivity;
import com.renrevo.haipa.daos.LoginInfoDao;
import com.renrevo.haipa.dynamic.bean.DynamicDeatilsBean;
import com.renrevo.haipa.fragments.GiftFragment;
import com.renrevo.haipa.fragments.PublishCommentFragment;
import com.renrevo.haipa.fragments.RedPacketFragment;
import com.renrevo.haipa.fragments.ReportListFragment;
import com.renrevo.haipa.interfaces.JsonCallBack;
import com.renrevo.haipa.interfaces.MBaseRecyclerItemListenter;
import com.renrevo.haipa.mine.activity.OtherUserInfoNew2Activity;
import com.renrevo.haipa.mine.bean.DefautBean;
import com.renrevo.haipa.mine.bean.LoginBean;
import com.renrevo.haipa.model.IsFollowBean;
import com.renrevo.haipa.model.RedPacketInfoBean;
import com.renrevo.haipa.model.listGiftConfigBean;
import com.renrevo.haipa.utils.BannerVIewGlideImageloader;
import com.renrevo.haipa.utils.GlideImageLoadUtils;
import com.renrevo.haipa.utils.StringUtil;
import com.renrevo.haipa.view.CircleImageView;
import com.renrevo.haipa.view.MBaseRecyclerViewHolder;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;

import me.imid.swipebacklayout.lib.SwipeBackLayout;

/**
 * 动态详情
 */
@Deprecated
public class DynamicDeatilsActivity extends BaseActivity implements View.OnClickListener {
    private Banner mBanner;
    private TextView mTvnick, mTvTitle, mTvgname, mTvsender;
    private ImageView mIvclose, mIvreport, mIvg;
    private LinearLayout mLinGiftshow;
    private RecyclerView mRecyclerViewComments;
    private CircleImageView mCirHead;
    private DynamicCommentAdapter dynamicCommentAdapter;
    private ImageView mIvGift, mIvRed, mIvChat;
    private TextView mBtnWX;
    /**
     * Filled from the intent extras in initData; msg_id picks the item to load and user_id is sent
     * to the follow-status query.
     */
    private String msg_id = "", user_id = "";
    private JzvdStd jzvdStd;
    private String videourl = "";

    /**
     * @param msg_id  动态id
     */
    public static void start(Context context, String msg_id, String user_id, String videourl) {
        Intent intent = new Intent(context, DynamicDeatilsActivity.class);
        intent.putExtra("msg_id", msg_id);
        intent.putExtra("user_id", user_id);
        intent.putExtra("videourl", videourl);
        context.startActivity(intent);
    }

    @Override
    public int getResId() {
        // Paints the status bar black before handing back the layout, so the colour is applied
        // when the base class asks for the layout.
        setStatusColor(R.color.black, VISABLE);
        return R.layout.activity_dynamic;
    }

    @Override
    public void initView() {
        mBanner = findViewById(R.id.mBanner);
        mLinGiftshow = findViewById(R.id.mLinGiftshow);
        mIvg = findViewById(R.id.mIvg);
        mTvgname = findViewById(R.id.mTvname);
        mTvsender = findViewById(R.id.mTvsender);

        mIvreport = findViewById(R.id.mIvreport);

        // Created with no data and attached to the list at once; the detail response later fills
        // it through setNewDatas.
        dynamicCommentAdapter = new DynamicCommentAdapter(null);
        mRecyclerViewComments = findViewById(R.id.mRecyclerViewComments);

        mTvnick = findViewById(R.id.mTvnick);
        mBtnWX = findViewById(R.id.mBtnWX);
        // The tag starts as "not followed" and is kept in step with the label by showFollow.
        mBtnWX.setTag(false);
        mIvclose = findViewById(R.id.mIvclose);
        mCirHead = findViewById(R.id.mCirHead);
        mTvTitle = findViewById(R.id.mTvTitle);
        mIvGift = findViewById(R.id.mIvGift);
        mIvRed = findViewById(R.id.mIvRed);
        mIvChat = findViewById(R.id.mIvChat);
        mRecyclerViewComments.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerViewComments.setAdapter(dynamicCommentAdapter);
        mCirHead.setOnClickListener(this);
        mIvChat.setOnClickListener(this);
        mIvGift.setOnClickListener(this);
        mIvRed.setOnClickListener(this);
        mIvclose.setOnClickListener(this);
        mBtnWX.setOnClickListener(this);
        mIvreport.setOnClickListener(this);
        // Started with an empty image list so the carousel is ready; the detail response later
        // swaps in the real images with update.
        mBanner.setImages(new ArrayList<>())
                .setImageLoader(new BannerVIewGlideImageloader())
                .setIndicatorGravity(BannerConfig.CENTER)
                .start();

        // The listener only logs swipe-back events and does not change any state.
        getSwipeBackLayout().addSwipeListener(new SwipeBackLayout.SwipeListener() {
            @Override
            public void onScrollStateChange(int state, float scrollPercent) {
                Log.d("SwipeListener", "onScrollStateChange===state==" + state + ":scrollPercent==" + scrollPercent);
            }

            @Override
            public void onEdgeTouch(int edgeFlag) {
                Log.d("SwipeListener", "onEdgeTouch===edgeFlag==" + edgeFlag);
            }

            @Override
            public void onScrollOverThreshold() {
                Log.d("SwipeListener", "onScrollOverThreshold==");
            }
        });
    }

    /**
     * Holds the poster's id as text; it stays empty until the detail response arrives, and onClick
     * passes it to report, profile, gift, red-packet and follow.
     */
    private String senderid = "";
    private String thumbImageViewurl = "";

    @Override
    public void initData() {
        msg_id = getIntent().getStringExtra("msg_id");
        user_id = getIntent().getStringExtra("user_id");
        videourl = getIntent().getStringExtra("videourl");
        // Both requests are started here without waiting on each other, so either response may
        // arrive first.
        getImage();
        isFollow();
    }

    LoginBean.DataBean sinfo;
    private String sex = "";

    private void getImage() {
        sinfo = LoginInfoDao.Info().sinfo();
        if (sinfo != null) sex = sinfo.getSex();
        // Cleared before the request so that videourl only ever holds the address taken from the
        // detail response.
        videourl = "";
        // Fetches page 1 with up to 50 comments and sends the viewer's sex, which is empty when
        // nobody is logged in.
        ApiPreSenter.getDynamicDetail(msg_id, page + "", limit + "", sex, new JsonCallBack<DynamicDeatilsBean>() {
            @Override
            public void onResponse(DynamicDeatilsBean bean) {
                super.onResponse(bean);
                if (bean == null) return;
                if (bean.getCode() == 200) {
                    DynamicDeatilsBean.DataBean.UserDynamicBean user_dynamic = bean.getData().getUser_dynamic();
                    // Items whose type text contains "图片" are image posts; their resource field is
                    // split by StringUtil.stringToList into the carousel images. Any other type is
                    // treated as a video, with the resource field used as the stream address.
                    if (user_dynamic.getDynamic_type().contains("图片")) {
                        videourl = "";
                        thumbImageViewurl = user_dynamic.getDynamic_resource_uri();
                        mBanner.setVisibility(View.VISIBLE);
                        mBanner.update(StringUtil.stringToList(thumbImageViewurl));
                    } else {
                        videourl = user_dynamic.getDynamic_resource_uri();
                        mBanner.setVisibility(View.GONE);
                    }
                    userDynamicBean = user_dynamic;
                    senderid = user_dynamic.getUser_id() + "";
                    UserInfo info = new UserInfo(senderid, userDynamicBean.getNickname() + "", Uri.parse(userDynamicBean.getHead_img() + ""));
                    // Puts the poster's id, nickname and avatar into the chat library's user
                    // cache, so chat screens can show them without their own lookup.
                    RongIM.getInstance().refreshUserInfoCache(info);
                    // Runs for both image and video posts, after videourl has been set by the
                    // branch above.
                    initVideoDatas();
                    GlideImageLoadUtils.loadGifImage(DynamicDeatilsActivity.this, user_dynamic.getHead_img() + "", mCirHead);
                    mTvTitle.setText(user_dynamic.getDynamic_describe() + "");
                    mTvnick.setText(user_dynamic.getNickname());
                    if (sinfo != null) {
                        int id = sinfo.getId();//要隐藏
                        // When the viewer is the poster, the gift, red-packet and follow controls
                        // are hidden and made unclickable. INVISIBLE is used instead of GONE, so
                        // the layout keeps their space.
                        if (senderid.equals(id + "")) {
                            mIvGift.setVisibility(View.INVISIBLE);
                            mIvGift.setClickable(false);
                            mIvRed.setVisibility(View.INVISIBLE);
                            mBtnWX.setVisibility(View.INVISIBLE);
                            mIvRed.setClickable(false);
                            mBtnWX.setClickable(false);
                        }
                    }

                    dynamicCommentAdapter.setNewDatas(bean.getData().getUser_dynamic_comment());//获取新的数据
                }

            }
        });

    }

    //关注的模块start    start    start    start    start    start    start    start    start    start    start    start
    private void isFollow() {
        // Stays empty when nobody is logged in, so the query is then sent with an empty viewer id.
        String sid="";
        LoginBean.DataBean sinfo = LoginInfoDao.Info().sinfo();
        if (sinfo!=null){
            sid=""+ sinfo.getId();
        }
        ApiPreSenter.getIsFollow(user_id, sid, new JsonCallBack<IsFollowBean>() {
            @Override
            public void onResponse(IsFollowBean bean) {
                super.onResponse(bean);
                if (bean == null || bean.getData() == null) return;
                // Any non-empty data from the response counts as "followed"; a null response or
                // null data leaves the label as it is.
                if (!TextUtils.isEmpty(bean.getData().toString())) {
                    showFollow(true);
                } else {
                    showFollow(false);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mBtnWX://关注、取消
                LoginBean.DataBean sinfo = LoginInfoDao.Info().sinfo();
                if (sinfo != null) {
                    String idtag=""+sinfo.getId();
                    // The same call serves both follow and unfollow. On code 200 only the label is
                    // flipped by setFollow; nothing is sent when nobody is logged in.
                    ApiPreSenter.follow(senderid, idtag, new JsonCallBack<DefautBean>() {
                        @Override
                        public void onResponse(DefautBean bean) {
                            super.onResponse(bean);
                            if (bean == null) return;
                            if (bean.getCode() == 200) {
                               setFollow();
                            }
                        }
                    });
                }


                break;
            case R.id.mIvreport:/***
             * 显示举报
             */
                ReportListFragment f = ReportListFragment.newInstance(senderid, "dymn");
                f.show(getSupportFragmentManager(), "reportshow");
                break;
            case R.id.mCirHead:
                OtherUserInfoNew2Activity.start(DynamicDeatilsActivity.this, senderid);
                break;
            case R.id.mIvChat:
                PublishCommentFragment fragment = PublishCommentFragment.newInstance(msg_id);
                // When a comment is published, its text is appended to the list locally, so the
                // list is not fetched again.
                fragment.addMBaseRecyclerItemListenter(new MBaseRecyclerItemListenter<String>() {
                    @Override
                    public void onItem(MBaseRecyclerViewHolder holder, String s) {
                        dynamicCommentAdapter.refreshLocalComments(s);
                    }
                });
                fragment.show(getSupportFragmentManager(), "commentshow");
                break;
            case R.id.mIvGift:
                GiftFragment giftFragment = GiftFragment.newInstance(senderid);
                giftFragment.addMBaseRecyclerItemListenter(new MBaseRecyclerItemListenter<listGiftConfigBean.DataBean>() {
                    @Override
                    public void onItem(MBaseRecyclerViewHolder holder, listGiftConfigBean.DataBean dataBean) {
                        LoginBean.DataBean info = LoginInfoDao.Info().sinfo();
                        GlideImageLoadUtils.loadGifImage(DynamicDeatilsActivity.this, dataBean.getGift_img(), mIvg);
                        if (info != null) {
                            mTvsender.setText(info.getNickname());
                        } else {
                            mTvsender.setText("游客");
                        }
                    }
                });
                giftFragment.show(getSupportFragmentManager(), "giftshow");
                break;
            case R.id.mIvRed:
                RedPacketFragment redPacketFragment = RedPacketFragment.newInstance(senderid);
                redPacketFragment.addMBaseRecyclerItemListenter(new MBaseRecyclerItemListenter<RedPacketInfoBean.DataBean>() {
                    @Override
                    public void onItem(MBaseRecyclerViewHolder holder, RedPacketInfoBean.DataBean dataBean) {

                    }
                });
                redPacketFragment.show(getSupportFragmentManager(), "redpacketshow");
                break;

            case R.id.mIvclose:
                finish();
                break;
        }
    }

    /**
     * Sets both the label and the tag from the server state; it is used only for the first
     * follow-status result.
     */
    private void showFollow(boolean followed) {
        if (followed) {
            mBtnWX.setTag(true);
            mBtnWX.setText("已关注");
        } else {
            mBtnWX.setTag(false);
            mBtnWX.setText("关注");
        }
    }

    private void setFollow() {
        // Toggles by comparing the label text and leaves the tag unchanged. Any label other than
        // exactly "关注" becomes "关注".
        if (mBtnWX.getText().equals("关注")) {
            mBtnWX.setText("已关注");
        } else {
            mBtnWX.setText("关注");
        }
    }


    //关注的模块end      end      end      end      end      end      end      end      end      end      end      end      end      end      end      end      end

    //视频模块start
    @Override
    protected void onResume() {
        super.onResume();
        // Resumes the library's current player, paired with the pause in onPause.
        JzvdStd.goOnPlayOnResume();
    }

    @Override
    public void finish() {//点击返回清理
        super.finish();
        // Runs on every finish, including the close button, and drops the saved playback position
        // for the current video address.
        Jzvd.clearSavedProgress(DynamicDeatilsActivity.this, videourl);
    }

    private void initVideoDatas() {
        try {
            jzvdStd = findViewById(R.id.videoplayer);
            // The address is also stored under the default key, so setUp gets it both as the
            // source and in the url map. Screen mode 0 is passed to setUp.
            JZDataSource jzDataSource = new JZDataSource(videourl);
            jzDataSource.urlsMap.put(JZDataSource.URL_KEY_DEFAULT, videourl);
            jzvdStd.setUp(jzDataSource, 0);
            // Clicks the start button and also calls startVideo, so playback begins at once
            // without a user tap. A NullPointerException raised anywhere in the setup is only
            // printed, so the rest of the detail page still shows.
            jzvdStd.startButton.performClick();
            jzvdStd.startVideo();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onBackPressed() {
        // When the video library handles back itself, such as leaving full screen, the activity is
        // not closed.
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        JzvdStd.goOnPlayOnPause();
    }

    //视频模块end


    private int limit = 50, page = 1;
    private DynamicDeatilsBean.DataBean.UserDynamicBean userDynamicBean;


}
