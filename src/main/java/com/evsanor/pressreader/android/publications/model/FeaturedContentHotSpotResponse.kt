/*
 * Wraps a page of featured items with paging metadata; Moshi generates the adapter, and every
 * field may be null.
 */
package com.evsanor.pressreader.android.publications.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FeaturedContentHotSpotResponse(
    val items: List<FeaturedContent>?,
    val meta: Meta?
) {
    data class Meta(
        val totalCount: Int?,
        val offset: Int?,
        val limit: Int?
    )
}
