/*
 * Grid thumbnail for a downloaded issue in the library, built on ThumbnailView. It uses the same
 * selection highlighting and long-tap handling as the library list item, but has no listen button.
 * On itemChanged it refreshes only the ribbon. Its init left-aligns the root on tablets and sets
 * the date text size from a dimension resource. Subscriptions from bind stay until clear() runs,
 * so clear() must come before a rebind.
 */
package com.evsanor.pressreader.android.v2.thumbnail.view

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils

import com.evsanor.pressreader.android.core.configuration.GlobalConfiguration
import com.evsanor.pressreader.android.publications.R
import com.evsanor.pressreader.android.v2.thumbnail.vm.DownloadedNewspaperViewVM
import com.evsanor.pressreader.android.v2.thumbnail.vm.ThumbnailViewVM

import io.reactivex.disposables.CompositeDisposable

class MyLibraryThumbnailView : ThumbnailView {
    private val subscription = CompositeDisposable()

    var isUsingSelectionFrame = false
        set(value) {
            field = value
            val margin = if (value) GlobalConfiguration.getDimensionSize(2) else 0
            findViewById<View>(R.id.thumbnail_frame).setPadding(margin, margin, margin, margin)
        }

    /**
     * Runs after the superclass constructor, so the inflated views are already present.
     */
    init {
        if (GlobalConfiguration.isTablet()) {
            val rootView = findViewById<LinearLayout>(R.id.root_view)
            rootView.gravity = Gravity.LEFT
        }
        // The size is already in pixels, so it is passed as PX to avoid a second scale-density
        // conversion.
        findViewById<TextView>(R.id.date).setTextSize(TypedValue.COMPLEX_UNIT_PX,
                resources.getDimensionPixelSize(R.dimen.bookmark_thumbnail_date_size).toFloat())
    }

    constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs)

    override fun bind(model: ThumbnailViewVM) {
        super.bind(model)
        // Any model other than DownloadedNewspaperViewVM throws here.
        model as DownloadedNewspaperViewVM
        setOnLongClickListener {
            model.handleLongTap()
            true
        }
        subscription.add(model.selected.subscribe {
            val thumbnail = findViewById<ImageView>(R.id.thumbnail)
            val frame = findViewById<View>(R.id.thumbnail_frame)
            // The flag is read on each emission: with a frame, selection shows a border and a grey
            // tint; without one, a light green tint.
            if (isUsingSelectionFrame) {
                if (it) {
                    frame.background = ContextCompat.getDrawable(context, R.drawable.downloaded_publication_bg_selected)
                    // A 60% blend toward white makes the grey lighter, so MULTIPLY dims the image
                    // only slightly.
                    thumbnail.setColorFilter(ColorUtils.blendARGB(ContextCompat.getColor(context, R.color.grey_3), Color.WHITE, 0.6f), PorterDuff.Mode.MULTIPLY)
                } else {
                    frame.background = null
                    thumbnail.clearColorFilter()
                }
            } else {
                if (it) {
                    thumbnail.setColorFilter(ColorUtils.blendARGB(ContextCompat.getColor(context, R.color.pressreader_main_green), Color.WHITE, 0.6f), PorterDuff.Mode.MULTIPLY)
                } else {
                    thumbnail.clearColorFilter()
                }
            }
        })
        // Each item change redraws only the ribbon.
        subscription.add(model.itemChanged.subscribe {
            bindRibbon(model)
        })
    }

    /**
     * Disposes both stream subscriptions after the base clear.
     */
    override fun clear() {
        super.clear()
        subscription.clear()
    }
}
