// Stand-in for SmartRefreshLayout (com.scwang.smartrefresh.layout): a FrameLayout holding one content view,
// with pull-down refresh, pull-up / scroll-to-end load-more, autoRefresh/autoLoadMore and finish calls.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

/**
 * Header and footer are plain TextViews built in code here, unlike the library, which takes
 * pluggable RefreshHeader and RefreshFooter views; this stub has no setRefreshHeader or
 * setRefreshFooter.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    private static final int STATE_NONE = 0;
    private static final int STATE_REFRESHING = 1;
    private static final int STATE_LOADING = 2;

    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;
    private boolean mEnableRefresh = true;
    private boolean mEnableLoadMore = false;
    private boolean mEnableAutoLoadMore = true;
    private boolean mNoMoreData = false;
    private boolean mManualLoadMore = false;
    private int mState = STATE_NONE;

    private TextView mHeaderView;
    private TextView mFooterView;
    private View mScrollable;
    private RecyclerView mWatchedRecycler;

    private final int mTouchSlop;
    private final int mIndicatorHeight;
    private float mDownY;
    private float mLastOffset;
    // 1 = pulling down (refresh), -1 = pulling up (load more), 0 = not dragging.
    private int mDragDirection;

    private final RecyclerView.OnScrollListener mAutoLoadListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (dy > 0 && mEnableAutoLoadMore && !recyclerView.canScrollVertically(1)) {
                autoLoadMore();
            }
        }
    };

    private final Runnable mResetRunnable = new Runnable() {
        @Override
        public void run() {
            mState = STATE_NONE;
            resetIndicators();
        }
    };

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mIndicatorHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
        mHeaderView = makeIndicator(context, Gravity.TOP);
        mFooterView = makeIndicator(context, Gravity.BOTTOM);
        addView(mHeaderView);
        addView(mFooterView);
    }

    private TextView makeIndicator(Context context, int gravity) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.GRAY);
        view.setTextSize(14);
        view.setVisibility(View.GONE);
        view.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mIndicatorHeight, gravity));
        return view;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Indicators stay drawn above the inflated content.
        mHeaderView.bringToFront();
        mFooterView.bringToFront();
    }

    /** The content view: the first child that is not one of the indicators. */
    public View getContentView() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mHeaderView && child != mFooterView) {
                return child;
            }
        }
        return null;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View content = getContentView();
        View scrollable = content == null ? null : findScrollable(content);
        if (scrollable != mScrollable) {
            mScrollable = scrollable;
            if (mWatchedRecycler != null) {
                mWatchedRecycler.removeOnScrollListener(mAutoLoadListener);
                mWatchedRecycler = null;
            }
            if (scrollable instanceof RecyclerView) {
                mWatchedRecycler = (RecyclerView) scrollable;
                mWatchedRecycler.addOnScrollListener(mAutoLoadListener);
            }
        }
    }

    private static View findScrollable(View view) {
        if (view instanceof RecyclerView || view instanceof AbsListView || view instanceof ScrollView
                || view instanceof android.support.v4.widget.NestedScrollView || view instanceof android.webkit.WebView) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findScrollable(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private View target() {
        return mScrollable != null ? mScrollable : getContentView();
    }

    private boolean canContentScrollUp() {
        View target = target();
        return target != null && target.canScrollVertically(-1);
    }

    private boolean canContentScrollDown() {
        View target = target();
        return target != null && target.canScrollVertically(1);
    }

    /**
     * Drags are caught only by intercepting touch events in this stub; the library also joins in
     * nested scrolling, which this stub does not do.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragDirection = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mState != STATE_NONE) {
                    break;
                }
                float dy = ev.getY() - mDownY;
                if (dy > mTouchSlop && mEnableRefresh && !canContentScrollUp()) {
                    mDragDirection = 1;
                    return true;
                }
                if (dy < -mTouchSlop && mEnableLoadMore && !mNoMoreData && !canContentScrollDown()) {
                    mDragDirection = -1;
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mDragDirection == 0) {
            return super.onTouchEvent(ev);
        }
        View content = getContentView();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE: {
                float offset = (ev.getY() - mDownY) / 2f;
                if (mDragDirection > 0) {
                    offset = Math.max(0, Math.min(offset, mIndicatorHeight * 2));
                    mHeaderView.setVisibility(View.VISIBLE);
                    mHeaderView.setText(offset >= mIndicatorHeight ? "释放立即刷新" : "下拉可以刷新");
                } else {
                    offset = Math.min(0, Math.max(offset, -mIndicatorHeight * 2));
                    mFooterView.setVisibility(View.VISIBLE);
                    mFooterView.setText(-offset >= mIndicatorHeight ? "释放立即加载" : "上拉加载更多");
                }
                mLastOffset = offset;
                if (content != null) {
                    content.setTranslationY(offset);
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                boolean trigger = Math.abs(mLastOffset) >= mIndicatorHeight && ev.getActionMasked() == MotionEvent.ACTION_UP;
                int direction = mDragDirection;
                mDragDirection = 0;
                mLastOffset = 0;
                if (trigger && direction > 0) {
                    startRefresh();
                } else if (trigger && direction < 0) {
                    startLoadMore();
                } else {
                    resetIndicators();
                }
                return true;
            }
            default:
                return true;
        }
    }

    private void resetIndicators() {
        mHeaderView.setVisibility(View.GONE);
        mFooterView.setVisibility(View.GONE);
        View content = getContentView();
        if (content != null) {
            content.setTranslationY(0);
        }
    }

    private boolean startRefresh() {
        if (!mEnableRefresh || mState != STATE_NONE) {
            return false;
        }
        removeCallbacks(mResetRunnable);
        mState = STATE_REFRESHING;
        mNoMoreData = false;
        mHeaderView.setText("正在刷新...");
        mHeaderView.setVisibility(View.VISIBLE);
        View content = getContentView();
        if (content != null) {
            content.setTranslationY(mIndicatorHeight);
        }
        if (mRefreshListener != null) {
            mRefreshListener.onRefresh(this);
        }
        return true;
    }

    private boolean startLoadMore() {
        if (!mEnableLoadMore || mNoMoreData || mState != STATE_NONE) {
            return false;
        }
        removeCallbacks(mResetRunnable);
        mState = STATE_LOADING;
        mFooterView.setText("正在加载...");
        mFooterView.setVisibility(View.VISIBLE);
        View content = getContentView();
        if (content != null) {
            content.setTranslationY(-mIndicatorHeight);
        }
        if (mLoadMoreListener != null) {
            mLoadMoreListener.onLoadMore(this);
        }
        return true;
    }

    private RefreshLayout finish(int expectedState, int delayed, String text) {
        if (mState == expectedState) {
            TextView indicator = expectedState == STATE_REFRESHING ? mHeaderView : mFooterView;
            indicator.setText(text);
            removeCallbacks(mResetRunnable);
            if (delayed > 0) {
                postDelayed(mResetRunnable, delayed);
            } else {
                // The reset is instant in this stub: the content jumps back to translation 0 with
                // no animation, unlike the library, which animates it back.
                mResetRunnable.run();
            }
        }
        return this;
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mResetRunnable);
        super.onDetachedFromWindow();
    }

    @Override
    public ViewGroup getLayout() {
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
        if (!mManualLoadMore) {
            // Unlike the library, which only turns load-more on when a listener is given, this
            // stub also turns it off when the listener is null, unless setEnableLoadMore was
            // called first.
            mEnableLoadMore = listener != null;
        }
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        setOnRefreshListener(listener);
        setOnLoadMoreListener(listener);
        return this;
    }

    @Override
    public RefreshLayout setEnableRefresh(boolean enabled) {
        mEnableRefresh = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        mManualLoadMore = true;
        mEnableLoadMore = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableAutoLoadMore(boolean enabled) {
        mEnableAutoLoadMore = enabled;
        return this;
    }

    @Override
    public RefreshLayout setNoMoreData(boolean noMoreData) {
        mNoMoreData = noMoreData;
        return this;
    }

    @Override
    public RefreshLayout finishRefresh() {
        return finishRefresh(true);
    }

    @Override
    public RefreshLayout finishRefresh(int delayed) {
        return finish(STATE_REFRESHING, delayed, "刷新完成");
    }

    @Override
    public RefreshLayout finishRefresh(boolean success) {
        // This stub resets at once with no delay, while the library keeps the header up for a
        // short minimum time after a successful refresh and animates it away.
        return finish(STATE_REFRESHING, 0, success ? "刷新完成" : "刷新失败");
    }

    @Override
    public RefreshLayout finishLoadMore() {
        return finishLoadMore(true);
    }

    @Override
    public RefreshLayout finishLoadMore(int delayed) {
        return finish(STATE_LOADING, delayed, "加载完成");
    }

    @Override
    public RefreshLayout finishLoadMore(boolean success) {
        // This stub resets at once with no delay, while the library animates the footer away.
        return finish(STATE_LOADING, 0, success ? "加载完成" : "加载失败");
    }

    @Override
    public RefreshLayout finishLoadMoreWithNoMoreData() {
        finish(STATE_LOADING, 0, "没有更多数据了");
        mNoMoreData = true;
        return this;
    }

    @Override
    public boolean autoRefresh() {
        return startRefresh();
    }

    @Override
    public boolean autoRefresh(int delayed) {
        if (delayed <= 0) {
            return startRefresh();
        }
        if (!mEnableRefresh || mState != STATE_NONE) {
            return false;
        }
        postDelayed(new Runnable() {
            @Override
            public void run() {
                startRefresh();
            }
        }, delayed);
        return true;
    }

    @Override
    public boolean autoLoadMore() {
        return startLoadMore();
    }

    @Override
    public boolean isRefreshing() {
        return mState == STATE_REFRESHING;
    }

    @Override
    public boolean isLoading() {
        return mState == STATE_LOADING;
    }
}
