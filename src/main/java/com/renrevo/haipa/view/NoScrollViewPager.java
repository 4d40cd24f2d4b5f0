package com.renrevo.haipa.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose swiping can be switched off (setScroll(false)) and whose page changes can be
 * made instant (setScrollAnimation(false)).
 */
public class NoScrollViewPager extends ViewPager {

    private boolean mScroll = true;
    private boolean mScrollAnimation = true;

    public NoScrollViewPager(Context context) {
        super(context);
    }

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScroll(boolean scroll) {
        mScroll = scroll;
    }

    public boolean isScroll() {
        return mScroll;
    }

    public void setScrollAnimation(boolean scrollAnimation) {
        mScrollAnimation = scrollAnimation;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return mScroll && super.onTouchEvent(ev);
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item, mScrollAnimation);
    }
}
