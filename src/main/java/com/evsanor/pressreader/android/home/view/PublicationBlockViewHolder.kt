/*
 * Binds a publication block to a PublicationsHomeView and keeps its carousel scroll position
 * across recycling. onRecycled stores the view's recyclerState; the next bind hands it back only
 * if the block's hashCode equals the one recorded at the previous bind, otherwise the stored state
 * is dropped.
 */
package com.evsanor.pressreader.android.home.view

import android.os.Parcelable
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.publications.model.toHubItemViewPublications
import com.evsanor.pressreader.android.reading.nativeflow.blocks.PublicationBlock
import com.evsanor.pressreader.android.reading.nativeflow.flows.FlowListener
import com.evsanor.pressreader.android.reading.nativeflow.vh.FlowItemViewHolder
import com.evsanor.pressreader.android.reading.nativeflow.views.ArticlePreviewLayoutManager
import com.evsanor.pressreader.android.reading.smartflow.ArticleHtmlController
import ep.odyssey.PdfDocumentController

class PublicationBlockViewHolder(itemView: PublicationsHomeView) : FlowItemViewHolder<PublicationBlock>(itemView) {
    var state: Parcelable? = null
    /**
     * Hash of the block data at the last bind; starts at 0, and state starts null, so a first bind
     * never restores anything.
     */
    var dataHash: Int = 0

    override fun clean() {
    }

    override fun bind(service: Service, model: PublicationBlock, listener: FlowListener, pdfController: PdfDocumentController?, articlePreviewLayoutManager: ArticlePreviewLayoutManager, mode: ArticleHtmlController.Mode) {
        val blockModel = model.data
        // PublicationsHomeView reads isSingleTitle in itemHeight and createAdapter, so both flags
        // are set before bind.
        homeView.isSingleTitle = blockModel.isSingleTitle
        homeView.idObject = blockModel.filter

        // The saved scroll state only applies while the data is unchanged
        val newHash = blockModel.hashCode()
        // Example: bind with hash 42, recycle saves state, rebind with hash 42 gets that state
        // back; rebind with hash 57 clears it and binds with null.
        val stateSnapshot = if (dataHash == newHash) {
            state
        } else {
            state = null
            null
        }

        homeView.bind(blockModel.getData().toHubItemViewPublications(), blockModel.thumbnailUrl.orEmpty(), stateSnapshot, NewspaperFilter.Mode.All)
        dataHash = newHash
    }

    /**
     * Must be called by whoever recycles this holder; without it no scroll position is saved.
     */
    fun onRecycled() {
        state = homeView.recyclerState
    }

    val homeView: PublicationsHomeView
        get() = itemView as PublicationsHomeView
}
