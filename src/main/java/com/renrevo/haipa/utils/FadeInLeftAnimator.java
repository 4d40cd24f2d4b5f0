/*
 * Queues add, remove and move requests from RecyclerView in three pending lists, then starts them
 * all together in runPendingAnimations as ViewPropertyAnimator runs tracked in mRunning. Every
 * holder ends through finishRunning or endAnimation, which reset the view to alpha 1 with no
 * translation and send the matching dispatch*Finished. When nothing is pending or running,
 * dispatchAnimationsFinished tells RecyclerView the pass is over. Content changes and
 * zero-distance moves are not animated.
 */
package com.renrevo.haipa.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;
import android.view.ViewPropertyAnimator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Item animator: added items fade in while sliding in from the left, removed items fade out
 * towards the left; moved items slide to their new place.
 */
public class FadeInLeftAnimator extends SimpleItemAnimator {

    /**
     * Only the holder is kept because every move animates back to translation 0; the start offset
     * is already set on the view.
     */
    private static class Move {
        final RecyclerView.ViewHolder holder;

        Move(RecyclerView.ViewHolder holder) {
            this.holder = holder;
        }
    }

    private final List<RecyclerView.ViewHolder> mPendingRemovals = new ArrayList<>();
    private final List<RecyclerView.ViewHolder> mPendingAdditions = new ArrayList<>();
    private final List<Move> mPendingMoves = new ArrayList<>();
    /**
     * Holders whose animation has started, with its kind so the right finish is dispatched; a
     * holder leaves this map exactly once, in finishRunning.
     */
    private final Map<RecyclerView.ViewHolder, Kind> mRunning = new HashMap<>();

    public FadeInLeftAnimator() {
    }

    /**
     * The offset is a quarter of the item width to the left, e.g. width 400 gives -100. A view not
     * yet laid out has width 0, so the root view's width is used instead.
     */
    private static float slideDistance(View view) {
        int width = view.getWidth();
        if (width == 0 && view.getRootView() != null) {
            width = view.getRootView().getWidth();
        }
        return -width * 0.25f;
    }

    @Override
    public boolean animateRemove(RecyclerView.ViewHolder holder) {
        // Ending any earlier animation first means a holder is never pending or running twice.
        endAnimation(holder);
        mPendingRemovals.add(holder);
        return true;
    }

    @Override
    public boolean animateAdd(RecyclerView.ViewHolder holder) {
        endAnimation(holder);
        // The start state is set now, so the item stays hidden and offset until
        // runPendingAnimations fades it in.
        holder.itemView.setAlpha(0f);
        holder.itemView.setTranslationX(slideDistance(holder.itemView));
        mPendingAdditions.add(holder);
        return true;
    }

    @Override
    public boolean animateMove(RecyclerView.ViewHolder holder, int fromX, int fromY, int toX, int toY) {
        View view = holder.itemView;
        // Adding the current translation starts from where the view is drawn, so a move that
        // interrupts another one continues from its current place.
        fromX += (int) view.getTranslationX();
        fromY += (int) view.getTranslationY();
        endAnimation(holder);
        int dx = toX - fromX;
        int dy = toY - fromY;
        if (dx == 0 && dy == 0) {
            dispatchMoveFinished(holder);
            return false;
        }
        // The view is shifted back to its old place, e.g. a move of dy = 120 sets translationY to
        // -120, and the animation then brings it to 0.
        view.setTranslationX(-dx);
        view.setTranslationY(-dy);
        mPendingMoves.add(new Move(holder));
        return true;
    }

    @Override
    public boolean animateChange(RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder,
                                 int fromLeft, int fromTop, int toLeft, int toTop) {
        // A change that keeps the same holder is only a position change, so it is handled as a
        // move.
        if (oldHolder == newHolder) {
            return animateMove(oldHolder, fromLeft, fromTop, toLeft, toTop);
        }
        // content changes are shown at once
        endAnimation(oldHolder);
        // Both holders finish here, and returning false means no animation was queued for this
        // change.
        dispatchChangeFinished(oldHolder, true);
        if (newHolder != null) {
            endAnimation(newHolder);
            // The new holder may still carry alpha or translation from earlier use, so it is reset
            // before it shows.
            resetView(newHolder.itemView);
            dispatchChangeFinished(newHolder, false);
        }
        return false;
    }

    @Override
    public void runPendingAnimations() {
        // Removals, moves and additions all start in the same call, with no delays between the
        // groups.
        for (final RecyclerView.ViewHolder holder : mPendingRemovals) {
            start(holder, holder.itemView.animate()
                    .alpha(0f)
                    .translationX(slideDistance(holder.itemView))
                    .setDuration(getRemoveDuration()), Kind.REMOVE);
        }
        mPendingRemovals.clear();
        for (Move move : mPendingMoves) {
            start(move.holder, move.holder.itemView.animate()
                    .translationX(0f)
                    .translationY(0f)
                    .setDuration(getMoveDuration()), Kind.MOVE);
        }
        mPendingMoves.clear();
        for (RecyclerView.ViewHolder holder : mPendingAdditions) {
            start(holder, holder.itemView.animate()
                    .alpha(1f)
                    .translationX(0f)
                    .setDuration(getAddDuration()), Kind.ADD);
        }
        mPendingAdditions.clear();
    }

    private enum Kind { ADD, REMOVE, MOVE }

    private void start(final RecyclerView.ViewHolder holder, final ViewPropertyAnimator animator, final Kind kind) {
        // Recorded before the start dispatch and before the animator runs, so isRunning stays true
        // for the whole animation.
        mRunning.put(holder, kind);
        switch (kind) {
            case ADD:
                dispatchAddStarting(holder);
                break;
            case REMOVE:
                dispatchRemoveStarting(holder);
                break;
            default:
                dispatchMoveStarting(holder);
                break;
        }
        animator.setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The animator belongs to the view and is reused, so the listener is dropped to
                // keep it from firing for a later animation of the same view.
                animator.setListener(null);
                finishRunning(holder);
            }
        }).start();
    }

    private void finishRunning(RecyclerView.ViewHolder holder) {
        // remove returns null when the holder has already finished, e.g. when a cancel fired
        // onAnimationEnd before endAnimation got here, so no finish is dispatched twice.
        Kind kind = mRunning.remove(holder);
        if (kind == null) {
            return;
        }
        resetView(holder.itemView);
        switch (kind) {
            case ADD:
                dispatchAddFinished(holder);
                break;
            case REMOVE:
                dispatchRemoveFinished(holder);
                break;
            default:
                dispatchMoveFinished(holder);
                break;
        }
        // Only the last holder to finish reports that the whole pass is done.
        if (!isRunning()) {
            dispatchAnimationsFinished();
        }
    }

    private static void resetView(View view) {
        view.setAlpha(1f);
        view.setTranslationX(0f);
        view.setTranslationY(0f);
    }

    @Override
    public void endAnimation(@NonNull RecyclerView.ViewHolder holder) {
        View view = holder.itemView;
        // cancel leaves the view at its current values; finishRunning below then resets it and
        // dispatches the finish.
        view.animate().cancel();
        // one cancelled before it started gets no end callback
        view.animate().setListener(null);
        finishRunning(holder);
        // A holder that is still pending never started, so it is reset and finished here with the
        // dispatch for its kind.
        if (mPendingRemovals.remove(holder)) {
            resetView(view);
            dispatchRemoveFinished(holder);
        }
        if (mPendingAdditions.remove(holder)) {
            resetView(view);
            dispatchAddFinished(holder);
        }
        // Walks backwards so that removing by index does not skip entries.
        for (int i = mPendingMoves.size() - 1; i >= 0; i--) {
            if (mPendingMoves.get(i).holder == holder) {
                mPendingMoves.remove(i);
                resetView(view);
                dispatchMoveFinished(holder);
            }
        }
        if (!isRunning()) {
            dispatchAnimationsFinished();
        }
    }

    @Override
    public void endAnimations() {
        // Each list is copied because endAnimation removes holders from the lists being walked.
        for (RecyclerView.ViewHolder holder : new ArrayList<>(mPendingRemovals)) {
            endAnimation(holder);
        }
        for (RecyclerView.ViewHolder holder : new ArrayList<>(mPendingAdditions)) {
            endAnimation(holder);
        }
        for (Move move : new ArrayList<>(mPendingMoves)) {
            endAnimation(move.holder);
        }
        for (RecyclerView.ViewHolder holder : new ArrayList<>(mRunning.keySet())) {
            endAnimation(holder);
        }
        dispatchAnimationsFinished();
    }

    @Override
    public boolean isRunning() {
        // Pending items count as running, so RecyclerView waits for them too.
        return !mPendingRemovals.isEmpty() || !mPendingAdditions.isEmpty()
                || !mPendingMoves.isEmpty() || !mRunning.isEmpty();
    }
}
