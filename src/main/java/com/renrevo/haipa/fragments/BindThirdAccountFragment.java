/*
 * Bottom-anchored dialog listing one WEIXIN account-binding row whose checked state mirrors the
 * share SDK's authorization status. initView builds the RecyclerView and adapter, and initData
 * fills the row and wires two listeners. Tapping the row forwards it to the caller's listener and
 * closes the dialog; toggling its check starts either authorization or its removal. When a WEIXIN
 * flow completes, the adapter row is updated and the caller's listener is told again. Auth results
 * come back through onActivityResult, which hands them to the SDK.
 */
package com.renrevo.haipa.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.renrevo.haipa.R;
import com.renrevo.haipa.adapters.BindThirdAccountAdapter;
import com.renrevo.haipa.interfaces.MBaseRecyclerItemListenter;
import com.renrevo.haipa.model.BindThirdAccountBean;
import com.renrevo.haipa.utils.ToastUtil;
import com.renrevo.haipa.view.MBaseRecyclerViewHolder;
import com.yixia.camera.util.Log;

import java.util.Map;

@Deprecated
public class BindThirdAccountFragment extends SingleBascDialogFragment {

    private RecyclerView mRecyclerView;
    private BindThirdAccountAdapter bindThirdAccountAdapter;
    /**
     * Optional caller listener set by addMBaseRecyclerItemListenter. Every use is null-checked,
     * and it is always invoked with a null view holder, so implementations must not rely on that
     * argument.
     */
    private MBaseRecyclerItemListenter<BindThirdAccountBean> infoBeanMBaseRecyclerItemListenter;
    private UMShareAPI umShareAPI ;


    public static BindThirdAccountFragment newInstance() {

        // The arguments bundle is empty; the fragment takes no parameters.
        Bundle args = new Bundle();
        BindThirdAccountFragment fragment = new BindThirdAccountFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_bindthirdaccount_dialog;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // umShareAPI and the adapter are created here and read by initData, so initData must run
        // after initView.
        umShareAPI = UMShareAPI.get(getActivity());
        bindThirdAccountAdapter = new BindThirdAccountAdapter(null);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.mRecyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setAdapter(bindThirdAccountAdapter);
    }

    @Override
    public void initData() {
        // The row's selected flag starts as the current authorization state, so for an account
        // that is already authorized the toggle below chooses de-authorization.
        boolean ismbondWechat = umShareAPI.isAuthorize(getActivity(), SHARE_MEDIA.WEIXIN);
        bindThirdAccountAdapter.addData(new BindThirdAccountBean(1,"微信授权",ismbondWechat));
        bindThirdAccountAdapter.addMBaseRecyclerItemLisenter(new MBaseRecyclerItemListenter<BindThirdAccountBean>() {
            @Override
            public void onItem(MBaseRecyclerViewHolder viewHolder, BindThirdAccountBean infoBean) {
                if(infoBeanMBaseRecyclerItemListenter!=null){
                    infoBeanMBaseRecyclerItemListenter.onItem(null,infoBean);
                }
                // The caller's listener runs before the dialog is dismissed.
                dismiss();
            }
        });
        bindThirdAccountAdapter.addCheckMBaseRecyclerAdapter(new MBaseRecyclerItemListenter<BindThirdAccountBean>() {
            @Override
            public void onItem(MBaseRecyclerViewHolder viewHolder, final BindThirdAccountBean infoBean) {
                // Selected means authorized. For example, with isIsselect() true the toast appears
                // and deleteOauth runs, but the row itself changes only when the SDK later reports
                // completion.
                if(infoBean.isIsselect()){
                    ToastUtil.showToast(getActivity(),"解绑微信");
                    deleteOauth(SHARE_MEDIA.WEIXIN,infoBean);
                }else{
                    ToastUtil.showToast(getActivity(),"授权微信");
                    obtnaAuth(SHARE_MEDIA.WEIXIN,infoBean);
                }
            }
        });

    }

    /**
     * Starts the SDK's OAuth verification for media. Only on completion for WEIXIN does it pass
     * the row id to the adapter's sel and notify the caller's listener. Error and cancel do
     * nothing, so the row keeps its previous state.
     */
    public void obtnaAuth(final SHARE_MEDIA media, final BindThirdAccountBean infoBean) {
        UMShareAPI.get(getActivity()).doOauthVerify(getActivity(), media, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                if(share_media==SHARE_MEDIA.WEIXIN){
                    bindThirdAccountAdapter.sel(infoBean.getId());
                    if(infoBeanMBaseRecyclerItemListenter!=null)
                        infoBeanMBaseRecyclerItemListenter.onItem(null,infoBean);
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
     * Mirror of obtnaAuth that revokes authorization and, on WEIXIN completion, passes the row id
     * to cls. Error and cancel leave the row unchanged.
     */
    private void deleteOauth(final SHARE_MEDIA media, final BindThirdAccountBean infoBean) {
        UMShareAPI.get(getActivity()).deleteOauth(getActivity(), media, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                if(share_media==SHARE_MEDIA.WEIXIN){
                    bindThirdAccountAdapter.cls(infoBean.getId());
                    if(infoBeanMBaseRecyclerItemListenter!=null)
                        infoBeanMBaseRecyclerItemListenter.onItem(null,infoBean);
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
     * Listener used by getUserinfo for platform user-info requests. On completion it only logs the
     * returned map.
     */
    UMAuthListener umAuthListener =   new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
            com.yixia.camera.util.Log.e("weixinfo",map.toString());
        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {

        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {

        }
    };

    private void getUserinfo(SHARE_MEDIA media){
        umShareAPI.getPlatformInfo(getActivity(), media, umAuthListener);
    }

    /**
     * Replaces any listener set earlier. Row events that fire while it is null are simply not
     * forwarded.
     */
    public void addMBaseRecyclerItemListenter(MBaseRecyclerItemListenter<BindThirdAccountBean> infoBeanMBaseRecyclerItemListenter) {
        this.infoBeanMBaseRecyclerItemListenter = infoBeanMBaseRecyclerItemListenter;
    }

    /**
     * Forwards activity results to the SDK so that auth flows started from this dialog can
     * complete and reach the listeners above.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        umShareAPI.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * These overrides supply the base dialog's layout settings: bottom gravity, 0.4 height and 1.0
     * width values, and animation type 0.
     */
    @Override
    public int GravityType() {
        return Gravity.BOTTOM;
    }

    @Override
    public double PercentHeighWindow() {
        return 0.4d;
    }

    @Override
    public double PercentWidthWindow() {
        return 1d;
    }

    @Override
    public int AnimationType() {
        return 0;
    }
}
