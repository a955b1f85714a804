/*
 * Carries the query, filters and options of a book search request, with JSON names given by Gson's
 * @SerializedName rather than by Moshi. Only size has to be supplied; flag defaults to an empty
 * list and every other field defaults to null.
 */
package com.evsanor.pressreader.android.core.catalog.books.model.search

import com.google.gson.annotations.SerializedName

data class BookSearchRequestBody(
    @SerializedName(value = "query")
    val query: String? = null,
    @SerializedName(value = "language")
    val language: List<String>? = null,
    @SerializedName(value = "category")
    val category: List<Int>? = null,
    @SerializedName(value = "series")
    val series: List<Int>? = null,
    @SerializedName(value = "contributor")
    val contributor: List<BookSearchContributorRequest>? = null,
    @SerializedName(value = "hasCover")
    val hasCover: Boolean? = null,
    @SerializedName(value = "size")
    val size: Int,
    @SerializedName(value = "flag")
    val flag: List<BookSearchFlag> = listOf(),
    @SerializedName(value = "groupBy")
    val groupBy: String? = null,
    @SerializedName(value = "aggregates")
    val aggregates: BookSearchAggregatesRequest? = null
)
