package com.evtevia.editions.view;

/**
 * Declares the up, down and undefined scroll directions and a callback that is notified when the
 * direction changes.
 */
public interface DirectionScrollableView {

    enum ScrollDirection {
        UP,
        DOWN,
        UNDEFINED
    }

    interface OnScrollDirectionChangedListener {
        void onScrollDirectionChanged(ScrollDirection direction);
    }
}
