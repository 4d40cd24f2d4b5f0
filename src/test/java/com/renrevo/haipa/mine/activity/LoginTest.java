package com.renrevo.haipa.mine.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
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

  /** The app from its start (countdown skipped) to LoginActivity, through the prompt of an action that needs a login. */
  public static AppRun openLogin() throws InterruptedException {
    UserCofig.setFirstApp(false);
    AppRun run = AppRun.launch();
    run.top().findViewById(R.id.mTvToMain).performClick();
    View icon = run.settle().findViewById(R.id.mIvhuodongBg);
    run.await(icon::hasOnClickListeners);
    icon.performClick(); // the feed's activity icon
    ShadowDialog.getLatestDialog().findViewById(R.id.prompt_confirm).performClick();
    assertTrue(run.settle() instanceof LoginActivity);
    return run;
  }

  public static void type(Activity a, int id, String text) {
    ((EditText) a.findViewById(id)).setText(text);
  }

  /** Taps id and waits for the server's answer: a toast or another screen. */
  public static Activity tap(AppRun run, int id) throws InterruptedException {
    Activity a = run.top();
    ShadowToast.reset();
    a.findViewById(id).performClick();
    return run.await(() -> ShadowToast.getLatestToast() != null || run.top() != a);
  }

  @Test
  public void phoneLoginFromAnActionThatNeedsALogin() throws Exception {
    AppRun run = openLogin();
    Activity user = tap(run, R.id.mTvLogin);
    assertTrue(user instanceof LoginUserActivity);

    // local checks stop the request; the server refuses a wrong password; nothing is stored
    type(user, R.id.mEtPhone, "1234567890");
    user.findViewById(R.id.mBtnLogin).performClick();
    assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
    type(user, R.id.mEtPhone, "13800000001");
    user.findViewById(R.id.mBtnLogin).performClick();
    assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
    type(user, R.id.mEtPassword, "654321");
    tap(run, R.id.mBtnLogin);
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

  @Test
  public void wechatSignInRegistersAnUnknownAccountThenLogsItIn() throws Exception {
    Map<String, String> wx = new HashMap<>();
    wx.put("openid", "wx-openid-1");
    wx.put("accessToken", "wx-token");
    wx.put("name", "微信小白");
    wx.put("iconurl", AppRun.server().url() + "/img/avatar_10002.png");
    UMShareAPI.setTestIdentity(SHARE_MEDIA.WEIXIN, wx);
    AppRun run = openLogin();
    // unknown openid: registration from the profile step, filled from the WeChat profile
    Activity info = tap(run, R.id.mBtnWX);
    assertTrue(info instanceof RegisterUserInfoActivity);
    assertEquals("微信小白", ((EditText) info.findViewById(R.id.mEtNick)).getText().toString());
    Activity sex = tap(run, R.id.mTvNext);
    sex.findViewById(R.id.mTvWoman).performClick();
    sex.findViewById(R.id.mTvComPlete).performClick();
    assertTrue(run.await(() -> run.top() instanceof HomeActivity) instanceof HomeActivity);
    LoginBean.DataBean me = LoginInfoDao.Info().sinfo();
    assertEquals(Arrays.asList("微信小白", "女", wx.get("iconurl")), Arrays.asList(me.getNickname(), me.getSex(), me.getHead_img()));

    // Login2Activity (nothing in the app opens it; started here as LoginActivity is): the server's
    // banner, QQ without its app fails, the known WeChat account logs in
    LoginInfoDao.Info().clear();
    run.top().startActivity(new Intent(run.top(), Login2Activity.class));
    Activity login2 = run.settle();
    ViewPager banner = AppRun.firstChild(login2.findViewById(R.id.mBanner), ViewPager.class);
    run.await(() -> banner.getAdapter().getCount() > 1);
    assertEquals(2 + 2, banner.getAdapter().getCount());
    tap(run, R.id.mBtnQQ);
    assertEquals("请清空微信缓存或者卸载微信重新安装", ShadowToast.getTextOfLatestToast());
    login2.findViewById(R.id.mBtnWX).performClick();
    assertTrue(run.await(() -> run.top() instanceof HomeActivity) instanceof HomeActivity);
    assertEquals(me.getId(), LoginInfoDao.Info().sinfo().getId());
    assertTrue(UserCofig.getToken().startsWith("token="));
    UMShareAPI.setTestIdentity(SHARE_MEDIA.WEIXIN, null);
  }
}
