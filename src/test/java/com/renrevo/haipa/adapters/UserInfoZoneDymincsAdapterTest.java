/*
 * Checks that deleting one's own dynamic from the profile screen removes it both on the server and
 * from the profile list. A dynamic is posted straight to the server before the app starts, so the
 * profile's first load contains it. The user then logs in and reaches the profile through the Mine
 * tab. rowWith finds the list row whose title shows the text, so its delete icon and the confirm
 * dialog can be tapped.
 */
package com.renrevo.haipa.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import com.renrevo.haipa.AppRun;
import com.renrevo.haipa.AppTest;
import com.renrevo.haipa.HomeActivity;
import com.renrevo.haipa.R;
import com.renrevo.haipa.mine.activity.UserInfoZoneActivity;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class UserInfoZoneDymincsAdapterTest extends AppTest {

  @Test
  public void myDynamicIsDeletedFromMyProfileAndLeavesTheLists() throws Exception {
    // The returned id is what hasDynamic later checks to see the deletion reach the server.
    int mine = AppRun.server().postDynamic(10004, "要删掉的动态");
    AppRun run = AppRun.launchToHome();
    HomeActivity home = (HomeActivity) run.top();
    run.logIn("13800000004", "123456"); // 大鹏
    home.findViewById(R.id.mTvHomeTabMine).performClick();
    run.settle();
    home.findViewById(R.id.mRelInfo).performClick();
    Activity profile = run.settle();
    assertTrue(profile instanceof UserInfoZoneActivity);
    RecyclerView list = profile.findViewById(R.id.mRecyclerViewUserinfo);
    run.await(() -> AppRun.texts(profile).contains("要删掉的动态"));
    View row = rowWith(list, "要删掉的动态");
    // my own rows carry the delete icon
    row.findViewById(R.id.mIvdelete).performClick();
    Dialog ask = ShadowDialog.getLatestDialog();
    ask.findViewById(R.id.prompt_confirm).performClick();
    // Waits first for the server to drop the dynamic, and only then for the list row to disappear.
    run.await(() -> !AppRun.server().hasDynamic(mine));
    run.await(() -> rowWith(list, "要删掉的动态") == null);
    assertTrue(AppRun.texts(profile).contains("城市夜景"));
    // After the deletion, one item is left in the adapter's data, the other dynamic checked in the
    // line above.
    assertEquals(1, ((UserInfoZoneDymincsAdapter) list.getAdapter()).getData().size());
  }

  /**
   * Only the attached children are scanned, so a row scrolled out of view gives null just as a
   * deleted one does.
   */
  private static View rowWith(RecyclerView list, String text) {
    for (int i = 0; i < list.getChildCount(); i++) {
      TextView title = list.getChildAt(i).findViewById(R.id.mTvtitle);
      if (title != null && text.equals(title.getText().toString())) {
        return list.getChildAt(i);
      }
    }
    return null;
  }
}
