/*
 * Adapts the publication grid for a home screen. Each Newspaper item becomes a
 * FeaturedPublicationNewspaperVM built from the inherited subscription, base URL, page size and
 * haveIssues flag, plus isSingleTitle. View creation is intercepted twice: one view type gets a
 * MoreView sized like a thumbnail, and each publication ThumbnailView is restyled after the parent
 * builds it. Binding sends Calendar items to local code that dims them when offline and routes
 * their clicks to listener, while all other items go to the parent.
 */
package com.evsanor.pressreader.android.home.adapter

import android.graphics.Color
import android.graphics.Point
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.evsanor.pressreader.android.core.NetworkConnectionManager
import com.evsanor.pressreader.android.core.NewspaperIssueDescription
import com.evsanor.pressreader.android.core.catalog.Newspaper
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.configuration.GlobalConfiguration
import com.evsanor.pressreader.android.home.thumbnail.view.MoreView
import com.evsanor.pressreader.android.publications.R
import com.evsanor.pressreader.android.publications.adapter.PublicationAdapter
import com.evsanor.pressreader.android.publications.adapter.PublicationGridAdapter
import com.evsanor.pressreader.android.publications.model.HubItemView
import com.evsanor.pressreader.android.publications.thumbnail.vm.FeaturedPublicationNewspaperVM
import com.evsanor.pressreader.android.v2.thumbnail.view.DownloadProgressView
import com.evsanor.pressreader.android.v2.thumbnail.view.ThumbnailView

import io.reactivex.disposables.CompositeDisposable

class PublicationHomeAdapter(
        baseUrl: String,
        pageSize: Point,
        subscription: CompositeDisposable,
        private val isSingleTitle: Boolean,
        mode: NewspaperFilter.Mode
) : PublicationGridAdapter(baseUrl, pageSize, true, subscription, mode) {

    /**
     * Receives calendar taps. It is read when the click happens, so it can be set after items are
     * bound, and a null value makes the tap do nothing.
     */
    var listener: Listener? = null

    /**
     * Every Newspaper reaching this method must be a NewspaperIssueDescription, otherwise the cast
     * throws ClassCastException.
     */
    override fun createPublicationVM(newspaper: Newspaper) = FeaturedPublicationNewspaperVM(newspaper as NewspaperIssueDescription, subscription, baseUrl, pageSize.x, pageSize.y, haveIssues, isSingleTitle)

    override fun createView(parent: ViewGroup, viewType: Int): View = when (viewType) {
        // "More" tile, sized like a publication thumbnail
        17 -> MoreView(parent.context, null)
                .apply {
                    // Gives the inner thumbnail the same width and height as pageSize so the tile
                    // lines up with publication cells.
                    findViewById<View>(R.id.thumbnail).apply {
                        layoutParams.width = pageSize.x
                        layoutParams.height = pageSize.y
                    }
                }
        else -> super.createView(parent, viewType)
    }

    override fun createPublicationView(parent: ViewGroup): ThumbnailView = super.createPublicationView(parent)
            .apply {
                showControlPanel = resources.getBoolean(R.bool.publications_featured_cell_show_control_panel)
                // View elevation exists only from Lollipop on, so older devices leave the frame
                // flat.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    findViewById<View>(R.id.thumbnail_frame).elevation = GlobalConfiguration.getDimensionSize(4).toFloat()
                }
                val color = with(context) {
                    // Resolves feedCardTitleTextColor from the theme. Index 0 is the only
                    // requested attribute, white is used when it is missing, and the TypedArray is
                    // recycled after the read.
                    with(obtainStyledAttributes(listOf(com.evsanor.pressreader.android.R.attr.feedCardTitleTextColor).toIntArray())) {
                        getColor(0, Color.WHITE)
                                .also { recycle() }
                    }
                }
                findViewById<TextView>(R.id.title).setTextColor(color)
                findViewById<TextView>(R.id.date).setTextColor(resources.getColor(R.color.publications_home_subtitle))
                findViewById<DownloadProgressView>(R.id.download_progress).buttonColor = R.color.publications_home_button
            }

    override fun onBindViewHolder(holder: PublicationAdapter.ItemViewHolder, position: Int) {
        // Calendar items skip the parent's binding. Their alpha reflects connectivity only at bind
        // time, so a change in network state shows only after the item is bound again.
        if (getItem(position) is HubItemView.Calendar) {
            holder.itemView.alpha = if (NetworkConnectionManager.isNetworkAvailable()) {
                1f
            } else {
                0.5f
            }
            holder.itemView.setOnClickListener { listener?.onCalendarPressed(it) }
        } else {
            super.onBindViewHolder(holder, position)
        }
    }

    interface Listener {
        fun onCalendarPressed(view: View)
    }
}
