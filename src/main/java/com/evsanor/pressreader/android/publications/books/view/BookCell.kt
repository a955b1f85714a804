/*
 * Composite cell that inflates the book_cell layout into itself and exposes its cover image and
 * title views. It holds no data, so callers fill those views directly.
 */
package com.evsanor.pressreader.android.publications.books.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.evsanor.pressreader.android.publications.books.R

class BookCell @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Both views are found once in init and never reassigned.
     */
    val bookCellCoverView: ImageView
    val bookCellTitleView: TextView

    init {
        val contentView = LayoutInflater.from(context).inflate(R.layout.book_cell, this)
        bookCellCoverView = contentView.findViewById(R.id.book_cell_cover_view)
        bookCellTitleView = contentView.findViewById(R.id.book_cell_title_view)
    }
}
