package com.renrevo.haipa.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * RecyclerView placed inside a scrolling parent: it does not scroll itself and measures to its
 * full content height, so the parent scrolls it.
 */
public class RecyclerViewInScrollview extends RecyclerView {

    public RecyclerViewInScrollview(Context context) {
        this(context, null);
    }

    public RecyclerViewInScrollview(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setNestedScrollingEnabled(false);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthSpec, expandSpec);
    }
}
