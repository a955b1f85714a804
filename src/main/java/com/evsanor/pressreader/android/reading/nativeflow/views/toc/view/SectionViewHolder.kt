/*
 * Binds one table-of-contents row to a Section, showing a name and page span or a page label, and
 * reports taps to the adapter's listener.
 */
package com.evsanor.pressreader.android.reading.nativeflow.views.toc.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.layout.Section

class SectionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    val title = itemView.findViewById<TextView>(R.id.title)
    val pages = itemView.findViewById<TextView>(R.id.pages)

    fun bind(section: Section, listener: TocPopupAdapter.Listener) {
        // When the section name is null or empty, the title uses the toc_page_number format with
        // the start page's name. The page column is blanked so a recycled row keeps no old range.
        if (section.startPage.section.isNullOrEmpty()) {
            title?.context?.getString(R.string.toc_page_number)?.let { format ->
                title.text = String.format(format, section.startPage.name)
            }
            pages?.text = ""
        } else {
            title?.text = section.startPage.section
            // With equal numbers 5 and 5 the column shows "5", while 5 and 8 give "5 - 8".
            pages?.text = when (section.startPage.number == section.endPage.number) {
                true -> section.startPage.number.toString()
                false -> "${section.startPage.number} - ${section.endPage.number}"
            }
        }

        // The listener and selected state are set on every bind because holders are reused for
        // other sections.
        itemView.setOnClickListener { listener.onClick(section) }
        title?.isSelected = section.isSelected
        pages?.isSelected = section.isSelected
    }

    companion object {

        fun create(parent: ViewGroup?) =
            SectionViewHolder(LayoutInflater.from(parent?.context).inflate(R.layout.toc_item, parent, false)!!)

    }
}
