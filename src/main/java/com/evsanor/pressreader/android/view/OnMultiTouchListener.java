/*
 * Turns raw touch events into callbacks for horizontal swipes, single and double taps, and a
 * two-finger pinch, which subclasses get by overriding the empty hooks at the end. Every event
 * goes first to the pinch tracker. Only when the tracker does not report a pinch does the event go
 * on to a GestureDetector driving the fling and tap listener. onTouch always returns false, so the
 * view's own handling still runs.
 */
package com.evsanor.pressreader.android.view;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class OnMultiTouchListener implements View.OnTouchListener {
    private final GestureDetector mGestureDetector;
    private final GestureScaleListener mGestureScaleDetector;

    private final class GestureFlingListener extends GestureDetector.SimpleOnGestureListener {
        /**
         * Both thresholds are raw values: pixels of travel and pixels per second, with no density
         * scaling.
         */
        private static final int SWIPE_THRESHOLD = 100;
        private static final int SWIPE_VELOCITY_THRESHOLD = 100;

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            onSingleTap(e);
            return super.onSingleTapUp(e);
        }

        /**
         * Needs more x than y travel, over 100 px, at over 100 px/s. Example: dx = +150, dy = 40,
         * vx = 500 calls onSwipeLeft; dx = -150 calls onSwipeRight; dx = 80 calls nothing. It
         * returns false either way.
         */
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
            try {
                float yDistance = e2.getY() - e1.getY();
                float xDistance = e2.getX() - e1.getX();
                if (Math.abs(xDistance) > Math.abs(yDistance)
                        && Math.abs(xDistance) > SWIPE_THRESHOLD
                        && Math.abs(vx) > SWIPE_VELOCITY_THRESHOLD) {
                    if (xDistance > 0) {
                        onSwipeLeft();
                    } else {
                        onSwipeRight();
                    }
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            return false;
        }

        @Override
        public boolean onDoubleTap(MotionEvent event) {
            OnMultiTouchListener.this.onDoubleTap();
            return false;
        }
    }

    /**
     * Records the pointer spread when a second finger goes down. On later moves it reports one
     * onScale once the spread changes by more than 100 px either way, then resets, so each
     * pointer-down yields at most one pinch. Example: baseline 300, now 180 gives 120 and fires;
     * now 250 gives 50 and does not.
     */
    private final class GestureScaleListener {
        private static final int SCALE_THRESHOLD = 100;
        private boolean mIsFlingInProgress;
        private int mTouchPointerCount;
        /**
         * Set to -1 by resetScale to mean no baseline; before the first pointer-down, the
         * in-progress flag guards it instead.
         */
        private int mInitialDistance;

        public boolean onTouch(MotionEvent event) {
            mTouchPointerCount = event.getPointerCount();
            if (event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN) {
                if (mTouchPointerCount > 1) {
                    mIsFlingInProgress = true;
                    mInitialDistance = getDistance(event);
                }
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                resetScale();
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                if (mIsFlingInProgress && mTouchPointerCount > 1 && mInitialDistance != -1) {
                    int currentDistance = getDistance(event);
                    int distance = mInitialDistance - currentDistance;
                    if (Math.abs(distance) > SCALE_THRESHOLD) {
                        resetScale();
                        onScale();
                        // Returning true keeps this move event away from the GestureDetector.
                        return true;
                    }
                }
            }
            return false;
        }

        private void resetScale() {
            mIsFlingInProgress = false;
            mInitialDistance = -1;
        }

        /**
         * Straight-line distance between pointer indexes 0 and 1, truncated to int; callers check
         * that at least two pointers are down.
         */
        private int getDistance(MotionEvent event) {
            float x = event.getX(0) - event.getX(1);
            float y = event.getY(0) - event.getY(1);
            return (int) Math.sqrt(x * x + y * y);
        }
    }

    public OnMultiTouchListener() {
        mGestureDetector = new GestureDetector(new GestureFlingListener());
        mGestureScaleDetector = new GestureScaleListener();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (!mGestureScaleDetector.onTouch(event)) {
            mGestureDetector.onTouchEvent(event);
        }
        return false;
    }

    public void onSwipeRight() {}
    public void onSwipeLeft() {}
    public void onSingleTap(MotionEvent e) {}
    public void onDoubleTap() {}
    public void onScale() {}
}
