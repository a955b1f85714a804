/*
 * Stand-in for the overscroll-decor library (not served): sets a vertical over-scroll on a
 * NestedScrollView (the app's adapter tells when it is at an edge).
 */
package me.everything.android.ui.overscroll;

import androidx.core.widget.NestedScrollView;

import me.everything.android.ui.overscroll.adapters.NestedScrollViewOverScrollDecorAdapter;

public final class OverScrollDecoratorHelper {

    private OverScrollDecoratorHelper() {
    }

    public static IOverScrollDecor setUpOverScroll(NestedScrollView scrollView) {
        return new VerticalOverScrollBounceEffectDecorator(scrollView, new NestedScrollViewOverScrollDecorAdapter(scrollView));
    }
}
