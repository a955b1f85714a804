/*
 * Library list item for a downloaded issue. It adds selection highlighting, long-tap handling and
 * a listen button to PublicationListItemView. bind requires a DownloadedNewspaperViewVM; any other
 * model throws at the cast. It then subscribes to the model's selected and itemChanged streams.
 * Those subscriptions stay until clear() runs, so clear() must come before a rebind or each bind
 * adds another pair. isUsingSelectionFrame chooses between a framed grey highlight and a green
 * tint.
 */
package com.evsanor.pressreader.android.v2.thumbnail.view

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView

import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils

import com.evsanor.pressreader.android.core.NewspaperIssueDescription
import com.evsanor.pressreader.android.core.configuration.GlobalConfiguration
import com.evsanor.pressreader.android.di.ServiceLocator
import com.evsanor.pressreader.android.navigation.ConductorActivity
import com.evsanor.pressreader.android.publications.R
import com.evsanor.pressreader.android.publications.view.PublicationListItemView
import com.evsanor.pressreader.android.v2.thumbnail.vm.DownloadedNewspaperViewVM
import com.evsanor.pressreader.android.v2.thumbnail.vm.ThumbnailViewVM

import io.reactivex.disposables.CompositeDisposable

class MyLibraryListItemView : PublicationListItemView {
    /**
     * Holds the selected and itemChanged subscriptions; only clear() disposes them.
     */
    private val subscription = CompositeDisposable()

    /**
     * The selection callback reads this flag on each emission, so a change affects the next
     * selection event, not the current look.
     */
    var isUsingSelectionFrame = false
        set(value) {
            field = value
            // Makes a getDimensionSize(2) inset on every side so the frame background shows around
            // the thumbnail.
            val margin = if (value) GlobalConfiguration.getDimensionSize(2) else 0
            findViewById<View>(R.id.thumbnail_frame).setPadding(margin, margin, margin, margin)
        }

    constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs)

    override fun bind(model: ThumbnailViewVM) {
        super.bind(model)
        // Smart-casts for the rest of bind; throws ClassCastException for other models.
        model as DownloadedNewspaperViewVM
        setOnLongClickListener {
            model.handleLongTap()
            true
        }
        // The stream's Boolean is the selected state.
        subscription.add(model.selected.subscribe {
            val thumbnail = findViewById<ImageView>(R.id.thumbnail)
            val frame = findViewById<View>(R.id.thumbnail_frame)
            if (isUsingSelectionFrame) {
                if (it) {
                    frame.background = ContextCompat.getDrawable(context, R.drawable.downloaded_publication_bg_selected)
                    // Blending 60% toward white lightens the tint: a channel of 0x80 becomes
                    // 0x80·0.4 + 0xFF·0.6 ≈ 0xCC. MULTIPLY then scales the image to about 80%.
                    thumbnail.setColorFilter(ColorUtils.blendARGB(ContextCompat.getColor(context, R.color.grey_3), Color.WHITE, 0.6f), PorterDuff.Mode.MULTIPLY)
                } else {
                    frame.background = null
                    thumbnail.clearColorFilter()
                }
            } else {
                if (it) {
                    // Same blend with the brand green, so a selected item gets a light green cast
                    // and no frame.
                    thumbnail.setColorFilter(ColorUtils.blendARGB(ContextCompat.getColor(context, R.color.pressreader_main_green), Color.WHITE, 0.6f), PorterDuff.Mode.MULTIPLY)
                } else {
                    thumbnail.clearColorFilter()
                }
            }
        })
        subscription.add(model.itemChanged.subscribe {
            bindRibbon(model)
            // Each item change refreshes the ribbon and recomputes the listen button from the same
            // model.
            bindRadioButton(findViewById(R.id.item_listen), model.newspaper)
        })
        // Sets the button once at bind; itemChanged only refreshes it later.
        bindRadioButton(findViewById(R.id.item_listen), model.newspaper)
    }

    /**
     * Does nothing unless the context is a ConductorActivity, and then leaves the button as the
     * layout set it. A blank service name uses the primary service; otherwise the service is
     * looked up by name. The button is enabled only when that service exists, is not offline, and
     * the issue supports radio, so a missing service disables it.
     */
    private fun bindRadioButton(button: ImageButton, newspaper: NewspaperIssueDescription) {
        (context as? ConductorActivity)?.let { activity ->
            val serviceName = newspaper.serviceName
            val serviceDescription = if (serviceName.isNullOrEmpty()) {
                ServiceLocator.getInstance().serviceManager.primaryService
            } else {
                ServiceLocator.getInstance().serviceManager.getByName(serviceName)
            }
            val isEnabled = serviceDescription?.isOffline == false && newspaper.isRadioSupported
            button.isEnabled = isEnabled
            button.setColorFilter(ContextCompat.getColor(context, if (isEnabled) R.color.white else R.color.grey_15))
            button.setOnClickListener {
                // Passes the issue date as formatted by ThumbnailViewVM.urlFormatter and the raw
                // serviceName, which may be null or empty.
                ServiceLocator.getInstance().navigationController.openRadio(activity.dialogRouter, newspaper.title, newspaper.cid,
                        ThumbnailViewVM.urlFormatter.format(newspaper.issueDate), serviceName, false, -1)
            }
            button.visibility = View.VISIBLE
        }
    }

    /**
     * Base state is cleared first, then both stream subscriptions are disposed.
     */
    override fun clear() {
        super.clear()
        subscription.clear()
    }
}
