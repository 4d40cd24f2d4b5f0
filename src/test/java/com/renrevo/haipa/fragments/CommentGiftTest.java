/*
 * Covers actions on a dynamic opened from the home feed: comments and replies, likes, gifts paid
 * from the haidou balance, and red packets sent from the owner's chat, including refusals by the
 * app and by the server. Each test calls openFeedDynamic first. That method registers a fresh user
 * with a chosen balance, logs in, opens the first card's detail page, and fills the shared fields.
 * Dialog fragments are found by tag after settling. tapRow climbs from a shown text to its
 * RecyclerView row so the adapter's click fires. Outcomes are checked against the server's
 * balances, the RongIM stored private chat with the dynamic's owner, toasts and the latest dialog.
 */
package com.renrevo.haipa.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import com.renrevo.haipa.AppRun;
import com.renrevo.haipa.AppTest;
import com.renrevo.haipa.R;
import com.renrevo.haipa.activitys.dynamic.ConversationActivity;
import com.renrevo.haipa.dynamic.bean.DynamicBean;
import com.renrevo.haipa.mine.activity.WebViewActivity;
import com.renrevo.haipa.server.AppServer;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Comments, likes, gifts and red packets on a dynamic opened from the feed (Home's first tab). */
public class CommentGiftTest extends AppTest {
  /**
   * The fields below are filled by openFeedDynamic. The other helpers read them, so it must run
   * before any of them.
   */
  private AppRun run;
  /**
   * The detail activity opened from the first feed card.
   */
  private FragmentActivity detail;
  /**
   * The first page of the detail pager, whose views hold the like, comment and gift buttons.
   */
  private View page;
  /**
   * The dynamic shown on that page, read from the page's tag. Its owner id and dynamic id are used
   * for the server checks.
   */
  private DynamicBean.DataBean dynamic;
  /**
   * The server id of the freshly registered user.
   */
  private int me;
  /**
   * The nickname that was registered, which comment and reply texts are expected to show.
   */
  private String nick;

  @Test
  public void commentReplyAndLikeADynamic() throws Exception {
    openFeedDynamic(0);
    page.findViewById(R.id.mTvpinglun).performClick();
    DialogFragment comments = dialog(detail.getSupportFragmentManager(), "showcomments");
    run.await(() -> texts(comments.getView()).get(0).startsWith("评论（"));
    // The header count is read by stripping every non-digit. For example, "评论（7）" gives 7.
    int count = Integer.parseInt(texts(comments.getView()).get(0).replaceAll("\\D", ""));

    comments.getView().findViewById(R.id.mllsend).performClick();
    DialogFragment editor = dialog(comments.getChildFragmentManager(), "showreply");
    // An empty comment is refused with a toast and the editor stays open.
    editor.getView().findViewById(R.id.mTvpub).performClick(); // empty: not sent
    assertEquals("输入为空", ShadowToast.getTextOfLatestToast());
    assertTrue(editor.isAdded());
    send(editor, "沙发" + me);
    run.await(() -> texts(comments.getView()).contains("沙发" + me));
    // The header count rises by one after the new comment.
    assertEquals("评论（" + (count + 1) + "）", texts(comments.getView()).get(0));

    // Tapping one's own comment opens the reply editor. Its hint is the comment author's name
    // after an "@".
    tapRow(comments.getView(), "沙发" + me); // reply to it
    DialogFragment reply = dialog(comments.getChildFragmentManager(), "showreply");
    assertEquals("@" + nick, ((EditText) reply.getView().findViewById(R.id.mEdcontent)).getHint().toString());
    send(reply, "谢谢");
    // The user is replying to their own comment, so both names in the reply line are that user's
    // nickname.
    run.await(() -> texts(comments.getView()).contains(nick + " 回复 " + nick + " : 谢谢"));
    comments.dismiss();

    TextView like = page.findViewById(R.id.mTvdianzan);
    TextView likes = page.findViewById(R.id.mTvdianzanNum);
    // likeCount() asks the server directly, so the checks below compare the server's count with
    // the shown number.
    int before = likeCount();
    like.performClick();
    // The selected state switches at once on tap, before the server has answered.
    assertTrue(like.isSelected());
    run.await(() -> likeCount() == before + 1);
    assertEquals(String.valueOf(before + 1), likes.getText().toString());
    like.performClick();
    run.await(() -> likeCount() == before);
    assertFalse(like.isSelected());
    assertEquals(String.valueOf(before), likes.getText().toString());
  }

  @Test
  public void giftFromTheFeedPaysTheOwnerShowsTheBalanceAndAnnouncesIt() throws Exception {
    openFeedDynamic(10);
    page.findViewById(R.id.mTvgift).performClick();
    DialogFragment gifts = dialog(detail.getSupportFragmentManager(), "giftshow");
    // The user was credited with 10, and the balance shows in the gift dialog's header.
    run.await(() -> texts(gifts.getView()).contains("10嗨豆>")); // the balance
    double income = server().incomeBalance(dynamic.getUser_id());

    // This gift costs the whole balance of 10, so the balance must drop to 0.
    tapRow(gifts.getView(), "烟花"); // 10 haidou: the whole balance
    run.await(() -> !gifts.isAdded());
    assertEquals(0, server().hdNumber(me));
    // The owner's income balance rises by 1 for this gift. The 1e-9 tolerance allows for the
    // double comparison.
    assertEquals(income + 1, server().incomeBalance(dynamic.getUser_id()), 1e-9);
    List<Message> sent = stored();
    assertEquals("WMGiftMessage", sent.get(sent.size() - 1).getObjectName());
    // The last stored chat message must be a gift message, and a broadcast must carry giftid 5.
    assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
        .anyMatch(i -> "com.sibishi.haipa.GIFTMESSAGE".equals(i.getAction()) && i.getIntExtra("giftid", 0) == 5));
    assertTrue(((android.widget.ImageView) detail.findViewById(R.id.mIvGifshow)).getDrawable() != null); // the animation
  }

  @Test
  public void tooSmallABalanceAsksToRechargeAndSendsNoGift() throws Exception {
    openFeedDynamic(0);
    page.findViewById(R.id.mTvgift).performClick();
    DialogFragment gifts = dialog(detail.getSupportFragmentManager(), "giftshow");
    // The user starts with no haidou, so the first gift is refused with the recharge prompt.
    run.await(() -> texts(gifts.getView()).contains("0嗨豆>"));
    int sentBefore = stored().size();
    tapRow(gifts.getView(), "爱心");
    assertRechargePrompt();

    // A balance of 1 is still too little for a gift costing 2. This checks that the refusal uses
    // the price and does not only test for zero.
    server().credit(me, 1);
    gifts.dismiss();
    page.findViewById(R.id.mTvgift).performClick();
    DialogFragment again = dialog(detail.getSupportFragmentManager(), "giftshow");
    run.await(() -> texts(again.getView()).contains("1嗨豆>"));
    tapRow(again.getView(), "玫瑰"); // 2 haidou
    assertRechargePrompt();
    // Balance and chat are unchanged after both refusals.
    assertEquals(1, server().hdNumber(me));
    assertEquals(sentBefore, stored().size());

    ((Dialog) ShadowDialog.getLatestDialog()).findViewById(R.id.prompt_confirm).performClick(); // 去充值
    run.await(() -> run.top() instanceof WebViewActivity);
    // The recharge page's URL carries the current balance of 1.
    assertTrue(run.top().getIntent().getStringExtra("url").contains("hibcList.html?haidou=1"));
  }

  @Test
  public void redPacketInTheOwnersChat() throws Exception {
    openFeedDynamic(30);
    page.findViewById(R.id.mcirheaderimg).performClick();
    run.settle().findViewById(R.id.mIvhuihua).performClick();
    FragmentActivity chat = (FragmentActivity) run.settle();
    assertTrue(chat instanceof ConversationActivity);
    chat.findViewById(R.id.mIvRed).performClick();
    DialogFragment red = dialog(chat.getSupportFragmentManager(), "redshow");
    // The red-packet dialog shows the balance of 30.
    run.await(() -> texts(red.getView()).contains("30嗨豆 >"));
    EditText amount = red.getView().findViewById(R.id.mEdsendnums);
    amount.setText("20");
    red.getView().findViewById(R.id.mTvsend).performClick();
    run.await(() -> !red.isAdded());
    // A red packet of 20 from 30 leaves 10.
    assertEquals(10, server().hdNumber(me));
    List<Message> sent = stored();
    assertEquals("WMRedPacketMessage", sent.get(sent.size() - 1).getObjectName());
  }

  @Test
  public void redPacketRulesAndTheServersRefusal() throws Exception {
    openFeedDynamic(5);
    page.findViewById(R.id.mcirheaderimg).performClick();
    run.settle().findViewById(R.id.mIvhuihua).performClick();
    FragmentActivity chat = (FragmentActivity) run.settle();
    chat.findViewById(R.id.mIvRed).performClick();
    DialogFragment red = dialog(chat.getSupportFragmentManager(), "redshow");
    run.await(() -> texts(red.getView()).contains("5嗨豆 >"));
    EditText amount = red.getView().findViewById(R.id.mEdsendnums);
    View send = red.getView().findViewById(R.id.mTvsend);
    int sentBefore = stored().size();
    // With the amount still empty, the app refuses with a toast.
    send.performClick();
    assertEquals("嗨豆需大于0", ShadowToast.getTextOfLatestToast());
    // 6 is more than the balance of 5, so the recharge prompt appears and nothing is sent.
    amount.setText("6");
    send.performClick();
    assertRechargePrompt();
    amount.setText("0"); // passes the app's check; the server refuses with 632
    send.performClick();
    // The server's refusal shows as a toast and the dialog stays open.
    run.await(() -> "红包金额不正确".equals(ShadowToast.getTextOfLatestToast()));
    assertTrue(red.isAdded());
    // After three refused sends, the balance is still 5 and no message was stored.
    assertEquals(5, server().hdNumber(me));
    assertEquals(sentBefore, stored().size());
  }

  /** A new user with the test's own haidou logs in, then opens the feed's first dynamic. */
  private void openFeedDynamic(int haidou) throws Exception {
    // The microsecond clock is reduced to eight digits with zero padding, so 42 gives "00000042"
    // and the phone number "13900000042".
    String phone = "139" + String.format("%08d", System.nanoTime() / 1000 % 100000000);
    // The nickname is "客" followed by the last four digits of the phone number, "客0042" in that
    // example.
    nick = "客" + phone.substring(7);
    me = server().registerUser(phone, "123456", nick, "男");
    server().credit(me, haidou);
    run = AppRun.loggedIn(phone);
    RecyclerView cards = run.top().findViewById(R.id.mDynamicCard);
    run.await(() -> cards.getChildCount() > 0);
    // The first card's head opens the detail pager for that card's dynamic.
    cards.getChildAt(0).findViewById(R.id.mUserHead).performClick();
    detail = (FragmentActivity) run.settle();
    RecyclerView pager = detail.findViewById(R.id.recyclerViewPager);
    run.await(() -> pager.getChildCount() > 0);
    run.quiet(); // the page's details (likes, follow) have answered
    page = pager.getChildAt(0);
    // The pager's page carries its DynamicBean.DataBean as the view tag.
    dynamic = (DynamicBean.DataBean) page.getTag();
  }

  private List<Message> stored() {
    // The chat with the dynamic's owner, keyed by the owner's id as a String.
    return RongIMClient.getInstance().getStoredMessages(Conversation.ConversationType.PRIVATE, "" + dynamic.getUser_id());
  }

  private static AppServer server() {
    return AppRun.server();
  }

  private DialogFragment dialog(FragmentManager fm, String tag) {
    // Settles first, so a dialog shown by the last tap has been committed before it is looked up
    // by tag.
    run.settle();
    return (DialogFragment) fm.findFragmentByTag(tag);
  }

  private void send(DialogFragment editor, String text) throws Exception {
    ((EditText) editor.getView().findViewById(R.id.mEdcontent)).setText(text);
    editor.getView().findViewById(R.id.mTvpub).performClick();
    // The editor closing marks a sent comment. An empty text never closes it, so this would time
    // out.
    run.await(() -> !editor.isAdded());
  }

  private void assertRechargePrompt() {
    Dialog prompt = ShadowDialog.getLatestDialog();
    assertTrue(prompt.isShowing());
    // The prompt is recognised by its text, which says the haidou balance is too low.
    assertEquals("嗨豆余额不足", ((TextView) prompt.findViewById(R.id.prompt_content)).getText().toString());
  }

  /** The like count the server answers for the dynamic. */
  private int likeCount() {
    // Reads the server's detail endpoint directly, with no app state involved.
    try (java.io.InputStream in = new URL(server().url()
        + "/hai-pa-message/open/dynamic/getDynamicDetail?page=1&limit=1&dynamic_msg_id=" + dynamic.getId()).openStream()) {
      String body = new String(in.readAllBytes(), "UTF-8");
      // (?s) lets .* run across line breaks. The capture keeps the digits after
      // "dynamic_gt_count":, so a body containing "dynamic_gt_count":3 gives 3.
      return Integer.parseInt(body.replaceAll("(?s).*\"dynamic_gt_count\":(\\d+).*", "$1"));
    } catch (java.io.IOException e) {
      throw new IllegalStateException(e);
    }
  }

  /** Taps the list row (a RecyclerView item) that shows this text. */
  private void tapRow(View root, String text) throws InterruptedException {
    // The gift or reason list comes from its own request and may answer after the balance does,
    // hence the wait.
    run.await(() -> AppRun.find(root, text) != null); // the list's own request may answer after the balance
    View v = AppRun.find(root, text);
    // Climbs from the matching text view to the RecyclerView's direct child, which is the row's
    // item view, so the row's click handler is the one triggered.
    while (!(v.getParent() instanceof RecyclerView)) {
      v = (View) v.getParent();
    }
    v.performClick();
    run.settle();
  }

  /**
   * Depth-first pre-order: a view's own text comes before the texts of its children, which keeps
   * the header first in the comment dialog.
   */
  private static List<String> texts(View view) {
    List<String> out = new ArrayList<>();
    if (view instanceof TextView) {
      out.add(((TextView) view).getText().toString());
    }
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        out.addAll(texts(((ViewGroup) view).getChildAt(i)));
      }
    }
    return out;
  }
}
