/*
 * Wraps a JsonCallBack so a loading dialog covers the request. Every show and dismiss is funnelled
 * onto the main thread through runOnMain. mFinished is only changed inside those main-thread
 * runnables, so a show posted before the result arrives sees it and is skipped.
 */
package com.renrevo.haipa.interfaces;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.renrevo.haipa.base.BaseActivity;
import com.renrevo.haipa.utils.http.HttpException;

import okhttp3.Call;

/**
 * JsonCallBack that shows a loading dialog while the request runs. The dialog is shown only when
 * the context is a live Activity (a Service or application context gets no dialog); it is shown
 * in onStart and dismissed in onResponse / onFailure, always on the main thread.
 */
public abstract class DialogJsonCallBack<T> extends JsonCallBack<T> {
    /**
     * Bound to the main looper, so posts from network threads run on the UI thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final Context mContext;
    private Dialog mDialog;
    /**
     * Set once the request ends. It stops a show that was posted earlier but runs after the
     * dismiss.
     */
    private boolean mFinished;

    public DialogJsonCallBack(Context context) {
        this.mContext = context;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reset so the same callback can show its dialog again on a later request.
        mFinished = false;
        runOnMain(new Runnable() {
            @Override
            public void run() {
                showDialog();
            }
        });
    }

    @Override
    public void onResponse(T response) {
        // Dismiss comes before the subclass handles the result, including when the result leads to
        // another screen.
        dismissDialog();
        super.onResponse(response);
    }

    @Override
    public void onFailure(Call call, HttpException e) {
        dismissDialog();
        super.onFailure(call, e);
    }

    private void showDialog() {
        // The request may already have finished before a posted show runs.
        if (mFinished || !(mContext instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) mContext;
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        if (mDialog == null) {
            if (activity instanceof BaseActivity) {
                mDialog = ((BaseActivity) activity).createLoadingDialog(activity, "加载中...");
            } else {
                mDialog = BaseActivity.buildLoadingDialog(activity, "加载中...");
            }
        }
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    private void dismissDialog() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                mFinished = true;
                if (mDialog != null && mDialog.isShowing()) {
                    // mDialog is only ever built when mContext is an Activity, so this cast cannot
                    // fail here.
                    Activity activity = (Activity) mContext;
                    if (!activity.isDestroyed()) {
                        mDialog.dismiss();
                    }
                }
                // Cleared so the next request builds a fresh dialog.
                mDialog = null;
            }
        });
    }

    private static void runOnMain(Runnable r) {
        // Already on the main thread it runs at once, so the order with other main-thread code
        // stays as called.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            MAIN.post(r);
        }
    }
}
