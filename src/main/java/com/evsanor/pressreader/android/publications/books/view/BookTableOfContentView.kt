/*
 * Wraps a vertical RecyclerView that fills the frame and shows the chapter list BookLinksAdapter
 * builds from the links, locators and current location given to bind.
 */
package com.evsanor.pressreader.android.publications.books.view

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evsanor.pressreader.android.publications.books.BookReaderLocationCalculator
import com.evsanor.pressreader.android.publications.books.adapter.BookLinksAdapter
import com.evsanor.pressreader.android.publications.books.model.BookLink
import io.flowpub.androidsdk.publication.Locator

/**
 * The table of contents of a book: its chapters, with the one being read marked, and the page
 * where each starts.
 */
class BookTableOfContentView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private val recyclerView = RecyclerView(context).apply {
        layoutManager = LinearLayoutManager(context)
    }

    init {
        // The property above is initialised first, so the list exists when init adds it with
        // match-parent bounds.
        addView(recyclerView, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    fun bind(
        items: List<BookLink>,
        positions: List<Locator>,
        currentLocation: Locator?,
        bookReaderLocationCalculator: BookReaderLocationCalculator,
        publicationSize: Int,
        onClick: (BookLink) -> Unit
    ) {
        // Each bind makes a new adapter, so the list is rebuilt from the given arguments and
        // nothing from an earlier bind is kept.
        recyclerView.adapter = BookLinksAdapter(items, positions, currentLocation, bookReaderLocationCalculator, publicationSize, onClick)
    }
}
