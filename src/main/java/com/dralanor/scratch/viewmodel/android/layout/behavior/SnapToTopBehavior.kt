/*
 * Lets a view scroll normally until it reaches the scroll view's top edge, then holds it there by
 * translating it down by however far the scroll has gone past that point.
 */
package com.dralanor.scratch.viewmodel.android.layout.behavior

import android.graphics.Rect
import android.view.View

import com.dralanor.scratch.viewmodel.android.layout.component.ScrollViewComponentView

class SnapToTopBehavior(view: View) : ComponentViewBehavior(view) {
    private var initialY = 0

    override fun onScroll(scrollView: ScrollViewComponentView, l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScroll(scrollView, l, t, oldl, oldt)

        // A measured offset of 0 leaves initialY unset, so it is measured again on the next
        // scroll.
        if (initialY == 0) {
            val rect = Rect()
            val parentRect = Rect()
            view.getGlobalVisibleRect(rect)
            scrollView.getGlobalVisibleRect(parentRect)
            initialY = rect.top - parentRect.top
        }

        // With initialY 200 and scrollY 250, the view moves down 50; below 200 it rests in place.
        if (scrollView.scrollY > initialY) {
            view.translationY = (scrollView.scrollY - initialY).toFloat()
        } else {
            view.translationY = 0f;
        }
    }
}
