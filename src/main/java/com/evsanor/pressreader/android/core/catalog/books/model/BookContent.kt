/*
 * A serializable JSON model for a piece of book content; every field is nullable and defaults to
 * null.
 */
package com.evsanor.pressreader.android.core.catalog.books.model

import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class BookContent(
    val contentId: String? = null,
    val contentType: String? = null,
    val size: Long? = null
) : Serializable
