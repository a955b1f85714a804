/*
 * Shows a book's bookmarks as a RecyclerView list with one BookmarkView per entry. Each cell is
 * created full width with wrapping height. On bind the cell gets the bookmark, the shared location
 * calculator and the click callback, so the view both draws the entry and reports taps itself.
 */
package com.evsanor.pressreader.android.publications.books.adapter

import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.evsanor.pressreader.android.publications.books.BookReaderLocationCalculator
import com.evsanor.pressreader.android.publications.books.model.BookSingleBookmark
import com.evsanor.pressreader.android.publications.books.view.BookmarkView

internal class BookBookmarksAdapter(
    var items: List<BookSingleBookmark>,
    private val bookReaderLocationCalculator: BookReaderLocationCalculator,
    private val onClick: (BookSingleBookmark) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val bookmarkCell = BookmarkView(parent.context)
        val itemLP = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_PARENT,
            ConstraintLayout.LayoutParams.WRAP_CONTENT
        )
        bookmarkCell.layoutParams = itemLP
        return object : RecyclerView.ViewHolder(bookmarkCell) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever creates BookmarkView cells.
        val itemView = holder.itemView as BookmarkView
        val item = items[position]
        itemView.bind(
            item,
            bookReaderLocationCalculator,
            onClick
        )
    }

    override fun getItemCount(): Int = items.size
}
