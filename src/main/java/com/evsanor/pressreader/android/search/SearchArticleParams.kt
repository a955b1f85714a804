/*
 * Bundles search parameters with a page size and view type string, compared by value.
 */
package com.evsanor.pressreader.android.search

data class SearchArticleParams(
    val params: SearchParams,
    val pageSize: Int,
    val viewType: String
)
