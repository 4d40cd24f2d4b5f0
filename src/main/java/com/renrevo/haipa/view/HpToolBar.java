package com.renrevo.haipa.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

/**
 * The feed's top bar: a horizontal row, centred vertically, holding the views its layout puts in
 * it; the fragments show and hide it.
 */
public class HpToolBar extends LinearLayout {

    public HpToolBar(Context context) {
        this(context, null);
    }

    public HpToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }
}
