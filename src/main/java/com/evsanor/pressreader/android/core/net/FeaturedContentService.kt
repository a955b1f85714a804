/*
 * Fetches featured catalog content from a given service: the recommended list, the hotspot list,
 * the raw hotspot JSON and a single document by id. Each method builds a JsonRequestHelper for its
 * path, adds only the query parameters that are non-null and issues a GET. The typed methods then
 * turn the Gson tree back into text and parse it with a Moshi adapter from SerializerPublication.
 * They fail the Single with IOException when the body is not a JSON object.
 */
package com.evsanor.pressreader.android.core.net

import com.google.gson.JsonElement
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.publications.model.Document
import com.evsanor.pressreader.android.publications.model.FeaturedContentHotSpotResponse
import com.evsanor.pressreader.android.publications.model.FeaturedContentRecommendedResponse
import com.squareup.moshi.JsonAdapter
import io.reactivex.Single
import java.io.IOException

class FeaturedContentService {

    fun getFeaturedContentRecommended(
        service: Service,
        offset: Int? = null,
        limit: Int? = 100,
        excludeHotspotItems: Int? = null
    ): Single<FeaturedContentRecommendedResponse> {
        // A null argument adds no parameter, so the server's default applies. Limit defaults to
        // 100 here, but getFeaturedContentHotSpot leaves it unset.
        val jsonRequestHelper = JsonRequestHelper(service, "catalog/v1/featured").apply {
            offset?.let { appendQueryParameter("offset", it.toString()) }
            limit?.let { appendQueryParameter("limit", it.toString()) }
            // Sent as its integer text, so 1 becomes excludeHotspotItems=1.
            excludeHotspotItems?.let { appendQueryParameter("excludeHotspotItems", it.toString()) }
        }
        val adapter: JsonAdapter<FeaturedContentRecommendedResponse> =
            SerializerPublication.getMoshi()
                .adapter(FeaturedContentRecommendedResponse::class.java)
        return jsonRequestHelper
            .get()
            .map { result ->
                if (result.isJsonObject) {
                    adapter.fromJson(result.toString())
                } else throw IOException("Invalid non-JSON response")
            }
    }

    fun getFeaturedContentHotSpot(
        service: Service,
        offset: Int? = null,
        limit: Int? = null
    ): Single<FeaturedContentHotSpotResponse> {
        val jsonRequestHelper = JsonRequestHelper(service, "catalog/v1/featured/hotspot").apply {
            offset?.let { appendQueryParameter("offset", it.toString()) }
            limit?.let { appendQueryParameter("limit", it.toString()) }
        }
        val adapter: JsonAdapter<FeaturedContentHotSpotResponse> =
            SerializerPublication.getMoshi().adapter(FeaturedContentHotSpotResponse::class.java)
        return jsonRequestHelper
            .get()
            .map { result ->
                if (result.isJsonObject)
                    adapter.fromJson(result.toString())
                else throw IOException("Invalid non-JSON response")
            }
    }

    fun getFeaturedContentHotSpotJson(
        service: Service,
        offset: Int? = null,
        limit: Int? = 100
    ): Single<JsonElement> {
        // Same request as getFeaturedContentHotSpot, but the limit defaults to 100 and the body is
        // passed through with no object check or parsing.
        val jsonRequestHelper = JsonRequestHelper(service, "catalog/v1/featured/hotspot").apply {
            offset?.let { appendQueryParameter("offset", it.toString()) }
            limit?.let { appendQueryParameter("limit", it.toString()) }
        }
        return jsonRequestHelper.get()

    }

    fun getDocument(
        service: Service,
        id: Int
    ): Single<Document?> {
        // The id goes straight into the path, so id 42 requests catalog/v1/documents/42.
        val jsonRequestHelper = JsonRequestHelper(service, "catalog/v1/documents/$id")
        val adapter: JsonAdapter<Document> =
            SerializerPublication.getMoshi().adapter(Document::class.java)
        return jsonRequestHelper
            .get()
            .map { result ->
                if (result.isJsonObject) adapter.fromJson(result.toString())
                else throw IOException("Invalid non-JSON response")
            }
    }
}
