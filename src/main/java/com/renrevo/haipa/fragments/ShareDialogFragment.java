/*
 * Shows a centered dialog with a share-image preview and four share buttons: WeChat, WeChat
 * Moments, QQ and QZone. After the base class inflates the layout and calls initView and then
 * initData, the logged-in user's id goes to ApiPreSenter.shareImg. A code-200 reply supplies an
 * image URL, which is shown in sharebg and kept in imageurl. Each button passes its platform to
 * share, which sends that URL as an image through the Umeng ShareAction, and umShareListener
 * reports the outcome as a toast.
 */
package com.renrevo.haipa.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.renrevo.haipa.R;
import com.renrevo.haipa.apis.ApiPreSenter;
import com.renrevo.haipa.daos.LoginInfoDao;
import com.renrevo.haipa.interfaces.JsonCallBack;
import com.renrevo.haipa.mine.bean.LoginBean;
import com.renrevo.haipa.model.ShareInfoBean;
import com.renrevo.haipa.utils.GlideImageLoadUtils;
import com.renrevo.haipa.utils.LogUtil;
import com.renrevo.haipa.utils.ToastUtil;

public class ShareDialogFragment extends SingleBascDialogFragment implements View.OnClickListener {
    private ImageView sharebg;
    private LinearLayout mllwechat, mllwechatcircle, mllqq, mllqqzone;
    private LoginBean.DataBean sinfo;
    /**
     * Stays empty until a successful shareImg reply, and share checks it, so it gates every share
     * button.
     */
    private String imageurl = "";

    public static ShareDialogFragment newInstance() {
        Bundle args = new Bundle();
        ShareDialogFragment fragment = new ShareDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_sharedialog;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        sharebg = view.findViewById(R.id.sharebg);
        mllwechat = view.findViewById(R.id.mllwechat);
        mllwechatcircle = view.findViewById(R.id.mllwechatcircle);
        mllqq = view.findViewById(R.id.mllqq);
        mllqqzone = view.findViewById(R.id.mllqqzone);
        mllwechat.setOnClickListener(this);
        mllwechatcircle.setOnClickListener(this);
        mllqq.setOnClickListener(this);
        mllqqzone.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // With no logged-in user, a please-log-in toast is shown and no image is requested, so
        // imageurl stays empty and the buttons never share.
        sinfo = LoginInfoDao.Info().sinfo();
        if (sinfo == null) {
            ToastUtil.showToast(getActivity(), "请登录");
            return;
        }
        getData();
    }

    @Override
    public void onClick(View v) {
        // Any other view id falls through with no action.
        switch (v.getId()) {
            case R.id.mllwechat:
                share(SHARE_MEDIA.WEIXIN);
                break;
            case R.id.mllwechatcircle:
                share(SHARE_MEDIA.WEIXIN_CIRCLE);
                break;
            case R.id.mllqq:
                share(SHARE_MEDIA.QQ);
                break;
            case R.id.mllqqzone:
                share(SHARE_MEDIA.QZONE);
                break;
        }
    }

    private void getData() {
        if (sinfo != null)
            ApiPreSenter.shareImg(sinfo.getId() + "", new JsonCallBack<ShareInfoBean>() {
                @Override
                public void onResponse(ShareInfoBean response) {
                    super.onResponse(response);
                    // A null or non-200 reply leaves imageurl and the preview untouched.
                    if (response == null) return;
                    if (response.getCode() == 200) {
                        imageurl = response.getData();
                        // The same URL is loaded as a GIF into the preview and later sent as the
                        // shared image, so the preview matches what is shared.
                        GlideImageLoadUtils.loadGifImage(getActivity(), imageurl, sharebg);
                    }
                }
            });
    }

    private void share(SHARE_MEDIA share_media) {
        // An empty URL means the image has not arrived yet, and the click is ignored without
        // feedback.
        if (!TextUtils.isEmpty(imageurl)) {
            UMImage thumb = new UMImage(getActivity(), imageurl);
            // The app name goes as the text and the image as the media, and the result comes back
            // through umShareListener.
            new ShareAction(getActivity()).setPlatform(share_media)
                    .withText(getResources().getString(R.string.app_name))//分享文字
                    .withMedia(thumb)
                    .setCallback(umShareListener)
                    .share();
        }
    }

    /**
     * Shared by all four platforms: success and cancel are logged and toasted, errors toast the
     * throwable's message, and onStart does nothing.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            LogUtil.e("share", platform.toString());
            ToastUtil.showToast(getActivity(), "分享成功");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            ToastUtil.showToast(getActivity(), t.getMessage());
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            LogUtil.e("share", "oncancel");
            ToastUtil.showToast(getActivity(), "取消分享");
        }
    };

    @Override
    public int GravityType() {
        return Gravity.CENTER;
    }

    @Override
    public double PercentHeighWindow() {
        // The base class reads this in onStart, giving 80% of the screen width and 80% of the
        // screen height minus the status bar.
        return 0.8;
    }

    @Override
    public double PercentWidthWindow() {
        return 0.8;
    }

    @Override
    public int AnimationType() {
        return R.style.ACPLDialog;//style动画
    }
}
