/*
 * Maps flow view types to view holders for the publications home feed. It builds the publication
 * carousel view directly and hands the banner, publication header and categories types to their
 * holders' create functions. Any other type falls back to the base factory.
 */
package com.evsanor.pressreader.android.view

import android.view.ViewGroup

import com.evsanor.pressreader.android.core.configuration.GlobalConfiguration
import com.evsanor.pressreader.android.home.view.BannersBlockViewHolder
import com.evsanor.pressreader.android.home.view.CategoriesBlockViewHolder
import com.evsanor.pressreader.android.home.view.PublicationBlockViewHolder
import com.evsanor.pressreader.android.home.view.PublicationsHomeView
import com.evsanor.pressreader.android.reading.nativeflow.flows.FlowListener
import com.evsanor.pressreader.android.reading.nativeflow.vh.FlowBlockViewHolderFactory
import com.evsanor.pressreader.android.reading.nativeflow.vh.FlowItemViewHolder
import com.evsanor.pressreader.android.reading.nativeflow.vh.PublicationHeaderBlockViewHolder

class PublicationsHomeFlowViewHolderFactory(private val listener: FlowListener) :
    FlowBlockViewHolderFactory() {
    override fun createViewHolder(parent: ViewGroup?, viewType: Int): FlowItemViewHolder<*> =
        when (viewType) {
            // publication block
            16 -> {
                // A null parent throws here, because the view needs the parent's context.
                PublicationsHomeView(parent?.context!!, null)
                    .apply {
                        isEmptyViewEnabled = true
                        // Wraps the factory's flow listener so carousel events reach the same
                        // listener as the rest of the feed.
                        listener = PublicationsHomeViewListener(this@PublicationsHomeFlowViewHolderFactory.listener)
                        // The elevation is a base value of 2 scaled through GlobalConfiguration
                        // and converted to a float.
                        elevation = GlobalConfiguration.getScaledSize(2).toFloat()
                    }
                    .let(::PublicationBlockViewHolder)
            }

            // banners block
            17 ->
                BannersBlockViewHolder.create(parent!!)

            // publication header block
            15 ->
                PublicationHeaderBlockViewHolder.create(parent)

            // categories block
            23 ->
                CategoriesBlockViewHolder.create(parent!!)

            else ->
                super.createViewHolder(parent, viewType)
        }
}
