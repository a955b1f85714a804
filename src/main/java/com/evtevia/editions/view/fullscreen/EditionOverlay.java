/*
 * Hosts the full-screen view and lets the user drag it. A vertical scroll detector, fed from both
 * the intercept and the touch callbacks, moves the first child with each drag step. Releasing
 * upward asks the FullScreenController to leave full-screen; any other release animates the child
 * back to its laid-out position. The controller must be set before a drag starts, since the
 * gesture callbacks call it.
 */
package com.evtevia.editions.view.fullscreen;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.evtevia.editions.util.VerticalScrollDetector;
import com.transitionseverywhere.AutoTransition;
import com.transitionseverywhere.TransitionManager;

public class EditionOverlay extends FrameLayout {

    private VerticalScrollDetector scrollDetector;
    private FullScreenController fullScreenController;

    public EditionOverlay(Context context) {
        super(context);
        init();
    }

    public EditionOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EditionOverlay(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public EditionOverlay(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        activateOverlayDismiss();
    }

    // UP/DOWN gesture
    public void activateOverlayDismiss() {
        // Creating the detector only when absent keeps repeated activation from replacing it.
        if (scrollDetector == null) {
            scrollDetector = new VerticalScrollDetector(getContext(), false, new VerticalScrollDetector.SimpleVerticalScrollListener() {

                @Override
                public boolean onScrollStart(MotionEvent motionEvent) {
                    fullScreenController.startedMoving();
                    return super.onScrollStart(motionEvent);
                }

                @Override
                public void onScroll(MotionEvent motionEvent, float deltaY, float deltaX) {
                    handleDrag(deltaY, deltaX);
                }

                @Override
                public void onScrollEnd(MotionEvent motionEvent, boolean up, float velocityY) {
                    handleDragFinished(up, velocityY);
                }
            });
        }
    }

    public void deactivateOverlayDismiss() {
        // With no detector, handleTouch returns false and drags are ignored until
        // activateOverlayDismiss runs again.
        scrollDetector = null;
    }

    private void handleDrag(float deltaY, float deltaX) {
        View view = getChildAt(0);

        // The offsets move the child opposite to the deltas and pile up across calls; they last
        // only until the next layout pass.
        view.offsetTopAndBottom((int) -deltaY);
        view.offsetLeftAndRight((int) -deltaX);
    }

    private void handleDragFinished(boolean up, float velocityY) {
        if (up) {
            fullScreenController.leaveFullScreen();
        } else {
            // Laying out again puts the child back at its layout params, and the transition
            // animates that return over 100 ms.
            TransitionManager.beginDelayedTransition(this, new AutoTransition().setDuration(100));
            requestLayout();

            fullScreenController.stoppedMoving();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean handled = handleTouch(ev);

        // Returning true takes the gesture from the children once the detector reports it handled.
        return super.onInterceptTouchEvent(ev) || handled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean handled = handleTouch(ev);

        return super.onTouchEvent(ev) || handled;
    }

    private boolean handleTouch(MotionEvent ev) {
        if (getChildCount() > 0 && scrollDetector != null) {
            return scrollDetector.onTouchEvent(ev);
        }
        return false;
    }

    @Override
    protected void attachViewToParent(View child, int index, ViewGroup.LayoutParams params) {
        super.attachViewToParent(child, index, params);
    }

    @Override
    protected void detachViewFromParent(View child) {
        // An IndexOutOfBoundsException from the framework is logged and dropped, so the caller
        // carries on.
        try {
            super.detachViewFromParent(child);
        } catch (IndexOutOfBoundsException ex) {
            Log.e("", "error trying to detachViewFromParent");
        }
    }

    public void setFullScreenController(FullScreenController fullScreenController) {
        this.fullScreenController = fullScreenController;
    }
}
