/*
 * Placeholder thumbnail view model built on PublicationNewspaperVM, defaulting the issue to a
 * fresh Newspaper() and passing false for all three trailing flags; it changes only how a loaded
 * bitmap is adjusted.
 */
package com.evsanor.pressreader.android.v2.thumbnail.vm

import android.graphics.Bitmap

import com.evsanor.pressreader.android.core.NewspaperIssueDescription
import com.evsanor.pressreader.android.core.catalog.Newspaper
import com.evsanor.pressreader.android.publications.thumbnail.vm.PublicationNewspaperVM

import io.reactivex.disposables.CompositeDisposable

class PlaceholderViewVM(
    subscription: CompositeDisposable,
    baseUrl: String,
    pageWidth: Int,
    pageHeight: Int,
    newspaper: NewspaperIssueDescription = Newspaper()
) : PublicationNewspaperVM(newspaper, subscription, baseUrl, pageWidth, pageHeight, false, false, false) {

    override fun adjustBitmap(bitmap: Bitmap): Bitmap {
        // Copies the full source area, from 0,0 to width by height, before clipToHeightAndRound
        // runs.
        val bm = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height)

        return clipToHeightAndRound(bm)
    }
}
