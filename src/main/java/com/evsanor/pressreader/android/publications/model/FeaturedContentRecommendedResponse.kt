/*
 * Has the same shape as the hot spot response, but its items are limited to publication entries
 * and it declares its own nested Meta type.
 */
package com.evsanor.pressreader.android.publications.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FeaturedContentRecommendedResponse(
    val items: List<FeaturedContent.FeaturedContentPublication>?,
    val meta: Meta?
) {
    data class Meta(
        val totalCount: Int?,
        val offset: Int?,
        val limit: Int?
    )
}
