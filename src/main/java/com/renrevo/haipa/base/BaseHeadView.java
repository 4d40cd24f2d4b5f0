/*
 * Inflates its own title layout into itself and wires the back image to finish the activity
 * reached by unwrapping the view's context. Height is forced to 48dp unless the parent gives an
 * exact one. The public setters only change the title text, the right button's text, visibility
 * and listener, and the back listener.
 */
package com.renrevo.haipa.base;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrevo.haipa.R;

/**
 * Title bar used in layouts (mLinHead / mTvHead): a back button, a centred title and a right text
 * button (hidden until setRightBtnVisible(VISIBLE)). Back finishes the activity unless a listener
 * is set.
 */
public class BaseHeadView extends RelativeLayout {
    private ImageView mIvBack;
    private TextView mTvTitle;
    private TextView mTvRight;

    public BaseHeadView(Context context) {
        this(context, null);
    }

    public BaseHeadView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseHeadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // attachToRoot is true, so the layout's views become children of this RelativeLayout and
        // findViewById below finds them.
        LayoutInflater.from(context).inflate(R.layout.layout_base_head, this, true);
        // A background given in the layout wins.
        if (getBackground() == null) {
            setBackgroundResource(R.color.base_head_bg);
        }
        mIvBack = findViewById(R.id.mIvBaseHeadBack);
        mTvTitle = findViewById(R.id.mTvBaseHeadTitle);
        mTvRight = findViewById(R.id.mTvBaseHeadRight);
        mIvBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity activity = findActivity(getContext());
                if (activity != null) {
                    activity.finish();
                }
            }
        });
    }

    private static Activity findActivity(Context context) {
        // Unwraps ContextWrapper layers, such as a theme wrapper around the activity, until an
        // Activity appears; an application context yields null and back does nothing.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // wrap_content in the layouts: a standard 48dp bar.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            // 48dp converted for the screen density, for example 144 px at density 3.0.
            int h = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());
            // Both AT_MOST and UNSPECIFIED become an exact 48dp height.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setTitle(String title) {
        mTvTitle.setText(title);
    }

    public void setOnBackLisener(OnClickListener listener) {
        // Replaces the default listener, so back no longer finishes the activity unless the new
        // listener does so.
        mIvBack.setOnClickListener(listener);
    }

    public void setRightBtnVisible(int visibility) {
        mTvRight.setVisibility(visibility);
    }

    public void setRightName(String name) {
        mTvRight.setText(name);
    }

    public void setRightListener(OnClickListener listener) {
        mTvRight.setOnClickListener(listener);
    }
}
