/*
 * Follows one red packet through both ends of a private chat. Account 13800000002 sends it through
 * the chat's red-packet dialog; then, after RongIM.reset(), account 13800000001 receives a copy
 * and taps it. The server's haidou count for user 10001 is the measure. A tap on someone else's
 * packet adds its amount and marks the stored message, while a tap on one's own packet leaves the
 * count as it was. sendRedPacket and lastRow serve both halves, and sendRedPacket opens a chat
 * only when none is already on top.
 */
package com.renrevo.haipa.rongyunplugins.cmessage;

import static com.renrevo.haipa.AppRun.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import com.renrevo.haipa.AppRun;
import com.renrevo.haipa.AppTest;
import com.renrevo.haipa.R;
import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import java.util.List;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class HPRedPacketMessageItemProviderTest extends AppTest {

  @Test
  public void openingSomeoneElsesPacketMovesItsHaidouAndMyOwnCantBeOpened() throws Exception {
    AppRun run = AppRun.loggedIn("13800000002");
    sendRedPacket(run, "10001", "6");
    List<Message> sent = RongIMClient.getInstance().getStoredMessages(Conversation.ConversationType.PRIVATE, "10001");
    // Its content, haidou and redbag_id are copied into a new incoming message below, so the
    // receiving side sees the same packet.
    HPRedPacketMessage packet = (HPRedPacketMessage) sent.get(0).getContent();

    // on 10001's phone the packet arrives unopened; a tap opens it
    RongIM.reset();
    run.logIn("13800000001", "123456");
    // Read before the tap and compared after it: the count must end at before + 6, 6 being the
    // amount sent above.
    long before = server().hdNumber(10001);
    RongIMClient.deliverIncoming(Conversation.ConversationType.PRIVATE, "10002", "10002",
        HPRedPacketMessage.obtain(packet.getContent(), packet.getHaidouNum(), packet.getRedbag_id()));
    RongIM.getInstance().startPrivateChat(run.top(), "10002", "");
    Activity chat = run.settle();
    assertTrue(AppRun.texts(chat).containsAll(List.of("春风十里，不如红包送你", "6 嗨豆")));
    assertTrue(!AppRun.texts(chat).contains("已领取"));
    // The newest row is the packet just delivered, so the tap lands on it.
    lastRow(chat).performClick();
    run.await(() -> server().hdNumber(10001) != before);
    run.quiet();
    assertEquals(before + 6, server().hdNumber(10001));
    assertEquals("领取成功，获得6嗨豆", ShadowToast.getTextOfLatestToast());
    List<Message> stored = RongIMClient.getInstance().getStoredMessages(Conversation.ConversationType.PRIVATE, "10002");
    // Stored row 0 is the packet, its extra "true" marking it opened. Row 1 is an
    // HPRedPacketBMessage whose getEdbagMsgId is row 0's id as text, so id 1 gives "1".
    assertEquals("true", stored.get(0).getExtra());
    HPRedPacketBMessage opened = (HPRedPacketBMessage) stored.get(1).getContent();
    assertEquals(stored.get(0).getMessageId() + "", opened.getEdbagMsgId());
    assertTrue(AppRun.texts(chat).contains("已领取"));

    // my own packet: no call, no haidou
    sendRedPacket(run, "10002", "3");
    // The 3-haidou packet was sent from 10001's open chat with 10002, so the newest row is the
    // current user's own packet; the count read here must not change after tapping it.
    long mine = server().hdNumber(10001);
    lastRow(chat).performClick();
    run.settle();
    assertEquals("不能领取自己的红包", ShadowToast.getTextOfLatestToast());
    assertEquals(mine, server().hdNumber(10001));
  }

  private static View lastRow(Activity chat) {
    // getChildAt reads the views on screen, not adapter items, so this finds the newest row only
    // while the list shows its end.
    ListView list = ((ConversationFragment) ((AppCompatActivity) chat).getSupportFragmentManager()
        .findFragmentById(R.id.conversation)).getMessageListView();
    return list.getChildAt(list.getChildCount() - 1);
  }

  /** The chat's red-packet button: the amount, then send. */
  private static void sendRedPacket(AppRun run, String to, String haidou) throws Exception {
    // When a chat is already on top it is reused and to goes unused, which is how the second call
    // sends into the chat that is already open.
    if (!(run.top() instanceof com.renrevo.haipa.activitys.dynamic.ConversationActivity)) {
      RongIM.getInstance().startPrivateChat(run.top(), to, "");
    }
    Activity chat = run.settle();
    chat.findViewById(R.id.mIvRed).performClick();
    run.settle();
    // The dialog is found by its fragment tag "redshow" after the button's click has settled.
    DialogFragment red = (DialogFragment) ((AppCompatActivity) chat).getSupportFragmentManager().findFragmentByTag("redshow");
    View v = red.getDialog().getWindow().getDecorView();
    // Waits until the dialog's mTvhd shows a 嗨豆 text before the amount is typed.
    run.await(() -> ((android.widget.TextView) v.findViewById(R.id.mTvhd)).getText().toString().contains("嗨豆"));
    ((EditText) v.findViewById(R.id.mEdsendnums)).setText(haidou);
    v.findViewById(R.id.mTvsend).performClick();
    // Sending closes the dialog; waiting for getDialog() to become null keeps the caller from
    // reading the chat before the send finishes.
    run.await(() -> red.getDialog() == null);
  }
}
