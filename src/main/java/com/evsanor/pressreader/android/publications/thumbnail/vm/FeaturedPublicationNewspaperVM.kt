/*
 * Produces thumbnails for featured publications, overriding the parent's bitmap adjustment only
 * when the OEM configuration flag read at construction asks for height-based scaling. In that mode
 * the cover is scaled to the page height and widened to at least 70% of the page width if it is
 * too narrow. It is then passed to the parent's clipToHeightAndRound for cropping and corner
 * rounding; otherwise the parent's width-fit scaling runs unchanged.
 */
package com.evsanor.pressreader.android.publications.thumbnail.vm

import android.graphics.Bitmap

import com.evsanor.pressreader.android.core.NewspaperIssueDescription
import com.evsanor.pressreader.android.di.ServiceLocator

import io.reactivex.disposables.CompositeDisposable

open class FeaturedPublicationNewspaperVM(
        newspaper: NewspaperIssueDescription,
        subscription: CompositeDisposable,
        baseUrl: String, pageWidth: Int, pageHeight: Int,
        isIssue: Boolean = false,
        isAskingForAutoDownload: Boolean = false)
    : PublicationNewspaperVM(newspaper, subscription, baseUrl, pageWidth, pageHeight, isIssue, isAskingForAutoDownload) {

    private val scaleHeightToPageHeight = ServiceLocator.getInstance().appConfiguration.oemParams.scaleFeaturedThumbnailHeightToPageHeight

    companion object {
        val THRESHOLD_FACTOR = 0.7
    }

    override fun adjustBitmap(bitmap: Bitmap): Bitmap {
        if (scaleHeightToPageHeight) {
            val scaleFactor = (pageHeight.toFloat() / bitmap.height)
            var scaledBgWidth = (bitmap.width * scaleFactor).toInt()
            var scaledPageHeight = pageHeight
            val minimalWidth = (pageWidth * THRESHOLD_FACTOR).toInt()
            // Example: pageWidth 300, pageHeight 400 and a 100x400 bitmap give width 100, below
            // the minimum 210, so the height becomes 400*210/100 = 840 and the 210x840 result is
            // later cropped to 210x400.
            if (scaledBgWidth < minimalWidth) {
                // Keep the aspect ratio while widening to the minimal width
                scaledPageHeight = (scaledPageHeight.toFloat() * minimalWidth / scaledBgWidth).toInt()
                scaledBgWidth = minimalWidth
            }

            val originalBitmap = Bitmap.createScaledBitmap(bitmap, scaledBgWidth, scaledPageHeight, false)

            return clipToHeightAndRound(originalBitmap)

        } else {
            return super.adjustBitmap(bitmap)
        }
    }

}
