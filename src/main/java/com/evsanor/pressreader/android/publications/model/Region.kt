/*
 * Pairs a region title and item count with its newspaper filter.
 */
package com.evsanor.pressreader.android.publications.model

import com.evsanor.pressreader.android.core.catalog.NewspaperFilter

data class Region(val title: String, val itemsCount: Int, val filter: NewspaperFilter)
