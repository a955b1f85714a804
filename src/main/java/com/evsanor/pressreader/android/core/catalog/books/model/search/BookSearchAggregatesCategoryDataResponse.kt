/*
 * Describes one category in search aggregates by id, slug and name; parent nests another category
 * and defaults to null.
 */
package com.evsanor.pressreader.android.core.catalog.books.model.search

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BookSearchAggregatesCategoryDataResponse(
    val id: Int,
    val slug: String,
    val name: String,
    val parent: BookSearchAggregatesCategoryDataResponse? = null,
)
