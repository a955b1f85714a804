/*
 * Models each row of the catalog lists as a sealed family: the number passed up is the adapter
 * view type, and items hold the row's data. List updates compare rows in two steps. equalsByIds
 * matches the same row by class and id(); equals then decides whether it needs redrawing by
 * comparing type, items and extras(). Filter-driven rows key on their filter, Publication and Book
 * key on ids of their one item, and rows that override neither hook fall back to their item list.
 */
package com.evsanor.pressreader.android.publications.model

import com.evsanor.pressreader.android.core.advertisement.AdItem
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter

/**
 * One row or cell of the catalog lists. [type] is the adapters' view type; [items] the data the
 * row shows. Two views with the same class and ids stand for the same row (equalsByIds), equal
 * content means nothing to redraw (equals).
 */
sealed class HubItemView<T : HubItem>(val type: Int, val items: List<T>) {

    /**
     * first() throws NoSuchElementException on an empty list, so only rows with at least one item
     * may call it.
     */
    fun firstItem(): T = items.first()

    /** What identifies the row across list updates. */
    protected open fun id(): Any? = items

    /**
     * The default id() is the item list, so rows that don't override it match only when their
     * items are equal.
     */
    fun equalsByIds(other: HubItemView<*>): Boolean = javaClass == other.javaClass && id() == other.id()

    override fun equals(other: Any?): Boolean =
        other is HubItemView<*> && javaClass == other.javaClass && type == other.type && items == other.items && extras() == other.extras()

    /**
     * Hashes only type and items. Rows equal under equals always share both, so the contract holds
     * even though extras are left out.
     */
    override fun hashCode(): Int = 31 * type + items.hashCode()

    /** Values besides the items that change how the row is drawn. */
    protected open fun extras(): List<Any?> = emptyList()

    class FeaturedPublications(
        items: List<HubItem.Newspaper>,
        val presentIssueAsExemplar: Boolean,
        val filter: NewspaperFilter
    ) : HubItemView<HubItem.Newspaper>(1, items) {
        val haveIssues: Boolean get() = presentIssueAsExemplar
        // Keyed by the filter, so a section whose publications change is still the same row and is
        // only redrawn.
        override fun id(): Any? = filter
        override fun extras(): List<Any?> = listOf(presentIssueAsExemplar, filter)
    }

    class PublicationsSection(
        items: List<HubItem.Newspaper>,
        val presentIssueAsExemplar: Boolean,
        val filter: NewspaperFilter
    ) : HubItemView<HubItem.Newspaper>(2, items) {
        val haveIssues: Boolean get() = presentIssueAsExemplar
        override fun id(): Any? = filter
        override fun extras(): List<Any?> = listOf(presentIssueAsExemplar, filter)
    }

    class PublicationsRow(
        items: List<HubItem.Newspaper>,
        val haveIssues: Boolean,
        val isLinkedService: Boolean
    ) : HubItemView<HubItem.Newspaper>(3, items) {
        /**
         * Keyed by the cids in order, so the same publications in a different order count as a
         * different row.
         */
        override fun id(): Any? = items.map { it.newspaper.cid }
        override fun extras(): List<Any?> = listOf(haveIssues, isLinkedService)
    }

    class Publication(item: HubItem.Newspaper) : HubItemView<HubItem.Newspaper>(4, listOf(item)) {
        /**
         * Keyed by cid and issue date together, so a newer issue of the same publication is a new
         * row.
         */
        override fun id(): Any? = firstItem().newspaper.let { listOf(it.cid, it.issueDate) }
    }

    class PublicationsHeader(
        filter: HubItem.NewspaperFilter,
        val title: String,
        seeAll: Boolean,
        val new: Boolean,
        val standout: Boolean
    ) : HubItemView<HubItem.NewspaperFilter>(5, listOf(filter)) {
        val needShowSeeAll: Boolean = seeAll
        override fun extras(): List<Any?> = listOf(title, needShowSeeAll, new, standout)
    }

    class Filters(items: List<HubItem.Filter>) : HubItemView<HubItem.Filter>(6, items)

    class Categories(items: List<HubItem.Category>) : HubItemView<HubItem.Category>(7, items)

    class TextHeader(item: HubItem.Text) : HubItemView<HubItem.Text>(8, listOf(item))

    /** Cut into PublicationsRow items before it is shown. */
    class PublicationsGrid(
        items: List<HubItem.Newspaper>,
        val presentIssueAsExemplar: Boolean,
        val filter: NewspaperFilter
    ) : HubItemView<HubItem.Newspaper>(9, items) {
        val haveIssues: Boolean get() = presentIssueAsExemplar
        override fun id(): Any? = filter
        override fun extras(): List<Any?> = listOf(presentIssueAsExemplar, filter)
    }

    class Books(
        books: List<HubItem>,
        val filter: NewspaperFilter,
        val continuationToken: String?,
        val standout: Boolean
    ) : HubItemView<HubItem>(13, books) {
        /**
         * The filter sits only in id(), so a changed filter makes a new row rather than a redraw.
         * A new continuation token or standout flag with the same books redraws it.
         */
        override fun id(): Any? = filter
        override fun extras(): List<Any?> = listOf(continuationToken, standout)
    }

    class AutoDownloadHeader : HubItemView<HubItem.AutoDownloadHeader>(14, listOf(HubItem.AutoDownloadHeader))

    class ServiceSelectionHeader : HubItemView<HubItem.ServiceSelectionHeader>(15, listOf(HubItem.ServiceSelectionHeader))

    class Loader : HubItemView<HubItem.Loader>(16, listOf(HubItem.Loader))

    class Calendar : HubItemView<HubItem.Calendar>(17, listOf(HubItem.Calendar))

    class BannerSection(items: List<HubItem>) : HubItemView<HubItem>(18, items) {
        /**
         * A null id makes any two BannerSections match as the same row; changes to their content
         * are caught by equals.
         */
        override fun id(): Any? = null
    }

    class FeaturedContentRow(
        items: List<HubItem.FeaturedContent>,
        val presentIssueAsExemplar: Boolean,
        val filter: NewspaperFilter
    ) : HubItemView<HubItem.FeaturedContent>(20, items) {
        val haveIssues: Boolean get() = presentIssueAsExemplar
        override fun id(): Any? = filter
        override fun extras(): List<Any?> = listOf(presentIssueAsExemplar, filter)
    }

    /**
     * Each featured item row holds exactly one item and has no id or extras of its own, so it
     * matches by item equality.
     */
    sealed class FeaturedContent<T : HubItem>(type: Int, item: T) : HubItemView<T>(type, listOf(item))

    class FeaturedContentNewspaper(item: HubItem.Newspaper) : FeaturedContent<HubItem.Newspaper>(21, item)

    class FeaturedContentDocument(item: HubItem.FeaturedDocumentItem) : FeaturedContent<HubItem.FeaturedDocumentItem>(22, item)

    class FeaturedContentPlaceholder : FeaturedContent<HubItem.FeaturedPlaceholder>(23, HubItem.FeaturedPlaceholder)

    class FeaturedPublicationsHeader(
        filter: HubItem.NewspaperFilter,
        val featuredTitle: String,
        val featuredByTitle: String,
        val isBook: Boolean
    ) : HubItemView<HubItem.NewspaperFilter>(24, listOf(filter)) {
        val title: String get() = featuredByTitle
        /**
         * This header always offers see all and uses featuredByTitle as its title.
         */
        val needShowSeeAll: Boolean get() = true
        override fun extras(): List<Any?> = listOf(featuredTitle, featuredByTitle, isBook)
    }

    /**
     * The item is the single HubItem.AdBanner, so the banner ad item carries both the identity and
     * the redraw check.
     */
    class AdBanner internal constructor(internal val adItem: AdItem.BannerAdItem) : HubItemView<HubItem.AdBanner>(25, listOf(HubItem.AdBanner)) {
        override fun id(): Any? = adItem
        override fun extras(): List<Any?> = listOf(adItem)
    }

    class Sorting : HubItemView<HubItem.Sorting>(25, listOf(HubItem.Sorting))

    class Book(item: HubItem.SingleBook) : HubItemView<HubItem.SingleBook>(26, listOf(item)) {
        /**
         * Keyed by the book's id, so changed book details redraw the same row.
         */
        override fun id(): Any? = firstItem().book.id
    }
}
