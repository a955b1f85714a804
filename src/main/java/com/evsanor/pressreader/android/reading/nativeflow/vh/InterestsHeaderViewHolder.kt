/*
 * Header holder for interests sections: it runs the shared section header bind and, when the block
 * is an InterestsHeaderBlock, enlarges the title, shows a description and hides the label.
 */
package com.evsanor.pressreader.android.reading.nativeflow.vh

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.reading.nativeflow.blocks.InterestsHeaderBlock
import com.evsanor.pressreader.android.reading.nativeflow.blocks.SectionHeaderBlock
import com.evsanor.pressreader.android.reading.nativeflow.flows.FlowListener
import com.evsanor.pressreader.android.reading.nativeflow.views.ArticlePreviewLayoutManager
import com.evsanor.pressreader.android.reading.smartflow.ArticleHtmlController

import ep.odyssey.PdfDocumentController

class InterestsHeaderViewHolder(val itemView: View) : SectionHeaderBlockViewHolder(itemView) {

    companion object {
        fun create(parent: ViewGroup?): InterestsHeaderViewHolder {
            val view = LayoutInflater.from(parent?.context)
                    .inflate(R.layout.section_header, parent, false)
            return InterestsHeaderViewHolder(view)
        }
    }

    override fun bind(
            service: Service,
            model: SectionHeaderBlock,
            listener: FlowListener,
            pdfController: PdfDocumentController?,
            articlePreviewLayoutManager: ArticlePreviewLayoutManager,
            mode: ArticleHtmlController.Mode
    ) {
        // Base setup runs first, so the interests-specific changes below are applied after it.
        super.bind(model.sectionType, listener)
        if (model is InterestsHeaderBlock) {
            (titleContainer.parent as View).layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            val description = itemView.findViewById<TextView>(R.id.description)
            // Unit 0 is TypedValue.COMPLEX_UNIT_PX, matching getDimension, which returns pixels.
            title.setTextSize(0, itemView.context.resources.getDimension(R.dimen.section_header_font_large))
            title.text = model.title
            // The description view is looked up on each bind and may be missing from the layout;
            // then these calls are skipped.
            description?.setTextSize(0, itemView.context.resources.getDimension(R.dimen.section_header_font_subtitle))
            description?.text = model.description
            description?.visibility = View.VISIBLE
            label.visibility = View.GONE
        }
    }
}
