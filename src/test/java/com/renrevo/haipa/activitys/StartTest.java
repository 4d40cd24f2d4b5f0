/*
 * Checks the app's launch. On first run the countdown screen shows the server's start images, then
 * five guide pages lead to Home and the first-run flag is cleared. On a later run the guide is
 * skipped, and the skip button goes straight to Home.
 */
package com.renrevo.haipa.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import com.renrevo.haipa.AppRun;
import com.renrevo.haipa.HomeActivity;
import com.renrevo.haipa.R;
import com.renrevo.haipa.apis.UserCofig;
import com.youth.banner.Banner;
import java.time.Duration;
import java.util.Arrays;
import com.renrevo.haipa.AppTest;
import org.junit.Test;

public class StartTest extends AppTest {

  @Test
  public void firstRunShowsTheServersImagesThenTheGuideThenHome() throws Exception {
    AppRun run = AppRun.launch();
    assertEquals(Arrays.asList("(HomeActivity)", "(GuideActivity)", "CutTimeViewActivity"), run.names());

    Banner banner = run.top().findViewById(R.id.mBanner);
    ViewPager pager = AppRun.firstChild(banner, ViewPager.class);
    run.await(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 1 && shownImage(pager) != null);
    // the two start-page images of the server's seed, the first one on screen
    assertEquals(2 + 2, pager.getAdapter().getCount());
    assertNotNull(shownImage(pager).getDrawable());

    // Five seconds of app time end the countdown and bring up the guide.
    Activity guide = run.idleFor(Duration.ofSeconds(5));
    assertTrue(guide instanceof GuideActivity);
    ViewPager guidePager = guide.findViewById(R.id.mNoViewPager);
    // Each tap on a page's background moves the guide on by one page; the fifth tap, on the last
    // page, leaves the guide for Home.
    for (int page = 0; page < 5; page++) {
      assertEquals(page, guidePager.getCurrentItem());
      AppRun.shownPage(guidePager).findViewById(R.id.mIvBg).performClick();
      run.settle();
    }
    Activity home = run.top();
    assertTrue(home instanceof HomeActivity);
    assertTrue(AppRun.texts(home).containsAll(Arrays.asList("动态", "消息", "我的")));
    // Finishing the guide clears the first-run flag.
    assertFalse(UserCofig.getFirstApp());
  }

  @Test
  public void laterRunSkipsTheGuideAndTheSkipButtonClosesTheCountdown() {
    // With the flag false before launch, the stack has no GuideActivity.
    UserCofig.setFirstApp(false);
    AppRun run = AppRun.launch();
    assertEquals(Arrays.asList("(HomeActivity)", "CutTimeViewActivity"), run.names());

    run.top().findViewById(R.id.mTvToMain).performClick();
    assertTrue(run.settle() instanceof HomeActivity);
  }

  private static ImageView shownImage(ViewPager pager) {
    View page = AppRun.shownPage(pager);
    ImageView image = page == null ? null : AppRun.firstChild(page, ImageView.class);
    // Null until the shown page has an ImageView with a drawable, so await can poll it while the
    // image arrives.
    return image != null && image.getDrawable() != null ? image : null;
  }
}
