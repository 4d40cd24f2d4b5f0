/*
 * Checks following from two screens. A card in the home feed opens DynamicDeatilsPagerActivity,
 * whose follow button makes the logged-in user follow the card's author. The author's profile then
 * shows the follow as selected, and tapping it unfollows. Each step is confirmed on the server
 * through follows(follower, followee) before the view state is checked.
 */
package com.renrevo.haipa.dynamic.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.renrevo.haipa.AppRun;
import com.renrevo.haipa.AppTest;
import com.renrevo.haipa.HomeActivity;
import com.renrevo.haipa.R;
import com.renrevo.haipa.dynamic.FeedTest;
import com.renrevo.haipa.dynamic.bean.DynamicBean;
import com.renrevo.haipa.mine.activity.UserInfoZoneActivity;
import com.renrevo.haipa.server.AppServer;
import java.util.List;
import org.junit.Test;

public class DynamicDeatilsPagerActivityTest extends AppTest {

  @Test
  public void aCardOpensItsDetailWhereTheAuthorIsFollowedThenUnfollowedOnTheProfile() throws Exception {
    AppServer server = AppRun.server();
    AppRun run = AppRun.launchToHome();
    HomeActivity home = (HomeActivity) run.top();
    run.logIn("13800000003", "123456"); // 糖糖, 10003
    RecyclerView cards = FeedTest.feed(home).findViewById(R.id.mDynamicCard);
    BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) cards.getAdapter();
    run.await(() -> adapter.getItemCount() > 0);
    DynamicBean.DataBean first = (DynamicBean.DataBean) adapter.getData().get(0);
    int author = first.getUser_id();
    // The author of the first card must not be followed yet, or the follow button would not be
    // shown.
    assertFalse(server.follows(10003, author));

    cards.getChildAt(0).findViewById(R.id.mUserHead).performClick();
    Activity detail = run.settle();
    assertTrue(detail instanceof DynamicDeatilsPagerActivity);
    View follow = detail.findViewById(R.id.mTvfollow);
    // The follow button only shows once the page's detail request has answered with the follow
    // state.
    run.await(() -> follow.isShown());
    List<String> texts = AppRun.texts(detail);
    assertTrue(texts.containsAll(List.of(first.getNickname(), first.getDynamic_describe(), "+关注")));

    follow.performClick();
    run.await(() -> server.follows(10003, author));
    run.quiet();
    // After following, the button is hidden. run.quiet() lets the answering request finish first.
    assertFalse(follow.isShown());

    detail.findViewById(R.id.mcirheaderimg).performClick();
    Activity profile = run.settle();
    assertTrue(profile instanceof UserInfoZoneActivity);
    View followed = profile.findViewById(R.id.mTvGz);
    // The profile marks an existing follow by the selected state of its follow view.
    run.await(followed::isSelected);
    run.quiet();
    followed.performClick();
    run.await(() -> !server.follows(10003, author));
    run.quiet();
    // Unfollowing clears the selected state once the server has dropped the follow.
    assertFalse(followed.isSelected());
  }
}
