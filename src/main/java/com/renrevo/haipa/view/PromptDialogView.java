package com.renrevo.haipa.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.renrevo.haipa.R;

/**
 * Two-button prompt: shows the content, closes on either button and tells the listener which one
 * was pressed (confirm true for "确定", false for "取消").
 */
public class PromptDialogView extends Dialog implements View.OnClickListener {

    public interface OnCloseListener {
        void onClick(Dialog dialog, boolean confirm);
    }

    private final String content;
    private final OnCloseListener listener;

    public PromptDialogView(Context context, int themeResId, String content, OnCloseListener listener) {
        super(context, themeResId);
        this.content = content;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.view_prompt_dialog);
        setCanceledOnTouchOutside(false);
        ((TextView) findViewById(R.id.prompt_content)).setText(content);
        findViewById(R.id.prompt_cancel).setOnClickListener(this);
        findViewById(R.id.prompt_confirm).setOnClickListener(this);
        fitWidth(this);
    }

    @Override
    public void onClick(View v) {
        boolean confirm = v.getId() == R.id.prompt_confirm;
        dismiss();
        if (listener != null) {
            listener.onClick(this, confirm);
        }
    }

    /** Makes the dialog 80% of the screen wide. */
    static void fitWidth(Dialog dialog) {
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        DisplayMetrics dm = dialog.getContext().getResources().getDisplayMetrics();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = (int) (dm.widthPixels * 0.8f);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }
}
