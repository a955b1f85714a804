/*
 * A RecyclerView adapter for the books catalog, one BooksListItemView row per section. Each row
 * contains its own horizontal scrolling list. When a row is recycled, the adapter saves that
 * list's state under the row's position; when a row is bound, it hands the saved state back.
 * setItems only replaces the list, and getItemCount and binding read the new list straight away.
 */
package com.evsanor.pressreader.android.books

import android.os.Parcelable
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.evsanor.pressreader.android.core.catalog.books.model.BooksListItem

/**
 * The sections of the books catalog (featured, new releases, more by the author...), each a
 * BooksListItemView; the row scroll positions are kept across recycling.
 */
class BooksListAdapter(
    private val listener: BooksListItemView.BooksListItemViewListener
) : RecyclerView.Adapter<BooksListAdapter.ViewHolder>() {

    class ViewHolder(val view: BooksListItemView) : RecyclerView.ViewHolder(view)

    private var sections: List<BooksListItem> = emptyList()

    val items: List<BooksListItem>
        get() = sections

    /**
     * Keyed by adapter position, not by section. A missing key yields null, which bind receives as
     * "no saved state".
     */
    private val recyclerStates = HashMap<Int, Parcelable?>()

    fun setItems(items: List<BooksListItem>) {
        sections = items
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(BooksListItemView(parent.context).apply {
            // Rows are built in code, not inflated, so the layout params are set here: full width,
            // height from content.
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        })

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.view.listener = listener
        // The listener is set again on every bind because holders are reused across positions.
        holder.view.bind(items[position], recyclerStates[position])
    }

    override fun onViewRecycled(holder: ViewHolder) {
        super.onViewRecycled(holder)
        val position = holder.adapterPosition
        // The state is saved before the view is reused. A holder that no longer has a position
        // (NO_POSITION) has nothing to save.
        if (position != RecyclerView.NO_POSITION) recyclerStates[position] = holder.view.recyclerState
    }

    override fun getItemCount(): Int = items.size
}
