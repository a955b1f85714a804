/*
 * Turns a stream of touch events into drag and fling callbacks on a DragListener. A press records
 * the start point and begins velocity tracking. Moves fire onDrag only after the pointer travels
 * past the touch slop, and the release reports a fling when the tracked speed reaches the minimum
 * fling velocity. The listener must be set before a drag reaches onDrag.
 */
package com.evdarix.lib.pdfreader.ui.drag;

import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

public class DragGestureDetector implements DragDetector {

    private boolean dragging;
    protected DragListener listener;
    final float minFlingVelocity;
    final float touchSlop;
    /**
     * The last point reported to the listener; before dragging starts it stays at the press point,
     * so the slop is measured from there.
     */
    float lastX;
    float lastY;
    private VelocityTracker velocityTracker;

    public DragGestureDetector(final Context context) {
        final ViewConfiguration vc = ViewConfiguration.get(context);
        minFlingVelocity = vc.getScaledMinimumFlingVelocity();
        touchSlop = vc.getScaledTouchSlop();
    }

    @Override
    public void setListener(DragListener listener) {
        this.listener = listener;
    }

    float eventX(MotionEvent event) {
        return event.getX();
    }

    float eventY(MotionEvent event) {
        return event.getY();
    }

    @Override
    public boolean isDragging() {
        return this.dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.velocityTracker = VelocityTracker.obtain();
                if (this.velocityTracker != null) {
                    this.velocityTracker.addMovement(ev);
                }
                this.lastX = eventX(ev);
                this.lastY = eventY(ev);
                this.dragging = false;
                break;
            case MotionEvent.ACTION_MOVE: {
                final float x = eventX(ev);
                final float y = eventY(ev);
                // Deltas are taken from the last reported point: a press at (10, 10) and a move to
                // (13, 14) give dx 3, dy 4 and a distance of 5, which starts a drag only if
                // touchSlop is at most 5.
                final float dx = x - this.lastX, dy = y - this.lastY;
                if (!this.dragging) {
                    // Dragging starts once the pointer has moved past the touch slop
                    this.dragging = Math.sqrt(dx * dx + dy * dy) >= this.touchSlop;
                }
                if (this.dragging) {
                    this.listener.onDrag(dx, dy);
                    this.lastX = x;
                    this.lastY = y;
                    // Only moves after the drag starts feed the tracker, so the fling speed
                    // ignores the slop phase.
                    if (this.velocityTracker != null) {
                        this.velocityTracker.addMovement(ev);
                    }
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                if (this.velocityTracker != null) {
                    this.velocityTracker.recycle();
                    this.velocityTracker = null;
                }
                break;
            }
            case MotionEvent.ACTION_UP:
                if (this.dragging && this.velocityTracker != null) {
                    this.lastX = eventX(ev);
                    this.lastY = eventY(ev);
                    this.velocityTracker.addMovement(ev);
                    // The argument 1000 gives velocities in pixels per second; the larger axis
                    // speed is compared with minFlingVelocity, and both components are passed to
                    // onFling negated.
                    this.velocityTracker.computeCurrentVelocity(1000);
                    final float vX = this.velocityTracker.getXVelocity(), vY = this.velocityTracker.getYVelocity();
                    if (Math.max(Math.abs(vX), Math.abs(vY)) >= this.minFlingVelocity) {
                        this.listener.onFling(this.lastX, this.lastY, -vX, -vY);
                    }
                }
                // The tracker is recycled on every release, drag or not, as on cancel, and the
                // next press obtains a new one.
                if (this.velocityTracker != null) {
                    this.velocityTracker.recycle();
                    this.velocityTracker = null;
                }
                break;
        }
        return true;
    }

    @Override
    public boolean canFling() {
        return false;
    }
}
