package com.evsanor.pressreader.android.publications.vm

import androidx.lifecycle.LiveData
import com.evsanor.pressreader.android.core.catalog.Category
import com.evsanor.pressreader.android.core.catalog.Country
import com.evsanor.pressreader.android.core.catalog.Language
import com.evsanor.pressreader.android.localstore.LocalStoreFilterAdapter
import com.evsanor.pressreader.android.publications.model.RegionsInfo

/**
 * The view model of a catalog screen: besides the filter events it offers the facets the
 * toolbar filters by.
 */
interface BasePublicationsFilterableViewModel : FilterableViewModel {
    val filterLiveData: LiveData<FilterData>

    data class FilterData(
        val categories: List<Category>,
        val countries: List<Country>,
        val languages: List<Language>,
        val regions: RegionsInfo?,
        val topLevelFilters: List<LocalStoreFilterAdapter.Item>?
    )
}
