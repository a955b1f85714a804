/*
 * Shows one row per entry of the view model's cids. Each row has a header with the matching title
 * and a section listing that entry's newspapers, taken from the LiveData at the same position.
 * Binding reads the LiveData's current value, then observes it so later Loaded results are pushed
 * into the section. On recycle, the section's scroll state is saved into recyclerStates by
 * position and fed back on the next bind, and the observers added for that position are removed.
 */
package com.evsanor.pressreader.android.publications.adapter

import android.os.Parcelable
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.evsanor.pressreader.android.core.Resource
import com.evsanor.pressreader.android.publications.R
import com.evsanor.pressreader.android.publications.view.PublicationsHeaderView
import com.evsanor.pressreader.android.publications.view.PublicationsSectionView
import com.evsanor.pressreader.android.publications.vm.PublicationsIssuesViewModel
import com.evsanor.pressreader.android.viewcontroller.BaseViewController
import com.evsanor.pressreader.android.viewcontroller.ControllerViewLifecycleOwner

class PublicationsIssuesAdapter(
    private val viewModel: PublicationsIssuesViewModel,
    private val viewLifecycleOwner: ControllerViewLifecycleOwner<BaseViewController>,
    private val listener: SeeAllListener
) : RecyclerView.Adapter<PublicationsIssuesItemViewHolder>() {

    interface SeeAllListener {
        fun onSeeAllClicked(cid: String, title: String)
    }

    /**
     * One saved scroll state per position, sized from cids when the adapter is built; null means
     * the section starts with no restored state.
     */
    private val recyclerStates: MutableList<Parcelable?> = MutableList(viewModel.cids.size) { null }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PublicationsIssuesItemViewHolder = PublicationsIssuesItemViewHolder(
        PublicationsIssuesItemViewHolder.createView(parent)
    )

    override fun onBindViewHolder(holder: PublicationsIssuesItemViewHolder, position: Int) {
        val publicationsHeaderView = holder.publicationsHeaderView
        val publicationsSectionView = holder.publicationsSectionView

        val cid: String = viewModel.cids[position]
        val title: String = viewModel.titles[position]

        // Returns before the header, section or observer are set up when the LiveData holds no
        // value or no data.
        val items = viewModel.latestIssuesLiveDataList[position].value?.data()?.newspapers ?: return

        val columnCount = publicationsHeaderView.context.resources.getInteger(R.integer.publications_column_count)
        // The see-all button shows only past one item more than a row holds: with a column count
        // of 3, 5 items show it and 4 do not.
        val hasAllButton = items.size > (columnCount + 1)

        // header
        publicationsHeaderView.bind(title, hasAllButton)
        publicationsHeaderView.listener = object : PublicationsHeaderView.Listener {
            override fun onSeeAllClicked() {
                listener.onSeeAllClicked(cid, title)
            }
        }

        // list
        publicationsSectionView.bind(items, viewModel.baseUrl, recyclerStates[position], viewModel.filter.mode)
        publicationsSectionView.setScrollListener(object : PublicationsSectionView.ScrollListener {
            override fun onRecyclerViewAtTheEnd(view: PublicationsSectionView) {
                viewModel.onPublicationsEndReached(cid)
            }
        })

        // Each bind adds an observer on the row's LiveData; onViewRecycled removes them for that
        // position so updates stop reaching a recycled section view.
        viewModel.latestIssuesLiveDataList[position].observe(viewLifecycleOwner, Observer {
            (it as? Resource.Loaded)?.let {
                val items = it.data()?.newspapers
                publicationsSectionView.update(items!!)
            }
        })
    }

    override fun onViewRecycled(holder: PublicationsIssuesItemViewHolder) {
        val position = holder.adapterPosition
        val publicationsSectionView = holder.publicationsSectionView
        recyclerStates[position] = publicationsSectionView.recyclerState
        publicationsSectionView.clear()
        publicationsSectionView.setScrollListener(null)
        viewModel.latestIssuesLiveDataList[position].removeObservers(viewLifecycleOwner)
    }

    override fun getItemCount(): Int = viewModel.cids.size
}
