/*
 * Reads and writes a book's reading position on the book users service at
 * v1/books/{bookId}/reading-position, using GET to fetch and PUT to save. Requests are built with
 * JsonRequestHelper from the resource base URL and the primary service. Request bodies are encoded
 * with Gson, and responses are decoded with Moshi.
 */
package com.evsanor.pressreader.android.core.datasource

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.evsanor.pressreader.android.core.Optional
import com.evsanor.pressreader.android.core.ServiceManager
import com.evsanor.pressreader.android.core.model.BookPosition
import com.evsanor.pressreader.android.core.model.BookReadingPosition
import com.evsanor.pressreader.android.core.net.JsonRequestHelper
import com.evsanor.pressreader.android.core.resources.ResourceUrl
import com.evsanor.pressreader.android.core.utils.Serializer
import io.reactivex.Single

class BooksUserRemoteDataSource(private val serviceManager: ServiceManager) {
    private val gson = Gson()

    fun getCurrentLocation(bookId: Int): Single<Optional<BookReadingPosition>> {
        return JsonRequestHelper(getBaseUrl(), serviceManager.primaryService, "v1/books/$bookId/reading-position")
            .get()
            .map { parseReadingPosition(it) }
    }

    /**
     * The response body is dropped, so the Single only signals completion or failure.
     */
    fun saveCurrentLocation(bookId: Int, bookPosition: BookPosition): Single<Unit> {
        return JsonRequestHelper(getBaseUrl(), serviceManager.primaryService, "v1/books/$bookId/reading-position")
            .setRequestBody(gson, bookPosition)
            .put()
            .map {}
    }

    /**
     * Only a JSON object response is decoded, and null, array or primitive responses give an empty
     * Optional.
     */
    private fun parseReadingPosition(jsonElement: JsonElement): Optional<BookReadingPosition> {
        return when {
            jsonElement.isJsonObject -> Optional.of(
                Serializer.moshi.adapter(BookReadingPosition::class.java).fromJson(jsonElement.toString())
            )
            else -> Optional.empty()
        }
    }

    private fun getBaseUrl() = ResourceUrl.BOOK_USERS_SERVICE.url ?: ""
}
