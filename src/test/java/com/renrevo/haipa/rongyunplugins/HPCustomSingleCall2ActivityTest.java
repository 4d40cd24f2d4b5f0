/*
 * Exercises the video call screen, built on RongCloud's call library, against the test server's
 * haidou accounting. tapVideo brings a logged-in caller to the chat, grants camera and audio, adds
 * a camera, and returns the price or shortage prompt. The remote side is driven through
 * simulateRemoteJoined and simulateIncomingCall on RongCallClient. Balances are read from the
 * server before and after each step, so charges, gifts and red packets are checked as exact haidou
 * amounts.
 */
package com.renrevo.haipa.rongyunplugins;

import static com.renrevo.haipa.AppRun.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.hardware.Camera;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import com.renrevo.haipa.AppRun;
import com.renrevo.haipa.AppTest;
import com.renrevo.haipa.R;
import com.renrevo.haipa.apis.UserCofig;
import com.renrevo.haipa.view.PromtOnlyDialog;
import io.rong.calllib.RongCallClient;
import io.rong.calllib.RongCallCommon;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class HPCustomSingleCall2ActivityTest extends AppTest {

  /** Logged in, in the chat with the callee, the video button tapped: the prompt it shows. */
  private static Dialog tapVideo(AppRun run, String callee) throws Exception {
    // Permissions and a camera entry are needed before the video button reaches its prompt.
    // Resetting ShadowDialog makes getLatestDialog return only the dialog this tap opens.
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CAMERA", "android.permission.RECORD_AUDIO");
    ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
    ShadowDialog.reset();
    // A second call from the same test finds the chat already open and taps the button there
    // instead of starting another chat.
    if (!(run.top() instanceof com.renrevo.haipa.activitys.dynamic.ConversationActivity)) {
      RongIM.getInstance().startPrivateChat(run.top(), callee, "");
    }
    run.settle().findViewById(R.id.mIvVideo).performClick();
    run.await(() -> ShadowDialog.getLatestDialog() instanceof PromtOnlyDialog);
    run.quiet(); // the chat's own request for the callee's name too
    return ShadowDialog.getLatestDialog();
  }

  /**
   * Reads the prompt's message text, which is how the price prompt and the shortage prompt are
   * told apart.
   */
  private static String text(Dialog d) {
    return ((TextView) d.findViewById(R.id.prompt_content)).getText().toString();
  }

  @Test
  public void theServerChargesWhenTheCalleeJoinsAndItsRefusalHangsUp() throws Exception {
    AppRun run = AppRun.loggedIn("13800000004");
    long hd = server().hdNumber(10004); // 50 in the seed; 小雨 asks 30 a minute
    double income = server().incomeBalance(10001);
    Dialog price = tapVideo(run, "10001");
    assertEquals("本次视频通话费用30嗨豆/分钟", text(price));
    price.findViewById(R.id.prompt_confirm).performClick();
    Activity call = run.settle();
    assertTrue(call instanceof HPCustomSingleCall2Activity);
    assertTrue(AppRun.texts(call).contains("小雨"));

    RongCallClient.getInstance().simulateRemoteJoined();
    // Joining charges the first minute at once: 50 − 30 leaves 20.
    run.await(() -> server().hdNumber(10004) != hd);
    assertEquals(hd - 30, server().hdNumber(10004));
    assertTrue(server().incomeBalance(10001) > income);
    // each new minute is charged; the server refuses once the balance is short, and the call ends
    for (int i = 0; i < 4 && !call.isFinishing(); i++) {
      run.idleFor(Duration.ofSeconds(30));
      run.await(() -> call.isFinishing());
    }
    assertTrue(call.isFinishing());
    assertEquals("嗨豆余额不足，请充值", ShadowToast.getTextOfLatestToast());
    // (50 − 30) % 30 = 20 equals 20 % 30, and 20 < 30, so no further charge was taken. The call
    // session is also cleared.
    assertEquals((hd - 30) % 30, server().hdNumber(10004) % 30);
    assertTrue(server().hdNumber(10004) < 30);
    assertEquals(null, RongCallClient.getInstance().getCallSession());
  }

  @Test
  public void giftsAndRedPacketsSentDuringTheCallShowOnTheCallScreen() throws Exception {
    AppRun run = AppRun.loggedIn("13800000002"); // 阿杰, 500 haidou
    tapVideo(run, "10001").findViewById(R.id.prompt_confirm).performClick();
    AppCompatActivity call = (AppCompatActivity) run.settle();
    RongCallClient.getInstance().simulateRemoteJoined();
    // 500 − 30 = 470 once the first minute is charged, and the gift sheet shows that figure before
    // a gift is chosen.
    run.await(() -> server().hdNumber(10002) == 470);
    double income = server().incomeBalance(10001);

    call.findViewById(R.id.mIvGift).performClick();
    run.quiet();
    DialogFragment gifts = (DialogFragment) call.getSupportFragmentManager().findFragmentByTag("giftshow");
    run.await(() -> AppRun.textsOf(gifts.getView()).contains("470嗨豆>"));
    run.tapText(gifts.getView(), "烟花"); // 10 haidou
    run.await(() -> !gifts.isAdded());
    // The 10-haidou gift leaves 460 and the 20-haidou red packet later leaves 440. Each one
    // appears in the call's comment list.
    assertEquals(460, server().hdNumber(10002));
    assertTrue(server().incomeBalance(10001) > income);
    assertTrue(((ImageView) call.findViewById(R.id.mIvGifshow)).getDrawable() != null); // the animation
    assertTrue(AppRun.textsOf(run.quiet().findViewById(R.id.mRecyclerViewComments)).contains("烟花"));

    call.findViewById(R.id.mIvRed).performClick();
    run.quiet();
    DialogFragment red = (DialogFragment) call.getSupportFragmentManager().findFragmentByTag("redbagshow");
    run.await(() -> AppRun.textsOf(red.getView()).contains("460嗨豆 >"));
    ((EditText) red.getView().findViewById(R.id.mEdsendnums)).setText("20");
    red.getView().findViewById(R.id.mTvsend).performClick();
    run.await(() -> !red.isAdded());
    assertEquals(440, server().hdNumber(10002));
    assertTrue(AppRun.textsOf(run.quiet().findViewById(R.id.mRecyclerViewComments)).contains("20嗨豆"));
    // The two messages stored for the callee's private conversation are the gift and the red
    // packet, in the order they were sent. The call screen stays on top.
    List<Message> sent = RongIMClient.getInstance().getStoredMessages(Conversation.ConversationType.PRIVATE, "10001");
    assertEquals("[WMGiftMessage, WMRedPacketMessage]", sent.stream().map(Message::getObjectName).collect(Collectors.toList()).toString());
    assertTrue(call == run.top());
  }

  @Test
  public void aShortBalanceGetsTheRechargePromptInsteadOfACall() throws Exception {
    int id = server().registerUser("13900000091", "123456", "新人", "男");
    AppRun run = AppRun.loggedIn("13900000091");
    // A new user with 0 haidou gets the shortage prompt at once, with no price shown.
    assertEquals("嗨豆余额不足", text(tapVideo(run, "10001"))); // nothing at all: no price asked
    server().credit(id, 10);
    Dialog price = tapVideo(run, "10001");
    assertEquals("本次视频通话费用30嗨豆/分钟", text(price));
    // With 10 haidou the price is asked, but confirming still fails the 30-a-minute check. The
    // shortage prompt appears, no call screen opens and the 10 haidou are untouched.
    price.findViewById(R.id.prompt_confirm).performClick();
    run.settle();
    assertEquals("嗨豆余额不足", text(ShadowDialog.getLatestDialog()));
    assertEquals("[HomeActivity, ConversationActivity]", run.names().toString());
    assertEquals(10, server().hdNumber(id));
  }

  @Test
  public void anIncomingCallRingsOnlyWithTheVideoSwitchOn() throws Exception {
    AppRun run = AppRun.loggedIn("13800000001");
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CAMERA", "android.permission.RECORD_AUDIO");
    // With the video switch off, an incoming call leaves only the home screen. Hanging up clears
    // that call before the next one.
    UserCofig.setIsOpenVideoEnable(false);
    RongCallClient.getInstance().simulateIncomingCall("10002", RongCallCommon.CallMediaType.VIDEO);
    assertEquals("[HomeActivity]", run.names().toString());
    RongCallClient.getInstance().hangUpCall();

    UserCofig.setIsOpenVideoEnable(true);
    RongCallClient.getInstance().simulateIncomingCall("10002", RongCallCommon.CallMediaType.VIDEO);
    Activity call = run.settle();
    assertTrue(call instanceof HPCustomSingleCall2Activity);
    // The ringing screen names the caller and offers hang up and answer, and the session records
    // 10002 as the inviter.
    assertTrue(AppRun.texts(run.quiet()).containsAll(List.of("阿杰", "邀请你视频通话...", "挂断", "接听")));
    assertEquals("10002", RongCallClient.getInstance().getCallSession().getInviterUserId());

    // 接听 connects it once: the timer runs, the caller's name shows, the callee pays nothing; × ends it
    long hd = server().hdNumber(10001);
    View answer = AppRun.find(call.getWindow().getDecorView(), "接听");
    // Answer is tapped twice. The clock is read after the first tap, which is the one that
    // connects.
    answer.performClick();
    long connected = SystemClock.elapsedRealtime();
    answer.performClick();
    run.quiet();
    assertEquals(RongCallCommon.CallStatus.CONNECTED, RongCallClient.getInstance().getCallSession().getCallStatus());
    run.idleFor(Duration.ofSeconds(75));
    List<String> shown = AppRun.texts(run.quiet());
    // the last tick shows the whole seconds since the answer (settling moves the clock on a little too)
    long secs = (SystemClock.elapsedRealtime() - connected) / 1000;
    assertTrue(shown.toString(), secs >= 75 && shown.contains("阿杰") && (shown.contains(String.format("%02d:%02d", secs / 60, secs % 60))
        || shown.contains(String.format("%02d:%02d", (secs - 1) / 60, (secs - 1) % 60))));
    // The callee's balance is unchanged. Closing the call clears the session, and after five idle
    // seconds only the home screen remains.
    assertEquals(hd, server().hdNumber(10001));
    run.tap(R.id.mIvclose);
    assertEquals(null, RongCallClient.getInstance().getCallSession());
    run.idleFor(Duration.ofSeconds(5));
    assertEquals("[HomeActivity]", run.names().toString());
  }
}
