/*
 * Holds a renew-license message: an optional resource id, required default text and optional
 * string arguments, read from differently named JSON keys.
 */
package com.evsanor.pressreader.android.core.catalog.books.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BookRenewLicenseMessage(
        @Json(name = "resourceID")
        val id: String?,
        @Json(name = "resourceDefaultValue")
        val defaultValue: String,
        @Json(name = "resourceArg")
        val args: Map<String, String>?
)
