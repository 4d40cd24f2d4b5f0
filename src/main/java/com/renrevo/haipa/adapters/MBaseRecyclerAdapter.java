/*
 * Base adapter for RecyclerView that binds a list of items to one inflated row layout and shows a
 * single placeholder row when the list is empty. getItemCount and getItemViewType together report
 * one row of type EMPTY_VIEW for an empty list, or one NOT_EMPTY_VIEW row per item.
 * onCreateViewHolder builds the placeholder from the view given to setEmptyView(View), or a blank
 * centered TextView, and inflates the row layout for real items. onBindViewHolder hands real rows
 * to the subclass's ItemView and wires the click listener. The add and remove methods notify
 * changes so that the placeholder and the first item replace each other.
 */
package com.renrevo.haipa.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrevo.haipa.interfaces.MBaseRecyclerItemListenter;
import com.renrevo.haipa.view.MBaseRecyclerViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 封装的RecyclerView.Adapter
 */
public abstract class MBaseRecyclerAdapter<T> extends RecyclerView.Adapter<MBaseRecyclerViewHolder> {

    /**
     * Set from the parent view in onCreateViewHolder, so it is null until the first holder is
     * created; subclasses may use it inside ItemView.
     */
    public Context mContext;
    /**
     * Never null after the constructor, because null lists are replaced there and setNewDatas
     * ignores null.
     */
    public List<T> mDatas;
    private LayoutInflater mLayoutInflater;
    /**
     * View type for the placeholder row; onBindViewHolder compares against the literal 0, which
     * must stay equal to this.
     */
    private final int EMPTY_VIEW = 0;
    private FrameLayout mEmptyView;
    private final int NOT_EMPTY_VIEW = 1;
    /**
     * Read by getEmptyViewCount; setEmptyView(View) sets it back to true.
     */
    private boolean mIsUseEmpty = true;
    private int layoutid;
    private int mLayoutEmpty = 0;

    /**
     * A non-null list is kept by reference, so the add and remove methods change the caller's list
     * too.
     */
    public MBaseRecyclerAdapter(int layoutid, List<T> datas) {
        if (datas == null) {
            mDatas = new ArrayList<>();
        } else {
            mDatas = datas;
        }
        this.layoutid = layoutid;
    }


    @NonNull
    @Override
    public MBaseRecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Context and inflater are refreshed on every call, and getItemView depends on the
        // inflater set here.
        mContext = parent.getContext();
        mLayoutInflater = LayoutInflater.from(mContext);
        Log.e("viewType", viewType + "");
        if (viewType == EMPTY_VIEW) {
            if (mEmptyView != null) {
                return new MBaseRecyclerViewHolder(mEmptyView);
            } else {
                // Fallback placeholder when no empty view was set: a full-width TextView with no
                // text, wrapped in EmptyViewHolder.
                TextView textView = new TextView(mContext);
                textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                textView.setGravity(Gravity.CENTER);
                return new EmptyViewHolder(textView);
            }
        } else {
            return new MBaseRecyclerViewHolder(getItemView(layoutid, parent));
        }

    }

    @Override
    public void onBindViewHolder(@NonNull final MBaseRecyclerViewHolder holder, final int position) {

        // The placeholder row has no item to bind, and mDatas.get(0) would throw on the empty
        // list.
        if (getItemViewType(position) == 0) {
            return;
        }

        if (getItemCount() > 0) {
            ItemView(holder, mDatas.get(position), position);
            // The listener reads the holder's current position at click time, so a row that moved
            // after an insert or remove without a rebind still passes its own item.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int current = holder.getAdapterPosition();
                    if (tmBaseRecyclerItemListenter != null && current != RecyclerView.NO_POSITION) {
                        tmBaseRecyclerItemListenter.onItem(holder, mDatas.get(current));
                    }
                }
            });

        } else {
            ItemView(holder, null, position);
        }
    }

    /**
     * Subclasses bind the item at position into the holder's views; only real rows reach this
     * call.
     */
    public abstract void ItemView(MBaseRecyclerViewHolder holder, T item, int position);


    /**
     * The inflater comes from onCreateViewHolder; attachToRoot is false so RecyclerView adds the
     * view itself.
     */
    protected View getItemView(int layoutId, ViewGroup parent) {
        return mLayoutInflater.inflate(layoutId, parent, false);
    }

    protected View getEmptyView(int layoutId, ViewGroup parent){
        return mLayoutInflater.inflate(layoutId, parent, false);
    }

    /**
     * A null list keeps the current data but still redraws everything.
     */
    public void setNewDatas(List<T> mDatas) {
        if (mDatas != null) {
            this.mDatas = mDatas;
        }
        notifyDataSetChanged();
    }

    /**
     * Appends to the current list and redraws everything; null adds nothing.
     */
    public void addDatas(List<T> mDatas) {
        if (mDatas != null) {
            this.mDatas.addAll(mDatas);
        }
        notifyDataSetChanged();
    }

    /**
     * Null items are skipped, but the full refresh still happens.
     */
    public void addData(T mData) {
        if (mData != null) {
            this.mDatas.add(mData);
        }
        notifyDataSetChanged();
    }

    /**
     * Example: with 3 items and 2 added, this notifies an insert from position 3 with a count of
     * 2. An empty list's placeholder row is replaced, so that case refreshes the whole list.
     */
    public void addDatasSize(List<T> mDatas) {
        int postion = this.mDatas.size();
        if (mDatas != null) {
            this.mDatas.addAll(mDatas);
        }
        if (postion == 0) {
            notifyDataSetChanged();
        } else {
            notifyItemRangeInserted(postion, this.mDatas.size() - postion);
        }
    }

    /**
     * The first item takes the placeholder row's place, so it is notified as a change.
     */
    public void addDataSize(T mData) {
        if (mData != null) {
            this.mDatas.add(mData);
            if (this.mDatas.size() == 1) {
                notifyItemChanged(0);
            } else {
                notifyItemInserted(this.mDatas.size() - 1);
            }
        }
    }

    /**
     * Nothing is notified when mData is null. The first item takes the placeholder row's place.
     */
    public void addPostionData(int position, T mData) {
        if (mData != null) {
            // List.add throws if position is below 0 or above the current size, and then nothing
            // is notified.
            this.mDatas.add(position, mData);
            if (this.mDatas.size() == 1) {
                notifyItemChanged(position);
            } else {
                notifyItemInserted(position);
            }
        }
    }

    /**
     * Throws if position is out of range; nothing is notified in that case. Removing the last
     * item brings the placeholder row back in its place.
     */
    public void removePostionData(int position) {
        mDatas.remove(position);
        if (mDatas.isEmpty()) {
            notifyItemChanged(position);
        } else {
            notifyItemRemoved(position);
        }
    }


    /**
     * Null until addMBaseRecyclerItemLisenter is called; the click handler checks for null before
     * calling it.
     */
    private MBaseRecyclerItemListenter<T> tmBaseRecyclerItemListenter;

    /**
     * Replaces any earlier listener; passing null stops clicks from being reported.
     */
    public void addMBaseRecyclerItemLisenter(MBaseRecyclerItemListenter<T> tmBaseRecyclerItemListenter) {
        this.tmBaseRecyclerItemListenter = tmBaseRecyclerItemListenter;
    }

    @Override
    public int getItemCount() {
        // Never returns 0: an empty or null list gives 1 for the placeholder, while 5 items give
        // 5.
        return mDatas == null || mDatas.size() <= 0 ? 1 : mDatas.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The type depends only on whether the list is empty, so every position has the same type
        // at any moment.
        return mDatas != null && mDatas.size() > 0 ? NOT_EMPTY_VIEW : EMPTY_VIEW;
    }

    /**
     * Marks the fallback TextView placeholder; it adds no behaviour to the base holder.
     */
    public class EmptyViewHolder extends MBaseRecyclerViewHolder {

        public EmptyViewHolder(View view) {
            super(view);
        }
    }

    /**
     * 已设置空视图、启用空视图且没有数据时返回1，否则返回0
     */
    public int getEmptyViewCount() {
        if (mEmptyView == null || mEmptyView.getChildCount() == 0) {
            return 0;
        }
        if (!mIsUseEmpty) {
            return 0;
        }
        // No null check is needed because mDatas is never null after the constructor.
        if (mDatas.size() != 0) {
            return 0;
        }

        return 1;
    }

    /**
     * The given view is wrapped in one FrameLayout created on the first call; later calls only
     * swap the child inside it.
     */
    public void setEmptyView(View emptyView) {
        boolean insert = false;

        if (mEmptyView == null) {
            // The wrapper fills the RecyclerView in both directions, so the empty view can center
            // itself in the whole list area.
            mEmptyView = new FrameLayout(emptyView.getContext());
            final RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            mEmptyView.setLayoutParams(layoutParams);
            insert = true;
        }
        // Clears the previous child so the wrapper always holds exactly the latest empty view.
        mEmptyView.removeAllViews();
        mEmptyView.addView(emptyView, new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        mIsUseEmpty = true;
        if (insert) {
            // The placeholder row is already counted, so it is notified as a change, only on the
            // first call, and only when the list is also empty.
            if (getEmptyViewCount() == 1) {
                notifyItemChanged(0);
            }
        }
    }

    public void setEmptyView(int layoutResId) {
        this.mLayoutEmpty = layoutResId;
    }

    public View getEmptyView() {
        return mEmptyView;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The span lookup is only installed if the layout manager is already set when this adapter
        // is attached.
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = ((GridLayoutManager) manager);
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Example: with 3 spans and an empty list, the placeholder takes all 3 spans,
                    // while each real item takes 1.
                    return getItemViewType(position) == EMPTY_VIEW ? gridManager.getSpanCount() : 1;
                }
            });
        }
    }

    @Override
    public void onViewAttachedToWindow(@NonNull MBaseRecyclerViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        int type = holder.getItemViewType();
        // The placeholder's full span for StaggeredGridLayoutManager is set here, each time its
        // view is attached.
        if (type == EMPTY_VIEW) {
            setFullSpan(holder);
        }
    }

    protected void setFullSpan(RecyclerView.ViewHolder holder) {
        // Only staggered grid layout params have a full-span flag; other layout managers are left
        // unchanged.
        if (holder.itemView.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
            StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams)
                    holder.itemView.getLayoutParams();
            params.setFullSpan(true);
        }
    }
}
