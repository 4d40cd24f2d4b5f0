package com.renrevo.haipa.activitys.dynamic;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.EditText;
import com.renrevo.haipa.AppRun;
import com.renrevo.haipa.AppTest;
import com.renrevo.haipa.HomeActivity;
import com.renrevo.haipa.R;
import com.renrevo.haipa.apis.UserCofig;
import io.rong.imkit.RongIM;
import io.rong.imkit.RongContext;
import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ConversationActivityTest extends AppTest {

  @Test
  public void explore() throws Exception {
    RongIM.reset();
    UserCofig.setFirstApp(false);
    AppRun run = AppRun.launch();
    run.top().findViewById(R.id.mTvToMain).performClick();
    Activity home = run.settle();
    home = run.logIn("13800000001", "123456");
    RongIMClient.deliverIncoming(Conversation.ConversationType.PRIVATE, "10002", "10002", TextMessage.obtain("你好"));
    run.await(() -> RongContext.getInstance().getUserInfoFromCache("10002") != null);
    System.out.println("CACHE " + RongContext.getInstance().getUserInfoFromCache("10002"));
    for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) System.out.println("BC " + i);
    home.findViewById(R.id.mTvHomeTabMessage).performClick();
    run.settle();
    System.out.println("TEXTS " + AppRun.texts(home));
    ListView list = find(home.getWindow().getDecorView(), ListView.class);
    System.out.println("LIST " + list.getCount());
    list.performItemClick(list.getChildAt(1), 1, 1);
    Activity chat = run.settle();
    System.out.println("NAMES " + run.names() + " TEXTS " + AppRun.texts(chat));
    ConversationFragment f = (ConversationFragment) ((ConversationActivity) chat).getSupportFragmentManager().findFragmentById(R.id.conversation);
    f.getRongExtension().getInputEditText().setText("在吗");
    find(f.getRongExtension(), android.widget.Button.class).performClick();
    run.settle();
    System.out.println("TEXTS2 " + AppRun.texts(chat));
    chat.findViewById(R.id.mIvRed).performClick();
    run.settle();
    System.out.println("TEXTS3 " + AppRun.texts(chat));
  }

  static <T> T find(View view, Class<T> type) {
    if (type.isInstance(view)) return type.cast(view);
    if (view instanceof android.view.ViewGroup) {
      android.view.ViewGroup g = (android.view.ViewGroup) view;
      for (int i = 0; i < g.getChildCount(); i++) {
        T t = find(g.getChildAt(i), type);
        if (t != null) return t;
      }
    }
    return null;
  }
}
