/*
 * Builds the home feed's view blocks by grouping runs of articles and laying out each run with
 * ArticleLayout instances chosen per screen orientation. The constructor registers layouts for the
 * given viewport and for its rotated shape, keyed by orientation. Each orientation has a cursor
 * that cycles through its list, so consecutive runs use different layouts. Every run is built for
 * both orientations, but only the current orientation's blocks reach the result; both are passed
 * to a following HomefeedSectionContinue for caching. A saved list of block types can be replayed
 * first to reproduce an earlier arrangement.
 */
package com.evsanor.pressreader.android.reading.nativeflow.views.adapters.articlelayouts

import android.content.Context
import android.content.res.Configuration
import android.graphics.Point
import com.evsanor.pressreader.android.reading.nativeflow.blocks.ArticleCardView
import com.evsanor.pressreader.android.reading.nativeflow.blocks.CompositeArticlesBlock
import com.evsanor.pressreader.android.reading.nativeflow.blocks.FlowBlock
import com.evsanor.pressreader.android.reading.nativeflow.blocks.HomefeedSectionContinue
import com.evsanor.pressreader.android.reading.nativeflow.views.adapters.articlelayouts.blocks.Block
import com.evsanor.pressreader.android.reading.nativeflow.vm.CompositeArticlesViewBlock
import com.evsanor.pressreader.android.reading.nativeflow.vm.ViewFlowBlock
import java.util.ArrayList
import java.util.LinkedList

class ArticleLayoutFactory(val context: Context, viewPort: Point, val orientation: Int) {
    /**
     * After init, the LANDSCAPE list holds the layouts registered for the wider-than-tall shape,
     * and the PORTRAIT list holds those for the other shape.
     */
    private val layouts = mapOf(
        Configuration.ORIENTATION_PORTRAIT to ArrayList<ArticleLayout>(),
        Configuration.ORIENTATION_LANDSCAPE to ArrayList<ArticleLayout>()
    )
    /**
     * Index of the next layout to use for each orientation; it wraps to 0 after the last one.
     */
    private val iterators = mutableMapOf(
        Configuration.ORIENTATION_PORTRAIT to 0,
        Configuration.ORIENTATION_LANDSCAPE to 0
    )

    init {
        val queuePortrait = layouts[Configuration.ORIENTATION_LANDSCAPE]!!
        val queueLandscape = layouts[Configuration.ORIENTATION_PORTRAIT]!!

        // The first pass registers for the viewport as given; equal width and height count as the
        // narrow case.
        when {
            viewPort.x > viewPort.y -> {
                FourColumnWideArticleLayout.register(queuePortrait, context, viewPort)
                ThreeColumnArticleLayout.register(queuePortrait, context, viewPort)
                TwoColumnArticleLayout.register(queuePortrait, context, viewPort)
            }
            else -> {
                FourColumnNarrowArticleLayout.register(queueLandscape, context, viewPort)
                ThreeColumnArticleLayout.register(queueLandscape, context, viewPort)
                TwoColumnArticleLayout.register(queueLandscape, context, viewPort)
            }
        }

        // Checked after the first pass only.
        if (queuePortrait.isEmpty() && queueLandscape.isEmpty()) throw RuntimeException("No valid layout for current screen")

        // Swaps width and height in the caller's Point itself, then registers again for the
        // rotated shape, which fills the other orientation's list.
        viewPort.set(viewPort.y, viewPort.x)
        when {
            viewPort.x > viewPort.y -> {
                FourColumnWideArticleLayout.register(queuePortrait, context, viewPort)
                ThreeColumnArticleLayout.register(queuePortrait, context, viewPort)
                TwoColumnArticleLayout.register(queuePortrait, context, viewPort)
            }
            else -> {
                FourColumnNarrowArticleLayout.register(queueLandscape, context, viewPort)
                ThreeColumnArticleLayout.register(queueLandscape, context, viewPort)
                TwoColumnArticleLayout.register(queueLandscape, context, viewPort)
            }
        }
    }

    fun buildLayout(data: List<FlowBlock>, unusedData: MutableList<FlowBlock>, defaultLayout: List<Int>?, allowUniversalLayouts: Boolean): List<ViewFlowBlock> {
        val result = ArrayList<ViewFlowBlock>()

        // Runs of article items are laid out together, with ad blocks allowed inside a run. An ad
        // block on its own is skipped. Any other type passes through as its own ViewFlowBlock.
        var i = 0
        while (i < data.size) {
            when (data[i].type) {
                FlowBlock.TYPE_ARTICLE -> {
                    // Example: types [article, ad, article, other] starting at i = 0 give an end
                    // of 3. The item at 3 becomes sectionContinue only if it is a
                    // HomefeedSectionContinue.
                    val endOfArticleBlock = findEndOfArticleBlock(data, i)
                    val sectionContinue =
                        if (data.size > endOfArticleBlock) data[endOfArticleBlock] as? HomefeedSectionContinue else null

                    if (defaultLayout != null && defaultLayout.isNotEmpty())
                        // restoreLayout returns how many leading items of the run it consumed, so
                        // only the rest goes through the rotating layouts.
                        i += restoreLayout(result, data.subList(i, endOfArticleBlock), defaultLayout)

                    if (i < endOfArticleBlock) {
                        // Ad blocks inside the run are dropped at this point.
                        val finalList: List<FlowBlock> = data.subList(i, endOfArticleBlock).filter {
                            it.type == FlowBlock.TYPE_ARTICLE
                        }
                        // Both orientations are built so the section cache receives both
                        // arrangements, and each call advances its own orientation's cursor.
                        buildLayout(result, Configuration.ORIENTATION_PORTRAIT, finalList, unusedData, sectionContinue, allowUniversalLayouts)
                        buildLayout(result, Configuration.ORIENTATION_LANDSCAPE, finalList, unusedData, sectionContinue, allowUniversalLayouts)
                        i = endOfArticleBlock
                    }
                }
                // Reached only for an ad that does not follow an article, since ads inside a run
                // are covered by findEndOfArticleBlock.
                FlowBlock.TYPE_ADBLOCK -> i++
                else -> {
                    result.add(ViewFlowBlock(data[i]))
                    i++
                }
            }
        }

        return result
    }

    /**
     * Uses the layout at the orientation's cursor, then advances the cursor in a cycle: with 3
     * layouts it goes 0, 1, 2, 0. The key's list must not be empty, because the cursor indexes it
     * directly.
     */
    private fun buildLayout(
        result: MutableList<ViewFlowBlock>,
        key: Int,
        data: List<FlowBlock>,
        unusedData: MutableList<FlowBlock>,
        continueSection: HomefeedSectionContinue?,
        allowUniversalLayouts: Boolean
    ) {
        val columnIndex = iterators[key]!!
        val result2copy = ArrayList<FlowBlock>()
        val layout = layouts[key]!![columnIndex].buildLayout(data, result2copy, allowUniversalLayouts)
        // For the other orientation, the built blocks and leftovers are only cached, never
        // emitted.
        if (key == orientation) {
            result.addAll(layout)
            unusedData.addAll(result2copy)
        }
        continueSection?.homeFeedSection?.cacheLayout(key, layout)
        iterators[key] = columnIndex + 1
        if (iterators[key] == layouts[key]?.size) {
            iterators[key] = 0
        }
    }

    /**
     * Replays defaultLayout type by type, looks each type up in the current orientation's layouts,
     * and pops elementsNeeded items per block into a buffer. If every type matches, the buffer is
     * emitted and the pop count is returned: types needing 3 and 4 items over a 10-article run
     * return 7. At the first type that is unknown or fails validation, the buffered blocks are
     * emitted, the current orientation's cursor advances once through a build of an empty list,
     * and the full run length is returned.
     */
    private fun restoreLayout(
        result: MutableList<ViewFlowBlock>,
        data: List<FlowBlock>,
        defaultLayout: List<Int>
    ): Int {
        val queue = LinkedList<FlowBlock>(data)
        val fullQueue = queue.size
        val buffer = ArrayList<ViewFlowBlock>()
        var articlesResolved = 0

        for (type in defaultLayout) {
            val articles = ArrayList<ArticleCardView>()
            val block = layouts[orientation]?.findLayoutByType(type)

            if (block != null && block.validate(queue)) {
                while (articles.size < block.elementsNeeded && !queue.isEmpty()) {
                    articles.add(queue.pop() as ArticleCardView)
                    articlesResolved++
                }
                buffer.add(CompositeArticlesViewBlock(CompositeArticlesBlock(type, articles)))
            } else {
                result.addAll(buffer)
                buildLayout(result, orientation, ArrayList(), queue, null, false)
                return fullQueue
            }
        }

        result.addAll(buffer)
        return articlesResolved
    }

    /**
     * Returns the first supported block of that type, searching layouts in registration order.
     */
    private fun List<ArticleLayout>.findLayoutByType(type: Int): Block? {
        for (layout in this) {
            val block = layout.findBlockByType(type)
            if (block != null) return block
        }
        return null
    }

    /**
     * Returns data.size when the run reaches the end of the list.
     */
    private fun findEndOfArticleBlock(data: List<FlowBlock>, start: Int): Int {
        var i = start
        while (i < data.size && (data[i].type == FlowBlock.TYPE_ARTICLE || data[i].type == FlowBlock.TYPE_ADBLOCK)) {
            i++
        }
        return i
    }
}
