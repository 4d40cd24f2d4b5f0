package com.renrevo.haipa.mine.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.renrevo.haipa.R;
import com.renrevo.haipa.activitys.HPWebViewInterFaceUserInfoActivity;
import com.renrevo.haipa.activitys.ShowImageActivity;
import com.renrevo.haipa.adapters.UserInfoZoneDymincsAdapter;
import com.renrevo.haipa.adapters.UserInfoZoneGiftsAdapter;
import com.renrevo.haipa.apis.ApiPreSenter;
import com.renrevo.haipa.apis.UserCofig;
import com.renrevo.haipa.base.BaseActivity;
import com.renrevo.haipa.daos.LoginInfoDao;
import com.renrevo.haipa.dynamic.bean.DynamicBean;
import com.renrevo.haipa.fragments.PublishCommentShowFragment;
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
import com.renrevo.haipa.utils.HttpUrlUtils;
import com.renrevo.haipa.utils.ImageFilter;
import com.renrevo.haipa.utils.LoginUtils;
import com.renrevo.haipa.utils.RefreshBlanceUtil;
import com.renrevo.haipa.utils.StringUtil;
import com.renrevo.haipa.utils.http.HttpException;
import com.renrevo.haipa.view.CircleImageView;
import com.renrevo.haipa.view.MBaseRecyclerViewHolder;
import com.renrevo.haipa.view.PromtOnlyDialog;

import io.rong.callkit.RongCallAction;
import io.rong.calllib.RongCallClient;
import io.rong.calllib.RongCallCommon;
import io.rong.calllib.RongCallSession;
import io.rong.imkit.RongIM;
import io.rong.imkit.utilities.PermissionCheckUtil;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.util.List;
import java.util.Locale;

import okhttp3.Call;

/**
 * Serves as the shared click listener for the chat, video, follow, editor, level and fans views;
 * onClick dispatches on the view id.
 */
public class  UserInfoZoneActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Id of the profile being shown, read from the "user_id" extra in initView and compared as a
     * string with the logged-in user's id in initData.
     */
    private String userid = "";

    /**
     * Puts the id under the "user_id" key, which is the key initView reads back, so both must stay
     * in step.
     */
    public static void runActivity(Context context, String userid) {
        Intent intent = new Intent(context, UserInfoZoneActivity.class);
        intent.putExtra("user_id", userid);
        context.startActivity(intent);
    }

    private Context mContext;
    private ImageView mImageBg;
    private CircleImageView mCirHead;
    private TextView mTvNick;
    private TextView mTvAge;
    private TextView mTvId;
    private TextView mTvFans;
    private TextView mTvDt;
    private TextView mTvGif;
    private RecyclerView mRecyclerViewUserinfo;
    private LinearLayout mLvideo;
    private ImageView mIvhuihua;
    /**
     * Both layout managers are created once and reused, so each tab switch only swaps which one
     * the RecyclerView uses; the grid one has 4 columns for gifts.
     */
    private GridLayoutManager gridLayoutManager;
    private LinearLayoutManager linearLayoutManager;
    private UserInfoZoneDymincsAdapter userInfoZoneAdapter;
    private UserInfoZoneGiftsAdapter userInfoZoneGiftsAdapter;
    /**
     * True while the dynamics tab is shown; only check() changes it.
     */
    private boolean isdy = true;
    private LinearLayout mLieditor;
    private LinearLayout mLibar2;
    private TextView mTvBack2;
    private TextView mTvEditor2;
    private LinearLayout mLibar;
    private TextView mTvEditor;
    private TextView mTvGz;
    /**
     * One empty view serves both tabs; each response updates it only when its own tab is the
     * current one, and tab switches reset it from the adapter's data.
     */
    private View empty;
    /**
     * Profile data from getUserinfo; it stays null until a code-200 response with data arrives,
     * and initUserDatas reads it without a null check.
     */
    private WealthInfoBean.DataBean userDynamicBean;
    /**
     * True means another user's profile; initData sets it false when the logged-in id matches,
     * which makes both editor buttons open editing instead of reporting and makes the fans count
     * clickable.
     */
    private boolean isreport = true;
    private TextView mTvcfz;
    private TextView mTvmlz;
    private TextView mTvsign;
    private SmartRefreshLayout mRefreshLayout;

    @Override
    public int getResId() {
        return R.layout.activity_userinfozone;
    }

    @Override
    public void initView() {
        userid = getIntent().getStringExtra("user_id");
        mContext = this;
        mRefreshLayout = findViewById(R.id.mRefreshLayout);
        // Pull-down refresh is off; only pull-up load-more is used, and on the gifts tab the
        // listener requests nothing.
        mRefreshLayout.setEnableRefresh(false);
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                if (isdy) {
                    loadDymincS();
                }
            }

        });
        mIvhuihua = (ImageView) findViewById(R.id.mIvhuihua);
        mLvideo = (LinearLayout) findViewById(R.id.mLvideo);
        mTvGz = (TextView) findViewById(R.id.mTvGz);
        mIvhuihua.setOnClickListener(this);
        mLvideo.setOnClickListener(this);
        mTvGz.setOnClickListener(this);
        empty = findViewById(R.id.empty);
        mLieditor = (LinearLayout) findViewById(R.id.mLieditor);
        mLibar2 = (LinearLayout) findViewById(R.id.mLibar2);
        mTvBack2 = (TextView) findViewById(R.id.mTvBack2);
        mTvBack2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mTvEditor2 = (TextView) findViewById(R.id.mTvEditor2);
        LoginBean.DataBean sinfo = LoginInfoDao.Info().sinfo();
        userInfoZoneGiftsAdapter = new UserInfoZoneGiftsAdapter(null);
        // The dynamics adapter receives the logged-in user's id as a string, not the id of the
        // profile shown.
        userInfoZoneAdapter = new UserInfoZoneDymincsAdapter(null, "" + sinfo.getId());
        mRecyclerViewUserinfo = (RecyclerView) findViewById(R.id.mRecyclerViewUserinfo);

        // The grid layout manager uses 4 columns and is only attached when the gifts tab is
        // chosen.
        gridLayoutManager = new GridLayoutManager(this, 4);
        linearLayoutManager = new LinearLayoutManager(this);
        mRecyclerViewUserinfo.setLayoutManager(linearLayoutManager);
        // Each adapter gets its own inflated header from the same layout, since one view cannot
        // sit in two parents; the fields set in initUserInfo therefore point at only one copy at a
        // time.
        View inflate = View.inflate(this, R.layout.layout_userinfozone_header, null);
        userInfoZoneAdapter.addHeaderView(inflate);
        userInfoZoneGiftsAdapter.addHeaderView(View.inflate(this, R.layout.layout_userinfozone_header, null));
        // Each adapter also gets its own spacer footer, inflated separately for the same reason.
        userInfoZoneAdapter.addFooterView(View.inflate(this, R.layout.layout_emptyheight, null));
        userInfoZoneGiftsAdapter.addFooterView(View.inflate(this, R.layout.layout_emptyheight, null));
        mRecyclerViewUserinfo.setAdapter(userInfoZoneAdapter);
        // Binds the header fields to the dynamics adapter's header, matching the adapter attached
        // just above; the gifts header is bound only when its tab is picked.
        initUserInfo(userInfoZoneAdapter.getHeaderLayout());
        mRecyclerViewUserinfo.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        // Show the top bar once the header has scrolled past its height
                        int height = mLibar.getHeight();

                        if (isdy) {

                            // The header's top goes negative as it scrolls up, so negating it
                            // gives the scrolled distance: top -300 with a bar height of 120 gives
                            // 300 > 120 and the bar becomes opaque, while top -80 gives 80 and it
                            // stays hidden.
                            if (userInfoZoneAdapter.getHeaderLayout().getTop() * -1 > height) {
                                mLibar2.setAlpha(1);
                            } else {
                                mLibar2.setAlpha(0);
                            }

                        } else {

                            if (userInfoZoneGiftsAdapter.getHeaderLayout().getTop() * -1 > height) {
                                mLibar2.setAlpha(1);
                            } else {
                                mLibar2.setAlpha(0);
                            }

                        }
                        Log.e("scroll", "滚动停止" + height);
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        Log.e("scroll", "手指拖动");
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        Log.e("scroll", "惯性滚动");
                        break;
                }

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                Log.e("onScrolled-dx", dx + "");
                Log.e("onScrolled-dy", dy + "");
            }
        });
        userInfoZoneAdapter.addItemClickLisenter(new UserInfoZoneDymincsAdapter.OnItemClickLisenter() {
            @Override
            public void onItem(int type, View item, DynamicBean.DataBean dbean, int position) {
                // Only item type 0 opens the comment sheet for that item's id; other types are
                // ignored here.
                if (type == 0) {
                    comment(dbean.getId() + "");
                }
            }
        });

    }

    /**
     * Points the header fields at the given header copy. It must run before initUserDatas so the
     * data lands in the header that is actually shown; the tab views get their listeners later in
     * initUserDatas, not here.
     */
    private void initUserInfo(View inflate) {
        mLibar = (LinearLayout) inflate.findViewById(R.id.mLibar);
        mImageBg = (ImageView) inflate.findViewById(R.id.mImageBg);
        mCirHead = (CircleImageView) inflate.findViewById(R.id.mCirHead);
        mTvNick = (TextView) inflate.findViewById(R.id.mTvNick);
        mTvAge = (TextView) inflate.findViewById(R.id.mTvAge);
        mTvmlz = (TextView) inflate.findViewById(R.id.mTvmlz);
        mTvcfz = (TextView) inflate.findViewById(R.id.mTvcfz);
        mTvId = (TextView) inflate.findViewById(R.id.mTvId);
        mTvFans = (TextView) inflate.findViewById(R.id.mTvFans);
        mTvDt = (TextView) inflate.findViewById(R.id.mTvDt);
        mTvGif = (TextView) inflate.findViewById(R.id.mTvGif);
        mTvEditor = (TextView) inflate.findViewById(R.id.mTvEditor);
        mTvsign = (TextView) inflate.findViewById(R.id.mTvsign);
        mTvmlz.setOnClickListener(this);
        mTvcfz.setOnClickListener(this);

    }

    /**
     * Fills the currently bound header from userDynamicBean and also registers the user's name and
     * avatar in the RongIM user cache so chat screens can show them.
     */
    private void initUserDatas() {
        UserInfo userInfo = new UserInfo(userid, userDynamicBean.getNickname() + "", Uri.parse(userDynamicBean.getHead_img() + ""));
        RongIM.getInstance().refreshUserInfoCache(userInfo);
        // The avatar is fetched as a bitmap, blurred and used as the header background, while the
        // same URL is loaded normally into the round head view.
        GlideImageLoadUtils.getBitmap(this, userDynamicBean.getHead_img(), new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                Bitmap modifyBitmap = ImageFilter.blurBitmap(UserInfoZoneActivity.this, resource, 1);
                mImageBg.setImageBitmap(modifyBitmap);
            }
        });
        GlideImageLoadUtils.loadImage(this, userDynamicBean.getHead_img(), mCirHead);
        mCirHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userDynamicBean.getHead_img() != null) {
                    ShowImageActivity.runActivity(UserInfoZoneActivity.this, userDynamicBean.getHead_img());
                }
            }
        });
        mTvNick.setText(userDynamicBean.getNickname() + "");
        mTvAge.setText(userDynamicBean.getAge() + "");
        mTvId.setText("ID:" + userDynamicBean.getId());
        mTvcfz.setText("LV" + userDynamicBean.getWealth_grade());
        String sex = userDynamicBean.getSex();
        if (!StringUtil.isEmpty(userDynamicBean.getUser_signature() + ""))
            mTvsign.setText(userDynamicBean.getUser_signature() + "");
        // A sex value containing the character for female gives the red age badge, and any other
        // non-empty value gives the blue one; an empty or null value keeps the layout's default.
        if (!TextUtils.isEmpty(sex)) {
            if (sex.contains("女"))
                mTvAge.setBackgroundResource(R.drawable.btn_age_red);
            else mTvAge.setBackgroundResource(R.drawable.btn_age_blue);
        }
        mTvmlz.setText("LV" + userDynamicBean.getGlamour_grade());
        mTvFans.setText(userDynamicBean.getUser_fans_quantity() + "");
        // On my own page the fans count opens my follow and fans lists.
        if (!isreport) mTvFans.setOnClickListener(this);
        // Every tab click rebinds the header fields to that adapter's header and reruns
        // initUserDatas, which is also how the tab views in each header copy get their listeners;
        // until getUserinfo succeeds, neither tab view responds.
        mTvDt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initUserInfo(userInfoZoneAdapter.getHeaderLayout());
                initUserDatas();
                check(0);
                mRecyclerViewUserinfo.setLayoutManager(linearLayoutManager);
                mRecyclerViewUserinfo.setAdapter(userInfoZoneAdapter);
                if (userInfoZoneAdapter.getData().size() > 0) {
                    empty.setVisibility(View.GONE);
                } else {
                    empty.setVisibility(View.VISIBLE);
                }
            }
        });
        mTvGif.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initUserInfo(userInfoZoneGiftsAdapter.getHeaderLayout());
                initUserDatas();
                check(1);
                // The layout manager is swapped together with the adapter, so the gifts show as a
                // grid and the dynamics as a list.
                mRecyclerViewUserinfo.setLayoutManager(gridLayoutManager);
                mRecyclerViewUserinfo.setAdapter(userInfoZoneGiftsAdapter);
                if (userInfoZoneGiftsAdapter.getData().size() > 0) {
                    empty.setVisibility(View.GONE);
                } else {
                    empty.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    /**
     * Type 0 selects dynamics and any other value selects gifts; the selected tab is drawn at 18sp
     * in black and the other at 14sp in color_66, on the views of the header currently bound.
     */
    private void check(int type) {
        if (type == 0) {
            isdy = true;
            mTvDt.setTextSize(18);
            mTvDt.setTextColor(getResources().getColor(R.color.black));
            mTvGif.setTextSize(14);
            mTvGif.setTextColor(getResources().getColor(R.color.color_66));
        } else {
            isdy = false;
            mTvDt.setTextSize(14);
            mTvDt.setTextColor(getResources().getColor(R.color.color_66));
            mTvGif.setTextSize(18);
            mTvGif.setTextColor(getResources().getColor(R.color.black));
        }
    }

    @Override
    public void initData() {
        LoginBean.DataBean sinfo = LoginInfoDao.Info().sinfo();
        if (sinfo != null) {
            // Ids are compared as strings: a logged-in id of 42 becomes "42" and matches an extra
            // of "42".
            if (("" + sinfo.getId()).equals(userid)) {
                isreport = false;
                mLieditor.setVisibility(View.GONE);
                mTvEditor.setVisibility(View.VISIBLE);
                mTvEditor.setText("编辑");
                mTvEditor2.setText("编辑");
                mTvEditor.setClickable(true);
            } else {
                isreport = true;
                mLieditor.setVisibility(View.VISIBLE);
                mTvEditor.setText("举报");
                mTvEditor2.setText("举报");
            }
            mTvEditor.setOnClickListener(this);
            mTvEditor2.setOnClickListener(this);
        }
        // The four requests are independent and may answer in any order, which is why the dynamics
        // and gifts callbacks each check isdy before touching the empty view.
        getUserinfo();
        getDymincS();
        getGifts();
        isFollow();
    }

    /**
     * Only a code-200 response with non-null data fills the header; otherwise the header keeps its
     * layout defaults and userDynamicBean stays null.
     */
    private void getUserinfo() {
        ApiPreSenter.getWealthInfo(userid, new JsonCallBack<WealthInfoBean>() {
            @Override
            public void onResponse(WealthInfoBean response) {
                super.onResponse(response);
                if (response == null) return;
                if (response.getCode() == 200) {
                    userDynamicBean = response.getData();
                    if (userDynamicBean == null) return;
                    initUserDatas();
                }
            }
        });
    }

    /**
     * Pages are 1-based; getDymincS always asks for the current page, which is 1 at start, and
     * loadDymincS advances it by one per load.
     */
    private int page = 1;
    private int pageSize = 10;

    /**
     * Replaces the dynamics adapter's data with the requested page via setNewData, so a repeated
     * call shows that page alone instead of appending to the list.
     */
    private void getDymincS() {
        ApiPreSenter.listUserDynamicPage(userid, page + "", pageSize + "", new JsonCallBack<DynamicBean>() {
            @Override
            public void onResponse(DynamicBean response) {
                super.onResponse(response);
                if (response == null) return;
                if (response.getData() != null) {
                    List<DynamicBean.DataBean> data = response.getData();
                    userInfoZoneAdapter.setNewData(data);
                    // The data is stored even while the gifts tab is shown; only the empty view is
                    // left alone then.
                    if (!isdy) return;
                    if (data.size() > 0) {
                        empty.setVisibility(View.GONE);
                    } else {
                        empty.setVisibility(View.VISIBLE);
                    }

                }
            }
        });

    }

    private void loadDymincS() {
        // The page is advanced before the request and rolled back when the response or its data is
        // null or the request fails, so a failed load retries the same page next time.
        page += 1;
        ApiPreSenter.listUserDynamicPage(userid, page + "", pageSize + "", new JsonCallBack<DynamicBean>() {
            @Override
            public void onResponse(DynamicBean response) {
                super.onResponse(response);
                // The load-more indicator is finished first so it stops on every outcome,
                // including a null response.
                mRefreshLayout.finishLoadMore();
                if (response == null) {
                    page--;
                    return;
                }
                if (response.getData() != null) {
                    List<DynamicBean.DataBean> data = response.getData();
                    userInfoZoneAdapter.addData(data);
                    // An empty page turns load-more off, so no further pages are requested; the
                    // page number stays advanced in that case.
                    if (response.getData().size() == 0) {
                        mRefreshLayout.setEnableLoadMore(false);
                    }
                } else {
                    page--;
                }
            }

            @Override
            public void onFailure(Call call, HttpException e) {
                super.onFailure(call, e);
                mRefreshLayout.finishLoadMore();
                page--;
            }
        });

    }

    /**
     * A single unpaged request whose list replaces the gifts adapter's data; the empty view is
     * updated only while the gifts tab is shown.
     */
    private void getGifts() {
        ApiPreSenter.listGiftDetail(userid, new JsonCallBack<listGiftDetailBean>() {
            @Override
            public void onResponse(listGiftDetailBean response) {
                super.onResponse(response);
                if (response == null) return;
                if (response.getCode() == 200) {
                    List<listGiftDetailBean.DataBean.ListBean> list = response.getData().getList();
                    userInfoZoneGiftsAdapter.setNewData(list);
                    if (isdy) return;
                    if (list.size() > 0) {
                        empty.setVisibility(View.GONE);
                    } else {
                        empty.setVisibility(View.VISIBLE);
                    }

                }
            }
        });

    }

    private void report() {
        // Opens the report sheet for this profile's id with the target kind "user".
        ReportListFragment reportListFragment = ReportListFragment.newInstance(userid, "user");
        reportListFragment.show(getSupportFragmentManager(), "reportshow");
    }

    /**
     * Refuses to start while a call session with a positive active time exists, choosing the audio
     * or video message from that session's media type. It also requires a connected, available
     * network, and otherwise starts the call screen as an outgoing private call to this profile.
     */
    public void startVideo() {
        RongCallSession callSession = RongCallClient.getInstance().getCallSession();
        if (callSession != null) {
            if (callSession.getActiveTime() > 0) {
                if (callSession.getMediaType() == RongCallCommon.CallMediaType.AUDIO) {
                    Toast.makeText(mContext, getString(R.string.rc_voip_call_audio_start_fail), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(mContext, getString(R.string.rc_voip_call_video_start_fail), Toast.LENGTH_SHORT).show();
                }
                return;
            }
        }

        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected() && networkInfo.isAvailable()) {
            Intent intent = new Intent("io.rong.intent.action.voip.HPCSINGLEVIDEO");
            // Locale.US keeps the lowercased type name the same whatever the device language is.
            intent.putExtra("conversationType", Conversation.ConversationType.PRIVATE.getName().toLowerCase(Locale.US));
            intent.putExtra("targetId", userid);
            intent.putExtra("callAction", RongCallAction.ACTION_OUTGOING_CALL.getName());
            // The call screen is started from the application context, which is not an activity,
            // so Android needs FLAG_ACTIVITY_NEW_TASK; setPackage keeps the implicit action inside
            // this app.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setPackage(getPackageName());
            getApplicationContext().startActivity(intent);
        } else {
            Toast.makeText(mContext, getString(R.string.rc_voip_call_network_error), Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onClick(View v) {
        LoginBean.DataBean sinfo = LoginInfoDao.Info().sinfo();
        // A logged-in id of 0 sends any click to the login screen before the click's own action
        // runs.
        if (sinfo.getId() == 0) {
            LoginUtils.tologin(this);
            return;
        }
        switch (v.getId()) {
            case R.id.mIvhuihua:
                RongIM.getInstance().startPrivateChat(this, userid, "");
                break;
            case R.id.mLvideo:
                // Both camera and microphone permissions must be granted and the camera must be
                // usable; otherwise a toast asks for the camera permission and nothing else
                // happens.
                boolean PermissionCheck = PermissionCheckUtil.checkPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO});
                boolean checkCameraEnable = CameraUtils.checkCameraEnable();
                if (!PermissionCheck || !checkCameraEnable) {
                    ToastView("请在权限管理允许摄像头权限");
                    break;
                }
                // The call runs in steps: fetch this user's per-minute price, show a dialog with
                // it, then on the dialog's close callback fetch the balance and compare. A balance
                // of 15 against a price of "20" gives 15 < 20 and opens the recharge prompt, while
                // 25 starts the call.
                RefreshBlanceUtil.getUserVideoPrice(this, userid, new MBaseRecyclerItemListenter<String>() {
                    @Override
                    public void onItem(MBaseRecyclerViewHolder vh, String price) {
                        new PromtOnlyDialog(UserInfoZoneActivity.this, R.style.dialog, "即将开启付费视频通话", "本次视频通话费用" + price + "嗨豆/分钟", new PromtOnlyDialog.OnCloseListener() {
                            @Override
                            public void onClick(Dialog dialog, boolean confirm) {
                                RefreshBlanceUtil.getBlance(new MBaseRecyclerItemListenter<Integer>() {
                                    @Override
                                    public void onItem(MBaseRecyclerViewHolder vh, Integer balance) {
                                        if (balance >= StringUtil.strToInt(price)) {
                                            startVideo();
                                        } else {
                                            RefreshBlanceUtil.toRecharge(UserInfoZoneActivity.this, "嗨豆余额不足");
                                        }
                                    }
                                });

                            }
                        }).show();
                    }
                });
                break;
            // The editor button in the header and the one in the top bar behave the same: report
            // another user, or edit one's own profile.
            case R.id.mTvEditor:
                if (isreport) report();
                else InformationActivity.start(this);
                break;
            case R.id.mTvEditor2:
                if (isreport) report();
                else InformationActivity.start(this);
                break;
            case R.id.mTvGz:
                if (sinfo != null) {
                    String uid = "" + sinfo.getId();
                    // The selected state, first set by isFollow, is flipped locally on any
                    // non-null response rather than read back from the server.
                    ApiPreSenter.follow(userid, uid, new JsonCallBack<DefautBean>() {
                        @Override
                        public void onResponse(DefautBean response) {
                            super.onResponse(response);
                            if (response == null) return;
                            if (mTvGz.isSelected()) {
                                mTvGz.setSelected(false);
                            } else {
                                mTvGz.setSelected(true);
                            }
                        }
                    });
                }
                break;
            case R.id.mTvcfz:
                // Opens the wealth-level web page for this profile, with the URL built as
                // POST_wealth + "?user_id=" + userid + "&" + the token string.
                HPWebViewInterFaceUserInfoActivity.runActivity(this, HttpUrlUtils.POST_wealth + "?" + "user_id=" + userid + "&" + UserCofig.getToken());
                break;
            case R.id.mTvFans:
                startActivity(new Intent(this, com.renrevo.haipa.activitys.FollowAndFansActivity.class));
                break;
            case R.id.mTvmlz:
                // Same as the wealth page but for the glamour level, built from POST_charm.
                HPWebViewInterFaceUserInfoActivity.runActivity(this, HttpUrlUtils.POST_charm + "?" + "user_id=" + userid + "&" + UserCofig.getToken());
                break;
            default:
                break;
        }

    }

    /**
     * Asks for the follow state between this profile and the logged-in user, sending an empty id
     * when logged out. The follow button is selected when the data's string form is non-empty and
     * unselected when it is "".
     */
    private void isFollow() {
        LoginBean.DataBean bean = LoginInfoDao.Info().sinfo();
        String user_id = "";
        if (bean != null) user_id = bean.getId() + "";
        ApiPreSenter.getIsFollow(userid, user_id, new JsonCallBack<IsFollowBean>() {
            @Override
            public void onResponse(IsFollowBean response) {
                super.onResponse(response);
                if (response == null) return;
                if (!TextUtils.isEmpty("" + response.getData().toString())) {
                    mTvGz.setSelected(true);
                } else {
                    mTvGz.setSelected(false);
                }

            }
        });
    }

    /**
     * Shows the comment sheet for one dynamic item; the dynamics adapter calls this for item
     * clicks of type 0.
     */
    public void comment(String dynamic_id) {
        PublishCommentShowFragment channelDetailsFragment = PublishCommentShowFragment.newInstance(dynamic_id);
        channelDetailsFragment.show(getSupportFragmentManager(), "showcomments");

    }
}
