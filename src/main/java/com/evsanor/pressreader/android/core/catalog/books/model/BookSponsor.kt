package com.evsanor.pressreader.android.core.catalog.books.model

import com.squareup.moshi.JsonClass
import java.io.Serializable

/**
 * Who pays for a book's licence, when someone else than the reader does.
 */
@JsonClass(generateAdapter = true)
data class BookSponsor(
    val id: String,
    val name: String
) : Serializable
