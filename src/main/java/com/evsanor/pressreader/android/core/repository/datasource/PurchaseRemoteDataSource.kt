/*
 * Wraps the book access and purchase web services as RxJava Singles. Each public method builds a
 * JsonRequestHelper on the primary service, points it at either the access or the purchase base
 * URL, and sends a GET or POST. It then turns the Gson JsonElement reply back into text and parses
 * it with a Moshi adapter from Serializer. Only the injected ServiceManager is held, and calls
 * need no particular order.
 */
package com.evsanor.pressreader.android.core.repository.datasource

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.evsanor.pressreader.android.core.ServiceManager
import com.evsanor.pressreader.android.core.catalog.books.exception.BookDownloadingLimitException
import com.evsanor.pressreader.android.core.catalog.books.model.BookAccessStatus
import com.evsanor.pressreader.android.core.catalog.books.model.BookActiveLicense
import com.evsanor.pressreader.android.core.catalog.books.model.BookPurchaseProduct
import com.evsanor.pressreader.android.core.catalog.books.model.BookRenewLicense
import com.evsanor.pressreader.android.core.catalog.books.model.BooksLicenses
import com.evsanor.pressreader.android.core.net.JsonRequestHelper
import com.evsanor.pressreader.android.core.net.exception.JsonException
import com.evsanor.pressreader.android.core.resources.ResourceUrl
import com.evsanor.pressreader.android.core.utils.Serializer
import com.evsanor.pressreader.android.core.utils.empty
import com.squareup.moshi.Types
import io.reactivex.Single

class PurchaseRemoteDataSource constructor(
    private val serviceManager: ServiceManager
) {

    companion object {
        private const val KEY_PRODUCT_TOKEN = "ProductToken"
    }

    /**
     * Resolves to BookAccessStatus(false) when the reply parses to null, for example a JSON null
     * body; any parsed object comes back with available set to true.
     */
    fun getBookAccessStatus(bookId: Int): Single<BookAccessStatus> {
        return JsonRequestHelper(getAccessBaseUrl(), serviceManager.primaryService, "v1/books/$bookId/licenses/effective")
            .get()
            .map { toBookAccessStatus(it) ?: BookAccessStatus(false) }
    }

    fun getBookPurchaseProducts(bookPrn: String?): Single<List<BookPurchaseProduct>?> {
        // A null or empty prn returns an empty list at once, with no network call.
        if (bookPrn.isNullOrEmpty()) {
            return Single.just(listOf())
        }

        return JsonRequestHelper(getPurchaseBaseUrl(), serviceManager.primaryService, "v1/purchase/products")
            .appendQueryParameter("prn", bookPrn)
            .get()
            .map { toBookPurchaseProducts(it) }
    }

    fun getActiveBookProducts(): Single<List<BookActiveLicense>?> {
        return JsonRequestHelper(getAccessBaseUrl(), serviceManager.primaryService, "v1/licenses/effective")
            .get()
            .map { toBookActiveSubscriptions(it) }
    }

    /**
     * Posts the token as a ProductToken property in a JSON object and discards the reply body, so
     * success only signals completion.
     */
    fun purchaseBookProduct(bookPurchaseProduct: BookPurchaseProduct): Single<Unit> {
        return JsonRequestHelper(getPurchaseBaseUrl(), serviceManager.primaryService, "v1/purchase/checkout")
            .setRequestBody(JsonObject().apply { addProperty(KEY_PRODUCT_TOKEN, bookPurchaseProduct.token) })
            .post()
            .map {  }
            .onErrorResumeNext {
                // HTTP 429 from checkout becomes BookDownloadingLimitException; every other error,
                // including JsonException with other codes, is re-emitted unchanged.
                Single.error(
                    if (it is JsonException && it.responseCode == 429) BookDownloadingLimitException() else it
                )
            }
    }

    /**
     * The !! makes the Single fail with a NullPointerException if the reply parses to null.
     */
    fun renewLicense(bookId: Int): Single<BookRenewLicense> {
        return JsonRequestHelper(getAccessBaseUrl(), serviceManager.primaryService, "v1/books/$bookId/license/renew")
            .post()
            .map { toBookRenewLicense(it)!! }
    }

    private fun toBookActiveSubscriptions(element: JsonElement): List<BookActiveLicense>? {
        val licenses = Serializer.getMoshi().adapter(BooksLicenses::class.java)
            .fromJson(element.toString())
        // Null when the reply is JSON null, otherwise the items of the parsed BooksLicenses.
        return licenses?.items
    }

    private fun toBookPurchaseProducts(element: JsonElement): List<BookPurchaseProduct>? {
        // The reply is expected to be a bare JSON array; the parameterized type tells Moshi the
        // element class.
        val type = Types.newParameterizedType(MutableList::class.java, BookPurchaseProduct::class.java)
        val adapter = Serializer.getMoshi().adapter<List<BookPurchaseProduct>>(type)

        return adapter.fromJson(element.toString())
    }

    /**
     * A null parse result stays null, which lets getBookAccessStatus substitute its unavailable
     * default.
     */
    private fun toBookAccessStatus(element: JsonElement): BookAccessStatus? {
        // An effective license in the response means the book is available
        return Serializer.getMoshi().adapter(BookAccessStatus::class.java).fromJson(element.toString())
            ?.apply { available = true }
    }

    private fun toBookRenewLicense(element: JsonElement): BookRenewLicense? {
        return Serializer.getMoshi().adapter(BookRenewLicense::class.java).fromJson(element.toString())
    }

    /**
     * An unset resource URL falls back to an empty base rather than null.
     */
    private fun getPurchaseBaseUrl(): String {
        return ResourceUrl.BOOK_PURCHASE_SERVICE.getUrl() ?: String.empty
    }

    private fun getAccessBaseUrl(): String {
        return ResourceUrl.BOOK_ACCESS_SERVICE.getUrl() ?: String.empty
    }
}
