// Stand-in for MarqueeViewLibrary (com.gongwen.marqueen): a ViewFlipper that shows the views of its
// MarqueeFactory one after another, sliding up.
package com.gongwen.marqueen;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ViewFlipper;

import java.util.List;

public class MarqueeView<T extends View, E> extends ViewFlipper {

    private MarqueeFactory<T, E> factory;
    private int animDuration = 500;

    public MarqueeView(Context context) {
        this(context, null);
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        // Setting the interval after super overrides any flipInterval given in XML; the library's
        // own marquee XML attributes, such as animations and duration, are not read in this stub.
        super(context, attrs);
        setFlipInterval(3000);
        setInAndOutAnim(makeAnim(1f, 0f), makeAnim(0f, -1f));
    }

    private Animation makeAnim(float fromY, float toY) {
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(animDuration);
        return animation;
    }

    public void setInAndOutAnim(Animation inAnimation, Animation outAnimation) {
        setInAnimation(inAnimation);
        setOutAnimation(outAnimation);
    }

    public void setAnimDuration(int animDuration) {
        this.animDuration = animDuration;
        if (getInAnimation() != null) {
            getInAnimation().setDuration(animDuration);
        }
        if (getOutAnimation() != null) {
            getOutAnimation().setDuration(animDuration);
        }
    }

    public void setMarqueeFactory(MarqueeFactory<T, E> factory) {
        this.factory = factory;
        factory.attachedToMarqueeView(this);
        refreshChildViews();
    }

    public MarqueeFactory<T, E> getMarqueeFactory() {
        return factory;
    }

    void refreshChildViews() {
        if (getChildCount() > 0) {
            removeAllViews();
        }
        List<T> views = factory == null ? null : factory.getMarqueeViews();
        if (views == null) {
            return;
        }
        for (T view : views) {
            ViewParent parent = view.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(view);
            }
            addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }
}
