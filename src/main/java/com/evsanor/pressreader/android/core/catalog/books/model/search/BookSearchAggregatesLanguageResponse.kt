/*
 * Holds one language aggregate entry, with its id, its count and a nested data object, all of them
 * required.
 */
package com.evsanor.pressreader.android.core.catalog.books.model.search

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BookSearchAggregatesLanguageResponse(
    val id: String,
    val count: Int,
    val data: BookSearchAggregatesLanguageDataResponse
)
