/*
 * Binds a section-header row in a flow list, deriving its title text, title size, bottom margin,
 * optional label, optional menu image and top divider from the header's SectionType. The inherited
 * bind passes only the section type on to the type-based bind, which callers may also invoke
 * directly. Public setters let callers override the title, label and dividers after binding, and
 * each later bind resets what it controls. clean runs and then drops a one-shot callback, and
 * create inflates the row layout.
 */
package com.evsanor.pressreader.android.reading.nativeflow.vh

import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.view.ViewCompat
import androidx.core.view.isVisible

import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.configuration.AppConfiguration
import com.evsanor.pressreader.android.di.ServiceLocator
import com.evsanor.pressreader.android.reading.nativeflow.blocks.SectionHeaderBlock
import com.evsanor.pressreader.android.reading.nativeflow.flows.ExtendedFlowListener
import com.evsanor.pressreader.android.reading.nativeflow.flows.FlowListener
import com.evsanor.pressreader.android.reading.nativeflow.views.ArticlePreviewLayoutManager
import com.evsanor.pressreader.android.reading.smartflow.ArticleHtmlController

import ep.odyssey.PdfDocumentController

open class SectionHeaderBlockViewHolder(itemView: View) : FlowItemViewHolder<SectionHeaderBlock>(itemView) {

    protected val title: TextView = itemView.findViewById(R.id.title)
    /**
     * Declared nullable so the holder still binds when the inflated layout has no description
     * view.
     */
    protected val description: TextView? = itemView.findViewById(R.id.description)
    protected val titleContainer: ViewGroup = itemView.findViewById(R.id.title_container)

    protected val image: ImageView = itemView.findViewById(R.id.image)
    protected val label: TextView = itemView.findViewById(R.id.label)
    private val topDivider: View = itemView.findViewById(R.id.top_divider)
    private val bottomDivider: View = itemView.findViewById(R.id.bottom_divider)
    /**
     * Run at most once per assignment, because clean invokes it and then clears it.
     */
    var doOnClear: (() -> Unit)? = null

    override fun clean() {
        doOnClear?.invoke()
        doOnClear = null
    }

    override fun bind(
        service: Service,
        model: SectionHeaderBlock,
        listener: FlowListener,
        pdfController: PdfDocumentController?,
        articlePreviewLayoutManager: ArticlePreviewLayoutManager,
        mode: ArticleHtmlController.Mode
    ) {
        // Only the section type is used, and the service, controllers, layout manager and mode are
        // ignored here.
        bind(model.sectionType, listener)
    }

    fun bind(type: SectionHeaderBlock.SectionType, listener: FlowListener) {
        with(itemView) {
            val ctx = context
            // When the localized string resolves to empty, the placeholder string is used instead,
            // and the RSS title at 61 follows the same fallback.
            var paperText = context.getString(R.string.newspaper_details_label)
            if (paperText.isEmpty()) {
                paperText = context.getString(R.string.newspaper_details_label_placeholder)
            }
            var defaultQuickAccessCollectionRssTitle = ctx.getString(R.string.home_collection_name)
            if (defaultQuickAccessCollectionRssTitle.isEmpty()) {
                defaultQuickAccessCollectionRssTitle = ctx.getString(R.string.online_stories)
            }
            // A when used as an expression over the enum must be exhaustive, so any new
            // SectionType needs a branch here and in the label mapping below.
            title.text = when (type) {
                SectionHeaderBlock.SectionType.NEWSPAPER -> paperText
                SectionHeaderBlock.SectionType.RSS -> defaultQuickAccessCollectionRssTitle
                SectionHeaderBlock.SectionType.DOWNLOADED -> ctx.getString(R.string.my_downloads)
                SectionHeaderBlock.SectionType.BOOKMARKS -> ctx.getString(R.string.saved_articles)
                SectionHeaderBlock.SectionType.HEADER -> paperText
                SectionHeaderBlock.SectionType.INTERESTS -> ctx.getString(R.string.recommended_interests)

                SectionHeaderBlock.SectionType.SEARCH_PUBLICATIONS -> ctx.getString(R.string.local_store_title)
                SectionHeaderBlock.SectionType.SEARCH_INTERESTS -> ctx.getString(R.string.userinterests_title)
                SectionHeaderBlock.SectionType.SEARCH_STORIES -> ctx.getString(R.string.stories)
                SectionHeaderBlock.SectionType.SEARCH_BOOKS -> ctx.getString(R.string.books)
            }

            // NEWSPAPER and HEADER get the large font and every other type the normal one, and
            // getDimension returns pixels, which is why the size is applied as COMPLEX_UNIT_PX.
            val titleSize = when (type) {
                SectionHeaderBlock.SectionType.NEWSPAPER,
                SectionHeaderBlock.SectionType.HEADER -> {
                    context.resources.getDimension(R.dimen.section_header_font_large)
                }
                else -> {
                    context.resources.getDimension(R.dimen.section_header_font)
                }
            }
            title.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize)

            // HEADER sits flush with zero bottom margin, while other types use the dimension
            // truncated to whole pixels, for example 12.7 becomes 12.
            val paddingBottom = when (type) {
                SectionHeaderBlock.SectionType.HEADER -> 0
                else -> context.resources.getDimension(R.dimen.section_header_padding_bottom).toInt()
            }
            (titleContainer.layoutParams as ViewGroup.MarginLayoutParams).apply {
                bottomMargin = paddingBottom
            }

            (layoutParams as ViewGroup.MarginLayoutParams).apply {
                // Only INTERESTS gets the extra elevation, and the top margin ends up 0 on both
                // branches.
                if (type == SectionHeaderBlock.SectionType.INTERESTS) {
                    ViewCompat.setElevation(
                        itemView,
                        context.resources.getDimension(R.dimen.feed_interests_section_elevation)
                    )
                    topMargin = 0
                } else {
                    topMargin = 0
                }
            }

            // An empty string for RSS, BOOKMARKS and HEADER makes setLabelText hide and disable
            // the label, and every other type shows the see-all text.
            val labelText = when (type) {
                SectionHeaderBlock.SectionType.NEWSPAPER -> ctx.getString(R.string.see_all)
                SectionHeaderBlock.SectionType.RSS -> ""
                SectionHeaderBlock.SectionType.DOWNLOADED -> ctx.getString(R.string.see_all)
                SectionHeaderBlock.SectionType.BOOKMARKS -> ""
                SectionHeaderBlock.SectionType.HEADER -> ""
                SectionHeaderBlock.SectionType.INTERESTS -> ctx.getString(R.string.see_all)
                SectionHeaderBlock.SectionType.SEARCH_PUBLICATIONS -> ctx.getString(R.string.see_all)
                SectionHeaderBlock.SectionType.SEARCH_INTERESTS -> ctx.getString(R.string.see_all)
                SectionHeaderBlock.SectionType.SEARCH_STORIES -> ctx.getString(R.string.see_all)
                SectionHeaderBlock.SectionType.SEARCH_BOOKS -> ctx.getString(R.string.see_all)
            }

            setLabelText(labelText)
            // The listener is cast to ExtendedFlowListener only when the label is tapped, and the
            // call passes the type, the label view and three nulls.
            label.setOnClickListener { (listener as ExtendedFlowListener).onSectionHeaderLabelPressed(type, label, null, null, null) }

            // Only RSS gets the menu icon, and 0 makes setImageRes clear and hide the image.
            val imageRes = when (type) {
                SectionHeaderBlock.SectionType.RSS -> menuRes
                else -> 0
            }
            setImageRes(imageRes)
            // INVISIBLE rather than GONE keeps the divider's space, so the row height does not
            // change between types.
            topDivider.visibility = if (type != SectionHeaderBlock.SectionType.RSS) View.INVISIBLE else View.VISIBLE

            image.setOnClickListener { (listener as ExtendedFlowListener).onSectionHeaderImagePressed(type, image) }
        }
    }

    fun setImageRes(imageRes: Int) {
        image.setImageResource(imageRes)
        // The image shows only when a resource is set and the app configuration selects the sticky
        // home toolbar.
        image.isVisible = imageRes != 0 && ServiceLocator.getInstance().appConfiguration.oemParams.homeToolbarType == AppConfiguration.HomeToolbarType.Sticky
    }

    val menuRes get()  = R.drawable.ic_menu_24dp

    private fun setLabelText(text: String) {
        label.run {
            setText(text)
            isVisible = text.isNotEmpty()
            // Enabled state always matches visibility, so a hidden label is also disabled.
            isEnabled = isVisible
        }
    }

    /**
     * Overrides what bind chose, but the next bind resets it from the section type.
     */
    fun setLabelVisible(isVisible: Boolean) {
        label.isVisible = isVisible
        label.isEnabled = isVisible
    }

    fun setTopDividerVisible(isVisible: Boolean) {
        topDivider.visibility = if (isVisible) View.VISIBLE else View.INVISIBLE
    }

    /**
     * bind never touches the bottom divider, so its state carries over across binds until this is
     * called.
     */
    fun setBottomDividerVisible(isVisible: Boolean) {
        bottomDivider.visibility = if (isVisible) View.VISIBLE else View.INVISIBLE
    }

    /**
     * bind overwrites this text, so call it after binding.
     */
    fun setTitleText(text: String) {
        title.text = text
    }

    companion object {
        fun create(parent: ViewGroup?): SectionHeaderBlockViewHolder {
            val itemView =
                LayoutInflater.from(parent?.context).inflate(R.layout.section_header, parent, false)
            return SectionHeaderBlockViewHolder(itemView)
        }
    }
}
