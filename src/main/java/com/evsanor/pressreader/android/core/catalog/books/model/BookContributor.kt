package com.evsanor.pressreader.android.core.catalog.books.model

import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class BookContributor(
    val id: Int,
    val name: String? = null,
    val type: String? = null,
    val roles: List<String>? = null
): Serializable {
    /** Returns true if the contributor has the [ROLE_AUTHOR] role assigned. */
    val isAuthor: Boolean
        get() = roles?.contains(ROLE_AUTHOR) == true


    companion object {
        /**
         * Matched exactly and case-sensitively. A null roles list makes isAuthor false rather than
         * failing.
         */
        const val ROLE_AUTHOR = "A01"
    }
}
