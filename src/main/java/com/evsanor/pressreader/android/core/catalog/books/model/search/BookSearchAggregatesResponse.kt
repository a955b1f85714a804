/*
 * Aggregate search response whose raw lists may be absent; the derived properties turn them into
 * domain lists on each access.
 */
package com.evsanor.pressreader.android.core.catalog.books.model.search

import com.evsanor.pressreader.android.core.catalog.Language
import com.evsanor.pressreader.android.core.catalog.books.model.BookCategory
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BookSearchAggregatesResponse(
    val category: List<BookSearchAggregatesCategoryResponse>? = null,
    val language: List<BookSearchAggregatesLanguageResponse>? = null
) {

    /**
     * Maps each language entry, in the same order, to a Language built from its data name, its
     * data code and its count; a null or empty list yields an empty list.
     */
    val languages: List<Language>
        get() = language?.takeIf { it.isNotEmpty() }
            ?.map {
                Language(it.data.name, it.data.code, it.count)
            } ?: listOf()

    /**
     * Same mapping for categories, taking id, name and slug from each entry's data; a null or
     * empty list also gives an empty list.
     */
    val bookCategories: List<BookCategory>
        get() = category?.takeIf { it.isNotEmpty() }
            ?.map {
                // Each category's aggregate count becomes its count.
                BookCategory(
                    id = it.data.id,
                    name = it.data.name,
                    slug = it.data.slug,
                    count = it.count
                )
            } ?: listOf()
}
