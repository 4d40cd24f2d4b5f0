package com.renrevo.haipa.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * The head strip above the cards; DynamicChildCardFragment scrolls it in step with the cards.
 * Plain RecyclerView behaviour.
 */
public class TempRecyclerView extends RecyclerView {

    public TempRecyclerView(Context context) {
        super(context);
    }

    public TempRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TempRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
