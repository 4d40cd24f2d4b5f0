/*
 * Base for dialog fragments whose subclasses supply a layout, view setup, data loading, and four
 * window options: gravity, width and height as screen fractions, and a style. onCreate applies the
 * style, onCreateView inflates the layout and runs initView then initData, and onStart sizes and
 * places the window.
 */
package com.renrevo.haipa.fragments;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.renrevo.haipa.R;

public abstract class SingleBascDialogFragment extends DialogFragment {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A zero value keeps the default dialog style; any other value becomes the theme, combined
        // with STYLE_NO_FRAME.
        if (AnimationType() != 0)
            setStyle(STYLE_NO_FRAME, AnimationType());
    }

    /**
     * 刷新数据
     */
    public abstract void initData();

    @Override
    public void onStart() {
        super.onStart();
        //按屏幕尺寸比例设置窗体位置和大小
        Dialog dialog = getDialog();
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        View view = window.getDecorView();

        view.setPadding(0, 0, 0, 0);
        if (GravityType() != 0)
            window.setGravity(GravityType());
        window.setBackgroundDrawableResource(R.color.transparent);
        WindowManager m = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics d = new DisplayMetrics();
        m.getDefaultDisplay().getMetrics(d);

        WindowManager.LayoutParams p = window.getAttributes();
        // Width starts at the full screen width, so a zero width fraction leaves the dialog full
        // width.
        p.width = d.widthPixels;

        //获取状态栏高度
        int statusBarHeight = 0;
        int resourceId = getActivity().getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = getActivity().getResources().getDimensionPixelSize(resourceId);
        }

        // The status bar height is subtracted after scaling. On a 1920 px tall screen with
        // fraction 0.8 and a 72 px status bar, 1536 minus 72 gives 1464 px. A zero fraction keeps
        // the window's existing height.
        if (PercentHeighWindow() != 0)
            p.height = (int) (d.heightPixels * PercentHeighWindow()) - statusBarHeight;

        if (PercentWidthWindow() != 0)
            p.width = (int) (d.widthPixels * PercentWidthWindow());

        dialog.getWindow().setAttributes(p);     //设置生效
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A zero or negative layout id stops creation with an exception before anything is
        // inflated.
        if (getLayoutId() <= 0) {
            throw new NullPointerException("没有加载xml布局文件,return layout is null");
        }
        View view = inflater.inflate(getLayoutId(), container, false);
        // initView runs before initData so subclasses can use their views when loading data, and
        // both run on every view creation.
        initView(view, savedInstanceState);
        initData();
        return view;
    }

    protected abstract int getLayoutId();

    protected abstract void initView(View view, Bundle savedInstanceState);

    /**
     * 宽度比例
     *
     * @return
     */
    public abstract double PercentWidthWindow();

    /**
     * 决定窗口在哪里
     * 0 是没有
     * Gravity.BOTTOM  底部 Gravity.RIGHT 右边   16 居中  Gravity.CENTER_VERTICAL
     *
     * @return
     */
    public abstract int GravityType();

    /**
     * 设置高度比例
     *
     * @return
     */
    public abstract double PercentHeighWindow();


    /**
     * 0 没有动画
     *
     * @return
     */
    public abstract int AnimationType();
}
