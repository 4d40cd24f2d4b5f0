/*
 * Measures a grid RecyclerView to the full size of its items, so a grid placed inside a scroll
 * view shows every row. It turns off auto-measure, and onMeasure then walks the adapter in span
 * order, packing items into lines the way GridLayoutManager does. Each item is measured through
 * measureItem, which borrows a view from the recycler and hands it back. Line sizes are summed
 * along the scroll axis and maxed across it, and resolve then fits the totals to the parent's
 * MeasureSpec.
 */
package com.renrevo.haipa.dynamic.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * A GridLayoutManager that, when its size is not fixed, measures every item so the RecyclerView
 * takes the full size of its content (for a grid inside a scroll view).
 */
public class FullyGridLayoutManager extends GridLayoutManager {

    /**
     * Scratch rect refilled for each item by calculateItemDecorationsForChild; its values are only
     * valid until the next measureItem call.
     */
    private final Rect mDecorInsets = new Rect();

    public FullyGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        // onMeasure below does the measuring.
        return false;
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state,
                          int widthSpec, int heightSpec) {
        final boolean vertical = getOrientation() == VERTICAL;
        final int widthMode = View.MeasureSpec.getMode(widthSpec);
        final int heightMode = View.MeasureSpec.getMode(heightSpec);
        final int widthSize = View.MeasureSpec.getSize(widthSpec);
        final int heightSize = View.MeasureSpec.getSize(heightSpec);
        final int paddingH = getPaddingLeft() + getPaddingRight();
        final int paddingV = getPaddingTop() + getPaddingBottom();

        // Cross axis: the known size split into span columns (or rows), when there is one.
        final int crossMode = vertical ? widthMode : heightMode;
        final int crossSize = (vertical ? widthSize - paddingH : heightSize - paddingV);
        final int spanCount = getSpanCount();
        // -1 marks an unknown cross size. Example: width 1080, padding 40, 4 spans gives 1040 / 4
        // = 260 per cell, and padding wider than the view clamps to 0, not a negative cell.
        final int cellCross = crossMode == View.MeasureSpec.UNSPECIFIED ? -1 : Math.max(0, crossSize) / spanCount;

        int mainTotal = 0;   // sum of the lines along the scroll axis
        int crossMax = 0;    // widest line across
        int lineMain = 0;
        int lineCross = 0;
        int spanIndex = 0;
        final int count = state.getItemCount();
        SpanSizeLookup lookup = getSpanSizeLookup();
        for (int i = 0; i < count; i++) {
            // The lookup's answer is clamped to 1..spanCount. An item that does not fit in the
            // current line closes it: spans 2 then 3 in a 4-span grid give 2 + 3 > 4, so the 3
            // starts a new line.
            int spanSize = Math.min(spanCount, Math.max(1, lookup.getSpanSize(i)));
            if (spanIndex + spanSize > spanCount) {
                mainTotal += lineMain;
                crossMax = Math.max(crossMax, lineCross);
                lineMain = 0;
                lineCross = 0;
                spanIndex = 0;
            }
            // An item spanning several cells gets their combined cross size, for example 260 * 2 =
            // 520.
            int[] size = measureItem(recycler, i, vertical, cellCross < 0 ? -1 : cellCross * spanSize);
            // A line is as deep as its largest item and as wide as the sum of its items.
            lineMain = Math.max(lineMain, vertical ? size[1] : size[0]);
            lineCross += vertical ? size[0] : size[1];
            spanIndex += spanSize;
        }
        // Closes the last line. With no items every total stays 0, so the measured size is just
        // the padding.
        mainTotal += lineMain;
        crossMax = Math.max(crossMax, lineCross);

        int width = vertical ? crossMax + paddingH : mainTotal + paddingH;
        int height = vertical ? mainTotal + paddingV : crossMax + paddingV;
        setMeasuredDimension(resolve(widthMode, widthSize, width), resolve(heightMode, heightSize, height));
    }

    /**
     * EXACTLY takes the parent's size, AT_MOST takes the smaller of the limit and the content, and
     * UNSPECIFIED takes the content size.
     */
    private static int resolve(int mode, int size, int wanted) {
        switch (mode) {
            case View.MeasureSpec.EXACTLY:
                return size;
            case View.MeasureSpec.AT_MOST:
                // Up to the limit: a grid in a scroll view gets an UNSPECIFIED height anyway.
                return Math.min(size, wanted);
            default:
                return wanted;
        }
    }

    /**
     * Measures item position with its cross size fixed to cellCross (when known) and returns its
     * full size {width, height}, margins and decorations included.
     */
    private int[] measureItem(RecyclerView.Recycler recycler, int position, boolean vertical, int cellCross) {
        // May create and bind a view. It is recycled below, so layout can reuse it.
        View view = recycler.getViewForPosition(position);
        RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) view.getLayoutParams();
        calculateItemDecorationsForChild(view, mDecorInsets);
        int extraH = p.leftMargin + p.rightMargin + mDecorInsets.left + mDecorInsets.right;
        int extraV = p.topMargin + p.bottomMargin + mDecorInsets.top + mDecorInsets.bottom;
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int widthSpec;
        int heightSpec;
        if (vertical) {
            // The fixed cell size is reduced by margins and decorations, so the total returned
            // below equals the cell. For example, 260 - 16 = 244 for the view itself.
            widthSpec = cellCross < 0
                    ? ViewGroup.getChildMeasureSpec(unspecified, extraH, p.width)
                    : View.MeasureSpec.makeMeasureSpec(Math.max(0, cellCross - extraH), View.MeasureSpec.EXACTLY);
            // The scroll axis is unbounded, so a fixed dp size is honoured and other sizes let the
            // item take its natural size.
            heightSpec = ViewGroup.getChildMeasureSpec(unspecified, extraV, p.height);
        } else {
            widthSpec = ViewGroup.getChildMeasureSpec(unspecified, extraH, p.width);
            heightSpec = cellCross < 0
                    ? ViewGroup.getChildMeasureSpec(unspecified, extraV, p.height)
                    : View.MeasureSpec.makeMeasureSpec(Math.max(0, cellCross - extraV), View.MeasureSpec.EXACTLY);
        }
        view.measure(widthSpec, heightSpec);
        int[] size = new int[]{view.getMeasuredWidth() + extraH, view.getMeasuredHeight() + extraV};
        // Read the size before recycling, since the view may be rebound for another position.
        recycler.recycleView(view);
        return size;
    }
}
