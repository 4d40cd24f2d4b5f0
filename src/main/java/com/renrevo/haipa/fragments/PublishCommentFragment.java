/*
 * A bottom-anchored input dialog for posting a comment on a single dynamic post. newInstance
 * stores the post id, which initData reads back after the view is built. Tapping the publish icon
 * sends non-empty text through ApiPreSenter.insertDynamicComment. On a 200 code the dialog
 * dismisses itself and passes the text to the registered listener.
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
import com.renrevo.haipa.interfaces.JsonCallBack;
import com.renrevo.haipa.interfaces.MBaseRecyclerItemListenter;
import com.renrevo.haipa.mine.bean.DefautBean;

/**
 * 评论动态
 */

@Deprecated
public class PublishCommentFragment extends SingleBascDialogFragment implements View.OnClickListener {
    private EditText mEdcontent;
    private ImageView mTvpub;
    private MBaseRecyclerItemListenter<String> mBaseRecyclerItemListenter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_dialog_comment_publish;
    }


    /**
     * The post id travels in the argument bundle so it survives the dialog being recreated.
     */
    public static PublishCommentFragment newInstance(String dyid) {
        Bundle bundle = new Bundle();
        bundle.putString("dyid", dyid);
        PublishCommentFragment burnFragment = new PublishCommentFragment();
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
                // Marks the publish icon as selected while there is text. The selection only
                // changes the icon's look, and onClick checks for emptiness again.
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

    /**
     * Filled from the arguments in initData; it stays empty only until then.
     */
    private String dyid = "";

    @Override
    public void initData() {
        dyid = getArguments().getString("dyid");
    }


    /**
     * Only a 200 code dismisses the dialog and reports the text; null or other replies leave the
     * typed text in place so the user can retry.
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
                        // The item argument is null; only the comment text reaches the caller.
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
                    sendComments(cotent);
                }
                break;
        }
    }

    /**
     * Stores a single listener, replacing any one set before.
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
        return Gravity.BOTTOM;
    }

    @Override
    public double PercentWidthWindow() {
        return 1.0;
    }

    @Override
    public double PercentHeighWindow() {
        // Fraction of the window height: 0.3 gives the dialog under a third of the screen, across
        // the full width.
        return 0.3;
    }
}
