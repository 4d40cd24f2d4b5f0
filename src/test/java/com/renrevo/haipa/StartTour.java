/*
 * Walks the app from launch through the countdown screen, each guide page and the screen after the
 * guide. It prints the server address and, for every screen reached, its class, its visible texts
 * and a numbered screenshot.
 */
package com.renrevo.haipa;

import android.app.Activity;
import com.renrevo.haipa.activitys.GuideActivity;
import java.io.File;
import java.time.Duration;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command: the app opened as a user would, from BootActivity, on the server
 * stand-in. It reports each screen it reaches (the activity, the texts shown and a screenshot under
 * target/screens/). Run with: mvn -B test -Dtest=StartTour
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartTour extends AppTest {
  /**
   * Numbers both the screenshot file names and the printed screens; it is incremented before use,
   * so the first screen is 1.
   */
  private int step;

  @Test
  public void openTheApp() throws Exception {
    System.out.println("server stand-in: " + AppRun.server().url());
    AppRun run = AppRun.launch();
    // An await whose condition never holds; the activity it returns is reported as the first
    // screen.
    Activity countdown = run.await(() -> false);
    report(countdown);
    // Five seconds of app time let the countdown run out before the next screen is read.
    Activity next = run.idleFor(Duration.ofSeconds(5));
    while (next instanceof GuideActivity) {
      report(next);
      // Clicking the shown page's background image advances the guide. The loop ends once settle
      // returns something other than a GuideActivity.
      AppRun.shownPage(next.findViewById(R.id.mNoViewPager)).findViewById(R.id.mIvBg).performClick();
      next = run.settle();
    }
    report(run.await(() -> false));
  }

  private void report(Activity activity) throws Exception {
    File shot = AppRun.screenshot(activity, (++step) + "-" + activity.getClass().getSimpleName());
    System.out.println("screen " + step + ": " + activity.getClass().getName());
    System.out.println("  texts: " + AppRun.texts(activity));
    System.out.println("  screenshot: " + shot);
  }
}
