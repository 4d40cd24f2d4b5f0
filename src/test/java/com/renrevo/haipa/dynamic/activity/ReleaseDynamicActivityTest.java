/*
 * Publishes dynamics through ReleaseDynamicActivity, the picture selector and UploadFileService.
 * Each test first registers a fresh user, then logs in as that user with media permissions
 * granted. pick() chooses files in the selector by absolute path. After the service stops, mine()
 * reads the user's dynamics back from the server's list endpoint, so the stored type, resource
 * URIs, cover and position can be checked. The uploaded bytes are fetched back and compared with
 * the source files. The last test holds the server's lock to keep the first upload running, to
 * check that a second publish is refused until the first has ended.
 */
package com.renrevo.haipa.dynamic.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import com.amap.api.location.AMapLocationClient;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.luck.picture.lib.PictureSelectorActivity;
import com.luck.picture.lib.entity.LocalMedia;
import com.renrevo.haipa.AppRun;
import com.renrevo.haipa.AppTest;
import com.renrevo.haipa.HomeActivity;
import com.renrevo.haipa.R;
import com.renrevo.haipa.adapters.HomeDynamicChildCardAdapter;
import com.renrevo.haipa.dynamic.bean.DynamicBean;
import com.renrevo.haipa.mine.activity.UserInfoZoneActivity;
import com.renrevo.haipa.services.UploadFileService;
import java.io.File;
import java.nio.file.Files;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class ReleaseDynamicActivityTest extends AppTest {
  private AppRun run;
  /**
   * The server id of the user registered for this test, which mine() uses to list that user's
   * dynamics.
   */
  private int userId;

  @Before
  public void logIn() throws Exception {
    // Granted up front, so the picture selector can list media without a permission prompt.
    shadowOf(RuntimeEnvironment.getApplication())
        .grantPermissions("android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO");
    // The suffix stays at eight digits, 10000000 up to 99999999, so each run registers a fresh
    // eleven-digit phone number.
    String phone = "137" + (10000000 + System.nanoTime() % 90000000);
    userId = AppRun.server().registerUser(phone, "123456", "发布人", "男");
    run = AppRun.loggedIn(phone);
  }

  @Test
  public void twoImagesGoUpOneAfterTheOtherAndShowInTheFeedAndMyProfile() throws Exception {
    File a = AppRun.media("a.png", png(40, 30));
    File b = AppRun.media("b.png", png(20, 20));
    // Sets a fixed location. The published post must carry exactly these coordinates, as checked
    // below.
    AMapLocationClient.setTestLocation(31.23, 121.47, "上海", "上海市");
    Activity release = openRelease();
    release.findViewById(R.id.mBtnComlete).performClick();
    // Empty text is refused with a toast and the screen stays. Whitespace only is refused the same
    // way, and text with no files gets a different toast.
    assertEquals("请输入内容", ShadowToast.getTextOfLatestToast()); // an empty post stays
    ((EditText) release.findViewById(R.id.mEtEdit)).setText("  ");
    release.findViewById(R.id.mBtnComlete).performClick();
    assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
    ((EditText) release.findViewById(R.id.mEtEdit)).setText("两张图 " + a.getName());
    release.findViewById(R.id.mBtnComlete).performClick();
    assertEquals("请选择文件", ShadowToast.getTextOfLatestToast());
    // None of the three refusals left the release screen.
    assertSame(release, run.settle());

    pick(release, a, b);
    // Two picked images plus the add cell give three grid items.
    assertEquals(3, ((RecyclerView) release.findViewById(R.id.recycler)).getAdapter().getItemCount());
    release.findViewById(R.id.mBtnComlete).performClick();
    assertTrue(run.settle() instanceof HomeActivity);
    // Only once the service has stopped is the dynamic expected on the server.
    run.await(() -> !UploadFileService.isServiceRunning());

    JsonObject dy = mine("两张图 " + a.getName());
    assertEquals("图片", dy.get("dynamic_type").getAsString());
    // Image resources are stored as one comma-separated string, in the order in which they were
    // picked.
    String[] urls = dy.get("dynamic_resource_uri").getAsString().split(",");
    assertEquals(2, urls.length);
    // For an image post, the cover is its first image.
    assertEquals(urls[0], dy.get("dynamic_sampling_uri").getAsString());
    assertArrayEquals(Files.readAllBytes(a.toPath()), AppRun.fetch(urls[0]));
    assertArrayEquals(Files.readAllBytes(b.toPath()), AppRun.fetch(urls[1]));
    // The coordinates come back as strings and must match the test location exactly.
    assertEquals("121.47", dy.get("dynamic_fixed_position_lng").getAsString());
    assertEquals("31.23", dy.get("dynamic_fixed_position_lat").getAsString());

    // the feed of a new start has it first; my profile lists it
    AppRun again = AppRun.launchToHome();
    Activity home = again.top();
    RecyclerView cards = home.findViewById(R.id.mDynamicCard);
    again.await(() -> cards.getAdapter().getItemCount() > 0);
    DynamicBean.DataBean first = ((HomeDynamicChildCardAdapter) cards.getAdapter()).getData().get(0);
    assertEquals("两张图 " + a.getName(), first.getDynamic_describe());
    home.findViewById(R.id.mTvHomeTabMine).performClick();
    again.settle().findViewById(R.id.mRelInfo).performClick();
    Activity zone = again.settle();
    assertTrue(zone instanceof UserInfoZoneActivity);
    again.await(() -> AppRun.texts(zone).contains("两张图 " + a.getName()));
    assertTrue(AppRun.texts(zone).contains("两张图 " + a.getName()));
  }

  @Test
  public void aVideoGoesUpWithItsGifCoverFirst() throws Exception {
    File video = AppRun.media("v.mp4", "a short video".getBytes("UTF-8"));
    Activity release = openRelease();
    ((EditText) release.findViewById(R.id.mEtEdit)).setText("一段视频 " + video.getName());
    pick(release, video);
    release.findViewById(R.id.mBtnComlete).performClick();
    run.settle();
    run.await(() -> !UploadFileService.isServiceRunning());

    JsonObject dy = mine("一段视频 " + video.getName());
    assertEquals("视频", dy.get("dynamic_type").getAsString());
    assertArrayEquals(Files.readAllBytes(video.toPath()), AppRun.fetch(dy.get("dynamic_resource_uri").getAsString()));
    // Only the first six bytes are read. "GIF89a" is the signature at the start of a GIF file,
    // which shows the cover was made as a GIF.
    assertEquals("GIF89a", new String(AppRun.fetch(dy.get("dynamic_sampling_uri").getAsString()), 0, 6, "US-ASCII"));
  }

  @Test
  public void aSecondPublishWaitsUntilTheFirstUploadHasEnded() throws Exception {
    File a = AppRun.media("first.png", png(10, 10));
    File b = AppRun.media("second.png", png(12, 12));
    Activity second;
    // Holding the server object's lock stalls the first upload at its token request. The service
    // is therefore still running when the second publish is tried, and it carries on once this
    // block exits.
    synchronized (AppRun.server()) { // the server is slow: the first upload waits for its token
      Activity first = openRelease();
      ((EditText) first.findViewById(R.id.mEtEdit)).setText("第一条 " + a.getName());
      pick(first, a);
      first.findViewById(R.id.mBtnComlete).performClick();
      run.settle();
      // The first publish has handed its work to the service and left the screen, while the upload
      // is still blocked.
      assertTrue(UploadFileService.isServiceRunning());

      second = openRelease();
      ((EditText) second.findViewById(R.id.mEtEdit)).setText("第二条 " + b.getName());
      pick(second, b);
      second.findViewById(R.id.mBtnComlete).performClick();
      assertEquals("正在上传....", ShadowToast.getTextOfLatestToast());
      // The refused second publish keeps its screen, with the text and file still in place for the
      // retry below.
      assertSame(second, run.settle());
    }
    // Once the lock is released, the first upload finishes. mine() throws if the first dynamic did
    // not reach the server.
    run.await(() -> !UploadFileService.isServiceRunning());
    mine("第一条 " + a.getName());
    second.findViewById(R.id.mBtnComlete).performClick(); // now it goes
    // This time the screen is left, showing that the refusal only lasted while the service was
    // running.
    assertFalse(run.settle() == second);
    run.await(() -> !UploadFileService.isServiceRunning());
    mine("第二条 " + b.getName());
  }

  private Activity openRelease() {
    // The release entry is looked up on whatever activity is on top, which must be the home
    // screen.
    run.top().findViewById(R.id.mTvRelease).performClick();
    Activity release = run.settle();
    assertTrue(release instanceof ReleaseDynamicActivity);
    return release;
  }

  /** Taps the grid's add cell, the given files in the picker, then 完成. */
  private void pick(Activity release, File... files) throws Exception {
    RecyclerView grid = release.findViewById(R.id.recycler);
    // The add cell is the grid's last child, after any images already picked.
    grid.getChildAt(grid.getChildCount() - 1).findViewById(R.id.mIvGridImage).performClick();
    PictureSelectorActivity picker = (PictureSelectorActivity) run.settle();
    run.await(() -> !picker.getMediaList().isEmpty());
    for (File f : files) {
      // Every file is matched against every listed entry by absolute path. A file the picker did
      // not list is silently skipped.
      for (int i = 0; i < picker.getMediaList().size(); i++) {
        LocalMedia m = picker.getMediaList().get(i);
        if (m.getPath().equals(f.getAbsolutePath())) {
          picker.clickMedia(i);
        }
      }
    }
    // Completing the picker returns to the same release activity, which receives the chosen media.
    picker.complete();
    assertSame(release, run.settle());
  }

  /** My dynamic with this text, as the server lists it. */
  private JsonObject mine(String text) throws Exception {
    // limit=50 on one page is enough here, because each test's user is new and publishes at most
    // two dynamics.
    String url = AppRun.server().url() + "/hai-pa-message/open/dynamic/listUserDynamicPage?page=1&limit=50&user_id=" + userId;
    for (com.google.gson.JsonElement e :
        new JsonParser().parse(new String(AppRun.fetch(url), "UTF-8")).getAsJsonObject().getAsJsonArray("data")) {
      if (e.getAsJsonObject().get("dynamic_describe").getAsString().equals(text)) {
        return e.getAsJsonObject();
      }
    }
    // Reached when no listed dynamic has exactly this describe text.
    throw new AssertionError("not published: " + text);
  }

  /**
   * Builds a blank ARGB_8888 bitmap of the given size. Different sizes give each test file
   * distinct bytes.
   */
  static byte[] png(int w, int h) {
    Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
    java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
    // PNG is lossless, so the quality argument of 100 has no effect on the output.
    bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
    return out.toByteArray();
  }
}
