/*
 * Fills a RecyclerView with BookLinkView rows, one per BookLink, binding each with the reader's
 * current location, the positions list, the location calculator, the publication size and a click
 * callback. All inputs are fixed at construction, and the adapter offers no way to replace them
 * afterwards.
 */
package com.evsanor.pressreader.android.publications.books.adapter

import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import com.evsanor.pressreader.android.publications.books.BookReaderLocationCalculator
import com.evsanor.pressreader.android.publications.books.model.BookLink
import com.evsanor.pressreader.android.publications.books.view.BookLinkView
import io.flowpub.androidsdk.publication.Locator

/**
 * currentLocation may be null; each row's bind receives it unchanged.
 */
class BookLinksAdapter(private val items: List<BookLink>,
                       private val positions: List<Locator>,
                       private val currentLocation: Locator?,
                       private val bookReaderLocationCalculator: BookReaderLocationCalculator,
                       private val publicationSize: Int,
                       private val onClick: (BookLink) -> Unit) : RecyclerView.Adapter<ViewHolder>() {
    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return object : ViewHolder(BookLinkView(parent.context).also {
            it.layoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT)
        }) {}
    }

    /**
     * The cast matches the only view type onCreateViewHolder creates.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        (holder.itemView as BookLinkView).bind(items[position], currentLocation, positions, bookReaderLocationCalculator, publicationSize, onClick)
    }
}
