/*
 * Detects vertical drag gestures from touch events passed to onTouchEvent and reports start,
 * per-move deltas and end to a listener. A down event resets state and starts velocity tracking; a
 * move past the touch slop that is more vertical than horizontal starts a scroll, and up or cancel
 * ends it with a fling flag taken from the Y velocity. Events must come in gesture order starting
 * with a down, since moves before any down are ignored.
 */
package com.evtevia.editions.util;

import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

public class VerticalScrollDetector {

	public interface VerticalScrollListener {
		boolean onScrollStart(MotionEvent e);
		void onScroll(MotionEvent e, float deltaY, float deltaX);
		void onScrollEnd(MotionEvent e, boolean isFly, float velocityY);
	}

	/**
	 * Listener with empty callbacks whose onScrollStart returns true, so a subclass overrides only
	 * the callbacks it needs.
	 */
	public static class SimpleVerticalScrollListener implements VerticalScrollListener {
		@Override
		public boolean onScrollStart(MotionEvent e) {
			return true;
		}

		@Override
		public void onScroll(MotionEvent e, float deltaY, float deltaX) {
		}

		@Override
		public void onScrollEnd(MotionEvent e, boolean isFly, float velocityY) {
		}
	}

	private final int touchSlop;
	private final int minimumFlingVelocity;
	private final VerticalScrollListener listener;
	private final boolean multitouchScrollEnabled;

	private MotionEvent previousEvent;
	private float initialDownX;
	private float initialDownY;
	private boolean isScrolling;
	private boolean ignoreThisGesture;

	private VelocityTracker velocityTracker;

	public VerticalScrollDetector(Context context, boolean multitouchScrollEnabled, VerticalScrollListener listener) {
		this.listener = listener;
		this.multitouchScrollEnabled = multitouchScrollEnabled;
		this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		this.minimumFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
	}

	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				if (this.velocityTracker != null) {
					if (isScrolling) {
						this.isScrolling = false;
						this.velocityTracker.computeCurrentVelocity(1000);
						// Velocity is in pixels per second; the absolute Y velocity is compared
						// with the system minimum fling velocity, and the signed value is passed
						// to the listener.
						boolean isFly = Math.abs(this.velocityTracker.getYVelocity()) >= minimumFlingVelocity;
						this.listener.onScrollEnd(event, isFly, this.velocityTracker.getYVelocity());
					}
					this.velocityTracker.recycle();
					this.velocityTracker = null;
				}
				break;
			case MotionEvent.ACTION_DOWN:
				this.velocityTracker = VelocityTracker.obtain();
				this.ignoreThisGesture = false;
				initialDownX = event.getX();
				initialDownY = event.getY();
				isScrolling = false;
				previousEvent = MotionEvent.obtain(event);
				velocityTracker.addMovement(event);
				break;
			case MotionEvent.ACTION_MOVE:
				if (this.velocityTracker == null) {
					return false;
				}

				this.velocityTracker.addMovement(event);
				if (isScrolling) {
					notifyOnScroll(event);
					// Moves during a scroll return false; only the move that starts a scroll
					// returns true.
					return false;
				}

				previousEvent = MotionEvent.obtain(event);

				int deltaX = (int) Math.abs(initialDownX - event.getX());
				int deltaY = (int) Math.abs(initialDownY - event.getY());

				// Distances are measured from the down point, not the last event; e.g. with slop
				// 8, dx 3 and dy 10 start a scroll, while dx 12 and dy 5 mark the gesture as
				// horizontal.
				if (deltaY > touchSlop && deltaY > deltaX) {
					isScrolling = true;
					listener.onScrollStart(event);
					notifyOnScroll(event);
					return true;
				}
				else if (deltaX > touchSlop) {
					ignoreThisGesture = true;
					return false;
				}
		}

		return false;
	}

	private void notifyOnScroll(MotionEvent event){
		// Deltas are previous minus current, so moving the finger up gives a positive deltaY.
		float deltaY = previousEvent.getY() - event.getY();
		float deltaX = previousEvent.getX() - event.getX();
		listener.onScroll(event, deltaY, deltaX);
		previousEvent = MotionEvent.obtain(event);
	}

	public boolean isScrolling() {
		return this.isScrolling;
	}
}
