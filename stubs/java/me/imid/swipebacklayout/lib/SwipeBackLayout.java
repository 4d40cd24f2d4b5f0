// Stand-in for SwipeBackLayout (me.imid.swipebacklayout.lib): a FrameLayout wrapping an activity's content;
// a drag from the left edge slides the content away and, past the threshold, finishes the activity.
package me.imid.swipebacklayout.lib;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the library, which drags with ViewDragHelper and paints a scrim and an edge shadow behind
 * the moving content, this stub only translates the content view, so nothing is drawn beneath it
 * during a swipe.
 */
public class SwipeBackLayout extends FrameLayout {

    public static final int EDGE_LEFT = 1;
    public static final int EDGE_RIGHT = 1 << 1;
    public static final int EDGE_BOTTOM = 1 << 3;
    public static final int EDGE_ALL = EDGE_LEFT | EDGE_RIGHT | EDGE_BOTTOM;

    public static final int STATE_IDLE = 0;
    public static final int STATE_DRAGGING = 1;
    public static final int STATE_SETTLING = 2;

    private static final float DEFAULT_SCROLL_THRESHOLD = 0.3f;

    public interface SwipeListener {
        void onScrollStateChange(int state, float scrollPercent);

        void onEdgeTouch(int edgeFlag);

        void onScrollOverThreshold();
    }

    private final List<SwipeListener> mListeners = new ArrayList<>();
    private Activity mActivity;
    private View mContentView;
    private boolean mEnable = true;
    private int mEdgeFlag = EDGE_LEFT;
    private int mEdgeSize;
    private float mScrollThreshold = DEFAULT_SCROLL_THRESHOLD;
    private final int mTouchSlop;
    private final int mMinFlingVelocity;

    private int mTrackingEdge;
    private boolean mDragging;
    private boolean mOverThresholdReported;
    private float mDownX;
    private float mDownY;
    private float mScrollPercent;
    private VelocityTracker mVelocityTracker;

    public SwipeBackLayout(Context context) {
        this(context, null);
    }

    public SwipeBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        mEdgeSize = (int) (20 * density + 0.5f);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        mMinFlingVelocity = (int) (400 * density);
    }

    public void addSwipeListener(SwipeListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeSwipeListener(SwipeListener listener) {
        mListeners.remove(listener);
    }

    public void setEnableGesture(boolean enable) {
        mEnable = enable;
    }

    public void setEdgeTrackingEnabled(int edgeFlags) {
        mEdgeFlag = edgeFlags;
    }

    public void setEdgeSize(int size) {
        mEdgeSize = size;
    }

    public void setScrollThresHold(float threshold) {
        if (threshold >= 1.0f || threshold <= 0) {
            throw new IllegalArgumentException("Threshold value should be between 0 and 1.0");
        }
        mScrollThreshold = threshold;
    }

    public void setContentView(View view) {
        mContentView = view;
    }

    /** Moves the activity's decor content into this layout. */
    public void attachToActivity(Activity activity) {
        mActivity = activity;
        TypedArray a = activity.getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowBackground});
        int background = a.getResourceId(0, 0);
        a.recycle();
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        if (decor.getChildCount() == 0 || decor.getChildAt(0) == this) {
            return;
        }
        View decorChild = decor.getChildAt(0);
        if (decorChild.getBackground() == null && background != 0) {
            decorChild.setBackgroundResource(background);
        }
        decor.removeView(decorChild);
        addView(decorChild);
        setContentView(decorChild);
        decor.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Slides the content out and finishes the activity. */
    public void scrollToFinishActivity() {
        if (mContentView == null) {
            finishActivity();
            return;
        }
        settleTo(getWidth() > 0 ? getWidth() : mContentView.getWidth(), true);
    }

    private int edgeAt(float x, float y) {
        int edge = 0;
        if ((mEdgeFlag & EDGE_LEFT) != 0 && x < mEdgeSize) {
            edge = EDGE_LEFT;
        } else if ((mEdgeFlag & EDGE_RIGHT) != 0 && x > getWidth() - mEdgeSize) {
            edge = EDGE_RIGHT;
        } else if ((mEdgeFlag & EDGE_BOTTOM) != 0 && y > getHeight() - mEdgeSize) {
            edge = EDGE_BOTTOM;
        }
        return edge;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!mEnable || mContentView == null) {
            return super.onInterceptTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mDragging = false;
                mOverThresholdReported = false;
                mTrackingEdge = edgeAt(mDownX, mDownY);
                if (mTrackingEdge != 0) {
                    for (SwipeListener listener : new ArrayList<>(mListeners)) {
                        listener.onEdgeTouch(mTrackingEdge);
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mTrackingEdge != 0 && distance(ev) > mTouchSlop) {
                    startDragging();
                    return true;
                }
                break;
            default:
                mTrackingEdge = 0;
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    private float distance(MotionEvent ev) {
        switch (mTrackingEdge) {
            case EDGE_LEFT:
                return ev.getX() - mDownX;
            case EDGE_RIGHT:
                return mDownX - ev.getX();
            case EDGE_BOTTOM:
                return mDownY - ev.getY();
            default:
                return 0;
        }
    }

    private void startDragging() {
        mDragging = true;
        mVelocityTracker = VelocityTracker.obtain();
        dispatchState(STATE_DRAGGING);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mDragging) {
            // A touch on the edge that nothing below consumed starts tracking here.
            if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && mEnable && mTrackingEdge != 0) {
                return true;
            }
            if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && mTrackingEdge != 0 && distance(ev) > mTouchSlop) {
                startDragging();
            } else {
                return super.onTouchEvent(ev);
            }
        }
        if (mVelocityTracker != null) {
            mVelocityTracker.addMovement(ev);
        }
        int size = mTrackingEdge == EDGE_BOTTOM ? getHeight() : getWidth();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE: {
                float d = Math.max(0, Math.min(distance(ev), size));
                applyOffset(d);
                mScrollPercent = size == 0 ? 0 : d / size;
                dispatchState(STATE_DRAGGING);
                if (!mOverThresholdReported && mScrollPercent >= mScrollThreshold) {
                    mOverThresholdReported = true;
                    for (SwipeListener listener : new ArrayList<>(mListeners)) {
                        listener.onScrollOverThreshold();
                    }
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                float velocity = 0;
                if (mVelocityTracker != null) {
                    mVelocityTracker.computeCurrentVelocity(1000);
                    velocity = mTrackingEdge == EDGE_BOTTOM ? -mVelocityTracker.getYVelocity()
                            : (mTrackingEdge == EDGE_LEFT ? mVelocityTracker.getXVelocity() : -mVelocityTracker.getXVelocity());
                    mVelocityTracker.recycle();
                    mVelocityTracker = null;
                }
                mDragging = false;
                boolean finish = ev.getActionMasked() == MotionEvent.ACTION_UP
                        && (mScrollPercent >= mScrollThreshold || velocity > mMinFlingVelocity);
                settleTo(finish ? size : 0, finish);
                return true;
            }
            default:
                return true;
        }
    }

    private void applyOffset(float d) {
        if (mContentView == null) {
            return;
        }
        if (mTrackingEdge == EDGE_RIGHT) {
            mContentView.setTranslationX(-d);
        } else if (mTrackingEdge == EDGE_BOTTOM) {
            mContentView.setTranslationY(-d);
        } else {
            mContentView.setTranslationX(d);
        }
    }

    private void settleTo(float target, final boolean finish) {
        dispatchState(STATE_SETTLING);
        float tx = 0;
        float ty = 0;
        if (mTrackingEdge == EDGE_RIGHT) {
            tx = -target;
        } else if (mTrackingEdge == EDGE_BOTTOM) {
            ty = -target;
        } else {
            tx = target;
        }
        // The settle here is a fixed 200 ms view animation, where the library scrolls the content
        // with ViewDragHelper's scroller.
        mContentView.animate().translationX(tx).translationY(ty).setDuration(200).withEndAction(new Runnable() {
            @Override
            public void run() {
                mScrollPercent = finish ? 1f : 0f;
                dispatchState(STATE_IDLE);
                if (finish) {
                    finishActivity();
                }
            }
        }).start();
    }

    private void finishActivity() {
        if (mActivity != null && !mActivity.isFinishing()) {
            mActivity.finish();
            mActivity.overridePendingTransition(0, 0);
        }
    }

    private void dispatchState(int state) {
        for (SwipeListener listener : new ArrayList<>(mListeners)) {
            listener.onScrollStateChange(state, mScrollPercent);
        }
    }
}
