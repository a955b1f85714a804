/*
 * Displays categories as a horizontally scrolling row and forwards a tapped category, with its
 * optional newspaper filter, to an outer listener. Layout, padding and spacing are fixed once in
 * init. bind swaps in a new CategoryAdapter built from the category items and an optional image
 * URL. Its callback reads this view's listener at tap time, so the listener can be set after
 * binding.
 */
package com.evsanor.pressreader.android.publications.view

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evsanor.pressreader.android.core.catalog.Category
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.publications.R
import com.evsanor.pressreader.android.publications.adapter.CategoryAdapter
import com.evsanor.pressreader.android.publications.model.HubItem
import com.evsanor.pressreader.android.view.decoration.HorizontalSpacesItemDecoration

class CategoriesView(context: Context, attrs: AttributeSet?) : RecyclerView(context, attrs) {

    interface Listener {
        fun onCategoryClicked(category: Category, filter: NewspaperFilter?)
    }

    var listener: Listener? = null

    init {
        val layoutManager = LinearLayoutManager(context)
        layoutManager.apply {
            orientation = LinearLayoutManager.HORIZONTAL
        }
        this.layoutManager = layoutManager
        val edgePadding = resources.getDimensionPixelOffset(R.dimen.publications_edge_padding)
        val cellSpacing =
            resources.getDimensionPixelOffset(R.dimen.publications_publication_cell_spacing)

        val topSpacing =
            resources.getDimensionPixelOffset(R.dimen.publications_publication_vertical_cell_spacing)
        // Padding goes on top only, with the bottom left at zero, so the row keeps a gap above its
        // cells but none below. With clipToPadding off, cells scroll through the side padding.
        setPadding(edgePadding, topSpacing, edgePadding, 0)
        clipToPadding = false
        addItemDecoration(HorizontalSpacesItemDecoration(cellSpacing))
    }

    /**
     * Each call replaces the adapter, dropping the previous one and its callback.
     */
    fun bind(categories: List<HubItem.Category>, imageUrl: String?) {
        adapter = CategoryAdapter(categories, imageUrl)
            .apply {
                listener = object : CategoryAdapter.Listener {
                    override fun onCategoryClicked(category: Category, filter: NewspaperFilter?) {
                        this@CategoriesView.listener?.onCategoryClicked(category, filter)
                    }
                }
            }
    }

}
