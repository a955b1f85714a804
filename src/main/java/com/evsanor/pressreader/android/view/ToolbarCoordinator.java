/*
 * Moves a top toolbar and a stack of bottom bars in step with list scrolling, and switches the
 * toolbar between a transparent style and a colored one. Scroll callbacks shift the views directly
 * through translationY, and once scrolling settles onScrollStateChanged animates them fully in or
 * out. mIsAnimating, set by those animations, makes showToolbar and hideToolbar do nothing while
 * one runs. The style depends on the scroll position compared with getMarginTop minus the toolbar
 * height, and mIsToolbarTransparent remembers the current style so repeated non-forced calls do
 * nothing.
 */
package com.evsanor.pressreader.android.view;

import android.animation.Animator;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.AttrRes;
import androidx.appcompat.view.menu.ActionMenuItemView;
import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;

import com.evsanor.pressreader.android.R;

import java.util.Iterator;
import java.util.List;

public abstract class ToolbarCoordinator {

    /**
     * Milliseconds, used for both the panel slides and the background fade.
     */
    public static final int TOOLBAR_ANIMATION_DURATION = 250;

    /**
     * Set this tag to view if should set specific bottom offset for it
     */
    public static final int TAG_EXTRA_BOTTOM_OFFSET = 0xa1000000;


    /**
     * Set this tag to top view in list of bottom views if should set specific extra Y offset on show relatively to height of the view bellow
     */
    public static final int TAG_EXTRA_TOP_SHADOW = 0xa2000000;


    /**
     * mIsAnimating is shared by every panel animation started in animatePanelView.
     */
    protected boolean mIsToolbarTransparent, mIsAnimating;

    protected int mColorToolbar, mColorIcon;

    protected ViewGroup mToolbar;

    /**
     * Last transparent fade, kept so setColoredToolbar can cancel it.
     */
    private ValueAnimator mColorAnimation;

    /**
     * Bottom bars in order; each bar's hidden position depends on the bar after it, and the last
     * bar moves down only by its own height.
     */
    protected View[] mBottomBars;

    public ToolbarCoordinator(ViewGroup toolbar, List<View> bottomBars, boolean initToolbarColor) {
        this(toolbar, initToolbarColor);

        // Null entries are removed from the caller's list itself, so the list must support
        // Iterator.remove; any other list throws UnsupportedOperationException.
        Iterator<View> iterator = bottomBars.iterator();
        while (iterator.hasNext()) {
            View v = iterator.next();
            if (v == null)
                iterator.remove();
        }
        mBottomBars = bottomBars.toArray(new View[bottomBars.size()]);
    }

    public ToolbarCoordinator(final ViewGroup toolbar, boolean initToolbar) {
        mToolbar = toolbar;
        mColorToolbar = resolveColor(mToolbar.getContext(), R.attr.colorPrimary);
        mColorIcon = resolveColor(mToolbar.getContext(), R.attr.colorTintPrimary);
        // initializeToolbar calls the abstract getMarginTop while still inside this constructor,
        // before any subclass constructor body or field initializer runs, so an override must not
        // depend on subclass fields.
        if (initToolbar)
            initializeToolbar();
    }

    protected void initializeToolbar() {
        // A positive top margin starts transparent, and zero or less starts colored; forcing
        // matters for the colored case, since the flag starts false and a non-forced call would
        // return early.
        if (getMarginTop() > 0)
            setTransparentToolbar(true);
        else
            setColoredToolbar(true);
    }

    private int resolveColor(Context context, @AttrRes int colorAttr) {
        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(colorAttr, typedValue, true);
        // data holds the resolved color value when the attribute resolves to a color.
        return typedValue.data;
    }

    /**
     * Set top margin that used to detect the moment when toolbar transforms from transparent to colored style
     *
     * @return top margin value in pixels
     */
    protected abstract int getMarginTop();

    protected void showToolbar() {
        if (mIsAnimating)
            return;

        // Showing moves the toolbar back to its rest position of 0.
        animatePanelView(mToolbar, 0);

        if (mBottomBars != null) {
            for (View v : mBottomBars) {

                Object tag = v.getTag(TAG_EXTRA_BOTTOM_OFFSET);
                // Bars return to the value of their TAG_EXTRA_BOTTOM_OFFSET tag, which must be an
                // Integer, or to 0 when there is no tag.
                int bottomOffset = tag != null ? (int) tag : 0;

                animatePanelView(v, bottomOffset);
            }
        }
    }

    protected void hideToolbar() {
        if (mIsAnimating)
            return;

        // Hiding moves the toolbar up by its full height.
        animatePanelView(mToolbar, -mToolbar.getHeight());

        if (mBottomBars != null) {
            int i = 0;
            for (View v : mBottomBars) {
                //offset for specific view
                int offset = 0;

                // i is advanced only here, so it always indexes the bar after v.
                if (i < mBottomBars.length - 1) {
                    View next = mBottomBars[++i];
                    if (next.getVisibility() == View.VISIBLE) {

                        Object tag = v.getTag(TAG_EXTRA_TOP_SHADOW);
                        int offsetAboveShadow = tag != null ? -(int) tag : 0;

                        // A bar with a visible bar below it moves farther so it clears that bar
                        // too: height 50, a next bar of 60 and a shadow tag of 8 give 50 + 60 - 8
                        // = 102.
                        offset = next.getHeight() + offsetAboveShadow;
                    }
                }

                animatePanelView(v, v.getHeight() + offset);
            }
        }
    }

    private void animatePanelView(View v, final int offset) {
        // Each call replaces the view's animator listener; mIsAnimating goes true when an
        // animation starts and false when it ends.
        v.animate()
                .translationY(offset)
                .setDuration(TOOLBAR_ANIMATION_DURATION)
                .setInterpolator(new AccelerateInterpolator())
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        mIsAnimating = true;
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        mIsAnimating = false;
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
    }


    /**
     * Decides whether to show or hide the controls once scrolling has settled.
     *
     * @param newState scroll state, 0 when idle
     * @param dy scroll offset relative to the top edge of the list
     */
    public void onScrollStateChanged(int newState, int dy) {
        // idle
        if (newState == 0) {
            // With a toolbar height of 56 and a top margin of 200, the toolbar turns colored once
            // dy exceeds 144.
            if (dy > getMarginTop() - mToolbar.getHeight()) {
                // force colored toolbar
                setColoredToolbar(false);
            } else {
                // force transparent toolbar
                setTransparentToolbar(false);
            }

            // Hides only when the toolbar is already more than half off screen and the list is
            // past both its height and the top margin; with those numbers, translation -30 and dy
            // 250 hide it, while translation -20 shows it again.
            if (-mToolbar.getTranslationY() > mToolbar.getHeight() / 2 &&
                    dy > Math.max(mToolbar.getHeight(), getMarginTop())) {
                hideToolbar();
            } else {
                showToolbar();
            }
        }
    }

    /**
     * Moves the toolbar and the bottom bars along with the scroll.
     *
     * @param scrollY vertical scroll offset relative to the top edge of the list
     * @param dy scroll delta, its sign gives the scroll direction
     */
    public void onScrolled(int scrollY, int dy) {
        // Scrolling up
        if (dy < 0) {

            // Toolbar
            if (mToolbar != null) {

                // A zero margin skips the style switch while scrolling up.
                int margin = getMarginTop();
                if (margin != 0) {
                    if (scrollY > margin - mToolbar.getHeight()) {
                        // force colored toolbar
                        setColoredToolbar(false);
                    } else {
                        // force transparent toolbar
                        setTransparentToolbar(false);
                    }
                }

                if (mToolbar.getTranslationY() < 0) {
                    // Moves toward 0 by the scroll amount and stops there: translation -40 with dy
                    // -15 gives -25.
                    mToolbar.setTranslationY(Math.min(0, mToolbar.getTranslationY() - dy));
                }
            }

            // Bottom bar
            if (mBottomBars != null) {
                for (View v : mBottomBars) {

                    Object tag = v.getTag(TAG_EXTRA_BOTTOM_OFFSET);
                    int bottomOffset = tag != null ? (int) tag : 0;

                    // Bars still below their tagged rest position move up by dy, clamped at that
                    // position.
                    if (v.getTranslationY() - bottomOffset > 0) {
                        v.setTranslationY(Math.max(bottomOffset, v.getTranslationY() + dy));
                    }
                }
            }
        } else if (dy > 0) {
            // Toolbar
            if (mToolbar != null && scrollY > Math.max(0, getMarginTop() - mToolbar.getHeight())) {

                // Keep moving until the toolbar is fully hidden
                if (mToolbar.getTranslationY() + mToolbar.getHeight() > 0)
                    mToolbar.setTranslationY(mToolbar.getTranslationY() - dy);
            }

            //Bottom menu
            if (mBottomBars != null) {

                //offset for specific view
                int offset = 0;
                int i = 0;

                for (View v : mBottomBars) {
                    // A bar counts as on screen while its top is above its parent's bottom edge.
                    int bottom = ((View)v.getParent()).getHeight();
                    if (v.getVisibility() == View.VISIBLE && v.getY() < bottom) {
                        // On-screen bars slide down with the scroll, clamped at their own height.
                        v.setTranslationY(Math.min(v.getHeight(), v.getTranslationY() + dy));
                    } else if (i < mBottomBars.length - 1) {
                        // A bar already past the parent's bottom keeps sliding when the bar after
                        // it is visible, up to its own height plus that bar's height minus its
                        // shadow tag, which matches the hidden position in hideToolbar.
                        View next = mBottomBars[i + 1];
                        if (next.getVisibility() == View.VISIBLE) {

                            Object tag = v.getTag(TAG_EXTRA_TOP_SHADOW);
                            int offsetAboveShadow = tag != null ? (int) tag : 0;

                            offset = next.getHeight() - offsetAboveShadow;
                            v.setTranslationY(Math.min(v.getHeight() + offset, v.getTranslationY() + dy));
                        }
                    }
                    // i tracks v's index for the lookup of the next bar.
                    i++;
                }
            }
        } else {
            // A zero delta at the very top with the toolbar displaced brings all panels back.
            if (scrollY == 0 && mToolbar.getTranslationY() != 0) {
                showToolbar();
            }
        }
    }

    public void onBottomReached() {
    }

    protected void setTransparentToolbar(boolean forceUpdate) {
        // Non-forced calls do nothing when the toolbar is already transparent.
        if (!forceUpdate && mIsToolbarTransparent) {
            return;
        }
        mIsToolbarTransparent = true;
        // fade background from white to transparent
        ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), Color.WHITE, 0xFFFFFE);
        // The fade runs for TOOLBAR_ANIMATION_DURATION and sets the background on every frame.
        colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                mToolbar.setBackgroundColor((Integer) animator.getAnimatedValue());
            }

        });
        colorAnimation.setDuration(TOOLBAR_ANIMATION_DURATION);
        colorAnimation.start();
        // Kept so a later switch to colored can stop the fade before it overwrites the new
        // background.
        mColorAnimation = colorAnimation;

        // white icons
        colorizeToolbarIcons(Color.WHITE);
    }

    protected void setColoredToolbar(boolean forceUpdate) {
        if (!forceUpdate && !mIsToolbarTransparent) {
            return;
        }
        mIsToolbarTransparent = false;
        // Cancelling first keeps the remaining frames of a running fade from replacing
        // mColorToolbar.
        if (mColorAnimation != null)
            mColorAnimation.cancel();
        // material icon color
        mToolbar.setBackgroundColor(mColorToolbar);
        colorizeToolbarIcons(mColorIcon);
    }

    protected void colorizeToolbarIcons(int color) {
        // Tints either the toolbar itself or, when it is a container, only its first Toolbar
        // child.
        if (mToolbar instanceof Toolbar) {
            setToolbarColor((Toolbar) mToolbar, color);
            setToolbarControlsColor((Toolbar) mToolbar, color);
        } else {
            // mToolbar may be a container holding the toolbar
            for (int i = 0; i < mToolbar.getChildCount(); i++) {
                View child = mToolbar.getChildAt(i);
                if (child instanceof Toolbar) {
                    setToolbarColor((Toolbar) child, color);
                    setToolbarControlsColor((Toolbar) child, color);
                    break;
                }
            }
        }

        // isTransparent is true only when color equals mColorIcon, the icon color that
        // setColoredToolbar passes.
        onPostColorizeToolbar(color, isTransparent(color));
    }

    protected boolean isTransparent(int color) {
        return color == mColorIcon;
    }

    protected void onPostColorizeToolbar(int color, boolean isTransparent) {

    }

    private void setToolbarControlsColor(Toolbar toolbar, int color) {
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            final View v = toolbar.getChildAt(i);

            // SRC_ATOP keeps each image's alpha and replaces its color with the given one.
            final PorterDuffColorFilter colorFilter = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP);
            if (v instanceof ImageButton) {
                ((ImageButton) v).setColorFilter(colorFilter);
            }

            if (v instanceof ActionMenuView) {
                for (int j = 0; j < ((ActionMenuView) v).getChildCount(); j++) {

                    // changing the color of the action menu icons
                    final View innerView = ((ActionMenuView) v).getChildAt(j);

                    if (innerView instanceof ActionMenuItemView) {
                        // Only non-null compound drawables are tinted; mutate gives each drawable
                        // its own state, so the filter does not spread to other users of the same
                        // drawable.
                        int drawablesCount = ((ActionMenuItemView) innerView).getCompoundDrawables().length;

                        for (int k = 0; k < drawablesCount; k++) {
                            if (((ActionMenuItemView) innerView).getCompoundDrawables()[k] != null) {

                                final int index = k;

                                // applied later through the view's message queue
                                innerView.post(() -> ((ActionMenuItemView) innerView).getCompoundDrawables()[index].mutate().setColorFilter(colorFilter));
                            }
                        }
                    }
                    // changing the color of the overflow menu icon
                    else if (innerView instanceof ImageView) {
                        ((ImageView) innerView).setColorFilter(colorFilter);
                    }
                }
            }
        }
    }

    private void setToolbarColor(Toolbar toolbar, int color) {
        // Title and subtitle text take the same color as the icons.
        toolbar.setTitleTextColor(color);
        toolbar.setSubtitleTextColor(color);
    }

}
