package com.evsanor.pressreader.android.core.catalog.books.model

import java.io.Serializable

/**
 * The product through which a book licence was granted.
 */
data class BookProduct(
    val id: String? = null,
    val name: String? = null
) : Serializable
