/*
 * Holds a contributor id and role, annotated for both Gson and a Moshi-generated adapter. Both
 * properties are required and have no defaults.
 */
package com.evsanor.pressreader.android.core.catalog.books.model.search

import com.google.gson.annotations.SerializedName
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BookSearchContributorRequest(
    @SerializedName("id")
    val id: Int,
    @SerializedName("role")
    val role: String,
)
