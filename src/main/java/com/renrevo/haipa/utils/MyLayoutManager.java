/*
 * A RecyclerView layout manager that places items on a diagonal: each item starts where the one
 * before it ends, both across and down, and the content scrolls both ways. onLayoutChildren
 * measures every item once, stores its frame in unscrolled content coordinates in itemFrames, and
 * sums the extents. fill recycles any child outside the visible window and lays out each item
 * whose stored frame meets that window, shifted by the current offsets. Each scroll method clamps
 * the move, updates its offset and refills, so itemFrames must already be filled by a layout pass.
 */
package com.renrevo.haipa.utils;

import android.graphics.Rect;
import android.support.v4.util.SparseArrayCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class MyLayoutManager extends RecyclerView.LayoutManager {
    private static final String TAG = "lzy";


    /**
     * Frames are keyed by adapter position, and their Rect objects are reused on the next layout.
     */
    private SparseArrayCompat<Rect> itemFrames = new SparseArrayCompat<>();

    /**
     * Never less than the visible space, so the scroll limit total minus space is never negative.
     */
    private int mTotalHeight, mTotalWidth;
    private int horizontalOffset;
    /**
     * Distance scrolled from the content origin, kept between 0 and that limit by clamping.
     */
    private int verticalOffset;

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.WRAP_CONTENT,
                RecyclerView.LayoutParams.WRAP_CONTENT
        );
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // With an empty adapter, all views are recycled and the stored frames and offsets are left
        // unchanged.
        if (getItemCount() <= 0) {
            removeAndRecycleAllViews(recycler);
            return;
        }
        detachAndScrapAttachedViews(recycler);
        int offsetX = 0;
        int offsetY = 0;
        int sumHeight = 0;
        int sumWidth = 0;
        for (int i = 0; i < getItemCount(); i++) {
            View view = recycler.getViewForPosition(i);
            addView(view);
            measureChildWithMargins(view, 0, 0);
            // The local named width holds the measured height, and height holds the measured
            // width. The rect uses them so that each item keeps its measured size. For example, an
            // item 100 wide and 40 tall at (0,0) gets the rect (0,0,100,40), and the next item
            // starts at (100,40).
            int width = getDecoratedMeasuredHeight(view);
            int height = getDecoratedMeasuredWidth(view);
            sumHeight += width;
            sumWidth += height;
            Rect rect = itemFrames.get(i);
            if (rect == null) {
                rect = new Rect();
            }
            rect.set(offsetX, offsetY, offsetX + height, offsetY + width);
            itemFrames.put(i, rect);
            offsetX += height;
            offsetY += width;
        }
        // With three items 40 tall in a space 600 high, the sum is 120 and the total is 600, so no
        // vertical scroll is possible.
        mTotalHeight = Math.max(sumHeight, getVerticalSpace());
        mTotalWidth = Math.max(sumWidth, getHorizontalSpace());
        fill(recycler, state);
    }

    private void fill(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // The visible window in content coordinates.
        Rect displayFrame = new Rect(horizontalOffset, verticalOffset, horizontalOffset + getHorizontalSpace(), verticalOffset + getVerticalSpace());
        Rect childFrame = new Rect();
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            childFrame.left = getDecoratedLeft(child);
            childFrame.top = getDecoratedTop(child);
            childFrame.right = getDecoratedRight(child);
            childFrame.bottom = getDecoratedBottom(child);
            if (!Rect.intersects(displayFrame, childFrame)) {
                removeAndRecycleView(child, recycler);
            }
        }
        for (int i = 0; i < getItemCount(); i++) {
            if (Rect.intersects(displayFrame, itemFrames.get(i))) {
                View scrap = recycler.getViewForPosition(i);
                measureChildWithMargins(scrap, 0, 0);
                addView(scrap);
                Rect frame = itemFrames.get(i);
                // The offsets are subtracted to turn content coordinates into on-screen positions.
                layoutDecorated(scrap, frame.left - horizontalOffset, frame.top - verticalOffset, frame.right - horizontalOffset, frame.bottom - verticalOffset);
            }
        }
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // All children are scrapped first, so fill rebuilds the visible set from itemFrames.
        detachAndScrapAttachedViews(recycler);
        int willScroll = dy;
        // Clamp: at offset 30, a dy of -50 scrolls -30. With a total of 1000, a space of 600 and
        // an offset of 380, a dy of 50 scrolls only 20, reaching 400.
        if (verticalOffset + dy < 0) {
            willScroll = -verticalOffset;
        } else if (verticalOffset + dy > mTotalHeight - getVerticalSpace()) {
            willScroll = mTotalHeight - getVerticalSpace() - verticalOffset;
        }
        offsetChildrenVertical(-willScroll);
        verticalOffset += willScroll;
        fill(recycler, state);
        // The amount actually moved is returned; when it is smaller than dy, RecyclerView treats
        // the edge as reached.
        return willScroll;
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        int willScroll = dx;
        // This mirrors the vertical clamp, using mTotalWidth and horizontalOffset.
        if (horizontalOffset + dx < 0) {
            willScroll = -horizontalOffset;
        } else if (horizontalOffset + dx > mTotalWidth - getHorizontalSpace()) {
            willScroll = mTotalWidth - getHorizontalSpace() - horizontalOffset;
        }
        offsetChildrenHorizontal(-willScroll);
        horizontalOffset += willScroll;
        fill(recycler, state);
        return willScroll;
    }

    private int getVerticalSpace() {
        // The usable height inside the padding; getHorizontalSpace below does the same for width.
        return getHeight() - getPaddingBottom() - getPaddingTop();
    }

    private int getHorizontalSpace() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }


    @Override
    public boolean canScrollHorizontally() {
        return true;
    }

    @Override
    public boolean canScrollVertically() {
        return true;
    }
}
