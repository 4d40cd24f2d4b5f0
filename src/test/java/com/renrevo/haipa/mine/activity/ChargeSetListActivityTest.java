/*
 * Checks the video-chat price list against the user's charm grade. Wallet(9, 9) gives grade 1, so
 * the first two prices can be chosen and the third row is disabled. Tapping the third row only
 * shows a toast. Tapping the second row saves it on the server, moves the selection mark, and
 * after going back the setting screen shows the new price.
 */
package com.renrevo.haipa.mine.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import com.renrevo.haipa.AppRun;
import com.renrevo.haipa.AppTest;
import com.renrevo.haipa.R;
import com.renrevo.haipa.Wallet;
import java.util.Arrays;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ChargeSetListActivityTest extends AppTest {
  @Test
  public void choosesAPriceUpToMyCharmGradeAndRefusesHigherOnes() throws Exception {
    Wallet w = new Wallet(9, 9); // two 520-haidou gifts: charm 1040, grade 1
    AppRun run = w.mineTab();
    run.top().findViewById(R.id.mBtnCharge).performClick();
    Activity setting = run.settle();
    // The setting screen first shows the current price, 10 per minute, before the list is opened.
    run.await(() -> MineProfitActivityTest.text(setting, R.id.mTvNivk).equals("10嗨豆/分钟"));
    setting.findViewById(R.id.mRelSetPay).performClick();
    Activity list = run.settle();
    RecyclerView rows = list.findViewById(R.id.mRecyclerView);
    // Both conditions are needed because grade() reads a bound view holder; an item count of 6
    // alone does not mean row 1 is laid out.
    run.await(() -> rows.getAdapter().getItemCount() == 6 && rows.findViewHolderForAdapterPosition(1) != null);
    assertTrue(AppRun.texts(list).containsAll(Arrays.asList("10嗨豆/分钟", "魅力等级LV0可选", "20嗨豆/分钟", "魅力等级LV1可选", "30嗨豆/分钟")));
    // Row 0 is the current price, so it is marked selected; grade 1 covers only the LV0 and LV1
    // rows, so row 2 is disabled.
    assertTrue(grade(rows, 0).isSelected());
    assertFalse(grade(rows, 2).isEnabled());

    // Although its grade label is disabled, row 2 still takes the click and answers with a toast,
    // saving nothing.
    rows.findViewHolderForAdapterPosition(2).itemView.performClick();
    assertEquals("等级不足", ShadowToast.getTextOfLatestToast());
    rows.findViewHolderForAdapterPosition(1).itemView.performClick();
    // The save goes through the server, so the test waits for both the toast and the moved
    // selection.
    run.await(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast()) && grade(rows, 1).isSelected());
    assertFalse(grade(rows, 0).isSelected());
    // Row index 1 corresponds to config id 2 on the server.
    assertTrue(w.call("GET", "/hai-pa-user/user/getUserWealthConfig", null).contains("\"video_chat_fee_config_id\":2"));

    list.onBackPressed();
    // Going back makes the setting screen show the new price; the wait covers that refresh.
    run.await(() -> run.top() == setting && MineProfitActivityTest.text(setting, R.id.mTvNivk).equals("20嗨豆/分钟"));
    assertEquals("20嗨豆/分钟", MineProfitActivityTest.text(setting, R.id.mTvNivk));
  }

  /**
   * Throws a NullPointerException if row i is not laid out, which is why the earlier wait checks
   * for a bound holder.
   */
  private static View grade(RecyclerView rows, int i) {
    return rows.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.mTvGrade);
  }
}
