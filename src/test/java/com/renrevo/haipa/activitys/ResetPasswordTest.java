/*
 * Walks the forgotten-password screens from the login page: phone entry, code entry and new
 * password, checking each refusal toast. It then shows that the old password is refused and the
 * new one logs in as the same user.
 */
package com.renrevo.haipa.activitys;

import static com.renrevo.haipa.mine.activity.LoginTest.openLogin;
import static com.renrevo.haipa.mine.activity.LoginTest.tap;
import static com.renrevo.haipa.mine.activity.LoginTest.type;
import static com.renrevo.haipa.mine.activity.RegisterTest.typeCode;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import com.renrevo.haipa.AppRun;
import com.renrevo.haipa.AppTest;
import com.renrevo.haipa.HomeActivity;
import com.renrevo.haipa.R;
import com.renrevo.haipa.daos.LoginInfoDao;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ResetPasswordTest extends AppTest {

  @Test
  public void resetForgottenPasswordThenOnlyTheNewOneLogsIn() throws Exception {
    // a user of its own: the seed users keep their passwords for the other tests
    int user = AppRun.server().registerUser("13900000777", "123456", "重置", "女");
    AppRun run = openLogin();
    Activity login = tap(run, R.id.mTvLogin);
    Activity phone = tap(run, R.id.mTvforgetpassword);
    assertTrue(phone instanceof ForgetPhoneActivity);
    // Ten digits, one short, which triggers the phone format check.
    type(phone, R.id.mEtPhone, "1380000000");
    tap(run, R.id.mTvNext);
    assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
    type(phone, R.id.mEtPhone, "13900000777");
    Activity code = tap(run, R.id.mTvNext);
    assertTrue(code instanceof ForgetMessagedActivity);

    String sent = AppRun.server().lastCaptcha("13900000777");
    // A code that is surely wrong: 111111 when the server sent 000000, otherwise 000000.
    typeCode(code, sent.equals("000000") ? "111111" : "000000");
    tap(run, R.id.mTvNext);
    assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
    typeCode(code, sent);
    Activity password = tap(run, R.id.mTvNext);
    assertTrue(password instanceof ForgetPasswordActivity);
    // Three characters are refused for length; the eight of newpass8 are accepted.
    type(password, R.id.mEtPassword, "abc");
    tap(run, R.id.mTvNext);
    assertEquals("密码长度不够", ShadowToast.getTextOfLatestToast());
    type(password, R.id.mEtPassword, "newpass8");
    tap(run, R.id.mTvNext);
    assertEquals(login, run.top()); // the three reset screens closed

    type(login, R.id.mEtPhone, "13900000777");
    type(login, R.id.mEtPassword, "123456");
    tap(run, R.id.mBtnLogin);
    assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
    type(login, R.id.mEtPassword, "newpass8");
    // The successful login is clicked directly and then awaited until HomeActivity is on top,
    // rather than settled once through tap.
    login.findViewById(R.id.mBtnLogin).performClick();
    assertTrue(run.await(() -> run.top() instanceof HomeActivity) instanceof HomeActivity);
    // The id that LoginInfoDao stores for the logged-in user matches the id returned at
    // registration.
    assertEquals(user, LoginInfoDao.Info().sinfo().getId());
  }
}
