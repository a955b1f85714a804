/*
 * Base view holder for flow items of one FlowBlock type, adding two shared behaviours on top of
 * the abstract bind. bindBookmarked acts only on ArticleViewHolder instances: it queues an
 * after-bind step that updates the status view and the bookmark icon, then returns the holder so
 * the call can be chained. The parallax methods drive an optional placeholder view, and
 * parallaxEffect keeps the applied height between calls. clearParallaxEffect resets that height so
 * the next applyParallaxEffect starts fresh.
 */
package com.evsanor.pressreader.android.reading.nativeflow.vh

import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.view.View

import androidx.core.content.ContextCompat

import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.configuration.AppConfiguration
import com.evsanor.pressreader.android.di.ServiceLocator
import com.evsanor.pressreader.android.reading.nativeflow.blocks.FlowBlock
import com.evsanor.pressreader.android.reading.nativeflow.flows.FlowListener
import com.evsanor.pressreader.android.reading.nativeflow.views.ArticlePreviewLayoutManager
import com.evsanor.pressreader.android.reading.smartflow.ArticleHtmlController
import com.evsanor.pressreader.android.view.ViewHolderCleanable

import ep.odyssey.PdfDocumentController

abstract class FlowItemViewHolder<T : FlowBlock>(itemView: View) : ViewHolderCleanable(itemView) {

    /**
     * Null when the inflated layout has no placeholder; then the parallax methods change no view.
     */
    private val parallaxPlaceHolder: View? = itemView.findViewById(R.id.paralax_placeholder)

    /**
     * -1 marks that no height has been applied since the last clear.
     */
    protected var parallaxEffect = -1

    companion object {
        private const val PARALLAX_COEFF = 5
    }

    abstract fun bind(
            service: Service,
            model: T,
            listener: FlowListener,
            pdfController: PdfDocumentController?,
            articlePreviewLayoutManager: ArticlePreviewLayoutManager,
            mode: ArticleHtmlController.Mode
    )

    fun bindBookmarked(): FlowItemViewHolder<out FlowBlock> {
        if (this is ArticleViewHolder) {
            afterBind {
                val appConfiguration = ServiceLocator.getInstance().appConfiguration
                // Status is hidden in smart edition mode unless the news feed comes from
                // publication RSS feeds.
                if (appConfiguration.appMode.isSmartEdition
                        && appConfiguration.oemParams.newsFeedApi != AppConfiguration.NewsFeedAPIMode.PublicationsRSSFeed) {
                    it.status?.visibility = View.GONE
                }
                // An article counts as bookmarked if it has a bookmark id or belongs to a
                // collection. A missing card or article counts as not bookmarked.
                val bookmarked = it.articleCardView?.article?.bookmarkId != null
                        || (it.articleCardView != null
                        && it.articleCardView?.article != null
                        && it.articleCardView?.article?.hasCollections() ?: false)
                if (bookmarked) {
                    it.contextMenu?.apply {
                        setImageResource(R.drawable.ic_bookmark_filled)
                        // SRC_IN tints the icon's opaque pixels with the colour: main green when
                        // bookmarked, light grey otherwise.
                        colorFilter = PorterDuffColorFilter(
                                ContextCompat.getColor(context, R.color.pressreader_main_green),
                                PorterDuff.Mode.SRC_IN)
                    }
                } else {
                    it.contextMenu?.apply {
                        setImageResource(R.drawable.ic_bookmark)
                        colorFilter = PorterDuffColorFilter(
                                ContextCompat.getColor(context, R.color.grey_light),
                                PorterDuff.Mode.SRC_IN)
                    }
                }
            }
        }
        return this
    }

    fun clearParallaxEffect() {
        if (parallaxPlaceHolder != null) {
            setParallaxHeight(0)
        }
        parallaxEffect = -1
    }

    open fun applyParallaxEffect(dx: Int) {
        if (parallaxPlaceHolder != null) {
            // Integer division by PARALLAX_COEFF, so dx 100 gives 20 and dx 4 gives 0.
            val effect = dx / PARALLAX_COEFF
            // A height is applied only when none is set or the new one is smaller, so it can
            // shrink but not grow until cleared. After 20, dx 150 (30) is ignored and dx 50 (10)
            // is applied.
            if (parallaxEffect == -1 || parallaxEffect > effect) {
                parallaxEffect = effect
                setParallaxHeight(effect)
            }
        }
    }

    private fun setParallaxHeight(height: Int) {
        parallaxPlaceHolder?.apply {
            // Zero or negative heights hide the placeholder instead of sizing it. Positive heights
            // are written back through layoutParams so the new height takes effect.
            if (height <= 0) {
                this.visibility = View.GONE
            } else {
                val params = this.layoutParams
                params.height = height
                this.layoutParams = params
                this.visibility = View.VISIBLE
            }
        }
    }
}
