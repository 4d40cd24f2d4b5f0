package com.renrevo.haipa.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.renrevo.haipa.R;

/**
 * One-button prompt with an optional title. The button closes it and calls the listener with
 * confirm true; going back only closes it.
 */
public class PromtOnlyDialog extends Dialog {

    public interface OnCloseListener {
        void onClick(Dialog dialog, boolean confirm);
    }

    private final String title;
    private final String content;
    private final String buttonText;
    private final OnCloseListener listener;

    public PromtOnlyDialog(Context context, int themeResId, String title, String content, OnCloseListener listener) {
        this(context, themeResId, title, content, null, listener);
    }

    public PromtOnlyDialog(Context context, int themeResId, String title, String content, String buttonText, OnCloseListener listener) {
        super(context, themeResId);
        this.title = title;
        this.content = content;
        this.buttonText = buttonText;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.view_prompt_dialog);
        TextView tvTitle = (TextView) findViewById(R.id.prompt_title);
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
            tvTitle.setVisibility(View.VISIBLE);
        }
        ((TextView) findViewById(R.id.prompt_content)).setText(content);
        findViewById(R.id.prompt_cancel).setVisibility(View.GONE);
        findViewById(R.id.prompt_divider).setVisibility(View.GONE);
        TextView confirm = (TextView) findViewById(R.id.prompt_confirm);
        if (!TextUtils.isEmpty(buttonText)) {
            confirm.setText(buttonText);
        }
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onClick(PromtOnlyDialog.this, true);
                }
            }
        });
        PromptDialogView.fitWidth(this);
    }
}
