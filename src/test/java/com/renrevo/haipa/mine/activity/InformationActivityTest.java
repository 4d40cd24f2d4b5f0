/*
 * Robolectric test, run on the AppRun harness and its in-process server, of editing one's own
 * profile. A fresh user changes nickname, signature, birthday and avatar through
 * InformationActivity, and the test checks that the screen, the local LoginInfoDao copy and the
 * server's wealth record agree. It then ends the session through the server's logout endpoint and
 * checks that later edits show the server's refusal and keep the old values. The private helpers
 * read a URL as text and find or click views by type or text in a dialog's view tree.
 */
package com.renrevo.haipa.mine.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.EditText;
import com.luck.picture.lib.PictureSelectorActivity;
import com.renrevo.haipa.AppRun;
import com.renrevo.haipa.AppTest;
import com.renrevo.haipa.R;
import com.renrevo.haipa.apis.UserCofig;
import com.renrevo.haipa.daos.LoginInfoDao;
import com.renrevo.haipa.view.WheelView;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class InformationActivityTest extends AppTest {

  @Test
  public void editMyNicknameSignatureBirthdayAndAvatar() throws Exception {
    // Registers a new user so the edits leave the seed users alone; the returned id is used later
    // to query the server.
    int id = AppRun.server().registerUser("13900000731", "123456", "旧名", "女");
    AppRun run = AppRun.loggedIn("13900000731");
    run.tap(R.id.mTvHomeTabMine);
    Activity zone = run.tap(R.id.mRelInfo);
    run.await(() -> AppRun.texts(zone).contains("编辑"));
    Activity info = run.tap(R.id.mTvEditor);
    assertTrue(info instanceof InformationActivity);

    Activity edit = run.tap(R.id.mRelNick);
    ((EditText) edit.findViewById(R.id.mEtEdit)).setText(" ");
    run.tap(R.id.mBtnComlete);
    assertEquals("请输入修改资料", ShadowToast.getTextOfLatestToast());
    ((EditText) edit.findViewById(R.id.mEtEdit)).setText("新名");
    run.tap(R.id.mBtnComlete);
    // Saving returns to the information screen, which must show the new value.
    run.await(() -> run.top() == info);
    assertTrue(AppRun.texts(info).contains("新名"));
    run.tap(R.id.mRelSign);
    ((EditText) run.top().findViewById(R.id.mEtEdit)).setText("今天晴");
    run.tap(R.id.mBtnComlete);
    run.await(() -> run.top() == info);
    assertTrue(AppRun.texts(info).contains("今天晴"));

    // birthday: the picker offers the years from 45 to 17 years back
    run.tap(R.id.mRelBrith);
    Dialog picker = ShadowDialog.getLatestDialog();
    WheelView years = firstWheel(picker.getWindow().getDecorView());
    int year = Calendar.getInstance().get(Calendar.YEAR);
    // With the current year Y, the list runs from Y-45 up to Y-17, each entry followed by 年.
    assertEquals((year - 45) + "年", years.getDataList().get(0));
    assertEquals((year - 17) + "年", years.getDataList().get(years.getDataList().size() - 1));
    // Confirming without turning any wheel must store 2000-01-01, the date this test expects from
    // the untouched picker.
    click(picker.getWindow().getDecorView(), "确定");
    run.await(() -> "2000-01-01".equals(LoginInfoDao.Info().sinfo().getBirthday()));

    // avatar: a picture of the device's gallery, cropped, uploaded
    File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
    pictures.mkdirs();
    // Writes a blank 200x200 PNG so that the gallery has an image to pick.
    try (FileOutputStream out = new FileOutputStream(new File(pictures, "me.png"))) {
      Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    // Both the newer media-images permission and the older storage permission are granted, so the
    // picker can read the folder on either API level.
    Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
        "android.permission.READ_MEDIA_IMAGES", Manifest.permission.READ_EXTERNAL_STORAGE);
    run.tap(R.id.mRelInfo);
    click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从相册选择");
    PictureSelectorActivity gallery = (PictureSelectorActivity) run.settle();
    run.await(() -> !gallery.getMediaList().isEmpty());
    gallery.clickMedia(0);
    // Picking moves on to the next screen, where 使用 confirms the crop.
    run.await(() -> run.top() != gallery);
    run.tapText("使用");
    // The avatar step is done once the stored head image URL contains /qiniu/.
    run.await(() -> LoginInfoDao.Info().sinfo().getHead_img().contains("/qiniu/"));

    // Reads the wealth info straight from the test server, to confirm the four edits were saved
    // there and not only locally.
    String server = read(AppRun.server().url() + "/open/wealth/getWealthInfo?user_id=" + id);
    String head = LoginInfoDao.Info().sinfo().getHead_img();
    assertTrue(head, head.contains("/qiniu/"));
    assertTrue(server, server.contains("\"nickname\":\"新名\"") && server.contains("\"user_signature\":\"今天晴\"")
        && server.contains("\"birthday\":\"2000-01-01\"") && server.contains("\"head_img\":\"" + head + "\""));
    // The avatar URL must serve a non-empty body.
    assertTrue(read(head).length() > 0);

    // once the session has ended the server refuses: its message shows, nothing is kept
    java.net.URLConnection logout = new URL(AppRun.server().url() + "/hai-pa-user/open/logout").openConnection();
    logout.setRequestProperty("Cookie", UserCofig.getToken());
    logout.getInputStream().close();
    Activity refused = run.tap(R.id.mRelNick);
    ((EditText) refused.findViewById(R.id.mEtEdit)).setText("再改名");
    ShadowToast.reset();
    run.tap(R.id.mBtnComlete);
    run.await(() -> ShadowToast.getTextOfLatestToast() != null);
    // The server's message is shown as it is; the edit screen stays open and the local nickname
    // keeps the last saved value.
    assertEquals("未登录或登录已失效", ShadowToast.getTextOfLatestToast());
    assertTrue(run.top() == refused && !refused.isFinishing());
    assertEquals("新名", LoginInfoDao.Info().sinfo().getNickname());
    refused.finish();
    run.await(() -> run.top() == info);
    ShadowToast.reset();
    run.tap(R.id.mRelBrith);
    click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
    run.await(() -> ShadowToast.getTextOfLatestToast() != null);
    // The birthday picker gets the same refusal.
    assertEquals("未登录或登录已失效", ShadowToast.getTextOfLatestToast());
  }

  private static String read(String url) throws Exception {
    try (java.io.InputStream in = new URL(url).openStream()) {
      // Reads the whole body and decodes it as UTF-8.
      return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }
  }

  private static WheelView firstWheel(android.view.View v) {
    if (v instanceof WheelView) {
      return (WheelView) v;
    }
    // The loop condition checks for ViewGroup on each pass, so a leaf that is not a WheelView
    // skips the loop and returns null. The search is depth-first and the first match wins.
    for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
      WheelView w = firstWheel(((android.view.ViewGroup) v).getChildAt(i));
      if (w != null) {
        return w;
      }
    }
    return null;
  }

  private static boolean click(android.view.View v, String text) {
    if (v instanceof android.widget.TextView && text.equals(((android.widget.TextView) v).getText().toString())) {
      // Returns performClick's result, so a matching view with no click listener gives false and
      // the search goes on to later views.
      return v.performClick();
    }
    for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
      if (click(((android.view.ViewGroup) v).getChildAt(i), text)) {
        return true;
      }
    }
    return false;
  }
}
