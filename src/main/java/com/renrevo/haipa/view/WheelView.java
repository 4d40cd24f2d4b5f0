package com.renrevo.haipa.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Wheel picker of strings: drag or fling it and it settles on one entry, the one in the middle
 * row. Optionally it loops round. Used by SelectAgeView and CustomDatePicker.
 */
public class WheelView extends View {

    public interface OnSelectListener {
        void onSelect(int position);
    }

    private static final int VISIBLE_ROWS = 5;

    private final List<String> mDataList = new ArrayList<>();
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint();
    private final Scroller mScroller;
    private final int mMinFling;
    private final int mMaxFling;
    private final int mItemHeight;
    private VelocityTracker mVelocityTracker;
    private float mLastY;
    private int mOffset; // px scrolled, 0 = entry 0 in the middle
    private boolean mLoop;
    private boolean mSettling;
    private int mLastReported = -1;
    private OnSelectListener mSelectListener;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mItemHeight = (int) (44 * density);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mLinePaint.setColor(Color.parseColor("#E5E5E5"));
        mLinePaint.setStrokeWidth(Math.max(1, density));
        mScroller = new Scroller(context);
        ViewConfiguration vc = ViewConfiguration.get(context);
        mMinFling = vc.getScaledMinimumFlingVelocity();
        mMaxFling = vc.getScaledMaximumFlingVelocity();
    }

    public void setData(List<String> data) {
        mDataList.clear();
        if (data != null) {
            mDataList.addAll(data);
        }
        mScroller.forceFinished(true);
        mOffset = Math.max(0, Math.min(mOffset, maxOffset()));
        mOffset = Math.round(mOffset / (float) mItemHeight) * mItemHeight;
        mLastReported = -1;
        invalidate();
    }

    public List<String> getDataList() {
        return mDataList;
    }

    public void setLoop(boolean loop) {
        mLoop = loop;
        invalidate();
    }

    public void setOnSelectListener(OnSelectListener listener) {
        mSelectListener = listener;
    }

    public int getCurrentPosition() {
        int size = mDataList.size();
        if (size == 0) {
            return 0;
        }
        int pos = Math.round(mOffset / (float) mItemHeight);
        if (mLoop) {
            return ((pos % size) + size) % size;
        }
        return Math.max(0, Math.min(size - 1, pos));
    }

    public void setCurrentPosition(int position) {
        int size = mDataList.size();
        position = Math.max(0, Math.min(Math.max(0, size - 1), position));
        mScroller.forceFinished(true);
        mOffset = position * mItemHeight;
        mLastReported = position;
        invalidate();
    }

    private int maxOffset() {
        return Math.max(0, (mDataList.size() - 1) * mItemHeight);
    }

    private int clampOffset(int offset) {
        return mLoop ? offset : Math.max(0, Math.min(maxOffset(), offset));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int h = resolveSize(mItemHeight * VISIBLE_ROWS + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        int w = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int size = mDataList.size();
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        float density = getResources().getDisplayMetrics().density;
        if (size > 0) {
            int rows = (int) Math.ceil(centerY / mItemHeight) + 1;
            int middle = (int) Math.floor(mOffset / (float) mItemHeight);
            for (int i = middle - rows; i <= middle + rows; i++) {
                int index = i;
                if (mLoop) {
                    index = ((i % size) + size) % size;
                } else if (i < 0 || i >= size) {
                    continue;
                }
                float y = centerY + i * mItemHeight - mOffset;
                float distance = Math.min(1f, Math.abs(y - centerY) / (mItemHeight * (VISIBLE_ROWS / 2f)));
                mTextPaint.setTextSize((20 - 6 * distance) * density);
                int alpha = (int) (255 * (1 - 0.7f * distance));
                int grey = distance < 0.2f ? 0x33 : 0x99;
                mTextPaint.setColor(Color.argb(alpha, grey, grey, grey));
                Paint.FontMetrics fm = mTextPaint.getFontMetrics();
                canvas.drawText(mDataList.get(index), centerX, y - (fm.ascent + fm.descent) / 2, mTextPaint);
            }
        }
        float half = mItemHeight / 2f;
        canvas.drawLine(0, centerY - half, getWidth(), centerY - half, mLinePaint);
        canvas.drawLine(0, centerY + half, getWidth(), centerY + half, mLinePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mScroller.forceFinished(true);
                mSettling = false;
                mLastY = event.getY();
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - mLastY;
                mLastY = event.getY();
                mOffset = clampOffset(mOffset - (int) dy);
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mVelocityTracker.computeCurrentVelocity(1000, mMaxFling);
                int velocity = (int) mVelocityTracker.getYVelocity();
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                if (Math.abs(velocity) > mMinFling) {
                    int min = mLoop ? Integer.MIN_VALUE / 2 : 0;
                    int max = mLoop ? Integer.MAX_VALUE / 2 : maxOffset();
                    mScroller.fling(0, mOffset, 0, -velocity, 0, 0, min, max);
                    int target = Math.round(mScroller.getFinalY() / (float) mItemHeight) * mItemHeight;
                    mScroller.setFinalY(clampOffset(target));
                    mSettling = true;
                } else {
                    settle();
                }
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void settle() {
        int target = Math.round(mOffset / (float) mItemHeight) * mItemHeight;
        target = clampOffset(target);
        if (target != mOffset) {
            mScroller.startScroll(0, mOffset, 0, target - mOffset, 200);
            mSettling = true;
        } else {
            reportSelection();
        }
    }

    private void reportSelection() {
        int pos = getCurrentPosition();
        if (pos != mLastReported) {
            mLastReported = pos;
            if (mSelectListener != null) {
                mSelectListener.onSelect(pos);
            }
        }
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            mOffset = mScroller.getCurrY();
            invalidate();
        } else if (mSettling) {
            mSettling = false;
            reportSelection();
        }
    }
}
