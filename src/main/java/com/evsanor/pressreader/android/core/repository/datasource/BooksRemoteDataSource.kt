/*
 * Sends book catalog requests over the primary service through JsonRequestHelper and returns each
 * result as an RxJava Single. The endpoints cover single-book details, grouped search, filtered
 * search and continuation of a search. Request bodies are written with a Gson instance that keeps
 * nulls, and responses are parsed with Moshi. A filtered getBooks call returns a page, and the
 * overload that takes a token requests the pages after it. The grouped search response is reshaped
 * into category rows that are named from the response's aggregate data.
 */
package com.evsanor.pressreader.android.core.repository.datasource

import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.evsanor.pressreader.android.core.ServiceManager
import com.evsanor.pressreader.android.core.catalog.Language
import com.evsanor.pressreader.android.core.catalog.books.model.Book
import com.evsanor.pressreader.android.core.catalog.books.model.BookCategory
import com.evsanor.pressreader.android.core.catalog.books.model.BookPagedResult
import com.evsanor.pressreader.android.core.catalog.books.model.BooksAggregates
import com.evsanor.pressreader.android.core.catalog.books.model.BooksByCategory
import com.evsanor.pressreader.android.core.catalog.books.model.BooksByCategoryWithAggregates
import com.evsanor.pressreader.android.core.catalog.books.model.search.BookSearchContinuationRequestBody
import com.evsanor.pressreader.android.core.catalog.books.model.search.BookSearchContributorRequest
import com.evsanor.pressreader.android.core.catalog.books.model.search.BookSearchAggregatesRequest
import com.evsanor.pressreader.android.core.catalog.books.model.search.BookSearchFlag
import com.evsanor.pressreader.android.core.catalog.books.model.search.BookSearchRequestBody
import com.evsanor.pressreader.android.core.catalog.books.model.search.BookSearchResponse
import com.evsanor.pressreader.android.core.net.JsonRequestHelper
import com.evsanor.pressreader.android.core.resources.ResourceUrl
import com.evsanor.pressreader.android.core.utils.Serializer
import com.evsanor.pressreader.android.core.utils.empty

import io.reactivex.Single

class BooksRemoteDataSource(
    private val serviceManager: ServiceManager
) {

    /**
     * Writes null fields in request bodies as explicit JSON nulls instead of leaving them out.
     */
    private val bookSearchRequestBodyGson = GsonBuilder().serializeNulls().create()

    /**
     * If the response is not a JSON object, or Moshi yields null, the !! throws inside map and the
     * Single fails with that exception.
     */
    fun getBookDetails(id: String): Single<Book> {
        return JsonRequestHelper(baseUrl, serviceManager.primaryService, "v1/books/$id")
            .get()
            .map { parseBook(it)!! }
    }

    fun getBooksByCategory(bookSearchRequestBody: BookSearchRequestBody): Single<BooksByCategoryWithAggregates> {
        return JsonRequestHelper(baseUrl, serviceManager.primaryService, "v1/books/search/grouped")
            .setRequestBody(bookSearchRequestBodyGson, bookSearchRequestBody)
            .post()
            .map { jsonElement ->
                val bookSearchResponse = parseBookSearchResponse(jsonElement)
                // A missing or non-object response, or one without groups, gives an empty result
                // with no aggregates.
                if (bookSearchResponse != null && bookSearchResponse.groups != null) {
                    val booksByCategory = bookSearchResponse.groups?.filter {
                        // Drops groups that have no id or that have null or empty items, so every
                        // returned row has at least one book.
                        it.id != null && it.items != null && it.items?.isNotEmpty() == true
                    }?.map { group ->
                        val aggregateCategory = bookSearchResponse.meta?.aggregates?.category?.find {
                            // A group gets its category name from the aggregate entry with the
                            // same id. For example, group id 12 picks aggregate category 12. With
                            // no match, both the id and the name of the BookCategory are null.
                            it.id == group.id
                        }
                        val bookCategory = BookCategory(aggregateCategory?.data?.id, aggregateCategory?.data?.name)
                        BooksByCategory(bookCategory, group.items ?: emptyList(), group.continuationToken)
                    }
                    // Aggregates are copied as a flat list of categories (id, name, slug, count)
                    // and languages (name, code, count). When the response has no aggregates, this
                    // value is null.
                    val booksAggregates = bookSearchResponse.meta?.aggregates?.let {
                        BooksAggregates(
                            it.category?.map { category -> BookCategory(category.id, category.data.name, category.data.slug, category.count, null) },
                            it.language?.map { language -> Language(language.data.name, language.data.code, language.count) }
                        )
                    }
                    BooksByCategoryWithAggregates(booksByCategory ?: emptyList(), booksAggregates)
                } else {
                    return@map BooksByCategoryWithAggregates(emptyList())
                }
            }
    }

    fun getBooks(
        limit: Int,
        query: String? = null,
        category: List<Int>? = null,
        series: List<Int>? = null,
        language: List<String>? = null,
        contributor: List<Pair<Int, String>>? = null,
        flag: List<BookSearchFlag> = emptyList()
    ): Single<BookPagedResult> {
        // With no primary service, this returns an empty page at once and makes no request.
        serviceManager.primaryService ?: return Single.just(BookPagedResult())

        val requestBody = BookSearchRequestBody(
            query = query,
            language = language,
            category = category,
            series = series,
            contributor = contributor?.map { BookSearchContributorRequest(it.first, it.second) },
            size = limit,
            flag = flag,
            aggregates = BookSearchAggregatesRequest.create(categoryParentId = category?.firstOrNull())
        )

        return JsonRequestHelper(baseUrl, serviceManager.primaryService, "v1/books/search")
            .setRequestBody(bookSearchRequestBodyGson, requestBody)
            .post()
            .map {
                parseBooksPagedResult(jsonElement = it)
            }
    }

    /**
     * The body carries only the token and the page size, so the filters from the first search are
     * not sent again.
     */
    fun getBooks(limit: Int, continuationToken: String): Single<BookPagedResult> {
        // Same guard as the filtered search: with no primary service, an empty page is returned
        // and no request is made.
        serviceManager.primaryService ?: return Single.just(BookPagedResult())

        val requestBody = BookSearchContinuationRequestBody(continuationToken, limit)

        return JsonRequestHelper(baseUrl, serviceManager.primaryService, "v1/books/search/continue")
            .setRequestBody(bookSearchRequestBodyGson, requestBody)
            .post()
            .map {
                parseBooksPagedResult(jsonElement = it)
            }
    }

    // region Utils.

    private fun parseBooksPagedResult(jsonElement: JsonElement): BookPagedResult {
        // A non-object response, or a null result from Moshi, becomes an empty page. Parse
        // exceptions thrown here fail the Single.
        return if (jsonElement.isJsonObject) {
            Serializer.getMoshi().adapter(BookPagedResult::class.java)
                .fromJson(jsonElement.toString()) ?: BookPagedResult()
        } else {
            BookPagedResult()
        }
    }

    private fun parseBook(jsonElement: JsonElement): Book? {
        return if (jsonElement.isJsonObject) {
            Serializer.getMoshi().adapter(Book::class.java)
                .fromJson(jsonElement.toString())
        } else {
            null
        }
    }

    /**
     * Returns null for non-object JSON. getBooksByCategory then treats that case as an empty
     * result.
     */
    private fun parseBookSearchResponse(jsonElement: JsonElement): BookSearchResponse? {
        return if (jsonElement.isJsonObject) {
            Serializer.getMoshi().adapter(BookSearchResponse::class.java)
                .fromJson(jsonElement.toString())
        } else {
            null
        }
    }

    /**
     * Read again on every access, so each request uses the current catalog URL, or String.empty
     * when the URL is null.
     */
    private val baseUrl: String
        get() = ResourceUrl.BOOK_CATALOG_SERVICE.url ?: String.empty

    // endregion

}
