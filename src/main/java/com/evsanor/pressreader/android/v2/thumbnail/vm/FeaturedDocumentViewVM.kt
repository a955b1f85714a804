/*
 * Backs a featured document tile in a carousel, built from a Document through Newspaper.create.
 * The image is loaded from the base URL plus the thumbnail image id. A tap logs the carousel
 * position and then opens the document. The download button pauses, resumes or starts a download,
 * and adjustBitmap enforces a minimum tile width.
 */
package com.evsanor.pressreader.android.v2.thumbnail.vm

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.view.View

import com.evsanor.pressreader.android.BaseActivity
import com.evsanor.pressreader.android.core.ThumbnailUrl
import com.evsanor.pressreader.android.core.analytics.AnalyticsService
import com.evsanor.pressreader.android.core.catalog.Newspaper
import com.evsanor.pressreader.android.core.graphics.ImageSizeResolver
import com.evsanor.pressreader.android.core.graphics.glide.GlideThumbnailUrl
import com.evsanor.pressreader.android.di.ServiceLocator
import com.evsanor.pressreader.android.mylibrary.OpenNewspaperHelper
import com.evsanor.pressreader.android.publications.model.Document
import com.evsanor.pressreader.android.publications.thumbnail.vm.FeaturedPublicationNewspaperVM
import com.evsanor.pressreader.android.publications.thumbnail.vm.PublicationNewspaperVM
import com.evsanor.pressreader.android.thumbnail.NewspaperDownloadProgress

import io.reactivex.disposables.CompositeDisposable

class FeaturedDocumentViewVM(
    subscription: CompositeDisposable,
    baseUrl: String,
    pageWidth: Int,
    pageHeight: Int,
    val document: Document,
    val position: Int
) : PublicationNewspaperVM(Newspaper.create(document), subscription, baseUrl, pageWidth, pageHeight, false, false, false) {
    private val analyticsTracker: AnalyticsService = ServiceLocator.getInstance().analyticsTracker

    private val thumbnailUrl = ThumbnailUrl()
    override fun createBitmap(): Any? {
        // The cid is sent along with the nearest supported width; when no URL pair is produced, no
        // image is loaded.
        thumbnailUrl.createAsPair(baseUrl + document.thumbnail?.imageId,
            ThumbnailUrl.Parameters(
                cid = newspaper.cid,
                width = ImageSizeResolver.findNearestByWidth(pageWidth)
            )
        )?.let {
            return GlideThumbnailUrl.thumbnailUrl(it.first, it.second)
        }
        return null
    }

    override fun handleClick(context: Context, view: View, allowDirectOpen: Boolean) {
        // The tap is logged before the document opens, so it is recorded even if opening fails.
        analyticsTracker.PR_SponsorPDF_tap_Carousel(context as Activity, position, document.title)
        OpenNewspaperHelper.openDocument(context as BaseActivity?, document)
    }

    override fun buildDownloadProgressVM() =
        DownloadProgressVM(newspaper, subscription, booksRepository) { activity, view, state ->
            when (state.status) {
                // A running download is paused and a cloud item is resumed. Any other status
                // starts a fresh download of a Document copied from this one, with the cid taken
                // from newspaper.
                NewspaperDownloadProgress.StateEnum.Downloading -> state.item?.pauseDownloading()
                NewspaperDownloadProgress.StateEnum.Cloud -> state.item?.resumeDownloading(false)
                else -> 
                    OpenNewspaperHelper.downloadDocument(Document(newspaper.cid, document.title, document.language, document.readingDirection, document.ownerId, document.thumbnail, document.formats))
            }
        }

    /**
     * The image is scaled to pageHeight with its aspect ratio kept, then widened up to pageWidth
     * times THRESHOLD_FACTOR if narrower, with height raised in proportion. Example: with
     * pageHeight 300, a 600x900 bitmap becomes 200 wide. With a minimum of 250, it becomes 250x375
     * before clipping and rounding.
     */
    override fun adjustBitmap(bitmap: Bitmap): Bitmap {
        val scaleRatio = pageHeight.toFloat() / bitmap.height
        val width = (scaleRatio * bitmap.width).toInt()
        val height = pageHeight
        val ratio = (pageWidth * FeaturedPublicationNewspaperVM.THRESHOLD_FACTOR).toInt()

        val (adjustedWidth, adjustedHeight) = if (width < ratio) ratio to (pageHeight * ratio / width.toFloat()).toInt() else
            width to height

        val newBitmap = Bitmap.createScaledBitmap(bitmap, adjustedWidth, adjustedHeight, false)
        return clipToHeightAndRound(newBitmap)
    }
}
