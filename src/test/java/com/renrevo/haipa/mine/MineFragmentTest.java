/*
 * Covers the mine tab in two states. Logged in, the test uses a user registered on the fake server
 * with a credit of 30 and checks the profile texts and the stored video status. It then opens each
 * entry in turn, going back after each one, and checks the user id and credit in the web pages'
 * URLs. Logged out, the tab sends the user to the login screen, Home then shows the guest label,
 * and the video entry opens nothing.
 */
package com.renrevo.haipa.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.Camera;
import com.renrevo.haipa.AppRun;
import com.renrevo.haipa.AppTest;
import com.renrevo.haipa.HomeActivity;
import com.renrevo.haipa.R;
import com.renrevo.haipa.daos.LoginInfoDao;
import com.renrevo.haipa.mine.activity.ChargeSettingActivity;
import com.renrevo.haipa.mine.activity.Login2Activity;
import com.renrevo.haipa.mine.activity.MineProfitActivity;
import com.renrevo.haipa.mine.activity.SettingActivity;
import com.renrevo.haipa.mine.activity.WebViewActivity;
import java.util.Arrays;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

public class MineFragmentTest extends AppTest {

  @Test
  public void mineTabShowsMyProfileAndStatusAndOpensItsEntries() throws Exception {
    // registerUser returns the new user's id, which the invite URL check below expects to see.
    int id = AppRun.server().registerUser("13900000711", "123456", "米粒", "女");
    // This credit reappears as haidou=30 in the buy page's URL.
    AppRun.server().credit(id, 30);
    AppRun run = AppRun.loggedIn("13900000711");
    Activity home = run.tap(R.id.mTvHomeTabMine);
    // The profile texts arrive after a server reply; waiting for the last one, the status, before
    // checking them all avoids a partial read.
    run.await(() -> AppRun.texts(home).contains("未认证"));
    assertTrue(AppRun.texts(home).containsAll(Arrays.asList("米粒", "这家伙很懒什么都没留下", "未认证")));
    // The status is also kept in LoginInfoDao, not only shown on screen.
    assertEquals("未认证", LoginInfoDao.Info().sinfo().getVideo_auth_status());

    assertTrue(run.tap(R.id.mBtnProfit) instanceof MineProfitActivity);
    run.back();
    assertTrue(run.tap(R.id.mBtnCharge) instanceof ChargeSettingActivity);
    run.back();
    Activity invite = run.tap(R.id.mBtnInvi);
    assertTrue(invite.getIntent().getStringExtra("url").contains("invite.html?user_id=" + id + "&token="));
    run.back();
    run.tap(R.id.mBtnBuyBean);
    // The tap's own result is not used here; the WebViewActivity is awaited instead, because it
    // may open only after a delay.
    Activity buy = run.await(() -> run.top() instanceof WebViewActivity);
    assertTrue(buy.getIntent().getStringExtra("url").contains("hibcList.html?haidou=30&token="));
    run.back();
    // Without the camera permission the tap only shows a toast and no screen opens.
    run.tap(R.id.mBtnVideo); // no camera permission here
    assertEquals("请在权限管理允许摄像头权限", ShadowToast.getTextOfLatestToast());
    assertTrue(run.tap(R.id.mBtnSet) instanceof SettingActivity);
  }

  @Test
  public void loggedOutTheMineTabAsksToLogIn() throws Exception {
    AppRun run = AppRun.launchToHome();
    Activity home = run.top();
    run.tap(R.id.mTvHomeTabMine);
    // run.await returns the activity it waited for, so the instanceof check applies to the screen
    // that actually opened.
    assertTrue(run.await(() -> run.top() instanceof Login2Activity) instanceof Login2Activity);
    assertTrue(run.back() instanceof HomeActivity);
    assertTrue(AppRun.texts(home).contains("游客"));
    // 录制视频 with a camera and its permissions, but no stored status: nothing opens
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CAMERA", "android.permission.RECORD_AUDIO");
    // With a camera registered and both permissions granted, the only thing missing is a stored
    // status, so tapping video must leave HomeActivity on top.
    ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
    assertTrue(run.tap(R.id.mBtnVideo) instanceof HomeActivity);
  }
}
