/*
 * Robolectric tests of the app's WebViewActivity and its "android" bridge, plus the static helpers
 * the other web tests import. The bridge helper reads the registered JS object off the Robolectric
 * shadow, follow replays a user's link through the WebViewClient, url reads the last loaded URL,
 * and js turns single quotes into double ones. The tests cover the search, recharge and share
 * flows: the URL each screen loads with the token, what each callback code does, that WeChat
 * payment and share calls reach the SDK or share layer, and that a link to another site drops the
 * bridge.
 */
package com.renrevo.haipa.mine.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.ImageView;
import com.renrevo.haipa.AppRun;
import com.renrevo.haipa.AppTest;
import com.renrevo.haipa.HomeActivity;
import com.renrevo.haipa.R;
import com.renrevo.haipa.apis.UserCofig;
import com.renrevo.haipa.utils.HttpUrlUtils;
import com.renrevo.haipa.utils.JavaScriptInterfaceTools;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import java.util.Collections;
import java.util.Map;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class WebViewActivityTest extends AppTest {

  /** The JS object "android" as a page sees it. */
  public static JavaScriptInterfaceTools bridge(WebView view) {
    // Returns null when the view holds no object under "android"; the tests use this to see that a
    // link dropped the bridge.
    return (JavaScriptInterfaceTools) shadowOf(view).getJavascriptInterface("android");
  }

  /** The user follows a link in the page. */
  public static void follow(WebView view, String link) {
    // Calls the WebResourceRequest overload as a main-frame GET with a user gesture, the form a
    // tapped link takes.
    shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, new WebResourceRequest() {
      public Uri getUrl() { return Uri.parse(link); }
      public boolean isForMainFrame() { return true; }
      public boolean isRedirect() { return false; }
      public boolean hasGesture() { return true; }
      public String getMethod() { return "GET"; }
      public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
    });
  }

  public static String url(WebView view) {
    // The URL of the last loadUrl recorded by the shadow, not a page the view may have reached by
    // itself.
    return shadowOf(view).getLastLoadedUrl();
  }

  /** A page's callback JSON, written with ' for ". */
  public static String js(String json) {
    // Every single quote becomes a double quote, so payloads cannot contain apostrophes.
    return json.replace('\'', '"');
  }

  @Test
  public void feedSearchIconOpensTheSearchPageAndTheBridgeAnswersThePage() throws Exception {
    AppRun run = AppRun.loggedIn("13800000001"); // seed user 10001
    run.top().findViewById(R.id.mIvSearh).performClick();
    Activity web = run.settle();
    WebView view = web.findViewById(R.id.mWebView);
    String token = UserCofig.getToken();
    // The token is stored with its "token=" prefix, so it can be appended to a query as it is.
    assertTrue(token.startsWith("token="));
    assertEquals(HttpUrlUtils.POST_search + "?user_id=10001&" + token, url(view));

    JavaScriptInterfaceTools bridge = bridge(view);
    // The bridge returns the bare token value without the prefix.
    assertEquals(token.substring("token=".length()), bridge.getToken());
    assertEquals("", bridge.getUserInfomation()); // nothing in the app stores user_info
    // a link to another site leaves the bridge behind; the app's own pages get it back
    follow(view, "https://other.example/page.html");
    assertNull(bridge(view));
    follow(view, HttpUrlUtils.POST_invite);
    // After the return to the app's own page the bridge is a new object; the earlier one is still
    // used for the callbacks below.
    assertEquals(token.substring("token=".length()), bridge(view).getToken());
    // Code 7 is not a handled type, so only a toast appears.
    bridge.callback(js("{'code':7}"));
    run.settle();
    assertEquals("非法类型", ShadowToast.getTextOfLatestToast());
    bridge.callback(js("{'code':4,'data':{'user_id':'10002'}}"));
    // On this screen, code 4 opens UserInfoZoneActivity.
    assertTrue(run.settle() instanceof UserInfoZoneActivity);
    assertEquals("10002", run.top().getIntent().getStringExtra("user_id"));
    run.top().finish();
    assertTrue(run.settle() == web);
    bridge.callback(js("{'code':100}"));
    // Code 100 sends the app back to the home screen.
    assertTrue(run.settle() instanceof HomeActivity);
  }

  @Test
  public void rechargeItemMakesAnUnpaidOrderAndHandsThePayReqToWeChat() throws Exception {
    AppRun run = AppRun.loggedIn("13800000001"); // seed user 10001
    // The balance is read first, both to build the haidou URL and to check later that paying did
    // not change it.
    long haidou = AppRun.server().hdNumber(10001);
    run.top().findViewById(R.id.mTvHomeTabMine).performClick();
    run.settle().findViewById(R.id.mBtnBuyBean).performClick();
    Activity web = run.await(() -> run.top() instanceof WebViewActivity);
    WebView view = web.findViewById(R.id.mWebView);
    // The recharge page gets the balance and the token but no user_id.
    String hibcList = HttpUrlUtils.POST_hibcList + "?haidou=" + haidou + "&" + UserCofig.getToken();
    assertEquals(hibcList, url(view));
    assertTrue(AppRun.texts(web).contains("明细"));

    JavaScriptInterfaceTools bridge = bridge(view);
    bridge.callback(js("{'code':1,'data':{'id':2,'hd_number':300,'presented_hd_number':10,'price':30}}"));
    run.await(() -> url(view).startsWith(HttpUrlUtils.POST_Payment));
    // The lookaheads accept the three query parameters in any order.
    assertTrue(url(view).matches(".*\\?(?=.*hd_number=300)(?=.*presented_hd_number=10)(?=.*price=30).*"));
    Map<String, Boolean> orders = AppRun.server().orders(10001);
    // A set of values equal to {false} means there is at least one order and none of them is paid.
    assertEquals(Collections.singleton(false), orders.values().stream().collect(java.util.stream.Collectors.toSet()));

    ShadowLog.clear();
    bridge.callback(js("{'code':2,'data':{'payment_type':'weixin'}}"));
    // Waits until the WeChat SDK has logged anything about sendReq, then checks that it was the
    // failure line.
    run.await(() -> sdkSaid("sendReq"));
    // the real WeChat SDK got the PayReq; with no WeChat app on the device it sends nothing
    assertTrue(sdkSaid("sendReq failed"));
    // The failed send changes neither the orders nor the balance.
    assertEquals(orders, AppRun.server().orders(10001));
    assertEquals(haidou, AppRun.server().hdNumber(10001));
    ShadowLog.clear();
    bridge.weixinPay(js("{'appid':'wx0000000000000000','partnerid':'1','prepayid':'wx1','package':'Sign=WXPay'}"));
    assertTrue(sdkSaid("sendReq failed")); // a page's own PayReq goes the same way

    // pay_money: the balance is fetched again and the haidou page reloads with it
    bridge.shareToImg("http://example.invalid/poster.png");
    // Waits for the exact haidou URL. Because the balance did not change, it matches the URL built
    // at the start.
    run.await(() -> url(view).equals(hibcList));
    assertEquals(hibcList, url(view));
  }

  private static boolean sdkSaid(String text) {
    // Substring match on the WeChat SDK's own log tag.
    return ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").stream().anyMatch(l -> l.msg.contains(text));
  }

  @Test
  public void sharePosterAndBannerLinkReportTheOutcome() throws Exception {
    AppRun run = AppRun.loggedIn("13800000001"); // seed user 10001
    run.top().findViewById(R.id.mIvSearh).performClick();
    FragmentActivity web = (FragmentActivity) run.settle();
    bridge(web.findViewById(R.id.mWebView)).callback(js("{'code':3}"));
    run.settle();
    DialogFragment poster = (DialogFragment) web.getSupportFragmentManager().findFragmentByTag("shareshow");
    ImageView bg = poster.getDialog().findViewById(R.id.sharebg);
    // The poster image is set asynchronously, so the test waits until a drawable is present.
    run.await(() -> bg.getDrawable() != null);
    assertNotNull(bg.getDrawable());
    try {
      // A null identity makes the share layer treat the app as not installed.
      UMShareAPI.setTestIdentity(SHARE_MEDIA.WEIXIN, null); // no WeChat, no QQ on the device
      UMShareAPI.setTestIdentity(SHARE_MEDIA.QQ, null);
      poster.getDialog().findViewById(R.id.mllwechat).performClick();
      run.settle();
      assertTrue(ShadowToast.getTextOfLatestToast().contains("没有安装应用"));
      // Giving WeChat an identity lets the WeChat moments share succeed.
      UMShareAPI.setTestIdentity(SHARE_MEDIA.WEIXIN, Collections.singletonMap("openid", "o1"));
      poster.getDialog().findViewById(R.id.mllwechatcircle).performClick();
      run.settle();
      assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
      bridge(web.findViewById(R.id.mWebView)).shareToSocial("c", HttpUrlUtils.POST_invite, "t", "");
      run.settle();
      // shareToSocial's outcome is logged under the tag haha, and the first entry is checked.
      assertEquals("分享成功啦", ShadowLog.getLogsForTag("haha").get(0).msg);

      // the feed banner's page: its right button shares the link itself
      String link = HttpUrlUtils.POST_invite + "?user_id=10001&" + UserCofig.getToken();
      // Started with "banner", the screen gets a 分享 header button.
      WebViewActivity.start(web, link, "banner");
      FragmentActivity banner = (FragmentActivity) run.settle();
      assertTrue(AppRun.texts(banner).contains("分享"));
      banner.findViewById(R.id.mTvBaseHeadRight).performClick();
      run.settle();
      DialogFragment html = (DialogFragment) banner.getSupportFragmentManager().findFragmentByTag("sharehtml");
      // The share dialog loads the same link in its own WebView, with the bridge attached.
      assertEquals(link, url(html.getDialog().findViewById(R.id.mWebView)));
      assertNotNull(bridge(html.getDialog().findViewById(R.id.mWebView)));
      follow(html.getDialog().findViewById(R.id.mWebView), "https://other.example/");
      assertNull(bridge(html.getDialog().findViewById(R.id.mWebView)));
      html.getDialog().findViewById(R.id.mllwechat).performClick();
      run.settle();
      assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
      html.getDialog().findViewById(R.id.mllqq).performClick();
      run.settle();
      assertTrue(ShadowToast.getTextOfLatestToast().contains("没有安装应用"));
    } finally {
      // Resets only WeChat; QQ was already left null above.
      UMShareAPI.setTestIdentity(SHARE_MEDIA.WEIXIN, null);
    }
    // None of the share flows may close the original web screen.
    assertFalse(web.isFinishing());
  }
}
