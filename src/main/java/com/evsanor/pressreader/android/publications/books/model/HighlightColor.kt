package com.evsanor.pressreader.android.publications.books.model

import com.squareup.moshi.JsonClass

/**
 * Moshi serializes this through the generated HighlightColorJsonAdapter instead of reflection.
 */
@JsonClass(generateAdapter = true)
data class HighlightColor(val hexColorCode: String)

/**
 * The colours a reader can pick for a highlight, in the order the popup shows them: yellow, green,
 * blue and pink.
 */
val highlightColors = listOf(
    HighlightColor("#FFEB3B"),
    HighlightColor("#81C784"),
    HighlightColor("#64B5F6"),
    HighlightColor("#F48FB1")
)
