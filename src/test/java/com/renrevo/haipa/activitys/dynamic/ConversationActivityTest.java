/*
 * Runs the messaging path of a logged-in app in a single test. An incoming private message is
 * delivered through the RongIM client. The messages tab then lists the conversations, and a row
 * opens ConversationActivity, where a typed text is sent and stored. The test also checks that the
 * gift panel fits its pager and that the title leads to the profile and back. AppRun owns the
 * running app: settle() returns the activity left on top once pending work has run, and await()
 * polls a condition while background requests finish. The top and bottom helpers turn on-screen
 * locations into pixel edges for the layout checks.
 */
package com.renrevo.haipa.activitys.dynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ListView;
import com.renrevo.haipa.AppRun;
import com.renrevo.haipa.AppTest;
import com.renrevo.haipa.R;
import com.renrevo.haipa.fragments.GiftFragment;
import com.renrevo.haipa.mine.activity.UserInfoZoneActivity;
import com.renrevo.haipa.rongyunplugins.RongImUtils;
import io.rong.imkit.RongContext;
import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;
import java.util.List;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** With the native graphics, whose text sizes the layout checks need. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ConversationActivityTest extends AppTest {

  @Test
  public void messagesTabListsTheOfficialConversationFirstAndOpensAPrivateChat() throws Exception {
    AppRun run = AppRun.loggedIn("13800000001");
    Activity home = run.top();
    RongIMClient.deliverIncoming(Conversation.ConversationType.PRIVATE, "10002", "10002", TextMessage.obtain("你好"));
    // the sender's name comes from the server; the message is broadcast to the app's screens
    run.await(() -> RongContext.getInstance().getUserInfoFromCache("10002") != null);
    assertEquals("阿杰", RongContext.getInstance().getUserInfoFromCache("10002").getName());
    // Index 0 means the message broadcast must be the first broadcast recorded since this app run
    // started.
    assertEquals("com.sibishi.haipa.MESSAGE", shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());

    home.findViewById(R.id.mTvHomeTabMessage).performClick();
    run.settle();
    // The texts are collected in view order, so the indexes below assume the official row comes
    // first, with its name and preview, then its unread badge at index 3 (index 2 is not checked),
    // and then the private chat's sender name.
    List<String> texts = AppRun.texts(home);
    assertEquals("官方客服", texts.get(0));
    assertTrue(texts.get(1).startsWith("郑重声明"));
    assertEquals("3", texts.get(3)); // the three welcome messages, unread
    assertEquals("阿杰", texts.get(4));
    // a second connect of the same user inserts no more welcome messages
    RongIMClient.getInstance().disconnect();
    // The flag is cleared so that ryconnect goes through its connect path again. The stored count
    // of 3 then shows that the welcome messages are not inserted a second time for the same user.
    RongImUtils.isSend = false;
    RongImUtils.getInstance().ryconnect();
    assertEquals(3, RongIMClient.getInstance().getStoredMessages(Conversation.ConversationType.SYSTEM, "10000").size());

    ListView list = AppRun.firstChild(home.getWindow().getDecorView(), ListView.class);
    // Row 1 is the private chat below the official conversation. This relies on list child 1 being
    // adapter position 1, which holds only while the list is unscrolled.
    list.performItemClick(list.getChildAt(1), 1, 1);
    Activity chat = run.settle();
    assertTrue(chat instanceof ConversationActivity);
    assertEquals("阿杰", ((android.widget.TextView) chat.findViewById(R.id.mNcikname)).getText().toString());
    ConversationFragment f = (ConversationFragment) ((AppCompatActivity) chat).getSupportFragmentManager().findFragmentById(R.id.conversation);
    f.getRongExtension().getInputEditText().setText("在吗");
    // The first Button found inside the extension is taken to be the send button.
    AppRun.firstChild(f.getRongExtension(), android.widget.Button.class).performClick();
    List<Message> stored = RongIMClient.getInstance().getStoredMessages(Conversation.ConversationType.PRIVATE, "10002");
    // Index 1, because index 0 of the stored private conversation holds the incoming message
    // delivered at the start.
    assertEquals("在吗", ((TextMessage) stored.get(1).getContent()).getContent());
    assertEquals(Message.SentStatus.SENT, stored.get(1).getSentStatus());

    // the floating buttons sit clear of the input bar; the gift button opens the gift panel with the
    // server's gifts, each name and price shown in full
    assertTrue(bottom(chat.findViewById(R.id.mIvGift)) <= top(f.getRongExtension()));
    chat.findViewById(R.id.mIvGift).performClick();
    run.settle();
    GiftFragment gifts = (GiftFragment) ((AppCompatActivity) chat).getSupportFragmentManager().findFragmentByTag("giftshow");
    run.await(() -> AppRun.textsOf(gifts.getDialog().getWindow().getDecorView()).contains("烟花"));
    assertTrue(AppRun.textsOf(gifts.getDialog().getWindow().getDecorView()).contains("烟花"));
    View pager = gifts.getView().findViewById(R.id.mViewPager);
    // The price text is looked up by its full string. It still being inside the pager's bottom
    // edge shows the row was not clipped.
    View lastPrice = AppRun.find(gifts.getView(), "52嗨豆"); // 告白, the last of the first page
    assertTrue(bottom(lastPrice) <= bottom(pager));
    gifts.dismiss();
    run.settle();

    // the title opens the profile, whose message button opens the chat again
    chat.findViewById(R.id.mNcikname).performClick();
    Activity profile = run.settle();
    assertTrue(profile instanceof UserInfoZoneActivity);
    profile.findViewById(R.id.mIvhuihua).performClick();
    assertTrue(run.settle() instanceof ConversationActivity);
    // The stack holds home, the first chat, the profile and a new chat. This shows the profile's
    // message button starts another ConversationActivity rather than going back to the first one.
    assertEquals(4, run.names().size());
  }

  /**
   * getLocationOnScreen fills [x, y], so index 1 is the view's top edge in screen pixels.
   */
  private static int top(View v) {
    int[] at = new int[2];
    v.getLocationOnScreen(at);
    return at[1];
  }

  /**
   * For example, a view whose top is at 1700 with a height of 120 gives 1820.
   */
  private static int bottom(View v) {
    return top(v) + v.getHeight();
  }
}
