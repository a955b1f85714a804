/*
 * Fills a SearchResultsInterestCell with an Interest's name and optional description, sends clicks
 * to a Listener, and loads the image only after the cell's next pre-draw, when its width is known.
 * The cell's tag holds the interest's hashCode as a request id. Each asynchronous step compares
 * the tag with that id, so a recycled cell that was rebound to another interest drops late
 * results. The image-URL subscriptions are gathered in one CompositeDisposable, and clear()
 * cancels them.
 */
package com.evsanor.pressreader.android.publications.view

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.view.View
import android.view.ViewTreeObserver
import com.evsanor.pressreader.android.core.onboarding.model.Interest
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

class SearchResultsInterestCellBinder {

    interface Listener {
        fun loadImage(url: String, width: Int, callback: (Bitmap) -> Unit)
        fun onInterestClicked(interest: Interest)
    }

    var disposable = CompositeDisposable()
    var listener: Listener? = null

    fun bind(cell: SearchResultsInterestCell, interest: Interest) {
        val descriptionView = cell.getDescription()
        cell.setName(interest.name)
        descriptionView?.let {
            if (interest.hasDescription()) {
                it.visibility = View.VISIBLE
                it.text = interest.description
            } else {
                it.visibility = View.GONE
            }
        }

        cell.setOnClickListener {
            listener?.onInterestClicked(interest)
        }

        // Cells without an image view stop here, so no pre-draw listener is registered and no URL
        // lookup is started for them.
        if (cell.getImage() == null) return

        loadImageAfterLayout(cell, interest)
    }

    private fun loadImageAfterLayout(
        cell: SearchResultsInterestCell,
        publication: Interest
    ) {
        // Equal interests give equal hash codes, so rebinding a cell to an equal interest keeps
        // results from the earlier request valid.
        val requestId = publication.hashCode()
        cell.tag = requestId
        // The listener removes itself on the first pre-draw, so it runs once per bind. Returning
        // true lets that frame draw normally.
        object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                cell.viewTreeObserver.removeOnPreDrawListener(this)
                if (cell.tag == requestId) {
                    loadImage(cell, publication)
                }
                return true
            }
        }.let {
            cell.viewTreeObserver.addOnPreDrawListener(it)
        }
    }

    @SuppressLint("CheckResult")
    private fun loadImage(cell: SearchResultsInterestCell, interest: Interest) {
        val requestId = interest.hashCode()
        cell.tag = requestId
        val imageId = interest.imageId
        imageId?.let {
            // The width is read after layout, and the same value sizes both the URL request and
            // the bitmap the listener loads.
            val cellWidth = cell.width
            disposable.add(interest.getImageUrl(cellWidth)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { uri ->
                    // The cell may have been rebound to another interest meanwhile
                    if (uri != null && cell.tag == requestId) {
                        listener?.loadImage(uri, cellWidth) { bitmap ->
                            if (cell.tag == requestId) {
                                cell.setBitmap(bitmap)
                            }
                        }
                    }
                })
        }
    }

    /**
     * This cancels pending URL lookups only. A bitmap load already handed to the listener still
     * completes, and its tag check decides whether it is applied.
     */
    fun clear() {
        disposable.clear()
    }
}
