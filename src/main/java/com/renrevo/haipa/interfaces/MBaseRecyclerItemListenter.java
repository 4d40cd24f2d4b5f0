/*
 * Single-method callback that a lambda can implement. Check holder for null before touching any
 * views.
 */
package com.renrevo.haipa.interfaces;

import com.renrevo.haipa.view.MBaseRecyclerViewHolder;

/**
 * Item callback of the app's adapters and of a few helpers (which pass a null holder).
 */
public interface MBaseRecyclerItemListenter<T> {
    void onItem(MBaseRecyclerViewHolder holder, T item);
}
