/*
 * Request body asking for category and language aggregates; both parts are optional and carry Gson
 * and Moshi naming metadata.
 */
package com.evsanor.pressreader.android.core.catalog.books.model.search

import com.google.gson.annotations.SerializedName
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BookSearchAggregatesRequest(
    @SerializedName("language")
    val language: BookSearchAggregatesLanguage? = null,
    @SerializedName("category")
    val category: BookSearchAggregatesCategory? = null,
) {
    companion object {
        /**
         * Builds a request with both aggregates expanded and no include filter, using one sort
         * value for both. Only the category part takes the parent id, so create() gives the alpha
         * sort and a null parent.
         */
        fun create(sort: String = "alpha", categoryParentId: Int? = null): BookSearchAggregatesRequest {
            return BookSearchAggregatesRequest(
                category = BookSearchAggregatesCategory(
                    sort = sort, include = null, expand = true, parentId = categoryParentId,
                ),
                language = BookSearchAggregatesLanguage(
                    sort = sort, include = null, expand = true
                )
            )
        }
    }
}
