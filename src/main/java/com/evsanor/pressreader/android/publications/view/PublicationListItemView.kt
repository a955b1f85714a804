/*
 * Renders one publication row in a list, inheriting inflation and thumbnail handling from
 * ThumbnailView and supplying its own layout. On each bind it clears the view, draws the thumbnail
 * and ribbon, then fills the title, date, smart-layout icon and download progress from a
 * ThumbnailViewVM. Clicks on the row and on its title and date all go to model.handleClick, with a
 * different flag for each.
 */
package com.evsanor.pressreader.android.publications.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import com.evsanor.pressreader.android.core.mylibrary.document.MyLibraryDocumentItem
import com.evsanor.pressreader.android.v2.thumbnail.view.DownloadProgressView
import com.evsanor.pressreader.android.v2.thumbnail.view.ThumbnailView
import com.evsanor.pressreader.android.v2.thumbnail.vm.ThumbnailViewVM
import com.evsanor.pressreader.android.publications.R

open class PublicationListItemView(context: Context, attrs: AttributeSet?) :
    ThumbnailView(context, attrs) {

    override val layoutId: Int get() = R.layout.publication_list_item_view

    override fun applyAfterInflate() {
        super.applyAfterInflate()

        // The row takes the parent's full width and sizes its height to the inflated content.
        layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    override fun bind(model: ThumbnailViewVM) {
        clear()
        bindThumbnail(model)
        bindRibbon(model)
        findViewById<TextView>(R.id.title).text = model.title
        // Library documents show no date. Otherwise the date is made visible again and filled in,
        // because bind may run again on a view that hid it before.
        if (model.newspaper is MyLibraryDocumentItem) {
            findViewById<TextView>(R.id.date).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.date).visibility = View.VISIBLE
            findViewById<TextView>(R.id.date).text = model.getDateFormatted(context)
        }
        findViewById<View>(R.id.smart_layout_icon).visibility =
            if (model.isSmartEnabled) View.VISIBLE else View.GONE
        // The progress view is always shown, and is bound to a freshly built progress model for
        // this item.
        findViewById<DownloadProgressView>(R.id.download_progress).apply {
            visibility = View.VISIBLE
            bind(model.buildDownloadProgressVM())
        }

        // A tap on the row passes true as the third argument, while taps on the title and date
        // pass false. What the flag means is decided inside handleClick.
        this.setOnClickListener {
            model.handleClick(context, it, true)
        }
        val listener =
            OnClickListener { model.handleClick(context, it, false) }
        findViewById<TextView>(R.id.title).setOnClickListener(listener)
        findViewById<TextView>(R.id.date).setOnClickListener(listener)
    }
}
