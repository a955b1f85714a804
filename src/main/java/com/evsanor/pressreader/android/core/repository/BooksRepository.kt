/*
 * Declares the book catalogue source: featured and banner books kept behind getter and setter
 * pairs, paged listing and search, details and content availability, and purchase and license
 * calls. Most calls return RxJava Single, while the Sync variants and the getters return plain
 * values. loadFeatureBooksIfNeeded instead reports through a callback.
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
import com.evsanor.pressreader.android.core.mylibrary.book.MyLibraryBookItem
import io.reactivex.Single

interface BooksRepository {
    /**
     * Featured results are wrapped in Resource and nullable, so the setter also accepts null.
     */
    fun getFeaturedBooks(): Resource<BookPagedResult>?
    fun setFeaturedBooks(featuredBooks: Resource<BookPagedResult>?)

    fun getBooksForBanner(): List<Book>
    fun setBooksForBanner(books: List<Book>)

    fun loadBooksForBannerSync()

    fun isBookAvailable(myLibraryBookItem: MyLibraryBookItem?): Boolean
    fun isBooksAvailable(): Single<Boolean>
    fun isBooksAvailableSync(): Boolean

    /**
     * Delivers a non-null Resource to the callback rather than returning a Single.
     */
    fun loadFeatureBooksIfNeeded(limit: Int, loadCompletion: (Resource<BookPagedResult>) -> Unit)

    fun getBooksByCategory(limit: Int): Single<BooksByCategoryWithAggregates>

    /**
     * continuationToken is nullable, and searchBooks defaults it to null, so a first page needs no
     * token.
     */
    fun getBooks(newspaperFilter: NewspaperFilter, continuationToken: String?, limit: Int): Single<BookPagedResult>
    /**
     * Takes and returns a BooksListItem, so the item itself carries what is needed for the next
     * page.
     */
    fun loadMoreBooks(booksListItem: BooksListItem, limit: Int): Single<BooksListItem>

    fun searchBooks(query: String, limit: Int, continuationToken: String? = null): Single<BookPagedResult>

    fun getBookDetails(book: Book): Single<Book>
    fun getBookContentAvailability(book: Book): Single<BookContentAvailability>

    fun purchaseBook(bookPurchaseProduct: BookPurchaseProduct): Single<Unit>
    fun getLicense(id: String): Single<License>
    /**
     * Unlike getLicense, which looks a license up by id, this works from a Book and an isSample
     * flag.
     */
    fun createLicense(book: Book, isSample: Boolean): Single<License>
    fun renewLicense(book: Book): Single<BookRenewLicense>

    /**
     * Returns nothing to await.
     */
    fun clear()
}
