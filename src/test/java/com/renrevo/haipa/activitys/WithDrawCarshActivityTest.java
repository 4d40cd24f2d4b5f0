/*
 * Tests the withdrawal screen, reached from My earnings, for a user whose income comes from gift
 * 9. One test binds and unbinds a WeChat payout account through the sign-in; the other checks the
 * amount rules for a withdrawal. open starts My earnings, waits for the expected income and opens
 * the withdrawal screen, and type enters an amount and submits it. The run is taken from
 * Wallet.last because mineTab stores it there.
 */
package com.renrevo.haipa.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;
import com.renrevo.haipa.AppRun;
import com.renrevo.haipa.AppTest;
import com.renrevo.haipa.R;
import com.renrevo.haipa.Wallet;
import com.renrevo.haipa.mine.activity.MyEarningsActivity;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import java.util.HashMap;
import java.util.Map;
import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class WithDrawCarshActivityTest extends AppTest {
  @After
  public void close() {
    // Clears the WeChat identity the first test sets, so other tests find none set.
    UMShareAPI.setTestIdentity(SHARE_MEDIA.WEIXIN, null);
  }

  @Test
  public void bindsAWeChatPayoutAccountThroughTheSignInThenUnbindsIt() throws Exception {
    Wallet w = new Wallet(9);
    // Gift 9 must leave this user with an income of 52.
    Activity draw = open(w.mineTab(), "52");
    AppRun run = Wallet.last;
    draw.findViewById(R.id.mBanding).performClick();
    // With no test identity set, tapping the binding button toasts 请安装微信.
    assertEquals("请安装微信", ShadowToast.getTextOfLatestToast());

    Map<String, String> me = new HashMap<>();
    me.put("openid", "oWX" + w.id);
    me.put("name", "微信昵称");
    me.put("iconurl", "http://127.0.0.1/a.png");
    // The identity the WeChat sign-in returns: openid becomes the bound account, and name appears
    // in brackets on the screen.
    UMShareAPI.setTestIdentity(SHARE_MEDIA.WEIXIN, me);
    draw.findViewById(R.id.mBanding).performClick();
    run.await(() -> text(draw, R.id.mTvbandingaccount).equals("[微信昵称]"));
    assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
    String list = w.call("GET", "/hai-pa-user/wealthBinding/listWealthBinding", null);
    assertTrue(list, list.contains("\"account\":\"oWX" + w.id + "\""));
    // A valid amount with no phone bound is refused with the 绑定手机号 toast.
    type(draw, "10");
    assertEquals("绑定手机号", ShadowToast.getTextOfLatestToast());

    // Tapping a bound account asks for confirmation through a dialog before unbinding.
    draw.findViewById(R.id.mBanding).performClick();
    Dialog ask = ShadowDialog.getLatestDialog();
    assertEquals("是否解除绑定?", ((TextView) ask.findViewById(R.id.prompt_content)).getText().toString());
    ask.findViewById(R.id.prompt_confirm).performClick();
    run.await(() -> text(draw, R.id.mTvbandingaccount).equals("去绑定"));
    assertEquals("解绑成功", ShadowToast.getTextOfLatestToast());
    assertTrue(w.call("GET", "/hai-pa-user/wealthBinding/listWealthBinding", null).contains("\"data\":[]"));
  }

  @Test
  public void withdrawsFromMyEarningsWithinTheRules() throws Exception {
    Wallet w = new Wallet(9).bound();
    Activity draw = open(w.mineTab(), "52");
    AppRun run = Wallet.last;
    // The bound phone shows 已绑定 and the bound account is shown in brackets.
    run.await(() -> text(draw, R.id.mTvbandingphone).equals("已绑定") && text(draw, R.id.mTvbandingaccount).startsWith("["));
    // Amounts below 10 are refused, and 53 is one more than the 52 income; 10 passes both checks.
    type(draw, "9");
    assertEquals("提现余额须大于10", ShadowToast.getTextOfLatestToast());
    type(draw, "53");
    assertEquals("余额不足", ShadowToast.getTextOfLatestToast());
    type(draw, "10");
    Activity done = run.await(() -> run.top() instanceof DrawCarshSuccessActivity);
    // 52 minus 10 leaves 42 on the server, the same figure My earnings must show after the success
    // screen.
    assertEquals(42, AppRun.server().incomeBalance(w.id), 0);
    done.findViewById(R.id.mBtnSuccess).performClick();
    Activity earnings = run.await(() -> run.top() instanceof MyEarningsActivity && text(run.top(), R.id.mTvEarning).equals("42"));
    assertTrue(earnings instanceof MyEarningsActivity);
  }

  /** My earnings (MyEarningsActivity has no starter in the app: its own start) and its 提现 button. */
  private static Activity open(AppRun run, String income) throws Exception {
    MyEarningsActivity.start(run.top());
    Activity earnings = run.settle();
    // The income label is filled from the server, so the test waits for the expected value.
    run.await(() -> text(earnings, R.id.mTvEarning).equals(income));
    earnings.findViewById(R.id.mBtnWithdraw).performClick();
    Activity draw = run.settle();
    // The amount field's hint shows the available income once the withdrawal screen has loaded it.
    run.await(() -> ((TextView) draw.findViewById(R.id.mEhaidou)).getHint().toString().equals("可提现" + income));
    run.quiet(); // the binding checks have answered too
    return draw;
  }

  private static void type(Activity draw, String amount) {
    // Cleared first, so that a toast from an earlier attempt cannot pass for this one's.
    ShadowToast.reset();
    ((TextView) draw.findViewById(R.id.mEhaidou)).setText(amount);
    draw.findViewById(R.id.mTvSub).performClick();
    // Settled through the run that mineTab last stored, since type is given no run.
    Wallet.last.settle();
  }

  static String text(Activity a, int id) {
    return ((TextView) a.findViewById(id)).getText().toString();
  }
}
