/*
 * Shows promo banners as a horizontally scrolling row and passes the banners' close and click
 * events to one outer listener. The constructor sets the layout and spacing once. Each bind call
 * installs a new BannerAdapter whose callbacks look up this view's listener only when an event
 * fires, so the listener may be assigned before or after binding.
 */
package com.evsanor.pressreader.android.publications.view

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evsanor.pressreader.android.publications.R
import com.evsanor.pressreader.android.publications.adapter.BannerAdapter
import com.evsanor.pressreader.android.publications.model.HubItem
import com.evsanor.pressreader.android.view.decoration.HorizontalSpacesItemDecoration

class BannersView : RecyclerView {

    /**
     * Only onBookBannerClicked has no default body, so every implementer must supply it, while the
     * two close callbacks may be left out.
     */
    interface Listener {
        fun onGiftBannerClosed() {}

        fun onBookBannerClicked()

        fun onActionBannerClosed() {}
    }

    var listener: Listener? = null

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        val layoutManager = LinearLayoutManager(context)
        layoutManager.apply {
            orientation = LinearLayoutManager.HORIZONTAL
        }

        this.layoutManager = layoutManager
        val edgePadding =
            resources.getDimensionPixelOffset(R.dimen.publications_edge_padding)
        val cellSpacing =
            resources.getDimensionPixelOffset(R.dimen.publications_promo_banner_cell_spacing)
        val topSpacing =
            resources.getDimensionPixelOffset(R.dimen.publications_promo_banner_top_spacing)
        // Edge padding goes on both sides, and top spacing goes on both top and bottom. With
        // clipToPadding off, cells scroll through the padded area instead of being cut off at it.
        setPadding(edgePadding, topSpacing, edgePadding, topSpacing)
        clipToPadding = false
        addItemDecoration(HorizontalSpacesItemDecoration(cellSpacing))
    }

    /**
     * Each call replaces the adapter, so the row is rebuilt from the given list and the previous
     * adapter's callbacks are dropped.
     */
    fun bind(banners: List<HubItem>) {
        adapter = BannerAdapter(banners).apply {
            listener = object : BannerAdapter.Listener {
                override fun onActionBannerClosed() {
                    this@BannersView.listener?.onActionBannerClosed()
                }

                override fun onGiftBannerClosed() {
                    this@BannersView.listener?.onGiftBannerClosed()
                }

                override fun onBookBannerClicked() {
                    this@BannersView.listener?.onBookBannerClicked()
                }
            }
        }
    }
}
