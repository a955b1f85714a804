/*
 * Binds an article search result on phones, with a title and description beside a fixed-width
 * image, and stretches the image to the height of that text. bindArticle first works out the text
 * column width from the card, image and margins, then lets the base class bind, then splits a
 * four-line budget between title and description. A layout-change listener on the description
 * refreshes its text, the image height and the layout whenever the description's bounds change. A
 * detach listener then removes it. textContentWidth is state shared by the measuring methods, so
 * it must be set before they run.
 */
package com.evsanor.pressreader.android.reading.nativeflow.vh

import android.text.Layout
import android.text.StaticLayout
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.layout.Image
import com.evsanor.pressreader.android.reading.nativeflow.blocks.ArticleCardView
import com.evsanor.pressreader.android.reading.nativeflow.flows.FlowListener
import com.evsanor.pressreader.android.reading.nativeflow.views.ArticleFontSizeManager
import com.evsanor.pressreader.android.reading.nativeflow.views.ArticlePreviewLayoutManager
import com.evsanor.pressreader.android.reading.smartflow.ArticleHtmlController
import ep.odyssey.PdfDocumentController

/**
 * Instances come only from create, which inflates the phone search layout.
 */
class SearchPhoneArticleViewHolder private constructor(itemView: View) : ArticleViewHolder(itemView) {

    /**
     * Kept so that the next bind and the detach handler remove exactly the listener instance that
     * was added.
     */
    private var onDescriptionLayoutChangeListener: View.OnLayoutChangeListener? = null
    /**
     * One instance per holder; bindWithDescription removes it before adding it, so repeated binds
     * leave a single registration.
     */
    private val descriptionAttachStateChangeListener = object : View.OnAttachStateChangeListener {
        override fun onViewDetachedFromWindow(v: View?) {
            description!!.removeOnLayoutChangeListener(onDescriptionLayoutChangeListener)
        }

        override fun onViewAttachedToWindow(v: View?) {}
    }
    /**
     * Pixel width of the text column beside the image. It stays 0 until calcTextContentWidth runs
     * with an image present, and it is clamped so StaticLayout never gets a negative width.
     */
    private var textContentWidth: Int = 0

    /**
     * Always true here, so adjustImageHeight always resizes the image.
     */
    private val isImageStretchable: Boolean = true

    /**
     * Hands back the image's existing params and ignores maxWidth and topImage, so the size comes
     * from the inflated layout.
     */
    override fun calculatePreviewImageLayout(maxWidth: Int, topImage: Image): ViewGroup.LayoutParams {
        return image!!.layoutParams
    }

    override fun applyFontSizes() {
        super.applyFontSizes()
        ArticleFontSizeManager.setPreviewDecreasedTitleAppearance(title)
    }

    override fun bindArticle(articleCardView: ArticleCardView, listener: FlowListener, pdf: PdfDocumentController?, articlePreviewLayoutManager: ArticlePreviewLayoutManager, mode: ArticleHtmlController.Mode) {
        // Must run before bindWithDescription, which measures the title at this width to split the
        // line budget.
        calcTextContentWidth(articleCardView)
        super.bindArticle(
            articleCardView,
            listener,
            pdf,
            articlePreviewLayoutManager,
            mode
        )
        bindWithDescription(articleCardView)
    }

    override fun doInitDescription(): Boolean {
        return false
    }

    override fun needHideDescriptionWithImage(): Boolean {
        return false
    }

    override fun needHideDividerWithImage(): Boolean {
        return false
    }

    private fun calcTextContentWidth(articleCardView: ArticleCardView) {
        if (image != null) {
            val parent = image!!.parent as ViewGroup
            val containerParams = parent.layoutParams as ViewGroup.MarginLayoutParams
            val imageParams = image!!.layoutParams as ViewGroup.MarginLayoutParams

            // Card width minus image width, container left margin and both feed margins. For
            // example, 1080 - 300 - 24 - 2*32 gives 692 pixels.
            textContentWidth = articleCardView.width - imageParams.width - containerParams.leftMargin - itemView.resources.getDimensionPixelOffset(R.dimen.feed_horizontal_margin) * 2
            if (textContentWidth < 0) {
                textContentWidth = 0
            }
        }
    }

    private fun adjustImageHeight() {
        if (isImageStretchable) {
            // Measures the current title text at the column width, wrapping on word boundaries, to
            // find where its last visible line ends.
            val titleLayout = StaticLayout(title.text, title.paint, textContentWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 1.0f, true)
            // Caps the measured lines at the title's maxLines. For example, 6 measured lines with
            // maxLines 3 takes the bottom of line index 2.
            val titleMaxLines = Math.min(title.maxLines, titleLayout.lineCount)!!

            val statusLayoutParams = status!!.layoutParams as ViewGroup.MarginLayoutParams
            // The height is the title block plus the status view's height and bottom margin, all
            // taken from layout params.
            var height = titleLayout.getLineBottom(titleMaxLines - 1) + statusLayoutParams.height + statusLayoutParams.bottomMargin

            if (description != null) {
                val text = description!!.text
                if (text != null && text.isNotEmpty()) {
                    val layout = StaticLayout(description!!.text, description!!.paint, textContentWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 1.0f, true)
                    // The line cap uses the description view's own lineCount from its last layout,
                    // not the fresh StaticLayout's count.
                    height += layout.getLineBottom(Math.min(description!!.maxLines, description!!.lineCount) - 1)
                }
            }
            image!!.layoutParams.height = height
        }
    }

    private fun bindWithDescription(articleCardView: ArticleCardView) {
        val height = image!!.layoutParams.height
        val article = articleCardView.article

        // Measures the bound article's title, not the view's text; a missing title is measured as
        // an empty string.
        val titleLayout = StaticLayout(article.title?.text ?: "", title.paint, textContentWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 1.0f, true)
        val titleMaxLines = Math.min(MAX_LINES, titleLayout.lineCount)!!

        title.maxLines = titleMaxLines

        if (description != null) {
            // The description gets the lines the title leaves. A 3-line title leaves 1, and a
            // title of 4 or more lines leaves 0.
            description!!.maxLines = Math.max(0, MAX_LINES - titleLayout.lineCount)
            description!!.visibility = View.VISIBLE
            ArticleFontSizeManager.setTextAppearance(description)
            updateDescriptionText(description, article)

            // Starts at all zeros, so the first layout with real bounds counts as a change.
            var descriptionLayoutState = LayoutState(0, 0, 0, 0, 0, 0, 0, 0)

            // Re-measures the image and text only when the description layout really changed
            description!!.removeOnLayoutChangeListener(onDescriptionLayoutChangeListener)
            onDescriptionLayoutChangeListener = object : View.OnLayoutChangeListener {
                override fun onLayoutChange(v: View?, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                    val state = LayoutState(left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom)
                    // Returns early when the state equals the last one recorded, so the relayout
                    // that adjustViewSizes requests does not repeat the work for unchanged bounds.
                    if (state == descriptionLayoutState) {
                        return
                    }
                    descriptionLayoutState = state
                    // Order matters: the text is refreshed first, then the image is sized from
                    // that text, then a relayout is posted.
                    updateDescriptionText(description, articleCardView.article)
                    adjustImageHeight()
                    adjustViewSizes()
                }
            }
            description!!.addOnLayoutChangeListener(onDescriptionLayoutChangeListener)
            // Removing before adding keeps the attach listener from stacking across binds.
            description!!.removeOnAttachStateChangeListener(descriptionAttachStateChangeListener)
            description!!.addOnAttachStateChangeListener(descriptionAttachStateChangeListener)
        }
    }

    private fun adjustViewSizes() {
        // Posting defers the invalidate and requestLayout calls until after the current layout
        // callback has returned.
        title.postDelayed({
            title.invalidate()
            title.requestLayout()
            description?.invalidate()
            description?.requestLayout()
        }, 1L)
    }


    companion object {
        private const val MAX_LINES = 4

        fun create(parent: ViewGroup?): SearchPhoneArticleViewHolder {
            // A null parent gives a null context; the view is not attached here because the
            // holder's owner places it.
            val view = LayoutInflater.from(parent?.context).inflate(R.layout.search_phone_article, parent, false)
            return SearchPhoneArticleViewHolder(view)
        }
    }
}
