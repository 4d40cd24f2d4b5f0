/*
 * Drives the app's RongCloud handling from the outside and checks what the app does with each
 * message. Messages are handed in with RongIMClient.deliverIncoming as if the service had sent
 * them. The checks then read rows in HpDynamicMessageBeanDao, rows in the conversation list,
 * notifications on the NotificationManager, and the activity that run.settle() leaves on top. Each
 * test begins with AppRun.loggedIn and a phone number, and order inside a test matters. Every
 * message is delivered before the screen or notification that shows it is read, and later steps
 * start from the activity the earlier ones left open.
 */
package com.renrevo.haipa.rongyunplugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.ListView;
import android.widget.TextView;
import com.renrevo.haipa.AppRun;
import com.renrevo.haipa.AppTest;
import com.renrevo.haipa.R;
import com.renrevo.haipa.activitys.dynamic.ConversationActivity;
import com.renrevo.haipa.daos.HpDynamicMessageBeanDao;
import com.renrevo.haipa.mine.activity.Login2Activity;
import com.renrevo.haipa.mine.activity.UserInfoZoneActivity;
import com.renrevo.haipa.receivers.RongYunNotificationReceiver;
import com.renrevo.haipa.rongyunplugins.cmessage.HPRedPacketMessage;
import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;
import io.rong.push.notification.PushMessageReceiver;
import io.rong.push.notification.PushNotificationMessage;
import java.util.Map;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class RongImUtilsTest extends AppTest {
  private static final Conversation.ConversationType SYSTEM = Conversation.ConversationType.SYSTEM;

  @Test
  public void dynamicSystemMessageIsStoredAndCustomerServiceLinkOpensAProfile() throws Exception {
    AppRun run = AppRun.loggedIn("13800000001");
    // Counted before any delivery, so the checks below hold whatever rows the store already had:
    // the new row is read at index stored, and the size must grow by exactly one.
    int stored = HpDynamicMessageBeanDao.instance().infos().size();
    // Common tail of both extras, closing three objects in turn: paramJSON, messagePushBodyIPO and
    // the outer one, so each prefix below leaves its outer object open. Its user_id 10002 is the
    // profile the link opens at the end of this test.
    String body = ",\"messagePushBodyIPO\":{\"officialServiceMsgEnum\":\"APP\",\"officialServiceMsgAppRedirectEnum\":\"用户\",\"paramJSON\":{\"user_id\":10002,\"sex\":\"男\"}}}";
    // The {{阿杰}} marker is the part the chat later draws as a link.
    TextMessage dynamic = TextMessage.obtain("{{阿杰}}关注了你");
    dynamic.setExtra("{\"messageTypeEnum\":\"动态消息\",\"user_info\":{\"user_id\":10002,\"nickname\":\"阿杰\",\"sex\":\"男\"}" + body);
    // Sender and target are both "10000", the system chat opened further down.
    RongIMClient.deliverIncoming(SYSTEM, "10000", "10000", dynamic);
    TextMessage service = TextMessage.obtain("看看{{阿杰}}的主页");
    service.setExtra("{\"messageTypeEnum\":\"官方客服\"" + body);
    RongIMClient.deliverIncoming(SYSTEM, "10000", "10000", service);
    // only the dynamic one goes to the feed's marquee store, with its extra whole
    Map<String, String> row = HpDynamicMessageBeanDao.instance().infos().get(stored);
    assertEquals(stored + 1, HpDynamicMessageBeanDao.instance().infos().size());
    // The stored content must equal the extra string as set, character for character, prefix and
    // shared tail together.
    assertEquals(dynamic.getExtra(), row.get("content"));
    TextMessage noBody = TextMessage.obtain("{{阿杰}}赞了你");
    // An empty messagePushBodyIPO, so this notice has no service type; as the newest message it
    // becomes the last chat row.
    noBody.setExtra("{\"messageTypeEnum\":\"动态消息\",\"messagePushBodyIPO\":{}}");
    RongIMClient.deliverIncoming(SYSTEM, "10000", "10000", noBody);

    // Opens the system chat for the same "10000" used by the deliveries, with an empty title.
    RongIM.getInstance().startConversation(run.top(), SYSTEM, "10000", "");
    Activity chat = run.settle();
    ListView list = ((ConversationFragment) ((AppCompatActivity) chat).getSupportFragmentManager()
        .findFragmentById(R.id.conversation)).getMessageListView();
    // Of the six rows the last two are the service notice (index 4) and the body-less notice
    // (index 5), newest at the end. Row 5's first link is only drawn, never clicked, so drawing
    // has to work with no service type.
    assertEquals(6, list.getCount());
    // a notice whose body has no service type draws its name as a plain link
    TextView plain = ((android.view.View) list.getAdapter().getView(5, null, list)).findViewById(R.id.text1);
    ((Spanned) plain.getText()).getSpans(0, plain.length(), ClickableSpan.class)[0].updateDrawState(new android.text.TextPaint());
    TextView text = ((android.view.View) list.getAdapter().getView(4, null, list)).findViewById(R.id.text1);
    // The braces of {{阿杰}} give way to "[ 阿杰 ]" with spaces inside. Clicking that row's first link
    // must open UserInfoZoneActivity with the paramJSON user_id, the JSON number 10002 arriving as
    // the String "10002".
    assertEquals("看看[ 阿杰 ]的主页", text.getText().toString());
    ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class)[0].onClick(text);
    Activity profile = run.settle();
    assertTrue(profile instanceof UserInfoZoneActivity);
    assertEquals("10002", profile.getIntent().getStringExtra("user_id"));
  }

  @Test
  public void inTheBackgroundAMessageNotifiesAndATapOpensTheChat() throws Exception {
    AppRun run = AppRun.loggedIn("13800000001");
    // Read through shadowOf, this manager lists every notification the app has posted so far.
    NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    RongIMClient.deliverIncoming(Conversation.ConversationType.PRIVATE, "10005", "10005", TextMessage.obtain("在前台"));
    // Waits until 10005's user info is cached, so the foreground message is fully handled before
    // the count of zero is read; checked any earlier, zero would prove nothing.
    run.await(() -> io.rong.imkit.RongContext.getInstance().getUserInfoFromCache("10005") != null);
    assertEquals(0, shadowOf(nm).getAllNotifications().size()); // in front: no notification

    // Each delivery below is followed by run.background with the notification count to reach: one
    // after 10003's text, two after 10005's packet.
    run.background(() -> false);
    RongIMClient.deliverIncoming(Conversation.ConversationType.PRIVATE, "10003", "10003", TextMessage.obtain("晚上好"));
    run.background(() -> shadowOf(nm).getAllNotifications().size() > 0);
    // This packet's notification text must read "收到一个红包", not its "红包" content, as the loop
    // checks.
    RongIMClient.deliverIncoming(Conversation.ConversationType.PRIVATE, "10005", "10005", HPRedPacketMessage.obtain("红包", "6", "1"));
    run.background(() -> shadowOf(nm).getAllNotifications().size() > 1);
    // each notification opens its own sender's chat, the older one too
    for (String sender : new String[] {"糖糖", "可可"}) {
      Notification n = shadowOf(nm).getAllNotifications().stream()
          .filter(x -> sender.equals(x.extras.getString(Notification.EXTRA_TITLE))).findFirst().get();
      assertEquals(sender.equals("糖糖") ? "晚上好" : "收到一个红包", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
      // send() plays the user's tap; run.back() afterwards leaves the chat so the next
      // notification starts from the same screen.
      n.contentIntent.send();
      Activity chat = run.settle();
      assertTrue(chat instanceof ConversationActivity);
      assertEquals(sender, ((TextView) chat.findViewById(R.id.mNcikname)).getText().toString());
      run.back();
    }

    // a RongCloud push tap opens Home, which opens the sender's chat
    PushNotificationMessage push = new PushNotificationMessage();
    // 10002 is the 阿杰 of the first test; only the sender id is set on the push.
    push.setSenderId("10002");
    new RongYunNotificationReceiver().onReceive(RuntimeEnvironment.getApplication(), PushMessageReceiver.newIntent(RuntimeEnvironment.getApplication(),
        PushMessageReceiver.ACTION_MESSAGE_CLICKED, push));
    TextView title = run.settle().findViewById(R.id.mNcikname);
    run.await(() -> "阿杰".equals(title.getText().toString())); // not cached yet: the server's answer names it
    // Home stays under the chat, so backing out of the chat lands on Home.
    assertEquals("[HomeActivity, ConversationActivity]", run.names().toString());
    assertEquals("阿杰", title.getText().toString());

    // another phone logs in to this account: the login screen opens
    RongIMClient.simulateKickedOffline();
    // After simulateKickedOffline, the activity left on top must be the login screen.
    assertTrue(run.settle() instanceof Login2Activity);
  }
}
