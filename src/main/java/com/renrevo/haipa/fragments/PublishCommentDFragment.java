/*
 * A bottom-anchored input dialog that either posts a comment on a dynamic post or replies to an
 * existing comment, as chosen by the type argument. newInstance packs the ids into arguments;
 * initData unpacks them after the view exists and, for replies, shows "@nickname" as the hint.
 * Tapping the publish icon sends the text through ApiPreSenter. On a 200 reply the dialog
 * dismisses itself and hands the sent text to the listener registered through
 * addMBaseRecyclerItemListenter.
 */
package com.renrevo.haipa.fragments;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.renrevo.haipa.R;
import com.renrevo.haipa.apis.ApiPreSenter;
import com.renrevo.haipa.daos.LoginInfoDao;
import com.renrevo.haipa.interfaces.JsonCallBack;
import com.renrevo.haipa.interfaces.MBaseRecyclerItemListenter;
import com.renrevo.haipa.mine.bean.DefautBean;
import com.renrevo.haipa.mine.bean.LoginBean;
import com.renrevo.haipa.model.DynamicCommentListBean;

/**
 * 评论动态或回复评论
 */
public class PublishCommentDFragment extends SingleBascDialogFragment implements View.OnClickListener {
    private EditText mEdcontent;
    private ImageView mTvpub;
    private MBaseRecyclerItemListenter<String> mBaseRecyclerItemListenter;
    private String dyid = "";//动态id
    private String cid = "";//评论ID
    private String reposerid = "";//被回复評論用戶id
    private String nickname = "";
    /**
     * Type 0 posts on the dynamic post dyid; any other value replies to comment cid, addressed to
     * reposerid.
     */
    private int type;//0:评论动态 其他:回复评论
    /**
     * Logged-in user's data, read in initData.
     */
    private LoginBean.DataBean sinfo;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_dialog_comment_publish_d;
    }

    /**
     * cid, reposerid and nickname matter only when type is not 0; initData ignores them for type
     * 0.
     */
    public static PublishCommentDFragment newInstance(String dyid, int type, String cid, String reposerid, String nickname) {
        Bundle bundle = new Bundle();
        bundle.putString("dyid", dyid);
        bundle.putInt("type", type);
        bundle.putString("cid", cid);
        bundle.putString("reposerid", reposerid);
        bundle.putString("nickname", nickname);
        PublishCommentDFragment burnFragment = new PublishCommentDFragment();
        burnFragment.setArguments(bundle);
        return burnFragment;

    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        mEdcontent = (EditText) view.findViewById(R.id.mEdcontent);
        mTvpub = (ImageView) view.findViewById(R.id.mTvpub);
        mTvpub.setOnClickListener(this);
        mEdcontent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The selected state only changes how the icon looks; onClick still checks the
                // text for emptiness itself.
                if (!TextUtils.isEmpty(s + "")) {
                    mTvpub.setSelected(true);
                } else {
                    mTvpub.setSelected(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void initData() {
        // Runs after initView, so mEdcontent already exists when its hint is set below.
        sinfo = LoginInfoDao.Info().sinfo();
        dyid = getArguments().getString("dyid");
        type = getArguments().getInt("type");
        // For type 0 the reply fields keep their empty defaults.
        if (type != 0) {
            cid = getArguments().getString("cid");
            reposerid = getArguments().getString("reposerid");
            nickname = getArguments().getString("nickname");
            mEdcontent.setHint("@" + nickname);
        }
    }

    /**
     * Sends a top-level comment on dyid. Only a 200 code dismisses the dialog and notifies the
     * listener; any other reply leaves the dialog open with the text intact.
     */
    private void sendComments(String text) {
        ApiPreSenter.insertDynamicComment(dyid, text, new JsonCallBack<DefautBean>() {
            @Override
            public void onResponse(DefautBean bean) {
                super.onResponse(bean);
                if (bean == null) return;
                if (bean.getCode() == 200) {
                    dismiss();
                    if (mBaseRecyclerItemListenter != null) {
                        // The listener gets the sent text with a null item, so the caller can
                        // update its list without reloading.
                        mBaseRecyclerItemListenter.onItem(null, text);
                    }
                }
            }
        });
    }


    /**
     * Same success handling as sendComments, but the request targets comment cid and names
     * reposerid as the user being replied to.
     */
    private void sendCommentReply(String cid, String reposerid, String text) {
        ApiPreSenter.insertDynamicCommentEvaluation(cid, text, reposerid, new JsonCallBack<DefautBean>() {
            @Override
            public void onResponse(DefautBean bean) {
                super.onResponse(bean);
                if (bean == null) return;
                if (bean.getCode() == 200) {
                    dismiss();
                    if (mBaseRecyclerItemListenter != null) {
                        mBaseRecyclerItemListenter.onItem(null, text);
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mTvpub:
                String cotent = mEdcontent.getText().toString();
                if (TextUtils.isEmpty(cotent)) {
                    Toast.makeText(getActivity(), "输入为空", Toast.LENGTH_SHORT).show();
                } else {
                    if (type == 0) {//评论动态
                        DynamicCommentListBean.DataBean dynamicCommentListBean = new DynamicCommentListBean.DataBean();
                        dynamicCommentListBean.setNickname(sinfo.getNickname());
                        sendComments(cotent);
                    } else {//回复评论
                        sendCommentReply("" + cid, "" + reposerid, cotent);
                    }
                }
                break;
        }
    }

    /**
     * Keeps only one listener; calling it again replaces the earlier one.
     */
    public void addMBaseRecyclerItemListenter(MBaseRecyclerItemListenter<String> listenter) {
        this.mBaseRecyclerItemListenter = listenter;
    }

    @Override
    public int AnimationType() {
        return 0;
    }

    @Override
    public int GravityType() {
        // Together with the full width and 0.2 height below, this places the input as a strip
        // along the bottom of the screen.
        return Gravity.BOTTOM;
    }

    @Override
    public double PercentWidthWindow() {
        // Fraction of the window width: 1.0 spans the whole width.
        return 1.0;
    }

    @Override
    public double PercentHeighWindow() {
        // Fraction of the window height: 0.2 gives the dialog a fifth of the screen.
        return 0.2;
    }
}
