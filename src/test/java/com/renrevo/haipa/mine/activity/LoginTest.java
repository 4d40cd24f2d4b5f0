/*
 * Holds login helpers shared with other tests and two login tests. openLogin and prompt reach the
 * login screen through an action that needs a login. tap clicks and waits for either a toast or a
 * new screen, and home asserts that the user ended logged in on Home. The first test checks the
 * phone login's local checks, a server refusal, then a success. The second signs in through WeChat
 * and QQ with test identities: an unknown openid goes through registration, and after a logout the
 * same openid logs straight in.
 */
package com.renrevo.haipa.mine.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import com.renrevo.haipa.AppRun;
import com.renrevo.haipa.AppTest;
import com.renrevo.haipa.HomeActivity;
import com.renrevo.haipa.R;
import com.renrevo.haipa.apis.UserCofig;
import com.renrevo.haipa.daos.LoginInfoDao;
import com.renrevo.haipa.mine.bean.LoginBean;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import io.rong.imlib.RongIMClient;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTest {

  /** The app from its start (countdown skipped) to Login2Activity, through the prompt of an action that needs a login. */
  public static AppRun openLogin() throws InterruptedException {
    return prompt(AppRun.launchToHome());
  }

  /** From Home, logged out: the feed's activity icon asks to log in, and 确定 opens the login screen. */
  static AppRun prompt(AppRun run) throws InterruptedException {
    View icon = run.top().findViewById(R.id.mIvhuodongBg);
    // The icon gets its listener only after loading; clicking earlier would do nothing.
    run.await(icon::hasOnClickListeners);
    icon.performClick();
    ShadowDialog.getLatestDialog().findViewById(R.id.prompt_confirm).performClick();
    assertTrue(run.settle() instanceof Login2Activity);
    return run;
  }

  /** Home is shown, logged in as this user, and no login screen is left on the stack. */
  static void home(AppRun run, long id) throws InterruptedException {
    // await returns the top activity, so the instanceof assertion checks the screen it waited for.
    assertTrue(run.await(() -> run.top() instanceof HomeActivity) instanceof HomeActivity);
    assertEquals(id, LoginInfoDao.Info().sinfo().getId());
    // The stored token keeps its token= prefix.
    assertTrue(UserCofig.getToken().startsWith("token="));
    // On failure the message lists the screen names left on the stack.
    assertTrue(run.names().toString(), run.names().stream().noneMatch(n -> n.contains("Login") || n.startsWith("Register")));
  }

  public static void type(Activity a, int id, String text) {
    ((EditText) a.findViewById(id)).setText(text);
  }

  /** Taps id and waits for the server's answer: a toast or another screen. */
  public static Activity tap(AppRun run, int id) throws InterruptedException {
    Activity a = run.top();
    // Without this reset, a toast left over from an earlier step would end the wait at once.
    ShadowToast.reset();
    a.findViewById(id).performClick();
    // Returns the top activity, which is either a new screen or still a if only a toast appeared.
    return run.await(() -> ShadowToast.getLatestToast() != null || run.top() != a);
  }

  @Test
  public void phoneLoginFromAnActionThatNeedsALogin() throws Exception {
    AppRun run = openLogin();
    Activity user = tap(run, R.id.mTvLogin);
    assertTrue(user instanceof LoginUserActivity);

    // local checks stop the request; the server refuses a wrong password; nothing is stored
    type(user, R.id.mEtPhone, "1234567890");
    // The local checks run at once, so a plain click is enough and the toast can be asserted
    // immediately.
    user.findViewById(R.id.mBtnLogin).performClick();
    assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
    type(user, R.id.mEtPhone, "13800000001");
    user.findViewById(R.id.mBtnLogin).performClick();
    assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
    type(user, R.id.mEtPassword, "654321");
    // tap is used here because this check needs the server's reply.
    tap(run, R.id.mBtnLogin);
    assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
    // Id 0 means no user was stored.
    assertEquals(0, LoginInfoDao.Info().sinfo().getId());
    assertEquals(user, run.top());

    type(user, R.id.mEtPassword, "123456");
    // A plain click is enough here, because home() waits for the result.
    user.findViewById(R.id.mBtnLogin).performClick();
    home(run, 10001);
    // The messaging client is connected under the same user id, as a string.
    assertEquals("10001", RongIMClient.getInstance().getCurrentUserId());
  }

  /** Signs in on the shown login screen with this platform's identity; an unknown openid registers first. */
  static LoginBean.DataBean signIn(AppRun run, SHARE_MEDIA platform, int button, String openid, String name) throws Exception {
    Map<String, String> id = new HashMap<>();
    id.put("openid", openid);
    // The access token is derived from the openid, so each identity has its own token.
    id.put("accessToken", openid + "-token");
    id.put("name", name);
    id.put("iconurl", AppRun.server().url() + "/img/avatar_10002.png");
    UMShareAPI.setTestIdentity(platform, id);
    Activity next = tap(run, button);
    if (next instanceof RegisterUserInfoActivity) { // the profile step, filled from the platform's profile
      assertEquals(name, ((EditText) next.findViewById(R.id.mEtNick)).getText().toString());
      // The registration's next step chooses woman as the sex, which the test below checks.
      Activity sex = tap(run, R.id.mTvNext);
      sex.findViewById(R.id.mTvWoman).performClick();
      sex.findViewById(R.id.mTvComPlete).performClick();
    }
    assertTrue(run.await(() -> run.top() instanceof HomeActivity) instanceof HomeActivity);
    // Clearing the identity keeps later taps from reusing it.
    UMShareAPI.setTestIdentity(platform, null);
    return LoginInfoDao.Info().sinfo();
  }

  @Test
  public void wechatAndQqSignInRegisterAnUnknownAccountThenLogItIn() throws Exception {
    AppRun run = openLogin();
    // the server's banner; QQ without its app shows the platform's error and logs nobody in
    ViewPager banner = AppRun.firstChild(run.top().findViewById(R.id.mBanner), ViewPager.class);
    run.await(() -> banner.getAdapter().getCount() > 1);
    assertEquals(2 + 2, banner.getAdapter().getCount());
    tap(run, R.id.mBtnQQ);
    assertEquals("请清空微信缓存或者卸载微信重新安装", ShadowToast.getTextOfLatestToast());
    assertTrue(run.top().findViewById(R.id.mBtnQQ).isClickable()); // and it can be tapped again
    assertEquals(0, LoginInfoDao.Info().sinfo().getId());
    run.back();

    // QQ follows WeChat; with a test identity set, QQ now succeeds where it failed above.
    for (SHARE_MEDIA platform : new SHARE_MEDIA[] {SHARE_MEDIA.WEIXIN, SHARE_MEDIA.QQ}) {
      int button = platform == SHARE_MEDIA.QQ ? R.id.mBtnQQ : R.id.mBtnWX;
      String name = platform == SHARE_MEDIA.QQ ? "QQ小白" : "微信小白";
      prompt(run);
      LoginBean.DataBean me = signIn(run, platform, button, platform + "-openid-1", name);
      assertEquals(Arrays.asList(name, "女"), Arrays.asList(me.getNickname(), me.getSex()));
      home(run, me.getId());
      // logged out, the known account logs straight in
      LoginInfoDao.Info().clear();
      prompt(run);
      // The same openid must return the same id, showing that no second account was created.
      assertEquals(me.getId(), signIn(run, platform, button, platform + "-openid-1", name).getId());
      home(run, me.getId());
      LoginInfoDao.Info().clear();
    }
  }
}
