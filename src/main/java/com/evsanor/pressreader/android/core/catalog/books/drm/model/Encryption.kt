/*
 * Pairs a content key with a user key, read from JSON "content_key" and "user_key".
 */
package com.evsanor.pressreader.android.core.catalog.books.drm.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Encryption(
        @Json(name = "content_key")
        val contentKey: ContentKey,
        @Json(name = "user_key")
        val userKey: UserKey
)
