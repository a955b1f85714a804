/*
 * Lays out article views so that every article ends up as tall as the tallest vertical chain of
 * articles. In the first measure pass each non-Guideline child uses WRAP_CONTENT, which gives
 * natural heights. findMaxChainHeight then adds those heights along bottomToTop links. The second
 * pass switches the children to MATCH_CONSTRAINT and forces the parent to that height.
 */
package com.evsanor.pressreader.android.reading.nativeflow.views.adapters.articlelayouts

import android.content.Context
import android.util.AttributeSet

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline

class HomeFlowArticleConstraintLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val childViews
        get() = (0 until childCount).map { getChildAt(it) }

    private fun findChild(id: Int) = childViews.firstOrNull { it.id == id }

    // Measure articles at their natural height first, then stretch them all to the tallest chain.
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // This reset is needed because the previous onMeasure left children at MATCH_CONSTRAINT,
        // and without it they would report stretched heights instead of natural ones.
        setArticlesToWrapContent()
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        val maxChainHeight = findMaxChainHeight()
        setArticlesToFillParent()

        // The parent's heightMeasureSpec is dropped here, and the height is exactly
        // maxChainHeight, which is 0 when every child is a Guideline.
        super.onMeasure(
            widthMeasureSpec,
            MeasureSpec.makeMeasureSpec(maxChainHeight, MeasureSpec.EXACTLY)
        )
    }

    // Sums the heights of each child and the views it is stacked below via bottomToTop.
    private fun findMaxChainHeight(): Int {
        var maxHeight = 0
        for (child in childViews) {
            if (child is Guideline) continue
            var childHeight = child.measuredHeight
            var layoutParams = child.layoutParams as LayoutParams
            // -1 means the constraint is unset. For example, a 100px child whose bottomToTop names
            // a 150px view with no further link adds up to 250. The walk stops early when that id
            // belongs to no direct child.
            loop@ while (layoutParams.bottomToTop != -1) {
                val childAbove = findChild(layoutParams.bottomToTop) ?: break@loop
                childHeight += childAbove.measuredHeight
                layoutParams = childAbove.layoutParams as LayoutParams
            }
            maxHeight = maxOf(maxHeight, childHeight)
        }
        return maxHeight
    }

    private fun setArticlesToWrapContent() {
        childViews.forEach {
            if (it is Guideline) return@forEach
            it.layoutParams.height = LayoutParams.WRAP_CONTENT
        }
    }

    private fun setArticlesToFillParent() {
        childViews.forEach {
            if (it is Guideline) return@forEach
            it.layoutParams.height = LayoutParams.MATCH_CONSTRAINT
        }
    }
}
