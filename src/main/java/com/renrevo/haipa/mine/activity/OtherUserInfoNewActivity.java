/*
 * Shows another user's profile page, keyed by the "user_id" extra that start() puts into the
 * launch intent. initData compares that id with the logged-in user's id: a match shows the edit
 * buttons, and any other id shows the message, video and follow actions. It then fetches the
 * user's wealth info asynchronously to fill the header, and builds two tab fragments for the same
 * id. initData reads and writes views that initView binds, so initView has to run first. userid
 * must be set before getUserinfo and initTabs use it.
 */
package com.renrevo.haipa.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renrevo.haipa.R;
import com.renrevo.haipa.adapters.MBaseToolTabAdapter;
import com.renrevo.haipa.apis.ApiPreSenter;
import com.renrevo.haipa.base.BaseActivity;
import com.renrevo.haipa.daos.LoginInfoDao;
import com.renrevo.haipa.fragments.UserHomeInfoDynamicFragment;
import com.renrevo.haipa.fragments.UserHomeInfoGiftFragment;
import com.renrevo.haipa.interfaces.JsonCallBack;
import com.renrevo.haipa.mine.bean.DefautBean;
import com.renrevo.haipa.mine.bean.LoginBean;
import com.renrevo.haipa.model.WealthInfoBean;
import com.renrevo.haipa.utils.GlideImageLoadUtils;
import com.renrevo.haipa.view.NoScrollViewPager;

import io.rong.callkit.RongCallAction;
import io.rong.calllib.RongCallClient;
import io.rong.calllib.RongCallCommon;
import io.rong.calllib.RongCallSession;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * 描述: 其他人的个人信息
 */

@Deprecated
public class OtherUserInfoNewActivity extends BaseActivity implements View.OnClickListener {
    private NoScrollViewPager mNoViewPager;
    private TabLayout mTabViews;
    private AppBarLayout appBarLayout;
    private Context mContext;
    private List<Fragment> mFragments;
    private MBaseToolTabAdapter mBaseToolTabAdapter;
    /**
     * Titles pair with fragments by index: 0 is the gift fragment and 1 the dynamic fragment, as
     * added in initTabs, so the two orders must stay aligned.
     */
    private List<String> mTitles = Arrays.asList("收到礼物", "楼主动态");
    /**
     * Replaced in initData by the intent extra; getStringExtra returns null when the extra is
     * absent.
     */
    private String userid = "";
    /**
     * Data from the last wealth-info response with code 200 and non-null data; initUserDatas reads
     * every header value from it.
     */
    private WealthInfoBean.DataBean userDynamicBean;

    /**
     * Only userId goes into the intent, under the "user_id" key that initData reads back.
     */
    public static void start(Context context, String userId, String phone) {
        Intent starter = new Intent(context, OtherUserInfoNewActivity.class);
        starter.putExtra("user_id", userId);
        context.startActivity(starter);
    }

    private TextView mTvgcf, mBtnBuyBean, mTvgml, mTvGlamour;
    private LinearLayout mLieditor;
    private ImageView mCirHead;
    private TextView mTvBack2, mTvNick, mTvAge, mTvFans, mTvId, mTvSign, mTvEditor, mTvEditor2;
    private LinearLayout mLibar;
    private ImageView mIvBack;

    @Override
    public void initView() {
        mContext = this;
        mTvgcf = findViewById(R.id.mTvgcf);
        mBtnBuyBean = findViewById(R.id.mBtnBuyBean);
        mTvgml = findViewById(R.id.mTvgml);
        mTvGlamour = findViewById(R.id.mTvGlamour);
        mLieditor = findViewById(R.id.mLieditor);
        mCirHead = findViewById(R.id.mCirHead);
        mIvBack = findViewById(R.id.mIvBack);
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        mTvBack2 = findViewById(R.id.mTvBack2);
        mTvBack2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        mTvNick = findViewById(R.id.mTvNick);
        mTvAge = findViewById(R.id.mTvAge);
        mTvFans = findViewById(R.id.mTvFans);
        mTvId = findViewById(R.id.mTvId);
        mTvSign = findViewById(R.id.mTvSign);
        mTvEditor = findViewById(R.id.mTvEditor);
        mTvEditor2 = findViewById(R.id.mTvEditor2);
        mLibar = findViewById(R.id.mLibar);
        appBarLayout = (AppBarLayout) findViewById(R.id.appbar);
        mTabViews = (TabLayout) findViewById(R.id.mTabViews);
        mNoViewPager = (NoScrollViewPager) findViewById(R.id.mNoViewPager);
        mLiMessage = (LinearLayout) findViewById(R.id.mLiMessage);
        mLiVideo = (LinearLayout) findViewById(R.id.mLiVideo);
        mLiFollow = (LinearLayout) findViewById(R.id.mLiFollow);
        // Fades the bar in as the app bar collapses, driven by the vertical offset.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                // The offset is 0 when the app bar is fully expanded and grows negative as it
                // collapses, e.g. i = -50 gives alpha 0.5 and i = -100 gives 1.0.
                float alpha = -i / 100f;
                mLibar.setAlpha(alpha);
            }
        });
        // All three action rows share this activity's onClick, which dispatches on the view id.
        mLiMessage.setOnClickListener(this);
        mLiVideo.setOnClickListener(this);
        mLiFollow.setOnClickListener(this);
    }

    @Override
    public void initData() {
        userid = getIntent().getStringExtra("user_id");
        // Session info of the logged-in user; when it is null neither branch runs and the views
        // keep their layout visibility.
        LoginBean.DataBean infobean = LoginInfoDao.Info().sinfo();
        if (infobean != null) {
            // Prefixing with "" turns the numeric id into text so it can be compared with the
            // string extra, e.g. id 42 matches "42".
            if (("" + infobean.getId()).equals(userid)) {
                mLieditor.setVisibility(View.GONE);
                mTvEditor.setVisibility(View.VISIBLE);
                mTvEditor2.setVisibility(View.VISIBLE);
                mTvEditor.setClickable(true);
                mTvEditor2.setClickable(true);
                mTvEditor.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        InformationActivity.start(OtherUserInfoNewActivity.this);
                    }
                });
                mTvEditor2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        InformationActivity.start(OtherUserInfoNewActivity.this);
                    }
                });
            } else {
                mLieditor.setVisibility(View.VISIBLE);
                mTvEditor.setVisibility(View.GONE);
                mTvEditor2.setVisibility(View.GONE);
                mTvEditor2.setClickable(false);
                mTvEditor.setClickable(false);
            }
        }
        // Both calls depend on userid assigned at the top of this method.
        getUserinfo();
        initTabs();
    }

    private void initTabs() {
        mFragments = new ArrayList<Fragment>();
        mFragments.add(UserHomeInfoGiftFragment.newInstance(userid));
        mFragments.add(UserHomeInfoDynamicFragment.newInstance(userid));
        // One tab per title, in mTitles order.
        for (int cxx = 0; cxx < mTitles.size(); cxx++) {
            mTabViews.addTab(mTabViews.newTab().setText(mTitles.get(cxx)));
        }
        // The adapter receives the fragment and title lists, which line up by index.
        mBaseToolTabAdapter = new MBaseToolTabAdapter(getSupportFragmentManager(), mFragments, mTitles);
        mNoViewPager.setAdapter(mBaseToolTabAdapter);
        mNoViewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // With only two pages, a limit of 2 keeps both fragments alive when switching tabs.
        mNoViewPager.setOffscreenPageLimit(2);
        mNoViewPager.setScrollAnimation(false);
        mTabViews.setupWithViewPager(mNoViewPager);
    }


    @Override
    public int getResId() {
        return R.layout.activity_other_userinfo_new;
    }

    private LinearLayout mLiMessage, mLiVideo, mLiFollow;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mLiMessage:
                // Opens a private chat with the viewed user through RongIM, passing an empty
                // title.
                RongIM.getInstance().startPrivateChat(this, userid, "");
                break;
            case R.id.mLiVideo:
                startVideo();
                break;
            case R.id.mLiFollow:
                // Following needs the logged-in user's id; without session info the click does
                // nothing.
                LoginBean.DataBean infobean = LoginInfoDao.Info().sinfo();
                if (infobean != null) {
                    ApiPreSenter.follow("" + infobean.getId(), userid, new JsonCallBack<DefautBean>() {
                        @Override
                        public void onResponse(DefautBean o) {
                            super.onResponse(o);
                            if (o == null) {
                                return;
                            }
                            // The server message is shown whatever the response code; only a null
                            // response shows nothing.
                            ToastView(o.getMsg());
                        }
                    });
                }
                break;
        }
    }


    /**
     * Builds exactly the same intent as startVideo. It refuses to start while another call is
     * active and reports when no network is connected.
     */
    public void startVoice() {
        RongCallSession profile = RongCallClient.getInstance().getCallSession();
        // A positive active time means an existing call has connected; the toast text depends on
        // whether that call is audio or video.
        if (profile != null && profile.getActiveTime() > 0L) {
            Toast.makeText(mContext, profile.getMediaType() == RongCallCommon.CallMediaType.AUDIO ? this.getString(R.string.rc_voip_call_audio_start_fail) : this.getString(R.string.rc_voip_call_video_start_fail), Toast.LENGTH_SHORT).show();
        } else {
            ConnectivityManager manager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo network = manager.getActiveNetworkInfo();
            if (network != null && network.isConnected() && network.isAvailable()) {
                Intent intent1 = new Intent("io.rong.intent.action.voip.HPCSINGLEVIDEO");
                // Locale.US keeps the lowercase conversation-type name independent of the device
                // locale.
                intent1.putExtra("conversationType", Conversation.ConversationType.PRIVATE.getName().toLowerCase(Locale.US));
                intent1.putExtra("targetId", userid);
                intent1.putExtra("callAction", RongCallAction.ACTION_OUTGOING_CALL.getName());
                // NEW_TASK is required because the activity is started from the application
                // context rather than from this activity.
                intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Restricting the package makes the implicit action resolve only to components
                // inside this app.
                intent1.setPackage(this.getPackageName());
                this.getApplicationContext().startActivity(intent1);
            } else {
                Toast.makeText(mContext, this.getString(R.string.rc_voip_call_network_error), Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Called from the video row. It checks for an active call, then for network connectivity, and
     * only then launches the call screen for userid.
     */
    public void startVideo() {
        RongCallSession profile = RongCallClient.getInstance().getCallSession();
        if (profile != null && profile.getActiveTime() > 0L) {
            Toast.makeText(mContext, profile.getMediaType() == RongCallCommon.CallMediaType.AUDIO ? this.getString(R.string.rc_voip_call_audio_start_fail) : this.getString(R.string.rc_voip_call_video_start_fail), Toast.LENGTH_SHORT).show();
        } else {
            ConnectivityManager manager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo network = manager.getActiveNetworkInfo();
            if (network != null && network.isConnected() && network.isAvailable()) {
                Intent intent1 = new Intent("io.rong.intent.action.voip.HPCSINGLEVIDEO");
                intent1.putExtra("conversationType", Conversation.ConversationType.PRIVATE.getName().toLowerCase(Locale.US));
                intent1.putExtra("targetId", userid);
                intent1.putExtra("callAction", RongCallAction.ACTION_OUTGOING_CALL.getName());
                intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent1.setPackage(this.getPackageName());
                this.getApplicationContext().startActivity(intent1);
            } else {
                Toast.makeText(mContext, this.getString(R.string.rc_voip_call_network_error), Toast.LENGTH_SHORT).show();
            }

        }
    }


    /**
     * Asynchronous. Only a non-null response with code 200 and non-null data reaches
     * initUserDatas; every other outcome leaves the header as laid out.
     */
    private void getUserinfo() {
        ApiPreSenter.getWealthInfo(userid, new JsonCallBack<WealthInfoBean>() {
            @Override
            public void onResponse(WealthInfoBean o) {
                super.onResponse(o);
                if (o == null) {
                    return;
                }
                if (o.getCode() == 200) {
                    userDynamicBean = o.getData();
                    if (userDynamicBean == null) return;
                    initUserDatas();
                }
            }
        });
    }

    /**
     * Prefixing with "" turns numbers into strings for setText, so a null field would show as the
     * text "null".
     */
    private void initUserDatas() {
        GlideImageLoadUtils.loadGifImage(this, userDynamicBean.getHead_img(), mCirHead);
        mTvNick.setText("" + userDynamicBean.getNickname());
        mTvAge.setText("" + userDynamicBean.getAge());
        mTvId.setText("" + userDynamicBean.getId());
        mTvSign.setText("" + userDynamicBean.getUser_signature());
        // Grades are shown with an "LV" prefix, e.g. grade 5 becomes "LV5".
        mTvgcf.setText("LV" + userDynamicBean.getWealth_grade());
        mBtnBuyBean.setText("" + userDynamicBean.getWealth_value());
        String sex = userDynamicBean.getSex();
        if (!TextUtils.isEmpty(sex)) {
            // Any sex value containing "女" gets the red age badge and any other non-empty value
            // the blue one; an empty or null value keeps the layout's background.
            if (sex.contains("女")) {
                mTvAge.setBackgroundResource(R.drawable.btn_age_red);
            } else {
                mTvAge.setBackgroundResource(R.drawable.btn_age_blue);
            }
        }
        mTvgml.setText("LV" + userDynamicBean.getGlamour_grade());
        mTvGlamour.setText("" + userDynamicBean.getGlamour_value());
        mTvFans.setText("" + userDynamicBean.getUser_fans_quantity());
    }

}
