/*
 * Shows one saved highlight as a clickable row. The title is the highlighted text with a
 * background in the highlight's own color. The subtitle is "today", "yesterday" or a formatted
 * creation date. The page number comes from the highlight's start locator and the publication size
 * passed to bind. Each bind call replaces all three texts and the click listener.
 */
package com.evsanor.pressreader.android.publications.books.view

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.style.BackgroundColorSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.evsanor.pressreader.android.core.utils.isToday
import com.evsanor.pressreader.android.core.utils.isYesterday
import com.evsanor.pressreader.android.publications.books.BookReaderLocationCalculator
import com.evsanor.pressreader.android.publications.books.R
import com.evsanor.pressreader.android.publications.books.model.BookSingleHighlight

import java.text.SimpleDateFormat
import java.util.Date

class HighlightView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle) {

    private val titleTextView: TextView
    private val subtitleTextView: TextView
    private val pageTextView: TextView

    init {
        LayoutInflater.from(context).inflate(R.layout.view_highlight, this)

        titleTextView = findViewById(R.id.highlight_title_text_view)
        subtitleTextView = findViewById(R.id.highlight_subtitle_text_view)
        pageTextView = findViewById(R.id.highlight_page_text_view)
    }

    fun bind(
        singleHighlight: BookSingleHighlight,
        publicationSize: Int,
        bookReaderLocationCalculator: BookReaderLocationCalculator,
        onClick: (BookSingleHighlight) -> Unit
    ) {
        titleTextView.text = getHighlightedTitle(singleHighlight)
        subtitleTextView.text = getSubtitle(singleHighlight)
        pageTextView.text = getPage(singleHighlight, publicationSize, bookReaderLocationCalculator)

        setOnClickListener { onClick(singleHighlight) }
    }

    /**
     * The span runs over the whole text, from 0 to its length. Color.parseColor throws
     * IllegalArgumentException if the stored hex code can't be parsed, so bind fails for such a
     * highlight.
     */
    private fun getHighlightedTitle(singleHighlight: BookSingleHighlight): SpannableString {
        val stringToSpan = SpannableString(singleHighlight.text)
        stringToSpan.setSpan(
            BackgroundColorSpan(Color.parseColor(singleHighlight.color.hexColorCode)),
            0,
            singleHighlight.text.length,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        return stringToSpan
    }

    /**
     * The today and yesterday checks run first, so the date pattern only applies to older
     * highlights. createdAt is passed to Date(Long), which reads it as milliseconds since the
     * epoch. SimpleDateFormat created this way uses the default locale's month names: an
     * abbreviated month, the day without a leading zero, and a four-digit year.
     */
    private fun getSubtitle(singleHighlight: BookSingleHighlight) = when {
        singleHighlight.createdAt.isToday() -> context.getString(R.string.today)
        singleHighlight.createdAt.isYesterday() -> context.getString(R.string.yesterday)
        else -> {
            SimpleDateFormat(SUBTITLE_DATE_FORMAT).format(Date(singleHighlight.createdAt))
        }
    }

    /**
     * A start locator without locations is looked up as position 0. The first element of the
     * calculator's pair is shown as text.
     */
    private fun getPage(
        singleHighlight: BookSingleHighlight,
        publicationSize: Int,
        bookReaderLocationCalculator: BookReaderLocationCalculator
    ) = bookReaderLocationCalculator.calculateLocation(
        singleHighlight.start.locations?.position ?: 0,
        publicationSize
    ).first.toString()

    companion object {
        private const val SUBTITLE_DATE_FORMAT = "MMM d, yyyy"
    }
}
