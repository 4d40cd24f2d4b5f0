/*
 * Contract for a RecyclerView view holder that supplies its own add and remove animations. Each
 * animation has a hook called before it starts and a method that runs it, reporting through the
 * given listener.
 */
package com.renrevo.haipa.utils;

import android.support.v4.view.ViewPropertyAnimatorListener;
import android.support.v7.widget.RecyclerView;

public interface MAnimateViewHolder {
    /**
     * 在开始动画之前触发 (Called before a Add animation is triggered)
     */
    void preAnimateAddImpl(RecyclerView.ViewHolder holder);

    /**
     * 在开始动画之前触发 (Called before a Remove animation is triggered)
     */
    void preAnimateRemoveImpl(RecyclerView.ViewHolder holder);

    /**
     * 开始 Add 动画 (Called when a Add animation is triggered)
     */
    void animateAddImpl(RecyclerView.ViewHolder holder, ViewPropertyAnimatorListener listener);

    /**
     * 开始 Remove 动画 (Called when a Remove animation is triggered)
     */
    void animateRemoveImpl(RecyclerView.ViewHolder holder, ViewPropertyAnimatorListener listener);
}
