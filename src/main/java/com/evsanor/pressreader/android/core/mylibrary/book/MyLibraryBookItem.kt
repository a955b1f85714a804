/*
 * Represents a book in My Library, built either from a Book with an optional License or from their
 * combined JSON. The book and license are kept as BookWithLicense JSON in the item's additional
 * raw data, which the license setter rewrites on every change. Most issue values come from the
 * book, and the item's Issue is a BookIssue wrapping this item.
 */
package com.evsanor.pressreader.android.core.mylibrary.book

import com.evsanor.pressreader.android.core.catalog.Newspaper
import com.evsanor.pressreader.android.core.catalog.books.drm.model.License
import com.evsanor.pressreader.android.core.catalog.books.model.Book
import com.evsanor.pressreader.android.core.catalog.books.model.BookWithLicense
import com.evsanor.pressreader.android.core.catalog.trx.BookDbAdapterWrapper
import com.evsanor.pressreader.android.core.layout.Issue
import com.evsanor.pressreader.android.core.mylibrary.MyLibraryItem
import com.evsanor.pressreader.android.core.utils.Serializer
import java.io.File

class MyLibraryBookItem : MyLibraryItem {
    val book: Book
    var license: License? = null
        set(value) {
            field = value
            // Any license assignment, including those in the constructors, re-serializes the book
            // with the new license, so the raw data stays in step.
            setAdditionalRawData(Serializer.getMoshiBookWithLicenseBuilder().adapter(BookWithLicense::class.java).toJson(BookWithLicense(book, license)))
        }
    private val bookIssue: BookIssue

    constructor(libraryBook: Book, libraryLicense: License?) {
        type = Newspaper.NewspaperType.Book
        // This first write happens before book is assigned, and the license assignment below
        // writes it again through the setter.
        setAdditionalRawData(Serializer.getMoshiBookWithLicenseBuilder().adapter(BookWithLicense::class.java).toJson(BookWithLicense(libraryBook, libraryLicense)))
        setHasEverythingState()

        this.book = libraryBook
        this.license = libraryLicense
        this.bookIssue = BookIssue(this)
    }

    constructor(bookWithLicenseJson: String) {
        type = Newspaper.NewspaperType.Book
        setAdditionalRawData(bookWithLicenseJson)
        setHasEverythingState()

        // If fromJson returns null, for example for a JSON null literal, the !! below throws a
        // NullPointerException.
        val bookWithLicense = Serializer.getMoshiBookWithLicenseBuilder().adapter(BookWithLicense::class.java).fromJson(bookWithLicenseJson)
        this.book = bookWithLicense!!.book
        // Through the setter, this replaces the raw data stored above with a fresh serialization
        // of the parsed book and license.
        this.license = bookWithLicense.license
        this.bookIssue = BookIssue(this)
    }

    private fun setHasEverythingState() {
        STATE_HAS_EVERYTHING = 128
    }

    override val cid: String get() = book.cid

    override fun getIssueId() = book.issueId

    override fun getIssue(): Issue = bookIssue

    override val previewUrl: String? get() = book.previewUrl

    /**
     * A missing title becomes an empty string.
     */
    override val title: String get() = book.title.orEmpty()

    override val serviceName: String get() = ""

    override val issueVersion: Int get() = 0

    override fun getLanguage() = ""

    override fun getCountry() = ""

    override fun delete() {
        // The base item is deleted first, then the book's catalog record is deleted by cid.
        super.delete()
        BookDbAdapterWrapper.deleteBook(cid)
    }

    fun getBookFile(): File {
        return File(getDataDir(true), PATH_FILE)
    }

    fun getAuthorName(): String {
        return book.authorName
    }

    /**
     * Both checks require the item to be ready, and a ready item counts as either a sample or a
     * full book, never both.
     */
    fun sampleDownloaded(): Boolean {
        return isReady && isSample
    }

    fun fullBookDownloaded(): Boolean {
        return isReady && !isSample
    }

    companion object {
        private const val PATH_FILE = "file"
    }
}
