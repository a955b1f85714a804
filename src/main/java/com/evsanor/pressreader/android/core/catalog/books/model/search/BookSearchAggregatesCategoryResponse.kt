package com.evsanor.pressreader.android.core.catalog.books.model.search

import com.squareup.moshi.JsonClass

/**
 * A category of a book search with the number of books found in it.
 */
@JsonClass(generateAdapter = true)
data class BookSearchAggregatesCategoryResponse(
    val id: Int,
    val count: Int,
    val data: BookSearchAggregatesCategoryDataResponse
)
