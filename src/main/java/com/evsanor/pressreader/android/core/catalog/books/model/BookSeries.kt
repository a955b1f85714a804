/*
 * Identifies a book series by a required id, with optional title, subtitle and number defaulting
 * to null; it is Serializable.
 */
package com.evsanor.pressreader.android.core.catalog.books.model

import com.squareup.moshi.JsonClass

import java.io.Serializable

@JsonClass(generateAdapter = true)
data class BookSeries(
        val id: Int,
        val title: String? = null,
        val subtitle: String? = null,
        val number: String? = null
) : Serializable
