package com.evsanor.pressreader.android.core.catalog.books.model

import java.io.Serializable

/**
 * The cover image of a book: its image id on the image server and its content type.
 */
data class BookCover(
    val imageId: String? = null,
    val contentType: String? = null
) : Serializable
