package com.renrevo.haipa.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.renrevo.haipa.R;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

/**
 * Dialog showing a share poster (image URL) with buttons that share it to WeChat, WeChat Moments,
 * QQ or QZone through Umeng; the outcome is shown as a toast.
 */
public class ShareDialogView extends Dialog {

    private final Activity activity;
    private final String shareUrl;

    public ShareDialogView(Activity activity, int themeResId, String shareUrl) {
        super(activity, themeResId);
        this.activity = activity;
        this.shareUrl = shareUrl;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        float density = activity.getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(10 * density);
        root.setBackground(bg);
        int pad = (int) (12 * density);
        root.setPadding(pad, pad, pad, pad);

        ImageView poster = new ImageView(activity);
        poster.setScaleType(ImageView.ScaleType.FIT_CENTER);
        poster.setAdjustViewBounds(true);
        root.addView(poster, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (360 * density)));
        if (!TextUtils.isEmpty(shareUrl)) {
            Glide.with(activity).load(shareUrl).into(poster);
        }

        LinearLayout row = new LinearLayout(activity);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.addView(button("微信", SHARE_MEDIA.WEIXIN), rowParams(density));
        row.addView(button("朋友圈", SHARE_MEDIA.WEIXIN_CIRCLE), rowParams(density));
        row.addView(button("QQ", SHARE_MEDIA.QQ), rowParams(density));
        row.addView(button("QQ空间", SHARE_MEDIA.QZONE), rowParams(density));
        root.addView(row);
        setContentView(root);
        PromptDialogView.fitWidth(this);
    }

    private static LinearLayout.LayoutParams rowParams(float density) {
        return new LinearLayout.LayoutParams(0, (int) (48 * density), 1);
    }

    private TextView button(String text, final SHARE_MEDIA platform) {
        TextView tv = new TextView(activity);
        tv.setText(text);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(Color.parseColor("#333333"));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share(platform);
            }
        });
        return tv;
    }

    private void share(SHARE_MEDIA platform) {
        if (TextUtils.isEmpty(shareUrl)) {
            Toast.makeText(activity, "没有可分享的图片", Toast.LENGTH_SHORT).show();
            return;
        }
        new ShareAction(activity).setPlatform(platform)
                .withText(activity.getString(R.string.app_name))
                .withMedia(new UMImage(activity, shareUrl))
                .setCallback(shareListener)
                .share();
        dismiss();
    }

    private final UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(activity, "分享成功", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(activity, t == null ? "分享失败" : t.getMessage(), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(activity, "取消分享", Toast.LENGTH_SHORT).show();
        }
    };
}
