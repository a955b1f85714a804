/*
 * Shows a horizontally scrolling list of interest labels inside a feed block and turns a tap on
 * one into a request to open that interest's section. create inflates the block and gives its
 * carousel a horizontal LinearLayoutManager and an anonymous ListAdapter, whose cells read the
 * holder's flowListener when tapped. bind stores the listener and submits the block's interests,
 * and clean clears the listener so that later taps do nothing. Only create installs the adapter,
 * so bind relies on every instance coming from create.
 */
package com.evsanor.pressreader.android.reading.nativeflow.vh

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.layout.Tag
import com.evsanor.pressreader.android.core.onboarding.model.Interest
import com.evsanor.pressreader.android.reading.nativeflow.blocks.InterestsBlock
import com.evsanor.pressreader.android.reading.nativeflow.flows.FlowListener
import com.evsanor.pressreader.android.reading.nativeflow.model.HomeFeedSection
import com.evsanor.pressreader.android.reading.nativeflow.views.ArticlePreviewLayoutManager
import com.evsanor.pressreader.android.reading.smartflow.ArticleHtmlController

import ep.odyssey.PdfDocumentController

class InterestsViewHolder(view: View) : FlowItemViewHolder<InterestsBlock>(view) {

    companion object {

        /**
         * DiffUtil treats two interests as the same item when their ids match, and redraws a cell
         * only when the name changed, so a renamed interest with the same id updates in place.
         */
        val DIFF_CALLBACK: DiffUtil.ItemCallback<Interest> = object : DiffUtil.ItemCallback<Interest>() {
            override fun areItemsTheSame(old: Interest, new: Interest) = old.id == new.id
            override fun areContentsTheSame(old: Interest, new: Interest) = old.name == new.name
        }

        @JvmStatic
        fun create(parent: ViewGroup): InterestsViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.article_homefeed_section_interests, parent, false)
            return InterestsViewHolder(view).apply {
                interestsCarousel.layoutManager = LinearLayoutManager(parent.context, LinearLayoutManager.HORIZONTAL, false)
                interestsCarousel.adapter = object : ListAdapter<Interest, RecyclerView.ViewHolder>(DIFF_CALLBACK) {
                    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
                        val view = LayoutInflater.from(parent.context).inflate(R.layout.article_homefeed_section_interest_cell, parent, false)
                        return object : RecyclerView.ViewHolder(view) {}
                    }

                    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                        val interest = getItem(position)
                        // The tag is built on each bind and captured by the click listener, which
                        // is also replaced on each bind, so a recycled cell opens the section of
                        // the interest it currently shows.
                        val tag = Tag(interest.id, interest.name, 0.0)

                        holder.itemView.findViewById<TextView>(R.id.homefeed_interest_cell_text).apply {
                            text = interest.name

                            setOnClickListener {
                                // flowListener is read when the click happens, not when the cell
                                // is bound, so it follows whatever the outer holder's latest bind
                                // or clean set.
                                flowListener?.showSection(HomeFeedSection(tag))
                            }
                        }
                    }
                }
            }
        }
    }

    private val interestsCarousel : RecyclerView = view.findViewById(R.id.interests_carousel)

    private var flowListener: FlowListener? = null

    override fun bind(service: Service, model: InterestsBlock, listener: FlowListener, pdfController: PdfDocumentController?, articlePreviewLayoutManager: ArticlePreviewLayoutManager, mode: ArticleHtmlController.Mode) {
        this.flowListener = listener
        // The cast throws if the adapter is not the ListAdapter set in create; submitList diffs
        // the new list against the current one using DIFF_CALLBACK.
        interestsCarousel.adapter.apply {
            (this as ListAdapter<Interest, RecyclerView.ViewHolder>).submitList(model.interests)
        }
    }

    override fun clean() {
        flowListener = null
    }
}
