/*
 * Defines the four-column layout for the narrower viewport shape, which ArticleLayoutFactory
 * registers only when the viewport is wide enough. Its init fills the inherited supported list
 * with fifteen composite block shapes and the universal list with one block.
 * ArticleLayout.buildLayout tries the fifteen in a rotating order and falls back to
 * UpToFourArticles only when universal layouts are allowed and none of the fifteen validates.
 * Every block is built with the same context given to the layout.
 */
package com.evsanor.pressreader.android.reading.nativeflow.views.adapters.articlelayouts

import android.content.Context
import android.graphics.Point
import com.evsanor.pressreader.android.core.configuration.GlobalConfiguration
import com.evsanor.pressreader.android.reading.nativeflow.views.adapters.articlelayouts.blocks.fourColumn.EightArticlesWithImages
import com.evsanor.pressreader.android.reading.nativeflow.views.adapters.articlelayouts.blocks.fourColumn.FiveArticlesThreeWithImagesTwoSide
import com.evsanor.pressreader.android.reading.nativeflow.views.adapters.articlelayouts.blocks.fourColumn.FourArticlesNoImages
import com.evsanor.pressreader.android.reading.nativeflow.views.adapters.articlelayouts.blocks.fourColumn.FourArticlesTwoWithImagesTwoNoImages
import com.evsanor.pressreader.android.reading.nativeflow.views.adapters.articlelayouts.blocks.fourColumn.FourArticlesTwoWithImagesTwoNoImagesLongTitles
import com.evsanor.pressreader.android.reading.nativeflow.views.adapters.articlelayouts.blocks.fourColumn.FourArticlesWithImages
import com.evsanor.pressreader.android.reading.nativeflow.views.adapters.articlelayouts.blocks.fourColumn.SixArticlesNoImages
import com.evsanor.pressreader.android.reading.nativeflow.views.adapters.articlelayouts.blocks.fourColumn.ThreeArticlesCenterImageTwoSide
import com.evsanor.pressreader.android.reading.nativeflow.views.adapters.articlelayouts.blocks.fourColumn.ThreeArticlesCenterImageTwoSideOneRow
import com.evsanor.pressreader.android.reading.nativeflow.views.adapters.articlelayouts.blocks.fourColumn.ThreeArticlesNoImage
import com.evsanor.pressreader.android.reading.nativeflow.views.adapters.articlelayouts.blocks.fourColumn.ThreeArticlesNoImage2SideWithImage
import com.evsanor.pressreader.android.reading.nativeflow.views.adapters.articlelayouts.blocks.fourColumn.ThreeArticlesNoImageOneSideWithImage
import com.evsanor.pressreader.android.reading.nativeflow.views.adapters.articlelayouts.blocks.fourColumn.ThreeArticlesNoImages2Column
import com.evsanor.pressreader.android.reading.nativeflow.views.adapters.articlelayouts.blocks.fourColumn.ThreeArticlesOneImage2Column2Side
import com.evsanor.pressreader.android.reading.nativeflow.views.adapters.articlelayouts.blocks.fourColumn.ThreeArticlesOneImage2Side
import com.evsanor.pressreader.android.reading.nativeflow.views.adapters.articlelayouts.blocks.fourColumn.UpToFourArticles

/**
 * Keeps context and viewPort as properties. Each instance creates its own block objects, so
 * rotation order is per instance.
 */
class FourColumnNarrowArticleLayout(val context: Context, val viewPort: Point) : ArticleLayout() {

    init {
        // This order sets the starting priority: on a fresh instance, the first block whose
        // validate passes is used. Each used block then moves to the end of the list, so this
        // order holds only until the first match.
        blocks(
            ThreeArticlesOneImage2Side(context),
            FourArticlesWithImages(context),
            FourArticlesNoImages(context),
            EightArticlesWithImages(context),
            FiveArticlesThreeWithImagesTwoSide(context),
            FourArticlesTwoWithImagesTwoNoImages(context),
            FourArticlesTwoWithImagesTwoNoImagesLongTitles(context),
            SixArticlesNoImages(context),
            ThreeArticlesCenterImageTwoSide(context),
            ThreeArticlesCenterImageTwoSideOneRow(context),
            ThreeArticlesNoImage(context),
            ThreeArticlesNoImage2SideWithImage(context),
            ThreeArticlesNoImageOneSideWithImage(context),
            ThreeArticlesNoImages2Column(context),
            ThreeArticlesOneImage2Column2Side(context)
        )

        // should come last
        universalBlocks(
            UpToFourArticles(context),
        )
    }

    companion object {
        /**
         * Adds an instance to queue only when the viewport width is at least the value returned by
         * GlobalConfiguration.getDimensionSize(1080). Otherwise the queue is left unchanged, and
         * the factory's other registrars for the same shape may still add layouts.
         */
        fun register(queue: MutableList<ArticleLayout>, context: Context, viewPort: Point) {
            if (viewPort.x >= GlobalConfiguration.getDimensionSize(1080))
                queue.add(FourColumnNarrowArticleLayout(context, viewPort))
        }
    }
}
