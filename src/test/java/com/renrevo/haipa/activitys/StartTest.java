package com.renrevo.haipa.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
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
    ViewPager pager = firstChild(banner, ViewPager.class);
    run.await(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 1 && shownImage(pager) != null);
    // the two start-page images of the server's seed, the first one on screen
    assertEquals(2 + 2, pager.getAdapter().getCount());
    assertNotNull(shownImage(pager).getDrawable());

    Activity guide = run.idleFor(Duration.ofSeconds(5));
    assertTrue(guide instanceof GuideActivity);
    ViewPager guidePager = guide.findViewById(R.id.mNoViewPager);
    for (int page = 0; page < 5; page++) {
      assertEquals(page, guidePager.getCurrentItem());
      tapCurrentGuidePage(guidePager);
      run.settle();
    }
    Activity home = run.top();
    assertTrue(home instanceof HomeActivity);
    assertTrue(AppRun.texts(home).containsAll(Arrays.asList("动态", "消息", "我的")));
    assertFalse(UserCofig.getFirstApp());
  }

  @Test
  public void laterRunSkipsTheGuideAndTheSkipButtonClosesTheCountdown() {
    UserCofig.setFirstApp(false);
    AppRun run = AppRun.launch();
    assertEquals(Arrays.asList("(HomeActivity)", "CutTimeViewActivity"), run.names());

    run.top().findViewById(R.id.mTvToMain).performClick();
    assertTrue(run.settle() instanceof HomeActivity);
  }

  private static void tapCurrentGuidePage(ViewPager pager) {
    for (int i = 0; i < pager.getChildCount(); i++) {
      View page = pager.getChildAt(i);
      if (page.getLeft() == pager.getScrollX()) {
        page.findViewById(R.id.mIvBg).performClick();
        return;
      }
    }
    throw new AssertionError("no guide page on screen");
  }

  private static ImageView shownImage(ViewPager pager) {
    for (int i = 0; i < pager.getChildCount(); i++) {
      View page = pager.getChildAt(i);
      if (page.getLeft() == pager.getScrollX()) {
        ImageView image = page instanceof ImageView ? (ImageView) page : firstChild(page, ImageView.class);
        return image != null && image.getDrawable() != null ? image : null;
      }
    }
    return null;
  }

  private static <T> T firstChild(View view, Class<T> type) {
    if (type.isInstance(view)) {
      return type.cast(view);
    }
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        T found = firstChild(((ViewGroup) view).getChildAt(i), type);
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }
}
