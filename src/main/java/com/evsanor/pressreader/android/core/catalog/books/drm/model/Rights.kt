/*
 * Holds optional print and copy counts and optional start and end dates.
 */
package com.evsanor.pressreader.android.core.catalog.books.drm.model

import com.squareup.moshi.JsonClass
import java.util.Date

@JsonClass(generateAdapter = true)
data class Rights(
    val print: Int?,
    val copy: Int?,
    val start: Date?,
    val end: Date?
)
