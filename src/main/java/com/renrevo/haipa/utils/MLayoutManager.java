/*
 * Pairs a LinearLayoutManager with a PagerSnapHelper so scrolls settle on one item. The latest
 * scroll delta is kept in mDrift, and the child attach listener uses it when a child detaches to
 * report which way the page was released. The first attached child triggers onInitComplete once,
 * and when scrolling stops the snapped view is reported as the selected page.
 */
package com.renrevo.haipa.utils;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.renrevo.haipa.interfaces.OnViewPagerListener;

/**
 * LinearLayoutManager that pages one full-size item at a time (like a ViewPager) and tells an
 * OnViewPagerListener when the first page is ready, when a page is left and when one is selected.
 */
public class MLayoutManager extends LinearLayoutManager {

    private final PagerSnapHelper mSnapHelper = new PagerSnapHelper();
    private OnViewPagerListener mOnViewPagerListener;
    /** Last scroll direction: positive towards the next page. */
    private int mDrift;
    /**
     * Set once and never reset, so onInitComplete fires only once per manager even if the list is
     * reloaded.
     */
    private boolean mInitNotified;

    private final RecyclerView.OnChildAttachStateChangeListener mAttachListener =
            new RecyclerView.OnChildAttachStateChangeListener() {
                @Override
                public void onChildViewAttachedToWindow(View view) {
                    // A count of 1 means the first page has just been attached.
                    if (mOnViewPagerListener != null && !mInitNotified && getChildCount() == 1) {
                        mInitNotified = true;
                        mOnViewPagerListener.onInitComplete();
                    }
                }

                @Override
                public void onChildViewDetachedFromWindow(View view) {
                    if (mOnViewPagerListener != null) {
                        // true when the last scroll went towards later items, or when there was no
                        // scroll yet; the position comes from the detached view.
                        mOnViewPagerListener.onPageRelease(mDrift >= 0, getPosition(view));
                    }
                }
            };

    public MLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public void setOnViewPagerListener(OnViewPagerListener listener) {
        mOnViewPagerListener = listener;
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        // A RecyclerView takes only one fling listener, and attaching a snap helper to a view that
        // already has one throws. On a re-attach, the snap helper is already that listener.
        if (view.getOnFlingListener() == null) {
            mSnapHelper.attachToRecyclerView(view);
        }
        // Removed before adding, so a re-attach does not register the listener twice.
        view.removeOnChildAttachStateChangeListener(mAttachListener);
        view.addOnChildAttachStateChangeListener(mAttachListener);
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        view.removeOnChildAttachStateChangeListener(mAttachListener);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == RecyclerView.SCROLL_STATE_IDLE && mOnViewPagerListener != null) {
            View snap = mSnapHelper.findSnapView(this);
            if (snap != null) {
                int position = getPosition(snap);
                // The second argument tells whether the selected page is the last item.
                mOnViewPagerListener.onPageSelected(position, position == getItemCount() - 1);
            }
        }
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // The sign of the latest step is positive towards later items in a normal layout.
        mDrift = dy;
        return super.scrollVerticallyBy(dy, recycler, state);
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        mDrift = dx;
        return super.scrollHorizontallyBy(dx, recycler, state);
    }
}
