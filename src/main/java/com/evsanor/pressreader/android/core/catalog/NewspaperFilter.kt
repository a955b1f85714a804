/*
 * Holds the criteria for one catalog query, which are the mode, sort, title, analytics path, type,
 * place, category, cids and columns, and builds the common presets of those criteria. Filters come
 * from the constructors or from the top-level factories, which read localized titles and the
 * user's sort setting from the ServiceLocator instance and often adjust fields in apply after
 * construction. A filter travels between Android components as a single Gson JSON string in a
 * Parcel. BooksFilter encodes its own criteria into a dot-separated path and can parse that path
 * back. The list extensions at the end order newspapers or categories by a SortType.
 */
package com.evsanor.pressreader.android.core.catalog

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import com.google.gson.Gson
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.catalog.Newspaper.NewspaperType
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter.BooksFilter
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter.Mode
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter.Mode.*
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter.SortType
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter.SortType.*
import com.evsanor.pressreader.android.core.catalog.trx.NewspaperDbAdapter
import com.evsanor.pressreader.android.di.ServiceLocator

/**
 * All properties are var and belong to the primary constructor, so equals, hashCode and copy all
 * cover every criterion, and any field can still be changed after construction.
 */
data class NewspaperFilter(var mode: Mode,
                      var title: String,
                      var sort: SortType,
                      var path: String = "",
                      var maxCount: Int = 0,
                      var type: Newspaper.NewspaperType? = null,
                      var country: Country? = null,
                      var region: Category? = null,
                      var language: Language? = null,
                      var category: Category? = null,
                      var group: String? = null,
                      var groupData: Boolean = false,
                      var filterKeyword: String? = null,
                      var cid: String? = null,
                      var parentItem: Newspaper? = null,
                      var skipSupplements: Boolean = false,
                      var filterSupplements: Boolean = false,
                      var skipSupplementsSelection: Boolean = false,
                      var index: Int = 0,
                      var expectedCount: Int = 0,
                      var addSupplementCount: Boolean = false,
                      var titleCategory: String? = null,
                      var allowDisplayFilterPanel: Boolean = true,
                      var fillCountries: Boolean = false,
                      var skipCount: Int? = null,
                      var cidList: List<String> = emptyList(),
                      var columns: List<String> = emptyList(),
                      var services: List<Service> = emptyList(),
                      var featuredByHotSpotCidList: List<String> = emptyList(),
                      var section: Category? = null,
                      var parentForEditions: Newspaper? = null,
                      var booksFilter: BooksFilter? = null) : Parcelable, Cloneable {
    enum class Mode { All, Favorites, Free, Recently, Featured, FeaturedByHotSpot, LinkedService, LatestIssueDates, Downloaded, PurchaseAdvices }

    enum class SortType { Title, Rate, Date, FeaturedOrder, FeaturedByHotSpotOrder, Order }

    // Modes with a fixed path override the one passed in
    init {
        // Only the construction-time mode counts here, because init runs before any apply block.
        // createFeaturedByFilter sets mode to FeaturedByHotSpot after createEmptyFilter has
        // already built an All filter, so its path stays "all" rather than becoming "featured_by".
        when (mode) {
            Mode.Favorites -> this.path = "favorites"
            Mode.Free -> this.path = "free"
            Mode.Recently -> this.path = "recently_read"
            Mode.Featured -> this.path = "featured"
            Mode.FeaturedByHotSpot -> this.path = "featured_by"
            else -> {
            }
        }
    }

    // Both the title and the sort come from the helper functions below, so this constructor reads
    // strings and the user's sort setting from the ServiceLocator instance.
    constructor(mode: Mode) : this(mode, getDefaultTitle(mode), getDefaultSort(mode))

    /**
     * The latest-issues form: the price category is the mode, filter the search keyword (empty for
     * none), one cid matched directly or several through contains. The local catalog keeps no night
     * editions or premium cids apart, so those two flags change nothing here.
     */
    constructor(priceCategoryMode: Mode, filter: String, sort: SortType, cid: String? = null,
                includeNightEditions: Boolean = false, includeCidPremium: Boolean = false,
                contains: List<String> = emptyList(), services: List<Service>) :
            this(priceCategoryMode, getDefaultTitle(priceCategoryMode), sort, cid = cid, cidList = contains, services = services,
                filterKeyword = filter.ifEmpty { null })

    // Object.clone copies fields shallowly, so country, category, parentItem, booksFilter and the
    // other objects stay shared with the original; only the four lists are replaced with fresh
    // copies.
    public override fun clone(): NewspaperFilter {
        val clone = super.clone() as NewspaperFilter
        clone.services = services.toList()
        clone.cidList = cidList.toList()
        clone.columns = columns.toList()
        clone.featuredByHotSpotCidList = featuredByHotSpotCidList.toList()
        return clone
    }

    // Region, group, cids and the keyword are not checked, so a filter that has any of these set
    // can still count as text-only.
    fun isTextFilteredOnly() = (mode == Mode.All
            && category == null
            && language == null
            && country == null
            && type == null)

    // Returns null instead of an empty array when no service is set.
    fun getServicesIds() = if (services.isNotEmpty()) {
        services.map { it.id }.toTypedArray()
    } else {
        null
    }

    // Factories that leave path empty, such as the top magazines one, report their title here
    // instead.
    val analyticsPath: String
        get() = if (TextUtils.isEmpty(path)) title else path

    // asList gives a list backed by the given array, so later writes to that array show up in
    // columns.
    fun setColumns(columns: Array<String>) {
        this.columns = columns.asList()
    }

    /** The one service the filter is limited to: setting it replaces the services list. */
    var service: Service?
        get() = services.firstOrNull()
        set(service) {
            // Assigning null leaves services empty, and assigning a value drops any other
            // services.
            this.services = listOfNotNull(service)
        }

    // Returns false for Favorites, Free, Recently and Featured, and also whenever a search keyword
    // is set, in any mode.
    fun supportsSupplements(): Boolean =
            Mode.Favorites != mode && Mode.Free != mode && Mode.Recently != mode && Mode.Featured != mode
                    && TextUtils.isEmpty(filterKeyword)

    fun displaySort(): Boolean = Mode.Featured != mode

    // Type and keyword are not counted as sub-category filters.
    fun hasSubCategoryFilter(): Boolean = category != null || country != null || region != null || language != null || group != null

    // The whole object goes out as one JSON string, and createFromParcel reads that same string
    // back, so the flags value is not used.
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(Gson().toJson(this))
    }

    companion object CREATOR : Parcelable.Creator<NewspaperFilter> {
        override fun createFromParcel(parcel: Parcel): NewspaperFilter {
            return Gson().fromJson(parcel.readString(), NewspaperFilter::class.java)
        }

        override fun newArray(size: Int): Array<NewspaperFilter?> {
            return arrayOfNulls(size)
        }
    }

    // Zero means the parcel carries no file descriptors.
    override fun describeContents() = 0

    data class BooksFilter(val type: Type,
                           val categoryId: Int? = null,
                           val contributorRole: String? = null,
                           val contributorId: Int? = null,
                           val seriesId: Int? = null) {
        enum class Type { FEATURED, NEWS_RELEASES, JUST_ADDED, ALL }

        /**
         * The path is built once at construction, and null values are written as the text "null".
         * For example, BooksFilter(FEATURED, categoryId = 5) gives
         * "type=FEATURED.contributionRole=null.contributionId=null.seriesId=null.categoryId=5".
         */
        val path = "type=${type.name}" +
                ".contributionRole=${contributorRole}" +
                ".contributionId=${contributorId}" +
                ".seriesId=${seriesId}" +
                ".categoryId=$categoryId"

        companion object {
            // Parses the "key=value" segments written by path
            fun createFromPath(path: String): BooksFilter {
                val list = path.split(".")
                // A path with fewer than five segments gives an ALL filter with no other criteria.
                if (list.size < 5) {
                    return BooksFilter(Type.ALL)
                }

                // The segments are read by position: 0 is the type, 1 the role, 2 the contributor
                // id, 3 the series and 4 the category. The text "null" becomes null through
                // toIntOrNull or takeIf, and an unknown type name makes Type.valueOf throw
                // IllegalArgumentException.
                return BooksFilter(Type.valueOf(list[0].split("=").last()),
                        list[4].split("=").last().toIntOrNull(),
                        list[1].split("=").last().takeIf { it != "null" },
                        list[2].split("=").last().toIntOrNull(),
                        list[3].split("=").last().toIntOrNull())
            }
        }
    }
}

/**
 * Starts from the All filter, so it keeps that filter's supplement flags and columns, and its path
 * becomes "books." followed by the BooksFilter path.
 */
fun createBooksFilter(name: String? = null, filter: BooksFilter? = null) = createEmptyFilter().apply {
    type = NewspaperType.Book
    title = name ?: ServiceLocator.getInstance().context.getString(R.string.books)
    path = "books.${filter?.path}"
    this.booksFilter = filter
}

/**
 * The given cidList is the order that sortedNewspapers uses for FeaturedByHotSpotOrder.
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
 * Uses the same grouping, columns and supplement-skipping as createEmptyFilter, but does not set
 * addSupplementCount.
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
        columns = NewspaperDbAdapter.LOCALSTORE_COLUMNS.toList()
        groupData = true
        this.services = services
    }

/** Creates default (empty) NewspaperFilter which returns all newspapers (only main ones without supplements). */
fun createEmptyFilter() = NewspaperFilter(
    All,
    ServiceLocator.getInstance().context.getString(R.string.all),
    ServiceLocator.getInstance().userSettings.newspaperSortType
).apply {
    // These assignments run after init, so they replace the constructor's defaults.
    path = "all"
    skipSupplements = true
    skipSupplementsSelection = true
    addSupplementCount = true
    columns = NewspaperDbAdapter.LOCALSTORE_COLUMNS.toList()
    groupData = true
}

/**
 * Featured mode makes init set the path to "featured".
 */
fun createRecommendedFilter() = NewspaperFilter(
    Featured,
    ServiceLocator.getInstance().context.getString(R.string.recommended),
    FeaturedOrder
)

/**
 * The path stays empty, so analyticsPath reports this title.
 */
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

/**
 * The path takes the form "category.<slug>", so analytics sees the category's slug rather than its
 * display name.
 */
fun createCategoryFilter(category: Category, sort: SortType) =
    NewspaperFilter(
        All,
        category.displayName,
        sort
    ).apply {
        this.category = category
        path = "category.${category.slug}"
    }

/**
 * Downloaded has no fixed path, so the path stays empty and analytics uses the title.
 */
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

fun createMyPublicationFilter(sort: SortType) = NewspaperFilter(
    Favorites,
    ServiceLocator.getInstance().context.getString(R.string.my_publications),
    sort
)

/**
 * The !! throws NullPointerException if the service has no display name.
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
 * Only Featured has a fixed default sort; every other mode follows the user's setting.
 */
internal fun getDefaultSort(mode: Mode): SortType =
    when (mode) {
        Featured -> FeaturedOrder
        else -> {
            ServiceLocator.getInstance().userSettings.newspaperSortType
        }
    }


/**
 * Only Favorites, Free and Recently have their own titles; every other mode gets the "all" string.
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
 * Each branch returns a new sorted list and does not change the receiver. Rate and Date put the
 * highest values first.
 */
fun List<Newspaper>.sortedNewspapers(
    sort: SortType = SortType.Rate,
    customCidOrder: List<String>? = emptyList()
): List<Newspaper> =
    when (sort) {
        Title -> sortedBy { it.titleSimplified }
        Rate -> sortedByDescending { it.rate }
        FeaturedOrder -> sortedBy { it.featuredOrder }
        Order -> sortedBy { it.order }
        Date -> sortedByDescending { it.latestIssueDate }
        // Cids that are missing from customCidOrder get index -1, so they come first. For example,
        // with the order ["b", "a"], the items a, b and c sort to c, b, a. When customCidOrder is
        // null, every item gets -1 and the original order is kept.
        FeaturedByHotSpotOrder -> sortedWith(
            Comparator { first, second ->
                (customCidOrder?.indexOf(first.cid) ?: -1).compareTo(customCidOrder?.indexOf(second.cid) ?: -1)
            }
        )
    }

/**
 * Only Order has its own ordering; every other SortType sorts categories by display name.
 */
fun List<Category>.sortCategories(sort: SortType = Title) =
    when (sort) {
        Order -> sortedWith(compareBy(Category::order).thenBy(Category::displayName)) // equal order falls back to display name
        else -> sortedBy(Category::displayName)
    }
