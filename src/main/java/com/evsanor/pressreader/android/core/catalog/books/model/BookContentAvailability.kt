package com.evsanor.pressreader.android.core.catalog.books.model

/**
 * Represents the current availability state of the book content.
 */
sealed class BookContentAvailability {
    /** Content is accessible with the given access status. */
    class Available(val bookAccessStatus: BookAccessStatus) : BookContentAvailability()

    /** Content can be obtained for free through the given product. */
    class Free(val bookPurchaseProduct: BookPurchaseProduct) : BookContentAvailability()

    /** Content must be paid for. */
    object Paid : BookContentAvailability()
}
