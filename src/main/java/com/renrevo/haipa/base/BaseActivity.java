/*
 * Gives every screen one setup order inside onCreate: registration with ExitAppUtil, the content
 * view from getResId, then initView and initData. A subclass that needs a field before initData
 * must set it before calling super.onCreate, as HomeActivity does with its saved tab. The loading
 * helpers keep at most one dialog per activity, created lazily and updated in place, and onDestroy
 * dismisses it and removes the activity from the registry.
 */
package com.renrevo.haipa.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.renrevo.haipa.R;
import com.renrevo.haipa.utils.ExitAppUtil;
import com.renrevo.haipa.utils.ToastUtil;

import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

/**
 * Base of every screen: onCreate asks getResId() for the layout (before setContentView, so
 * getResId may style the window), sets it, then calls initView() and initData(). It also keeps
 * the activity in ExitAppUtil's registry and offers a toast, a loading dialog and the status bar
 * colour.
 */
public abstract class BaseActivity extends SwipeBackActivity {
    /** setStatusColor flag: the status bar stays visible, in the given colour. */
    public static final int VISABLE = 0;
    /** setStatusColor flag: the status bar is hidden (full screen). */
    public static final int INVISABLE = 1;

    /**
     * Created by the first showLoading and reused afterwards; cleared in onDestroy.
     */
    private Dialog mBaseLoadingDialog;

    public abstract int getResId();

    public abstract void initView();

    public abstract void initData();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with removeActivity in onDestroy; HomeActivity asks this registry whether a login
        // screen is already open.
        ExitAppUtil.getInstance().addActivity(this);
        int resId = getResId();
        setContentView(resId);
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        // Dismissed before the activity goes so the dialog does not outlive its window.
        if (mBaseLoadingDialog != null && mBaseLoadingDialog.isShowing()) {
            mBaseLoadingDialog.dismiss();
        }
        mBaseLoadingDialog = null;
        ExitAppUtil.getInstance().removeActivity(this);
        super.onDestroy();
    }

    public void ToastView(String msg) {
        ToastUtil.showToast(this, msg);
    }

    /**
     * Colours the status bar (colorRes is a colour resource); with INVISABLE the bar is hidden.
     */
    public void setStatusColor(int colorRes, int flag) {
        Window window = getWindow();
        // INVISABLE ignores colorRes; any other flag shows the bar and colours it.
        if (flag == INVISABLE) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            return;
        }
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Below Lollipop the bar is only made visible; setStatusBarColor exists from API 21 and
        // shows only with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set and the translucent flag cleared.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this, colorRes));
        }
    }

    /**
     * Shows the activity's loading dialog with the message (one dialog, reused).
     */
    public void showLoading(Context context, String msg) {
        // A null context or a finishing activity gets no dialog, since showing one then would
        // fail.
        if (context == null || isFinishing()) {
            return;
        }
        if (mBaseLoadingDialog == null) {
            // The dialog keeps the context of this first call; later calls only change its text.
            mBaseLoadingDialog = createLoadingDialog(context, msg);
        } else {
            TextView tip = mBaseLoadingDialog.findViewById(R.id.tipTextView);
            if (tip != null) {
                tip.setText(msg);
            }
        }
        if (!mBaseLoadingDialog.isShowing()) {
            mBaseLoadingDialog.show();
        }
    }

    public void dismissLoading() {
        if (mBaseLoadingDialog != null && mBaseLoadingDialog.isShowing()) {
            mBaseLoadingDialog.dismiss();
        }
    }

    public Dialog createLoadingDialog(Context context, String msg) {
        return buildLoadingDialog(context, msg);
    }

    /**
     * A small cancelable dialog (layout loading_dialog): a spinner and the message.
     */
    public static Dialog buildLoadingDialog(Context context, String msg) {
        View view = LayoutInflater.from(context).inflate(R.layout.loading_dialog, null);
        TextView tip = view.findViewById(R.id.tipTextView);
        tip.setText(msg);
        Dialog dialog = new Dialog(context, R.style.loading_dialog);
        // Back cancels the dialog but a tap outside it does not.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(view);
        return dialog;
    }
}
