/*
 * Declares three enum entries with lowercase names; the suppression silences the naming-rule
 * warning about them.
 */
package com.evsanor.pressreader.android.core.catalog.books.model.search

@Suppress("EnumEntryName")
enum class BookSearchFlag(
) {
    featured,
    newreleases,
    justadded,
}
