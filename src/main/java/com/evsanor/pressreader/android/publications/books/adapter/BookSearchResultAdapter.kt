/*
 * Shows the entries of a BookSearchResult as BookSearchEntityView rows, binding each with the
 * result's query, its publication size and the shared location calculator. Row clicks are
 * forwarded to an optional Listener.
 */
package com.evsanor.pressreader.android.publications.books.adapter

import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import com.evsanor.pressreader.android.publications.books.BookReaderLocationCalculator
import com.evsanor.pressreader.android.publications.books.model.BookSearchEntity
import com.evsanor.pressreader.android.publications.books.model.BookSearchResult
import com.evsanor.pressreader.android.publications.books.view.BookSearchEntityView

class BookSearchResultAdapter(
        private val bookReaderLocationCalculator: BookReaderLocationCalculator) : RecyclerView.Adapter<ViewHolder>() {

    interface Listener {
        fun onBookSearchEntityClicked(bookSearchEntity: BookSearchEntity)
    }

    /**
     * Read when a row is clicked, not when it is bound, so a listener set or cleared later still
     * takes effect; while it is null, clicks do nothing.
     */
    var listener: Listener? = null
    /**
     * Replacing this does not notify the adapter; the count and bindings read whichever result is
     * held when RecyclerView next asks.
     */
    var bookSearchResult = BookSearchResult()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return object : ViewHolder(BookSearchEntityView(parent.context).also {
            it.layoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT)
        }) {}
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        (holder.itemView as BookSearchEntityView).bind(
                bookSearchResult.result[position],
                bookSearchResult.query,
                bookSearchResult.publicationSize,
                bookReaderLocationCalculator) {
            listener?.onBookSearchEntityClicked(it)
        }
    }

    override fun getItemCount() = bookSearchResult.result.size
}
