/*
 * Marquee of View items built from data of type E; it adds only the two standard view constructors
 * to MarqueeView.
 */
package com.renrevo.haipa.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.gongwen.marqueen.MarqueeView;

/**
 * The feed's message marquee: flips through the item views that its MarqueeFactory (DyMF) makes,
 * one system message each.
 */
public class DyTview<E> extends MarqueeView<View, E> {

    public DyTview(Context context) {
        super(context);
    }

    public DyTview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
