package com.evsanor.pressreader.android.view.utils;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

/**
 * A {@link RecyclerView.OnScrollListener} that notifies when
 * a new item is <i>snapped</i> on the RecyclerView.
 *
 * <p>onSnapPositionChange gets called only if there's an actual snap change.
 * Therefore it does not get called if the RecyclerView keeps showing the same snapped item.</p>
 *
 * Use the {@link Behavior} to decide when the {@link OnSnapPositionChangeListener#onSnapPositionChange 
 * onSnapPositionChange} should be triggered.
 */
public class SnapOnScrollListener extends RecyclerView.OnScrollListener {

    /**
     * NOTIFY_ON_SCROLL checks after every scroll callback. NOTIFY_ON_SCROLL_STATE_IDLE checks only
     * once scrolling has stopped.
     */
    enum Behavior {
        NOTIFY_ON_SCROLL,
        NOTIFY_ON_SCROLL_STATE_IDLE
    }

    private SnapHelper mSnapHelper;
    private OnSnapPositionChangeListener mOnSnapPositionChangeListener;

    /**
     * By default the listener notifies only when scrolling settles.
     */
    private Behavior mBehavior = Behavior.NOTIFY_ON_SCROLL_STATE_IDLE;

    private int mSnapPosition = RecyclerView.NO_POSITION;

    public SnapOnScrollListener(@NonNull SnapHelper snapHelper, int initSnapPosition, @NonNull RecyclerView.Adapter mainAdapter,
                                @NonNull OnSnapPositionChangeListener onSnapPositionChangeListener) {
        mSnapHelper = snapHelper;
        mOnSnapPositionChangeListener = onSnapPositionChangeListener;
        mSnapPosition = initSnapPosition;
        // Items inserted at the very front shift the snapped item, so the stored position moves
        // with them and no change is reported. For example, snapped at 3, inserting 2 items at 0
        // gives 5.
        mainAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                super.onItemRangeInserted(positionStart, itemCount);
                if (positionStart == 0) {
                    mSnapPosition += itemCount;
                }
            }
        });
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        if (mBehavior == Behavior.NOTIFY_ON_SCROLL) {
            maybeNotifySnapPositionChange(recyclerView);
        }
    }

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        if (mBehavior == Behavior.NOTIFY_ON_SCROLL_STATE_IDLE
                && newState == RecyclerView.SCROLL_STATE_IDLE) {
            maybeNotifySnapPositionChange(recyclerView);
        }
    }

    /**
     * The listener is called with the old and new positions before the new one is stored.
     * NO_POSITION is compared like any other value, so losing the snap view also notifies, with to
     * = NO_POSITION.
     */
    private void maybeNotifySnapPositionChange(RecyclerView recyclerView) {
        int snapPosition = getSnapPosition(recyclerView);
        boolean snapPositionChanged = mSnapPosition != snapPosition;
        if (snapPositionChanged) {
            mOnSnapPositionChangeListener.onSnapPositionChange(mSnapPosition, snapPosition);
            mSnapPosition = snapPosition;
        }
    }

    /**
     * Returns NO_POSITION when no layout manager is attached or the snap helper finds no view.
     */
    private int getSnapPosition(RecyclerView recyclerView) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager == null) {
            return RecyclerView.NO_POSITION;
        }
        View snapView = mSnapHelper.findSnapView(layoutManager);
        if (snapView == null) {
            return RecyclerView.NO_POSITION;
        }
        return layoutManager.getPosition(snapView);
    }

    public interface OnSnapPositionChangeListener {
        /**
         * Called when the snap item position changes.
         *
         * @param from the previously snapped item's position on the View.
         * @param to   the new snapped item's position on the View.
         */
        void onSnapPositionChange(int from, int to);
    }
}
