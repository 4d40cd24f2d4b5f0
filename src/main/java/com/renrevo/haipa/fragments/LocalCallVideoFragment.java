/*
 * Shows a centred prompt containing the text passed to newInstance, with cancel and submit
 * buttons. Pressing either button reports the choice to the single registered listener, false for
 * cancel and true for submit, and then closes the dialog.
 */
package com.renrevo.haipa.fragments;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.renrevo.haipa.R;
import com.renrevo.haipa.interfaces.MBaseRecyclerItemListenter;

public class LocalCallVideoFragment extends SingleBascDialogFragment implements View.OnClickListener {
    private TextView title, content;
    private TextView cancel, submit;
    private MBaseRecyclerItemListenter<Boolean> listener;
    private String hd = "";

    /**
     * The text goes into the arguments so initData can read it back, including after the fragment
     * is recreated.
     */
    public static LocalCallVideoFragment newInstance(String hd) {
        Bundle bundle = new Bundle();
        bundle.putString("hd", hd);
        LocalCallVideoFragment callFragment = new LocalCallVideoFragment();
        callFragment.setArguments(bundle);
        return callFragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_prompt;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        title = view.findViewById(R.id.title);
        content = view.findViewById(R.id.content);
        cancel = view.findViewById(R.id.cancel);
        submit = view.findViewById(R.id.submit);
        submit.setOnClickListener(this);
        cancel.setOnClickListener(this);
    }

    @Override
    public void initData() {
        hd = getArguments().getString("hd");
        // The title view is looked up but left as it is; only the content text is changed.
        content.setText(hd);
    }

    @Override
    public double PercentWidthWindow() {
        return 0.8;
    }

    @Override
    public double PercentHeighWindow() {
        return 0.4;
    }

    @Override
    public int GravityType() {
        return Gravity.CENTER;
    }

    @Override
    public int AnimationType() {
        return R.style.ACPLDialog;
    }

    @Override
    public void onClick(View v) {
        // Both buttons notify before dismissing; with no listener set, either button simply closes
        // the dialog.
        switch (v.getId()) {
            case R.id.cancel:
                if (listener != null)
                    listener.onItem(null, false);
                dismiss();
                break;
            case R.id.submit:
                if (listener != null)
                    listener.onItem(null, true);

                dismiss();
                break;
        }
    }

    /**
     * Holds a single listener; calling again replaces the previous one.
     */
    public void addMBaseRecyclerItemListenter(MBaseRecyclerItemListenter<Boolean> listener) {
        this.listener = listener;
    }
}
