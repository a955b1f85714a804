/*
 * Holds one purchasable book offer decoded from JSON, pairing numeric price and discount with
 * display-ready strings.
 */
package com.evsanor.pressreader.android.core.catalog.books.model

import com.squareup.moshi.JsonClass

/**
 * Only currency may be null; the generated adapter rejects JSON that lacks any other field.
 */
@JsonClass(generateAdapter = true)
data class BookPurchaseProduct(
    val type: String,
    val title: String,
    val token: String,
    val currency: String?,
    val price: Float,

    val formattedPrice: String,
    val discount: Float,
    val formattedDiscount: String,
    val total: String,
    val formattedTotal: String,

    val productId: String,
    val autoRenewEnabled: Boolean
)
