/*
 * Shows a bottom dialog of paged gifts for the user whose id is passed in, and sends the gift the
 * user taps. initData loads the balance and the gift list, each asynchronously, and registers the
 * tap handler on the adapter. A tap checks login and balance, then sendGift asks the server to
 * give the gift; on success it notifies the host listener, broadcasts the gift id, sends a private
 * IM gift message and closes. The tapped gift is kept in gdataBean, which sendGift and sedGift
 * both read, so it must be set before either runs.
 */
package com.renrevo.haipa.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.renrevo.haipa.R;
import com.renrevo.haipa.activitys.HPWebViewInterFaceActivity;
import com.renrevo.haipa.adapters.DynamicPageGiftAdapter;
import com.renrevo.haipa.apis.ApiPreSenter;
import com.renrevo.haipa.daos.LoginInfoDao;
import com.renrevo.haipa.interfaces.DialogJsonCallBack;
import com.renrevo.haipa.interfaces.JsonCallBack;
import com.renrevo.haipa.interfaces.MBaseRecyclerItemListenter;
import com.renrevo.haipa.mine.bean.DefautBean;
import com.renrevo.haipa.mine.bean.LoginBean;
import com.renrevo.haipa.model.listGiftConfigBean;
import com.renrevo.haipa.model.listGiftConfigBean.DataBean;
import com.renrevo.haipa.rongyunplugins.cmessage.HPGiftMessage;
import com.renrevo.haipa.utils.HttpUrlUtils;
import com.renrevo.haipa.utils.LoginUtils;
import com.renrevo.haipa.utils.RefreshBlanceUtil;
import com.renrevo.haipa.utils.ToastUtil;
import com.renrevo.haipa.view.MBaseRecyclerViewHolder;
import com.renrevo.haipa.view.PageIndicatorView;

import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

public class GiftFragment extends SingleBascDialogFragment implements View.OnClickListener {
    private ViewPager mViewPager;
    private PageIndicatorView indicator;
    private DynamicPageGiftAdapter dynamicPageGiftAdapter;
    public MBaseRecyclerItemListenter<DataBean> mBaseRecyclerItemListenter;
    /**
     * The gift last tapped; set by the adapter callback before sendGift is called and read again
     * inside the asynchronous callbacks.
     */
    private DataBean gdataBean;
    /**
     * Id of the user receiving the gift: passed to giveGifts and used as the target of the private
     * IM message.
     */
    private String senderid = "";
    private TextView mTvsend, mTvhd;
    private LoginBean.DataBean sinfo;
    /**
     * Current balance; it stays 0 until the balance callback in initData fires, so a tap before
     * then always leads to the recharge prompt.
     */
    private int blacne = 0;

    /**
     * Keeping the id in the arguments bundle lets the platform restore it when it recreates the
     * fragment; initData reads it back from there.
     */
    public static GiftFragment newInstance(String senderid) {
        Bundle bundle = new Bundle();
        bundle.putString("senderid", senderid);
        GiftFragment giftFragment = new GiftFragment();
        giftFragment.setArguments(bundle);
        return giftFragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_gift;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        dynamicPageGiftAdapter = new DynamicPageGiftAdapter(getActivity(), null);
        indicator = view.findViewById(R.id.indicator);
        mViewPager = view.findViewById(R.id.mViewPager);
        mTvsend = view.findViewById(R.id.mTvsend);
        mTvhd = view.findViewById(R.id.mTvhd);
        mTvhd.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mViewPager.setAdapter(dynamicPageGiftAdapter);
        // Only page selection matters here: it moves the indicator's highlight to the page the
        // user swiped to.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                indicator.setSelectedPage(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mTvsend.setOnClickListener(this);
        mTvhd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HPWebViewInterFaceActivity.runActivity(getActivity(), HttpUrlUtils.POST_hibcList);
            }
        });
    }

    @Override
    public void initData() {
        // Uses mTvhd and the adapter, so it relies on initView having already created them.
        senderid = getArguments().getString("senderid");
        sinfo = LoginInfoDao.Info().sinfo();
        // The balance arrives asynchronously; a value of 120 is stored in blacne and shown as
        // "120嗨豆>" on the link that opens the web page.
        RefreshBlanceUtil.getBlance(new MBaseRecyclerItemListenter<Integer>() {
            @Override
            public void onItem(MBaseRecyclerViewHolder view, Integer item) {
                blacne = item;
                mTvhd.setText(blacne + "嗨豆>");
            }
        });

        dynamicPageGiftAdapter.addMBaseRecyclerItemListenter(new MBaseRecyclerItemListenter<DataBean>() {
            @Override
            public void onItem(MBaseRecyclerViewHolder view, DataBean item) {
                gdataBean = item;
                // Login info is read again on every tap, so a login completed after the dialog
                // opened is seen; an id of 0 counts as not logged in.
                sinfo = LoginInfoDao.Info().sinfo();
                if (sinfo.getId() == 0) {
                    LoginUtils.tologin(getActivity());
                    return;
                }
                // For example, a balance of 100 and a price of 80 sends the gift, a balance of 50
                // with the same price shows the recharge prompt, and a balance of 0 shows it
                // whatever the price.
                if (blacne > 0) {
                    if (blacne < item.getGift_price()) {
                        RefreshBlanceUtil.toRecharge(getActivity(), "嗨豆余额不足");
                    } else {
                        sendGift();
                    }
                } else {
                    RefreshBlanceUtil.toRecharge(getActivity(), "嗨豆余额不足");
                }
            }
        });
        getGifts();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public double PercentWidthWindow() {
        return 1.0;
    }

    @Override
    public double PercentHeighWindow() {
        // Screens taller than 1920 px get 60% of the height and all others 65%, so 2340 px gives
        // 0.6 while exactly 1920 px gives 0.65.
        return getResources().getDisplayMetrics().heightPixels > 1920 ? 0.6 : 0.65;
    }

    @Override
    public int GravityType() {
        return Gravity.BOTTOM;
    }

    @Override
    public int AnimationType() {
        return 0;
    }

    private void getGifts() {
        ApiPreSenter.listGiftConfig(new JsonCallBack<listGiftConfigBean>() {
            @Override
            public void onResponse(listGiftConfigBean response) {
                super.onResponse(response);
                // Nothing changes on a null response or any code other than 200, so the pager
                // stays empty.
                if (response == null) return;
                if (response.getCode() == 200) {
                    dynamicPageGiftAdapter.setNewDatas(response.getData());
                    // Setting the offscreen limit to the page count keeps every page alive, so
                    // swiping back does not rebuild earlier pages.
                    mViewPager.setOffscreenPageLimit(dynamicPageGiftAdapter.getCount());
                    // The indicator is only set up when there is more than one page; with a single
                    // page it is left uninitialised.
                    if (mViewPager.getAdapter().getCount() > 1)
                        indicator.initIndicator(mViewPager.getAdapter().getCount());
                }
            }
        });
    }

    /**
     * Receives the IM message after the gift message has been sent.
     */
    public MBaseRecyclerItemListenter<Message> mBaseRecyclerItemMessageListenter;

    /**
     * Only one listener is held; a later call replaces the earlier one.
     */
    public void addMBaseRecyclerItemListenter(MBaseRecyclerItemListenter<DataBean> mBaseRecyclerItemListenter) {
        this.mBaseRecyclerItemListenter = mBaseRecyclerItemListenter;
    }

    public void addMBaseRecyclerItemMessageListenter(MBaseRecyclerItemListenter<Message> mBaseRecyclerItemMessageListenter) {
        this.mBaseRecyclerItemMessageListenter = mBaseRecyclerItemMessageListenter;
    }

    private void sendGift() {
        // The gift id is turned into a string by concatenation before being sent along with the
        // receiver's id.
        ApiPreSenter.giveGifts(senderid, gdataBean.getId() + "", new DialogJsonCallBack<DefautBean>(getActivity()) {
            @Override
            public void onResponse(DefautBean response) {
                super.onResponse(response);
                if (response == null) return;
                if (response.getCode() == 200) {
                    // On success the steps run in this order: host listener with the gift,
                    // broadcast, IM message, then dismiss, so the gift message is started before
                    // the dialog closes.
                    if (mBaseRecyclerItemListenter != null)
                        mBaseRecyclerItemListenter.onItem(null, gdataBean);
                    // Receivers registered for this action get the gift's id in the "giftid"
                    // extra.
                    Intent intent = new Intent("com.sibishi.haipa.GIFTMESSAGE");
                    intent.putExtra("giftid", gdataBean.getId());
                    getActivity().sendBroadcast(intent);
                    sedGift();
                    dismiss();
                }
            }
        });
    }

    private void showGif() {
        // Opens the animation dialog for the selected gift under the tag "gifshow".
        GifShowFragment.newInstance(gdataBean.getId()).show(getFragmentManager(), "gifshow");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    private void sedGift() {
        // The IM message carries only the gift's name and image, not its id or price.
        HPGiftMessage giftMessage = HPGiftMessage.obtain(gdataBean.getGift_name(), gdataBean.getGift_img());
        Message message = Message.obtain(senderid, Conversation.ConversationType.PRIVATE, giftMessage);
        // The two strings are the push text and push data the recipient sees when offline. A failed
        // send shows a toast on the activity captured here, as the dialog may be closed by then.
        final Activity activity = getActivity();
        RongIM.getInstance().sendMessage(message, "收到一个礼物", "收到一个礼物", new IRongCallback.ISendMediaMessageCallback() {
            @Override
            public void onProgress(Message message, int i) {

            }

            @Override
            public void onCanceled(Message message) {

            }

            @Override
            public void onAttached(Message message) {

            }

            @Override
            public void onSuccess(Message message) {
                // Only a successful send reaches the listener.
                if (mBaseRecyclerItemMessageListenter != null)
                    mBaseRecyclerItemMessageListenter.onItem(null, message);
            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                if (activity != null) {
                    ToastUtil.showToast(activity, "礼物消息发送失败");
                }
            }
        });
    }
}
