/*
 * Base view model for publication cover thumbnails, turning a downloaded cover bitmap into the
 * cell image. adjustBitmap scales the cover to the page width while keeping its aspect ratio, and
 * clipToHeightAndRound then crops it to the page height and masks it to a rounded rectangle.
 * Subclasses reuse clipToHeightAndRound after their own scaling. The corner radius is read once
 * from resources at construction.
 */
package com.evsanor.pressreader.android.publications.thumbnail.vm

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF

import com.evsanor.pressreader.android.core.NewspaperIssueDescription
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.configuration.GlobalConfiguration
import com.evsanor.pressreader.android.di.ServiceLocator
import com.evsanor.pressreader.android.publications.R
import com.evsanor.pressreader.android.v2.thumbnail.vm.CatalogNewspaperViewVM

import io.reactivex.disposables.CompositeDisposable

open class PublicationNewspaperVM(
        newspaper: NewspaperIssueDescription,
        subscription: CompositeDisposable,
        baseUrl: String, pageWidth: Int, pageHeight: Int,
        isIssue: Boolean = false,
        isAskingForAutoDownload: Boolean = false,
        isLinkedService: Boolean = false,
        mode: NewspaperFilter.Mode = NewspaperFilter.Mode.All)
    : CatalogNewspaperViewVM(newspaper, subscription, baseUrl, pageWidth, pageHeight, isIssue, isAskingForAutoDownload, isLinkedService, mode) {

    /**
     * When false, covers that are shorter than the page after scaling are stretched to the full
     * page height instead of being left short; only adjustBitmap reads it.
     */
    private var clipLowPublications = false
    protected val radius = ServiceLocator.getInstance().context.resources.getDimension(R.dimen.publications_cell_corner_radius)

    override fun adjustBitmap(bitmap: Bitmap): Bitmap {
        val scaleFactor = (pageWidth.toFloat() / bitmap.width)
        // Example: with pageWidth 200 and pageHeight 300, a 400x500 cover gives height 250, which
        // is stretched to 300 while clipLowPublications is false. A 400x800 cover gives height
        // 400, which clipToHeightAndRound crops to 300.
        val scaledPageHeight = (bitmap.height * scaleFactor).toInt()
        val originalBitmap = Bitmap.createScaledBitmap(bitmap,
                pageWidth,
                if (!clipLowPublications && scaledPageHeight < pageHeight) pageHeight else scaledPageHeight,
                false)

        return clipToHeightAndRound(originalBitmap)
    }

    /**
     * Used to clip low Publications
     * Also used by others to add rounded corners
     * @param originalBitmap - original bitmap
     * @return bitmap clipped to height
     */
    protected fun clipToHeightAndRound(originalBitmap: Bitmap): Bitmap {
        // The height is the smaller of the bitmap height and pageHeight, so taller bitmaps lose
        // their bottom rows and shorter ones keep their size.
        val scaledPageHeight = if (originalBitmap.height <= pageHeight) originalBitmap.height else pageHeight

        val clippedCroppedBitmap = Bitmap.createBitmap(originalBitmap, 0, 0, originalBitmap.width, scaledPageHeight)
        // ARGB_8888 gives the output an alpha channel so that the rounded corners can be
        // transparent.
        val output = Bitmap.createBitmap(clippedCroppedBitmap.width,
                clippedCroppedBitmap.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(output)

        val paint = Paint()
        val rect = Rect(0, 0, clippedCroppedBitmap.width, clippedCroppedBitmap.height)
        val rectF = RectF(rect)

        paint.isAntiAlias = true
        canvas.drawARGB(0, 0, 0, 0)
        // The opaque rounded rectangle acts as a mask: with SRC_IN below, the cover pixels are
        // kept only where this shape was drawn, which leaves the corners transparent.
        canvas.drawRoundRect(rectF, radius, radius, paint)

        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        canvas.drawBitmap(clippedCroppedBitmap, rect, rect, paint)

        // Detaches the output bitmap from the canvas before it is returned.
        canvas.setBitmap(null)

        return output
    }


    @Suppress("unused")
    private fun applySupplementStackView(bitmap: Bitmap): Bitmap {
        if (newspaper.hasSupplements()) {
            val output = Bitmap.createBitmap(bitmap.width, bitmap.height, bitmap.config)
            val canvas = Canvas(output)

            val offset = GlobalConfiguration.getDimensionSize(3)

            val secondBitmap = Bitmap.createScaledBitmap(bitmap, bitmap.width - 2 * offset, bitmap.height, true)
            val left = secondBitmap.width.toFloat()
            val top = secondBitmap.height.toFloat()
            val space = offset.toFloat()

            val paint1 = Paint()
            paint1.color = ServiceLocator.getInstance().context.resources.getColor(R.color.supplement_stack_item_color_2)
            canvas.drawRoundRect(RectF(left, 2 * space, left + space * 2, top), radius, radius, paint1)

            val paint2 = Paint()
            paint2.color = ServiceLocator.getInstance().context.resources.getColor(R.color.supplement_stack_item_color_1)
            canvas.drawRoundRect(RectF(left - space, space, left + space, top), radius, radius, paint2)

            canvas.drawBitmap(secondBitmap, 0f, 0f, null)

            canvas.setBitmap(null)

            bitmap.recycle()
            secondBitmap.recycle()

            return output
        } else {
            return bitmap
        }
    }
}
