/*
 * Lists book metadata entries such as ISBN, page count, release date, language, publisher and
 * seller. Every row is a BookDetailsCell that is handed the whole sealed item to display.
 */
package com.evsanor.pressreader.android.publications.books.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.evsanor.pressreader.android.publications.books.view.BookDetailsCell
import java.util.Date

class BookDetailsAdapter(
    val items: List<BookDetailsItem>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * These are data classes, so two entries of the same kind with equal values compare equal.
     */
    sealed class BookDetailsItem {
        data class Isbn(val code: String) : BookDetailsItem()
        data class Pages(val pages: Int) : BookDetailsItem()
        data class Released(val date: Date) : BookDetailsItem()
        data class Language(val langCode: String) : BookDetailsItem()
        data class Publisher(val name: String) : BookDetailsItem()
        data class Seller(val name: String) : BookDetailsItem()
    }

    /**
     * getItemViewType is not overridden, so every row shares the default type and one cell class
     * for all entry kinds.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(BookDetailsCell(parent.context)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val itemView = holder.itemView as BookDetailsCell
        val item = items[position]
        itemView.bind(item)
    }

    override fun getItemCount(): Int = items.size
}
