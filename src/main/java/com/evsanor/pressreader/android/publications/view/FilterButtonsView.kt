/*
 * Shows local-store filters as a horizontal row backed by LocalStoreBannerAdapter and reports each
 * clicked item together with its view. init injects the books repository first, because bind hands
 * it to the adapter. bind unwraps each HubItem.Filter to its filter value and replaces the adapter
 * on every call.
 */
package com.evsanor.pressreader.android.publications.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evsanor.pressreader.android.core.repository.BooksRepository
import com.evsanor.pressreader.android.di.PublicationsControllerComponent
import com.evsanor.pressreader.android.localstore.LocalStoreBannerAdapter
import com.evsanor.pressreader.android.localstore.LocalStoreFilterAdapter
import com.evsanor.pressreader.android.localstore.LocalStoreThumbnailSize
import com.evsanor.pressreader.android.publications.R
import com.evsanor.pressreader.android.publications.model.HubItem
import com.evsanor.pressreader.android.view.decoration.HorizontalSpacesItemDecoration
import javax.inject.Inject

class FilterButtonsView(context: Context, attrs: AttributeSet?) :
    RecyclerView(context, attrs) {

    /**
     * This field is lateinit and is filled by the inject call at the start of init; bind reads it
     * when building the adapter.
     */
    @Inject
    lateinit var booksRepository: BooksRepository

    interface Listener {
        fun onItemClick(
            item: LocalStoreFilterAdapter.Item,
            itemView: View
        )
    }

    var listener: Listener? = null

    init {
        PublicationsControllerComponent.component.inject(this)
        val layoutManager = LinearLayoutManager(context)
        layoutManager.apply {
            orientation = LinearLayoutManager.HORIZONTAL
        }
        this.layoutManager = layoutManager
        val edgePadding = resources.getDimensionPixelOffset(R.dimen.publications_edge_padding)
        val cellSpacing =
            resources.getDimensionPixelOffset(R.dimen.publications_filter_cell_spacing)
        // Padding goes on the sides only, so the row has no vertical inset of its own. With
        // clipToPadding off, cells scroll through the side padding.
        setPadding(edgePadding, 0, edgePadding, 0)
        clipToPadding = false
        addItemDecoration(HorizontalSpacesItemDecoration(cellSpacing))
    }

    fun bind(filters: List<HubItem.Filter>) {
        adapter = LocalStoreBannerAdapter(
            context,
            filters.map { it.filter },
            LocalStoreThumbnailSize(context, true),
            booksRepository
        )
            .apply {
                // Passes each clicked item and its view on to listener?.onItemClick, which is
                // evaluated at click time, so a null listener simply drops the click.
                setListener { item, itemView ->
                    listener?.onItemClick(item, itemView)
                }
            }

    }
}
