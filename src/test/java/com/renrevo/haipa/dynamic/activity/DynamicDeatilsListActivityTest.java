/*
 * Follows a path from the logged-in user's profile, through a web page's javascript bridge, to
 * another user's profile. From there one of that user's dynamics is opened in
 * DynamicDeatilsListActivity. On that page the test reports the dynamic, posts a comment and sends
 * a red packet. The report, comment and red-packet dialogs live in the child fragment manager of
 * the first fragment of the details activity, found by their tags. Results are checked on the
 * server and in the stored RongIM chat.
 */
package com.renrevo.haipa.dynamic.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import com.google.gson.JsonObject;
import com.renrevo.haipa.AppRun;
import com.renrevo.haipa.AppTest;
import com.renrevo.haipa.R;
import com.renrevo.haipa.fragments.DynamicDetailsChildMineFragment;
import com.renrevo.haipa.rongyunplugins.cmessage.HPRedPacketMessage;
import com.renrevo.haipa.utils.JavaScriptInterfaceTools;
import com.renrevo.haipa.view.HPWebView;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import java.util.List;
import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

public class DynamicDeatilsListActivityTest extends AppTest {

  @Test
  public void aProfilesDynamicOpensItsDetailsToReportCommentAndSendARedPacket() throws Exception {
    AppRun run = AppRun.loggedIn("13800000002"); // 阿杰, 500 haidou
    // my profile → 财富值 → the page's row for 糖糖 → her 动态 tab → her dynamic
    run.tap(R.id.mTvHomeTabMine);
    run.tap(R.id.mRelInfo);
    // The callback JSON passed to the bridge named "android" names user 10003. The activity that
    // settles afterwards is the one whose dynamics tab is used below.
    Activity web = run.tap(R.id.mTvcfz);
    ((JavaScriptInterfaceTools) Shadows.shadowOf((HPWebView) web.findViewById(R.id.mHpWebview))
        .getJavascriptInterface("android")).callback("{\"code\":4,\"data\":\"{\\\"user_id\\\":10003}\"}");
    Activity other = run.settle();
    // Waits for outstanding requests before switching tabs, so late answers do not rebuild the
    // page under the test.
    run.quiet();
    ((TabLayout) other.findViewById(R.id.mTabViews)).getTabAt(1).select();
    RecyclerView dynamics = other.findViewById(R.id.mRecyclerViewDy);
    run.await(() -> dynamics.getAdapter() != null && dynamics.getChildCount() > 0);
    // Taps the content of the first listed dynamic, the one expected to open the details list.
    dynamics.getChildAt(0).findViewById(R.id.mContent).performClick();
    AppCompatActivity details = (AppCompatActivity) run.settle();
    assertTrue(details instanceof DynamicDeatilsListActivity);
    run.await(() -> AppRun.texts(details).contains("新买的裙子好看吗"));
    assertTrue(AppRun.texts(details).contains("糖糖"));
    FragmentManager page = ((DynamicDetailsChildMineFragment) details.getSupportFragmentManager().getFragments().get(0))
        .getChildFragmentManager();

    // 举报: the dynamic is reported with the reason chosen
    run.tap(R.id.mIvreport);
    RecyclerView reasons = ((DialogFragment) page.findFragmentByTag("reportshow")).getView().findViewById(R.id.mRecyclerView);
    // Five report reasons are listed before any row is tapped.
    run.await(() -> reasons.getChildCount() == 5);
    // The report count is taken before the tap, so the new report is at index reports in the
    // server's list.
    int reports = AppRun.server().reports().size();
    reasons.getChildAt(1).performClick();
    run.await(() -> AppRun.server().reports().size() > reports);
    JsonObject sent = AppRun.server().reports().get(reports);
    assertEquals("举报动态", sent.get("report_type").getAsString());
    assertEquals("10003", sent.get("victim_id").getAsString());
    // The second reason row, index 1, is expected to send config id 2.
    assertEquals("2", sent.get("report_config_id").getAsString());

    // a comment is listed
    run.tap(R.id.mIvChat);
    DialogFragment editor = (DialogFragment) page.findFragmentByTag("commentshow");
    ((EditText) editor.getView().findViewById(R.id.mEdcontent)).setText("好看");
    editor.getView().findViewById(R.id.mTvpub).performClick();
    RecyclerView comments = details.findViewById(R.id.mRecyclerViewComments);
    // endsWith is used because a comment row's text may carry more than the comment itself, such
    // as a name in front.
    run.await(() -> AppRun.textsOf(comments).stream().anyMatch(t -> t.endsWith("好看")));
    assertTrue(AppRun.textsOf(comments).toString(), AppRun.textsOf(comments).stream().anyMatch(t -> t.endsWith("好看")));

    // 红包: an empty amount is refused; 18 haidou with a message leave my balance and reach her chat
    run.quiet();
    run.tap(R.id.mIvRed);
    DialogFragment red = (DialogFragment) page.findFragmentByTag("redpacketshow");
    // The dialog shows the sender's balance of 500 once its request has answered.
    run.await(() -> AppRun.textsOf(red.getView()).contains("500嗨豆 >"));
    red.getView().findViewById(R.id.mTvsend).performClick();
    // Tapping send with the amount still empty is refused with a toast before any request is made.
    assertEquals("嗨豆需大于0", ShadowToast.getTextOfLatestToast());
    ((EditText) red.getView().findViewById(R.id.mEdsendnums)).setText("18");
    ((EditText) red.getView().findViewById(R.id.mEdsendMessage)).setText("裙子真好看");
    red.getView().findViewById(R.id.mTvsend).performClick();
    // The dialog removing itself marks a send that went through.
    run.await(() -> !red.isAdded());
    // The balance drops by exactly the amount sent, 500 - 18 = 482.
    assertEquals(500 - 18, AppRun.server().hdNumber(10002));
    List<Message> chat = RongIMClient.getInstance().getStoredMessages(Conversation.ConversationType.PRIVATE, "10003");
    // The last message stored in the private chat with the dynamic's owner must be the red packet.
    // Its text and amount are joined so that both are checked in one assertion.
    HPRedPacketMessage packet = (HPRedPacketMessage) chat.get(chat.size() - 1).getContent();
    assertEquals("裙子真好看 18", packet.getContent() + " " + packet.getHaidouNum());
  }
}
