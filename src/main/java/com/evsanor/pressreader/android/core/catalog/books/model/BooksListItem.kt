/*
 * Models the book lists shown in the catalog. Each list holds a page of books, the token that
 * fetches the next page, and the filter the page was fetched with. The subclass tells the kind of
 * list apart. The author, series and category kinds also carry the entity the list belongs to,
 * while Featured, NewReleases and JustAdded carry nothing extra.
 */
package com.evsanor.pressreader.android.core.catalog.books.model

import com.evsanor.pressreader.android.core.catalog.NewspaperFilter

sealed class BooksListItem(
    val items: List<Book>,
    val continuationToken: String?,
    val filter: NewspaperFilter
) {
    class Featured(
        featured: List<Book>,
        continuationToken: String?,
        filter: NewspaperFilter
    ) : BooksListItem(featured, continuationToken, filter)
    class NewReleases(
        newReleases: List<Book>,
        continuationToken: String?,
        filter: NewspaperFilter
    ) : BooksListItem(newReleases, continuationToken, filter)

    class JustAdded(
        justAdded: List<Book>,
        continuationToken: String?,
        filter: NewspaperFilter
    ) : BooksListItem(justAdded, continuationToken, filter)

    /**
     * Category and MoreFromCategory hold the same data, so only the subclass tells the two apart.
     */
    class Category(
        val bookCategory: BookCategory,
        categoryBooks: List<Book>,
        continuationToken: String?,
        filter: NewspaperFilter
    ) : BooksListItem(categoryBooks, continuationToken, filter)

    class MoreFromAuthor(
        val bookContributor: BookContributor,
        books: List<Book>,
        continuationToken: String?,
        filter: NewspaperFilter
    ) : BooksListItem(books, continuationToken, filter)

    class MoreFromSeries(
        val bookSeries: BookSeries,
        books: List<Book>,
        continuationToken: String?,
        filter: NewspaperFilter
    ) : BooksListItem(books, continuationToken, filter)

    class MoreFromCategory(
        val bookCategory: BookCategory,
        books: List<Book>,
        continuationToken: String?,
        filter: NewspaperFilter
    ) : BooksListItem(books, continuationToken, filter)

    /**
     * True while a continuation token exists; a null token marks the last page, so paging should
     * stop there.
     */
    val hasMoreToLoad: Boolean
        get() = continuationToken != null
}
