package com.renrevo.haipa.rongyunplugins.cmessage;

import static org.junit.Assert.*;

import android.app.Activity;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import com.renrevo.haipa.AppRun;
import com.renrevo.haipa.AppTest;
import com.renrevo.haipa.R;
import com.renrevo.haipa.apis.UserCofig;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import java.util.List;
import org.junit.Test;
import static com.renrevo.haipa.AppRun.server;
import org.robolectric.shadows.ShadowToast;

public class HPRedPacketMessageItemProviderTest extends AppTest {

  @Test
  public void explore() throws Exception {
    RongIM.reset();
    UserCofig.setFirstApp(false);
    AppRun run = AppRun.launch();
    run.top().findViewById(R.id.mTvToMain).performClick();
    run.settle();
    run.logIn("13800000002", "123456");
    Activity chat = sendRedPacket(run, "10001", "6");
    List<Message> sent = RongIMClient.getInstance().getStoredMessages(Conversation.ConversationType.PRIVATE, "10001");
    System.out.println("SENT " + sent + " toast " + ShadowToast.getTextOfLatestToast());
    HPRedPacketMessage packet = (HPRedPacketMessage) sent.get(sent.size() - 1).getContent();
    long before = server().hdNumber(10001);
    RongIM.reset(); // another phone
    run.logIn("13800000001", "123456");
    RongIMClient.deliverIncoming(Conversation.ConversationType.PRIVATE, "10002", "10002", HPRedPacketMessage.obtain(packet.getContent(), packet.getHaidouNum(), packet.getRedbag_id()));
    RongIM.getInstance().startPrivateChat(run.top(), "10002", "");
    chat = run.settle();
    ListView list = ((io.rong.imkit.fragment.ConversationFragment) ((AppCompatActivity) chat).getSupportFragmentManager().findFragmentById(R.id.conversation)).getMessageListView();
    System.out.println("TEXTS " + AppRun.texts(chat) + " children " + list.getChildCount());
    list.getChildAt(list.getChildCount() - 1).performClick();
    run.await(() -> server().hdNumber(10001) != before);
    System.out.println("AFTER " + (server().hdNumber(10001) - before) + " toast " + ShadowToast.getTextOfLatestToast() + " " + RongIMClient.getInstance().getStoredMessages(Conversation.ConversationType.PRIVATE, "10002") + AppRun.texts(chat));
    chat = sendRedPacket(run, "10002", "3");
    long mine = server().hdNumber(10001);
    list.getChildAt(list.getChildCount() - 1).performClick();
    run.settle();
    System.out.println("OWN " + (server().hdNumber(10001) - mine) + " toast " + ShadowToast.getTextOfLatestToast() + AppRun.texts(chat));
  }

  static Activity sendRedPacket(AppRun run, String to, String haidou) throws Exception {
    RongIM.getInstance().startPrivateChat(run.top(), to, "");
    Activity chat = run.settle();
    chat.findViewById(R.id.mIvRed).performClick();
    run.settle();
    DialogFragment red = (DialogFragment) ((AppCompatActivity) chat).getSupportFragmentManager().findFragmentByTag("redshow");
    View v = red.getDialog().getWindow().getDecorView();
    run.await(() -> ((android.widget.TextView) v.findViewById(R.id.mTvhd)).getText().toString().contains("嗨豆"));
    ((EditText) v.findViewById(R.id.mEdsendnums)).setText(haidou);
    v.findViewById(R.id.mTvsend).performClick();
    run.await(() -> red.getDialog() == null);
    return chat;
  }
}
