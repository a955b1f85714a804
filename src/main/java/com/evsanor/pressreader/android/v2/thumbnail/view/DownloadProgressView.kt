/*
 * Shows the download-state icon and progress bar for one issue, driven by the state stream of a
 * DownloadProgressVM. bind stores the model and sets the click handler. It subscribes at once only
 * if the view is attached; otherwise onAttachedToWindow does it. onDetachedFromWindow drops the
 * subscription but keeps the model, so a later attach resumes updates. Each emission goes to
 * updateDownloadState on the main thread, which resizes the icon, picks its drawable and tints it.
 * bind calls clear first, so a reused view stops listening to its previous model before taking a
 * new one.
 */
package com.evsanor.pressreader.android.v2.thumbnail.view

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar

import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat

import com.evsanor.pressreader.android.core.configuration.GlobalConfiguration
import com.evsanor.pressreader.android.navigation.NavigationController
import com.evsanor.pressreader.android.publications.R
import com.evsanor.pressreader.android.thumbnail.NewspaperDownloadProgress
import com.evsanor.pressreader.android.v2.thumbnail.vm.DownloadProgressVM

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

class DownloadProgressView : FrameLayout {

    /**
     * Holds at most the one state subscription; clear() disposes it but leaves the container
     * usable for the next subscribe.
     */
    private val subscription = CompositeDisposable()
    private lateinit var progress: ProgressBar
    private lateinit var state: ImageView
    /**
     * Null when unbound; the click handler and the stream callback both read this field, so after
     * clear() they do nothing.
     */
    private var model: DownloadProgressVM? = null

    /**
     * Tint for every state except Error and unlocked non-sample Ready; it is read on each
     * emission, so a change shows from the next update.
     */
    @ColorRes
    var buttonColor: Int = R.color.publications_issue_download_button

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.download_progress, this)
        progress = findViewById(R.id.item_download_progress)
        state = findViewById(R.id.item_state)
    }

    fun bind(model: DownloadProgressVM) {
        clear()
        this.model = model
        state.setOnClickListener {
            // Reads the field at click time, not the captured argument, so a click after clear()
            // is ignored.
            this.model?.handleClick(it, NavigationController.getActivity(context))
        }
        // If the view is detached, onAttachedToWindow makes the subscription instead.
        if (ViewCompat.isAttachedToWindow(this)) {
            subscribe()
        }
    }

    private fun subscribe() {
        model?.let {
            subscription.add(it.state
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        // The emitted state supplies status and isSample, while locking and
                        // progress come from the model; a null model (cleared) drops the emission.
                        model?.run {
                            updateDownloadState(it.status, this, it.isSample)
                        }
                    })
        }
    }

    private fun updateDownloadState(status: NewspaperDownloadProgress.StateEnum, model: DownloadProgressVM, isSample: Boolean) {
        // Layout is set from the status alone, so a locked or sample issue that is Downloading
        // still shows the bar at the smaller icon size.
        checkIcons(status == NewspaperDownloadProgress.StateEnum.Downloading)
        // Branch order sets priority: lock beats sample, and sample beats every status.
        when {
            model.isLocked() -> {
                state.setImageResource(R.drawable.ic_lock_filled_24dp)
            }
            isSample -> {
                state.setImageResource(R.drawable.ic_download)
            }
            status == NewspaperDownloadProgress.StateEnum.Error -> {
                state.setImageResource(R.drawable.ic_renew_error)
            }
            status == NewspaperDownloadProgress.StateEnum.Cloud -> {
                state.setImageResource(R.drawable.ic_download_cloud)
            }
            status == NewspaperDownloadProgress.StateEnum.Ready -> {
                state.setImageResource(R.drawable.ic_check_filled)
            }
            status == NewspaperDownloadProgress.StateEnum.Downloading -> {
                state.setImageResource(R.drawable.ic_stop_white_24dp)
                // The bar value is only written here; in all other states checkIcons hides the
                // bar.
                progress.progress = model.progress
            }
            else -> {
                state.setImageResource(R.drawable.ic_download)
            }
        }
        when {
            // Red marks Error even for locked or sample issues; green needs Ready, unlocked and
            // not a sample.
            status == NewspaperDownloadProgress.StateEnum.Error -> {
                state.colorFilter = PorterDuffColorFilter(ContextCompat.getColor(context, R.color.red), PorterDuff.Mode.SRC_IN)
            }
            status == NewspaperDownloadProgress.StateEnum.Ready && !model.isLocked() && !isSample -> {
                state.colorFilter = PorterDuffColorFilter(ContextCompat.getColor(context, R.color.pressreader_main_green), PorterDuff.Mode.SRC_IN)
            }
            else -> {
                state.colorFilter = PorterDuffColorFilter(ContextCompat.getColor(context, buttonColor), PorterDuff.Mode.SRC_IN)
            }
        }
    }

    /**
     * With P = PADDING, height is getDimensionSize(16)+P while downloading and
     * getDimensionSize(24)+P otherwise, and width is height minus P, so e.g. downloading gives
     * width getDimensionSize(16).
     */
    private fun checkIcons(isDownloading: Boolean) {
        progress.visibility = if (isDownloading) VISIBLE else GONE
        val size = if (isDownloading) SIZE_16_DP else SIZE_24_DP
        val params = state.layoutParams
        params.width = size - PADDING
        params.height = size
        // Reassigning the params makes the view request a new layout.
        state.layoutParams = params
    }

    /**
     * Resubscribes to the kept model on each attach; with no model it does nothing.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        subscribe()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        unsubscribe()
    }

    /**
     * Unbinds fully: the model is dropped and the subscription disposed.
     */
    fun clear() {
        model = null
        unsubscribe()
    }

    private fun unsubscribe() {
        subscription.clear()
    }

    companion object {
        /**
         * Computed once, when the companion is first used.
         */
        private val PADDING = GlobalConfiguration.getDimensionSize(24)
        private val SIZE_16_DP = GlobalConfiguration.getDimensionSize(16) + PADDING
        private val SIZE_24_DP = GlobalConfiguration.getDimensionSize(24) + PADDING
    }
}
