/*
 * Feeds a list of sections to SectionViewHolder rows and hands every row the same click listener.
 */
package com.evsanor.pressreader.android.reading.nativeflow.views.toc.view

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.evsanor.pressreader.android.core.layout.Section

class TocPopupAdapter(
    val listener: Listener
) : RecyclerView.Adapter<SectionViewHolder>() {

    /**
     * This list is replaced from outside, and assigning it does not notify the list, so the caller
     * must call notifyDataSetChanged as TocPopup does.
     */
    var sections: List<Section> = emptyList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SectionViewHolder =
        SectionViewHolder.create(parent)

    override fun getItemCount() = sections.size
    override fun onBindViewHolder(holder: SectionViewHolder, position: Int) =
        holder.bind(sections[position], listener)

    interface Listener {
        fun onClick(section: Section)
    }
}
