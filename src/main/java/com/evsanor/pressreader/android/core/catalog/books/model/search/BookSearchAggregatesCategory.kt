/*
 * Holds one category aggregate setting of a book search: the category ids to include, a sort, an
 * expand flag and an optional parent id, named alike for Gson and Moshi.
 */
package com.evsanor.pressreader.android.core.catalog.books.model.search

import com.google.gson.annotations.SerializedName
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BookSearchAggregatesCategory(
    @SerializedName("include")
    val include: List<Int>?,
    @SerializedName("sort")
    val sort: String,
    @SerializedName("expand")
    val expand: Boolean,
    @SerializedName("parentId")
    val parentId: Int? = null
)
