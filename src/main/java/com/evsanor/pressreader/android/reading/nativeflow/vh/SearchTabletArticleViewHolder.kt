/*
 * Binds an article search result on tablets, where title and description share a five-line budget
 * and are resized from layout callbacks, not measured up front. After the base bind, a title
 * layout listener rebuilds the description with the lines the title leaves and caps the title. A
 * description listener repeats that split and refreshes the text. Both listeners skip callbacks
 * whose bounds match the previous ones. The description listener is only added from
 * buildDescription, after the title's first changed layout. Both listeners are removed when the
 * title detaches, and every change ends in a posted relayout.
 */
package com.evsanor.pressreader.android.reading.nativeflow.vh

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.res.ResourcesCompat
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.layout.Image
import com.evsanor.pressreader.android.reading.nativeflow.blocks.ArticleCardView
import com.evsanor.pressreader.android.reading.nativeflow.flows.FlowListener
import com.evsanor.pressreader.android.reading.nativeflow.views.ArticleFontSizeManager
import com.evsanor.pressreader.android.reading.nativeflow.views.ArticlePreviewLayoutManager
import com.evsanor.pressreader.android.reading.smartflow.ArticleHtmlController
import ep.odyssey.PdfDocumentController

/**
 * Instances come only from create, which inflates the tablet search layout.
 */
class SearchTabletArticleViewHolder private constructor(itemView: View) : ArticleViewHolder(itemView) {

    private var isImageStretchable: Boolean = false
    private var onDescriptionLayoutChangeListener: View.OnLayoutChangeListener? = null
    private var onTitleLayoutChangeListener: View.OnLayoutChangeListener? = null

    /**
     * Hands back the image's current params unchanged, so the inflated layout decides the image
     * size.
     */
    override fun calculatePreviewImageLayout(maxWidth: Int, topImage: Image): ViewGroup.LayoutParams {
        return image!!.layoutParams
    }

    override fun applyFontSizes() {
        super.applyFontSizes()
        ArticleFontSizeManager.setPreviewDecreasedTitleAppearance(title)
    }

    override fun bindArticle(articleCardView: ArticleCardView, listener: FlowListener, pdf: PdfDocumentController?, articlePreviewLayoutManager: ArticlePreviewLayoutManager, mode: ArticleHtmlController.Mode) {
        super.bindArticle(
            articleCardView,
            listener,
            pdf,
            articlePreviewLayoutManager,
            mode
        )

        // Replaces the background of the similar-articles status on every bind, when that view
        // exists.
        statusSimilar?.background = ResourcesCompat.getDrawable(itemView.resources, R.drawable.search_results_article_similar_background, null)

        // State created fresh on each bind and captured by the listener. The zero start makes the
        // first real layout count as a change.
        var titleLayoutState = LayoutState(0, 0, 0, 0, 0, 0, 0, 0)

        onTitleLayoutChangeListener = android.view.View.OnLayoutChangeListener { v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
            val buf = LayoutState(left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom)
            if (buf != titleLayoutState) {
                titleLayoutState = buf

                // Runs before the title cap, so the description's share uses the line count from
                // this layout.
                buildDescription(articleCardView)

                // Keeps at most five title lines. For example, a 3-line title keeps 3 and leaves
                // the description 2.
                val statusMaxLines = Math.min(MAX_LINES, title.lineCount)!!
                title.maxLines = statusMaxLines

                adjustViewSizes()
            }
        }

        if (description != null) {
            // A separate per-bind state, so title and description changes are tracked
            // independently.
            var descriptionLayoutState = LayoutState(0, 0, 0, 0, 0, 0, 0, 0)

            onDescriptionLayoutChangeListener = android.view.View.OnLayoutChangeListener { v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
                val buf = LayoutState(left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom)
                if (buf != descriptionLayoutState) {
                    descriptionLayoutState = buf

                    // Recomputes the split from the title's latest line count, since the title may
                    // have rewrapped since buildDescription ran.
                    description!!.maxLines = Math.max(0, MAX_LINES - title.lineCount)
                    updateDescriptionText(description, articleCardView.article)

                    adjustViewSizes()
                }
            }
        }
        // Called after both listeners are assigned, because the detach handler removes them
        // through these fields.
        attachTitleListeners()
    }

    override fun doInitDescription(): Boolean {
        return true
    }

    override fun needHideDescriptionWithImage(): Boolean {
        return false
    }

    override fun needHideDividerWithImage(): Boolean {
        return false
    }

    private fun attachTitleListeners() {
        // The handler reads the fields when the title detaches, so it removes whichever listeners
        // the latest bind assigned.
        title.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewDetachedFromWindow(v: View?) {
                title.removeOnLayoutChangeListener(onTitleLayoutChangeListener)
                description?.removeOnLayoutChangeListener(onDescriptionLayoutChangeListener)
            }

            override fun onViewAttachedToWindow(v: View?) {}
        })

        title.addOnLayoutChangeListener(onTitleLayoutChangeListener)
        // The title starts with the full five-line budget, so its first layout shows how many
        // lines it really needs.
        title.maxLines = MAX_LINES
    }

    private fun buildDescription(articleCardView: ArticleCardView) {
        if (description != null) {
            // Five minus the title's laid-out lines, floored at 0. For example, a 4-line title
            // leaves 1 line.
            val descriptionMaxLines = Math.max(0, MAX_LINES - title.lineCount)
            description!!.maxLines = descriptionMaxLines
            description!!.visibility = View.VISIBLE

            ArticleFontSizeManager.setTextAppearance(description)
            updateDescriptionText(description, articleCardView.article)

            // Attached only once the title has laid out, so the description listener never runs
            // before the line split is known.
            description!!.addOnLayoutChangeListener(onDescriptionLayoutChangeListener)
        }
    }

    private fun adjustViewSizes() {
        // Deferred until after the layout callback returns, then refreshes every view whose size
        // depends on the new line split.
        title.postDelayed({
            title.invalidate()
            title.requestLayout()
            description?.invalidate()
            description?.requestLayout()
            image?.invalidate()
            image?.requestLayout()
            contextMenu?.invalidate()
            contextMenu?.requestLayout()
        }, 1L)
    }
    
    companion object {
        /**
         * Line budget shared by title and description on tablets.
         */
        private const val MAX_LINES = 5

        fun create(parent: ViewGroup?): SearchTabletArticleViewHolder {
            // A null parent gives a null context, and the view is returned unattached.
            val view = LayoutInflater.from(parent?.context).inflate(R.layout.search_tablet_article, parent, false)
            return SearchTabletArticleViewHolder(view)
        }
    }
}
