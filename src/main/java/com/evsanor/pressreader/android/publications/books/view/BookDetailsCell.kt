/*
 * Renders one book detail as a value title above a caption. bind picks, for each item kind, how to
 * turn its data into the title (page count, release year, language name, publisher, ISBN code,
 * seller). bindBookDetails then applies the text, title size and caption caps flag. Every
 * constructor calls initView, so the lateinit views are set before bind can run.
 */
package com.evsanor.pressreader.android.publications.books.view

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView

import com.evsanor.pressreader.android.publications.books.R
import com.evsanor.pressreader.android.publications.books.adapter.BookDetailsAdapter

import java.util.Calendar
import java.util.Locale

class BookDetailsCell : LinearLayout {
    /**
     * Set in initView, which every constructor calls.
     */
    lateinit var titleTextView: TextView
    lateinit var subtitleTextView: TextView

    constructor(context: Context?) : super(context) {
        initView()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        initView()
    }

    private fun initView() {
        val contentView = LayoutInflater.from(context).inflate(R.layout.book_details_cell, this)
        titleTextView = contentView.findViewById(R.id.title_text_view)
        subtitleTextView = contentView.findViewById(R.id.subtitle_text_view)
    }

    fun bind(bookDetailsItem: BookDetailsAdapter.BookDetailsItem) {
        when (bookDetailsItem) {
            is BookDetailsAdapter.BookDetailsItem.Pages -> {
                val title = bookDetailsItem.pages.toString()
                val subtitle = context.getString(R.string.books_details_pages)

                bindBookDetails(title, subtitle)
            }
            is BookDetailsAdapter.BookDetailsItem.Released -> {
                val title = bookDetailsItem.toYear()
                val subtitle = context.getString(R.string.books_details_released)

                bindBookDetails(title, subtitle)
            }
            is BookDetailsAdapter.BookDetailsItem.Language -> {
                val title = bookDetailsItem.toName()
                val subtitle = context.getString(R.string.books_details_language)

                bindBookDetails(
                        title,
                        subtitle,
                        R.dimen.book_details_cell_title_text_size_small
                )
            }
            is BookDetailsAdapter.BookDetailsItem.Publisher -> {
                val title = bookDetailsItem.name
                val subtitle = context.getString(R.string.books_details_publisher)

                bindBookDetails(
                        title,
                        subtitle,
                        R.dimen.book_details_cell_title_text_size_small
                )
            }
            is BookDetailsAdapter.BookDetailsItem.Isbn ->{
                val title = bookDetailsItem.code
                val subtitle = context.getString(R.string.books_details_isbn)

                bindBookDetails(
                        title,
                        subtitle,
                        R.dimen.book_details_cell_title_text_size_small,
                        true
                )
            }
            is BookDetailsAdapter.BookDetailsItem.Seller -> {
                val title = bookDetailsItem.name
                val subtitle = context.getString(R.string.books_details_seller)

                bindBookDetails(
                        title,
                        subtitle,
                        R.dimen.book_details_cell_title_text_size_small
                )
            }
        }
    }

    /**
     * Size and caps are set on every call, so a cell reused after an ISBN item goes back to the
     * default size and normal caps.
     */
    private fun bindBookDetails(
            title: String, subtitle: String,
            titleTextSize: Int = R.dimen.book_details_cell_title_text_size_default,
            subtitleAllCaps: Boolean = false
    ) {
        titleTextView.apply {
            text = title

            // getDimension already returns pixels scaled for the screen, so the size is applied as
            // COMPLEX_UNIT_PX to avoid scaling it a second time.
            val titleTextSizeValue = context.resources.getDimension(titleTextSize)

            setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSizeValue)
        }

        subtitleTextView.apply {
            text = subtitle
            isAllCaps = subtitleAllCaps
        }
    }

    /**
     * Compares langCode with each available locale's three-letter ISO 639 code and returns the
     * first match's name in the device's default language. For example, "eng" gives an English
     * locale. first throws NoSuchElementException when no locale matches.
     */
    private fun BookDetailsAdapter.BookDetailsItem.Language.toName(): String {
        val language = Locale.getAvailableLocales().first {
            it.isO3Language == this.langCode
        }
        return language.displayName ?: ""
    }

    /**
     * The year comes from a Calendar in the device's default time zone. A date just before
     * midnight on 31 December UTC can therefore show the next year in a zone ahead of UTC.
     */
    private fun BookDetailsAdapter.BookDetailsItem.Released.toYear(): String {
        val calendar = Calendar.getInstance()
        calendar.time = date

        return calendar[Calendar.YEAR].toString()
    }
}
