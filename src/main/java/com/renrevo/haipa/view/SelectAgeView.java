package com.renrevo.haipa.view;

import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

/**
 * Wheel of ages, 14 to 80; the entry in the middle is the current one.
 */
public class SelectAgeView extends WheelView {

    private static final int MIN_AGE = 14;
    private static final int MAX_AGE = 80;

    public SelectAgeView(Context context) {
        this(context, null);
    }

    public SelectAgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        List<String> ages = new ArrayList<>();
        for (int age = MIN_AGE; age <= MAX_AGE; age++) {
            ages.add(String.valueOf(age));
        }
        setData(ages);
    }
}
