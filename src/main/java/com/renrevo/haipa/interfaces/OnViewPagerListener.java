/*
 * Pure callback contract with no defaults, so implementers must handle all three page events.
 */
package com.renrevo.haipa.interfaces;

/**
 * Page events of utils.MLayoutManager: the first page is laid out, a page is left, a page is
 * selected (isBottom: it is the last one).
 */
public interface OnViewPagerListener {
    void onInitComplete();

    void onPageRelease(boolean isNext, int position);

    void onPageSelected(int position, boolean isBottom);
}
