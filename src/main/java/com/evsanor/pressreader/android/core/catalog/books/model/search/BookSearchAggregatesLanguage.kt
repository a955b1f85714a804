/*
 * Holds a language aggregate option: an optional include list, a required sort string and an
 * expand flag, with the same key names under Gson and Moshi.
 */
package com.evsanor.pressreader.android.core.catalog.books.model.search

import com.google.gson.annotations.SerializedName
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BookSearchAggregatesLanguage(
  @field:SerializedName(value = "include")
  val include: List<String>?,
  @field:SerializedName(value = "sort")
  val sort: String,
  @field:SerializedName(value = "expand")
  val expand: Boolean
)
