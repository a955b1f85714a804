/*
 * Builds a two-column article layout whose init creates ten fixed two-column block arrangements
 * plus one UpToTwoArticles block, all from the same Context, and passes them to the inherited
 * ArticleLayout calls blocks and universalBlocks. Its companion register method is the only one of
 * the three shown with both a lower and an upper bound. It appends an instance only when the
 * viewport width lies between GlobalConfiguration.getDimensionSize(0) and getDimensionSize(800),
 * inclusive at both ends. Otherwise the caller's queue is left unchanged.
 */
package com.evsanor.pressreader.android.reading.nativeflow.views.adapters.articlelayouts

import android.content.Context
import android.graphics.Point

import com.evsanor.pressreader.android.core.configuration.GlobalConfiguration
import com.evsanor.pressreader.android.reading.nativeflow.views.adapters.articlelayouts.blocks.twoColumn.FourArticlesOneLargeTwoSmallImages
import com.evsanor.pressreader.android.reading.nativeflow.views.adapters.articlelayouts.blocks.twoColumn.FourArticlesThreeSmallImages
import com.evsanor.pressreader.android.reading.nativeflow.views.adapters.articlelayouts.blocks.twoColumn.SingleArticle
import com.evsanor.pressreader.android.reading.nativeflow.views.adapters.articlelayouts.blocks.twoColumn.SingleArticleRightImage
import com.evsanor.pressreader.android.reading.nativeflow.views.adapters.articlelayouts.blocks.twoColumn.ThreeArticlesNoImages
import com.evsanor.pressreader.android.reading.nativeflow.views.adapters.articlelayouts.blocks.twoColumn.ThreeArticlesOneLargeImage
import com.evsanor.pressreader.android.reading.nativeflow.views.adapters.articlelayouts.blocks.twoColumn.ThreeArticlesTwoSmallImages
import com.evsanor.pressreader.android.reading.nativeflow.views.adapters.articlelayouts.blocks.twoColumn.TwoArticlesNoImages
import com.evsanor.pressreader.android.reading.nativeflow.views.adapters.articlelayouts.blocks.twoColumn.TwoArticlesOneImage
import com.evsanor.pressreader.android.reading.nativeflow.views.adapters.articlelayouts.blocks.twoColumn.TwoArticlesWithImages
import com.evsanor.pressreader.android.reading.nativeflow.views.adapters.articlelayouts.blocks.twoColumn.UpToTwoArticles

/**
 * Creating an instance configures it completely. Each instance builds its own block objects, and
 * viewPort is not given to any of them.
 */
class TwoColumnArticleLayout(val context: Context, val viewPort: Point) :
    ArticleLayout() {

    init {
        // Ten arrangements, each constructed with the shared context.
        blocks(
            FourArticlesThreeSmallImages(context),
            FourArticlesOneLargeTwoSmallImages(context),
            SingleArticle(context),
            SingleArticleRightImage(context),
            ThreeArticlesNoImages(context),
            ThreeArticlesOneLargeImage(context),
            ThreeArticlesTwoSmallImages(context),
            TwoArticlesNoImages(context),
            TwoArticlesOneImage(context),
            TwoArticlesWithImages(context)
        )
        // UpToTwoArticles is the only block this layout passes through universalBlocks, apart from
        // the fixed-count list above.
        universalBlocks(
            UpToTwoArticles(context)
        )
    }

    companion object {
        fun register(
            queue: MutableList<ArticleLayout>,
            context: Context,
            viewPort: Point
        ) {
            val startIndex = GlobalConfiguration.getDimensionSize(0)
            val endIndex = GlobalConfiguration.getDimensionSize(800)
            // Both ends are inclusive. If the calls returned 0 and 800, widths from 0 through 800
            // register. Width 800 also passes the >= check in ThreeColumnArticleLayout.register,
            // so at that exact width both layouts are added.
            if (startIndex <= viewPort.x && viewPort.x <= endIndex) {
                queue.add(TwoColumnArticleLayout(context, viewPort))
            }
        }
    }
}
