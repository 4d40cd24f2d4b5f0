package com.renrevo.haipa.mine.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import com.renrevo.haipa.AppRun;
import com.renrevo.haipa.AppTest;
import com.renrevo.haipa.HomeActivity;
import com.renrevo.haipa.R;
import com.renrevo.haipa.apis.UserCofig;
import com.renrevo.haipa.daos.LoginInfoDao;
import io.rong.imlib.RongIMClient;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTest {

  /** The app from its start to Home, with the countdown skipped. */
  static AppRun home() {
    UserCofig.setFirstApp(false);
    AppRun run = AppRun.launch();
    run.top().findViewById(R.id.mTvToMain).performClick();
    run.settle();
    return run;
  }

  static void type(Activity a, int id, String text) {
    ((EditText) a.findViewById(id)).setText(text);
  }

  @Test
  public void phoneLoginFromAnActionThatNeedsALogin() throws Exception {
    AppRun run = home();
    View icon = run.top().findViewById(R.id.mIvhuodongBg);
    run.await(icon::hasOnClickListeners);
    icon.performClick(); // the feed's activity icon needs a login: LoginUtils' prompt
    ShadowDialog.getLatestDialog().findViewById(R.id.prompt_confirm).performClick();
    Activity login = run.settle();
    assertTrue(login instanceof LoginActivity);
    login.findViewById(R.id.mTvLogin).performClick();
    Activity user = run.settle();
    assertTrue(user instanceof LoginUserActivity);

    // local checks stop the request; the server refuses a wrong password; nothing is stored
    type(user, R.id.mEtPhone, "1234567890");
    user.findViewById(R.id.mBtnLogin).performClick();
    assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
    type(user, R.id.mEtPhone, "13800000001");
    user.findViewById(R.id.mBtnLogin).performClick();
    assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
    type(user, R.id.mEtPassword, "654321");
    user.findViewById(R.id.mBtnLogin).performClick();
    run.await(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
    assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
    assertEquals(0, LoginInfoDao.Info().sinfo().getId());
    assertEquals(user, run.top());

    type(user, R.id.mEtPassword, "123456");
    user.findViewById(R.id.mBtnLogin).performClick();
    assertTrue(run.await(() -> run.top() instanceof HomeActivity) instanceof HomeActivity);
    assertEquals(10001, LoginInfoDao.Info().sinfo().getId());
    assertTrue(UserCofig.getToken().startsWith("token="));
    assertEquals("10001", RongIMClient.getInstance().getCurrentUserId());
  }
}
