/*
 * Search article record whose five fields are all nullable, compared by value as a data class.
 */
package com.evsanor.pressreader.android.search

data class SearchArticle(
    val profileId: String?,
    val regionId: Int?,
    val page: Int?,
    val rank: Int?,
    val isTopArticle: Boolean?
)
