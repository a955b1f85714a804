/*
 * This list-style PublicationAdapter renders publication rows as PublicationListItemView bound to
 * ListViewVM models and leaves other item kinds to the base adapter. It always passes false as
 * isLinearLayout to the base class.
 */
package com.evsanor.pressreader.android.publications.adapter

import android.graphics.Point
import android.view.ViewGroup

import com.evsanor.pressreader.android.core.NewspaperIssueDescription
import com.evsanor.pressreader.android.core.catalog.Newspaper
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.configuration.GlobalConfiguration
import com.evsanor.pressreader.android.core.repository.BooksRepository
import com.evsanor.pressreader.android.mylibrary.OpenBookHelper
import com.evsanor.pressreader.android.publications.model.HubItemView
import com.evsanor.pressreader.android.publications.view.PublicationListItemView
import com.evsanor.pressreader.android.v2.thumbnail.view.ThumbnailView
import com.evsanor.pressreader.android.v2.thumbnail.vm.ListViewVM

import io.reactivex.disposables.CompositeDisposable

class PublicationListAdapter(
        baseUrl: String,
        pageSize: Point,
        subscription: CompositeDisposable,
        mode: NewspaperFilter.Mode,
        openBookHelper: OpenBookHelper?,
        booksRepository: BooksRepository?
) : PublicationAdapter(baseUrl, pageSize, false, subscription, mode, openBookHelper, booksRepository) {

    /**
     * Copies the other adapter's settings except isLinearLayout, which this class always sets to
     * false.
     */
    constructor (adapter: PublicationAdapter) : this(
            adapter.baseUrl,
            adapter.pageSize,
            adapter.subscription,
            adapter.mode,
            adapter.openBookHelper,
            adapter.booksRepository
    )

    /**
     * For a publication item, the row model is built from the newspaper of the item's first entry,
     * and any other item type uses the base binding.
     */
    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val item = getItem(position)

        if (item is HubItemView.Publication) {
            (holder.itemView as PublicationListItemView)
                    .bind(createPublicationVM(item.firstItem().newspaper))
        } else {
            super.onBindViewHolder(holder, position)
        }
    }

    /**
     * The row created here must be a PublicationListItemView, because onBindViewHolder casts
     * holder.itemView to that type.
     */
    override fun createPublicationView(parent: ViewGroup): ThumbnailView {
        return PublicationListItemView(parent.context, null)
    }

    /**
     * The cast requires every newspaper passed in to be a NewspaperIssueDescription. Both size
     * arguments get the same value, GlobalConfiguration.getDimensionSize(80), and haveIssues and
     * isLinkedService come from the base adapter's state.
     */
    override fun createPublicationVM(newspaper: Newspaper): ListViewVM {
        return ListViewVM(
                newspaper as NewspaperIssueDescription,
                subscription,
                baseUrl,
                GlobalConfiguration.getDimensionSize(80),
                GlobalConfiguration.getDimensionSize(80),
                haveIssues,
                isLinkedService
        )
    }
}
