package com.evsanor.pressreader.android.publications.books.model

import com.squareup.moshi.JsonClass

/**
 * Moshi serializes this through the generated HighlightColorJsonAdapter instead of reflection.
 */
@JsonClass(generateAdapter = true)
data class HighlightColor(val hexColorCode: String)
