/*
 * Turns ViewPager into a vertical pager without changing its paging logic. A wrapping transformer
 * moves every page from its horizontal slot into a vertical one, and touch events get their axes
 * swapped so the pager's horizontal drag handling responds to vertical drags. The wrapper is
 * installed in the constructor and reapplied on every setPageTransformer call, so a caller's
 * transformer runs after the vertical placement, with the same position value. onDraw paints the
 * margin drawable behind the pages.
 */
package com.renrevo.haipa.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * ViewPager paging vertically: each page is laid out on top of the horizontal track and moved to
 * its vertical place, and vertical swipes are fed to the pager as horizontal ones.
 */
public class VerticalViewPager extends ViewPager {

    public VerticalViewPager(Context context) {
        this(context, null);
    }

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Overscroll effects would appear on the horizontal edges of the underlying scroll axis,
        // so they are turned off.
        setOverScrollMode(OVER_SCROLL_NEVER);
        // the vertical placement is done by VerticalTransformer; a caller's transformer runs after it
        setPageTransformer(true, null);
    }

    // ViewPager's two-argument setPageTransformer delegates to this one
    @Override
    public void setPageTransformer(boolean reverseDrawingOrder, PageTransformer transformer, int pageLayerType) {
        // Every transformer passed in, null included, is wrapped, so a caller cannot remove the
        // vertical placement.
        super.setPageTransformer(reverseDrawingOrder, new VerticalTransformer(transformer), pageLayerType);
    }

    /** The margin drawable fills the gaps between the vertically placed pages. */
    @Override
    public void setPageMarginDrawable(Drawable d) {
        // The drawable is not passed to the superclass; it is kept here and painted by onDraw over
        // the whole view.
        mGapDrawable = d;
        // A ViewGroup skips onDraw while willNotDraw is set, so drawing is enabled only when there
        // is a drawable to paint.
        setWillNotDraw(d == null);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mGapDrawable != null) {
            // The pager still scrolls horizontally underneath, so offsetting the bounds by
            // getScrollX keeps the drawable over the visible area.
            mGapDrawable.setBounds(getScrollX(), 0, getScrollX() + getWidth(), getHeight());
            mGapDrawable.draw(canvas);
        }
    }

    private Drawable mGapDrawable;

    private class VerticalTransformer implements PageTransformer {
        private final PageTransformer inner;

        VerticalTransformer(PageTransformer inner) {
            this.inner = inner;
        }

        @Override
        public void transformPage(View page, float position) {
            // cancel the horizontal slide, then slide vertically by the same fraction
            page.setTranslationX(page.getWidth() * -position);
            // pages sit (width + margin) apart on the track and are placed (height + margin) apart
            int w = page.getWidth();
            int m = getPageMargin();
            // Here position is converted into a fraction of the page width. With w = 1000, m = 20
            // and position 1.0, pages = 1000/1020 ≈ 0.98, so the page is placed about 0.98 ×
            // (height + 20) down. A zero width plus margin keeps position as it is and avoids
            // dividing by zero.
            float pages = w + m == 0 ? position : position * w / (float) (w + m);
            page.setTranslationY(pages * (page.getHeight() + m));
            if (inner != null) {
                // The caller's transformer receives the unchanged position, so it can treat that
                // value as a vertical one.
                inner.transformPage(page, position);
            }
        }
    }

    /** Swaps the x and y of the event, scaled to this view's size. */
    private MotionEvent swapXY(MotionEvent ev) {
        // The axes are scaled, not just swapped, so a drag across the full height counts as one
        // across the full width; on a 1080×1920 view, y = 960 becomes x = 540.
        float width = getWidth();
        float height = getHeight();
        if (width == 0 || height == 0) {
            // Before layout there is no size to scale by, so the event passes through unchanged.
            return ev;
        }
        float newX = (ev.getY() / height) * width;
        float newY = (ev.getX() / width) * height;
        ev.setLocation(newX, newY);
        return ev;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
        // swapXY edits the event in place and is its own inverse, so a second call restores the
        // original coordinates.
        swapXY(ev); // give the children the original coordinates
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The event is not swapped back here, because the pager itself consumes it.
        return super.onTouchEvent(swapXY(ev));
    }
}
