/*
 * On every scroll, moves the view down by the scroll view's current vertical offset, so it stays
 * where it started on screen.
 */
package com.dralanor.scratch.viewmodel.android.layout.behavior

import android.view.View

import com.dralanor.scratch.viewmodel.android.layout.component.ScrollViewComponentView

class AnchoredBehavior(view: View) : ComponentViewBehavior(view) {
    override fun onScroll(scrollView: ScrollViewComponentView, l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScroll(scrollView, l, t, oldl, oldt)
        // Uses the absolute scrollY rather than the t/oldt delta, so skipped scroll events cause
        // no drift.
        view.translationY = scrollView.scrollY.toFloat()
    }
}
