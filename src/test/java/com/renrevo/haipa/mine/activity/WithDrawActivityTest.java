/*
 * Takes a bound wallet with income 156 through the withdrawal tiers. A tier the haidou cannot
 * cover is refused with a toast. The 10元 tier opens the account choice and, once submitted, lowers
 * the server's income balance.
 */
package com.renrevo.haipa.mine.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import com.renrevo.haipa.AppRun;
import com.renrevo.haipa.AppTest;
import com.renrevo.haipa.R;
import com.renrevo.haipa.Wallet;
import com.renrevo.haipa.activitys.DrawCarshSuccessActivity;
import java.util.Arrays;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class WithDrawActivityTest extends AppTest {
  @Test
  public void withdrawsACashTierToTheChosenAccount() throws Exception {
    Wallet w = new Wallet(9, 9, 9).bound(); // income 156
    AppRun run = w.mineTab();
    WithDrawActivity.start(run.top(), "156"); // no starter in the app: its own start
    Activity tiers = run.settle();
    RecyclerView rows = tiers.findViewById(R.id.mRecyclerViewDraw);
    // Waiting for the view holder at position 2 ensures the first three tier rows are bound before
    // their texts are read and their rows clicked.
    run.await(() -> rows.findViewHolderForAdapterPosition(2) != null);
    assertTrue(AppRun.texts(tiers).containsAll(Arrays.asList("156", "10元", "消耗: 100嗨豆", "50元", "消耗: 500嗨豆")));
    rows.findViewHolderForAdapterPosition(1).itemView.performClick();
    assertEquals("嗨豆不足", ShadowToast.getTextOfLatestToast());

    rows.findViewHolderForAdapterPosition(0).itemView.performClick();
    Activity select = run.settle();
    // The account line shows the last four digits of the bound phone. substring(7) of an
    // eleven-digit number such as 13900000009 gives 0009.
    String account = "微信  微信" + w.phone.substring(7);
    run.await(() -> AppRun.texts(select).contains(account) && AppRun.texts(select).contains("提现金额: 10元  (消耗100嗨豆)"));
    assertTrue(AppRun.texts(select).toString(), AppRun.texts(select).contains("提现金额: 10元  (消耗100嗨豆)"));
    select.findViewById(R.id.mTvSelectSub).performClick();
    run.await(() -> run.top() instanceof DrawCarshSuccessActivity);
    // Income 156 minus the 10元 tier leaves 146. The delta of 0 demands an exact match.
    assertEquals(146, AppRun.server().incomeBalance(w.id), 0);
  }
}
