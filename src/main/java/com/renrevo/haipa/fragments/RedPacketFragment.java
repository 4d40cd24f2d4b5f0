/*
 * Sends a red packet of the in-app currency to one user from a bottom dialog that takes 65% of the
 * window height. initData reads the target id and fetches the balance, which the amount field's
 * live preview compares against. A send click checks the amount, then sendRed asks the server to
 * create the packet. On code 200, the server record goes to the first listener, sendRedBag posts
 * it as a private RongIM message, and the dialog closes. The second listener gets the chat message
 * once RongIM confirms it was sent.
 */
package com.renrevo.haipa.fragments;

import android.app.Activity;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.renrevo.haipa.R;
import com.renrevo.haipa.activitys.HPWebViewInterFaceActivity;
import com.renrevo.haipa.apis.ApiPreSenter;
import com.renrevo.haipa.interfaces.DialogJsonCallBack;
import com.renrevo.haipa.interfaces.MBaseRecyclerItemListenter;
import com.renrevo.haipa.model.RedPacketInfoBean;
import com.renrevo.haipa.rongyunplugins.cmessage.HPRedPacketMessage;
import com.renrevo.haipa.utils.HttpUrlUtils;
import com.renrevo.haipa.utils.RefreshBlanceUtil;
import com.renrevo.haipa.utils.StringUtil;
import com.renrevo.haipa.utils.ToastUtil;
import com.renrevo.haipa.view.MBaseRecyclerViewHolder;

import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

public class RedPacketFragment extends SingleBascDialogFragment implements View.OnClickListener {

    private TextView mTvsend, mTvhd, mTvsendnumshow;
    private EditText mEdsendnums, mEdsendMessage;
    /**
     * Used as the target id both in the server request and as the private conversation partner for
     * the chat message.
     */
    private String senderid = "";
    /**
     * Receives the server's packet record before the chat message is sent. It can be set directly
     * or through addMBaseRecyclerItemListenter.
     */
    public MBaseRecyclerItemListenter<RedPacketInfoBean.DataBean> mBaseRecyclerItemListenter;
    /**
     * Receives the RongIM message only after a successful send.
     */
    public MBaseRecyclerItemListenter<Message> mBaseRecyclerItemMessageListenter;
    /**
     * Balance, 0 until the RefreshBlanceUtil callback arrives. While it is still 0, every send
     * attempt goes to the recharge prompt.
     */
    private int blacne = 0;
    /**
     * Set by sendRed on code 200 and read by sendRedBag, so it must be assigned before sendRedBag
     * runs.
     */
    private RedPacketInfoBean.DataBean sendCotent;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_redpacket;
    }

    @Override
    public int AnimationType() {
        return 0;
    }

    @Override
    public int GravityType() {
        return Gravity.BOTTOM;
    }

    @Override
    public double PercentHeighWindow() {
        return 0.65;
    }

    @Override
    public double PercentWidthWindow() {
        return 1;
    }

    public static RedPacketFragment newInstance(String senderid) {
        Bundle args = new Bundle();
        args.putString("senderid", senderid);
        RedPacketFragment fragment = new RedPacketFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        mTvsend = (TextView) view.findViewById(R.id.mTvsend);
        mTvhd = (TextView) view.findViewById(R.id.mTvhd);
        mTvsendnumshow = (TextView) view.findViewById(R.id.mTvsendnumshow);
        mEdsendnums = (EditText) view.findViewById(R.id.mEdsendnums);
        mEdsendMessage = (EditText) view.findViewById(R.id.mEdsendMessage);
        mTvhd.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);//下划线
        mTvsend.setOnClickListener(this);
        mEdsendnums.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                String trim = mEdsendnums.getText().toString().trim();
                if (!TextUtils.isEmpty(trim)) {
                    int giftnums = StringUtil.strToInt(trim);
                    if (giftnums > blacne) {
                        mTvsendnumshow.setTextColor(getResources().getColor(R.color.color_orange));
                    } else {
                        mTvsendnumshow.setTextColor(getResources().getColor(R.color.white));
                    }
                    mTvsendnumshow.setText(giftnums + "");
                } else {
                    mTvsendnumshow.setText("0");
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // A tap on the balance label opens the HttpUrlUtils.POST_hibcList page in the in-app web
        // view.
        mTvhd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HPWebViewInterFaceActivity.runActivity(getActivity(), HttpUrlUtils.POST_hibcList);
            }
        });
    }

    @Override
    public void initData() {
        senderid = getArguments().getString("senderid");
        // The balance arrives asynchronously. It updates both the comparison value and the label,
        // which shows the number followed by the currency name.
        RefreshBlanceUtil.getBlance(new MBaseRecyclerItemListenter<Integer>() {
            @Override
            public void onItem(MBaseRecyclerViewHolder holder, Integer data) {
                blacne = data;
                mTvhd.setText(blacne + "嗨豆 >");
            }
        });
    }

    private void sendRed(String nums, String msg) {
        ApiPreSenter.sendRedbag(senderid, nums, msg, new DialogJsonCallBack<RedPacketInfoBean>(getActivity()) {
            @Override
            public void onResponse(RedPacketInfoBean data) {
                super.onResponse(data);
                if (data == null) {
                    return;
                }
                // Code 632 shows the server's message and leaves the dialog open, so the user can
                // change the amount.
                if (data.getCode() == 632) {
                    ToastUtil.showToast(getActivity(), data.getMsg());
                }
                if (data.getData() == null) {
                    return;
                }
                // Only code 200 with a data body goes on. Any other code with data does nothing
                // here beyond what DialogJsonCallBack does.
                if (data.getCode() == 200) {
                    sendCotent = data.getData();
                    if (mBaseRecyclerItemListenter != null) {
                        mBaseRecyclerItemListenter.onItem(null, sendCotent);
                    }
                    // sendCotent is assigned first because sendRedBag reads it. The dialog closes
                    // while the RongIM send is still in progress.
                    sendRedBag();
                    dismiss();
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.mTvsend:
                // Default greeting, used when the message field is left empty.
                String sendstr = "春风十里，不如红包送你";
                String sendnums = mEdsendnums.getText().toString();
                String edmsg = mEdsendMessage.getText().toString();
                // Only an empty amount is rejected here. Otherwise the balance decides: with a
                // balance of 0 or below the amount (balance 50, amount 80), the recharge prompt
                // opens; with balance 50 and amount 30, the untrimmed field text goes to sendRed.
                if (TextUtils.isEmpty(sendnums)) {
                    ToastUtil.showToast(getActivity(), "嗨豆需大于0");
                } else {
                    if (!TextUtils.isEmpty(edmsg)) {
                        sendstr = edmsg;
                    }
                    if (blacne > 0) {
                        int nums = StringUtil.strToInt(sendnums);
                        if (blacne < nums) {
                            RefreshBlanceUtil.toRecharge(getActivity(), "嗨豆余额不足");
                        } else {
                            sendRed(sendnums, sendstr);
                        }
                    } else {
                        RefreshBlanceUtil.toRecharge(getActivity(), "嗨豆余额不足");
                    }
                }
                break;
        }
    }

    public void addMBaseRecyclerItemListenter(
            MBaseRecyclerItemListenter<RedPacketInfoBean.DataBean> mBaseRecyclerItemListenter) {
        this.mBaseRecyclerItemListenter = mBaseRecyclerItemListenter;
    }

    private void sendRedBag() {
        // The chat payload carries the server's message, the amount and the packet id, with the
        // last two as strings.
        HPRedPacketMessage red = HPRedPacketMessage.obtain(sendCotent.getReward_message(), sendCotent.getReward_hd_number() + "", sendCotent.getId()+"");
        // PRIVATE conversation with the target user, so the packet appears in that one-to-one
        // chat.
        Message mess = Message.obtain(senderid, Conversation.ConversationType.PRIVATE, red);
        // The push content is fixed at "收到一个红包". The message listener fires only on onSuccess; a
        // failed send shows a toast on the activity captured here, as the dialog may be closed by then.
        final Activity activity = getActivity();
        RongIM.getInstance().sendMessage(mess, "收到一个红包", "", new IRongCallback.ISendMediaMessageCallback() {
            @Override
            public void onAttached(Message message) {
            }

            @Override
            public void onSuccess(Message message) {
                if (mBaseRecyclerItemMessageListenter != null) {
                    mBaseRecyclerItemMessageListenter.onItem(null, message);
                }
            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode ErrorCode) {
                if (activity != null) {
                    ToastUtil.showToast(activity, "红包消息发送失败");
                }
            }

            @Override
            public void onCanceled(Message message) {
            }

            @Override
            public void onProgress(Message message, int i) {
            }
        });
    }

    /**
     * Register before sending; this is called from onSuccess, which can fire after the dialog has
     * closed.
     */
    public void addMBaseRecyclerItemMessageListenter(
            MBaseRecyclerItemListenter<Message> mBaseRecyclerItemMessageListenter) {
        this.mBaseRecyclerItemMessageListenter = mBaseRecyclerItemMessageListenter;
    }
}
