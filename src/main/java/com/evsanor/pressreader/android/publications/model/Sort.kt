package com.evsanor.pressreader.android.publications.model

import com.evsanor.pressreader.android.core.catalog.NewspaperFilter

/**
 * The order of a hub section, read by Gson from the "sort" key.
 */
enum class Sort {
    Alpha,
    Date,
    Order,
    Rate
}

/** The catalog filter's sort for a section sort: Alpha sorts by title. */
@JvmName("sortToNewspaperFilterSortType")
fun Sort.toNewspaperFilterSortType(): NewspaperFilter.SortType = when (this) {
    Sort.Alpha -> NewspaperFilter.SortType.Title
    Sort.Date -> NewspaperFilter.SortType.Date
    Sort.Order -> NewspaperFilter.SortType.Order
    Sort.Rate -> NewspaperFilter.SortType.Rate
}

fun toNewspaperFilterSortType(sort: Sort): NewspaperFilter.SortType = sort.toNewspaperFilterSortType()
