/*
 * Holds a book together with an optional license, read and written as JSON by Moshi.
 */
package com.evsanor.pressreader.android.core.catalog.books.model

import com.evsanor.pressreader.android.core.catalog.books.drm.model.License
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BookWithLicense(
    val book: Book,
    val license: License?
)
