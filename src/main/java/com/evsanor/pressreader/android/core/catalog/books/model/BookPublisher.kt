package com.evsanor.pressreader.android.core.catalog.books.model

import java.io.Serializable

/**
 * The publisher (or supplier) of a book.
 */
data class BookPublisher(
    val id: Int,
    val name: String? = null,
    val description: String? = null
) : Serializable
