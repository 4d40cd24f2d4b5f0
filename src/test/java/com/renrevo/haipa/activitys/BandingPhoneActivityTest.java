/*
 * Checks that a new user binds a phone from the cash page of the earnings screen. An empty phone
 * and an empty code are refused with toasts, sending a code starts a countdown, and a wrong code
 * keeps the bind screen open. The right code returns to the earnings page, marked 已绑定 and recorded
 * on the server.
 */
package com.renrevo.haipa.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;
import com.renrevo.haipa.AppRun;
import com.renrevo.haipa.AppTest;
import com.renrevo.haipa.R;
import com.renrevo.haipa.Wallet;
import com.renrevo.haipa.fragments.ProfitToCashFragment;
import com.renrevo.haipa.mine.activity.MineProfitActivityTest;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class BandingPhoneActivityTest extends AppTest {
  @Test
  public void bindsAPhoneWithTheSmsCodeFromTheEarningsScreen() throws Exception {
    Wallet w = new Wallet();
    AppRun run = w.mineTab();
    run.top().findViewById(R.id.mBtnProfit).performClick();
    Activity profit = run.settle();
    View cash = MineProfitActivityTest.page(profit, ProfitToCashFragment.class);
    TextView phoneLabel = cash.findViewById(R.id.mTvbandingphone);
    // The label's text comes from a server answer, so the test waits for it before tapping.
    run.await(() -> phoneLabel.getText().toString().equals("去绑定"));
    phoneLabel.performClick();
    Activity bind = run.settle();
    assertTrue(bind instanceof BandingPhoneActivity);

    bind.findViewById(R.id.mTvmessage).performClick();
    assertEquals("手机号为空", ShadowToast.getTextOfLatestToast());
    ((TextView) bind.findViewById(R.id.mEphone)).setText(w.phone);
    bind.findViewById(R.id.mTvSub).performClick();
    assertEquals("验证码为空", ShadowToast.getTextOfLatestToast());
    TextView send = bind.findViewById(R.id.mTvmessage);
    send.performClick();
    // Waits until the server has issued a code and the button shows its countdown.
    run.await(() -> AppRun.server().lastCaptcha(w.phone) != null && send.getText().toString().endsWith("s"));
    assertTrue(send.getText().toString().matches("(60|59)s")); // the 60-second countdown has begun
    ((TextView) bind.findViewById(R.id.mEmessage)).setText("000000".equals(AppRun.server().lastCaptcha(w.phone)) ? "111111" : "000000");
    bind.findViewById(R.id.mTvSub).performClick();
    run.await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
    assertTrue(run.top() == bind);

    ((TextView) bind.findViewById(R.id.mEmessage)).setText(AppRun.server().lastCaptcha(w.phone));
    bind.findViewById(R.id.mTvSub).performClick();
    run.await(() -> run.top() == profit && phoneLabel.getText().toString().equals("已绑定"));
    assertEquals("已绑定", phoneLabel.getText().toString());
    // The server answering data true shows the binding was stored there, not only shown on the
    // label.
    assertTrue(w.call("GET", "/hai-pa-user/wealthBinding/getUserRealNameAuth", null).contains("\"data\":true"));
    phoneLabel.performClick();
    // Once the phone is bound, a tap on the label only shows a toast.
    assertEquals("已经绑定手机", ShadowToast.getTextOfLatestToast());
  }
}
