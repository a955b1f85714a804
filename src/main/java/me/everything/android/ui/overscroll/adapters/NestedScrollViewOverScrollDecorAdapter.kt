/*
 * Tells the over-scroll decorator when a NestedScrollView is at a vertical edge, meaning it can't
 * scroll up (-1) or down (1).
 */
package me.everything.android.ui.overscroll.adapters

import androidx.core.widget.NestedScrollView

class NestedScrollViewOverScrollDecorAdapter(protected val view: NestedScrollView): IOverScrollDecoratorAdapter {

    override fun isInAbsoluteStart(): Boolean {
        return !view.canScrollVertically(-1)
    }

    override fun isInAbsoluteEnd(): Boolean {
        return !view.canScrollVertically(1)
    }

}
