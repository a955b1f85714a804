/*
 * A highlight spans text from a start locator to an end locator and has a color and creation time;
 * every field is required.
 */
package com.evsanor.pressreader.android.publications.books.model

import com.squareup.moshi.JsonClass

import io.flowpub.androidsdk.publication.Locator

@JsonClass(generateAdapter = true)
data class BookSingleHighlight(
    val id: String,
    val text: String,
    val start: Locator,
    val end: Locator,
    val color: HighlightColor,
    val createdAt: Long,
)
