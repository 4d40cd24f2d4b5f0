/*
 * Drives the whole phone registration flow against the test server, from the login screen to a
 * logged-in home screen. The flow covers phone number checks, the SMS code, the password, an
 * avatar that is picked, cropped and uploaded, then nickname, age, invitation code and sex. Each
 * step first asserts its rejection toast, then retypes a valid value and taps the same next
 * button, so the order of typing and tapping matters. Values entered along the way are checked at
 * the end against both the stored login info and the server's records.
 */
package com.renrevo.haipa.mine.activity;

import static com.renrevo.haipa.AppRun.firstChild;
import static com.renrevo.haipa.mine.activity.LoginTest.openLogin;
import static com.renrevo.haipa.mine.activity.LoginTest.tap;
import static com.renrevo.haipa.mine.activity.LoginTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.widget.EditText;
import android.widget.TextView;
import com.luck.picture.lib.PictureSelectorActivity;
import com.renrevo.haipa.AppRun;
import com.renrevo.haipa.AppTest;
import com.renrevo.haipa.HomeActivity;
import com.renrevo.haipa.R;
import com.renrevo.haipa.apis.UserCofig;
import com.renrevo.haipa.daos.LoginInfoDao;
import com.renrevo.haipa.mine.bean.LoginBean;
import com.renrevo.haipa.view.SelectAgeView;
import com.runner.rcrop.library.ClipImageActivity;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class RegisterTest extends AppTest {

  @Test
  public void registerByPhoneWithAvatarAgeAndInvitationCodeThenLoggedIn() throws Exception {
    // The picker needs at least one image on the device, so a 40×30 PNG filled with one colour is
    // written to the shared Pictures folder, and image-read permission is granted before the login
    // screen opens.
    File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
    pictures.mkdirs();
    Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
    photo.eraseColor(0xff3366cc);
    try (FileOutputStream out = new FileOutputStream(new File(pictures, "me.png"))) {
      photo.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_MEDIA_IMAGES");

    AppRun run = openLogin();
    tap(run, R.id.mTvLogin);
    Activity phone = tap(run, R.id.mTvtoRegis);
    assertTrue(phone instanceof RegisterActivity);
    // Three numbers walk the first step's checks in turn: 23800000009 fails the format check,
    // 13800000001 is already registered on the test server, and only 13900000009 reaches the code
    // screen.
    type(phone, R.id.mEtPhone, "23800000009");
    tap(run, R.id.mTvNext);
    assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
    type(phone, R.id.mEtPhone, "13800000001");
    tap(run, R.id.mTvNext);
    assertEquals("该手机号已注册", ShadowToast.getTextOfLatestToast());
    type(phone, R.id.mEtPhone, "13900000009");
    Activity code = tap(run, R.id.mTvNext);
    assertTrue(code instanceof RegisterAuthCodeActivity);

    String sent = AppRun.server().lastCaptcha("13900000009");
    // The wrong code can never equal the one the server sent: if the server sent 000000 the test
    // types 111111, otherwise it types 000000.
    typeCode(code, sent.equals("000000") ? "111111" : "000000");
    tap(run, R.id.mTvNext);
    assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
    assertEquals(code, run.top());
    typeCode(code, sent);
    Activity password = tap(run, R.id.mTvNext);
    assertTrue(password instanceof RegisterPasswordActivity);
    // "abc" has 3 characters, below the 6–20 range, so the screen stays; "abc123" has 6 and
    // passes.
    type(password, R.id.mEtPassword, "abc");
    tap(run, R.id.mTvNext);
    assertEquals("密码长度为6-20位", ShadowToast.getTextOfLatestToast());
    type(password, R.id.mEtPassword, "abc123");
    Activity info = tap(run, R.id.mTvNext);
    assertTrue(info instanceof RegisterUserInfoActivity);

    // avatar: the album in the sheet, the picture in the picker, "使用" in the cropper, Qiniu upload
    info.findViewById(R.id.mLinHead).performClick();
    run.tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从相册选择");
    PictureSelectorActivity picker = (PictureSelectorActivity) run.settle();
    run.await(() -> !picker.getMediaList().isEmpty());
    picker.clickMedia(0);
    Activity crop = run.await(() -> run.top() instanceof ClipImageActivity);
    run.tapText(crop.getWindow().getDecorView(), "使用");
    // The upload sets the head image URL on the shared registration bean. The test waits for it,
    // then checks that it points at the test server and that fetching it returns a non-empty body.
    run.await(() -> UserCofig.userRegisterDataBean.getHead_img() != null);
    String head = UserCofig.userRegisterDataBean.getHead_img();
    assertTrue(head.startsWith(AppRun.server().url()));
    try (InputStream in = new URL(head).openStream()) {
      assertTrue(in.readAllBytes().length > 0);
    }
    type(info, R.id.mEtNick, "小蓝");
    Activity sex = tap(run, R.id.mTvNext);
    assertTrue(sex instanceof RegisterSexActivity);

    sex.findViewById(R.id.mEtAge).performClick(); // SelectAgesFragment
    run.settle();
    // Wheel position 24 − 14 = 10 is shown as "24", so the wheel's first position is age 14. The
    // dialog is found by its tag "showage".
    DialogFragment ages = (DialogFragment) ((AppCompatActivity) sex).getSupportFragmentManager().findFragmentByTag("showage");
    ((SelectAgeView) ages.getView().findViewById(R.id.ageview)).setCurrentPosition(24 - 14);
    ages.getView().findViewById(R.id.mOk).performClick();
    assertEquals("24", ((TextView) sex.findViewById(R.id.mEtAge)).getText().toString());
    // The code is typed on its own screen and handed back when that screen completes, so it lands
    // in the sex screen's invitation field.
    Activity invitation = tap(run, R.id.mTvInvitatCode);
    type(invitation, R.id.mTvInvitation, "HP10002");
    tap(run, R.id.mTvComPlete);
    assertEquals("HP10002", ((EditText) sex.findViewById(R.id.mEtInvitatCode)).getText().toString());
    sex.findViewById(R.id.mTvWoman).performClick();
    sex.findViewById(R.id.mTvComPlete).performClick();

    // The await returns the top activity once it is the home screen. The stored login info, the
    // server's wealth record (age 24) and its invitation record are each compared with what was
    // entered, and the back stack holds only the home screen.
    assertTrue(run.await(() -> run.top() instanceof HomeActivity) instanceof HomeActivity);
    LoginBean.DataBean me = LoginInfoDao.Info().sinfo();
    assertEquals(Arrays.asList("小蓝", "女", head), Arrays.asList(me.getNickname(), me.getSex(), me.getHead_img()));
    try (InputStream in = new URL(AppRun.server().url() + "/open/wealth/getWealthInfo?user_id=" + me.getId()).openStream()) {
      assertTrue(new String(in.readAllBytes(), "UTF-8").contains("\"age\":24"));
    }
    assertEquals("HP10002", AppRun.server().invitedBy(me.getId()));
    assertEquals(Arrays.asList("HomeActivity"), run.names());
  }

  /**
   * Sets the text of the first EditText inside the verify-code view; both the wrong and the right
   * code reach the code screen this way.
   */
  public static void typeCode(Activity a, String code) {
    firstChild(a.findViewById(R.id.mVerifyCode), EditText.class).setText(code);
  }
}
