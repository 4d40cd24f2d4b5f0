/*
 * Tests the earnings screen with Wallet users whose income is 52. The first test withdraws 10 and
 * checks the new balance of 42. The second test checks each reason a withdrawal is refused: no
 * WeChat binding, no phone, an amount under ten, not enough income, and zero. The third test
 * exchanges income for haidou at one to ten. open, page and text are shared helpers, and the
 * charge list test uses text as well.
 */
package com.renrevo.haipa.mine.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;
import com.renrevo.haipa.AppRun;
import com.renrevo.haipa.AppTest;
import com.renrevo.haipa.R;
import com.renrevo.haipa.Wallet;
import com.renrevo.haipa.activitys.DrawCarshSuccessActivity;
import com.renrevo.haipa.fragments.ProfitToBeanFragment;
import com.renrevo.haipa.fragments.ProfitToCashFragment;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class MineProfitActivityTest extends AppTest {
  @Test
  public void withdrawsIncomeFromGiftsOnTheMineTab() throws Exception {
    Wallet w = new Wallet(9).bound(); // a 520-haidou gift: income 52
    AppRun run = w.mineTab();
    Activity profit = open(run);
    View cash = page(profit, ProfitToCashFragment.class);
    // Both binding labels come from server replies, and the account label is read only once both
    // have answered.
    run.await(() -> text(cash, R.id.mTvbandingphone).equals("已绑定") && text(cash, R.id.mTvbandingaccount).startsWith("[微信"));
    // The account label is built from the phone number's characters from index 7 on.
    assertEquals("[微信" + w.phone.substring(7) + "]", text(cash, R.id.mTvbandingaccount));

    submit(run, cash, "10");
    Activity done = run.await(() -> run.top() instanceof DrawCarshSuccessActivity);
    assertTrue(AppRun.texts(done).contains("提现申请已提交"));
    // The balance drops from 52 by 10 to 42; the assertion allows no difference.
    assertEquals(42, AppRun.server().incomeBalance(w.id), 0);
    done.findViewById(R.id.mBtnSuccess).performClick();
    // Leaving the success screen returns to the earnings screen, which refreshes to 42.
    assertTrue(run.await(() -> text(profit, R.id.mTvProfitPrice).equals("42")) instanceof MineProfitActivity);
    profit.findViewById(R.id.mBtnDeatils).performClick();
    assertTrue(run.settle().getIntent().getStringExtra("url").contains("/income.html?user_id=" + w.id + "&token="));
  }

  @Test
  public void withdrawalNeedsAnAccountAPhoneAtLeastTenAndTheIncome() throws Exception {
    Wallet w = new Wallet(9);
    AppRun run = w.mineTab();
    assertEquals("请绑定微信", refused(run, open(run), "10"));
    // The binding is made directly on the server, so the earnings screen is closed and reopened to
    // fetch it again.
    w.call("POST", "/hai-pa-user/wealthBinding/insertWealthBinding", "{\"platform\":\"微信\",\"account\":\"o" + w.phone + "\"}");
    run.top().findViewById(R.id.mIvBack).performClick();
    run.settle();
    Activity unbound = open(run);
    run.await(() -> text(page(unbound, ProfitToCashFragment.class), R.id.mTvbandingaccount).startsWith("["));
    assertEquals("请绑定手机", refused(run, unbound, "10"));
    w.bound();
    run.top().findViewById(R.id.mIvBack).performClick();
    run.settle();
    Activity profit = open(run);
    run.await(() -> text(page(profit, ProfitToCashFragment.class), R.id.mTvbandingphone).equals("已绑定")
        && text(page(profit, ProfitToCashFragment.class), R.id.mTvbandingaccount).startsWith("["));
    // The order of the checks is shown here: 9.99 is under ten, 52.5 exceeds the balance of 52,
    // and 0 is refused; none of them changes the balance.
    assertEquals("提现余额须大于10", refused(run, profit, "9.99"));
    assertEquals("金额不足", refused(run, profit, "52.5"));
    assertEquals("输入金额大于0", refused(run, profit, "0"));
    assertEquals(52, AppRun.server().incomeBalance(w.id), 0);
  }

  @Test
  public void exchangesIncomeForHaidouTenToOne() throws Exception {
    Wallet w = new Wallet(9);
    AppRun run = w.mineTab();
    Activity profit = open(run);
    // the cash page's account check has answered (its toast comes first)
    run.await(() -> text(page(profit, ProfitToCashFragment.class), R.id.mTvbandingaccount).equals("去绑定"));
    ((TabLayout) profit.findViewById(R.id.mTabViews)).getTabAt(1).select();
    View bean = page(profit, ProfitToBeanFragment.class);
    ((TextView) bean.findViewById(R.id.mEhaidou)).setText("60");
    bean.findViewById(R.id.mBtnSub).performClick();
    run.settle();
    assertEquals("金额不足", ShadowToast.getTextOfLatestToast());

    ((TextView) bean.findViewById(R.id.mEhaidou)).setText("5");
    // Typing 5 shows 50, the ten-to-one rate computed as the user types.
    assertEquals("50", text(bean, R.id.mTvbeans));
    bean.findViewById(R.id.mBtnSub).performClick();
    Activity web = run.await(() -> run.top() instanceof WebViewActivity);
    assertEquals("兑换成功", ShadowToast.getTextOfLatestToast());
    assertTrue(web.getIntent().getStringExtra("url").contains("hibcList.html?haidou=50&"));
    // 52 minus 5 leaves 47, and the haidou count reads 50.
    assertEquals(47, AppRun.server().incomeBalance(w.id), 0);
    assertEquals(50, AppRun.server().hdNumber(w.id));
  }

  /** Taps 我的收益 on the mine tab; returns the earnings screen once it shows the income. */
  static Activity open(AppRun run) throws Exception {
    run.top().findViewById(R.id.mBtnProfit).performClick();
    Activity profit = run.settle();
    // The income is shown only after a server reply, so the test waits for it.
    run.await(() -> !text(profit, R.id.mTvProfitPrice).isEmpty());
    return run.quiet(); // the binding checks (and their toasts) have answered too
  }

  private static String refused(AppRun run, Activity profit, String amount) throws Exception {
    View cash = page(profit, ProfitToCashFragment.class);
    // The reset makes the wait below end only on this submission's toast.
    ShadowToast.reset();
    submit(run, cash, amount);
    run.await(() -> ShadowToast.getTextOfLatestToast() != null);
    // A refused withdrawal leaves the earnings screen on top.
    assertTrue(run.top() == profit);
    return ShadowToast.getTextOfLatestToast();
  }

  private static void submit(AppRun run, View page, String amount) {
    ((TextView) page.findViewById(R.id.mEhaidou)).setText(amount);
    page.findViewById(R.id.mBtnSub).performClick();
    run.settle();
  }

  public static View page(Activity a, Class<?> type) {
    // Returns the view of the first fragment of that type, which may be null if its view has not
    // been created; throws AssertionError if no such fragment is attached.
    for (Fragment f : ((FragmentActivity) a).getSupportFragmentManager().getFragments()) {
      if (type.isInstance(f)) {
        return f.getView();
      }
    }
    throw new AssertionError("no " + type.getSimpleName());
  }

  public static String text(View v, int id) {
    return ((TextView) v.findViewById(id)).getText().toString();
  }

  public static String text(Activity a, int id) {
    // Looks up the id in the whole window through the decor view, which includes fragment views.
    return text(a.getWindow().getDecorView(), id);
  }
}
