/*
 * Binds a section header for a publication. The base class handles the section type and listener
 * first. For a PublicationHeaderBlock the title is then set, the label is shown only when the
 * block has publications, and a tap on the label is forwarded to the listener together with the
 * block's cid, title and latest issue date.
 */
package com.evsanor.pressreader.android.reading.nativeflow.vh

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.reading.nativeflow.blocks.PublicationHeaderBlock
import com.evsanor.pressreader.android.reading.nativeflow.blocks.SectionHeaderBlock
import com.evsanor.pressreader.android.reading.nativeflow.flows.ExtendedFlowListener
import com.evsanor.pressreader.android.reading.nativeflow.flows.FlowListener
import com.evsanor.pressreader.android.reading.nativeflow.views.ArticlePreviewLayoutManager
import com.evsanor.pressreader.android.reading.smartflow.ArticleHtmlController

import ep.odyssey.PdfDocumentController

class PublicationHeaderBlockViewHolder(itemView: View) : SectionHeaderBlockViewHolder(itemView) {
    fun getItemView(): View {
        return itemView
    }

    override fun bind(
        service: Service,
        model: SectionHeaderBlock,
        listener: FlowListener,
        pdfController: PdfDocumentController?,
        articlePreviewLayoutManager: ArticlePreviewLayoutManager,
        mode: ArticleHtmlController.Mode
    ) {
        super.bind(model.sectionType, listener)

        // Any other SectionHeaderBlock gets only the base binding, leaving title and label as the
        // base class or an earlier bind left them.
        if (model is PublicationHeaderBlock) {
            val block = model
            title.text = block.title
            label.visibility = if (block.isPublicationsListEmpty) View.GONE else View.VISIBLE

            label.setOnClickListener {
                // This cast runs on each tap and throws if the bound listener does not implement
                // ExtendedFlowListener; the label itself is passed along as a View.
                val flowListener = listener as ExtendedFlowListener
                flowListener.onSectionHeaderLabelPressed(model.sectionType, label as View, block.cid,
                        block.title, block.latestIssueDate)
            }
        }
    }

    companion object {
        fun create(parent: ViewGroup?): PublicationHeaderBlockViewHolder {
            val view = LayoutInflater.from(parent?.context)
                    .inflate(R.layout.section_header, parent, false)
            return PublicationHeaderBlockViewHolder(view)
        }
    }
}
