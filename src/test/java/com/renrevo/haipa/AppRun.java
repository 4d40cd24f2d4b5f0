/*
 * Drives the app under Robolectric the way a person would use it. A per-sandbox server is
 * published through system properties, and each run keeps its own back stack. settle() is the loop
 * everything returns through: it drains the intents and service requests that ShadowApplication
 * records, starts and stops services, builds whichever activity is on top, destroys finishing
 * activities and passes their results downward, and restarts a stopped screen that becomes top
 * again. Helpers such as tap, back and logIn act on top() and then settle, while await and quiet
 * poll real time so background threads can answer. A test starts with launch, launchToHome or
 * loggedIn and ends with closeAll.
 */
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
  /**
   * This is static, so every run in the same class loader shares one server.
   */
  private static AppServer server;

  /**
   * The server stand-in; the first call starts it. Each call points HttpUrlUtils, RSAUtils and Qiniu's host at it:
   * a test class with other graphics runs in another Robolectric sandbox, with its own server.
   */
  public static synchronized AppServer server() {
    if (server == null) {
      server = AppServer.start(0);
    }
    System.setProperty("haipa.host", server.url());
    System.setProperty("haipa.rsa.publickey", server.publicKey());
    System.setProperty("haipa.qiniu.host", server.url() + AppServer.FILES_PATH);
    System.setProperty("haipa.qiniu.upload", server.url() + AppServer.UPLOAD_PATH);
    return server;
  }

  /** One entry of the stack: an intent not yet shown, or a live activity. */
  private static final class Entry {
    /**
     * intent is always set. controller stays null until the entry is the top in settle, and
     * stopped is set by pauseTop so settle can restart the activity when it is on top again.
     */
    Intent intent;
    ActivityController<? extends Activity> controller;
    boolean stopped;
  }

  /**
   * Index 0 is the bottom of the stack; the list of runs is static so closeAll can reach every run
   * launched.
   */
  private final List<Entry> stack = new ArrayList<>();
  private static final List<AppRun> runs = new ArrayList<>();
  /** Services the app started and has not stopped, by class; a new start reaches the live one. */
  private final java.util.Map<String, org.robolectric.android.controller.ServiceController<?>> services =
      new java.util.HashMap<>();
  /**
   * The start ids across all services of this run begin at 1 and only grow.
   */
  private int startId;

  /** Opens the app from its launcher activity and settles. */
  public static AppRun launch() {
    server();
    // server() runs first so the properties already exist when freshProcess initialises
    // RongImUtils and the other app statics.
    freshProcess();
    AppRun run = new AppRun();
    runs.add(run);
    // The launcher intent is only pushed here; settle builds it as the top entry.
    run.push(new Intent(RuntimeEnvironment.getApplication(), BootActivity.class));
    run.settle();
    return run;
  }

  /** The app's process ends: every live screen is closed and destroyed, top first. */
  public static void closeAll() {
    for (AppRun run : runs) {
      // Entries never built have no controller and are skipped; already destroyed ones are not
      // destroyed again.
      for (int i = run.stack.size() - 1; i >= 0; i--) {
        Entry e = run.stack.get(i);
        if (e.controller != null && !e.controller.get().isDestroyed()) {
          if (!e.stopped) {
            e.controller.pause().stop();
          }
          e.controller.destroy();
        }
      }
      run.stack.clear();
    }
    runs.clear();
  }

  public Activity top() {
    // settle always leaves the top entry built unless it runs out of rounds.
    return stack.isEmpty() ? null : stack.get(stack.size() - 1).controller.get();
  }

  /** Activity names from the bottom of the stack to the top; intents not yet shown in brackets. */
  public List<String> names() {
    List<String> names = new ArrayList<>();
    for (Entry e : stack) {
      // The package is stripped, so com.renrevo.haipa.activitys.BootActivity becomes BootActivity,
      // or (BootActivity) while it is not yet built.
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
    // At most 100 rounds are run; the loop stops at the first round in which nothing was pushed,
    // removed, built or restarted.
    for (int round = 0; round < 100; round++) {
      // Posted main-thread work runs first, so any startActivity or startService it makes is
      // recorded before the draining below.
      shadowOf(Looper.getMainLooper()).idle();
      boolean changed = false;
      List<Intent> started = new ArrayList<>();
      Intent next;
      while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
        // Inserting each item at the front turns newest-first into the order in which the app
        // started them, so the screens are pushed in that order.
        started.add(0, next); // the shadow hands back the newest first
      }
      changed |= runServices();
      for (Intent intent : started) {
        next = intent;
        if (next.getComponent() == null) {
          // an implicit intent: one of the app's own activities (RongIM's rong:// chat) is shown; a browser or
          // another app is not here
          android.content.pm.ResolveInfo ri = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(next, 0);
          if (ri == null || !ri.activityInfo.packageName.equals(RuntimeEnvironment.getApplication().getPackageName())) {
            continue;
          }
          // The resolved intent becomes explicit, so names, bringToFront and activityClass can
          // read its component.
          next.setClassName(ri.activityInfo.packageName, ri.activityInfo.name);
        }
        // Otherwise the current top stops (onPause, onStop) and the new entry goes on, to be built
        // later in this same round.
        if (!bringToFront(next)) {
          pauseTop();
          push(next);
        }
        changed = true;
      }
      // Scanning goes from the top down, so removing index i never shifts an entry that is still
      // to be visited.
      for (int i = stack.size() - 1; i >= 0; i--) {
        Entry e = stack.get(i);
        if (e.controller != null && e.controller.get().isFinishing()) {
          if (!e.stopped) {
            e.controller.pause().stop();
          }
          e.controller.destroy();
          stack.remove(i);
          // After the removal, index i - 1 is the entry that was directly below the finished one.
          deliverResult(e, i);
          changed = true;
        }
      }
      if (!stack.isEmpty()) {
        Entry top = stack.get(stack.size() - 1);
        if (top.controller == null) {
          // setup runs onCreate, onStart, onPostCreate and onResume, and makes the activity
          // visible.
          top.controller = Robolectric.buildActivity(activityClass(top.intent), top.intent).setup();
          changed = true;
        } else if (top.stopped) {
          top.controller.restart().resume(); // onRestart, onStart, onResume, as a return to the screen runs them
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

  /** Starts the services the app asked for (onCreate once, then onStartCommand) and ends the stopped ones. */
  @SuppressWarnings("unchecked")
  private boolean runServices() {
    boolean changed = false;
    org.robolectric.shadows.ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
    Intent intent;
    // Stops are handled before starts, so a service stopped and started again in the same round
    // gets a new instance.
    while ((intent = app.getNextStoppedService()) != null) {
      org.robolectric.android.controller.ServiceController<?> s = services.remove(intent.getComponent().getClassName());
      if (s != null) {
        s.destroy();
      }
    }
    while ((intent = app.getNextStartedService()) != null) {
      String name = intent.getComponent().getClassName();
      org.robolectric.android.controller.ServiceController<?> s = services.get(name);
      if (s == null) {
        try {
          // A service is created once per class name; later starts only call onStartCommand on the
          // live instance.
          s = Robolectric.buildService((Class<? extends android.app.Service>) Class.forName(name), intent).create();
        } catch (ClassNotFoundException e) {
          throw new IllegalStateException(e);
        }
        services.put(name, s);
      }
      s.withIntent(intent).startCommand(0, ++startId);
      changed = true;
    }
    return changed;
  }

  /** Lets time pass on the main looper (timers, countdowns), then settles. */
  public Activity idleFor(Duration duration) {
    // The looper's clock moves forward, so posts delayed within the duration run before settling.
    shadowOf(Looper.getMainLooper()).idleFor(duration);
    return settle();
  }

  /** Waits up to ten seconds for the server's answers to reach the screen. */
  public Activity await(java.util.function.BooleanSupplier done) throws InterruptedException {
    // 200 steps of 50 ms give ten seconds. Settling between sleeps lets the main-thread posts from
    // background threads reach the stack. A timeout throws nothing and simply returns the top.
    for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
      Thread.sleep(50);
      settle();
    }
    return top();
  }

  /**
   * The app's statics as a new process has them (Robolectric keeps statics from test to test; each test has
   * a new application): the login DAO opens this test's database, the HTTP client keeps no earlier session
   * cookie, and RongCloud is not yet connected.
   */
  private static void freshProcess() {
    com.renrevo.haipa.daos.LoginInfoDao.userInfoDao = null;
    io.rong.imlib.RongIMClient.getInstance().disconnect();
    io.rong.imkit.RongIM.reset();
    try {
      java.lang.reflect.Field cookies = com.renrevo.haipa.utils.http.HttpRequestUtil.class.getDeclaredField("cookieStore");
      cookies.setAccessible(true);
      ((java.util.Map<?, ?>) cookies.get(com.renrevo.haipa.utils.http.HttpRequestUtil.getInstance())).clear();
      java.lang.reflect.Field f = com.renrevo.haipa.rongyunplugins.RongImUtils.class.getDeclaredField("mRongImInstance");
      f.setAccessible(true);
      // The static instance is cleared so the init call below builds a new one for this
      // application.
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
    // Only the main looper runs here, with no settle, so activities the app starts in the
    // background are not pushed.
    pauseTop();
    for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
      Thread.sleep(50);
      shadowOf(Looper.getMainLooper()).idle();
    }
  }

  /** Waits until the app has no request to the server in flight and their answers have reached the screen. */
  public Activity quiet() throws InterruptedException {
    okhttp3.Dispatcher dispatcher;
    try {
      java.lang.reflect.Field f = com.renrevo.haipa.utils.http.HttpRequestUtil.class.getDeclaredField("okHttpClient");
      f.setAccessible(true);
      // getInstance runs before the static field is read, so the singleton's set-up has happened
      // first.
      com.renrevo.haipa.utils.http.HttpRequestUtil.getInstance();
      dispatcher = ((okhttp3.OkHttpClient) f.get(null)).dispatcher();
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException(e);
    }
    // The dispatcher counts as idle when no call is either running or queued.
    java.util.function.BooleanSupplier idle = () -> dispatcher.runningCallsCount() == 0 && dispatcher.queuedCallsCount() == 0;
    // Up to ten rounds are run, each awaiting for up to ten seconds, because an answer can fire
    // another request once it is settled.
    for (int i = 0; i < 10; i++) { // an answer may send the next request (a chain of calls)
      await(idle);
      settle();
      if (idle.getAsBoolean()) {
        break;
      }
    }
    return settle();
  }

  /** A live instance of the intent's class with launchMode singleTask or a CLEAR_TOP intent gets onNewIntent. */
  private boolean bringToFront(Intent intent) {
    // HomeActivity always counts as clear-top, like a singleTask activity.
    boolean clearTop = (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0
        || HomeActivity.class.getName().equals(intent.getComponent().getClassName());
    if (!clearTop) {
      return false;
    }
    for (int i = stack.size() - 1; i >= 0; i--) {
      Entry e = stack.get(i);
      // The nearest built entry of the same component, searched from the top, is the one reused.
      if (e.controller != null && e.intent.getComponent().equals(intent.getComponent())) {
        for (int j = stack.size() - 1; j > i; j--) {
          if (stack.get(j).controller != null) {
            // Entries above it are only asked to finish; the finishing scan later in the same
            // settle round stops, destroys and removes them.
            stack.get(j).controller.get().finish();
          }
        }
        // onNewIntent is delivered to the existing activity, and no new entry is pushed.
        e.controller.newIntent(intent);
        return true;
      }
    }
    return false;
  }

  /** An activity started for result hands its result to the live one below it, as Android does on finish. */
  private void deliverResult(Entry e, int below) {
    // There is no caller when the finished entry was at the bottom or the entry below it was never
    // built.
    Activity caller = below > 0 ? stack.get(below - 1).controller == null ? null : stack.get(below - 1).controller.get() : null;
    if (caller == null || caller.isFinishing()) {
      return;
    }
    org.robolectric.shadows.ShadowActivity done = shadowOf(e.controller.get());
    try {
      // Robolectric matches the finished entry's intent against the intents the caller started for
      // a result.
      shadowOf(caller).receiveResult(e.intent, done.getResultCode(), done.getResultIntent());
    } catch (NullPointerException e2) {
      if (e2.getMessage() == null || !e2.getMessage().startsWith("No intent matches")) {
        throw e2;
      } // else a plain startActivity: no result to hand back
    }
  }

  private void pauseTop() {
    Entry top = stack.isEmpty() ? null : stack.get(stack.size() - 1);
    // Only a built top that is running and not finishing is stopped; the flag lets settle restart
    // it once it is top again.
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
   * Logs in as a person does on the phone-and-password screen (LoginUserActivity, as the login screen opens it)
   * and waits until the login screens have closed; returns the screen below them.
   */
  public Activity logIn(String phone, String password) throws InterruptedException {
    Activity from = top();
    // The login screen is started from whatever is shown; settle pushes and builds it.
    from.startActivity(new Intent(from, com.renrevo.haipa.mine.activity.LoginUserActivity.class));
    Activity login = settle();
    ((android.widget.EditText) login.findViewById(R.id.mEtPhone)).setText(phone);
    ((android.widget.EditText) login.findViewById(R.id.mEtPassword)).setText(password);
    login.findViewById(R.id.mBtnLogin).performClick();
    // This returns once the login screen is no longer on top, for example after the login flow
    // finishes it.
    return await(() -> top() != login);
  }

  /** Opens the app (a later run, so no guide) and skips the countdown: Home with its feed tab on top. */
  public static AppRun launchToHome() {
    com.renrevo.haipa.apis.UserCofig.setFirstApp(false);
    AppRun run = launch();
    run.tap(R.id.mTvToMain);
    return run;
  }

  /** Opens the app past the countdown and logs in with this phone and the password 123456; Home is on top. */
  public static AppRun loggedIn(String phone) throws InterruptedException {
    AppRun run = launchToHome();
    run.logIn(phone, "123456");
    return run;
  }

  /** Taps a view of the shown screen and settles. */
  public Activity tap(int id) {
    top().findViewById(id).performClick();
    return settle();
  }

  /** Taps the shown text (or its nearest clickable parent) on the shown screen and settles. */
  public Activity tapText(String text) {
    return tapText(top().getWindow().getDecorView(), text);
  }

  /** Taps the text (or its nearest clickable parent) within this view, e.g. a dialog's, and settles. */
  public Activity tapText(View root, String text) {
    View v = find(root, text);
    // The walk climbs from the matching text view to its first ancestor that has a click listener.
    while (!v.hasOnClickListeners()) {
      v = (View) v.getParent();
    }
    v.performClick();
    return settle();
  }

  /** The shown view with this text within the view, or null. */
  public static View find(View view, String text) {
    // Invisible or gone subtrees are skipped whole; the search is depth-first, and the first match
    // in child order wins.
    if (view.getVisibility() != View.VISIBLE) {
      return null;
    }
    if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
      return view;
    }
    for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
      View found = find(((ViewGroup) view).getChildAt(i), text);
      if (found != null) {
        return found;
      }
    }
    return null;
  }

  /** The back key on the shown screen. */
  public Activity back() {
    top().onBackPressed();
    return settle();
  }

  /** The first view of this type in the view and its children, or null. */
  public static <T> T firstChild(View view, Class<T> type) {
    // The root itself is included, and unlike find there is no visibility check.
    if (type.isInstance(view)) {
      return type.cast(view);
    }
    for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
      T found = firstChild(((ViewGroup) view).getChildAt(i), type);
      if (found != null) {
        return found;
      }
    }
    return null;
  }

  /** The page a ViewPager shows. */
  public static View shownPage(android.support.v4.view.ViewPager pager) {
    for (int i = 0; i < pager.getChildCount(); i++) {
      // The page whose left edge equals the scroll offset is the one in view; with 1080-wide pages
      // and scrollX 2160, that is the page laid out at left 2160.
      if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
        return pager.getChildAt(i);
      }
    }
    return null;
  }

  /** A file in the device's camera folder, where the gallery finds it. */
  public static File media(String name, byte[] data) throws java.io.IOException {
    File dir = android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_DCIM);
    dir.mkdirs();
    // The nanoTime prefix keeps repeated calls with the same name from overwriting each other.
    File f = new File(dir, System.nanoTime() + name);
    try (FileOutputStream out = new FileOutputStream(f)) {
      out.write(data);
    }
    return f;
  }

  /** The body the server stand-in answers at this URL. */
  public static byte[] fetch(String url) throws java.io.IOException {
    try (java.io.InputStream in = new java.net.URL(url).openStream()) {
      return in.readAllBytes();
    }
  }

  /** The texts a person sees on the screen, in layout order. */
  public static List<String> texts(Activity activity) {
    return textsOf(activity.getWindow().getDecorView());
  }

  /** The texts shown in this view and its children. */
  public static List<String> textsOf(View root) {
    List<String> texts = new ArrayList<>();
    collect(root, texts);
    return texts;
  }

  private static void collect(View view, List<String> texts) {
    if (view.getVisibility() != View.VISIBLE) {
      return;
    }
    if (view instanceof TextView) {
      CharSequence text = ((TextView) view).getText();
      // Blank texts are left out, and the others are trimmed.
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
    // Null is returned while the window has not been laid out, since a zero-sized bitmap cannot be
    // created.
    if (root.getWidth() == 0 || root.getHeight() == 0) {
      return null;
    }
    Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
    root.draw(new Canvas(bitmap));
    File dir = new File("target/screens");
    dir.mkdirs();
    // The path is relative to the working directory, and a second screenshot with the same name
    // overwrites the first.
    File file = new File(dir, name + ".png");
    try (FileOutputStream out = new FileOutputStream(file)) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    return file;
  }
}
