/*
 * Shows a round, draggable text bubble over other apps through the WindowManager. The constructor
 * builds the view and layout params and tries to add the view at once. It is added only when the
 * system allows overlays, and a refused addView just leaves it hidden. mShowing records whether
 * the view is attached and guards both removal and drag updates. A touch that barely moves starts
 * the app's launch activity.
 */
package com.renrevo.haipa.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * Small floating bubble shown over other apps while FloatService runs (when the app may draw
 * overlays). It can be dragged; a tap brings the app back to the front.
 */
public class FloatWindow {

    private final Context mContext;
    private final WindowManager mWindowManager;
    private final WindowManager.LayoutParams mParams;
    private TextView mView;
    private boolean mShowing;

    public FloatWindow(Context context) {
        // Keeps the application context rather than the caller's.
        mContext = context.getApplicationContext();
        mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        float density = mContext.getResources().getDisplayMetrics().density;

        mParams = new WindowManager.LayoutParams();
        // Picks the overlay type by API level: TYPE_APPLICATION_OVERLAY from Android O on,
        // TYPE_PHONE before.
        mParams.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        mParams.format = PixelFormat.TRANSLUCENT;
        // Not focusable, so keys and input focus stay with whatever is underneath while touches on
        // the bubble still arrive.
        mParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        mParams.gravity = Gravity.TOP | Gravity.START;
        mParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Starts 96dp in from the right edge and 120dp from the top; the TOP|START gravity
        // measures x and y from the top-left.
        mParams.x = mContext.getResources().getDisplayMetrics().widthPixels - (int) (96 * density);
        mParams.y = (int) (120 * density);

        mView = new TextView(mContext);
        mView.setText("嗨趴");
        mView.setTextColor(Color.WHITE);
        mView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mView.setGravity(Gravity.CENTER);
        int size = (int) (64 * density);
        mView.setMinWidth(size);
        mView.setMinHeight(size);
        GradientDrawable bg = new GradientDrawable();
        bg.setShape(GradientDrawable.OVAL);
        bg.setColor(Color.parseColor("#CCFF4E6A"));
        mView.setBackground(bg);
        mView.setOnTouchListener(new DragListener());
        showFloatWindow();
    }

    private boolean canDrawOverlays() {
        // Before Android M no runtime overlay check exists, so only M and later ask Settings.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(mContext);
    }

    private void showFloatWindow() {
        // Repeated calls add the view at most once.
        if (mShowing || mWindowManager == null || !canDrawOverlays()) {
            return;
        }
        try {
            mWindowManager.addView(mView, mParams);
            mShowing = true;
        } catch (RuntimeException e) {
            // the system refused the overlay
            mShowing = false;
        }
    }

    public void hideFloatWindow() {
        if (mShowing && mWindowManager != null) {
            mWindowManager.removeViewImmediate(mView);
        }
        mShowing = false;
    }

    private void bringAppToFront() {
        Intent intent = mContext.getPackageManager().getLaunchIntentForPackage(mContext.getPackageName());
        if (intent != null) {
            // NEW_TASK is required when starting an activity from a non-activity context;
            // RESET_TASK_IF_NEEDED brings the app's existing task forward.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            mContext.startActivity(intent);
        }
    }

    /** Moves the bubble with the finger; a touch that hardly moves is a tap. */
    private class DragListener implements View.OnTouchListener {
        /**
         * Finger and bubble positions at ACTION_DOWN; moves are applied as offsets from these.
         */
        private float downRawX, downRawY;
        private int startX, startY;
        private boolean moved;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downRawX = event.getRawX();
                    downRawY = event.getRawY();
                    startX = mParams.x;
                    startY = mParams.y;
                    moved = false;
                    return true;
                case MotionEvent.ACTION_MOVE:
                    float dx = event.getRawX() - downRawX;
                    float dy = event.getRawY() - downRawY;
                    // Past 10 px on either axis the gesture counts as a drag, and the release
                    // won't open the app; moved stays set until the next down.
                    if (Math.abs(dx) > 10 || Math.abs(dy) > 10) {
                        moved = true;
                    }
                    // Raw screen coordinates are used because the view itself moves, which would
                    // skew view-relative coordinates.
                    mParams.x = startX + (int) dx;
                    mParams.y = startY + (int) dy;
                    // Layout is updated only while the view is attached, since WindowManager
                    // rejects updates for views it doesn't hold.
                    if (mShowing) {
                        mWindowManager.updateViewLayout(mView, mParams);
                    }
                    return true;
                case MotionEvent.ACTION_UP:
                    if (!moved) {
                        bringAppToFront();
                    }
                    return true;
            }
            // Other actions, such as cancel, are not consumed.
            return false;
        }
    }
}
