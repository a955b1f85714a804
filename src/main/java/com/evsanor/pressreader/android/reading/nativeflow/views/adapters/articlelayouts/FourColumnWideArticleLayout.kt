/*
 * Builds a four-column article layout whose whole setup runs in init, where it creates fourteen
 * fixed four-column block arrangements plus one UpToFourArticles block and passes them to the
 * inherited ArticleLayout calls blocks and universalBlocks. Every block gets the same Context. The
 * companion register method is how callers use this class: it appends a new instance to the
 * caller's queue only when the viewport width is at least
 * GlobalConfiguration.getDimensionSize(1080). Otherwise it leaves the queue unchanged.
 * ThreeColumnArticleLayout.register has only a lower bound of getDimensionSize(800), so whenever
 * that value is no larger, a viewport wide enough for this layout also qualifies for the
 * three-column one.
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
import com.evsanor.pressreader.android.reading.nativeflow.views.adapters.articlelayouts.blocks.fourColumn.ThreeArticlesOneImage2Column2Side
import com.evsanor.pressreader.android.reading.nativeflow.views.adapters.articlelayouts.blocks.fourColumn.ThreeArticlesOneImage2Side
import com.evsanor.pressreader.android.reading.nativeflow.views.adapters.articlelayouts.blocks.fourColumn.UpToFourArticles

/**
 * Constructing an instance is enough to configure it, and each instance gets its own newly created
 * block objects rather than sharing them with other layouts.
 */
class FourColumnWideArticleLayout(val context: Context, val viewPort: Point) :
    ArticleLayout() {

    init {
        // Passes fourteen arrangements, each built from the shared context; none of them receives
        // viewPort.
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
            ThreeArticlesOneImage2Column2Side(context)
        )
        // UpToFourArticles stays out of the blocks list and is the only block registered through
        // universalBlocks in this layout.
        universalBlocks(
            UpToFourArticles(context)
        )
    }

    companion object {
        fun register(
            queue: MutableList<ArticleLayout>,
            context: Context,
            viewPort: Point
        ) {
            // Only a lower bound applies and it is inclusive: if the call returned 1080, a width
            // of 1080 registers and 1079 does not. Callers must allow for a queue that lacks this
            // layout.
            if (viewPort.x >= GlobalConfiguration.getDimensionSize(1080)) {
                queue.add(FourColumnWideArticleLayout(context, viewPort))
            }
        }
    }
}
