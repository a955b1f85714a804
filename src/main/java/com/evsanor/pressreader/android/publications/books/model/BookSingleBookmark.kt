/*
 * Bookmark made of a title, text and locators; each defaults to empty, so JSON may omit any of
 * them.
 */
package com.evsanor.pressreader.android.publications.books.model

import com.squareup.moshi.JsonClass

import io.flowpub.androidsdk.publication.Locator

@JsonClass(generateAdapter = true)
data class BookSingleBookmark(
    val title: String = "",
    val text: String = "",
    val location: List<Locator> = emptyList(),
)
