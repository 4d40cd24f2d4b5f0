package com.renrevo.haipa.fragments;

import static org.junit.Assert.*;

import android.app.Activity;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import com.renrevo.haipa.AppRun;
import com.renrevo.haipa.AppTest;
import com.renrevo.haipa.R;
import com.renrevo.haipa.apis.UserCofig;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class CommentGiftTest extends AppTest {

  @Test
  public void explore() throws Exception {
    UserCofig.setFirstApp(false);
    AppRun run = AppRun.launch();
    run.top().findViewById(R.id.mTvToMain).performClick();
    Activity home = run.settle();
    home = run.logIn("13800000002", "123456");
    RecyclerView cards = home.findViewById(R.id.mDynamicCard);
    run.await(() -> cards.getChildCount() > 0);
    cards.getChildAt(0).findViewById(R.id.mUserHead).performClick();
    FragmentActivity d = (FragmentActivity) run.settle();
    RecyclerView pager = d.findViewById(R.id.recyclerViewPager);
    run.await(() -> pager.getChildCount() > 0);
    View page = pager.getChildAt(0);
    System.out.println("PAGE " + AppRun.texts(d));
    page.findViewById(R.id.mTvpinglun).performClick();
    run.settle();
    DialogFragment show = (DialogFragment) d.getSupportFragmentManager().findFragmentByTag("showcomments");
    RecyclerView list = show.getView().findViewById(R.id.mRecyclerViewComments);
    run.await(() -> list.getAdapter().getItemCount() > 0);
    System.out.println("SHOW " + texts(show.getView()));
    show.getView().findViewById(R.id.mllsend).performClick();
    run.settle();
    DialogFragment dd = (DialogFragment) show.getChildFragmentManager().findFragmentByTag("showreply");
    dd.getView().findViewById(R.id.mTvpub).performClick();
    System.out.println("TOAST " + ShadowToast.getTextOfLatestToast());
    ((EditText) dd.getView().findViewById(R.id.mEdcontent)).setText("第一条评论");
    dd.getView().findViewById(R.id.mTvpub).performClick();
    run.await(() -> !dd.isAdded());
    run.await(() -> texts(show.getView()).contains("第一条评论"));
    System.out.println("SHOW " + texts(show.getView()));
    page.findViewById(R.id.mTvdianzan).performClick();
    run.settle();
    Thread.sleep(1000);
    run.settle();
    System.out.println("PAGE " + AppRun.texts(d));
    show.dismiss();
    run.settle();
    page.findViewById(R.id.mTvgift).performClick();
    run.settle();
    DialogFragment gift = (DialogFragment) d.getSupportFragmentManager().findFragmentByTag("giftshow");
    Thread.sleep(1000);
    run.settle();
    System.out.println("GIFT " + texts(gift.getView()));
    android.support.v4.view.ViewPager vp = gift.getView().findViewById(R.id.mViewPager);
    RecyclerView grid = vp.getChildAt(0).findViewById(R.id.mRecyclerView);
    System.out.println("GRID " + grid.getChildCount());
    grid.getChildAt(1).performClick();
    run.await(() -> !gift.isAdded());
    System.out.println("AFTER " + gift.isAdded() + " " + com.renrevo.haipa.AppRun.server().hdNumber(10002) + " " + com.renrevo.haipa.AppRun.server().incomeBalance(10005)
      + " " + io.rong.imlib.RongIMClient.getInstance().getStoredMessages(io.rong.imlib.model.Conversation.ConversationType.PRIVATE, "10005"));
    System.out.println("GIFSHOW " + d.findViewById(R.id.mIvGifshow).getVisibility());
    page.findViewById(R.id.mcirheaderimg).performClick();
    Activity zone = run.settle();
    System.out.println("NAMES " + run.names());
    zone.findViewById(R.id.mIvhuihua).performClick();
    FragmentActivity chat = (FragmentActivity) run.settle();
    System.out.println("NAMES " + run.names() + AppRun.texts(chat));
    chat.findViewById(R.id.mIvRed).performClick();
    run.settle();
    DialogFragment red = (DialogFragment) chat.getSupportFragmentManager().findFragmentByTag("redshow");
    run.await(() -> texts(red.getView()).toString().contains("嗨豆 >"));
    System.out.println("RED " + texts(red.getView()));
    ((EditText) red.getView().findViewById(R.id.mEdsendnums)).setText("0");
    red.getView().findViewById(R.id.mTvsend).performClick();
    run.await(() -> "红包金额不正确".equals(ShadowToast.getTextOfLatestToast()));
    System.out.println("TOAST " + ShadowToast.getTextOfLatestToast());
    ((EditText) red.getView().findViewById(R.id.mEdsendnums)).setText("20");
    red.getView().findViewById(R.id.mTvsend).performClick();
    run.await(() -> !red.isAdded());
    System.out.println("AFTER " + red.isAdded() + " " + com.renrevo.haipa.AppRun.server().hdNumber(10002)
      + " " + io.rong.imlib.RongIMClient.getInstance().getStoredMessages(io.rong.imlib.model.Conversation.ConversationType.PRIVATE, "10005"));
  }

  static java.util.List<String> texts(View v) {
    java.util.List<String> out = new java.util.ArrayList<>();
    collect(v, out);
    return out;
  }

  static void collect(View view, java.util.List<String> texts) {
    if (view instanceof android.widget.TextView) {
      texts.add(((android.widget.TextView) view).getText().toString());
    }
    if (view instanceof android.view.ViewGroup) {
      for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) collect(((android.view.ViewGroup) view).getChildAt(i), texts);
    }
  }
}
