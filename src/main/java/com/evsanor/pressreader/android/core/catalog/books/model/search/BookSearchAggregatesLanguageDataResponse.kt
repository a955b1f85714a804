/*
 * Holds the three required strings of a language entry, alpha2, code and name, which Moshi reads
 * and writes.
 */
package com.evsanor.pressreader.android.core.catalog.books.model.search

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BookSearchAggregatesLanguageDataResponse(
  val alpha2: String,
  val code: String,
  val name: String
)
