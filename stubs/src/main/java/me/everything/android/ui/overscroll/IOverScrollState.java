/*
 * Stand-in for the overscroll-decor library (not served): the states reported to listeners.
 */
package me.everything.android.ui.overscroll;

public interface IOverScrollState {
    int STATE_IDLE = 0;
    int STATE_DRAG_START_SIDE = 1;
    int STATE_DRAG_END_SIDE = 2;
    int STATE_BOUNCE_BACK = 3;
    /** Released after pulling past the end edge far enough to leave the view upwards. */
    int STATE_RELEASED_PAST_END = 4;
    /** Released after pulling past the start edge far enough to leave the view downwards. */
    int STATE_RELEASED_PAST_START = 5;
}
