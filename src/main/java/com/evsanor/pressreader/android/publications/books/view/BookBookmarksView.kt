/*
 * Shows a book's bookmarks as a vertical, swipe-to-delete list, or a placeholder text when there
 * are none. The layout is inflated once at construction, and bind then builds a fresh adapter and
 * swipe handler over the given bookmarks. A swipe reports the bookmark through onDelete, then
 * replaces the adapter's list with a copy lacking that entry and switches to the placeholder once
 * nothing is left.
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
import com.evsanor.pressreader.android.publications.books.adapter.BookBookmarksAdapter
import com.evsanor.pressreader.android.publications.books.model.BookBookmarks
import com.evsanor.pressreader.android.publications.books.model.BookSingleBookmark

class BookBookmarksView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val bookmarksRecyclerView: RecyclerView
    private val emptyBookmarksTextView: AppCompatTextView

    init {
        val contentView = LayoutInflater.from(context).inflate(R.layout.view_book_bookmarks, this)
        bookmarksRecyclerView = contentView.findViewById(R.id.bookmarks_recycler_view)
        emptyBookmarksTextView = contentView.findViewById(R.id.empty_bookmarks_text_view)
    }

    fun bind(
            bookBookmarks: BookBookmarks,
            bookReaderLocationCalculator: BookReaderLocationCalculator,
            onClick: (BookSingleBookmark) -> Unit,
            onDelete: (BookSingleBookmark) -> Unit
    ) {

        val linearLayoutManager = LinearLayoutManager(context)
        val bookmarksAdapter = BookBookmarksAdapter(
                bookBookmarks.bookmarks, bookReaderLocationCalculator, onClick
        )

        val swipeHelper = ItemTouchHelper(
                SwipeToDeleteCallback(
                        context, R.drawable.ic_delete, R.color.book_reader_swipe_to_delete_background,
                        listener = object : SwipeToDeleteCallback.Listener {
                            override fun delete(position: Int) {
                                // The item is read before the list changes, so onDelete receives
                                // the swiped bookmark and not the one that moves into its slot.
                                onDelete(bookmarksAdapter.items[position])

                                // The adapter's list is replaced with an edited copy rather than
                                // changed in place. For example, with items [A, B, C] and position
                                // 1, onDelete gets B, items becomes [A, C] and
                                // notifyItemRemoved(1) animates that row away.
                                val newList = bookmarksAdapter.items.toMutableList()
                                newList.removeAt(position)
                                bookmarksAdapter.items = newList

                                bookmarksAdapter.notifyItemRemoved(position)

                                // Swiping the last entry leaves newList empty, so the placeholder
                                // takes the list's place.
                                showEmptyView(newList.isEmpty())
                            }
                        })
        )

        bookmarksRecyclerView.apply {
            layoutManager = linearLayoutManager
            adapter = bookmarksAdapter
        }

        swipeHelper.attachToRecyclerView(bookmarksRecyclerView)

        // The starting state follows the bookmarks passed in, so an empty set shows only the text
        // view.
        showEmptyView(bookBookmarks.bookmarks.isEmpty())
    }

    /**
     * Exactly one of the two views is visible; GONE keeps the hidden one from taking space in the
     * frame.
     */
    internal fun showEmptyView(show: Boolean) {
        if (show) {
            emptyBookmarksTextView.visibility = View.VISIBLE
            bookmarksRecyclerView.visibility = View.GONE
        } else {
            emptyBookmarksTextView.visibility = View.GONE
            bookmarksRecyclerView.visibility = View.VISIBLE
        }
    }
}
