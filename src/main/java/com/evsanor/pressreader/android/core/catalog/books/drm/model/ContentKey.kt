/*
 * Holds one encrypted key value, mapped from JSON "encrypted_value" by a generated Moshi adapter.
 */
package com.evsanor.pressreader.android.core.catalog.books.drm.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ContentKey(
        @Json(name = "encrypted_value")
        val encryptedValue: String
)
