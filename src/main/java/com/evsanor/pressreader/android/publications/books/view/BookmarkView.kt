/*
 * Shows one saved bookmark as a clickable row with its title, a shortened excerpt and a page
 * number. Unlike the other book rows, bind takes no publication size. Both the position and the
 * publication size are read from the bookmark's own first locator. Each bind call overwrites the
 * three texts and the click listener.
 */
package com.evsanor.pressreader.android.publications.books.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.evsanor.pressreader.android.publications.books.BookReaderLocationCalculator
import com.evsanor.pressreader.android.publications.books.R
import com.evsanor.pressreader.android.publications.books.model.BookSingleBookmark

class BookmarkView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle) {

    private val titleTextView: TextView
    private val subtitleTextView: TextView
    private val pageTextView: TextView

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.view_bookmark, this)

        titleTextView = view.findViewById(R.id.bookmark_title_text_view)
        subtitleTextView = view.findViewById(R.id.bookmark_subtitle_text_view)
        pageTextView = view.findViewById(R.id.bookmark_page_text_view)
    }

    fun bind(
        singleBookmark: BookSingleBookmark,
        bookReaderLocationCalculator: BookReaderLocationCalculator,
        onClick: (BookSingleBookmark) -> Unit
    ) {
        titleTextView.text = singleBookmark.title
        subtitleTextView.text = getFormattedText(singleBookmark)
        pageTextView.text = getPage(singleBookmark, bookReaderLocationCalculator)

        setOnClickListener { onClick(singleBookmark) }
    }

    /**
     * The excerpt is trimmed first and always ends with "...". A 150-character text keeps its
     * first 100 characters plus "...". A text of 100 characters or fewer is kept whole, with "..."
     * added after it.
     */
    private fun getFormattedText(singleBookmark: BookSingleBookmark): String {
        val text = singleBookmark.text.trim()
        return if (text.length > MAX_SUBTITLE_LENGTH) {
            text.substring(0, MAX_SUBTITLE_LENGTH) + "..."
        } else "$text..."
    }

    /**
     * Needs a non-empty location list, because first() throws on an empty list. A missing position
     * or publication size is passed to the calculator as 0.
     */
    private fun getPage(
        singleBookmark: BookSingleBookmark,
        bookReaderLocationCalculator: BookReaderLocationCalculator
    ) = bookReaderLocationCalculator.calculateLocation(
        singleBookmark.location.first().locations?.position ?: 0,
        singleBookmark.location.first().publicationSize ?: 0
    ).first.toString()

    private companion object {
        const val MAX_SUBTITLE_LENGTH = 100
    }
}
