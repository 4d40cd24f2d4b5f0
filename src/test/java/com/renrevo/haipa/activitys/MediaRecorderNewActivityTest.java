/*
 * Drives video verification for a freshly registered user in three ways: recording with the
 * camera, picking a video from the gallery, and the background upload service. Each is checked
 * against the user's verification status and uploaded file on the server. Every test starts on the
 * mine tab showing 未认证, with camera permissions granted and one camera registered. user reads the
 * status and file address from the server's wealth endpoint, and authen reads the tab's label.
 */
package com.renrevo.haipa.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.Camera;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renrevo.haipa.AppRun;
import com.renrevo.haipa.AppTest;
import com.renrevo.haipa.R;
import java.time.Duration;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

public class MediaRecorderNewActivityTest extends AppTest {
  private AppRun run;
  private int userId;
  private Activity home;

  /** A new user (未认证) on a phone with a camera, logged in, on the mine tab. */
  @Before
  public void logInOnTheMineTab() throws Exception {
    // Granted up front, so the recorder and the picker can open without asking for permission.
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CAMERA",
        "android.permission.RECORD_AUDIO", "android.permission.READ_MEDIA_VIDEO");
    // Registers camera id 0 with default info, so the device reports one camera.
    ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
    // 139 followed by 10000000 plus nanoTime modulo 90000000; for example, nanoTime 1234567890123
    // leaves 37890123 and gives 13947890123.
    String phone = "139" + (10000000 + System.nanoTime() % 90000000);
    userId = AppRun.server().registerUser(phone, "123456", "录像人", "男");
    run = AppRun.loggedIn(phone);
    home = run.top();
    home.findViewById(R.id.mTvHomeTabMine).performClick();
    run.settle();
    // The label's text comes from the server, so the test waits for it.
    run.await(() -> "未认证".equals(authen().getText().toString()));
    assertEquals("未认证", authen().getText().toString());
  }

  @Test
  public void anEightSecondRecordingGoesUpAndTheMineTabShowsUnderReview() throws Exception {
    home.findViewById(R.id.mBtnVideo).performClick();
    Activity recorder = run.settle();
    assertTrue(recorder instanceof MediaRecorderNewActivity);
    TextView record = recorder.findViewById(R.id.record_controller);
    record.performClick();
    // The click starts recording; the loop then advances app time one second at a time, up to 20
    // s, until the button is enabled.
    for (int s = 0; s < 20 && !record.isEnabled(); s++) {
      run.idleFor(Duration.ofSeconds(1)); // the stop button comes on after 8 s
    }
    // The label is asserted exactly at the moment the button came on, which ties that point to the
    // loop's one-second steps.
    assertEquals("停止(12s)", record.getText().toString());
    record.performClick();
    run.await(() -> run.top() == home && "审核中".equals(authen().getText().toString()));
    assertEquals("提交成功，等待审核", ShadowToast.getTextOfLatestToast());
    assertEquals("审核中", authen().getText().toString());

    JsonObject me = user();
    assertEquals("审核中", me.get("video_auth_status").getAsString());
    // The file is fetched from the address the server saved for this user, showing that the
    // recording itself reached the server.
    assertTrue(new String(AppRun.fetch(me.get("video_auth_uri").getAsString()), "UTF-8").startsWith("stand-in recording"));
  }

  @Test
  public void theStopButtonStaysOffForTheFirstEightSeconds() throws Exception {
    home.findViewById(R.id.mBtnVideo).performClick();
    Activity recorder = run.settle();
    TextView record = recorder.findViewById(R.id.record_controller);
    record.performClick();
    run.idleFor(Duration.ofSeconds(5));
    long t = SystemClock.uptimeMillis();
    // A raw touch down and a touch up 50 ms later, instead of performClick, because performClick
    // calls the listener even on a disabled view, while a touch is ignored by it.
    record.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
    record.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
    assertSame(recorder, run.settle());
    assertFalse(record.isEnabled());
    assertTrue(record.getText().toString().startsWith("停止(")); // still recording
    // Leaving with Back uploads nothing, so the server status stays 未认证.
    recorder.onBackPressed();
    assertSame(home, run.settle());
    assertEquals("未认证", user().get("video_auth_status").getAsString());
  }

  @Test
  public void aVideoFromTheGalleryThenAUserUnderReviewCanNotRecordAgain() throws Exception {
    java.io.File video = AppRun.media("auth.mp4",
        "a video from the gallery".getBytes("UTF-8"));
    home.findViewById(R.id.mBtnVideo).performClick();
    run.settle().findViewById(R.id.mTvLocal).performClick();
    com.luck.picture.lib.PictureSelectorActivity picker = (com.luck.picture.lib.PictureSelectorActivity) run.settle();
    // The picker's media list fills in later; the test waits for it, then clicks the entry whose
    // path is the file it added.
    run.await(() -> !picker.getMediaList().isEmpty());
    for (int i = 0; i < picker.getMediaList().size(); i++) {
      if (picker.getMediaList().get(i).getPath().equals(video.getAbsolutePath())) {
        picker.clickMedia(i);
      }
    }
    run.await(() -> run.top() == home && "审核中".equals(authen().getText().toString()));
    assertEquals("a video from the gallery", new String(AppRun.fetch(user().get("video_auth_uri").getAsString()), "UTF-8"));

    // Once the user is under review, the video button only shows the status as a toast and opens
    // no new screen.
    home.findViewById(R.id.mBtnVideo).performClick();
    assertSame(home, run.settle());
    assertEquals("审核中", ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void theUploadServiceSendsAVideoInTheBackground() throws Exception {
    java.io.File video = AppRun.media("bg.mp4", "uploaded in the background".getBytes("UTF-8"));
    // The type 1 and url extras are what the service is given; no screen is involved, so success
    // can only be seen on the server.
    home.startService(new android.content.Intent(home, com.renrevo.haipa.services.VideoUploadService.class)
        .putExtra("type", 1).putExtra("url", video.getAbsolutePath()));
    // user() may throw before the server has the upload, so an error counts as not yet done.
    run.await(() -> {
      try {
        return "审核中".equals(user().get("video_auth_status").getAsString());
      } catch (Exception e) {
        return false;
      }
    });
    assertEquals("uploaded in the background", new String(AppRun.fetch(user().get("video_auth_uri").getAsString()), "UTF-8"));
  }

  private TextView authen() {
    return home.findViewById(R.id.mTvAuthen);
  }

  private JsonObject user() throws Exception {
    String url = AppRun.server().url() + "/open/wealth/getWealthInfo?user_id=" + userId;
    // Returns the data object of the server's getWealthInfo answer for this test's user.
    return new JsonParser().parse(new String(AppRun.fetch(url), "UTF-8")).getAsJsonObject().getAsJsonObject("data");
  }
}
