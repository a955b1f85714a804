/*
 * Stand-in for the overscroll-decor library (not served): told when the over-scroll state changes.
 */
package me.everything.android.ui.overscroll;

public interface IOverScrollStateListener {
    void onOverScrollStateChange(IOverScrollDecor decor, int oldState, int newState);
}
