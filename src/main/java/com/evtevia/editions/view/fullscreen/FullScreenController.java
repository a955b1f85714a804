/*
 * Moves a view out of its DetachableViewContainer into the window's EditionOverlay, at the spot it
 * held on screen, then has the listener animate it to full-screen. Leaving runs the reverse and
 * puts the view back with its saved layout params. isAnimating guards both directions, so a call
 * made during an animation is ignored, and the listener must run the runnable it is given to clear
 * the guard. detach fills the overlay, container and saved params that reattach needs, so a leave
 * works only after an enter has moved the view.
 */
package com.evtevia.editions.view.fullscreen;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.evtevia.editions.R;

public class FullScreenController {

    private View view;

    private DetachableViewContainer detachableViewContainer;
    private EditionOverlay overlay;
    private View statusBar;

    private FrameLayout.LayoutParams minimizedLayoutParams;
    private FullScreenViewListener fullScreenViewListener;
    /**
     * Overlay-space params the view got on entering, handed to the listener as the target of the
     * leave animation.
     */
    private FrameLayout.LayoutParams fakedMinimzedForFullscreenLayoutParams;
    private boolean isAnimating;
    /**
     * Direction of the running animation; it only means something while isAnimating is true.
     */
    private boolean animationFinalStatIsFullScreen;
    private ColorDrawable fullscreenStatusBarDrawable;
    private Drawable oldStatusBarDrawable;

    public interface FullScreenViewListener {
        void onEnterFullScreen(Runnable animationEndRunnable);

        void onLeaveFullScreen(FrameLayout.LayoutParams fakeMinimalLayoutParams, Runnable animationEndRunnable);

        void onFullScreenStartedMoving();

        void onFullScreenStoppedMoving();
    }

    public interface FullScreenAnimationListener {
        void onAnimationEnd();
    }

    public FullScreenController(View view, FullScreenViewListener listener) {
        this.view = view;
        fullScreenViewListener = listener;
    }

    public void enterFullScreen() {
        if (!isAnimating) {
            isAnimating = true;
            animationFinalStatIsFullScreen = true;
        } else return;

        // The view is moved only while it still sits in a DetachableViewContainer; otherwise the
        // listener animates it where it is.
        DetachableViewContainer container = getContainer();
        if (container != null) {
            detach();
        }

        // Posted so the listener runs after the layout requests that detach made.
        view.post(new Runnable() {
            @Override
            public void run() {
                fullScreenViewListener.onEnterFullScreen(new Runnable() {
                    @Override
                    public void run() {
                        isAnimating = false;
                    }
                });


            }
        });
    }

    public void leaveFullScreen(FullScreenAnimationListener listener) {
        if (!isAnimating) {
            isAnimating = true;
            animationFinalStatIsFullScreen = false;
        } else return;

        showStatusBar();

        // The status bar comes back before the animation starts. The runnable reattaches the view
        // when the listener reports the end, then calls the optional listener.
        fullScreenViewListener.onLeaveFullScreen(fakedMinimzedForFullscreenLayoutParams, new ReattachAnimationCompletedRunnable(listener));
    }


    public void leaveFullScreen() {
        leaveFullScreen(null);
    }


    /**
     * Judged by the real parent, so it turns false only at reattach, not when a leave animation
     * starts.
     */
    public boolean isFullScreen() {
        return view.getParent() instanceof EditionOverlay;
    }

    public boolean isAnimating() {
        return isAnimating;
    }

    public boolean isAnimatingToFullScreen() {
        return isAnimating && animationFinalStatIsFullScreen;
    }

    public boolean isAnimatingToLeaveFullScreen() {
        return isAnimating && !animationFinalStatIsFullScreen;
    }

    private DetachableViewContainer getContainer() {
        ViewParent parent = view.getParent();
        if (parent != null && parent instanceof DetachableViewContainer) {
            return (DetachableViewContainer) parent;
        } else {
            return null;
        }
    }

    private void detach() {

        detachableViewContainer = (DetachableViewContainer) view.getParent();

        // Child 0 is the one that moves, and an empty container changes nothing. If no overlay is
        // found, the status bar is still hidden but the view stays in place.
        if (detachableViewContainer.getChildCount() > 0) {
            View theViewToDetach = detachableViewContainer.getChildAt(0); // the original view being detached
            overlay = findOverlay();
            statusBar = findStatusBar();
            fullscreenStatusBarDrawable = new ColorDrawable(Color.BLACK);

            if (statusBar != null) {
                oldStatusBarDrawable = statusBar.getBackground();
            }

            hideStatusBar();

            if (overlay != null) {
                // The original params are copied before the move so reattach can restore them.
                FrameLayout.LayoutParams aLayoutParams = copyLayoutParams((FrameLayout.LayoutParams) theViewToDetach.getLayoutParams());
                FrameLayout.LayoutParams layoutParams = generateOverlayLayoutParams(theViewToDetach, overlay);

                detachableViewContainer.detachViewFromParent(theViewToDetach);

                overlay.attachViewToParent(theViewToDetach, 0, layoutParams);
                overlay.requestLayout();
                overlay.invalidate();
                detachableViewContainer.requestLayout();
                detachableViewContainer.invalidate();

                minimizedLayoutParams = copyLayoutParams(aLayoutParams);
                fakedMinimzedForFullscreenLayoutParams = copyLayoutParams(layoutParams);

                // Lets the overlay report drags back to this controller.
                overlay.setFullScreenController(this);
            }
        }
    }

    private void reattach() {
        // Clearing the guard here ends the leave animation.
        isAnimating = false;

        overlay.detachViewFromParent(view);
        detachableViewContainer.attachViewToParent(view, 0, minimizedLayoutParams);
        overlay.requestLayout();
        detachableViewContainer.requestLayout();
    }


    /**
     * The margins are the view's visible position relative to the overlay. A view visible at left
     * 0, top 300, sized 1080 × 600, in an overlay whose visible area starts at top 72, gets
     * margins 0 and 228 and size 1080 × 600. Only the visible part counts, so a partly clipped
     * view gets the clipped size.
     */
    private FrameLayout.LayoutParams generateOverlayLayoutParams(View theViewToDetach, EditionOverlay overlay) {
        Rect detachedViewVisibleRect = new Rect();
        theViewToDetach.getGlobalVisibleRect(detachedViewVisibleRect);

        Rect overlayVisibleRect = new Rect();
        overlay.getGlobalVisibleRect(overlayVisibleRect);

        // place the view in the overlay exactly where it was on screen
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        layoutParams.leftMargin = detachedViewVisibleRect.left - overlayVisibleRect.left;
        layoutParams.topMargin = detachedViewVisibleRect.top - overlayVisibleRect.top;
        layoutParams.width = detachedViewVisibleRect.width();
        layoutParams.height = detachedViewVisibleRect.height();

        return layoutParams;
    }

    private EditionOverlay findOverlay() {
        return view.getRootView().findViewById(R.id.edition_overlay);
    }

    private View findStatusBar() {
        return view.getRootView().findViewById(R.id.status_bar_bg);
    }

    // copies size, margins and gravity
    private FrameLayout.LayoutParams copyLayoutParams(FrameLayout.LayoutParams params) {
        // The MarginLayoutParams constructor carries width, height and margins but not FrameLayout
        // gravity, hence the extra copy.
        FrameLayout.LayoutParams newParams = new FrameLayout.LayoutParams((ViewGroup.MarginLayoutParams) params);
        newParams.gravity = params.gravity;

        return newParams;
    }

    /**
     * The status bar shows during a drag; stoppedMoving hides it again when the drag ends without
     * leaving full-screen.
     */
    void startedMoving() {
        fullScreenViewListener.onFullScreenStartedMoving();
        showStatusBar();
    }

    void stoppedMoving() {
        fullScreenViewListener.onFullScreenStoppedMoving();
        hideStatusBar();
    }

    private void hideStatusBar() {
        // Does nothing when no status bar view was found. The cast below needs the view's context
        // to be an Activity.
        if (statusBar != null) {
            statusBar.setBackground(fullscreenStatusBarDrawable);

            if (view != null) {
                Window window = ((Activity) (view.getContext())).getWindow();
                window.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
    }

    private void showStatusBar() {
        if (statusBar != null) {
            statusBar.setBackground(oldStatusBarDrawable);

            if (view != null) {
                Window window = ((Activity) (view.getContext())).getWindow();
                window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                window.addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            }
        }
    }

    /**
     * Given to the listener on leave; running it moves the view back into its container, then
     * calls the optional animation listener.
     */
    public class ReattachAnimationCompletedRunnable implements Runnable {
        private FullScreenAnimationListener listener;

        ReattachAnimationCompletedRunnable(FullScreenAnimationListener listener) {
            this.listener = listener;
        }

        @Override
        public void run() {
            reattach();

            if (listener != null) {
                listener.onAnimationEnd();
            }
        }
    }

    /**
     * Both do nothing until detach has found the overlay.
     */
    public void deactivateOverlayDismiss() {
        if (overlay != null) {
            overlay.deactivateOverlayDismiss();
        }
    }

    public void activateOverlayDismiss() {
        if (overlay != null) {
            overlay.activateOverlayDismiss();
        }
    }
}
