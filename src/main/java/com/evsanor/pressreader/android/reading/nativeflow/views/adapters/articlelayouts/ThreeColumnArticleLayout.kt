/*
 * Builds a three-column article layout whose init creates thirteen fixed three-column block
 * arrangements plus one UpToThreeArticles block, all from the same Context, and passes them to the
 * inherited ArticleLayout calls blocks and universalBlocks. The companion register method appends
 * an instance to the caller's queue only when the viewport width is at least
 * GlobalConfiguration.getDimensionSize(800). It has no upper bound. This means a wide viewport can
 * also qualify for FourColumnWideArticleLayout, and at exactly that width it also qualifies for
 * TwoColumnArticleLayout, whose inclusive upper bound comes from the same call.
 */
package com.evsanor.pressreader.android.reading.nativeflow.views.adapters.articlelayouts

import android.content.Context
import android.graphics.Point

import com.evsanor.pressreader.android.core.configuration.GlobalConfiguration
import com.evsanor.pressreader.android.reading.nativeflow.views.adapters.articlelayouts.blocks.threeColumn.FiveArticlesNoImages
import com.evsanor.pressreader.android.reading.nativeflow.views.adapters.articlelayouts.blocks.threeColumn.FourArticlesTwoImages
import com.evsanor.pressreader.android.reading.nativeflow.views.adapters.articlelayouts.blocks.threeColumn.OneArticleOneImage
import com.evsanor.pressreader.android.reading.nativeflow.views.adapters.articlelayouts.blocks.threeColumn.SixArticlesWithImages
import com.evsanor.pressreader.android.reading.nativeflow.views.adapters.articlelayouts.blocks.threeColumn.ThreeArticlesNoImages
import com.evsanor.pressreader.android.reading.nativeflow.views.adapters.articlelayouts.blocks.threeColumn.ThreeArticlesNoImagesOneNoText
import com.evsanor.pressreader.android.reading.nativeflow.views.adapters.articlelayouts.blocks.threeColumn.ThreeArticlesOneImage
import com.evsanor.pressreader.android.reading.nativeflow.views.adapters.articlelayouts.blocks.threeColumn.ThreeArticlesTwoImages
import com.evsanor.pressreader.android.reading.nativeflow.views.adapters.articlelayouts.blocks.threeColumn.ThreeArticlesWithImages
import com.evsanor.pressreader.android.reading.nativeflow.views.adapters.articlelayouts.blocks.threeColumn.TwoArticlesCenterImage
import com.evsanor.pressreader.android.reading.nativeflow.views.adapters.articlelayouts.blocks.threeColumn.TwoArticlesLeftImage
import com.evsanor.pressreader.android.reading.nativeflow.views.adapters.articlelayouts.blocks.threeColumn.TwoArticlesNoImages
import com.evsanor.pressreader.android.reading.nativeflow.views.adapters.articlelayouts.blocks.threeColumn.TwoArticlesRightImage
import com.evsanor.pressreader.android.reading.nativeflow.views.adapters.articlelayouts.blocks.threeColumn.UpToThreeArticles

/**
 * All configuration happens during construction. Each instance owns its own block objects, and
 * viewPort is not passed to any of them.
 */
class ThreeColumnArticleLayout(val context: Context, val viewPort: Point) :
    ArticleLayout() {

    init {
        // Thirteen arrangements, each built with the shared context. Some class names here also
        // appear in the twoColumn package, but these imports come from the threeColumn package.
        blocks(
            OneArticleOneImage(context),
            TwoArticlesCenterImage(context),
            TwoArticlesLeftImage(context),
            TwoArticlesNoImages(context),
            TwoArticlesRightImage(context),
            ThreeArticlesWithImages(context),
            ThreeArticlesNoImages(context),
            ThreeArticlesNoImagesOneNoText(context),
            ThreeArticlesOneImage(context),
            ThreeArticlesTwoImages(context),
            FourArticlesTwoImages(context),
            FiveArticlesNoImages(context),
            SixArticlesWithImages(context)
        )
        // UpToThreeArticles is kept out of the blocks list and is the only block this layout
        // registers through universalBlocks.
        universalBlocks(
            UpToThreeArticles(context)
        )
    }

    companion object {
        fun register(
            queue: MutableList<ArticleLayout>,
            context: Context,
            viewPort: Point
        ) {
            // The comparison is inclusive. If the call returned 800, a width of 800 registers here
            // and in TwoColumnArticleLayout.register, because that method's upper bound is the
            // same call. Narrower widths add nothing.
            if (viewPort.x >= GlobalConfiguration.getDimensionSize(800)) {
                queue.add(ThreeColumnArticleLayout(context, viewPort))
            }
        }
    }
}
