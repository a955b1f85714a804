/*
 * Caches paged book catalog responses in SQLite and rebuilds them later, keyed by continuation
 * token, page limit and filter path. insertBooks writes one catalog row per key inside a
 * transaction. It stores each book once by its book id, with its content, publisher, series,
 * categories and contributors, and links the books to that catalog row through a cross-reference
 * table. getBooks builds the same selection, finds the catalog row, joins its cross references to
 * book rows and reassembles each Book from its child tables. deleteAll empties the catalog,
 * cross-reference and book tables, and the companion exposes the CREATE TABLE and CREATE INDEX
 * statements as public constants.
 */
package com.evsanor.pressreader.android.core.catalog.trx

import android.content.ContentValues
import android.database.DatabaseUtils
import android.database.sqlite.SQLiteDatabase

import com.evsanor.pressreader.android.core.DatabaseHelper
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.books.model.Book
import com.evsanor.pressreader.android.core.catalog.books.model.BookCategory
import com.evsanor.pressreader.android.core.catalog.books.model.BookContent
import com.evsanor.pressreader.android.core.catalog.books.model.BookContributor
import com.evsanor.pressreader.android.core.catalog.books.model.BookCover
import com.evsanor.pressreader.android.core.catalog.books.model.BookPagedResult
import com.evsanor.pressreader.android.core.catalog.books.model.BookPublisher
import com.evsanor.pressreader.android.core.catalog.books.model.BookSeries
import com.evsanor.pressreader.android.core.catalog.books.model.PagedResultMetadata
import com.evsanor.pressreader.android.core.utils.Serializer
import com.squareup.moshi.JsonAdapter

import java.util.Date

/**
 * Holds no state besides the metadata adapter and takes the database from databaseHelper on each
 * call, so every method works on whatever database the helper currently returns.
 */
class BooksCatalogDbAdapter(private val databaseHelper: DatabaseHelper) : BaseDbAdapter() {

    /**
     * Moshi adapter from Serializer.getMoshi() that turns the page metadata into the JSON text
     * stored in the catalog row's META_DATA column, and parses it back in getBooks.
     */
    private val gson: JsonAdapter<PagedResultMetadata> = Serializer.getMoshi().adapter(PagedResultMetadata::class.java)

    /**
     * Returns the stored page for this token, limit and filter, or an empty BookPagedResult() when
     * no row matches, the cursor is null or a required column is missing. A page that was stored
     * with zero books is still returned with its metadata and next token, so callers can tell it
     * apart from a page that was never stored.
     */
    fun getBooks(
        limit: Int,
        continuationToken: String?,
        newspaperFilter: NewspaperFilter
    ): BookPagedResult {
        // A null token becomes "IS NULL" because "= NULL" never matches in SQL. This keeps the
        // first page, which has no token, findable. For token "abc", limit 20 and filter path "p",
        // the result is continuation_token_param='abc' AND limit_param='20' AND filter_path='p'.
        // The quoted '20' still equals the stored 20 because the INTEGER column's affinity
        // converts the literal. This string must stay identical to the one in insertBooks, or
        // stored pages stop matching.
        val selection = "${BooksCatalogColumns.CONTINUATION_TOKEN}${if (continuationToken != null) "=${DatabaseUtils.sqlEscapeString(continuationToken)}" else " IS NULL"} " +
                "AND ${BooksCatalogColumns.LIMIT}='${limit}' " +
                "AND ${BooksCatalogColumns.FILTER}=${DatabaseUtils.sqlEscapeString("${newspaperFilter.path}")}"
        val db = databaseHelper.database

        return db.getEntities(
            table = BOOKS_CATALOG_TABLE_NAME,
            args = selection
        )?.use {
            // Only the first matching row is read. insertBooks writes a row only when none exists
            // for the key, so there is normally one.
            if (it.moveToNext()) {
                val idColumnIndex = it.getColumnIndex(BooksCatalogColumns.ID)
                val nextTokenColumnIndex = it.getColumnIndex(BooksCatalogColumns.NEXT_CONTINUATION_TOKEN)
                val metaDataColumnIndex = it.getColumnIndex(BooksCatalogColumns.META_DATA)

                // getColumnIndex returns -1 for a column the cursor lacks, and that case falls
                // through to null and then to the empty result below.
                if (idColumnIndex >= 0 && nextTokenColumnIndex >= 0 && metaDataColumnIndex >= 0) {
                    val catalogId = it.getLong(idColumnIndex)
                    val nextToken = it.getString(nextTokenColumnIndex)
                    val metaJson = it.getString(metaDataColumnIndex)
                    // Loads the page's books through the cross-reference join. orEmpty turns a
                    // null cursor from that helper into an empty list.
                    val books = db.getBooks(catalogId).orEmpty()
                    // Parses the JSON that insertBooks produced with the same adapter.
                    val meta = gson.fromJson(metaJson)

                    BookPagedResult(books, meta, nextToken)
                } else {
                    null
                }
            } else {
                null
            }
        } ?: BookPagedResult()
    }

    /**
     * Stores one page under its token, limit and filter key. If a row for that key already exists,
     * nothing is written and the first stored result is kept, even when bookPagedResult differs.
     * All writes share one transaction. An exception is printed and swallowed, and that call's
     * writes are rolled back, so the caller gets no error and getBooks keeps returning the empty
     * result for the key.
     */
    fun insertBooks(
        limit: Int,
        continuationToken: String?,
        newspaperFilter: NewspaperFilter,
        bookPagedResult: BookPagedResult
    ) {
        // Must match the selection in getBooks character for character, or the existence check
        // here and the lookup there would disagree on which row belongs to a key.
        val selection = "${BooksCatalogColumns.CONTINUATION_TOKEN}${if (continuationToken != null) "=${DatabaseUtils.sqlEscapeString(continuationToken)}" else " IS NULL"} " +
                "AND ${BooksCatalogColumns.LIMIT}='${limit}' " +
                "AND ${BooksCatalogColumns.FILTER}=${DatabaseUtils.sqlEscapeString("${newspaperFilter.path}")}"
        val db = databaseHelper.database

        db.beginTransaction()
        try {
            val values = ContentValues()

            // This existence check makes a repeated call for the same key a no-op, so catalog rows
            // and cross references are not duplicated.
            if (getCount(BOOKS_CATALOG_TABLE_NAME, selection, null) == 0) {
                values.put(BooksCatalogColumns.CONTINUATION_TOKEN, continuationToken)
                values.put(BooksCatalogColumns.LIMIT, limit)
                values.put(BooksCatalogColumns.FILTER, newspaperFilter.path)
                values.put(BooksCatalogColumns.NEXT_CONTINUATION_TOKEN, bookPagedResult.continuationToken)
                values.put(BooksCatalogColumns.META_DATA, gson.toJson(bookPagedResult.meta))
                // SQLiteDatabase.insert returns the new row id. Because the id column is INTEGER
                // PRIMARY KEY, that id is the row's id value, and it becomes catalog_id in every
                // cross reference below.
                val catalogId = db.insert(BOOKS_CATALOG_TABLE_NAME, null, values)
                // Each book is stored first, or its existing row is found, and the returned
                // book_entity row id is then linked to this page. The page's books are therefore
                // shared rows, not copies.
                bookPagedResult.booksOrEmpty.forEach {
                    db.insertCrossReference(catalogId, db.insertBook(it))
                }
            }

            // Reached only when no exception was thrown. Without this call, endTransaction rolls
            // everything back.
            db.setTransactionSuccessful()
        } catch (e: Exception) {
            // Swallowing the exception means a failed write is visible only in the log.
            e.printStackTrace()
        } finally {
            // Runs in every case, committing when setTransactionSuccessful was called and rolling
            // back otherwise.
            db.endTransaction()
        }
    }

    /**
     * Returns the Book objects linked to one catalog row, or null when getRaw gives no cursor.
     * Each row triggers further lookups for content, sample, publisher, series, categories and
     * contributors, so a page of n books costs about 6n extra queries.
     */
    private fun SQLiteDatabase.getBooks(catalogId: Long): List<Book>? {
        // Selects only the book_entity columns (books.*) for rows whose cross reference points at
        // this catalog row id.
        val query = "SELECT books.* FROM $BOOKS_CATALOG_CROSS_REFERENCES_TABLE_NAME catalog " +
                "INNER JOIN $BOOK_ENTITY_TABLE_NAME books ON catalog.${BooksCatalogCrossReferencesColumns.BOOK_ENTITY_ID}=books.${BookEntityColumns.ID} " +
                "WHERE catalog.${BooksCatalogCrossReferencesColumns.CATALOG_ID}='$catalogId'"
        return getRaw(query, null)?.use {
            val books = mutableListOf<Book>()

            // Column indexes are resolved once before the loop because every row of this cursor
            // has the same columns.
            val titleColumnIndex = it.getColumnIndex(BookEntityColumns.TITLE)
            val bookIdColumnIndex = it.getColumnIndex(BookEntityColumns.BOOK_ID)
            val langColumnIndex = it.getColumnIndex(BookEntityColumns.LANG)
            val descriptionColumnIndex = it.getColumnIndex(BookEntityColumns.DESCRIPTION)
            val pageCountColumnIndex = it.getColumnIndex(BookEntityColumns.PAGE_COUNT)
            val publicationColumnIndex = it.getColumnIndex(BookEntityColumns.PUBLICATION_DATE)
            val contentIdColumnIndex = it.getColumnIndex(BookEntityColumns.FULL_CONTENT_ID)
            val sampleContentIdColumnIndex = it.getColumnIndex(BookEntityColumns.SAMPLE_CONTENT_ID)
            val coverImageIdColumnIndex = it.getColumnIndex(BookEntityColumns.COVER_IMAGE_ID)
            val coverContentTypeColumnIndex = it.getColumnIndex(BookEntityColumns.COVER_CONTENT_TYPE)
            val publisherIdColumnIndex = it.getColumnIndex(BookEntityColumns.PUBLISHER_ID)

            while (it.moveToNext()) {
                val title = it.getString(titleColumnIndex)
                val bookId = it.getInt(bookIdColumnIndex)
                val lang = it.getString(langColumnIndex)
                val description = it.getString(descriptionColumnIndex)
                val pageCount = it.getInt(pageCountColumnIndex)
                // The column holds epoch milliseconds, written from Date.time in insertBook.
                val publication = Date(it.getLong(publicationColumnIndex))
                // The content and sample columns hold row ids of book_entity_content rows returned
                // by insertContent, not the content id strings, so they are resolved back through
                // getBookContent.
                val content = getBookContent(it.getInt(contentIdColumnIndex))
                val sample = getBookContent(it.getInt(sampleContentIdColumnIndex))
                // The cover is stored inline as two columns of the book row, not in its own table.
                val cover = BookCover(it.getString(coverImageIdColumnIndex), it.getString(coverContentTypeColumnIndex))
                // Holds the book_publisher row id returned by insertBookPublisher, which
                // getBookPublisher uses as its lookup key.
                val publisher = getBookPublisher(it.getInt(publisherIdColumnIndex))
                // Series, categories and contributors are keyed by the book's own id, the BOOK_ID
                // column, not by the book_entity row id. This matches how insertBook writes them.
                val series = getSeries(it.getInt(bookIdColumnIndex))
                val categories = getCategories(it.getInt(bookIdColumnIndex))
                val references = getEntityContributors(it.getInt(bookIdColumnIndex))

                books.add(
                    Book(
                        title,
                        bookId,
                        language = lang,
                        description = description,
                        pageCount = pageCount,
                        publicationDate = publication,
                        content = content,
                        sample = sample,
                        cover = cover,
                        publisher = publisher,
                        series = series,
                        categories = categories,
                        contributors = references
                    )
                )
            }
            // Returned even when empty, so a catalog row with no linked books yields an empty list
            // rather than null.
            books
        }
    }

    /**
     * Deletes each table in its own statement without a transaction, so a failure part way leaves
     * the earlier tables already empty. book_publisher is not among these tables, so its rows
     * survive, and insertBookPublisher reuses them by publisher id.
     */
    fun deleteAll() {
        databaseHelper.database.delete(BOOKS_CATALOG_TABLE_NAME, null, null)
        databaseHelper.database.delete(BOOKS_CATALOG_CROSS_REFERENCES_TABLE_NAME, null, null)
        databaseHelper.database.delete(BOOK_ENTITY_TABLE_NAME, null, null)
        databaseHelper.database.delete(BOOK_ENTITY_SERIES_TABLE_NAME, null, null)
        databaseHelper.database.delete(BOOK_ENTITY_CATEGORY_TABLE_NAME, null, null)
        databaseHelper.database.delete(BOOK_ENTITY_CONTRIBUTOR_TABLE_NAME, null, null)
        databaseHelper.database.delete(BOOK_ENTITY_CONTENT_TABLE_NAME, null, null)
        databaseHelper.database.delete(BOOK_ENTITY_REFERENCE_TABLE_NAME, null, null)
    }

    /**
     * Links one book_entity row to one catalog row. The count check skips a link that already
     * exists, for example when the same book appears twice in one page, because insertBook returns
     * the same row id both times.
     */
    private fun SQLiteDatabase.insertCrossReference(catalogId: Long, bookId: Long) {
        val args = "${BooksCatalogCrossReferencesColumns.CATALOG_ID}='$catalogId' " +
                "AND ${BooksCatalogCrossReferencesColumns.BOOK_ENTITY_ID}='$bookId'"

        if (getCount(BOOKS_CATALOG_CROSS_REFERENCES_TABLE_NAME, args, null) == 0) {
            val values = ContentValues()
            values.put(BooksCatalogCrossReferencesColumns.CATALOG_ID, catalogId)
            values.put(BooksCatalogCrossReferencesColumns.BOOK_ENTITY_ID, bookId)
            this.insert(BOOKS_CATALOG_CROSS_REFERENCES_TABLE_NAME, null, values)
        }
    }

    /**
     * Returns the book_entity row id for book.id. When a row already exists, that row is returned
     * and none of the book's fields or child rows are rewritten. Otherwise content and publisher
     * are stored first, because their row ids go into this row's columns. Series, categories and
     * contributors are keyed by book.id, so they can be written before the book row exists.
     */
    private fun SQLiteDatabase.insertBook(book: Book): Long {
        // An already stored book is reused by its row id
        getEntities(BOOK_ENTITY_TABLE_NAME, args = "${BookEntityColumns.BOOK_ID}='${book.id}'")?.use {
            if (it.moveToNext()) {
                // Returning from inside use still closes the cursor, because use closes it in a
                // finally block.
                return it.getLong(it.getColumnIndex(BookEntityColumns.ID))
            }
        }

        val values = ContentValues()
        values.put(BookEntityColumns.BOOK_ID, book.id)
        values.put(BookEntityColumns.TITLE, book.title)
        values.put(BookEntityColumns.LANG, book.language)
        values.put(BookEntityColumns.SUBTITLE, book.subtitle)
        values.put(BookEntityColumns.DESCRIPTION, book.description)
        values.put(BookEntityColumns.PAGE_COUNT, book.pageCount)
        // A null publication date stores NULL through the null-safe call.
        values.put(BookEntityColumns.PUBLICATION_DATE, book.publicationDate?.time)
        // insertContent returns null when the book has no content, which leaves the reference
        // column NULL.
        values.put(BookEntityColumns.FULL_CONTENT_ID, insertContent(book.content))
        values.put(BookEntityColumns.SAMPLE_CONTENT_ID, insertContent(book.sample))
        values.put(BookEntityColumns.COVER_IMAGE_ID, book.cover?.imageId)
        values.put(BookEntityColumns.COVER_CONTENT_TYPE, book.cover?.contentType)
        values.put(BookEntityColumns.PUBLISHER_ID, insertBookPublisher(book.publisher))
        // These three writes run only on the path where no book row existed, so an already stored
        // book never reaches them.
        insertSeries(book.id, book.series)
        insertCategories(book.id, book.categories)
        insertEntityContributors(book.id, book.contributors)

        // The row id returned here is what insertCrossReference links to the catalog row.
        return this.insert(BOOK_ENTITY_TABLE_NAME, null, values)
    }

    /**
     * Returns the book_publisher row id for this publisher, reusing an existing row with the same
     * publisher id, or null when publisher is null. Because of this reuse, each publisher id maps
     * to one row.
     */
    private fun SQLiteDatabase.insertBookPublisher(publisher: BookPublisher?): Long? {
        publisher?.let {
            // Matches on the publisher's own id, not on the row id that book rows store.
            val selection = "${BookEntityPublisherColumns.PUBLISHER_ID}='${it.id}'"
            getEntities(BOOK_ENTITY_PUBLISHER_TABLE_NAME, args = selection)?.use { cursor ->
                if (cursor.moveToNext()) {
                    val publisherIdColumnIndex = cursor.getColumnIndex(BookEntityPublisherColumns.ID)
                    return cursor.getLong(publisherIdColumnIndex)
                }
            }

            val values = ContentValues()
            values.put(BookEntityPublisherColumns.PUBLISHER_ID, publisher.id)
            values.put(BookEntityPublisherColumns.PUBLISHER_NAME, publisher.name)
            values.put(BookEntityPublisherColumns.PUBLISHER_DESCRIPTION, publisher.description)

            // Returns the new row id, which insertBook stores in the book's PUBLISHER_ID column.
            return insert(BOOK_ENTITY_PUBLISHER_TABLE_NAME, null, values)
        }

        return null
    }

    /**
     * Looks up a publisher by its book_publisher row id, the value insertBook stored. Returns null
     * for a null id, a missing row or a missing column.
     */
    private fun SQLiteDatabase.getBookPublisher(bookEntityPublisherId: Int?): BookPublisher? {
        bookEntityPublisherId?.let {
            val selection = "${BookEntityPublisherColumns.ID}='$bookEntityPublisherId'"

            return getEntities(BOOK_ENTITY_PUBLISHER_TABLE_NAME, args = selection)?.use {
                if (it.moveToNext()) {
                    val publisherIdColumnIndex = it.getColumnIndex(BookEntityPublisherColumns.PUBLISHER_ID)
                    val publisherNameColumnIndex = it.getColumnIndex(BookEntityPublisherColumns.PUBLISHER_NAME)
                    val publisherDescriptionColumnIndex = it.getColumnIndex(BookEntityPublisherColumns.PUBLISHER_DESCRIPTION)

                    // The publisher is built only when all three columns exist in the cursor;
                    // otherwise the result is null.
                    if (publisherIdColumnIndex >= 0 && publisherNameColumnIndex >= 0 && publisherDescriptionColumnIndex >= 0) {
                        BookPublisher(
                            it.getInt(publisherIdColumnIndex),
                            it.getString(publisherNameColumnIndex),
                            it.getString(publisherDescriptionColumnIndex)
                        )
                    } else {
                        null
                    }
                } else {
                    null
                }
            }
        }

        return null
    }

    /**
     * Returns the book_entity_content row id for this content, reusing a row with the same content
     * id, or null when content is null. A book's full content and its sample therefore share one
     * row when their content ids are equal.
     */
    private fun SQLiteDatabase.insertContent(content: BookContent?): Long? {
        content?.let {
            // The content id is text, so it is quoted and escaped with sqlEscapeString; the id
            // "a'b" becomes 'a''b'.
            val selection = "${BookEntityContentColumns.CONTENT_ID}=${DatabaseUtils.sqlEscapeString("${it.contentId}")}"

            getEntities(BOOK_ENTITY_CONTENT_TABLE_NAME, args = selection)?.use { cursor ->
                if (cursor.moveToNext()) {
                    val contentIdColumnIndex = cursor.getColumnIndex(BookEntityContentColumns.ID)
                    return cursor.getLong(contentIdColumnIndex)
                }
            }

            val values = ContentValues()
            values.put(BookEntityContentColumns.CONTENT_ID, content.contentId)
            values.put(BookEntityContentColumns.CONTENT_TYPE, content.contentType)
            values.put(BookEntityContentColumns.CONTENT_SIZE, content.size)

            return insert(BOOK_ENTITY_CONTENT_TABLE_NAME, null, values)
        }
        return null
    }

    /**
     * Resolves a content row id stored on a book row back into a BookContent. Returns null for a
     * null id, a missing row or a missing column.
     */
    private fun SQLiteDatabase.getBookContent(bookContentId: Int?): BookContent? {
        bookContentId?.let {
            val selection = "${BookEntityContentColumns.ID}='$it'"

            return getEntities(BOOK_ENTITY_CONTENT_TABLE_NAME, args = selection)?.use { cursor ->
                if (cursor.moveToNext()) {
                    val contentIdColumnIndex = cursor.getColumnIndex(BookEntityContentColumns.CONTENT_ID)
                    val contentTypeColumnIndex = cursor.getColumnIndex(BookEntityContentColumns.CONTENT_TYPE)
                    val contentSizeColumnIndex = cursor.getColumnIndex(BookEntityContentColumns.CONTENT_SIZE)

                    if (contentIdColumnIndex >= 0 && contentTypeColumnIndex >= 0 && contentSizeColumnIndex >= 0) {
                        BookContent(
                            cursor.getString(contentIdColumnIndex),
                            cursor.getString(contentTypeColumnIndex),
                            cursor.getLong(contentSizeColumnIndex)
                        )
                    } else {
                        null
                    }
                } else {
                    null
                }
            }
        }

        return null
    }

    /**
     * Writes one series row per entry for this book id. Nothing is written when bookId or series
     * is null, or when the list is empty.
     */
    private fun SQLiteDatabase.insertSeries(bookId: Int?, series: List<BookSeries>?) {
        bookId?.let {
            series?.let {

                // Any existing series row for this book id stops the whole insert, so later calls
                // add nothing even when the list differs.
                if (getCount(BOOK_ENTITY_SERIES_TABLE_NAME, "${BookSeriesColumns.BOOK_ID}='$bookId'", null) > 0) {
                    return
                }

                series.forEach {
                    val values = ContentValues()
                    values.put(BookSeriesColumns.BOOK_ID, bookId)
                    values.put(BookSeriesColumns.SERIES_ID, it.id)
                    values.put(BookSeriesColumns.SERIES_TITLE, it.title)
                    values.put(BookSeriesColumns.SERIES_SUBTITLE, it.subtitle)
                    values.put(BookSeriesColumns.SERIES_NUMBER, it.number)
                    insert(BOOK_ENTITY_SERIES_TABLE_NAME, null, values)
                }
            }
        }
    }

    /**
     * Returns every series row for the book id, or an empty list when there are none. It returns
     * null only for a null bookId or a null cursor.
     */
    private fun SQLiteDatabase.getSeries(bookId: Int?): List<BookSeries>? {
        bookId?.let {

            return getEntities(BOOK_ENTITY_SERIES_TABLE_NAME, args = "${BookSeriesColumns.BOOK_ID}='$bookId'")?.use {
                val series = mutableListOf<BookSeries>()

                while (it.moveToNext()) {
                    // Column indexes are looked up on each row. A row is skipped when a column is
                    // missing, so a schema mismatch gives an empty list instead of an exception.
                    val seriesIdColumnIndex = it.getColumnIndex(BookSeriesColumns.SERIES_ID)
                    val seriesTitleColumnIndex = it.getColumnIndex(BookSeriesColumns.SERIES_TITLE)
                    val seriesSubtitleColumnIndex = it.getColumnIndex(BookSeriesColumns.SERIES_SUBTITLE)
                    val seriesNumberColumnIndex = it.getColumnIndex(BookSeriesColumns.SERIES_NUMBER)

                    if (seriesIdColumnIndex >= 0 && seriesTitleColumnIndex >= 0
                        && seriesSubtitleColumnIndex >= 0 && seriesNumberColumnIndex >= 0)
                    {
                        series.add(BookSeries(
                            it.getInt(seriesIdColumnIndex),
                            it.getString(seriesTitleColumnIndex),
                            it.getString(seriesSubtitleColumnIndex),
                            it.getString(seriesNumberColumnIndex)
                        ))
                    }
                }

                series
            }
        }

        return null
    }

    /**
     * Same pattern as insertSeries. Any existing category row for the book id blocks the insert,
     * and a null id or list writes nothing.
     */
    private fun SQLiteDatabase.insertCategories(bookId: Int?, categories: List<BookCategory>?) {
        bookId?.let {
            categories?.let {

                // Checked once before the loop, so the categories are written all together or not
                // at all.
                if (getCount(BOOK_ENTITY_CATEGORY_TABLE_NAME, "${BookEntityCategoryColumns.BOOK_ID}='$bookId'", null) > 0) {
                    return
                }

                categories.forEach {
                    val values = ContentValues()
                    values.put(BookEntityCategoryColumns.BOOK_ID, bookId)
                    values.put(BookEntityCategoryColumns.CATEGORY_ID, it.id)
                    values.put(BookEntityCategoryColumns.CATEGORY_NAME, it.name)
                    values.put(BookEntityCategoryColumns.CATEGORY_SLUG, it.slug)
                    insert(BOOK_ENTITY_CATEGORY_TABLE_NAME, null, values)
                }
            }
        }
    }

    /**
     * Returns the category rows for the book id, an empty list when there are none, and null only
     * for a null bookId or a null cursor.
     */
    private fun SQLiteDatabase.getCategories(bookId: Int?): List<BookCategory>? {
        bookId?.let {

            return getEntities(BOOK_ENTITY_CATEGORY_TABLE_NAME, args = "${BookEntityCategoryColumns.BOOK_ID}='$bookId'")?.use {
                val categories = mutableListOf<BookCategory>()

                while (it.moveToNext()) {
                    val categoryIdColumnIndex = it.getColumnIndex(BookEntityCategoryColumns.CATEGORY_ID)
                    val categoryNameColumnIndex = it.getColumnIndex(BookEntityCategoryColumns.CATEGORY_NAME)
                    val categorySlugColumnIndex = it.getColumnIndex(BookEntityCategoryColumns.CATEGORY_SLUG)

                    if (categoryIdColumnIndex >= 0 && categoryNameColumnIndex >= 0 && categorySlugColumnIndex >= 0) {
                        categories.add(BookCategory(
                            it.getInt(categoryIdColumnIndex),
                            it.getString(categoryNameColumnIndex),
                            it.getString(categorySlugColumnIndex)
                        ))
                    }
                }

                categories
            }
        }

        return null
    }

    /**
     * Appends one contributor row per entry. Unlike series and categories, there is no
     * existing-row check here, so each call for the same book id adds its rows again.
     */
    private fun SQLiteDatabase.insertEntityContributors(bookId: Int?, contributors: List<BookContributor>?) {
        bookId?.let {
            contributors?.let {
                it.forEach {reference ->
                    val values = ContentValues()
                    values.put(BookEntityContributorColumns.BOOK_ID, bookId)
                    // The contributor's id, name and type go into the ROLE_ID, ROLE_NAME and
                    // ROLE_TYPE columns.
                    values.put(BookEntityContributorColumns.ROLE_ID, reference.id)
                    values.put(BookEntityContributorColumns.ROLE_NAME, reference.name)
                    values.put(BookEntityContributorColumns.ROLE_TYPE, reference.type)
                    insert(BOOK_ENTITY_CONTRIBUTOR_TABLE_NAME, null, values)
                }
            }
        }
    }

    /**
     * Rebuilds contributors for the book id from the same three columns. A row is skipped when a
     * column is missing from the cursor.
     */
    private fun SQLiteDatabase.getEntityContributors(bookId: Int?): List<BookContributor>? {
        bookId?.let {

            return getEntities(BOOK_ENTITY_CONTRIBUTOR_TABLE_NAME, args = "${BookEntityContributorColumns.BOOK_ID}='$bookId'")?.use {
                val references = mutableListOf<BookContributor>()

                while (it.moveToNext()) {
                    val roleIdColumnIndex = it.getColumnIndex(BookEntityContributorColumns.ROLE_ID)
                    val roleNameColumnIndex = it.getColumnIndex(BookEntityContributorColumns.ROLE_NAME)
                    val roleTypeColumnIndex = it.getColumnIndex(BookEntityContributorColumns.ROLE_TYPE)

                    if (roleIdColumnIndex >= 0 && roleNameColumnIndex >= 0 && roleTypeColumnIndex >= 0) {
                        references.add(BookContributor(
                            it.getInt(roleIdColumnIndex),
                            it.getString(roleNameColumnIndex),
                            it.getString(roleTypeColumnIndex)
                        ))
                    }
                }

                references
            }
        }

        return null
    }

    /**
     * Table names and column objects are private. The CREATE statements are public constants for
     * the code that sets up the schema.
     */
    companion object {
        private const val BOOKS_CATALOG_TABLE_NAME = "books_catalog"
        private const val BOOKS_CATALOG_CROSS_REFERENCES_TABLE_NAME = "books_catalog_cross_references"

        /**
         * A catalog row is one stored page. FILTER, CONTINUATION_TOKEN and LIMIT form its lookup
         * key, and NEXT_CONTINUATION_TOKEN and META_DATA are the stored result.
         */
        private object BooksCatalogColumns {
            const val ID = "id"
            const val FILTER = "filter_path"
            const val CONTINUATION_TOKEN = "continuation_token_param"
            const val LIMIT = "limit_param"
            const val NEXT_CONTINUATION_TOKEN = "next_token_param"
            const val META_DATA = "meta_data"
        }

        /**
         * Each row links one catalog row id to one book_entity row id, so a book can belong to
         * many pages.
         */
        private object BooksCatalogCrossReferencesColumns {
            const val ID = "id"
            const val CATALOG_ID = "catalog_id"
            const val BOOK_ENTITY_ID = "book_entity_id"
        }

        /**
         * The continuation token column is nullable so the first page can be stored. getBooks and
         * insertBooks match that case with IS NULL.
         */
        const val BOOKS_CATALOG_CREATE_TABLE = "CREATE TABLE $BOOKS_CATALOG_TABLE_NAME (" +
                "${BooksCatalogColumns.ID} INTEGER PRIMARY KEY, " +
                "${BooksCatalogColumns.FILTER} TEXT NOT NULL, " +
                "${BooksCatalogColumns.CONTINUATION_TOKEN} TEXT, " +
                "${BooksCatalogColumns.LIMIT} INTEGER NOT NULL, " +
                "${BooksCatalogColumns.NEXT_CONTINUATION_TOKEN} TEXT, " +
                "${BooksCatalogColumns.META_DATA} TEXT" +
                ");"
        /**
         * Both link columns are NOT NULL because each link needs both row ids.
         */
        const val BOOKS_CATALOG_CROSS_REFERENCES_CREATE_TABLE = "CREATE TABLE $BOOKS_CATALOG_CROSS_REFERENCES_TABLE_NAME (" +
                "${BooksCatalogCrossReferencesColumns.ID} INTEGER PRIMARY KEY, " +
                "${BooksCatalogCrossReferencesColumns.CATALOG_ID} INTEGER NOT NULL, " +
                "${BooksCatalogCrossReferencesColumns.BOOK_ENTITY_ID} INTEGER NOT NULL" +
                ");"

        private const val BOOK_ENTITY_TABLE_NAME = "book_entity"

        /**
         * ID is the local row id, referenced from the cross-reference table. BOOK_ID is the book's
         * own id, used to find an existing book and to key its series, categories and
         * contributors.
         */
        private object BookEntityColumns {
            const val ID = "id"
            const val BOOK_ID = "book_id"
            const val TITLE = "title"
            const val LANG = "lang"
            const val SUBTITLE = "subtitle"
            const val DESCRIPTION = "description"
            const val PAGE_COUNT = "page_count"
            const val PUBLICATION_DATE = "publication_date"
            const val FULL_CONTENT_ID = "full_content_id"
            const val SAMPLE_CONTENT_ID = "sample_content_id"
            const val COVER_IMAGE_ID = "cover_image_id"
            const val COVER_CONTENT_TYPE = "cover_content_type"
            const val PUBLISHER_ID = "publisher_id"
        }
        /**
         * FULL_CONTENT_ID and SAMPLE_CONTENT_ID hold book_entity_content row ids, and PUBLISHER_ID
         * holds a book_publisher row id.
         */
        const val BOOK_ENTITY_CREATE_TABLE = "CREATE TABLE $BOOK_ENTITY_TABLE_NAME (" +
                "${BookEntityColumns.ID} INTEGER PRIMARY KEY, " +
                "${BookEntityColumns.BOOK_ID} INTEGER NOT NULL, " +
                "${BookEntityColumns.TITLE} TEXT, " +
                "${BookEntityColumns.LANG} TEXT, " +
                "${BookEntityColumns.SUBTITLE} TEXT, " +
                "${BookEntityColumns.DESCRIPTION} TEXT, " +
                "${BookEntityColumns.PAGE_COUNT} INTEGER, " +
                "${BookEntityColumns.PUBLICATION_DATE} INTEGER, " +
                "${BookEntityColumns.FULL_CONTENT_ID} TEXT, " +
                "${BookEntityColumns.SAMPLE_CONTENT_ID} TEXT, " +
                "${BookEntityColumns.COVER_IMAGE_ID} TEXT, " +
                "${BookEntityColumns.COVER_CONTENT_TYPE} TEXT, " +
                "${BookEntityColumns.PUBLISHER_ID} INTEGER" +
                ");"
        private const val BOOK_ENTITY_REFERENCE_TABLE_NAME = "book_entity_reference"
        const val BOOK_ENTITY_REFERENCE_CREATE_INDEXES = "CREATE INDEX ${BOOK_ENTITY_REFERENCE_TABLE_NAME}_idx_by_id ON $BOOK_ENTITY_TABLE_NAME(${BookEntityColumns.ID});"

        private object BookEntityReferenceColumns {
            const val ID = "id"
            const val REFERENCE_ID= "reference_id"
            const val REFERENCE_NAME= "reference_name"
        }
        const val BOOK_ENTITY_REFERENCE_CREATE_TABLE = "CREATE TABLE $BOOK_ENTITY_REFERENCE_TABLE_NAME (" +
                "${BookEntityReferenceColumns.ID} INTEGER PRIMARY KEY," +
                "${BookEntityReferenceColumns.REFERENCE_ID} INTEGER, " +
                "${BookEntityReferenceColumns.REFERENCE_NAME} TEXT" +
                ");"

        /**
         * Many rows per book, keyed by the book's own id, not by the book_entity row id.
         */
        private const val BOOK_ENTITY_SERIES_TABLE_NAME = "book_series"
        private object BookSeriesColumns {
            const val ID = "id"
            const val BOOK_ID= "book_id"
            const val SERIES_ID = "series_id"
            const val SERIES_TITLE = "series_title"
            const val SERIES_SUBTITLE = "series_subtitle"
            const val SERIES_NUMBER = "series_number"
        }
        const val BOOK_ENTITY_SERIES_CREATE_TABLE = "CREATE TABLE $BOOK_ENTITY_SERIES_TABLE_NAME (" +
            "${BookSeriesColumns.ID} INTEGER PRIMARY KEY, " +
            "${BookSeriesColumns.BOOK_ID} INTEGER NOT NULL, " +
            "${BookSeriesColumns.SERIES_ID} INTEGER NOT NULL, " +
            "${BookSeriesColumns.SERIES_TITLE} TEXT, " +
            "${BookSeriesColumns.SERIES_SUBTITLE} TEXT, " +
            "${BookSeriesColumns.SERIES_NUMBER} TEXT" +
            ");"
        /**
         * Speeds up the per-book lookups that getSeries and insertSeries run by book id.
         */
        const val BOOK_ENTITY_SERIES_INDEXES = "CREATE INDEX ${BOOK_ENTITY_SERIES_TABLE_NAME}_idx_by_book_id ON $BOOK_ENTITY_SERIES_TABLE_NAME(${BookSeriesColumns.BOOK_ID});"

        /**
         * Many rows per book, keyed by the book's own id, like the series table.
         */
        private const val BOOK_ENTITY_CATEGORY_TABLE_NAME = "book_entity_category"
        private object BookEntityCategoryColumns {
            const val ID = "id"
            const val BOOK_ID= "book_id"
            const val CATEGORY_ID = "category_id"
            const val CATEGORY_NAME = "category_name"
            const val CATEGORY_SLUG = "category_slug"
        }
        const val BOOK_ENTITY_CATEGORY_CREATE_TABLE = "CREATE TABLE $BOOK_ENTITY_CATEGORY_TABLE_NAME (" +
                "${BookEntityCategoryColumns.ID} INTEGER PRIMARY KEY, " +
                "${BookEntityCategoryColumns.BOOK_ID} INTEGER NOT NULL, " +
                "${BookEntityCategoryColumns.CATEGORY_ID} INTEGER NOT NULL, " +
                "${BookEntityCategoryColumns.CATEGORY_NAME} TEXT," +
                "${BookEntityCategoryColumns.CATEGORY_SLUG} TEXT" +
                ");"
        /**
         * Index for the per-book lookups in getCategories and insertCategories.
         */
        const val BOOK_ENTITY_CATEGORY_CREATE_INDEXES = "CREATE INDEX ${BOOK_ENTITY_CATEGORY_TABLE_NAME}_idx_by_book_id ON $BOOK_ENTITY_CATEGORY_TABLE_NAME(${BookEntityCategoryColumns.BOOK_ID});"

        private const val BOOK_ENTITY_CONTRIBUTOR_TABLE_NAME = "book_entity_contributor"
        /**
         * The ROLE_* constants map to columns named reference_*. Reads and writes both go through
         * these constants, so only the constant values must match the schema.
         */
        private object BookEntityContributorColumns {
            const val ID = "id"
            const val BOOK_ID= "book_id"
            const val ROLE_ID = "reference_id"
            const val ROLE_NAME = "reference_name"
            const val ROLE_TYPE = "reference_type"
        }
        const val BOOK_ENTITY_CONTRIBUTOR_CREATE_TABLE = "CREATE TABLE $BOOK_ENTITY_CONTRIBUTOR_TABLE_NAME (" +
            "${BookEntityContributorColumns.ID} INTEGER PRIMARY KEY, " +
            "${BookEntityContributorColumns.BOOK_ID} INTEGER NOT NULL, " +
            "${BookEntityContributorColumns.ROLE_ID} INTEGER, " +
            "${BookEntityContributorColumns.ROLE_NAME} TEXT, " +
            "${BookEntityContributorColumns.ROLE_TYPE} TEXT" +
            ");"
        /**
         * Index for the per-book lookups in getEntityContributors.
         */
        const val BOOK_ENTITY_CONTRIBUTOR_INDEXES = "CREATE INDEX ${BOOK_ENTITY_CONTRIBUTOR_TABLE_NAME}_idx_by_book_id ON $BOOK_ENTITY_CONTRIBUTOR_TABLE_NAME(${BookEntityContributorColumns.BOOK_ID});"

        /**
         * One row per distinct content id, enforced by the lookup in insertContent and shared by
         * any books that reference it.
         */
        private const val BOOK_ENTITY_CONTENT_TABLE_NAME = "book_entity_content"
        private object BookEntityContentColumns {
            const val ID = "id"
            const val CONTENT_ID = "content_id"
            const val CONTENT_TYPE = "content_type"
            const val CONTENT_SIZE = "content_size"
        }
        /**
         * CONTENT_ID is NOT NULL because it is the key that insertContent matches on.
         */
        const val BOOK_ENTITY_CONTENT_CREATE_TABLE = "CREATE TABLE $BOOK_ENTITY_CONTENT_TABLE_NAME (" +
            "${BookEntityContentColumns.ID} INTEGER PRIMARY KEY, " +
            "${BookEntityContentColumns.CONTENT_ID} TEXT NOT NULL, " +
            "${BookEntityContentColumns.CONTENT_TYPE} TEXT, " +
            "${BookEntityContentColumns.CONTENT_SIZE} INTEGER" +
            ");"
        const val BOOK_ENTITY_CONTENT_CREATE_INDEXES = "CREATE INDEX ${BOOK_ENTITY_CONTRIBUTOR_TABLE_NAME}_idx_by_id ON $BOOK_ENTITY_CONTRIBUTOR_TABLE_NAME(${BookEntityContributorColumns.ID});"

        /**
         * One row per publisher id, enforced by the lookup in insertBookPublisher. deleteAll does
         * not clear this table.
         */
        private const val BOOK_ENTITY_PUBLISHER_TABLE_NAME = "book_publisher"
        private object BookEntityPublisherColumns {
            const val ID = "id"
            const val PUBLISHER_ID= "publisher_id"
            const val PUBLISHER_NAME= "publisher_name"
            const val PUBLISHER_DESCRIPTION= "publisher_description"
        }
        const val BOOK_ENTITY_PUBLISHER_CREATE_TABLE = "CREATE TABLE $BOOK_ENTITY_PUBLISHER_TABLE_NAME (" +
                "${BookEntityPublisherColumns.ID} INTEGER PRIMARY KEY, " +
                "${BookEntityPublisherColumns.PUBLISHER_ID} INTEGER, " +
                "${BookEntityPublisherColumns.PUBLISHER_NAME} TEXT, " +
                "${BookEntityPublisherColumns.PUBLISHER_DESCRIPTION} TEXT" +
                ");"
        const val BOOK_ENTITY_PUBLISHER_CREATE_INDEXES = "CREATE INDEX book_publisher_idx_by_id ON ${BOOK_ENTITY_TABLE_NAME}(${BookEntityColumns.ID})"
    }
}
