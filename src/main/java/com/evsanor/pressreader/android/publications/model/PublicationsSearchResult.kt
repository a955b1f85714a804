package com.evsanor.pressreader.android.publications.model

import com.evsanor.pressreader.android.core.Resource
import com.evsanor.pressreader.android.core.catalog.Category
import com.evsanor.pressreader.android.core.catalog.Country
import com.evsanor.pressreader.android.core.catalog.Language
import com.evsanor.pressreader.android.core.catalog.Newspaper
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter

/**
 * A catalog search: the filter it ran with, the publications found, and the facets (countries,
 * categories, languages, regions, custom categories) that narrow it further.
 */
data class PublicationsSearchResult(
    val filter: NewspaperFilter,
    val newspapers: Resource<List<Newspaper>>,
    val countries: List<Country>,
    val categories: List<Category>,
    val languages: List<Language>,
    val regions: RegionsInfo?,
    val customCategories: List<Category>?
)
