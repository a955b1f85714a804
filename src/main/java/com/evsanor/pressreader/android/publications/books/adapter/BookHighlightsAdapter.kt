/*
 * Supplies a RecyclerView with one HighlightView row per BookSingleHighlight, handing each row the
 * shared publication size, location calculator and click callback so the view can render itself
 * and react to clicks.
 */
package com.evsanor.pressreader.android.publications.books.adapter

import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import com.evsanor.pressreader.android.publications.books.BookReaderLocationCalculator
import com.evsanor.pressreader.android.publications.books.model.BookSingleHighlight
import com.evsanor.pressreader.android.publications.books.view.HighlightView

class BookHighlightsAdapter(
        var items: List<BookSingleHighlight>,
        private val publicationSize: Int,
        private val bookReaderLocationCalculator: BookReaderLocationCalculator,
        private val onClick: (BookSingleHighlight) -> Unit) : RecyclerView.Adapter<ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // ViewHolder is abstract, so an empty anonymous subclass wraps each new HighlightView,
        // sized to full width and to its content's height.
        return object : ViewHolder(HighlightView(parent.context).also {
            it.layoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT)
        }) {
        }
    }

    /**
     * The cast matches the only view type onCreateViewHolder creates; position indexes whatever
     * list items holds at bind time.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        (holder.itemView as HighlightView).bind(items[position], publicationSize, bookReaderLocationCalculator, onClick)
    }

    override fun getItemCount() = items.size
}
