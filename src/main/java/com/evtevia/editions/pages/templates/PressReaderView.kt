/*
 * Shows a thumbnail tile that opens an edition through the PressReader SDK. Assigning a
 * `PressReaderComponent` subscribes to its view data; each emission is kept for later clicks and
 * its thumbnail URL is loaded into the image with Picasso. A tap looks up the catalog item by cid
 * and edition date, shows the loading indicator and starts the item's download with this view as
 * its callback. `onUpdate` then opens the item once the download is Ready, and on any error it
 * hides the indicator and shows a toast. Callbacks are registered again on attach, and
 * subscriptions and callbacks are dropped on detach.
 */
package com.evtevia.editions.pages.templates

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.Toast
import com.dralanor.coffeeshop.extensions.setGone
import com.dralanor.coffeeshop.extensions.setVisible
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager
import com.dralanor.scratch.viewmodel.android.layout.component.AndroidComponentView
import com.dralanor.scratch.viewmodel.android.layout.helper.ComponentViewSyncDispatchQueue
import com.dralanor.scratch.viewmodel.android.layout.helper.setComponent
import com.dralanor.scratch.viewmodel.layout.component.Component
import com.evsanor.sdk.PressReader
import com.evsanor.sdk.catalog.Download
import com.evsanor.sdk.catalog.Item
import com.evtevia.editions.component.PressReaderComponent
import com.evtevia.editions.component.PressReaderComponentMeta
import com.evtevia.editions.databinding.TemplatePressReaderBinding
import com.evtevia.editions.viewdata.PressReaderViewData
import com.squareup.picasso.Picasso

class PressReaderView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr), AndroidComponentView, Download.Callback {
    private var pressReaderViewData: PressReaderViewData? = null
    /**
     * Item from the latest tap, kept so the download callback can be removed on detach and added
     * again on reattach, and so the Ready state can open it.
     */
    private var item: Item? = null

    /**
     * Inflated and attached to this frame during construction, before the `init` block runs, so
     * the click listener can be set there.
     */
    private val binding = TemplatePressReaderBinding.inflate(LayoutInflater.from(context), this, true)

    override var subscriptionManager = SCRATCHSubscriptionManager()

    override var component: Component? = null
        set(value) {
            clipChildren = false

            field = value

            value?.let { it as? PressReaderComponent }?.let { component ->
                setComponent(component)

                component.observeOne(PressReaderComponentMeta.pressReaderViewData).observeOn(
                    ComponentViewSyncDispatchQueue()
                ).subscribe(subscriptionManager) { pressReaderViewData ->
                    updatePressReaderViewData(pressReaderViewData)
                    // Every emission reloads the thumbnail into the same image view.
                    loadThumbnail(pressReaderViewData)
                }
            }
        }

    init {
        binding.pressReaderThumbnail.setOnClickListener {
            onLaunchPressReaderClick()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Registers again with a download started before the view was detached; before the first
        // tap, `item` is null and nothing is registered.
        addDownloadCallback()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        subscriptionManager.cancel()
        removeDownloadCallback()
    }

    private fun updatePressReaderViewData(pressReaderViewData: PressReaderViewData) {
        this.pressReaderViewData = pressReaderViewData
    }

    private fun loadThumbnail(pressReaderViewData: PressReaderViewData) {
        Picasso.get().load(pressReaderViewData.thumbnailUrl()).into(binding.pressReaderThumbnail)
    }

    private fun onLaunchPressReaderClick() {
        pressReaderViewData?.let {
            // The indicator appears before the catalog lookup; if `getItem` returns null, no
            // download starts and the indicator stays visible.
            binding.pressReaderLoading.setVisible()
            item = PressReader
                .getInstance().catalog.getItem(it.cid(), it.editionDate())
            item?.download?.addCallback(this)
            item?.download?.start()
        }
    }

    private fun addDownloadCallback() {
        item?.download?.addCallback(this)
    }

    private fun removeDownloadCallback() {
        item?.download?.removeCallback(this)
    }

    override fun onUpdate(state: Download.DownloadState, progress: Int, error: Throwable?) {
        when (state) {
            // Any progress update shows the indicator again, for example after reattaching to a
            // download that is still running.
            Download.DownloadState.Progress -> {
                binding.pressReaderLoading.visibility = View.VISIBLE
            }

            Download.DownloadState.Ready -> {
                item?.open()
                // Hides the indicator one second after opening, so it stays on screen while the
                // reader starts.
                handler.postDelayed({
                    binding.pressReaderLoading.setGone()
                }, 1000L)
            }

            else -> {}
        }

        // Errors are handled separately from `state`, so the toast appears whatever state comes
        // with the error.
        error?.let {
            binding.pressReaderLoading.setGone()
            Toast.makeText(context, "Une erreur est survenue, veuillez rééssayer plus tard.", Toast.LENGTH_LONG)
                .show()
            // Only the log text varies by error type. `ServerErrorText` is tested before
            // `ServerError`, so if it is a subtype of it, its description is the one logged.
            when (it) {
                is PressReader.AuthorizationError -> {
                    Log.e("PressReader", "Please authorize first.")
                }

                is PressReader.ServerErrorText -> {
                    Log.e("PressReader", "ServerError: ${it.description}")
                }

                is PressReader.ServerError -> {
                    Log.e("PressReader", "ServerError, code: ${it.code}")
                }

                else -> {
                    Log.e(
                        "PressReader",
                        "Error: ${it.javaClass.simpleName} message: ${it.message}"
                    )
                }
            }
        }
    }
}
