/*
 * Stands in for the books repository with no backing data. Queries succeed at once with false or
 * empty results, while license, details, content availability and purchase calls emit an error.
 * Only the banner books and the featured books hold state, each kept in a field that its setter
 * replaces and its getter returns as stored.
 */
package com.evsanor.pressreader.android.core.repository

import com.evsanor.pressreader.android.core.Resource
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.books.drm.model.License
import com.evsanor.pressreader.android.core.catalog.books.model.Book
import com.evsanor.pressreader.android.core.catalog.books.model.BookContentAvailability
import com.evsanor.pressreader.android.core.catalog.books.model.BookPagedResult
import com.evsanor.pressreader.android.core.catalog.books.model.BookPurchaseProduct
import com.evsanor.pressreader.android.core.catalog.books.model.BookRenewLicense
import com.evsanor.pressreader.android.core.catalog.books.model.BooksByCategoryWithAggregates
import com.evsanor.pressreader.android.core.catalog.books.model.BooksListItem
import com.evsanor.pressreader.android.core.catalog.createEmptyFilter
import com.evsanor.pressreader.android.core.mylibrary.book.MyLibraryBookItem
import com.evsanor.pressreader.android.core.utils.empty
import io.reactivex.Single

class FakeBooksRepository : BooksRepository {

    /**
     * Starts empty; setBooksForBanner stores the caller's list reference as given.
     */
    private var booksForBanner: List<Book> = emptyList()

    override fun getFeaturedBooks(): Resource<BookPagedResult>? = featuredBooks

    override fun setFeaturedBooks(featuredBooks: Resource<BookPagedResult>?) {
        // A null argument resets the field to Uninitialized, so getFeaturedBooks never returns
        // null even though its return type allows it.
        this.featuredBooks = featuredBooks ?: Resource.Uninitialized()
    }

    override fun getBooksForBanner(): List<Book> = booksForBanner

    override fun setBooksForBanner(books: List<Book>) {
        booksForBanner = books
    }

    /**
     * Declared after the accessors but initialized at construction, so any read before a setter
     * call sees Uninitialized.
     */
    private var featuredBooks: Resource<BookPagedResult> = Resource.Uninitialized()

    /**
     * Nothing is reset here; the banner and featured fields keep their values.
     */
    override fun clear() {
    }

    override fun isBooksAvailable(): Single<Boolean> {
        return Single.just(false)
    }

    override fun getBooksByCategory(limit: Int): Single<BooksByCategoryWithAggregates> {
        return Single.just(BooksByCategoryWithAggregates(emptyList()))
    }

    override fun searchBooks(query: String, limit: Int, continuationToken: String?): Single<BookPagedResult> {
        return Single.just(BookPagedResult())
    }

    override fun loadBooksForBannerSync() {
    }

    /**
     * Does nothing and never calls loadCompletion, so a caller waiting on the callback gets no
     * result.
     */
    override fun loadFeatureBooksIfNeeded(limit: Int, loadCompletion: (Resource<BookPagedResult>) -> Unit) {
    }

    override fun getBooks(
        newspaperFilter: NewspaperFilter,
        continuationToken: String?,
        limit: Int
    ): Single<BookPagedResult> {
        return Single.just(BookPagedResult())
    }

    override fun isBooksAvailableSync(): Boolean = false

    override fun isBookAvailable(myLibraryBookItem: MyLibraryBookItem?): Boolean {
        return false
    }

    override fun createLicense(book: Book, isSample: Boolean): Single<License> {
        // Each DRM, detail, availability and purchase call fails through the Single's error
        // channel rather than throwing, so subscribers receive it in onError.
        return Single.error(Exception("Not supported."))
    }

    override fun getLicense(id: String): Single<License> {
        return Single.error(Exception("Not supported."))
    }

    override fun renewLicense(book: Book): Single<BookRenewLicense> {
        return Single.error(Exception("Not supported."))
    }

    override fun loadMoreBooks(
        booksListItem: BooksListItem,
        limit: Int
    ): Single<BooksListItem> {
        // Always a Featured item with no books and an empty filter, whatever variant of
        // booksListItem is passed in; the limit is ignored.
        return Single.just(
            BooksListItem.Featured(featured = emptyList(), continuationToken = String.empty, filter = createEmptyFilter())
        )
    }

    override fun getBookDetails(book: Book): Single<Book> {
        return Single.error(Exception("Not supported."))
    }

    override fun getBookContentAvailability(book: Book): Single<BookContentAvailability> {
        return Single.error(Exception("Not supported."))
    }

    override fun purchaseBook(bookPurchaseProduct: BookPurchaseProduct): Single<Unit> {
        return Single.error(Exception("Not supported."))
    }

}
