/*
 * Opens the publication at the reading location's local locator by handing it to the supplied open
 * function. The local locator must be non-null, because the !! throws otherwise.
 */
package com.evsanor.pressreader.android.publications.books.viewcontroller

import com.evsanor.pressreader.android.publications.books.model.BookReadingLocation
import io.flowpub.androidsdk.publication.Locator

class OpenLocalLocationAction(
    private val openPublication: (Locator) -> Unit,
    private val readingLocation: BookReadingLocation
) : (() -> Unit) {

    override fun invoke() {
        openPublication.invoke(
            readingLocation.local!!
        )
    }

}
