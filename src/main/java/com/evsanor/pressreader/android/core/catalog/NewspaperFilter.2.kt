package com.evsanor.pressreader.android.core.catalog

import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.Newspaper.NewspaperType
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter.BooksFilter
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter.Mode
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter.Mode.*
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter.SortType
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter.SortType.*
import com.evsanor.pressreader.android.core.catalog.trx.NewspaperDbAdapter
import com.evsanor.pressreader.android.di.ServiceLocator

/**
 * Starts from the empty filter, so supplements stay hidden and data stays grouped. A null name
 * falls back to the localized books title.
 */
fun createBooksFilter(name: String? = null, filter: BooksFilter? = null) = createEmptyFilter().apply {
    type = NewspaperType.Book
    title = name ?: ServiceLocator.getInstance().context.getString(R.string.books)
    path = "books.${filter?.path}"
    this.booksFilter = filter
}

/**
 * Only mode, sort, title and the cid list replace the empty filter's values; the supplement and
 * grouping flags carry over.
 */
fun createFeaturedByFilter(hotSpotName: String, cidList: List<String>): NewspaperFilter {
    return createEmptyFilter().apply {
        mode = FeaturedByHotSpot
        sort = FeaturedByHotSpotOrder
        title = hotSpotName
        featuredByHotSpotCidList = cidList
    }
}

/**
 * Same flags as the empty filter except addSupplementCount, which is left unset here.
 */
fun createFavoritesFilter(services: List<Service>) =
    NewspaperFilter(
        Favorites,
        ServiceLocator.getInstance().context.getString(R.string.my_publications),
        ServiceLocator.getInstance().userSettings.newspaperSortType
    ).apply {
        path = "favorites"
        skipSupplements = true
        skipSupplementsSelection = true
        columns = NewspaperDbAdapter.LOCALSTORE_COLUMNS
        groupData = true
        this.services = services
    }

/** Creates default (empty) NewspaperFilter which returns all newspapers (only main ones without supplements). */
fun createEmptyFilter() = NewspaperFilter(
    All,
    ServiceLocator.getInstance().context.getString(R.string.all),
    ServiceLocator.getInstance().userSettings.newspaperSortType
).apply {
    path = "all"
    skipSupplements = true
    skipSupplementsSelection = true
    addSupplementCount = true
    columns = NewspaperDbAdapter.LOCALSTORE_COLUMNS
    groupData = true
}

fun createRecommendedFilter() = NewspaperFilter(
    Featured,
    ServiceLocator.getInstance().context.getString(R.string.recommended),
    FeaturedOrder
)

fun createTopMagazinesFilter(sort: SortType) = NewspaperFilter(
    All,
    ServiceLocator.getInstance().context.getString(R.string.top_magazines),
    sort,
    type = NewspaperType.Magazine
)

fun createTopNewspapersFilter(sort: SortType) = NewspaperFilter(
    All,
    ServiceLocator.getInstance().context.getString(R.string.top_newspapers),
    sort,
    type = NewspaperType.Newspaper
)

fun createCategoryFilter(category: Category, sort: SortType) =
    NewspaperFilter(
        All,
        category.displayName,
        sort
    ).apply {
        this.category = category
        path = "category.${category.slug}"
    }

fun createMyDownloadedFilter(sort: SortType) = NewspaperFilter(
    Downloaded,
    ServiceLocator.getInstance().context.getString(R.string.downloaded),
    sort
)

fun createRecentlyReadFilter() = NewspaperFilter(
    Recently,
    ServiceLocator.getInstance().context.getString(R.string.recently_read),
    ServiceLocator.getInstance().userSettings.newspaperSortType
)

/**
 * Unlike createFavoritesFilter, this sets no path or supplement flags and uses the caller's sort.
 */
fun createMyPublicationFilter(sort: SortType) = NewspaperFilter(
    Favorites,
    ServiceLocator.getInstance().context.getString(R.string.my_publications),
    sort
)

/**
 * Throws if the service has no display name.
 */
fun createLinkedServiceFilter(service: Service, sort: SortType) =
    NewspaperFilter(
        All,
        service.displayName!!,
        sort
    ).apply {
        path = "linked_service.${service.name}"
    }

/**
 * Featured keeps its own order; every other mode follows the user's saved sort.
 */
internal fun getDefaultSort(mode: Mode): SortType =
    when (mode) {
        Featured -> FeaturedOrder
        else -> {
            ServiceLocator.getInstance().userSettings.newspaperSortType
        }
    }


/**
 * Modes with no case here, such as Featured or Downloaded, get the generic all title.
 */
internal fun getDefaultTitle(mode: Mode): String =
    when (mode) {
        Favorites -> {
            ServiceLocator.getInstance().context.getString(R.string.my_publications)
        }
        Free -> {
            ServiceLocator.getInstance().context.getString(R.string.top_free)
        }
        Recently -> {
            ServiceLocator.getInstance().context.getString(R.string.recently_read)
        }
        else -> {
            ServiceLocator.getInstance().context.getString(R.string.all)
        }
    }

/**
 * sort defaults to Rate; customCidOrder is read only for FeaturedByHotSpotOrder.
 */
fun List<Newspaper>.sortedNewspapers(
    sort: SortType = SortType.Rate,
    customCidOrder: List<String>? = emptyList()
): List<Newspaper> =
    when (sort) {
        Title -> sortedBy { it.titleSimplified }
        // Rate and Date sort descending, so the highest rate and the newest issue come first.
        Rate -> sortedByDescending { it.rate }
        FeaturedOrder -> sortedBy { it.featuredOrder }
        Order -> sortedBy { it.order }
        Date -> sortedByDescending { it.latestIssueDate }
        // Cids in customCidOrder keep its order, and cids missing from it get index -1 and come
        // first. With order [b, a], items a, b, c sort as c, b, a. A null list leaves the input
        // order unchanged.
        FeaturedByHotSpotOrder -> sortedWith(
            Comparator { first, second ->
                (customCidOrder?.indexOf(first.cid) ?: -1).compareTo(customCidOrder?.indexOf(second.cid) ?: -1)
            }
        )
    }

fun List<Category>.sortCategories(sort: SortType = Title) =
    when (sort) {
        Order -> sortedWith(compareBy(Category::order).thenBy(Category::displayName)) // equal order falls back to display name
        else -> sortedBy(Category::displayName)
    }
