/*
 * Robolectric tests of the home feed tab, found by its fragment tag, run against the AppRun test
 * server. They check that the dynamic cards list the server's posts newest first in pages of ten,
 * that the head strip over the cards opens real profiles, and that an empty server gives no cards.
 * They also check that the 推荐 and 新人 tabs list users, that each page's background keeps the
 * selected title readable, and that the search and activity icons open web pages carrying the
 * user's id and token. Tests that change the server's dynamics put them back in a finally block,
 * so later tests see the seeds.
 */
package com.renrevo.haipa.dynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.renrevo.haipa.AppRun;
import com.renrevo.haipa.AppTest;
import com.renrevo.haipa.HomeActivity;
import com.renrevo.haipa.R;
import com.renrevo.haipa.dynamic.bean.DynamicBean;
import com.renrevo.haipa.mine.activity.WebViewActivity;
import com.renrevo.haipa.model.recommendListInfoBean;
import com.renrevo.haipa.server.AppServer;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

public class FeedTest extends AppTest {

  public static View feed(HomeActivity home) {
    // Looks the tab up by tag; a tab that has not been added yet gives a NullPointerException
    // here.
    return home.getSupportFragmentManager().findFragmentByTag("home_tab_dynamic").getView();
  }

  @Test
  public void cardsListTheServersDynamicsNewestFirstAndPage() throws Exception {
    AppServer server = AppRun.server();
    // clearDynamics returns a Runnable that restores the previous dynamics; it runs in finally
    // even when an assertion fails.
    Runnable restore = server.clearDynamics();
    try {
      List<String> posted = new ArrayList<>();
      for (int i = 1; i <= 12; i++) {
        // Authors cycle through users 10001 to 10005: i=1 gives 10000+1+1=10002, i=4 gives 10005
        // and i=5 gives 10001.
        server.postDynamic(10000 + i % 5 + 1, "动态" + i);
        // Inserting at the front keeps posted newest first, 动态12 down to 动态1, the order the cards
        // should show.
        posted.add(0, "动态" + i);
      }
      AppRun run = AppRun.launchToHome();
      RecyclerView cards = feed((HomeActivity) run.top()).findViewById(R.id.mDynamicCard);
      BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) cards.getAdapter();
      // The first page holds ten items, so the cards show 动态12 down to 动态3.
      run.await(() -> adapter.getItemCount() == 10);
      assertEquals(posted.subList(0, 10), describes(adapter));
      // the second card is the centred one, its text under the cards
      run.idleFor(Duration.ofMillis(300));
      // Index 1 of the newest-first list is 动态11, the text expected under the centred card.
      assertTrue(AppRun.texts(run.top()).contains("动态11"));

      run.quiet(); // the first stop on card 1 refreshes page 1: its answer lands before the scroll
      // Scrolling to the last of the ten loaded cards loads the next page, which brings the
      // remaining two.
      cards.smoothScrollToPosition(9); // to the end: the next page joins
      run.idleFor(Duration.ofSeconds(2));
      run.await(() -> adapter.getItemCount() == 12);
      assertEquals(posted, describes(adapter));
    } finally {
      // Clears the test's twelve posts before restore puts the earlier set back.
      server.clearDynamics();
      restore.run();
    }
  }

  @Test
  public void theHeadStripOverTheShippedSeedsCardsOpensRealProfiles() throws Exception {
    AppRun run = AppRun.launchToHome();
    RecyclerView heads = feed((HomeActivity) run.top()).findViewById(R.id.mDynamicCardHead);
    BaseQuickAdapter<?, ?> strip = (BaseQuickAdapter<?, ?>) heads.getAdapter();
    // Waits for five heads, then lets the cards settle so that index 2 is the centre head.
    run.await(() -> strip.getItemCount() == 5);
    run.idleFor(Duration.ofSeconds(2)); // the cards settle and the strip centres on the shown one
    DynamicBean.DataBean centre = (DynamicBean.DataBean) strip.getData().get(2);
    // The centre must be a real user with an avatar, so the click below has an id to open.
    assertTrue(centre.getUser_id() != 0 && centre.getHead_img() != null);
    heads.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.mCirHead).performClick();
    Activity zone = run.settle();
    // The profile is opened with the user id as a String extra.
    assertEquals("" + centre.getUser_id(), zone.getIntent().getStringExtra("user_id"));
    run.await(() -> AppRun.texts(zone).contains(centre.getNickname()));
    // The profile must show both the nickname and "ID:" followed by the id, so its content came
    // from the server.
    assertTrue(AppRun.texts(zone).contains("ID:" + centre.getUser_id()));
  }

  @Test
  public void emptyFeedShowsNoCards() throws Exception {
    Runnable restore = AppRun.server().clearDynamics();
    try {
      AppRun run = AppRun.launchToHome();
      RecyclerView cards = feed((HomeActivity) run.top()).findViewById(R.id.mDynamicCard);
      // The idle second gives the feed's load time to answer, so a count of zero means an empty
      // result rather than a load still pending. The home screen must also stay on top.
      run.quiet();
      run.idleFor(Duration.ofSeconds(1));
      assertEquals(0, cards.getAdapter().getItemCount());
      assertTrue(run.top() instanceof HomeActivity);
    } finally {
      restore.run();
    }
  }

  @Test
  public void tabsListUsersAndTheIconsOpenTheirPages() throws Exception {
    AppRun run = AppRun.launchToHome();
    HomeActivity home = (HomeActivity) run.top();
    // Logs in as user 10002 only after the feed has loaded, which is why the refresh below changes
    // the list.
    run.logIn("13800000002", "123456");
    View feed = feed(home);
    ViewPager tabs = feed.findViewById(R.id.mNoViewPager);
    // 推荐: a vertical pager of users, the opposite sex first
    RecyclerView recommend = tabs.getChildAt(1).findViewById(R.id.mRecyclerViewVerCard);
    run.await(() -> recommend.getAdapter().getItemCount() > 0);
    // 新人: the newest users first, paged by ten
    tabs.setCurrentItem(2);
    run.settle();
    RecyclerView friends = tabs.getChildAt(2).findViewById(R.id.mRecyclerView);
    BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) friends.getAdapter();
    run.await(() -> adapter.getData().size() > 0);
    List<String> names = nicknames(adapter);
    // The >= 0 clause ensures 小雨 is listed, since indexOf gives -1 for a missing name.
    assertTrue(names.indexOf("可可") < names.indexOf("小雨") && names.indexOf("小雨") >= 0);
    SmartRefreshLayout refresh = tabs.getChildAt(2).findViewById(R.id.mRefreshLayout);
    refresh.autoLoadMore(); // one page holds them all: nothing more
    run.await(() -> !refresh.isLoading());
    // Loading more must leave the list exactly as it was.
    assertEquals(names, nicknames(adapter));
    // loaded before the login; a refresh leaves me (阿杰) out
    refresh.autoRefresh();
    run.await(() -> !refresh.isRefreshing());
    // The expected list is the pre-login list without 阿杰, the logged-in user.
    names.remove("阿杰");
    assertEquals(names, nicknames(adapter));

    // each page's background behind the tab bar lets the selected title read, at the start and after a switch
    TabLayout titles = feed.findViewById(R.id.mTabViews);
    // Visits 0, 1 and 2 and then 0 again, so both the first display and a return after switching
    // are checked.
    for (int p : new int[] {0, 1, 2, 0}) {
      tabs.setCurrentItem(p, false);
      run.settle();
      int title = titles.getTabTextColors().getColorForState(new int[] {android.R.attr.state_selected}, 0);
      int page = ((ColorDrawable) AppRun.shownPage(tabs).getBackground()).getColor();
      // Requires a brightness gap above 125 on the 0 to 255 scale. For example, white text on a
      // black page gives 255, while red text (255,0,0) scores only 76.
      assertTrue("page " + p, Math.abs(brightness(title) - brightness(page)) > 125);
    }

    feed.findViewById(R.id.mIvSearh).performClick();
    Activity search = run.settle();
    assertTrue(search.getIntent().getStringExtra("url").contains("/search.html?user_id=10002&token="));
    search.finish();
    View icon = feed.findViewById(R.id.mIvhuodongBg);
    // The icon gets its listener later, so the test waits for both the listener and home being
    // back on top.
    run.await(() -> run.top() == home && icon.hasOnClickListeners());
    icon.performClick();
    Activity page = run.settle();
    assertTrue(page instanceof WebViewActivity);
    // The regex requires a non-empty token after "token=".
    assertTrue(page.getIntent().getStringExtra("url").matches(".*/invite.html\\?user_id=10002&token=.+"));
  }

  private static int brightness(int color) {
    // Weighted sum with 299, 587 and 114 thousandths, giving 0 for black and 255 for white;
    // integer division truncates.
    return (Color.red(color) * 299 + Color.green(color) * 587 + Color.blue(color) * 114) / 1000;
  }

  static List<String> nicknames(BaseQuickAdapter<?, ?> adapter) {
    List<String> out = new ArrayList<>();
    for (Object o : adapter.getData()) {
      // Each item is cast to recommendListInfoBean.DataBean, so an adapter holding another type
      // throws ClassCastException.
      out.add(((recommendListInfoBean.DataBean) o).getNickname());
    }
    return out;
  }

  static List<String> describes(BaseQuickAdapter<?, ?> adapter) {
    List<String> out = new ArrayList<>();
    for (Object o : adapter.getData()) {
      // Items are cast to DynamicBean.DataBean, and the result keeps the adapter's order.
      out.add(((DynamicBean.DataBean) o).getDynamic_describe());
    }
    return out;
  }
}
