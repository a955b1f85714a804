/*
 * Holds one book license record whose six values must all be present and non-null when read from
 * JSON.
 */
package com.evsanor.pressreader.android.core.catalog.books.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BookActiveLicense (
    val bookId: String,
    val product: BookProduct,
    val startDate: String,
    val expiryDate: String,
    val sponsor: BookSponsor,
    val orderId: String,
)
