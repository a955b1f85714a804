/*
 * Backs a list-row thumbnail; the third base flag is always false, and the image is clipped and
 * rounded without rescaling.
 */
package com.evsanor.pressreader.android.v2.thumbnail.vm

import android.graphics.Bitmap

import com.evsanor.pressreader.android.core.NewspaperIssueDescription
import com.evsanor.pressreader.android.publications.thumbnail.vm.PublicationNewspaperVM

import io.reactivex.disposables.CompositeDisposable

class ListViewVM(
    newspaper: NewspaperIssueDescription,
    subscription: CompositeDisposable,
    baseUrl: String,
    pageWidth: Int,
    pageHeight: Int,
    isIssue: Boolean = false,
    isLinkedService: Boolean = false
) :
    PublicationNewspaperVM(newspaper, subscription, baseUrl, pageWidth, pageHeight, isIssue, false, isLinkedService) {
    /**
     * The copy keeps the whole bitmap at its original size; only clipToHeightAndRound changes its
     * shape.
     */
    override fun adjustBitmap(bitmap: Bitmap): Bitmap =
        clipToHeightAndRound(Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height))
}
