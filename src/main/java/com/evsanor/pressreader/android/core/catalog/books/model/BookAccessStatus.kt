/*
 * Holds a book's access state for Moshi: an availability flag, start and expiry dates kept as
 * text, and the linked product or sponsor.
 */
package com.evsanor.pressreader.android.core.catalog.books.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BookAccessStatus(
    var available: Boolean? = false,
    val startDate: String? = null,
    val expiryDate: String? = null,
    val bookProduct: BookProduct? = null,
    val bookSponsor: BookSponsor? = null
)
