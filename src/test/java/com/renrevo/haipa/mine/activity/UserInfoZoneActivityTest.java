/*
 * Walks the profile screens reached from the feed, from the Mine tab and from the wealth web page,
 * checking what each shows and that follow and unfollow reach the server. Every test first
 * registers fresh users on the test server and logs in. It then waits for text to appear, because
 * profiles fill in from server answers. run.quiet() is called before acting on state that a later
 * answer could still change.
 */
package com.renrevo.haipa.mine.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import com.renrevo.haipa.AppRun;
import com.renrevo.haipa.AppTest;
import com.renrevo.haipa.R;
import com.renrevo.haipa.activitys.FollowAndFansActivity;
import com.renrevo.haipa.activitys.ShowImageActivity;
import com.renrevo.haipa.activitys.HPWebViewInterFaceUserInfoActivity;
import com.renrevo.haipa.utils.JavaScriptInterfaceTools;
import com.renrevo.haipa.view.HPWebView;
import java.util.Arrays;
import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

public class UserInfoZoneActivityTest extends AppTest {

  @Test
  public void anothersProfileFromTheFeedOffersFollowAndMineListsThem() throws Exception {
    int star = AppRun.server().registerUser("13900000721", "123456", "星星", "女");
    int me = AppRun.server().registerUser("13900000722", "123456", "月亮", "男");
    AppRun run = AppRun.loggedIn("13900000722");
    Activity home = run.top();
    ((ViewPager) home.findViewById(R.id.mNoViewPager)).setCurrentItem(2);
    // Page 2 of the home pager lists the other new user, whose name is then tapped to open their
    // profile.
    run.await(() -> AppRun.texts(home).contains("星星"));
    Activity zone = run.tapText("星星");
    run.await(() -> AppRun.texts(zone).contains("ID:" + star));
    assertTrue(AppRun.texts(zone).containsAll(Arrays.asList("星星", "ID:" + star, "举报", "关注", "视频通话")));
    run.quiet(); // the follow state has loaded
    // Following selects the button once the server answers. The same relation later shows on the
    // Mine side as one followed user and no fans.
    run.tap(R.id.mTvGz);
    run.await(() -> zone.findViewById(R.id.mTvGz).isSelected());
    assertTrue(zone.findViewById(R.id.mTvGz).isSelected());
    run.back();

    run.tap(R.id.mTvHomeTabMine);
    Activity mine = run.tap(R.id.mRelInfo);
    run.await(() -> AppRun.texts(mine).contains("ID:" + me));
    assertTrue(AppRun.texts(mine).contains("月亮"));
    assertTrue(AppRun.texts(mine).contains("编辑"));
    assertTrue(run.tap(R.id.mCirHead) instanceof ShowImageActivity);
    run.back();
    Activity lists = run.tap(R.id.mTvFans);
    assertTrue(lists instanceof FollowAndFansActivity);
    run.await(() -> AppRun.texts(lists).contains("星星"));
    run.quiet(); // the tab counts come in their own answers
    // 关注(1) and 粉丝(0) mean the logged-in user follows the one user from the first part and nobody
    // follows back. Tapping that name opens the profile screen again.
    assertTrue(AppRun.texts(lists).containsAll(Arrays.asList("关注(1)", "粉丝(0)")));
    assertTrue(run.tapText("星星") instanceof UserInfoZoneActivity);
  }

  @Test
  public void theWealthPageOpensAUsersProfileWithFollowAndTheOldProfilesShowIt() throws Exception {
    AppRun.server().registerUser("13900000723", "123456", "云朵", "女");
    AppRun run = AppRun.loggedIn("13900000723");
    run.tap(R.id.mTvHomeTabMine);
    Activity zone = run.tap(R.id.mRelInfo);
    run.await(() -> AppRun.texts(zone).contains("云朵"));
    Activity web = run.tap(R.id.mTvcfz);
    assertTrue(web instanceof HPWebViewInterFaceUserInfoActivity);
    // the page's row tap: callback {code 4, user 10003}
    ((JavaScriptInterfaceTools) Shadows.shadowOf((HPWebView) web.findViewById(R.id.mHpWebview))
        .getJavascriptInterface("android")).callback("{\"code\":4,\"data\":\"{\\\"user_id\\\":10003}\"}");
    // Here the callback's data is a JSON string that holds another JSON object, not a nested
    // object. Code 4 opens the profile of user 10003, whose nickname and signature come from the
    // server.
    Activity other = run.settle();
    assertTrue(other instanceof OtherUserInfoNew2Activity);
    run.await(() -> AppRun.texts(other).contains("糖糖"));
    assertTrue(AppRun.texts(other).containsAll(Arrays.asList("糖糖", "今天也要开心", "举报")));
    // Two taps on the same button toggle the relation: the first shows the follow-success toast,
    // the second the unfollow toast.
    run.tap(R.id.mCfollow);
    run.await(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
    assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
    run.tap(R.id.mCfollow);
    run.await(() -> "已取消关注".equals(ShadowToast.getTextOfLatestToast()));
    assertEquals("已取消关注", ShadowToast.getTextOfLatestToast());

    // the older profile screens, which nothing starts any more, by their own start
    OtherUserInfoNewActivity.start(run.top(), "10003", "");
    // Both older profile screens, opened through their static start methods, load the same user's
    // nickname.
    Activity older = run.settle();
    run.await(() -> AppRun.texts(older).contains("糖糖"));
    assertTrue(AppRun.texts(older).contains("今天也要开心"));
    run.back();
    OtherUserInfoActivity.start(run.top(), "10003");
    Activity oldest = run.settle();
    run.await(() -> AppRun.texts(oldest).contains("糖糖"));
    assertTrue(AppRun.texts(oldest).contains("糖糖"));
  }

  @Test
  public void theProfileOfAUserThatDoesNotExistStaysEmpty() throws Exception {
    AppRun.server().registerUser("13900000724", "123456", "雪花", "女");
    AppRun run = AppRun.loggedIn("13900000724");
    // User 99999 has no record. After the three answers the profile shows only fixed labels and
    // 暂无内容, with no ID line and not the logged-in user's name either.
    UserInfoZoneActivity.runActivity(run.top(), "99999");
    Activity zone = run.settle();
    run.await(() -> AppRun.texts(zone).contains("暂无内容"));
    run.quiet(); // the three answers
    run.tap(R.id.mTvGif);
    assertTrue(AppRun.texts(zone).containsAll(Arrays.asList("粉丝", "暂无内容", "举报")));
    assertTrue(AppRun.texts(zone).stream().noneMatch(t -> t.startsWith("ID:") || t.equals("雪花")));
  }
}
