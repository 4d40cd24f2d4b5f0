/*
 * Runs a cash-withdrawal screen where the user enters an amount, binds a phone number and a WeChat
 * account, and submits a withdrawal request. Each time the activity starts, three server calls
 * refresh its state: the bound-account list fills bindid, the balance call fills showhd, and the
 * phone check sets a flag. The phone and account TextViews carry Boolean tags that onClick reads
 * to decide whether submission may proceed. Binding goes through UMShareAPI: authorize if needed,
 * fetch the WeChat profile, post it with insertWealthBinding, then reload the account list.
 * Unbinding deletes the server record and then the local WeChat authorization.
 */
package com.renrevo.haipa.activitys;

import android.app.Dialog;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.renrevo.haipa.R;
import com.renrevo.haipa.apis.ApiPreSenter;
import com.renrevo.haipa.base.BaseActivity;
import com.renrevo.haipa.base.BaseHeadView;
import com.renrevo.haipa.fragments.BindThirdAccountFragment;
import com.renrevo.haipa.interfaces.DialogJsonCallBack;
import com.renrevo.haipa.interfaces.JsonCallBack;
import com.renrevo.haipa.interfaces.MBaseRecyclerItemListenter;
import com.renrevo.haipa.mine.bean.BindingBean;
import com.renrevo.haipa.mine.bean.DefautBean;
import com.renrevo.haipa.mine.bean.LoginBean;
import com.renrevo.haipa.model.BindThirdAccountBean;
import com.renrevo.haipa.utils.ExitAppUtil;
import com.renrevo.haipa.utils.JudgeUtils;
import com.renrevo.haipa.utils.RefreshBlanceUtil;
import com.renrevo.haipa.utils.StringUtil;
import com.renrevo.haipa.utils.ToastUtil;
import com.renrevo.haipa.view.MBaseRecyclerViewHolder;
import com.renrevo.haipa.view.PromptDialogView;

import java.util.Map;

/**
 * 提现
 */
public class WithDrawCarshActivity extends BaseActivity implements View.OnClickListener {
    private BaseHeadView mLinHead;
    private EditText mEhaidou;
    private TextView mTvbandingaccount;
    private LinearLayout mBanding;
    private TextView mTvSub;
    private TextView mTvhaidou;
    private LoginBean.DataBean sinfo;
    /**
     * Withdrawable balance parsed from refreshmonety's result; it stays 0 until that call answers,
     * so before then every amount of 10 or more fails the balance check on submit.
     */
    private double showhd = 0;
    private String bindaccountid = "";
    private UMShareAPI umShareAPI;
    private TextView mTvbandingphone;
    /**
     * Server id of the first bound account, kept as text; empty means nothing is bound, which
     * onClick uses to choose between binding and unbinding and which delBind refuses to act on.
     */
    private String bindid = "";

    @Override
    public int getResId() {
        return R.layout.activity_withdrawcarsh;
    }
    @Override
    public void initData() {
    }
    @Override
    public void initView() {
        // Held for the activity's lifetime because onActivityResult must forward results to this
        // same instance for auth and profile callbacks to arrive.
        umShareAPI = UMShareAPI.get(this);
        mLinHead = (BaseHeadView) findViewById(R.id.mLinHead);
        mEhaidou = (EditText) findViewById(R.id.mEhaidou);
        mTvbandingaccount = (TextView) findViewById(R.id.mTvbandingaccount);
        mBanding = (LinearLayout) findViewById(R.id.mBanding);
        mTvSub = (TextView) findViewById(R.id.mTvSub);

        mTvhaidou = (TextView) findViewById(R.id.mTvhaidou);
        mTvSub = (TextView) findViewById(R.id.mTvSub);
        mTvbandingphone=(TextView)findViewById(R.id.mTvbandingphone);
        // Both tags start as Boolean false because onClick casts them with (Boolean); without a
        // tag the unboxing would fail with a null value.
        mTvbandingphone.setTag(false);
        mTvbandingaccount.setTag(false);
        mTvSub.setOnClickListener(this);
        mBanding.setOnClickListener(this);
        mTvbandingphone.setOnClickListener(this);
        // Live preview of the typed amount: with showhd 50, typing "60" shows "60.0" in color_ed
        // and "40" shows "40.0" in black; clearing the field shows "0". The parsed double is
        // shown, so "5" appears as "5.0".
        mEhaidou.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (!TextUtils.isEmpty(""+charSequence)){
                    double sdouble = StringUtil.strToDouble("" + charSequence);
                    if (sdouble>showhd){
                        mTvhaidou.setTextColor(getResources().getColor(R.color.color_ed));
                    }else {
                        mTvhaidou.setTextColor(getResources().getColor(R.color.black));
                    }
                    mTvhaidou.setText("" + sdouble);
                }else {
                    mTvhaidou.setText("0");
                }
            }
            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Refreshing here rather than in initData means that coming back from BandingPhoneActivity
        // or the WeChat app reloads binding state and balance.
        getAccountInfo();
        refreshmonety();
        isBandingPhone();
    }

    /**
     * The balance arrives as a string through the list-item listener (the holder argument is
     * unused here); it is parsed into showhd for the submit check and shown as the amount field's
     * hint.
     */
    private void refreshmonety() {
        RefreshBlanceUtil.getYeBlance(new MBaseRecyclerItemListenter<String>() {
            @Override
            public void onItem(MBaseRecyclerViewHolder holder, String item) {
                showhd = StringUtil.strToDouble(item);
                mEhaidou.setHint("可提现"+item);
            }
        });

    }

    /**
     * Shows BindThirdAccountFragment; a selected item starts the WeChat profile fetch, otherwise
     * only the account label text is reset and its tag is left as it was.
     */
    private void auth() {
        BindThirdAccountFragment bindThirdAccountFragment= BindThirdAccountFragment.newInstance();
        bindThirdAccountFragment.addMBaseRecyclerItemListenter(new MBaseRecyclerItemListenter<BindThirdAccountBean>() {
            @Override
            public void onItem(MBaseRecyclerViewHolder holder, BindThirdAccountBean item) {
                if (item.isIsselect()){
                    getUserInfo(SHARE_MEDIA.WEIXIN);
                }else {
                    mTvbandingaccount.setText("去绑定");
                }
            }
        });
        bindThirdAccountFragment.show(getSupportFragmentManager(),"bindshow");
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The UMeng SDK needs this forwarding to deliver the WeChat authorization and profile
        // results to their listeners.
        umShareAPI.onActivityResult(requestCode, resultCode, data);
    }

    private void getUserInfo(SHARE_MEDIA shareMedia) {
        // On completion the profile map's "name", "iconurl" and "openid" entries are passed to
        // bindAccount; a null map, an error or a cancel ends the flow without any message.
        umShareAPI.getPlatformInfo(WithDrawCarshActivity.this, shareMedia, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }
            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                if (data != null) {
                    JudgeUtils.LogE("info>>" + data.toString());
                    String nickname = data.get("name");
                    String headimgurl = data.get("iconurl");
                    String openid = data.get("openid");
                    bindAccount(openid, nickname, headimgurl);
                }
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {

            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {

            }
        });
    }

    /**
     * 绑定微信信息
     *
     * @param openid      openid
     * @param nickname    账号
     * @param headimgutl 头像
     */
    private void bindAccount(String openid, String nickname, String headimgutl) {
        // Any non-null reply shows its message and then reloads the account list; bindid and the
        // account tag are set only by that reload, not from this reply's code.
        ApiPreSenter.insertWealthBinding("微信", openid, nickname, headimgutl, new JsonCallBack<DefautBean>() {
            @Override
            public void onResponse(DefautBean response) {
                super.onResponse(response);
                if (response == null) {
                    return;
                }
                ToastView(response.getMsg());
                getAccountInfo();
            }
        });
    }

    private void getAccountInfo() {
        // Only index 0 of the returned list is used for bindid and the label. An empty list shows
        // a toast and leaves bindid and the tag unchanged, and null data does nothing.
        ApiPreSenter.listWealthBinding(new JsonCallBack<BindingBean>() {
            @Override
            public void onResponse(BindingBean response) {
                super.onResponse(response);
                if (response == null) {
                    return;
                }
                if (response.getData() != null) {
                    if (response.getData().size() != 0) {
                        BindingBean.DataBean dataBean = response.getData().get(0);
                        bindid = ""+ dataBean.getId();
                        mTvbandingaccount.setText("["+dataBean.getAccount_nickname()+"]");
                        mTvbandingaccount.setTag(true);
                    } else {
                        ToastView("请绑定微信账号");
                    }

                }
            }
        });
    }

    /**
     * On code 200 the id, label and tag are cleared, and the local WeChat authorization is removed
     * so the next bind goes through doOauthVerify again; other codes only show the message.
     */
    private void delBind() {
        if (TextUtils.isEmpty(bindid)) {
            ToastView("没有获取到绑定id");
        } else {
            ApiPreSenter.deleteWealthBinding(bindid, new JsonCallBack<DefautBean>() {
                @Override
                public void onResponse(DefautBean response) {
                    super.onResponse(response);
                    if (response == null) {
                        return;
                    }
                    ToastView(response.getMsg());
                    if(response.getCode()==200){
                        bindid="";
                        mTvbandingaccount.setText("去绑定");
                        mTvbandingaccount.setTag(false);
                        deleteOauth(SHARE_MEDIA.WEIXIN);
                    }
                }
            });
        }
    }

    private void drawcarsh(String yuebili) {
        // Sends the amount text exactly as typed (trimmed) together with bindid; on 200 it opens
        // the success screen and closes this one, otherwise it shows the reply's data as text if
        // present, else its message.
        ApiPreSenter.withdrawCash(yuebili, ""+bindid, new DialogJsonCallBack<DefautBean>(this) {
            @Override
            public void onResponse(DefautBean response) {
                super.onResponse(response);
                if (response == null) {
                    return;
                }
                if (response.getCode() == 200) {
                    ExitAppUtil.getInstance().runActivity(WithDrawCarshActivity.this,DrawCarshSuccessActivity.class);
                    finish();
                } else {
                    ToastView(response.getData() != null ? response.getData().toString() : response.getMsg());
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.mTvbandingphone:
                // The tag becomes true only after isBandingPhone gets code 200 with data that
                // parses as true.
                if (!(Boolean)mTvbandingphone.getTag()){
                    ExitAppUtil.getInstance().runActivity(this,BandingPhoneActivity.class);
                }else {
                    ToastUtil.showToast(this,"已经绑定手机");
                }

                break;
            case R.id.mBanding:

                // With no binding, WeChat must be installed; if already authorized the profile is
                // fetched directly, otherwise doOauthVerify runs first and its listener chains
                // into getUserInfo. With a binding, a confirmation dialog guards delBind.
                if (TextUtils.isEmpty(bindid)){
                    if (umShareAPI.isInstall(this,SHARE_MEDIA.WEIXIN)){
                        if (umShareAPI.isAuthorize(this,SHARE_MEDIA.WEIXIN)){
                            getUserInfo(SHARE_MEDIA.WEIXIN);
                        }else {
                            obtnaAuth(SHARE_MEDIA.WEIXIN);
                        }
                    }else {
                        ToastUtil.showToast(this,"请安装微信");
                    }
                }else{
                    new PromptDialogView(this, R.style.dialog, "是否解除绑定?", new PromptDialogView.OnCloseListener() {
                        @Override
                        public void onClick(Dialog dialog, boolean confirm) {
                            if (confirm) {
                                delBind();
                            }
                        }
                    }).show();
                }
                break;
            case R.id.mTvSub:

                String shaxuzhi=mEhaidou.getText().toString().trim();

                // Checks run in a fixed order (phone, account, minimum, balance), and the first
                // failure shows a toast and stops.
                boolean chtag= (Boolean) mTvbandingphone.getTag();
                boolean  zhtag=(Boolean)mTvbandingaccount.getTag();
                if(!chtag){
                    ToastUtil.showToast(this,"绑定手机号");
                    return;
                }

                if(!zhtag){
                    ToastUtil.showToast(this,"绑定微信");
                    return;
                }

                // The integer is used only for the checks; the request still carries the original
                // text. With showhd 20, "12" passes and is sent as "12", "9" fails the minimum,
                // and "25" fails the balance check.
                int shuzi= StringUtil.strToInt(shaxuzhi);

                // Exactly 10 is accepted; only amounts below 10 are rejected.
                if(shuzi<10){
                    ToastUtil.showToast(this,"提现余额须大于10");
                    return;
                }


                // The double balance is compared with the int amount, so an amount equal to the
                // balance is allowed.
                if (showhd>=shuzi){
                    drawcarsh(shaxuzhi);
                }else {
                    ToastUtil.showToast(this,"余额不足");
                }
                break;
        }
    }

    /**
     * Used only by obtnaAuth; a successful authorization chains to the profile fetch for the same
     * platform, and an error shows a toast and logs the throwable's message.
     */
    private UMAuthListener mUmAuthListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            JudgeUtils.LogE("onStart>>" + share_media);
        }

        @Override
        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
            JudgeUtils.LogE("onComplete>>" + map.toString());
            getUserInfo(share_media);
        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
            ToastView("请清空微信缓存或者卸载微信重新安装");
            JudgeUtils.LogE("onError>>" + throwable.getMessage());
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {
            JudgeUtils.LogE("onCancel>>" + share_media);
        }
    };

    private void obtnaAuth(SHARE_MEDIA shareMedia) {
        umShareAPI.doOauthVerify(WithDrawCarshActivity.this, shareMedia, mUmAuthListener);
    }



    private void deleteOauth(SHARE_MEDIA shareMedia) {
        // The result callbacks are all empty, so the server unbinding in delBind stands whatever
        // this call reports.
        umShareAPI.deleteOauth(WithDrawCarshActivity.this, shareMedia, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {
            }
        });
    }

    //判断是否申请手机绑定
    private void isBandingPhone() {
        // The label is reset before each check, but the tag is never set back to false, so once
        // the phone is seen as bound it stays bound for this activity.
        mTvbandingphone.setText("去绑定");
        ApiPreSenter.getUserRealNameAuth(new JsonCallBack<DefautBean>() {
            @Override
            public void onResponse(DefautBean response) {
                super.onResponse(response);
                if (response==null){
                    return;
                }
                if(response.getCode()==200){
                    // Boolean.parseBoolean gives true only for "true" in any letter case; null
                    // data becomes the string "null" and so counts as not bound.
                    boolean aBoolean = Boolean.parseBoolean("" + response.getData());

                    if (aBoolean){
                        mTvbandingphone.setTag(true);
                        mTvbandingphone.setText("已绑定");
                    }
                }
            }
        });
    }

}
