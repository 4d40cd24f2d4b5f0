package com.renrevo.haipa.view;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;

/**
 * NestedScrollView that reports its vertical scroll position to a listener.
 */
public class MNestedScrollView extends NestedScrollView {

    public interface ScrollChangeLisenter {
        void onScroll(int scrollY);
    }

    private ScrollChangeLisenter mScrollLisenter;

    public MNestedScrollView(Context context) {
        super(context);
    }

    public MNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MNestedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setScrollLisenter(ScrollChangeLisenter lisenter) {
        mScrollLisenter = lisenter;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mScrollLisenter != null) {
            mScrollLisenter.onScroll(t);
        }
    }
}
