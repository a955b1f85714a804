package com.evsanor.pressreader.android.core.catalog.books.drm.model

import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
class License(
        val id: String,
        val encryption: Encryption,
        val links: List<Links>,
        val user: User,
        val rights: Rights
): Serializable {
    /**
     * Takes the first link with rel "publication"; returns an empty string when there is none.
     */
    val publicationRef: String
        get() = links.firstOrNull { it.rel == "publication" }?.href ?: ""

    /**
     * Uses the same link lookup as publicationRef, so it matches that href.
     */
    fun getPublicationHash(): String {
        return links.firstOrNull { it.rel == "publication" }?.hash ?: ""
    }
}
