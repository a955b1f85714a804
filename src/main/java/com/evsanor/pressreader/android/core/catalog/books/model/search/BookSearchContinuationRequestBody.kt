/*
 * Pairs a continuation token with a size; Gson serializes each one under its own property name.
 */
package com.evsanor.pressreader.android.core.catalog.books.model.search

import com.google.gson.annotations.SerializedName

data class BookSearchContinuationRequestBody(
    @SerializedName("continuationToken")
    val continuationToken: String,
    @SerializedName("size")
    val size: Int,
)
