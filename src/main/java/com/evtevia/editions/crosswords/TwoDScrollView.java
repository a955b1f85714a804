/*
 * Lets the user pan one child that may be larger than this view in both directions. Measuring
 * gives the child UNSPECIFIED specs so it takes its own size. getScrollRangeX and getScrollRangeY
 * turn the child's overflow past the padded area into the largest allowed scroll. Drags, smooth
 * scrolls, flings that computeScroll plays from the OverScroller, and relayouts all end in
 * scrollTo, which clamps to those ranges. onInterceptTouchEvent and onTouchEvent share
 * isBeingDragged and the last touch point, so a drag noticed in one carries on in the other.
 */
package com.evtevia.editions.crosswords;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.OverScroller;

/**
 * A scroll view that scrolls its single child both horizontally and vertically: the child is
 * measured at its own size in both directions, dragging moves it, a fling keeps it moving, and
 * every scroll stays within the child's bounds.
 */
public class TwoDScrollView extends FrameLayout {
    /**
     * Plays both smoothScrollTo and fling; computeScroll reads its position each frame.
     */
    private OverScroller scroller;
    /**
     * Obtained on the first touch event of a gesture and recycled in endDrag, so it is null
     * between gestures.
     */
    private VelocityTracker velocityTracker;
    private int touchSlop;
    private int minimumVelocity;
    private int maximumVelocity;
    /**
     * True once a move passes touchSlop on either axis, or when a press lands during a running
     * animation; cleared on up and cancel.
     */
    private boolean isBeingDragged;
    /**
     * Updated only while dragging, so small moves before the slop add up against the press point.
     */
    private float lastMotionX;
    private float lastMotionY;

    public TwoDScrollView(Context context) {
        super(context);
        initTwoDScrollView();
    }

    public TwoDScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTwoDScrollView();
    }

    public TwoDScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initTwoDScrollView();
    }

    private void initTwoDScrollView() {
        scroller = new OverScroller(getContext());
        setFocusable(true);
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        setWillNotDraw(false);
        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        touchSlop = configuration.getScaledTouchSlop();
        minimumVelocity = configuration.getScaledMinimumFlingVelocity();
        maximumVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    @Override
    protected void measureChild(View child, int parentWidthMeasureSpec, int parentHeightMeasureSpec) {
        // UNSPECIFIED in both directions lets the child be as large as it wants, which is what
        // makes it scrollable.
        child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
    }

    @Override
    protected void measureChildWithMargins(View child, int parentWidthMeasureSpec, int widthUsed, int parentHeightMeasureSpec, int heightUsed) {
        MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
        // Same as measureChild, with the margins as the spec size; the parent's specs and used
        // space are ignored.
        child.measure(MeasureSpec.makeMeasureSpec(lp.leftMargin + lp.rightMargin, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(lp.topMargin + lp.bottomMargin, MeasureSpec.UNSPECIFIED));
    }

    private int getScrollRangeX() {
        if (getChildCount() == 0) {
            return 0;
        }
        // Overflow of the child's width past the padded width: a 1200 px child in a 500 px view
        // with 10 px padding on each side gives 1200 - 480 = 720. A narrower child gives 0.
        return Math.max(0, getChildAt(0).getWidth() - (getWidth() - getPaddingLeft() - getPaddingRight()));
    }

    private int getScrollRangeY() {
        if (getChildCount() == 0) {
            return 0;
        }
        return Math.max(0, getChildAt(0).getHeight() - (getHeight() - getPaddingTop() - getPaddingBottom()));
    }

    private static int clamp(int value, int max) {
        return Math.max(0, Math.min(value, max));
    }

    @Override
    public void scrollTo(int x, int y) {
        // View.scrollBy calls scrollTo, so drags are clamped here too.
        super.scrollTo(clamp(x, getScrollRangeX()), clamp(y, getScrollRangeY()));
    }

    /**
     * Scrolls smoothly to the given position, clamped to the child's bounds.
     */
    public final void smoothScrollTo(int x, int y) {
        // The target is clamped first: x = 900 with a range of 720 animates to 720.
        int targetX = clamp(x, getScrollRangeX());
        int targetY = clamp(y, getScrollRangeY());
        if (!scroller.isFinished()) {
            scroller.abortAnimation();
        }
        // startScroll takes distances, not an end point, so the current scroll is subtracted.
        scroller.startScroll(getScrollX(), getScrollY(), targetX - getScrollX(), targetY - getScrollY());
        postInvalidateOnAnimation();
    }

    @Override
    public void computeScroll() {
        // True while the scroller is still moving; each frame jumps to its point and asks for
        // another frame.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidateOnAnimation();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastMotionX = ev.getX();
                lastMotionY = ev.getY();
                // A press during a fling or smooth scroll is taken at once as a drag, so the child
                // does not get it.
                isBeingDragged = !scroller.isFinished();
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(ev.getX() - lastMotionX) > touchSlop || Math.abs(ev.getY() - lastMotionY) > touchSlop) {
                    isBeingDragged = true;
                    lastMotionX = ev.getX();
                    lastMotionY = ev.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isBeingDragged = false;
                break;
            default:
                break;
        }
        return isBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // With no child there is nothing to scroll, so the gesture is declined.
        if (getChildCount() == 0) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        // Every event is recorded, the press included, so the release velocity covers the whole
        // gesture.
        velocityTracker.addMovement(ev);

        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                lastMotionX = ev.getX();
                lastMotionY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE: {
                // Old minus new, so moving the finger left scrolls right. The cast drops
                // fractions, e.g. 100 - 90.4 gives 9.
                int deltaX = (int) (lastMotionX - ev.getX());
                int deltaY = (int) (lastMotionY - ev.getY());
                if (!isBeingDragged && (Math.abs(deltaX) > touchSlop || Math.abs(deltaY) > touchSlop)) {
                    isBeingDragged = true;
                }
                if (isBeingDragged) {
                    lastMotionX = ev.getX();
                    lastMotionY = ev.getY();
                    scrollBy(deltaX, deltaY);
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
                if (isBeingDragged) {
                    velocityTracker.computeCurrentVelocity(1000, maximumVelocity);
                    int velocityX = (int) velocityTracker.getXVelocity();
                    int velocityY = (int) velocityTracker.getYVelocity();
                    // Either axis past the minimum starts a fling; the signs are flipped because
                    // scrolling runs opposite to the finger.
                    if (Math.abs(velocityX) > minimumVelocity || Math.abs(velocityY) > minimumVelocity) {
                        fling(-velocityX, -velocityY);
                    }
                }
                endDrag();
                return true;
            case MotionEvent.ACTION_CANCEL:
                endDrag();
                return true;
            default:
                return true;
        }
    }

    /**
     * Keeps scrolling at the given velocity (pixels per second), slowing down, within the bounds.
     */
    public void fling(int velocityX, int velocityY) {
        // The fling stops at 0 and at each scroll range.
        scroller.fling(getScrollX(), getScrollY(), velocityX, velocityY, 0, getScrollRangeX(), 0, getScrollRangeY());
        postInvalidateOnAnimation();
    }

    private void endDrag() {
        isBeingDragged = false;
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Keeps the current position valid after the child or this view changes size.
        scrollTo(getScrollX(), getScrollY());
    }
}
