/*
 * Makes a view fill its parent's width at its content's aspect ratio, then shrinks it as the
 * scroll view moves it out of sight. Sizing needs two inputs that may arrive in either order: the
 * parent's size from its first layout pass and the content's size from the Parallaxable callback.
 * Each input calls processIfReady, which resizes only once both are known and stores minScale.
 * Later scrolls record the scroll view and call adjustScale, which reads minScale and the current
 * scroll to set scale and translation.
 */
package com.dralanor.scratch.viewmodel.android.layout.behavior

import android.view.View

import com.dralanor.scratch.viewmodel.android.layout.component.ScrollViewComponentView

class ParallaxBehavior(view: View) : ComponentViewBehavior(view), View.OnLayoutChangeListener {
    var parallaxableWidth = 0
    var parallaxableHeight = 0
    var startHeight = 0
    var superviewWidth = 0
    var minScale = 0f
    var lastKnownScrollview: ScrollViewComponentView? = null

    /**
     * The parent must already be a View when this runs; the Parallaxable callback is wired only if
     * the view implements that interface.
     */
    init {
        (view.parent as View).addOnLayoutChangeListener(this)
        (view as? Parallaxable)?.onParallaxableSizeChanged = { width, height ->
            parallaxableWidth = width
            parallaxableHeight = height
            processIfReady()
        }
    }

    private fun processIfReady() {
        if (parallaxableWidth > 0 && startHeight > 0) {
            // scaleHeight is the width the content has at startHeight: with startHeight 300 and
            // content 400x200 it is 600; for a 1080-wide parent that is too narrow, so the view
            // becomes 1080x540 and minScale is 1.
            val scaleHeight = startHeight * parallaxableWidth / parallaxableHeight

            var newHeight = startHeight
            var newWidth = scaleHeight
            if (scaleHeight < superviewWidth) {
                newHeight = superviewWidth * parallaxableHeight / parallaxableWidth
                newWidth = superviewWidth
            }
            minScale = superviewWidth.toFloat() / newWidth

            view.layoutParams.apply {
                width = newWidth
                height = newHeight

            }.let {
                view.layoutParams = it
                view.invalidate()
            }

            adjustScale()
        }
    }

    override fun onLayoutChange(v: View?, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
        // The listener is removed at once, so only the parent's first layout sets superviewWidth
        // and startHeight.
        v?.let { view ->
            view.removeOnLayoutChangeListener(this)

            superviewWidth = view.width
            startHeight = view.height

            processIfReady()
        }
    }

    override fun onScroll(scrollView: ScrollViewComponentView, l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScroll(scrollView, l, t, oldl, oldt)
        // Kept so that processIfReady can reapply the scale for the current position after a
        // resize.
        lastKnownScrollview = scrollView
        adjustScale()
    }

    // Shrinks the view as it scrolls away, down to minScale, keeping it vertically centered in its shrunk area
    private fun adjustScale() {
        lastKnownScrollview?.let { scrollview ->
            val yStart = (view.height - scrollview.scrollY) / view.height.toFloat()
            val scale = Math.max(yStart, minScale)

            val heightDelta = view.height.toFloat() - view.height * scale
            val halfDelta = heightDelta / 2
            val yTranslation = if (scale <= minScale) {
                scrollview.scrollY - halfDelta - (scrollview.scrollY - heightDelta) / 2
            } else {
                halfDelta
            }

            this.view.translationY = yTranslation
            view.scaleX = scale
            view.scaleY = scale
        }
    }

    interface Parallaxable {
        var onParallaxableSizeChanged: ((Int, Int) -> Unit)?
    }
}
