/*
 * Stand-in for the overscroll-decor library (not served): tells the decorator whether the view
 * is scrolled to its start or end.
 */
package me.everything.android.ui.overscroll.adapters;

public interface IOverScrollDecoratorAdapter {
    boolean isInAbsoluteStart();

    boolean isInAbsoluteEnd();
}
