/*
 * A detail screen is opened through start() with message id, user id and video URL extras, and
 * shows a comment list, a poster avatar and a Jzvd video player. initView binds the views and
 * click handlers. initData then reads the extras, fills the list with six empty comment beans and
 * requests the dynamic detail. The response picks an image or a video resource, records the sender
 * id and sets up the player. Playback is released on pause and restarted on resume once the player
 * exists, and a back press goes to the player first.
 */
package com.renrevo.haipa.dynamic.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import chuangyuan.ycj.videolibrary.video.ExoUserPlayer;
import chuangyuan.ycj.videolibrary.video.VideoPlayerManager;
import chuangyuan.ycj.videolibrary.widget.VideoPlayerView;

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
import com.renrevo.haipa.interfaces.JsonCallBack;
import com.renrevo.haipa.mine.activity.OtherUserInfoNew2Activity;
import com.renrevo.haipa.mine.bean.LoginBean;
import com.renrevo.haipa.utils.GlideImageLoadUtils;

/**
 * 这个界面不用了 有时间启用就启用
 */
@Deprecated
public class DynamicDeatils2Activity extends BaseActivity implements View.OnClickListener {

    private String msg_id = "";

    /**
     * The extra keys written here must match those read in initData.
     */
    public static void start(Context context, String msg_id, String user_id, String videourl) {
        Intent starter = new Intent(context, DynamicDeatils2Activity.class);
        starter.putExtra("msg_id", msg_id);
        starter.putExtra("user_id", user_id);
        starter.putExtra("videourl", videourl);
        context.startActivity(starter);
    }

    private DynamicCommentAdapter dynamicCommentAdapter;
    private RecyclerView mRecyclerViewComments;
    private String user_id = "";
    private String videourl = "";
    /**
     * limit and page are sent to the detail request as strings, "50" and "1" by default.
     */
    private int limit = 50;
    private ImageView mCirHead;
    private TextView mTvTitle;
    private ImageView mIvGift, mIvRed, mIvChat;
    private int page = 1;
    private Handler mhander = new Handler();

    @Override
    public int getResId() {
        // The status bar color is set as a side step before the layout id is returned.
        setStatusColor(R.color.black, VISABLE);
        return R.layout.activity_dynamic2;
    }

    @Override
    public void initView() {
        dynamicCommentAdapter = new DynamicCommentAdapter(null);
        mRecyclerViewComments = findViewById(R.id.mRecyclerViewComments);
        mCirHead = findViewById(R.id.mCirHead);
        mTvTitle = findViewById(R.id.mTvTitle);
        mIvGift = findViewById(R.id.mIvGift);
        mIvRed = findViewById(R.id.mIvRed);
        mIvChat = findViewById(R.id.mIvChat);
        mRecyclerViewComments.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerViewComments.setAdapter(dynamicCommentAdapter);
        initVideoView();
        mCirHead.setOnClickListener(this);
        mIvChat.setOnClickListener(this);
        mIvGift.setOnClickListener(this);
        mIvRed.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // getStringExtra returns null for a missing key, which replaces the empty-string defaults
        // of these fields.
        msg_id = getIntent().getStringExtra("msg_id");
        user_id = getIntent().getStringExtra("user_id");
        videourl = getIntent().getStringExtra("videourl");
        mTvTitle.setText("这是测试数据");
        // Six placeholder comment beans are added, so the list shows six rows before any server
        // data arrives.
        dynamicCommentAdapter.addData(new DynamicDeatilsBean.DataBean.UserDynamicCommentBean());
        dynamicCommentAdapter.addData(new DynamicDeatilsBean.DataBean.UserDynamicCommentBean());
        dynamicCommentAdapter.addData(new DynamicDeatilsBean.DataBean.UserDynamicCommentBean());
        dynamicCommentAdapter.addData(new DynamicDeatilsBean.DataBean.UserDynamicCommentBean());
        dynamicCommentAdapter.addData(new DynamicDeatilsBean.DataBean.UserDynamicCommentBean());
        dynamicCommentAdapter.addData(new DynamicDeatilsBean.DataBean.UserDynamicCommentBean());
        getImage();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mCirHead:
                OtherUserInfoNew2Activity.start(this, user_id);
                break;
            case R.id.mIvChat:
                PublishCommentFragment.newInstance("").show(getSupportFragmentManager(), "commentshow");
                break;
            case R.id.mIvGift:
                // senderid stays empty until the detail response sets it, so tapping gift or red
                // packet before then passes an empty id.
                GiftFragment.newInstance(senderid).show(getSupportFragmentManager(), "giftshow");
                break;
            case R.id.mIvRed:
                RedPacketFragment.newInstance(senderid).show(getSupportFragmentManager(), "redpacketshow");
                break;

        }
    }

    private ExoUserPlayer exoPlayerManager;
    private VideoPlayerView exo_play_context_id;

    private void initVideoView() {
    }

    private void initVideoData() {
        exoPlayerManager = new VideoPlayerManager.Builder(2, exo_play_context_id).create();
        exoPlayerManager.setPlayUri(videourl);
        exoPlayerManager.setLooping(1);
        exoPlayerManager.startPlayer();
    }

    private JzvdStd jzvdStd;

    /**
     * jzvdStd is assigned only in initVideoDatas, which runs after the detail response, so this
     * resume path does nothing until the player exists.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (jzvdStd == null) {
            return;
        }
        // The click on the start button and startVideo together begin playback again after onPause
        // released all videos.
        jzvdStd.startButton.performClick();

        jzvdStd.startVideo();

    }

    /**
     * Called only from the detail response, after videourl and thumbImageViewurl have been set
     * from the resource type. The thumbnail is loaded as a GIF into the player's thumbnail view.
     */
    private void initVideoDatas() {
        jzvdStd = (JzvdStd) findViewById(R.id.videoplayer);
        JZDataSource jzDataSource = new JZDataSource(videourl);
        jzvdStd.setUp(jzDataSource, 0);
        jzvdStd.startButton.performClick();
        jzvdStd.startVideo();
        GlideImageLoadUtils.loadGifImage(this, thumbImageViewurl, jzvdStd.thumbImageView);
    }

    @Override
    public void onBackPressed() {
        // When the player handles the back press itself, the activity stays open.
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releasing every Jzvd player on pause stops playback while the screen is hidden; onResume
        // restarts it.
        Jzvd.releaseAllVideos();
    }

    private String thumbImageViewurl = "";
    private String sex = "";
    private String senderid = "";

    private void getImage() {
        // Without login info, sex keeps its empty default and is sent that way.
        LoginBean.DataBean sinfo = LoginInfoDao.Info().sinfo();
        if (sinfo != null) {
            sex = sinfo.getSex();
        }
        ApiPreSenter.getDynamicDetail(msg_id, page + "", limit + "", sex, new JsonCallBack<DynamicDeatilsBean>() {
            @Override
            public void onResponse(DynamicDeatilsBean bean) {
                super.onResponse(bean);

                // A null bean is ignored, and only code 200 updates the screen; any other code
                // leaves the placeholders as they are.
                if (bean == null) return;
                if (bean.getCode() == 200) {
                    DynamicDeatilsBean.DataBean data = bean.getData();
                    DynamicDeatilsBean.DataBean.UserDynamicBean user_dynamic = data.getUser_dynamic();
                    // Any type string containing "图片" counts as an image, which clears videourl
                    // and uses the resource URI as the thumbnail; any other type uses it as the
                    // video URL.
                    if (user_dynamic.getDynamic_type().contains("图片")) {
                        videourl = "";
                        thumbImageViewurl = user_dynamic.getDynamic_resource_uri();
                    } else {
                        videourl = user_dynamic.getDynamic_resource_uri();
                    }
                    // The numeric user id is turned into a string and later passed to the gift and
                    // red packet dialogs.
                    senderid = user_dynamic.getUser_id() + "";

                    initVideoDatas();
                    GlideImageLoadUtils.loadImage(DynamicDeatils2Activity.this, "", mCirHead, 100);
                }
            }
        });
    }
}
