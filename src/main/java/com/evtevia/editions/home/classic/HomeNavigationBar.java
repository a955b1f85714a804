/*
 * Shows a row or column of icon buttons in a FlexboxLayout with a slider view that moves to the
 * selected button, and reports taps to a listener. setNavigationBarItems builds the buttons and a
 * map from item id to button. Selections from a tap, from restored state or from the first layout
 * pass go through slideTo, which moves the slider, recolors the icons and can notify the listener.
 * slideTo reads button positions, so it needs laid-out items. An animation and a delayed recolor
 * may be pending, and onDetachedFromWindow cancels both.
 */
package com.evtevia.editions.home.classic;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import butterknife.BindColor;
import butterknife.BindDimen;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.flexbox.FlexboxLayout;
import com.evtevia.editions.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeNavigationBar extends FrameLayout {

    /**
     * Bundle keys used by onSaveInstanceState and onRestoreInstanceState.
     */
    private static final String CURRENT_ITEM_ID = "currentItemId";
    private static final String SUPER_STATE = "superState";

    @BindView(R.id.home_navigation_bar_container)
    FlexboxLayout container;
    @BindView(R.id.home_navigation_bar_slider)
    View slider;

    @BindColor(R.color.home_tab_icon_selected)
    int iconSelectedColor;
    @BindColor(R.color.home_tab_icon_unselected)
    int iconUnselectedColor;
    @BindDimen(R.dimen.home_nav_bar_button_size)
    int buttonSize;
    @BindDimen(R.dimen.home_nav_bar_button_padding)
    int buttonPadding;
    private OnNavigationItemClickListener onNavigationItemClickListener;

    /**
     * Kept only so that a running slide can be cancelled by the next slideTo or on detach.
     */
    private Animator sliderAnimator;

    /**
     * Maps an item id to its button; slideTo, resetIconsTint and getNavigationBarItemView read it.
     */
    private final Map<Integer, AppCompatImageButton> viewMap = new HashMap<>();
    /**
     * Posts the delayed selected-tint update on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Slide length in milliseconds; the selected tint is applied at half of it, 150 ms.
     */
    public static final long SCROLL_DURATION = 300;
    /**
     * -1 means nothing is selected yet; restore skips slideTo in that case.
     */
    private int currentItemId = -1;
    /**
     * Non-null only while a delayed tint is queued, so it can be removed before another one is
     * posted.
     */
    private Runnable pendingIconColorUpdate;

    public HomeNavigationBar(Context context) {
        super(context);
        init();
    }

    public HomeNavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HomeNavigationBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public HomeNavigationBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Every constructor calls this, so container, slider, colors and sizes are bound before any
     * other method runs.
     */
    private void init() {
        inflate(getContext(), R.layout.view_home_navigation_bar, this);
        ButterKnife.bind(this);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // Wraps the parent state and the current id in one Bundle, which onRestoreInstanceState
        // unpacks.
        final Bundle bundle = new Bundle();
        bundle.putParcelable(SUPER_STATE, super.onSaveInstanceState());
        bundle.putInt(CURRENT_ITEM_ID, currentItemId);

        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(final Parcelable state) {
        if (state instanceof Bundle) {
            final Bundle bundle = (Bundle) state;
            currentItemId = bundle.getInt(CURRENT_ITEM_ID);
            final Parcelable superState = bundle.getParcelable(SUPER_STATE);

            // A restored id moves the slider straight to its button, without animation and without
            // calling the listener.
            if (currentItemId != -1) {
                slideTo(currentItemId, false, false);
            }
            super.onRestoreInstanceState(superState);
        } else {
            // State that is not a Bundle is passed to the parent unchanged.
            super.onRestoreInstanceState(state);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Stops the slide and drops the queued tint, so neither touches the views after the bar
        // leaves the window.
        if (sliderAnimator != null) {
            sliderAnimator.cancel();
        }
        if (pendingIconColorUpdate != null) {
            handler.removeCallbacks(pendingIconColorUpdate);
            pendingIconColorUpdate = null;
        }
    }

    public void setOnNavigationItemClickListener(final OnNavigationItemClickListener onNavigationItemClickListener) {
        this.onNavigationItemClickListener = onNavigationItemClickListener;
    }

    public void setDirection(final int direction) {
        // The value goes straight to FlexboxLayout, so it must be one of its flex direction
        // constants.
        container.setFlexDirection(direction);
    }

    public void setNavigationBarItems(final List<NavigationBarItem> items) {
        // Replaces all existing buttons with new ones for the given items.
        container.removeAllViews();
        for (NavigationBarItem item : items) {
            // Inflated with a null parent, so the layout's root view itself is returned and must
            // be an AppCompatImageButton.
            AppCompatImageButton iconView = (AppCompatImageButton) inflate(getContext(), R.layout.view_home_navigation_bar_item, null);

            final Drawable icon = ContextCompat.getDrawable(getContext(), item.getIcon());
            if (icon != null) {
                // The white tint is only a base; the color filter from resetIconsTint and
                // applyIconTint sets the shown color. When the icon is null, the padding and scale
                // type are left unset as well.
                DrawableCompat.setTint(icon, getResources().getColor(R.color.white));
                iconView.setImageDrawable(icon);
                iconView.setPadding(buttonPadding, buttonPadding, buttonPadding, buttonPadding);
                iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            }
            iconView.setTag(item.getId());
            iconView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // A tap animates and notifies; tapping the current item again returns early in
                    // slideTo.
                    slideTo(item.getId(), true, true);
                }
            });

            final FrameLayout buttonContainer = new FrameLayout(getContext());
            // Each button sits centered in its own square wrapper of buttonSize pixels, so its
            // left and top are relative to that wrapper.
            buttonContainer.addView(iconView, new FrameLayout.LayoutParams(buttonSize, buttonSize, Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL));
            container.addView(buttonContainer);
            // If two items share an id, the later button replaces the earlier one in the map.
            viewMap.put(item.getId(), iconView);
        }
        slider.setVisibility(items.isEmpty() ? View.GONE : View.VISIBLE);

        if (!items.isEmpty()) {

            // Button positions exist only after layout, so the current item (or else the first)
            // is selected once, just before the next draw. Returning false skips that frame, so
            // the slider is not shown at its old spot.
            container.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {

                    container.getViewTreeObserver().removeOnPreDrawListener(this);
                    // Keeps the current id if it is among the new items, else takes the first
                    // item. Example: ids 0, 1, 2 with current 2 give 2, and current -1 gives 0.
                    int itemId = items.get(0).getId();
                    for (NavigationBarItem item : items) {
                        if (item.getId() == currentItemId) {
                            itemId = currentItemId;
                        }
                    }
                    slideTo(itemId, false, false);

                    // Returning false cancels this one frame, and the next frame draws the slider
                    // at its new spot.
                    return false;
                }
            });

        }

    }

    public View getNavigationBarItemView(int itemId) {
        // Returns null for an id that has no button.
        return viewMap.get(itemId);
    }

    public synchronized void slideTo(int itemId, boolean animate, boolean notifyClickListener) {
        // Only an animated request for the current item is skipped; non-animated calls re-apply
        // position and tint.
        if (animate && itemId == currentItemId) {
            return;
        }
        currentItemId = itemId;

        if (sliderAnimator != null) {
            sliderAnimator.cancel();
        }

        // itemId must have a button from setNavigationBarItems, because its position is read
        // below.
        final AppCompatImageButton button = viewMap.get(itemId);

        if (pendingIconColorUpdate != null) {
            handler.removeCallbacks(pendingIconColorUpdate);
            pendingIconColorUpdate = null;
        }

        // Button offset inside its wrapper plus wrapper offset in the container. Example: wrapper
        // left 120 and button left 10 give a translation of 130.
        int destinationX = button.getLeft() + ((FrameLayout) button.getParent()).getLeft();
        int destinationY = button.getTop() + ((FrameLayout) button.getParent()).getTop();

        if (animate) {
            // X and Y animate together over 300 ms with a decelerating curve.
            final PropertyValuesHolder translateXPropertyValuesHolder = PropertyValuesHolder.ofFloat(View.TRANSLATION_X, destinationX);
            final PropertyValuesHolder translateYPropertyValuesHolder = PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, destinationY);

            sliderAnimator = ObjectAnimator.ofPropertyValuesHolder(slider, translateXPropertyValuesHolder, translateYPropertyValuesHolder);

            sliderAnimator.setDuration(SCROLL_DURATION);
            sliderAnimator.setInterpolator(new DecelerateInterpolator());
            sliderAnimator.start();

            // All icons go unselected at once, and the target icon is only tinted halfway through
            // the slide.
            resetIconsTint();

            pendingIconColorUpdate = new Runnable() {
                @Override
                public void run() {
                    applyIconTint(button);
                }
            };
            handler.postDelayed(pendingIconColorUpdate, SCROLL_DURATION / 2);
        } else {
            slider.setTranslationX(destinationX);
            slider.setTranslationY(destinationY);
            resetIconsTint();
            applyIconTint(button);
        }

        // Listener calls happen only when asked for: taps pass true, while restore and the first
        // layout pass false.
        if (notifyClickListener && onNavigationItemClickListener != null) {
            onNavigationItemClickListener.onNavigationItemClicked(itemId);
        }
    }

    private void resetIconsTint() {
        for (AppCompatImageButton button : viewMap.values()) {
            button.setColorFilter(iconUnselectedColor);
        }
    }

    private void applyIconTint(AppCompatImageButton button) {
        button.setColorFilter(iconSelectedColor);
    }

    public int getCurrentItemId() {
        return currentItemId;
    }

    /**
     * Pairs an item id with the drawable resource id of its icon.
     */
    public static class NavigationBarItem {
        private final int id;
        private final int icon;

        public NavigationBarItem(int id, int icon) {
            this.id = id;
            this.icon = icon;
        }

        public int getId() {
            return id;
        }

        public int getIcon() {
            return icon;
        }
    }

    public interface OnNavigationItemClickListener {
        void onNavigationItemClicked(int navigationItemId);
    }
}
