/*
 * Shows one search hit as a clickable row with the linked section's title, a text snippet with the
 * query marked by a background color, and a page number. bind fills all three views and replaces
 * the click listener on each call. The page is computed from the hit's absolute position: the
 * section's start position plus the hit's offset within it. That position goes through the same
 * calculator and publication size as the other book rows.
 */
package com.evsanor.pressreader.android.publications.books.view

import android.annotation.SuppressLint
import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.style.BackgroundColorSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.evsanor.pressreader.android.publications.books.BookReaderLocationCalculator
import com.evsanor.pressreader.android.publications.books.R
import com.evsanor.pressreader.android.publications.books.model.BookSearchEntity

import java.util.Locale

class BookSearchEntityView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle) {

    private val titleTextView: TextView
    private val subtitleTextView: TextView
    private val pageTextView: TextView

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.view_book_search_result, this)

        titleTextView = view.findViewById(R.id.search_result_title_text_view)
        subtitleTextView = view.findViewById(R.id.search_result_subtitle_text_view)
        pageTextView = view.findViewById(R.id.search_result_page_text_view)
    }

    @SuppressLint("SetTextI18n")
    fun bind(
        bookSearchEntity: BookSearchEntity,
        query: String,
        publicationSize: Int,
        bookReaderLocationCalculator: BookReaderLocationCalculator,
        onClick: (BookSearchEntity) -> Unit
    ) {
        titleTextView.text = bookSearchEntity.bookLink.link.title
        subtitleTextView.text = getHighlightedText(bookSearchEntity.text, query)
        pageTextView.text = getPage(bookSearchEntity, publicationSize, bookReaderLocationCalculator)

        setOnClickListener { onClick(bookSearchEntity) }
    }

    /**
     * The snippet is shown lowercased and trimmed, with a "..." prefix. Only the first
     * case-insensitive occurrence of the query gets a span, covering query.length characters. If
     * the query is not found, the text is returned with no span.
     */
    private fun getHighlightedText(text: String, query: String): SpannableString {
        val formattedText = text.lowercase(Locale.getDefault()).trim()
        val stringToSpan = SpannableString("...$formattedText")

        // The search runs on the prefixed string, so the index already counts the three dots. For
        // text " Hello World " and query "World" the string is "...hello world", the index is 9,
        // and the span covers 9 to 14.
        val spanStartIndex = stringToSpan.toString().indexOf(query.lowercase(Locale.getDefault()))
        if (spanStartIndex >= 0) stringToSpan.setSpan(
            BackgroundColorSpan(ContextCompat.getColor(context, R.color.pressreader_main_green)),
            spanStartIndex,
            spanStartIndex + query.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return stringToSpan
    }

    /**
     * Adds the hit's relative position to the section's start position before the calculator runs;
     * a section starting at 120 with a hit at offset 35 is looked up as 155. The first element of
     * the result is shown as text.
     */
    private fun getPage(
        bookSearchEntity: BookSearchEntity,
        publicationSize: Int,
        bookReaderLocationCalculator: BookReaderLocationCalculator
    ) = bookReaderLocationCalculator.calculateLocation(
        bookSearchEntity.bookLinkStartPosition + bookSearchEntity.searchQueryRelativePosition,
        publicationSize
    ).first.toString()
}
