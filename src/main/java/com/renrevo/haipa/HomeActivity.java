/*
 * Hosts the three home tabs in one container and switches them only through selectTab, which hides
 * every other tab fragment, shows or lazily adds the chosen one, and keeps mCurrentTab and the
 * bottom bar colours in step. The starting tab comes from the saved state if there is one,
 * otherwise from the "tab" extra, and onNewIntent can change it later. An intent carrying a sender
 * id opens that private chat once. A receiver registered in initData and dropped in onDestroy
 * opens the login screen when the TOLOGIN broadcast arrives.
 */
package com.renrevo.haipa;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrevo.haipa.adapters.ConversationListAdapterEx;
import com.renrevo.haipa.apis.UserCofig;
import com.renrevo.haipa.base.BaseActivity;
import com.renrevo.haipa.base.BaseFragment;
import com.renrevo.haipa.dynamic.Dynamic2Fragment;
import com.renrevo.haipa.mine.MineFragment;
import com.renrevo.haipa.mine.activity.Login2Activity;
import com.renrevo.haipa.utils.ExitAppUtil;
import com.renrevo.haipa.utils.LogUtil;

import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imlib.model.Conversation;

/**
 * The main screen: three tabs (动态 feed, 消息 conversations, 我的 mine) shown and hidden in one
 * container, so the tab fragments get onHiddenChanged (and the user-visible hint) as they come and
 * go. It opens the private chat of a tapped push ("senderUserId") and receives the app-wide
 * TOLOGIN broadcast, which opens the login screen.
 */
public class HomeActivity extends BaseActivity implements View.OnClickListener {
    public static final int TAB_DYNAMIC = 0;
    public static final int TAB_MESSAGE = 1;
    public static final int TAB_MINE = 2;
    private static final String EXTRA_TAB = "tab";
    private static final String KEY_CURRENT_TAB = "home_current_tab";
    private static final String EXTRA_SENDER = "senderUserId";
    /** TOLOGIN extra value meaning "kicked by a login on another device". */
    private static final int OTHER_LOGIN = 4;
    /**
     * Tags indexed by the TAB_ constants: initData finds restored fragments by these tags and
     * selectTab adds new ones with them, so the order must stay feed, message, mine.
     */
    private static final String[] TAGS = {"home_tab_dynamic", "home_tab_message", "home_tab_mine"};

    /**
     * One slot per tab, null until that tab is first selected or found again by tag after a
     * re-creation.
     */
    private final Fragment[] mFragments = new Fragment[3];
    private TextView[] mTabViews;
    private LinearLayout mLinHomeTabs;
    private View mVHomeBarLine;
    /**
     * -1 means no tab has been shown yet, so the first selectTab never returns early on its
     * equality check.
     */
    private int mCurrentTab = -1;
    /**
     * Tab written by onSaveInstanceState; stays -1 on a fresh start, which lets initData fall back
     * to the intent.
     */
    private int mRestoredTab = -1;
    private boolean mThemeBlack;
    /**
     * False until the first onResume, so the login reload check skips the resume that directly
     * follows creation.
     */
    private boolean mResumedOnce;
    private BroadcastReceiver mToLoginReceiver;
    private static final long TO_LOGIN_INTERVAL_MS = 2000;
    /**
     * Starts one interval in the past so the first broadcast is never throttled: at
     * elapsedRealtime 500, 500 - (-2000) = 2500, which is not below 2000.
     */
    private long mLastToLoginTime = -TO_LOGIN_INTERVAL_MS;

    /**
     * From a non-activity context startActivity requires FLAG_ACTIVITY_NEW_TASK, so it is added
     * only in that case.
     */
    public static void start(Context context, int tab) {
        Intent intent = new Intent(context, HomeActivity.class);
        intent.putExtra(EXTRA_TAB, tab);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate because BaseActivity.onCreate already runs initData, which
        // uses mRestoredTab to choose the tab.
        if (savedInstanceState != null) {
            mRestoredTab = savedInstanceState.getInt(KEY_CURRENT_TAB, -1);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getResId() {
        return R.layout.activity_home;
    }

    @Override
    public void initView() {
        // The root screen has nothing to swipe back to.
        setSwipeBackEnable(false);
        mLinHomeTabs = findViewById(R.id.mLinHomeTabs);
        mVHomeBarLine = findViewById(R.id.mVHomeBarLine);
        mTabViews = new TextView[]{
                findViewById(R.id.mTvHomeTabDynamic),
                findViewById(R.id.mTvHomeTabMessage),
                findViewById(R.id.mTvHomeTabMine)};
        for (TextView tab : mTabViews) {
            tab.setOnClickListener(this);
        }
    }

    @Override
    public void initData() {
        // After a re-creation the fragment manager brings the tabs back; pick them up by tag.
        FragmentManager fm = getSupportFragmentManager();
        for (int i = 0; i < TAGS.length; i++) {
            mFragments[i] = fm.findFragmentByTag(TAGS[i]);
        }
        // Registered once per creation and paired with the unregister in onDestroy.
        registerToLoginReceiver();
        // A saved tab wins over the intent; a missing extra gives the feed tab, and an
        // out-of-range value is clamped to it by selectTab.
        int tab = mRestoredTab >= 0 ? mRestoredTab : getIntent().getIntExtra(EXTRA_TAB, TAB_DYNAMIC);
        selectTab(tab);
        openSenderChat(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent lets later getIntent calls see the new extras.
        setIntent(intent);
        // Only an intent that names a tab switches it; one that only carries a sender keeps the
        // current tab.
        if (intent.hasExtra(EXTRA_TAB)) {
            selectTab(intent.getIntExtra(EXTRA_TAB, TAB_DYNAMIC));
        }
        openSenderChat(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Back from a login: the feed tab comes to the front and reloads (it reads
        // UserCofig.onlineDy in showInitData).
        if (mResumedOnce && UserCofig.onlineDy) {
            // Selecting the feed makes it shown and so triggers its showInitData; when it is
            // already current, reshowInitData forces the same hide-then-show reload.
            if (mCurrentTab != TAB_DYNAMIC) {
                selectTab(TAB_DYNAMIC);
            } else if (mFragments[TAB_DYNAMIC] instanceof BaseFragment) {
                ((BaseFragment) mFragments[TAB_DYNAMIC]).reshowInitData();
            }
        }
        mResumedOnce = true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves -1 if no tab was ever selected, which initData treats as no saved tab.
        outState.putInt(KEY_CURRENT_TAB, mCurrentTab);
    }

    @Override
    protected void onDestroy() {
        // Cleared after unregistering so the receiver is never unregistered twice.
        if (mToLoginReceiver != null) {
            unregisterReceiver(mToLoginReceiver);
            mToLoginReceiver = null;
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mTvHomeTabDynamic:
                selectTab(TAB_DYNAMIC);
                break;
            case R.id.mTvHomeTabMessage:
                selectTab(TAB_MESSAGE);
                break;
            case R.id.mTvHomeTabMine:
                selectTab(TAB_MINE);
                break;
        }
    }

    /** The bottom bar in black (the feed's dark pages). */
    public void setThemeBlack() {
        mThemeBlack = true;
        applyTheme();
    }

    /** The bottom bar in white. */
    public void setThemeWhrite() {
        mThemeBlack = false;
        applyTheme();
    }

    private void selectTab(int index) {
        // Any out-of-range index, including -1, falls back to the feed tab.
        if (index < TAB_DYNAMIC || index > TAB_MINE) {
            index = TAB_DYNAMIC;
        }
        // Reselecting the current tab builds no transaction and sends no visibility callbacks.
        if (index == mCurrentTab) {
            return;
        }
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        for (int i = 0; i < mFragments.length; i++) {
            if (i != index && mFragments[i] != null) {
                // The hint goes first so the page stops (videos, listeners) at once.
                mFragments[i].setUserVisibleHint(false);
                ft.hide(mFragments[i]);
            }
        }
        if (mFragments[index] == null) {
            // A new tab is added under its tag so a re-created activity can find it again; it was
            // never hidden, so its user-visible hint keeps the Fragment default of true.
            mFragments[index] = createTab(index);
            ft.add(R.id.mFlHomeContainer, mFragments[index], TAGS[index]);
        } else {
            ft.show(mFragments[index]);
            // Restores the hint that was cleared when this tab was hidden.
            mFragments[index].setUserVisibleHint(true);
        }
        // Lets a tab switch from onNewIntent or onResume go through even after state was saved;
        // such a switch may then be missing after a re-creation.
        ft.commitAllowingStateLoss();
        // Updated before applyTheme, which colours the bar by the current tab.
        mCurrentTab = index;
        applyTheme();
    }

    private Fragment createTab(int index) {
        switch (index) {
            case TAB_MESSAGE:
                return createConversationList();
            case TAB_MINE:
                return MineFragment.newInstance();
            default:
                return Dynamic2Fragment.newInstance();
        }
    }

    /** RongCloud's conversation list of the private and system conversations. */
    private Fragment createConversationList() {
        ConversationListFragment fragment = new ConversationListFragment();
        fragment.setAdapter(new ConversationListAdapterEx(this));
        Uri uri = Uri.parse("rong://" + getApplicationInfo().packageName).buildUpon()
                .appendPath("conversationlist")
                .appendQueryParameter(Conversation.ConversationType.PRIVATE.getName(), "false")
                .appendQueryParameter(Conversation.ConversationType.SYSTEM.getName(), "false")
                .build();
        fragment.setUri(uri);
        return fragment;
    }

    /** Black only while the feed tab is current; the other tabs keep the white bar. */
    private void applyTheme() {
        // Does nothing until initView has found the bar views.
        if (mLinHomeTabs == null) {
            return;
        }
        // Example: setThemeBlack while the message tab is current keeps the white bar; switching
        // back to the feed turns it black, because mThemeBlack stays set.
        boolean black = mThemeBlack && mCurrentTab == TAB_DYNAMIC;
        mLinHomeTabs.setBackgroundColor(ContextCompat.getColor(this, black ? R.color.base_home_bar_black : R.color.base_home_bar_white));
        mVHomeBarLine.setVisibility(black ? View.GONE : View.VISIBLE);
        int on = ContextCompat.getColor(this, black ? R.color.base_home_tab_on_black : R.color.base_home_tab_on_white);
        int off = ContextCompat.getColor(this, black ? R.color.base_home_tab_off_black : R.color.base_home_tab_off_white);
        for (int i = 0; i < mTabViews.length; i++) {
            mTabViews[i].setTextColor(i == mCurrentTab ? on : off);
            // Fake bold marks the current tab in both themes.
            mTabViews[i].getPaint().setFakeBoldText(i == mCurrentTab);
            mTabViews[i].invalidate();
        }
    }

    /** A tapped chat push carries the sender: open that private chat (once). */
    private void openSenderChat(Intent intent) {
        if (intent == null) {
            return;
        }
        String senderUserId = intent.getStringExtra(EXTRA_SENDER);
        if (TextUtils.isEmpty(senderUserId)) {
            return;
        }
        // The extra is removed before opening the chat, so a later call on the same intent finds
        // no sender and does not open it again.
        intent.removeExtra(EXTRA_SENDER);
        RongIM.getInstance().startPrivateChat(this, senderUserId, "");
    }

    /**
     * "com.sibishi.haipa.TOLOGIN": sent on server code 101 (login expired) and, with
     * otherlogin=4, when another device logs in to the account. Opens the login screen once.
     */
    private void registerToLoginReceiver() {
        mToLoginReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // 0 when the extra is missing, the plain login-expired case.
                int otherLogin = intent.getIntExtra("otherlogin", 0);
                LogUtil.e("HomeActivity", "TOLOGIN otherlogin=" + otherLogin);
                if (otherLogin == OTHER_LOGIN) {
                    ToastView("您的账号已在其他设备登录，请重新登录");
                }
                // Several screens may report the same expiry at once: one login screen is enough.
                long now = SystemClock.elapsedRealtime();
                // Example: broadcasts at 10000 and 11500 ms open login only once, since 1500 is
                // below 2000; any broadcast is also dropped while ExitAppUtil still holds a
                // Login2Activity.
                if (now - mLastToLoginTime < TO_LOGIN_INTERVAL_MS
                        || ExitAppUtil.getInstance().hasActivity(Login2Activity.class)) {
                    return;
                }
                // Stored only when the login screen is actually opened, so dropped broadcasts do
                // not extend the window.
                mLastToLoginTime = now;
                Login2Activity.start(HomeActivity.this);
            }
        };
        IntentFilter filter = new IntentFilter(UserCofig.HP_TOLOGIN_MESSAG);
        // The export flag can be passed from API 33; RECEIVER_NOT_EXPORTED keeps other apps'
        // broadcasts from reaching this receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mToLoginReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mToLoginReceiver, filter);
        }
    }
}
