/*
 * Displays a fixed list of book categories, one inflated row per category showing its name and
 * count. A click on a row sends the tapped category, together with the filter the adapter was
 * built with, to the optional listener.
 */
package com.evsanor.pressreader.android.publications.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.books.model.BookCategory
import com.evsanor.pressreader.android.core.utils.empty
import com.evsanor.pressreader.android.publications.R

class BookCategoryAdapter(val data: List<BookCategory>, val filter: NewspaperFilter) :
    RecyclerView.Adapter<BookCategoryAdapter.CategoryItemViewHolder>() {

    /**
     * Read when a row is clicked, not when it is bound, so a listener set after binding still gets
     * clicks. While it is null, taps do nothing.
     */
    var listener: Listener? = null
    
    override fun getItemCount(): Int = data.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryItemViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.local_store_book_category_item, parent, false)
        return CategoryItemViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: CategoryItemViewHolder, position: Int) {
        holder.bind(data[position])
    }

    inner class CategoryItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val title: TextView = itemView.findViewById(R.id.title)
        private val count: TextView = itemView.findViewById(R.id.count)

        fun bind(bookCategory: BookCategory) {
            // Replaced on each bind, so a recycled row reports only the category it now shows.
            itemView.setOnClickListener {
                listener?.onCategoryClicked(bookCategory, filter)
            }
            title.text = bookCategory.name
            // A null count shows String.empty instead of a number. Text is assigned on every bind,
            // so a recycled row never keeps an earlier category's count.
            count.text = bookCategory.count?.toString() ?: String.empty
        }

    }

    interface Listener {
        fun onCategoryClicked(category: BookCategory, filter: NewspaperFilter)
    }
}
