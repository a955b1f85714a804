/*
 * Holds the required key_check string from a user key JSON object.
 */
package com.evsanor.pressreader.android.core.catalog.books.drm.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UserKey(
    @Json(name = "key_check") val keyCheck: String
)
