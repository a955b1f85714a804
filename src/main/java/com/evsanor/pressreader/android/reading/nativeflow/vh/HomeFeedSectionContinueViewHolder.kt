/*
 * Shows a clickable "continue" row for one home feed section; tapping it asks the FlowListener to
 * show that section. Its text is a localized template with the section title inserted. The whole
 * text gets the theme's feed card title colour, and the title is also bold. The colour is resolved
 * once per holder in init, while bind only builds the text and sets the click listener.
 */
package com.evsanor.pressreader.android.reading.nativeflow.vh

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.reading.nativeflow.blocks.HomefeedSectionContinue
import com.evsanor.pressreader.android.reading.nativeflow.flows.FlowListener
import com.evsanor.pressreader.android.reading.nativeflow.views.ArticlePreviewLayoutManager
import com.evsanor.pressreader.android.reading.smartflow.ArticleHtmlController

import ep.odyssey.PdfDocumentController

class HomeFeedSectionContinueViewHolder private constructor(itemView: View) : FlowItemViewHolder<HomefeedSectionContinue>(itemView) {

    private val mTitle: TextView = itemView.findViewById(R.id.title)
    private val boldSpan = StyleSpan(Typeface.BOLD)
    private val foregroundSpan:ForegroundColorSpan

    companion object {
        @JvmStatic
        fun create(parent: ViewGroup): HomeFeedSectionContinueViewHolder {
            val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.article_homefeed_section_continue, parent, false)
            return HomeFeedSectionContinueViewHolder(view)
        }
    }

    init {
        val typedValue = TypedValue()
        itemView.context.theme.resolveAttribute(R.attr.feedCardTitleTextColor, typedValue, true)
        // Resolved once, with references followed, so every bind reuses the same colour span.
        foregroundSpan = ForegroundColorSpan(typedValue.data)
    }

    override fun bind(
            service: Service,
            section: HomefeedSectionContinue,
            listener: FlowListener,
            pdfController: PdfDocumentController?,
            articlePreviewLayoutManager: ArticlePreviewLayoutManager,
            mode: ArticleHtmlController.Mode
    ) {
        itemView.setOnClickListener { listener.showSection(section.homeFeedSection) }

        val title = section.homeFeedSection.title
        val template = itemView.context.getString(R.string.article_homefeed_section_continue_more)
        // The title is expected to land where the template's first '%' is, so the bold range
        // starts there.
        val startIndex = template.indexOf('%')

        mTitle.setText(
                SpannableStringBuilder(String.format(template, title)).apply {
                    setSpan(boldSpan, startIndex, startIndex + title.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                    // The end assumes a two-character placeholder, so it equals the formatted
                    // text's length. For example, a 10-char template and a 6-char title give 14
                    // characters: bold covers startIndex to startIndex+6, and the colour covers 0
                    // to 14.
                    setSpan(foregroundSpan, 0, template.length + title.length - 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                }, TextView.BufferType.SPANNABLE
        )
    }

    override fun clean() {}
}
