/*
 * Stand-in for the overscroll-decor library (not served): told of the over-scroll offset while
 * dragging past an edge, and of the release.
 */
package me.everything.android.ui.overscroll;

public interface IOverScrollUpdateListener {
    void onOverScrollUpdate(IOverScrollDecor decor, int state, float offset);

    void onUpOrCancelTouchEvent();
}
