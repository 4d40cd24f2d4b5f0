/*
 * Once attachToRecyclerView is called, a LinearSnapHelper settles scrolling on one child. A scroll
 * listener rescales the visible children on every scroll step, and a layout listener rescales them
 * after each relayout, so the cards are scaled before any scroll. When scrolling stops, the
 * snapped child's adapter position is compared with the last one reported, and it goes to the
 * listener only when it differs.
 */
package com.renrevo.haipa.utils;

import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Card list helper: snaps to one card at a time, draws the card in the centre at full size and
 * its neighbours smaller, and reports the position of the current card when it changes.
 */
public class CardScaleHelper {

    public interface OnScrollViewVisableLisenter {
        void OnCurrentView(int position);
    }

    private static final float MIN_SCALE = 0.85f;

    private RecyclerView mRecyclerView;
    private final LinearSnapHelper mSnapHelper = new LinearSnapHelper();
    private OnScrollViewVisableLisenter mLisenter;
    /**
     * Starts at NO_POSITION so the first idle stop is always reported, even for position 0.
     */
    private int mCurrent = RecyclerView.NO_POSITION;

    public CardScaleHelper() {
    }

    public void setOnScrollViewVisableLisenter(OnScrollViewVisableLisenter lisenter) {
        mLisenter = lisenter;
    }

    public void attachToRecyclerView(final RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        mSnapHelper.attachToRecyclerView(recyclerView);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                scaleCards();
            }

            @Override
            public void onScrollStateChanged(RecyclerView rv, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    reportCurrent();
                }
            }
        });
        recyclerView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                scaleCards();
            }
        });
    }

    /** Scales each card by its distance from the list's centre. */
    private void scaleCards() {
        if (mRecyclerView == null) {
            return;
        }
        float center = mRecyclerView.getWidth() / 2f;
        for (int i = 0; i < mRecyclerView.getChildCount(); i++) {
            View child = mRecyclerView.getChildAt(i);
            int width = child.getWidth();
            // Children that are not yet measured have width 0 and are skipped, since dividing by
            // that width would give an infinite or NaN fraction.
            if (width == 0) {
                continue;
            }
            float childCenter = (child.getLeft() + child.getRight()) / 2f;
            // fraction is the distance between the centres in card widths, capped at 1. For
            // example, a 700 px card whose centre is 350 px off gives 0.5, so its scale is 1 −
            // 0.15 × 0.5 = 0.925.
            float fraction = Math.min(1f, Math.abs(childCenter - center) / width);
            float scale = 1f - (1f - MIN_SCALE) * fraction;
            child.setScaleX(scale);
            child.setScaleY(scale);
        }
    }

    private void reportCurrent() {
        RecyclerView.LayoutManager lm = mRecyclerView.getLayoutManager();
        if (lm == null) {
            return;
        }
        View snap = mSnapHelper.findSnapView(lm);
        if (snap == null) {
            return;
        }
        int position = lm.getPosition(snap);
        // A drag that settles back on the same card is not reported again.
        if (position != RecyclerView.NO_POSITION && position != mCurrent) {
            mCurrent = position;
            if (mLisenter != null) {
                mLisenter.OnCurrentView(position);
            }
        }
    }
}
