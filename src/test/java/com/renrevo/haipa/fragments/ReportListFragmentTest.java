/*
 * Checks that a logged-in user can report another user from that user's profile. The test takes
 * the first user listed on the feed's third tab and opens their profile, then opens the report
 * dialog and picks the third of the five reasons loaded from the server. It then reads the report
 * the fake server received and checks the reporter, victim, reason id and type. Finally it checks
 * the success toast and that the report fragment has been removed.
 */
package com.renrevo.haipa.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.renrevo.haipa.AppRun;
import com.renrevo.haipa.AppTest;
import com.renrevo.haipa.HomeActivity;
import com.renrevo.haipa.R;
import com.renrevo.haipa.dynamic.FeedTest;
import com.renrevo.haipa.mine.activity.UserInfoZoneActivity;
import com.renrevo.haipa.model.recommendListInfoBean;
import java.util.List;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ReportListFragmentTest extends AppTest {

  @Test
  public void aUserIsReportedFromTheirProfileWithAReasonOfTheServersList() throws Exception {
    AppRun run = AppRun.launchToHome();
    HomeActivity home = (HomeActivity) run.top();
    run.logIn("13800000002", "123456");
    ViewPager tabs = FeedTest.feed(home).findViewById(R.id.mNoViewPager);
    tabs.setCurrentItem(2); // 新人
    RecyclerView friends = tabs.getChildAt(2).findViewById(R.id.mRecyclerView);
    // The list is filled after a server reply, so reading child 0 before this wait would fail.
    run.await(() -> friends.getChildCount() > 0);
    // The victim id is read from the adapter's data rather than from the row's text, so the check
    // on victim_id compares the server's record with the exact bean shown in row 0.
    int victim = ((recommendListInfoBean.DataBean) ((BaseQuickAdapter<?, ?>) friends.getAdapter()).getData().get(0)).getUser_id();
    friends.getChildAt(0).findViewById(R.id.mContent).performClick();
    Activity profile = run.settle();
    assertTrue(profile instanceof UserInfoZoneActivity);
    profile.findViewById(R.id.mTvEditor).performClick(); // 举报
    run.settle();
    // The fragment is found only by its tag; if it were not shown yet, report would be null and
    // the next line would throw.
    ReportListFragment report = (ReportListFragment) ((UserInfoZoneActivity) profile).getSupportFragmentManager().findFragmentByTag("reportshow");
    RecyclerView reasons = report.getView().findViewById(R.id.mRecyclerView);
    // The reasons also come from the server; the wait ends only when all five rows are laid out,
    // so child 2 exists.
    run.await(() -> reasons.getChildCount() == 5);
    // Counting before the tap means the wait below ends only on a report sent by this tap, and the
    // last entry is then taken as that report.
    int before = AppRun.server().reports().size();
    reasons.getChildAt(2).performClick(); // 广告骚扰
    run.await(() -> AppRun.server().reports().size() > before);
    List<JsonObject> reports = AppRun.server().reports();
    JsonObject sent = reports.get(reports.size() - 1);
    assertEquals("10002", sent.get("reporter_id").getAsString());
    assertEquals("" + victim, sent.get("victim_id").getAsString());
    // Row index 2, the third reason, is expected to carry config id 3.
    assertEquals("3", sent.get("report_config_id").getAsString());
    assertEquals("举报用户", sent.get("report_type").getAsString());
    // The toast and the fragment's removal are checked only after run.quiet(), so they reflect the
    // app's handling of the reply, not just the report reaching the server.
    run.quiet();
    assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
    assertNull(((UserInfoZoneActivity) profile).getSupportFragmentManager().findFragmentByTag("reportshow"));
  }
}
