/*
 * Top-level book search result: optional metadata and an optional list of groups, both null when
 * absent.
 */
package com.evsanor.pressreader.android.core.catalog.books.model.search

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BookSearchResponse(
    val meta: BookSearchMetaResponse? = null,
    val groups: List<BookSearchGroupsResponse>? = null
)
