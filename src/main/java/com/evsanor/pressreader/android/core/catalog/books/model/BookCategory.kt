/*
 * Models a book category with an optional parent and converts it to and from dot-joined text in
 * which the parent chain nests recursively.
 */
package com.evsanor.pressreader.android.core.catalog.books.model

import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class BookCategory(
    val id: Int? = null,
    val name: String? = null,
    val slug: String? = null,
    val count: Int? = null,
    val parent: BookCategory? = null
) : Serializable {

    companion object {
        fun createFromString(s: String): BookCategory {
            // The last part keeps the whole serialized parent chain
            val splitList = s.split('.', limit = 5)
            if (splitList.size != 5) {
                return BookCategory()
            }

            // For example, "5.Sci.sci.2.3.Fiction.fiction.12.null" gives id 5, count 2 and a
            // parent parsed from "3.Fiction.fiction.12.null". A non-numeric id or count becomes
            // null.
            return BookCategory(
                id = splitList[0].toIntOrNull(),
                name = splitList[1],
                slug = splitList[2],
                count = splitList[3].toIntOrNull(),
                parent = if (splitList[4] == "null") null else createFromString(splitList[4])
            )
        }
    }

    override fun toString(): String {
        // A null parent prints as the word null, which createFromString reads back as no parent.
        return "$id.$name.$slug.$count.${parent?.toString()}"
    }
}
