/*
 * Lets the user request a cash-out of an amount typed into mEhaidou, once a WeChat account and a
 * phone number are both bound. Each onStart asks the server for the current WeChat binding, kept
 * in bindid, and for the phone status, kept as a Boolean tag on mTvbandingphone; those two values
 * gate the submit action. Binding goes through the Umeng SDK: authorize if needed, fetch the
 * profile, post it to the server, then reload the binding list. Submitting makes no network call
 * here; it posts a RefreshProfitBean on EventBus for a subscriber elsewhere to act on.
 */
package com.renrevo.haipa.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.renrevo.haipa.R;
import com.renrevo.haipa.activitys.BandingPhoneActivity;
import com.renrevo.haipa.apis.ApiPreSenter;
import com.renrevo.haipa.base.BaseFragment;
import com.renrevo.haipa.interfaces.JsonCallBack;
import com.renrevo.haipa.mine.bean.BindingBean;
import com.renrevo.haipa.mine.bean.DefautBean;
import com.renrevo.haipa.model.RefreshProfitBean;
import com.renrevo.haipa.utils.ExitAppUtil;
import com.renrevo.haipa.utils.JudgeUtils;
import com.renrevo.haipa.utils.StringUtil;
import com.renrevo.haipa.utils.ToastUtil;
import com.renrevo.haipa.view.PromptDialogView;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class ProfitToCashFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Its Boolean tag records whether the server reported a WeChat binding; onClick casts that tag
     * directly.
     */
    private TextView mTvbandingaccount;
    /**
     * Its Boolean tag records whether the server confirmed the phone binding; onClick reads it
     * both to open the binding screen and to block submission.
     */
    private TextView mTvbandingphone;


    private EditText mEhaidou;
    private Button mBtnSub;
    private UMShareAPI umShareAPI;
    private String bindaccountid = "";
    /**
     * Server id of the bound WeChat account, taken from the first entry of listWealthBinding.
     * Empty means nothing is bound: the account label then starts binding instead of unbinding,
     * and submission is refused.
     */
    private String bindid = "";

    /**
     * Stores type and adid in the argument bundle so they survive the fragment being recreated.
     */
    public static ProfitToCashFragment newInstance(int type, String adid) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putString("adid", adid);
        ProfitToCashFragment burnFragment = new ProfitToCashFragment();
        burnFragment.setArguments(bundle);
        return burnFragment;

    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_profittocash;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // Fetched first so the click handlers and onActivityResult always have the SDK instance.
        umShareAPI = UMShareAPI.get(getActivity());
        mTvbandingaccount = (TextView) view.findViewById(R.id.mTvbandingaccount);
        mTvbandingphone = (TextView) view.findViewById(R.id.mTvbandingphone);
        mEhaidou = (EditText) view.findViewById(R.id.mEhaidou);
        mBtnSub = (Button) view.findViewById(R.id.mBtnSub);

        mBtnSub.setOnClickListener(this);
        // Starts disabled; the TextWatcher below enables it only while the amount field has text.
        mBtnSub.setEnabled(false);
        mTvbandingaccount.setOnClickListener(this);
        mTvbandingphone.setOnClickListener(this);
        // Both tags must be set before any click, because onClick casts getTag() to Boolean and
        // would fail on a null tag.
        mTvbandingphone.setTag(false);
        mTvbandingaccount.setTag(false);

        mEhaidou.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Concatenating with "" turns the CharSequence into a String for
                // StringUtil.isEmpty.
                if (!StringUtil.isEmpty("" + s)) {
                    mBtnSub.setEnabled(true);
                } else {
                    mBtnSub.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Limits the amount to at most two decimal places and fills in a leading zero when the
        // text would otherwise start with a dot.
        mEhaidou.setFilters(new InputFilter[]{

                new InputFilter() {

                    @Override

                    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

                        // Typing "." into an empty field inserts "0." instead, so the value never
                        // starts with a bare dot.
                        if (source.equals(".") && dest.toString().length() == 0) {

                            return "0.";

                        }

                        // Once the current text has a dot, the length of the part from the dot
                        // onward decides whether more input is accepted.
                        if (dest.toString().contains(".")) {

                            int index = dest.toString().indexOf(".");

                            int mlength = dest.toString().substring(index).length();

                            // For "12.34" the substring is ".34", length 3, so the new input is
                            // replaced with nothing and rejected; for "12.3" the length is 2 and
                            // input passes.
                            if (mlength == 3) {

                                return "";

                            }

                        }

                        // Returning null tells Android to keep the typed text unchanged.
                        return null;

                    }

                }

        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Refreshed on every start, so both labels reflect the server again after returning from
        // BandingPhoneActivity or from the WeChat authorization screen.
        getAccountInfo();
        isBandingPhone();
    }

    /**
     * Asks the SDK for the authorized user's profile and, when data arrives, passes its openid,
     * name and avatar URL to bindAccount. Errors and cancellation are ignored, so the user sees no
     * message.
     */
    private void getUserInfo(SHARE_MEDIA platform) {
        umShareAPI.getPlatformInfo(getActivity(), platform, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {
            }

            @Override
            public void onComplete(SHARE_MEDIA platform_, int action, Map<String, String> data) {
                if (data != null) {
                    JudgeUtils.LogE("info>>" + data.toString());
                    String name = data.get("name");
                    String headImgUrl = data.get("iconurl");
                    String unionId = data.get("openid");

                    bindAccount(unionId, name, headImgUrl);

                }
            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
            }
        });
    }

    /**
     * Resets the label to the unbound text first; only a later server reply can switch it to the
     * bound state.
     */
    private void isBandingPhone() {
        mTvbandingphone.setText("去绑定");
        ApiPreSenter.getUserRealNameAuth(new JsonCallBack<DefautBean>() {
            @Override
            public void onResponse(DefautBean bean) {
                super.onResponse(bean);
                if (bean == null) return;
                // Both conditions are needed: a 200 code alone is not enough. The data must also
                // read as "true" (case-insensitive) once turned into a string, so a null value
                // becomes "null" and counts as unbound.
                if (bean.getCode() == 200 && Boolean.parseBoolean("" + bean.getData())) {
                    mTvbandingphone.setTag(true);
                    mTvbandingphone.setText("已绑定");
                }
            }
        });
    }

    /**
     * Registers the WeChat profile on the server under the fixed platform label, shows the
     * server's message, then reloads the binding list so bindid and the label pick up the new
     * record.
     */
    private void bindAccount(String unionId, String name, String headImgUrl) {
        ApiPreSenter.insertWealthBinding("微信", unionId, name, headImgUrl, new JsonCallBack<DefautBean>() {
            @Override
            public void onResponse(DefautBean bean) {
                super.onResponse(bean);
                if (bean == null) return;
                ToastView(bean.getMsg());
                getAccountInfo();

            }
        });
    }

    /**
     * Loads the server's bindings and uses only the first one. A non-empty list sets bindid, shows
     * the nickname in brackets and marks the tag true. An empty list shows a prompt to bind
     * WeChat, and a null list does nothing.
     */
    private void getAccountInfo() {
        ApiPreSenter.listWealthBinding(new JsonCallBack<BindingBean>() {
            @Override
            public void onResponse(BindingBean bean) {
                super.onResponse(bean);
                if (bean == null) return;
                if (bean.getData() != null) {
                    if (bean.getData().size() != 0) {
                        BindingBean.DataBean dataBean = bean.getData().get(0);
                        bindid = "" + dataBean.getId();
                        mTvbandingaccount.setText("[" + dataBean.getAccount_nickname() + "]");
                        mTvbandingaccount.setTag(true);
                    } else {
                        ToastView("请绑定微信账号");
                    }
                }

            }
        });

    }


    /**
     * Receives the result of doOauthVerify. A completed authorization goes straight on to
     * getUserInfo, so authorizing and binding happen in one tap.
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
            // Authorization failures are shown to the user with advice to clear WeChat's cache or
            // reinstall it. The details go only to the log.
            ToastView("请清空微信缓存或者卸载微信重新安装");
            JudgeUtils.LogE("onError>>" + throwable.getMessage());
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {
            JudgeUtils.LogE("onCancel>>" + share_media);
        }
    };


    /**
     * Removes the server-side binding identified by bindid. It returns early if no id was loaded,
     * since the request needs one.
     */
    private void delBind() {
        if (TextUtils.isEmpty(bindid)) {
            ToastView("没有获取到绑定id");
            return;
        }
        ApiPreSenter.deleteWealthBinding(bindid, new JsonCallBack<DefautBean>() {
            @Override
            public void onResponse(DefautBean bean) {
                super.onResponse(bean);
                if (bean == null) return;
                ToastView(bean.getMsg());
                if (bean.getCode() == 200) {
                    // Clearing bindid here is what makes the next tap on the account label start a
                    // new binding rather than offer to unbind again.
                    bindid = "";
                    mTvbandingaccount.setText("去绑定");
                    mTvbandingaccount.setTag(false);
                    // Also drops the SDK's stored WeChat authorization, so the local session does
                    // not outlive the server binding.
                    deleteOauth(SHARE_MEDIA.WEIXIN);
                }
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so the Umeng SDK receives the result of the WeChat screen it launched; without
        // it the authorization listeners would not be called.
        umShareAPI.onActivityResult(requestCode, resultCode, data);


    }

    /**
     * 清除OAuth鉴权信息
     */

    private void deleteOauth(SHARE_MEDIA platform) {

        // All callbacks are empty, so the outcome of clearing the authorization is neither checked
        // nor reported.
        umShareAPI.deleteOauth(getActivity(), platform, new UMAuthListener() {


            @Override
            public void onStart(SHARE_MEDIA platform) {

            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {

            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {

            }
        });

    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mTvbandingphone:
                // An unbound phone opens BandingPhoneActivity; onStart re-checks the status on
                // return.
                if (!(Boolean) mTvbandingphone.getTag()) {
                    ExitAppUtil.getInstance().runActivity(getActivity(), BandingPhoneActivity.class);
                } else {
                    ToastUtil.showToast(getActivity(), "已经绑定手机");
                }
                break;
            case R.id.mBtnSub:
                String docount = mEhaidou.getText().toString();
                if (TextUtils.isEmpty(docount)) {
                    ToastView("输入不能为空");
                } else {
                    // Checks run in order: amount present, WeChat bound, then phone bound; the
                    // first failure shows its own message and stops.
                    if (StringUtil.isEmpty(bindid)) {
                        ToastView("请绑定微信");
                        return;
                    }
                    if (!(Boolean) mTvbandingphone.getTag()) {
                        ToastView("请绑定手机");
                        return;
                    }

                    double dv = StringUtil.strToDouble(docount);

                    // The text is converted with StringUtil.strToDouble; input like "12.5" becomes
                    // 12.5, and the input filter has already limited it to two decimals.
                    RefreshProfitBean rbean = new RefreshProfitBean(0, dv);
                    rbean.setBindid(bindid);
                    // The fragment only broadcasts the request; whatever subscribes to
                    // RefreshProfitBean does the actual cash-out using the amount and bindid.
                    EventBus.getDefault().post(rbean);
                }
                break;
            case R.id.mTvbandingaccount:
                // With no binding: check that WeChat is installed, then reuse an existing
                // authorization if there is one, or start OAuth through mUmAuthListener.
                if (TextUtils.isEmpty(bindid)) {
                    if (umShareAPI.isInstall(getActivity(), SHARE_MEDIA.WEIXIN)) {
                        if (umShareAPI.isAuthorize(getActivity(), SHARE_MEDIA.WEIXIN)) {
                            getUserInfo(SHARE_MEDIA.WEIXIN);
                            return;
                        }
                        obtnaAuth(SHARE_MEDIA.WEIXIN);
                    } else {
                        ToastUtil.showToast(getActivity(), "请安装微信");
                    }
                    return;
                }

                // With a binding present, a tap asks for confirmation and only a confirmed dialog
                // calls delBind.
                new PromptDialogView(getActivity(), R.style.dialog, "是否解除绑定?", new PromptDialogView.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm) {
                        if (confirm) {
                            delBind();
                        }
                    }
                }).show();


                break;
        }
    }

    /**
     * Starts WeChat authorization; the outcome arrives in mUmAuthListener by way of
     * onActivityResult.
     */
    private void obtnaAuth(SHARE_MEDIA platform) {
        umShareAPI.doOauthVerify(getActivity(), platform, mUmAuthListener);
    }
}
