package com.renrevo.haipa;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.renrevo.haipa.activitys.BootActivity;
import com.renrevo.haipa.server.AppServer;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The app as a user runs it, for the tests and the start tour: the app-server stand-in on a free loopback
 * port with the app's settings pointed at it (before any app class reads them), and a task stack that
 * starts activities as the app asks for them and shows the one below when the top one finishes.
 */
public final class AppRun {
  private static AppServer server;

  /** The server stand-in; the first call starts it and points HttpUrlUtils, RSAUtils and Qiniu's host at it. */
  public static synchronized AppServer server() {
    if (server == null) {
      server = AppServer.start(0);
      System.setProperty("haipa.host", server.url());
      System.setProperty("haipa.rsa.publickey", server.publicKey());
      System.setProperty("haipa.qiniu.host", server.url() + AppServer.FILES_PATH);
      System.setProperty("haipa.qiniu.upload", server.url() + AppServer.UPLOAD_PATH);
    }
    return server;
  }

  /** One entry of the stack: an intent not yet shown, or a live activity. */
  private static final class Entry {
    Intent intent;
    ActivityController<? extends Activity> controller;
    boolean stopped;
  }

  private final List<Entry> stack = new ArrayList<>();

  /** Opens the app from its launcher activity and settles. */
  public static AppRun launch() {
    server();
    AppRun run = new AppRun();
    run.push(new Intent(RuntimeEnvironment.getApplication(), BootActivity.class));
    run.settle();
    return run;
  }

  public Activity top() {
    return stack.isEmpty() ? null : stack.get(stack.size() - 1).controller.get();
  }

  /** Activity names from the bottom of the stack to the top; intents not yet shown in brackets. */
  public List<String> names() {
    List<String> names = new ArrayList<>();
    for (Entry e : stack) {
      String name = e.intent.getComponent().getClassName().replaceAll(".*\\.", "");
      names.add(e.controller == null ? "(" + name + ")" : name);
    }
    return names;
  }

  private void push(Intent intent) {
    Entry e = new Entry();
    e.intent = intent;
    stack.add(e);
  }

  /** Runs the main looper and the stack until nothing changes: new intents are pushed, finished activities leave. */
  public Activity settle() {
    for (int round = 0; round < 100; round++) {
      shadowOf(Looper.getMainLooper()).idle();
      boolean changed = false;
      List<Intent> started = new ArrayList<>();
      Intent next;
      while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
        started.add(0, next); // the shadow hands back the newest first
      }
      for (Intent intent : started) {
        next = intent;
        if (next.getComponent() == null && next.getPackage() != null) { // the app's own action or rong:// link
          android.content.pm.ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(next, 0);
          if (info != null) {
            next.setClassName(info.activityInfo.packageName, info.activityInfo.name);
          }
        }
        if (next.getComponent() == null) {
          continue; // an implicit intent (a browser, another app): nothing here to show it
        }
        if (!bringToFront(next)) {
          pauseTop();
          push(next);
        }
        changed = true;
      }
      for (int i = stack.size() - 1; i >= 0; i--) {
        Entry e = stack.get(i);
        if (e.controller != null && e.controller.get().isFinishing()) {
          if (!e.stopped) {
            e.controller.pause().stop();
          }
          e.controller.destroy();
          stack.remove(i);
          changed = true;
        }
      }
      if (!stack.isEmpty()) {
        Entry top = stack.get(stack.size() - 1);
        if (top.controller == null) {
          top.controller = Robolectric.buildActivity(activityClass(top.intent), top.intent).setup();
          changed = true;
        } else if (top.stopped) {
          top.controller.restart().resume(); // restart: a later stop() must stop it again
          top.stopped = false;
          changed = true;
        }
      }
      if (!changed) {
        break;
      }
    }
    return top();
  }

  /** Lets time pass on the main looper (timers, countdowns), then settles. */
  public Activity idleFor(Duration duration) {
    shadowOf(Looper.getMainLooper()).idleFor(duration);
    return settle();
  }

  /** Waits up to ten seconds for the server's answers to reach the screen. */
  public Activity await(java.util.function.BooleanSupplier done) throws InterruptedException {
    for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
      Thread.sleep(50);
      settle();
    }
    return top();
  }

  /** From the countdown's skip to Home, logged in on the phone-and-password screen, with a fresh chat store (a new phone). */
  public static AppRun launchLoggedIn(String phone) throws InterruptedException {
    io.rong.imkit.RongIM.reset();
    freshProcess();
    com.renrevo.haipa.apis.UserCofig.setFirstApp(false);
    AppRun run = launch();
    run.top().findViewById(R.id.mTvToMain).performClick();
    run.settle();
    run.logIn(phone, "123456");
    return run;
  }

  /** The chat statics as a new process has them (Robolectric keeps statics from test to test; each test has a new application). */
  public static void freshProcess() {
    try {
      java.lang.reflect.Field f = com.renrevo.haipa.rongyunplugins.RongImUtils.class.getDeclaredField("mRongImInstance");
      f.setAccessible(true);
      f.set(null, null);
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException(e);
    }
    com.renrevo.haipa.rongyunplugins.RongImUtils.init(RuntimeEnvironment.getApplication());
    com.renrevo.haipa.rongyunplugins.RongImUtils.isSend = false;
    io.rong.calllib.RongCallClient.reset();
    com.renrevo.haipa.utils.IsForegroundUtils.appCount = 0;
  }

  /** The user leaves the app (the shown screen stops) and waits up to ten seconds while it runs in the background. */
  public void background(java.util.function.BooleanSupplier done) throws InterruptedException {
    pauseTop();
    for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
      Thread.sleep(50);
      shadowOf(Looper.getMainLooper()).idle();
    }
  }

  /** A live instance of the intent's class with launchMode singleTask or a CLEAR_TOP intent gets onNewIntent. */
  private boolean bringToFront(Intent intent) {
    boolean clearTop = (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0
        || HomeActivity.class.getName().equals(intent.getComponent().getClassName());
    if (!clearTop) {
      return false;
    }
    for (int i = stack.size() - 1; i >= 0; i--) {
      Entry e = stack.get(i);
      if (e.controller != null && e.intent.getComponent().equals(intent.getComponent())) {
        for (int j = stack.size() - 1; j > i; j--) {
          if (stack.get(j).controller != null) {
            stack.get(j).controller.get().finish();
          }
        }
        e.controller.newIntent(intent);
        return true;
      }
    }
    return false;
  }

  private void pauseTop() {
    Entry top = stack.isEmpty() ? null : stack.get(stack.size() - 1);
    if (top != null && top.controller != null && !top.stopped && !top.controller.get().isFinishing()) {
      top.controller.pause().stop();
      top.stopped = true;
    }
  }

  @SuppressWarnings("unchecked")
  private static Class<? extends Activity> activityClass(Intent intent) {
    try {
      return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
    } catch (ClassNotFoundException e) {
      throw new IllegalStateException(e);
    }
  }

  /**
   * Logs in as a person does on the phone-and-password screen (LoginUserActivity, as LoginActivity opens it)
   * and waits until the login screens have closed; returns the screen below them.
   */
  public Activity logIn(String phone, String password) throws InterruptedException {
    Activity from = top();
    from.startActivity(new Intent(from, com.renrevo.haipa.mine.activity.LoginUserActivity.class));
    Activity login = settle();
    ((android.widget.EditText) login.findViewById(R.id.mEtPhone)).setText(phone);
    ((android.widget.EditText) login.findViewById(R.id.mEtPassword)).setText(password);
    login.findViewById(R.id.mBtnLogin).performClick();
    return await(() -> top() != login);
  }

  /** The texts a person sees on the screen, in layout order. */
  public static List<String> texts(Activity activity) {
    List<String> texts = new ArrayList<>();
    collect(activity.getWindow().getDecorView(), texts);
    return texts;
  }

  private static void collect(View view, List<String> texts) {
    if (view.getVisibility() != View.VISIBLE) {
      return;
    }
    if (view instanceof TextView) {
      CharSequence text = ((TextView) view).getText();
      if (text != null && text.toString().trim().length() > 0) {
        texts.add(text.toString().trim());
      }
    }
    if (view instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) view;
      for (int i = 0; i < group.getChildCount(); i++) {
        collect(group.getChildAt(i), texts);
      }
    }
  }

  /** Draws the activity's window into target/screens/NAME.png. */
  public static File screenshot(Activity activity, String name) throws Exception {
    View root = activity.getWindow().getDecorView();
    if (root.getWidth() == 0 || root.getHeight() == 0) {
      return null;
    }
    Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
    root.draw(new Canvas(bitmap));
    File dir = new File("target/screens");
    dir.mkdirs();
    File file = new File(dir, name + ".png");
    try (FileOutputStream out = new FileOutputStream(file)) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    return file;
  }
}
