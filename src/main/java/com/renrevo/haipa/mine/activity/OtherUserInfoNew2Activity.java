/*
 * Shows another user's profile: a header filled from the wealth-info request, a follow checkbox, a
 * report or edit button, message, video-call, wealth and charm actions, and a two-tab area listing
 * either the gifts the user received or the user's dynamic posts. A single inflated content view
 * holding mRecyclerViewDy is shared by both tabs; each tab switch re-attaches it, replaces the
 * adapter and layout manager, and starts that tab's request. Every list response checks which tab
 * is selected and drops itself when the user has moved on, so a slow gift reply cannot overwrite
 * the dynamic list or the reverse. The dynamic tab pages through results with a page counter
 * driven by the refresh layout's load-more. Actions that need an account treat a logged-in id of 0
 * as "not logged in" and open the login screen instead.
 */
package com.renrevo.haipa.mine.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.renrevo.haipa.R;
import com.renrevo.haipa.activitys.HPWebViewInterFaceUserInfoActivity;
import com.renrevo.haipa.activitys.ShowImageActivity;
import com.renrevo.haipa.adapters.HomeUserInfoDynamicChildAdapter;
import com.renrevo.haipa.adapters.UserInfoHomeGiftAdapter;
import com.renrevo.haipa.apis.ApiPreSenter;
import com.renrevo.haipa.apis.UserCofig;
import com.renrevo.haipa.base.BaseActivity;
import com.renrevo.haipa.daos.LoginInfoDao;
import com.renrevo.haipa.dynamic.bean.DynamicBean;
import com.renrevo.haipa.fragments.ReportListFragment;
import com.renrevo.haipa.interfaces.JsonCallBack;
import com.renrevo.haipa.interfaces.MBaseRecyclerItemListenter;
import com.renrevo.haipa.mine.bean.DefautBean;
import com.renrevo.haipa.mine.bean.LoginBean;
import com.renrevo.haipa.model.IsFollowBean;
import com.renrevo.haipa.model.WealthInfoBean;
import com.renrevo.haipa.model.listGiftDetailBean;
import com.renrevo.haipa.utils.CameraUtils;
import com.renrevo.haipa.utils.GlideImageLoadUtils;
import com.renrevo.haipa.utils.GlideUtils;
import com.renrevo.haipa.utils.GridSpacingItemDecoration;
import com.renrevo.haipa.utils.HttpUrlUtils;
import com.renrevo.haipa.utils.LogUtil;
import com.renrevo.haipa.utils.LoginUtils;
import com.renrevo.haipa.utils.RefreshBlanceUtil;
import com.renrevo.haipa.utils.StringUtil;
import com.renrevo.haipa.utils.ToastUtil;
import com.renrevo.haipa.utils.http.HttpException;
import com.renrevo.haipa.view.CircleImageView;
import com.renrevo.haipa.view.MBaseRecyclerViewHolder;
import com.renrevo.haipa.view.MNestedScrollView;
import com.renrevo.haipa.view.PromtOnlyDialog;

import io.rong.callkit.RongCallAction;
import io.rong.calllib.RongCallClient;
import io.rong.calllib.RongCallCommon;
import io.rong.calllib.RongCallSession;
import io.rong.imkit.RongIM;
import io.rong.imkit.utilities.PermissionCheckUtil;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;

/**
 * Acts as its own click listener for the message, video, wealth and charm rows, and as the scroll
 * listener of mNested that shows or hides mLibar.
 */
@Deprecated
public class OtherUserInfoNew2Activity extends BaseActivity implements View.OnClickListener, MNestedScrollView.ScrollChangeLisenter {
    private LinearLayout mLieditor;
    private ImageView mIvBack;
    private ImageView mCirHead;
    private TextView mTvNick, mTvAge, mTvFans, mTvId, mTvSign;
    private SmartRefreshLayout mRefreshLayout;
    /**
     * Id of the profile owner, read from the "user_id" extra in initData. It is the target of
     * every request, the chat, the report and the call, and is compared as a string with the
     * logged-in id.
     */
    private String userid = "";
    private RecyclerView mRecyclerViewDy;
    private TabLayout mTabViews;
    private LinearLayout mLiMessage;
    private LinearLayout mLiVideo;
    /**
     * Starting tab labels: index 0 is the gift tab and index 1 the dynamic tab, and the rest of
     * the class addresses the tabs by these positions. The zero counts are replaced by the server
     * counts once a non-empty list arrives.
     */
    private List<String> mTitles = Arrays.asList("收到礼物(0)", "动态(0)");
    /**
     * Content view holding mRecyclerViewDy. It is inflated once and re-added to mFramelayout on
     * every tab switch, so both tabs reuse the same recycler.
     */
    private View inflate;
    private FrameLayout mFramelayout;
    private UserInfoHomeGiftAdapter userInfoHomeGiftAdapter;
    private TextView mTvGlamour;
    private LinearLayout mLinWealth;
    private LinearLayout mLinCharm;
    private TextView mBtnBuyBean;
    private TextView mTvgcf;
    private TextView mTvgml;
    private CheckBox mCfollow;
    private MNestedScrollView mNested;
    /**
     * Empty-state view placed into mtempview before each list request and removed when that list
     * comes back non-empty; mEmptydes holds its text.
     */
    private LinearLayout mlemtpy;
    private LinearLayout mtempview;
    private TextView mTvEditor;
    private TextView mTvEditor2;
    private CircleImageView mCirHead2;
    private TextView mTvBack2;


    /**
     * Launches the profile for user_id; initData reads the value back under the same "user_id"
     * key.
     */
    public static void start(Context context,String user_id) {
        Intent intent = new Intent(context, OtherUserInfoNew2Activity.class);
        intent.putExtra("user_id",user_id);
        context.startActivity(intent);
    }

    /**
     * Set to this activity in initView; startVoice and startVideo use it for toasts, the
     * connectivity service and starting the call screen.
     */
    private Context mContext;
    @Override
    public void initView() {
        mContext = this;

        // Inflated without a parent; it is attached to mFramelayout further down and again on each
        // tab selection.
        inflate = LayoutInflater.from(this).inflate(R.layout.layout_giftanddyminccotent_view, null);

        mNested =  findViewById(R.id.mNested);
        // Scroll offsets of the nested scroll view arrive in onScroll, which toggles the top bar.
        mNested.setScrollLisenter(this);

        mTvgcf = findViewById(R.id.mTvgcf);
        mBtnBuyBean = findViewById(R.id.mBtnBuyBean);
        mTvgml = findViewById(R.id.mTvgml);
        mTvGlamour = findViewById(R.id.mTvGlamour);
        mtempview = findViewById(R.id.mtempview);
        mlemtpy = findViewById(R.id.mlemtpy);

        mEmptydes = findViewById(R.id.mEmptydes);

        mLinWealth = findViewById(R.id.mLinWealth);
        mLinCharm = findViewById(R.id.mLinCharm);
        mFramelayout = findViewById(R.id.mFramelayout);

        mLieditor = findViewById(R.id.mLieditor);


        mCirHead = findViewById(R.id.mCirHead);
        mCirHead2 = findViewById(R.id.mCirHead2);
        mIvBack = findViewById(R.id.mIvBack);
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mTvBack2 = findViewById(R.id.mTvBack2);
        mTvBack2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mTvNick = findViewById(R.id.mTvNick);
        mTvAge = findViewById(R.id.mTvAge);
        mTvFans = findViewById(R.id.mTvFans);
        mTvId = findViewById(R.id.mTvId);
        mTvSign = findViewById(R.id.mTvSign);
        mRefreshLayout = findViewById(R.id.mRefreshLayout);
        // Pull-to-refresh and auto load-more are off; load-more is switched on only by getMedy and
        // off again by getGifts.
        mRefreshLayout.setEnableRefresh(false);
        mRefreshLayout.setEnableAutoLoadMore(false);

        mTvEditor = findViewById(R.id.mTvEditor);
        mTvEditor2 = findViewById(R.id.mTvEditor2);


        // Looked up in the inflated content view rather than the activity layout, because the
        // recycler lives inside that separate view.
        mRecyclerViewDy = inflate.findViewById(R.id.mRecyclerViewDy);
        // The spacing decoration is added only here, so swapping layout managers in setGifts and
        // setMedys never stacks a second decoration.
        mRecyclerViewDy.addItemDecoration(new GridSpacingItemDecoration(2, 8, false));
        mRecyclerViewDy.setNestedScrollingEnabled(false);
        mLibar = findViewById(R.id.mLibar);
        mTabViews = findViewById(R.id.mTabViews);
        mLiMessage = findViewById(R.id.mLiMessage);
        mLiVideo = findViewById(R.id.mLiVideo);
        mCfollow = findViewById(R.id.mCfollow);

        mLiMessage.setOnClickListener(this);
        mLiVideo.setOnClickListener(this);
        mLinWealth.setOnClickListener(this);
        mLinCharm.setOnClickListener(this);

        // A view can have only one parent, and addView on a view that already has one throws;
        // clearing the frame first keeps the re-add in onTabSelected from failing.
        mFramelayout.removeAllViews();
        mFramelayout.addView(inflate);

        // Follow toggle. With a logged-in id of 0 it opens login and unchecks the box the click
        // had just checked. Otherwise it sends the follow request with the profile id and the own
        // id; the box keeps the state the click gave it, and the response only produces a toast.
        mCfollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginBean.DataBean dataBean = LoginInfoDao.Info().sinfo();
                if (dataBean.getId() == 0) {
                    LoginUtils.tologin(OtherUserInfoNew2Activity.this);
                    mCfollow.setChecked(false);
                    return;
                }
                if (dataBean != null) {
                    String uid = dataBean.getId() + "";
                    ApiPreSenter.follow(userid, uid, new JsonCallBack<DefautBean>() {
                        @Override
                        public void onResponse(DefautBean defautBean) {
                            super.onResponse(defautBean);
                            if (defautBean == null) {
                                return;
                            }
                            // Shows the response data as text when present, otherwise the server
                            // message.
                            ToastView(defautBean.getData() != null ? defautBean.getData().toString() : defautBean.getMsg());
                        }
                    });
                }
            }
        });
    }



    @Override
    public void initData() {
        userid = getIntent().getStringExtra("user_id");
        LoginBean.DataBean dataBean = LoginInfoDao.Info().sinfo();

        if (dataBean != null) {

            // Both ids are compared as strings, e.g. logged-in id 42 becomes "42" and matches a
            // "user_id" extra of "42". A match means the viewer is on their own profile: mLieditor
            // is hidden and both editor buttons become edit buttons opening InformationActivity.
            if (("" + dataBean.getId()).equals(userid)) {
                mLieditor.setVisibility(View.GONE);
                mTvEditor.setVisibility(View.VISIBLE);
                mTvEditor2.setVisibility(View.VISIBLE);

                mTvEditor.setText("编辑");
                mTvEditor2.setText("编辑");

                mTvEditor.setClickable(true);
                mTvEditor2.setClickable(true);
                mTvEditor.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        InformationActivity.start(OtherUserInfoNew2Activity.this);
                    }
                });

                mTvEditor2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        InformationActivity.start(OtherUserInfoNew2Activity.this);
                    }
                });
            } else {
                // Someone else's profile: both editor buttons become report buttons, and each
                // checks login before opening the report sheet.
                mLieditor.setVisibility(View.VISIBLE);
                mTvEditor.setText("举报");
                mTvEditor2.setText("举报");
                //点击了举报
                mTvEditor.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (LoginInfoDao.Info().sinfo().getId() == 0) {
                            LoginUtils.tologin(OtherUserInfoNew2Activity.this);
                            return;
                        }

                        report();
                    }
                });

                mTvEditor2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (LoginInfoDao.Info().sinfo().getId() == 0) {
                            LoginUtils.tologin(OtherUserInfoNew2Activity.this);
                            return;
                        }
                        report();
                    }
                });
            }
        }

        // The four requests run asynchronously and their responses may land in any order: header
        // data, tab setup with title counts, the gift list for the default tab, and the follow
        // state.
        getUserinfo();

        initTabs();

        getGifts();

        isFollow();
    }


    //被举报的用户id,举报类型:user(用户账号)
    private void report() {
        // Shows ReportListFragment as a dialog for this profile id with report type "user", under
        // the tag "reportshow".
        ReportListFragment.newInstance(userid, "user").show(getSupportFragmentManager(), "reportshow");
    }

    /**
     * Opens the profile editor for a result with request code 1001, the code onActivityResult
     * tests.
     */
    private void toEditProfle() {
        Intent intent = new Intent(OtherUserInfoNew2Activity.this, InformationActivity.class);
        startActivityForResult(intent, 1001);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        getUserinfo();
    }

    private void initTabs() {
        // Tabs are added and tab 0 is selected before the listener is attached, so no
        // onTabSelected call fires here; initData loads the gift list itself.
        for (int i = 0; i < mTitles.size(); i++) {
            mTabViews.addTab(mTabViews.newTab().setText(mTitles.get(i)));
        }

        mTabViews.getTabAt(0).select();
        mTabViews.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                mFramelayout.removeAllViews();
                mFramelayout.addView(inflate);
                if (position == 0) {
                    //礼物
                    getGifts();
                } else {
                    //动态
                    getMedy();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Fetch the counts for both tab titles, whichever tab is showing.
        getTabDyTitle();
        getTabGiftTitle();
    }

    @Override
    public void onClick(View v) {
        // All four rows handled here need a logged-in account; id 0 sends the user to login and
        // nothing else runs.
        if (LoginInfoDao.Info().sinfo().getId() == 0) {
            LoginUtils.tologin(OtherUserInfoNew2Activity.this);
            return;
        }

        switch (v.getId()) {
            case R.id.mLiMessage:
                //发消息
                RongIM.getInstance().startPrivateChat(OtherUserInfoNew2Activity.this, userid, "");

                break;
            case R.id.mLiVideo:

                // The call only proceeds when both camera and microphone permissions are granted
                // and the camera is usable; otherwise a toast asks the user to allow the camera
                // permission, and no permission request is made here.
                boolean permission = PermissionCheckUtil.checkPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO});
                boolean cameraEnable = CameraUtils.checkCameraEnable();

                if (!permission || !cameraEnable) {
                    ToastView("请在权限管理允许摄像头权限");
                    return;
                }

                // The video call runs as a chain of steps: fetch the per-minute price as a string
                // s, show a dialog quoting it, and in the dialog's close callback fetch the
                // balance. The call then starts only if the balance reaches the price parsed as an
                // int. Example: price "30" with balance 25 shows the insufficient-balance toast,
                // while balance 30 calls startVideo.
                RefreshBlanceUtil.getUserVideoPrice(this, userid, new MBaseRecyclerItemListenter<String>() {
                    @Override
                    public void onItem(MBaseRecyclerViewHolder viewHolder, String s) {
                        PromtOnlyDialog promptDialog = new PromtOnlyDialog(OtherUserInfoNew2Activity.this, R.style.dialog, "即将开启付费视频通话", "本次视频通话费用" + s + "嗨豆/分钟", new PromtOnlyDialog.OnCloseListener() {
                            @Override
                            public void onClick(Dialog dialog, boolean confirm) {
                                RefreshBlanceUtil.getBlance(new MBaseRecyclerItemListenter<Integer>() {
                                    @Override
                                    public void onItem(MBaseRecyclerViewHolder viewHolder, Integer integer) {
                                        if (integer >= StringUtil.strToInt(s)) {
                                            startVideo();
                                        } else {
                                            ToastUtil.showToast(OtherUserInfoNew2Activity.this, "嗨豆不足");
                                        }
                                    }
                                });
                            }
                        });
                        promptDialog.show();
                    }
                });

                break;
            case R.id.mLinWealth:
                // Builds the wealth page address as the base URL, "?user_id=", the profile id,
                // "&", then whatever UserCofig.getToken() returns, and opens it in the web view
                // activity; the charm case below does the same with its own base URL.
                String str = HttpUrlUtils.POST_wealth + "?user_id=" + userid + "&" + UserCofig.getToken();

                HPWebViewInterFaceUserInfoActivity.runActivity(OtherUserInfoNew2Activity.this, str);
                break;
            case R.id.mLinCharm:
                String strs = HttpUrlUtils.POST_charm + "?user_id=" + userid + "&" + UserCofig.getToken();
                HPWebViewInterFaceUserInfoActivity.runActivity(OtherUserInfoNew2Activity.this, strs);
                break;
            default:
                break;
        }
    }

    /**
     * Uses the same single-call action and extras as startVideo. Starting is refused while a call
     * session is active (active time above 0), with the toast chosen by that session's media type,
     * and also when there is no connected, available network.
     */
    public void startVoice() {

        RongCallSession mCallSession = RongCallClient.getInstance().getCallSession();
        if (mCallSession != null && mCallSession.getActiveTime() > 0) {
            String text = mCallSession.getMediaType() == RongCallCommon.CallMediaType.AUDIO ? getString(R.string.rc_voip_call_audio_start_fail) : getString(R.string.rc_voip_call_video_start_fail);
            Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
            return;
        }

        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(mContext.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();

        if (info == null || !info.isConnected() || !info.isAvailable()) {
            Toast.makeText(mContext, getString(R.string.rc_voip_call_network_error), Toast.LENGTH_SHORT).show();
            return;
        }
        String action = "io.rong.intent.action.voip.HPCSINGLEVIDEO";
        Intent intent = new Intent(action);
        // The conversation type is lowercased with Locale.US so the extra's value does not depend
        // on the device language.
        intent.putExtra("conversationType", Conversation.ConversationType.PRIVATE.getName().toLowerCase(Locale.US));
        intent.putExtra("targetId", userid);
        intent.putExtra("callAction", RongCallAction.ACTION_OUTGOING_CALL.getName());

        // The activity is started from the application context, which is not an activity, so
        // Android requires FLAG_ACTIVITY_NEW_TASK; setPackage limits the implicit intent to this
        // app.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setPackage(mContext.getPackageName());

        mContext.getApplicationContext().startActivity(intent);
    }

    /**
     * Refuses to start while any call session is already active, picking the audio or video
     * failure message from the session's media type. It also stops when the network is missing or
     * not connected. It then launches the outgoing single call to userid through an implicit
     * intent restricted to this app's package.
     */
    public void startVideo() {
        RongCallSession mCallSession = RongCallClient.getInstance().getCallSession();
        if (mCallSession != null && mCallSession.getActiveTime() > 0) {
            String text = mCallSession.getMediaType() == RongCallCommon.CallMediaType.AUDIO ? getString(R.string.rc_voip_call_audio_start_fail) : getString(R.string.rc_voip_call_video_start_fail);
            Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
            return;
        }

        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(mContext.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();

        if (info == null || !info.isConnected() || !info.isAvailable()) {
            Toast.makeText(mContext, getString(R.string.rc_voip_call_network_error), Toast.LENGTH_SHORT).show();
            return;
        }
        String action = "io.rong.intent.action.voip.HPCSINGLEVIDEO";
        Intent intent = new Intent(action);
        intent.putExtra("conversationType", Conversation.ConversationType.PRIVATE.getName().toLowerCase(Locale.US));
        intent.putExtra("targetId", userid);
        intent.putExtra("callAction", RongCallAction.ACTION_OUTGOING_CALL.getName());

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setPackage(mContext.getPackageName());

        mContext.getApplicationContext().startActivity(intent);
    }


    /**
     * Only a non-null response with code 200 and non-null data replaces userDynamicBean and
     * repaints the header; any other outcome leaves the previous header as it was.
     */
    private void getUserinfo() {
        ApiPreSenter.getWealthInfo(userid, new JsonCallBack<WealthInfoBean>() {
            @Override
            public void onResponse(WealthInfoBean wealthInfoBean) {
                super.onResponse(wealthInfoBean);
                if (wealthInfoBean == null) {
                    return;
                }

                if (wealthInfoBean.getCode() == 200) {
                    userDynamicBean = wealthInfoBean.getData();
                    if (userDynamicBean == null) {
                        return;
                    }

                    initUserDatas();
                }
            }
        });
    }

    /**
     * Last loaded profile data. The head-image click listener reads it when clicked, not when
     * attached, and onDestroy clears it.
     */
    private WealthInfoBean.DataBean userDynamicBean;

    private void initUserDatas() {

        // Pushes name and avatar into the chat library's user cache so chat screens show them. The
        // "" + concatenation turns a null nickname or image into the text "null" rather than
        // passing null.
        UserInfo userInfo = new UserInfo(userid, "" + userDynamicBean.getNickname(), Uri.parse("" + userDynamicBean.getHead_img()));
        RongIM.getInstance().refreshUserInfoCache(userInfo);

        // The same head image is shown twice: blurred with radius 50 in mCirHead as a backdrop,
        // and as-is in mCirHead2, whose click opens the full image when the URL is non-null.
        GlideUtils.loadBlurImage(this, userDynamicBean.getHead_img(), mCirHead, 50);

        GlideImageLoadUtils.loadGifImage(this, userDynamicBean.getHead_img(), mCirHead2);
        mCirHead2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userDynamicBean.getHead_img() != null) {
                    ShowImageActivity.runActivity(OtherUserInfoNew2Activity.this,userDynamicBean.getHead_img());
                }
            }
        });

        //昵称
        mTvNick.setText("" + userDynamicBean.getNickname());
        mTvBack2.setText("" + userDynamicBean.getNickname());

        mTvAge.setText("" + userDynamicBean.getAge());
        mTvId.setText("" + userDynamicBean.getId());

        // A null or empty signature is replaced by the default placeholder text.
        mTvSign.setText(TextUtils.isEmpty(userDynamicBean.getUser_signature()) ? "这家伙很懒什么都没留下" : userDynamicBean.getUser_signature());


        //财富等级
        mTvgcf.setText("LV" + userDynamicBean.getWealth_grade());

        mBtnBuyBean.setText("" + userDynamicBean.getWealth_value());

        // A sex value containing "女" gets the red age badge and any other non-empty value the blue
        // one; a null or empty value leaves the badge background unchanged.
        String sex = userDynamicBean.getSex();
        if (!TextUtils.isEmpty(sex)) {
            if (sex.contains("女")) {
                mTvAge.setBackgroundResource(R.drawable.btn_age_red);
            } else {
                mTvAge.setBackgroundResource(R.drawable.btn_age_blue);
            }
        }

        //等级
        mTvgml.setText("LV" + userDynamicBean.getGlamour_grade());
        //魅力值
        mTvGlamour.setText("" + userDynamicBean.getGlamour_value());

        mTvFans.setText("" + userDynamicBean.getUser_fans_quantity());
    }

    /**
     * Top bar looked up in initView; onScroll shows it only once the page has scrolled past its
     * height.
     */
    private LinearLayout mLibar;

    @Override
    public void onScroll(int oldY) {
        if (oldY >= mLibar.getHeight()) {
            mLibar.setAlpha(1.f);
        } else {
            mLibar.setAlpha(0.f);
        }
    }

    /**
     * Adapter of the dynamic tab, created by setMedys. loadDyPage appends to it, and while it is
     * null appended pages are not shown.
     */
    private HomeUserInfoDynamicChildAdapter homeDynamicChildAdapter;

    /**
     * The adapter is cleared first so an empty list leaves the recycler blank and the empty-state
     * view in mtempview stays the only content. A non-empty list gets a fresh adapter on a
     * 4-column grid.
     */
    private void setGifts(List<listGiftDetailBean.DataBean.ListBean> datas) {
        mRecyclerViewDy.setAdapter(null);
        if (datas.size() == 0) {
            return;
        }
        userInfoHomeGiftAdapter = new UserInfoHomeGiftAdapter(datas);
        userInfoHomeGiftAdapter.setEmptyView(LayoutInflater.from(this).inflate(R.layout.layout_other_empty, null));
        mRecyclerViewDy.setLayoutManager(new GridLayoutManager(this, 4));
        mRecyclerViewDy.setNestedScrollingEnabled(false);
        mRecyclerViewDy.setAdapter(userInfoHomeGiftAdapter);
    }

    private TextView mEmptydes;

    /**
     * The gift list is loaded in a single request, so load-more is turned off and the "no gifts"
     * placeholder is shown until a non-empty list arrives.
     */
    private void getGifts() {
        mRefreshLayout.setEnableLoadMore(false);
        mtempview.removeAllViews();
        mtempview.addView(mlemtpy);
        mEmptydes.setText("暂无礼物");
        ApiPreSenter.listGiftDetail(userid, new JsonCallBack<listGiftDetailBean>() {
            @Override
            public void onResponse(listGiftDetailBean listGiftDetailBean) {
                super.onResponse(listGiftDetailBean);

                // Drops the reply when it is null, when onDestroy has already cleared mTabViews,
                // or when the user has since switched away from the gift tab.
                if (listGiftDetailBean == null || mTabViews == null || mTabViews.getSelectedTabPosition() != 0) {
                    return;
                }
                if (listGiftDetailBean.getCode() == 200) {
                    // A non-empty list removes the placeholder and writes the server count into
                    // the gift tab title, e.g. count 7 gives "收到礼物(7)"; an empty list still goes
                    // through setGifts, which clears the recycler.
                    List<listGiftDetailBean.DataBean.ListBean> list = listGiftDetailBean.getData().getList();
                    if (list.size() != 0) {
                        mtempview.removeAllViews();
                        mTabViews.getTabAt(0).setText("收到礼物(" + listGiftDetailBean.getData().getCount() + ")");
                    }
                    setGifts(list);
                }
            }
        });
    }

    /**
     * Builds a 2-column grid adapter and passes it the logged-in user's id; an empty first page
     * leaves the adapter unchanged and the placeholder in place.
     */
    private void setMedys(List<DynamicBean.DataBean> datas) {
        isdymin = false;
        mRecyclerViewDy.setAdapter(null);
        if (datas.size() == 0) {
            return;
        }

        LoginBean.DataBean dataBean = LoginInfoDao.Info().sinfo();

        homeDynamicChildAdapter = new HomeUserInfoDynamicChildAdapter(datas, dataBean.getId());
        homeDynamicChildAdapter.setEmptyView(LayoutInflater.from(this).inflate(R.layout.layout_other_empty, null));
        mRecyclerViewDy.setLayoutManager(new GridLayoutManager(this, 2));
        mRecyclerViewDy.setNestedScrollingEnabled(false);
        mRecyclerViewDy.setAdapter(homeDynamicChildAdapter);
    }

    /**
     * One-based page last requested for the dynamic tab; getMedy resets it to 1 and loadDyPage
     * moves it forward, with pageSize items requested per page.
     */
    private int page = 1;
    private int pageSize = 10;
    private boolean isdymin = false;

    /**
     * Each switch to the dynamic tab turns load-more on, installs a listener that calls
     * loadDyPage, shows the "no dynamics" placeholder and requests page 1 again.
     */
    private void getMedy() {
        isdymin = true;
        mRefreshLayout.setEnableLoadMore(true);
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loadDyPage();
            }
        });

        mtempview.removeAllViews();
        mtempview.addView(mlemtpy);
        mEmptydes.setText("暂无动态");
        page = 1;
        ApiPreSenter.listUserDynamicPage(userid, "" + page, "" + pageSize, new JsonCallBack<DynamicBean>() {
            @Override
            public void onResponse(DynamicBean dynamicBean) {
                super.onResponse(dynamicBean);
                // Ignored unless the dynamic tab is still selected and the activity has not been
                // destroyed.
                if (dynamicBean == null || mTabViews == null || mTabViews.getSelectedTabPosition() != 1) {
                    return;
                }

                if (dynamicBean.getData() != null) {
                    List<DynamicBean.DataBean> list = dynamicBean.getData();
                    if (list.size() != 0) {
                        mtempview.removeAllViews();
                        // Selecting tab 1 while it is already selected triggers only the empty
                        // onTabReselected, so this does not start a second load.
                        mTabViews.getTabAt(1).setText("动态(" + dynamicBean.getCount() + ")").select();
                    }
                    setMedys(list);
                }
            }
        });
    }

    private void loadDyPage() {
        // The page number is advanced before the request and rolled back when the response is
        // null, empty or has no data, or the request fails. The next pull then asks for the same
        // page again. A page arriving after the user left the dynamic tab is ignored. Example:
        // page 2 comes back empty, page goes back to 1, and the next load-more requests 2 again.
        page = page + 1;
        ApiPreSenter.listUserDynamicPage(userid, "" + page, "" + pageSize, new JsonCallBack<DynamicBean>() {
            @Override
            public void onResponse(DynamicBean dynamicBean) {
                super.onResponse(dynamicBean);

                // The load-more footer is finished before the tab check, so its spinner stops even
                // when the reply is dropped.
                mRefreshLayout.finishLoadMore();
                if (mTabViews == null || mTabViews.getSelectedTabPosition() != 1) {
                    return;
                }
                if (dynamicBean == null) {
                    page = page - 1;
                    return;
                }
                if (dynamicBean.getData() != null) {
                    List<DynamicBean.DataBean> list = dynamicBean.getData();
                    if (list.size() != 0) {
                        mTabViews.getTabAt(1).setText("动态(" + dynamicBean.getCount() + ")").select();
                    } else {
                        page = page - 1;
                        mRefreshLayout.setEnableLoadMore(true);
                    }
                    // Pages are appended to the adapter made from page 1; if page 1 was empty
                    // there is no adapter and the rows are not displayed.
                    if (homeDynamicChildAdapter != null) {
                        homeDynamicChildAdapter.addDatas(list);
                    }
                } else {
                    page = page - 1;
                }
            }

            @Override
            public void onFailure(Call call, HttpException e) {
                super.onFailure(call, e);
                mRefreshLayout.finishLoadMore();
                page = page - 1;
            }
        });
    }

    /**
     * Sends the same request as getGifts but only updates the gift tab title, whatever tab is
     * selected, and only for code 200 with a non-empty list.
     */
    private void getTabGiftTitle() {
        ApiPreSenter.listGiftDetail(userid, new JsonCallBack<listGiftDetailBean>() {
            @Override
            public void onResponse(listGiftDetailBean listGiftDetailBean) {
                super.onResponse(listGiftDetailBean);
                if (listGiftDetailBean == null || mTabViews == null) {
                    return;
                }

                if (listGiftDetailBean.getCode() == 200) {
                    List<listGiftDetailBean.DataBean.ListBean> list = listGiftDetailBean.getData().getList();
                    if (list.size() != 0) {
                        mTabViews.getTabAt(0).setText("收到礼物(" + listGiftDetailBean.getData().getCount() + ")");
                    }
                }
            }
        });
    }

    /**
     * Uses the current page value, which is 1 when initTabs calls this, and only updates the
     * dynamic tab title for a non-empty list.
     */
    private void getTabDyTitle() {
        ApiPreSenter.listUserDynamicPage(userid, "" + page, "" + pageSize, new JsonCallBack<DynamicBean>() {
            @Override
            public void onResponse(DynamicBean dynamicBean) {
                super.onResponse(dynamicBean);
                if (dynamicBean == null || mTabViews == null) {
                    return;
                }
                if (dynamicBean.getData() != null) {
                    List<DynamicBean.DataBean> list = dynamicBean.getData();
                    if (list.size() != 0) {
                        mTabViews.getTabAt(1).setText("动态(" + dynamicBean.getCount() + ")");
                    }
                }
            }
        });
    }

    /**
     * Without stored login info the own id is sent as an empty string. A reply whose data prints
     * as non-empty text checks the box, and empty text unchecks it; a null reply or null data
     * leaves the box alone.
     */
    private void isFollow() {
        String uid = "";
        LoginBean.DataBean dataBean = LoginInfoDao.Info().sinfo();
        if (dataBean != null) {
            uid = dataBean.getId() + "";
        }
        ApiPreSenter.getIsFollow(userid, uid, new JsonCallBack<IsFollowBean>() {
            @Override
            public void onResponse(IsFollowBean isFollowBean) {
                super.onResponse(isFollowBean);
                if (isFollowBean == null || isFollowBean.getData() == null) {
                    return;
                }

                if (!TextUtils.isEmpty(isFollowBean.getData().toString())) {
                    mCfollow.setChecked(true);
                } else {
                    mCfollow.setChecked(false);
                }
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK and 1001 is the request code from toEditProfle; this branch
        // only writes a log line.
        if (resultCode == -1 && requestCode == 1001) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LogUtil.e("runOnUiThread", "userInfo");
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mCirHead.setImageResource(0);
        userDynamicBean = null;
        mRecyclerViewDy = null;
        mTabViews = null;
        homeDynamicChildAdapter = null;
        userInfoHomeGiftAdapter = null;
        setContentView(R.layout.activity_null);
    }

    @Override
    public int getResId() {
        return R.layout.activity_other_userinfo_new2;
    }
}
