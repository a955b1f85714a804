/*
 * Renders one table-of-contents entry as a clickable row showing an indented title and a page
 * number. The layout is inflated once in init, and bind then fills both text views from the link
 * and the reader state passed in. The title's weight and color come from the link's nesting level
 * and from whether the current locator's href equals the link's formatted href. The page number
 * comes from the first locator in positions with that same formatted href. Every bind call
 * overwrites the text, typeface, color and click listener, so a reused view keeps nothing from an
 * earlier link.
 */
package com.evsanor.pressreader.android.publications.books.view

import android.content.Context
import android.graphics.Typeface
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.evsanor.pressreader.android.publications.books.BookReaderLocationCalculator
import com.evsanor.pressreader.android.publications.books.R
import com.evsanor.pressreader.android.publications.books.model.BookLink
import com.evsanor.pressreader.android.publications.books.model.getFormattedHref

import io.flowpub.androidsdk.publication.Locator

import java.util.Locale

class BookLinkView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle) {

    private val titleTextView: TextView
    private val pageTextView: TextView

    init {
        LayoutInflater.from(context).inflate(R.layout.view_book_link, this)

        titleTextView = findViewById(R.id.link_title_text_view)
        pageTextView = findViewById(R.id.link_page_text_view)
    }

    fun bind(
        bookLink: BookLink,
        currentLocation: Locator?,
        positions: List<Locator>,
        bookReaderLocationCalculator: BookReaderLocationCalculator,
        publicationSize: Int,
        onClick: (BookLink) -> Unit
    ) {
        // Two spaces per nesting level: level 0 gives an empty offset, level 2 gives four spaces.
        val offset = "  ".repeat(bookLink.nestingLevel)
        // Links without a title show their raw href instead.
        val title = bookLink.link.title ?: bookLink.link.href

        titleTextView.apply {
            // For a right-to-left default locale the padding goes after the title, otherwise
            // before it; a level-1 link titled "Intro" becomes "  Intro" in LTR and "Intro  " in
            // RTL.
            text =
                if (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL)
                    title + offset else offset + title

            setTypeface(null, if (bookLink.nestingLevel == 0) Typeface.BOLD else Typeface.NORMAL)
            setTextColor(getTitleTextColor(context, bookLink, currentLocation))
        }
        pageTextView.text = getPage(bookLink, positions, publicationSize, bookReaderLocationCalculator).toString()

        setOnClickListener { onClick(bookLink) }
    }

    /**
     * The branches are checked in order, so a nested link that matches the current location gets
     * the selected color, not the nested one. A null current location, or one with an empty href,
     * never counts as selected.
     */
    private fun getTitleTextColor(context: Context, bookLink: BookLink, currentLocation: Locator?): Int {
        return ContextCompat.getColor(context, when {
            (currentLocation != null && currentLocation.href.isNotEmpty()) && currentLocation.href == bookLink.link.getFormattedHref() ->
                R.color.book_reader_view_book_content_selected
            bookLink.nestingLevel != 0 -> R.color.book_reader_view_book_content_nested
            else -> R.color.book_reader_view_book_content_normal
        })
    }

    /**
     * Matches on getFormattedHref, as the selection check does. Returns 0 when no position shares
     * the href. A matched locator with no position is passed to the calculator as position 0. Only
     * the first element of the calculator's pair is shown.
     */
    private fun getPage(
        bookLink: BookLink,
        positions: List<Locator>,
        publicationSize: Int,
        bookReaderLocationCalculator: BookReaderLocationCalculator
    ): Int {
        return positions.firstOrNull { it.href == bookLink.link.getFormattedHref() }?.let { locator ->
            val position = locator.locations?.position ?: 0
            bookReaderLocationCalculator.calculateLocation(position, publicationSize).first
        } ?: 0
    }
}
