/*
 * Robolectric tests, run through the AppRun harness and its in-process server, that open the app's
 * web screens and drive the "android" bridge the way a page would. They use the url, bridge, js
 * and follow helpers of WebViewActivityTest. They check which URL each screen loads, with or
 * without user_id, haidou and token, and what the callback codes do: 1 orders a recharge item, 3
 * shows the share poster, 4 opens a profile. They also check that bad payment calls leave the
 * page, the orders and WeChat untouched, and that following another site's link removes the
 * bridge.
 */
package com.renrevo.haipa.activitys;

import static com.renrevo.haipa.mine.activity.WebViewActivityTest.bridge;
import static com.renrevo.haipa.mine.activity.WebViewActivityTest.follow;
import static com.renrevo.haipa.mine.activity.WebViewActivityTest.js;
import static com.renrevo.haipa.mine.activity.WebViewActivityTest.url;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;
import com.renrevo.haipa.AppRun;
import com.renrevo.haipa.AppTest;
import com.renrevo.haipa.R;
import com.renrevo.haipa.apis.UserCofig;
import com.renrevo.haipa.fragments.FullScreenAdverFragment;
import com.renrevo.haipa.mine.activity.OtherUserInfoNew2Activity;
import com.renrevo.haipa.utils.HttpUrlUtils;
import com.renrevo.haipa.view.ShareDialogView;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class HPWebViewInterFaceActivityTest extends AppTest {

  @Test
  public void haidouLinkOpensTheRechargePageWhoseBridgeMakesAnOrder() throws Exception {
    AppRun run = AppRun.loggedIn("13800000001"); // seed user 10001
    FragmentActivity home = (FragmentActivity) run.top();
    HPWebViewInterFaceActivity.runActivity(home, HttpUrlUtils.POST_hibcList); // the gift panel's haidou link
    FragmentActivity web = (FragmentActivity) run.settle();
    assertTrue(web instanceof HPWebViewInterFaceActivity);
    WebView view = web.findViewById(R.id.mHpWebview);
    String token = UserCofig.getToken();
    // The haidou balance is matched with \d+ so the test does not depend on the seeded amount. The
    // token is appended whole because UserCofig.getToken already begins with "token=".
    assertTrue(url(view).matches(HttpUrlUtils.POST_hibcList + "\\?user_id=10001&haidou=\\d+&" + token));

    // The order count is taken before the callback, so the check below proves exactly one new
    // order whatever earlier tests left on the server.
    int orders = AppRun.server().orders(10001).size();
    bridge(view).callback(js("{'code':1,'data':{'id':1,'hd_number':60,'presented_hd_number':0,'price':6}}"));
    // Code 1 with item id 1 must move this same view on to the payment page.
    run.await(() -> url(view).startsWith(HttpUrlUtils.POST_Payment));
    assertEquals(orders + 1, AppRun.server().orders(10001).size());
    // The order map holds a Boolean per order; no true value means the new order is still unpaid.
    assertFalse(AppRun.server().orders(10001).containsValue(true));
    bridge(view).callback(js("{'code':3}"));
    run.settle();
    // Code 3 shows a dialog fragment tagged "shareshow". It is dismissed so the next callback's
    // screen becomes the top one.
    assertTrue(web.getSupportFragmentManager().findFragmentByTag("shareshow") instanceof DialogFragment);
    ((DialogFragment) web.getSupportFragmentManager().findFragmentByTag("shareshow")).dismiss();
    bridge(view).callback(js("{'code':4,'data':{'user_id':'10003'}}"));
    // Code 4 opens OtherUserInfoNew2Activity for the user_id in data, passed on as a String extra.
    assertTrue(run.settle() instanceof OtherUserInfoNew2Activity);
    assertEquals("10003", run.top().getIntent().getStringExtra("user_id"));
    // Finishing the profile brings the web screen back to the top, so its header button can be
    // clicked.
    run.top().finish();
    run.settle();
    web.findViewById(R.id.mTvBaseHeadRight).performClick(); // 明细
    Activity profit = run.settle();
    // The detail page gets user_id and token but no haidou, unlike the haidou page itself.
    assertEquals(HttpUrlUtils.POST_profit + "?user_id=10001&" + token, url(profit.findViewById(R.id.mWebView)));
  }

  @Test
  public void profileRankingAndSettingsAgreementPages() throws Exception {
    AppRun run = AppRun.loggedIn("13800000001"); // seed user 10001
    run.top().findViewById(R.id.mTvHomeTabMine).performClick();
    run.settle().findViewById(R.id.mRelInfo).performClick();
    Activity zone = run.settle();
    zone.findViewById(R.id.mTvcfz).performClick();
    Activity wealth = run.settle();
    assertTrue(wealth instanceof HPWebViewInterFaceUserInfoActivity);
    // The wealth page carries the logged-in user's id and token.
    assertEquals(HttpUrlUtils.POST_wealth + "?user_id=10001&" + UserCofig.getToken(),
        url(wealth.findViewById(R.id.mHpWebview)));
    wealth.findViewById(R.id.mIvBaseHeadBack).performClick();
    // The header back button must return to the very same zone instance, checked by identity.
    assertTrue(run.settle() == zone);
    zone.finish();

    run.settle().findViewById(R.id.mBtnSet).performClick();
    run.settle().findViewById(R.id.mRelAgreement).performClick();
    Activity use = run.settle();
    assertTrue(use instanceof UseActivity);
    WebView text = use.findViewById(R.id.mWebview);
    // The agreement screen fills its WebView with loadDataWithBaseURL instead of a URL, so the
    // test waits for that call and then checks the HTML text.
    run.await(() -> shadowOf(text).getLastLoadDataWithBaseURL() != null);
    assertTrue(shadowOf(text).getLastLoadDataWithBaseURL().data.contains("用户信息披露"));
  }

  @Test
  public void payingWithoutAnOrderOrForAnUnknownItemReachesNeitherThePaymentPageNorWeChat() throws Exception {
    AppRun run = AppRun.loggedIn("13800000001"); // seed user 10001
    HPWebViewInterFaceActivity.runActivity(run.top(), HttpUrlUtils.POST_hibcList);
    WebView view = run.settle().findViewById(R.id.mHpWebview);
    String page = url(view);
    int orders = AppRun.server().orders(10001).size();
    ShadowLog.clear();
    // Pay is requested before any order exists, then an order is requested for item id 99, an id
    // the test expects the server not to know.
    bridge(view).callback(js("{'code':2,'data':{'payment_type':'weixin'}}"));
    bridge(view).callback(js("{'code':1,'data':{'id':99,'hd_number':1}}"));
    // Both requests must have been answered, as seen in JsonCallBack's "response" logs, before the
    // negative checks mean anything; otherwise the asserts could pass only because nothing had run
    // yet.
    run.await(() -> answered("OrderidInfoBean") && answered("PayWechatOrderInfoBean"));
    assertTrue(answered("OrderidInfoBean") && answered("PayWechatOrderInfoBean"));
    // Neither answer moved the page or created an order, and the WeChat SDK's log tag stays empty.
    assertEquals(page, url(view));
    assertEquals(orders, AppRun.server().orders(10001).size());
    assertTrue(ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").isEmpty());
  }

  private static boolean answered(String bean) {
    // Compares the whole message, so only a response log for exactly that bean name counts.
    return ShadowLog.getLogsForTag("JsonCallBack").stream().anyMatch(l -> l.msg.equals("response " + bean));
  }

  @Test
  public void screensWithNoStarterLoadTheirPages() throws Exception {
    AppRun run = AppRun.loggedIn("13800000001"); // seed user 10001
    FragmentActivity home = (FragmentActivity) run.top();
    home.startActivity(new Intent(home, ReChargeActivity.class));
    Activity recharge = run.settle();
    WebView view = recharge.findViewById(R.id.mHpWebview);
    // Started with a plain Intent, the recharge screen loads the haidou page with only the
    // balance: no user_id and no token.
    assertTrue(url(view).matches(HttpUrlUtils.POST_hibcList + "\\?haidou=\\d+"));
    bridge(view).callback(js("{'code':1,'data':{'id':2,'hd_number':300}}"));
    run.settle();
    // On this screen, code 1 only toasts the item's hd_number, 300.
    assertEquals("300", ShadowToast.getTextOfLatestToast());
    recharge.finish();
    run.settle();
    home.startActivity(new Intent(home, SearchActivity.class));
    WebView search = run.settle().findViewById(R.id.mHpWebview);
    assertEquals(HttpUrlUtils.POST_search, url(search));
    // Following a link to another host leaves the view with no bridge.
    follow(search, "http://other.example/page.html"); // a link to another site leaves the bridge behind
    assertNull(bridge(search));
    run.top().finish();
    run.settle();
    home.startActivity(new Intent(home, ShareActivity.class));
    assertEquals(HttpUrlUtils.POST_invite, url(run.settle().findViewById(R.id.mHpWebview)));
    run.top().finish();
    run.settle();

    WebViewActivity2.start(home, HttpUrlUtils.POST_invite);
    Activity web2 = run.settle();
    // Asking the bridge to share an image served by the test server must open a ShareDialogView.
    bridge(web2.findViewById(R.id.mWebView)).shareToImg(AppRun.server().url() + "/img/share_poster.png");
    run.settle();
    assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialogView);
    assertTrue(ShadowDialog.getLatestDialog().isShowing());
    ShadowDialog.getLatestDialog().dismiss();
    web2.finish();
    run.settle();

    String ad = AppRun.server().url() + "/hai-pa-html/hibcList.html";
    FullScreenAdverFragment.newInstance(ad).show(home.getSupportFragmentManager(), "ad");
    run.settle();
    DialogFragment adver = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("ad");
    // The ad fragment appends user_id and token to the page it is given.
    assertEquals(ad + "?user_id=10001&" + UserCofig.getToken(), url(adver.getView().findViewById(R.id.mWebView)));
    adver.getView().findViewById(R.id.close).performClick();
    run.settle();
    // The close button removes the fragment, so its tag no longer resolves.
    assertTrue(home.getSupportFragmentManager().findFragmentByTag("ad") == null);
  }
}
