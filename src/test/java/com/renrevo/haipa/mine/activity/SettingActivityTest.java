/*
 * Covers the settings screen for a logged-in user: three switches that write into UserCofig, the
 * agreement page, and feedback that is refused when blank and sent when filled. It also checks
 * that logout returns the Mine tab to its guest state. Each test registers its own phone number on
 * the test server, so the two tests share no user.
 */
package com.renrevo.haipa.mine.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.Switch;
import com.renrevo.haipa.AppRun;
import com.renrevo.haipa.AppTest;
import com.renrevo.haipa.HomeActivity;
import com.renrevo.haipa.R;
import com.renrevo.haipa.activitys.UseActivity;
import com.renrevo.haipa.apis.UserCofig;
import com.renrevo.haipa.daos.LoginInfoDao;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SettingActivityTest extends AppTest {

  @Test
  public void settingsKeepTheSwitchesAndSendFeedbackButNotAnEmptyOne() throws Exception {
    int id = AppRun.server().registerUser("13900000712", "123456", "豆豆", "男");
    AppRun run = AppRun.loggedIn("13900000712");
    run.tap(R.id.mTvHomeTabMine);
    Activity settings = run.tap(R.id.mBtnSet);
    Switch video = settings.findViewById(R.id.mSwitchVideo);
    Switch message = settings.findViewById(R.id.mSwitchMessage);
    Switch dynamic = settings.findViewById(R.id.mSwitchDynamic);
    // Video and dynamic start on and messages start off. One click on each flips all three, and
    // the UserCofig getters then report the new values.
    assertTrue(video.isChecked() && dynamic.isChecked() && !message.isChecked());
    video.performClick();
    message.performClick();
    dynamic.performClick();
    assertFalse(UserCofig.getIsOpenVideoEnable());
    assertTrue(UserCofig.getIsOpenMessageEnable());
    assertFalse(UserCofig.getIsOpenDynamicEnable());

    assertTrue(run.tap(R.id.mRelAgreement) instanceof UseActivity);
    run.back();

    Activity feedback = run.tap(R.id.mRelFeedBack);
    ((EditText) feedback.findViewById(R.id.mEtContent)).setText("   ");
    // Content made only of spaces counts as empty. The screen stays on FeedBackActivity, shows the
    // prompt toast, and the server holds no feedback for this user id.
    assertTrue(run.tap(R.id.mBtnComlete) instanceof FeedBackActivity);
    assertEquals("输入你反馈的信息", ShadowToast.getTextOfLatestToast());
    assertFalse(AppRun.server().feedbacks().contains("\"user_id\":" + id));
    ((EditText) feedback.findViewById(R.id.mEtContent)).setText("视频卡顿");
    ((EditText) feedback.findViewById(R.id.mEtContacts)).setText("qq 123");
    run.tap(R.id.mBtnComlete);
    // A successful send closes the feedback screen back to settings. The server's feedback record
    // then lists user_id, contact_way and content in that order.
    assertTrue(run.await(() -> run.top() != feedback) instanceof SettingActivity);
    assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
    assertTrue(AppRun.server().feedbacks().contains(
        "\"user_id\":" + id + ",\"contact_way\":\"qq 123\",\"content\":\"视频卡顿\""));
  }

  @Test
  public void afterLogoutTheMineTabAsksToLogIn() throws Exception {
    AppRun.server().registerUser("13900000713", "123456", "小白", "男");
    AppRun run = AppRun.loggedIn("13900000713");
    Activity home = run.top();
    run.tap(R.id.mTvHomeTabMine);
    run.tap(R.id.mBtnSet);
    run.tap(R.id.mBtnLogout);
    run.await(() -> run.top() instanceof Login2Activity);
    // Logout opens the login screen and resets the stored login info to id 0. Backing out reaches
    // the home screen, whose Mine tab now shows the guest label.
    assertEquals(0, LoginInfoDao.Info().sinfo().getId());
    assertTrue(run.back() instanceof HomeActivity);
    assertTrue(AppRun.texts(home).contains("游客"));
    // logged out, settings offer no logout
    assertEquals(android.view.View.GONE, run.tap(R.id.mBtnSet).findViewById(R.id.mBtnLogout).getVisibility());
  }
}
