/*
 * onCreateViewHolder measures the parent and stores the card width and the gap in fields, and
 * onBindViewHolder then uses those stored numbers to set each card's side margins. The create call
 * must run before any bind, because bind reads fields that start at 0.
 */
package com.renrevo.haipa.utils;

import android.view.View;
import android.view.ViewGroup;

/**
 * Sizes the cards of a horizontal card list: each card is a share of the list's width, with a
 * small gap on both sides, and the first and last cards get extra room before / after them so
 * every card can sit in the centre.
 */
public class AdapterMeasureHelper {

    /** Part of the list's width that one card takes. */
    private static final float CARD_RATIO = 0.72f;
    private static final int GAP_DP = 6;

    private int mCardWidth;
    private int mParentWidth;
    private int mGap;

    public AdapterMeasureHelper() {
    }

    public void onCreateViewHolder(ViewGroup parent, View itemView) {
        mParentWidth = parent.getWidth();
        // Before the parent is laid out its width is 0, so the screen width is used instead.
        if (mParentWidth <= 0) {
            mParentWidth = parent.getResources().getDisplayMetrics().widthPixels;
        }
        mGap = (int) (GAP_DP * parent.getResources().getDisplayMetrics().density);
        // Example: a 1080 px parent gives a 777 px card, since 1080 × 0.72 = 777.6 is truncated.
        mCardWidth = (int) (mParentWidth * CARD_RATIO);
        ViewGroup.LayoutParams lp = itemView.getLayoutParams();
        // Only a view with no layout params gets margin params here; a view that keeps a
        // non-margin kind is skipped later by bind.
        if (lp == null) {
            lp = new ViewGroup.MarginLayoutParams(mCardWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        lp.width = mCardWidth;
        itemView.setLayoutParams(lp);
    }

    public void onBindViewHolder(View itemView, int position, int itemCount) {
        ViewGroup.LayoutParams params = itemView.getLayoutParams();
        if (!(params instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) params;
        // room that centres the first / last card
        int edge = Math.max(mGap, (mParentWidth - mCardWidth) / 2);
        // With 1080 and 777, edge is max(gap, 303 / 2) = 151, so the first card starts 151 px in
        // and sits centred.
        int left = position == 0 ? edge : mGap;
        int right = position == itemCount - 1 ? edge : mGap;
        if (lp.leftMargin != left || lp.rightMargin != right) {
            lp.setMargins(left, lp.topMargin, right, lp.bottomMargin);
            itemView.setLayoutParams(lp);
        }
    }
}
