/*
 * Shows a book's highlights as a vertical, swipe-to-delete list, or a placeholder text when there
 * are none. The layout is inflated once at construction. bind builds a fresh adapter from the
 * highlights, the publication size and the location calculator, then attaches a swipe handler. A
 * swipe reports the highlight through onDelete, then swaps in a copy of the adapter's list without
 * it and toggles the placeholder.
 */
package com.evsanor.pressreader.android.publications.books.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.evsanor.pressreader.android.publications.books.BookReaderLocationCalculator
import com.evsanor.pressreader.android.publications.books.R
import com.evsanor.pressreader.android.publications.books.SwipeToDeleteCallback
import com.evsanor.pressreader.android.publications.books.adapter.BookHighlightsAdapter
import com.evsanor.pressreader.android.publications.books.model.BookHighlights
import com.evsanor.pressreader.android.publications.books.model.BookSingleHighlight

class BookHighlightsView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val highlightsRecyclerView: RecyclerView
    private val emptyHighlightsTextView: AppCompatTextView

    init {
        val contentView = LayoutInflater.from(context).inflate(R.layout.view_book_highlights, this)
        highlightsRecyclerView = contentView.findViewById(R.id.highlights_recycler_view)
        emptyHighlightsTextView = contentView.findViewById(R.id.empty_highlights_text_view)
    }

    /**
     * publicationSize is only passed on to the adapter; this view does not use it itself.
     */
    fun bind(
            bookHighlights: BookHighlights, publicationSize: Int,
            bookReaderLocationCalculator: BookReaderLocationCalculator,
            onClick: (BookSingleHighlight) -> Unit,
            onDelete: (BookSingleHighlight) -> Unit
    ) {

        val linearLayoutManager = LinearLayoutManager(context)
        val highlightsAdapter = BookHighlightsAdapter(
                bookHighlights.highlights, publicationSize, bookReaderLocationCalculator, onClick
        )

        val swipeHelper = ItemTouchHelper(
                SwipeToDeleteCallback(
                        context, R.drawable.ic_delete, R.color.book_reader_swipe_to_delete_background,
                        listener = object : SwipeToDeleteCallback.Listener {
                            override fun delete(position: Int) {
                                // The highlight is taken before removal, so the callback gets the
                                // one actually swiped.
                                onDelete(highlightsAdapter.items[position])

                                // The adapter receives a new list rather than an edited one. For
                                // example, swiping position 0 of [X, Y] reports X, sets items to
                                // [Y] and notifies removal at 0.
                                val newList = highlightsAdapter.items.toMutableList()
                                newList.removeAt(position)
                                highlightsAdapter.items = newList

                                highlightsAdapter.notifyItemRemoved(position)

                                // Removing the final highlight empties newList and brings up the
                                // placeholder.
                                showEmptyView(newList.isEmpty())
                            }
                        })
        )

        highlightsRecyclerView.apply {
            layoutManager = linearLayoutManager
            adapter = highlightsAdapter
        }

        swipeHelper.attachToRecyclerView(highlightsRecyclerView)

        // The first state depends on the highlights given, so an empty set hides the list.
        showEmptyView(bookHighlights.highlights.isEmpty())
    }

    /**
     * Keeps one of the list and the placeholder visible and the other GONE, so the hidden one
     * takes no space.
     */
    internal fun showEmptyView(show: Boolean) {
        if (show) {
            emptyHighlightsTextView.visibility = View.VISIBLE
            highlightsRecyclerView.visibility = View.GONE
        } else {
            emptyHighlightsTextView.visibility = View.GONE
            highlightsRecyclerView.visibility = View.VISIBLE
        }
    }
}
