/*
 * A FilterEvent carrying a newspaper filter, a list of book categories and the View used as an
 * anchor.
 */
package com.evsanor.pressreader.android.publications.events

import android.view.View

import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.books.model.BookCategory

class FilterBookCategoryEvent(
    val filter: NewspaperFilter,
    val categories: List<BookCategory>,
    val anchor: View
) : FilterEvent()
