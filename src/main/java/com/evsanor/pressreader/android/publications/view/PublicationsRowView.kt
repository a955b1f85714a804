/*
 * Lays out one row of publication thumbnails in a horizontal LinearLayout, with fixed-width
 * spacers between neighbours. Each bind first clears the row, moving thumbnails and spacers into
 * pools and disposing the shared subscription. It then sizes cells from the given content width
 * and column count, and refills the row from the pools, creating views only when a pool is empty.
 * The row height is set to the thumbnail height plus the control panel height chosen by the first
 * item's title option.
 */
package com.evsanor.pressreader.android.publications.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.Space
import androidx.core.view.children
import com.evsanor.pressreader.android.core.NewspaperIssueDescription
import com.evsanor.pressreader.android.core.catalog.Newspaper
import com.evsanor.pressreader.android.publications.R
import com.evsanor.pressreader.android.publications.model.HubItem
import com.evsanor.pressreader.android.publications.thumbnail.vm.PublicationNewspaperVM
import com.evsanor.pressreader.android.v2.thumbnail.view.ThumbnailView
import com.evsanor.pressreader.android.v2.thumbnail.view.applyViewOptions
import com.evsanor.pressreader.android.v2.thumbnail.view.isOnlyTitle
import io.reactivex.disposables.CompositeDisposable

open class PublicationsRowView : FrameLayout {

    private lateinit var linearLayout: LinearLayout

    private var itemWidth: Int = 0

    private var itemHeight: Int = 0

    /**
     * Detached views waiting for reuse; takeChild and takeSpace take from the front.
     */
    private val reusedChilds = mutableListOf<ThumbnailView>()
    /**
     * Every thumbnail this row has created; it is only appended to.
     */
    private val childs = mutableListOf<ThumbnailView>()
    /**
     * Every spacer this row has created; it is only appended to.
     */
    private val spaces = mutableListOf<Space>()
    private val reusedSpacers = mutableListOf<Space>()

    protected val subscription = CompositeDisposable()

    /**
     * Both flags are copied into each view model during bind, so they must be set before bind to
     * apply.
     */
    var isLinkedService = false
    var haveIssues = false

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        val view = LayoutInflater.from(context).inflate(
                R.layout.publications_row_view,
                this
        )
        view?.run {
            linearLayout = view.findViewById(R.id.list)
        }
    }

    open fun bind(contentWidth: Int, newspapers: List<HubItem.Newspaper>, columnCount: Int, baseUrl: String) {
        clear()

        val spacing = context.resources.getDimensionPixelOffset(R.dimen.publications_publication_cell_spacing)
        // Example: three columns, spacing 16 and content width 1080 with no padding give (1080 -
        // 32) / 3 = 349 wide and 450 tall.
        val removedSpace = (columnCount - 1) * spacing

        val remainingSpace = contentWidth - removedSpace
        val paddingSpace = remainingSpace - linearLayout.paddingLeft - linearLayout.paddingRight
        itemWidth = paddingSpace / columnCount
        // thumbnail height is 1.29 times its width
        itemHeight = (itemWidth * 1.29f).toInt()

        // An empty list adds no views; the row then only gets its height set.
        newspapers.size.takeIf { it > 0 }?.let {
            for (i in 0 until it) {
                val publication = newspapers[i]
                val child = takeChild()
                child.applyViewOptions(publication)
                child.bind(createPublicationVM(publication.newspaper, baseUrl))
                linearLayout.addView(child)
                // A spacer goes only between items, so n thumbnails get n - 1 spacers.
                if (i != it - 1) {
                    val space = takeSpace()
                    val params = space.layoutParams as LinearLayout.LayoutParams
                    params.width = spacing
                    space.layoutParams = params
                    linearLayout.addView(space)
                }
            }
        }

        // An empty list falls back to false when choosing the panel height.
        val isOnlyTitle = newspapers.firstOrNull()?.showTitle ?: false
        val panelHeight = ThumbnailView.calculateControlPanelHeight(
                context,
                isOnlyTitle
        )
        linearLayout.layoutParams.height = itemHeight + panelHeight
    }

    private fun moveChildrenToReuse() {
        // Children are pooled before removeAllViews; views other than ThumbnailView or Space are
        // removed and not kept.
        linearLayout.children.forEach {
            addChildToReuse(it)
            (it as? ThumbnailView)?.clear()
        }
        linearLayout.removeAllViews()
    }

    private fun takeChild(): ThumbnailView {
        return reusedChilds.firstOrNull()?.let {
            reusedChilds.removeAt(0)
            it
        } ?: run {
            val child = createChild()
            childs.add(child)
            child
        }
    }

    private fun takeSpace(): Space {
        return reusedSpacers.firstOrNull()?.let {
            reusedSpacers.removeAt(0)
            it
        }
                ?: run {
                    val space = Space(context).apply {
                        layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 0F)
                    }
                    spaces.add(space)
                    space
                }
    }

    private fun createChild(): ThumbnailView {
        return ThumbnailView(context, null).apply {
            layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        }
    }

    private fun createPublicationVM(
            newspaper: Newspaper,
            baseUrl: String
    ): PublicationNewspaperVM {
        // Each newspaper must be a NewspaperIssueDescription, otherwise this cast throws
        // ClassCastException; the size passed is the one computed by the current bind.
        return PublicationNewspaperVM(
                newspaper as NewspaperIssueDescription,
                subscription,
                baseUrl,
                itemWidth,
                itemHeight,
                haveIssues,
                false,
                isLinkedService
        )
    }

    private fun addChildToReuse(it: View?) {
        when (it) {
            is ThumbnailView -> {
                reusedChilds.add(it)
            }
            is Space -> {
                reusedSpacers.add(it)
            }
        }
    }

    /**
     * Pooled views stay for the next bind; only the subscription's current disposables are
     * released.
     */
    fun clear() {
        moveChildrenToReuse()
        subscription.clear()
    }
}
