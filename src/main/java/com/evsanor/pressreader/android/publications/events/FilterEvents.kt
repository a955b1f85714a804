package com.evsanor.pressreader.android.publications.events

import android.view.View
import com.evsanor.pressreader.android.core.catalog.Country
import com.evsanor.pressreader.android.core.catalog.Language
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.publications.model.HubItem
import com.evsanor.pressreader.android.publications.model.RegionsInfo

/** Pick one of the categories. */
class FilterCategoriesEvent(
    val filter: NewspaperFilter,
    val categories: List<HubItem.Category>,
    val anchor: View
) : FilterEvent()

/** Pick one of the custom categories. */
class FilterCustomCategoriesEvent(
    val filter: NewspaperFilter,
    val categories: List<HubItem.Category>,
    val anchor: View
) : FilterEvent()

/** Pick one of the countries. */
class FilterCountriesEvent(
    val filter: NewspaperFilter,
    val countries: List<Country>,
    val anchor: View
) : FilterEvent()

/** Pick one of the languages. */
class FilterLanguagesEvent(
    val filter: NewspaperFilter,
    val languages: List<Language>,
    val anchor: View
) : FilterEvent()

/** Pick one of the regions. */
class FilterRegionInfoEvent(
    val filter: NewspaperFilter,
    val regionsInfo: RegionsInfo,
    val anchor: View
) : FilterEvent()

/** A top-level filter chip: open its list. */
class FilterTopLevelEvent(
    val filter: NewspaperFilter,
    val anchor: View
) : FilterEvent()
