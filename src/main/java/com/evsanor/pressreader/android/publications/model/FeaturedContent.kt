/*
 * Models a featured item as a sealed hierarchy where each subclass fixes its own type tag: a
 * publication, a document or an empty entry.
 */
package com.evsanor.pressreader.android.publications.model

import com.squareup.moshi.Json

sealed class FeaturedContent(
    @Json(name = "type")
    val type: FeaturedContentHotSpotType
) {
    enum class FeaturedContentHotSpotType {
        @Json(name = "Publication") PUBLICATION,
        @Json(name = "Document") DOCUMENT,
        /**
         * Unlike the other two constants, EMPTY has no Json name mapping, so it uses its own
         * constant name.
         */
        EMPTY
    }

    data class FeaturedContentPublication(
        val id: String?,
        val data: FeaturedPublication
    ) : FeaturedContent(FeaturedContentHotSpotType.PUBLICATION)

    data class FeaturedContentDocument(
        val id: String?,
        val data: Document
    ) : FeaturedContent(FeaturedContentHotSpotType.DOCUMENT)

    class FeaturedContentEmpty: FeaturedContent(FeaturedContentHotSpotType.EMPTY)
}
