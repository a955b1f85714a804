/*
 * Talks to the personalization endpoints to read recommended, searched and saved user interests,
 * and to replace, add or delete the user's saved interests. Each call builds one request through
 * JsonRequestHelper and, for reads, maps the JSON reply into a list via parseInterests. That
 * helper is the single place where entries become Interest objects. The options limit is sent with
 * the recommend and search calls only.
 */
package com.evsanor.pressreader.android.core.onboarding.net

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.net.JsonRequestHelper
import com.evsanor.pressreader.android.core.onboarding.model.Interest
import com.evsanor.pressreader.android.utils.json.JsonHelper
import io.reactivex.Completable
import io.reactivex.Single

class InterestService(val options: ServiceOptions) {

    /**
     * Appends into the caller's list rather than returning a new one, keeping server order and
     * duplicates. It skips elements that are not JSON objects, and objects for which
     * Interest.parse gives null, so a bad entry never fails the whole reply.
     */
    private fun parseInterests(data: JsonArray, result: MutableList<Interest>) {
        data.forEach {
            if (it.isJsonObject) {
                val obj = it.asJsonObject
                Interest.parse(obj)?.also(result::add)
            }
        }
    }


    /**
     * Forwards an empty displayed list, so the request still carries a displayedTags key, just
     * with an empty array.
     */
    fun getRecommendedInterests(service: Service, selectedInterestIds: List<Interest>): Single<List<Interest>> =
            getRecommendedInterests(service, listOf(), selectedInterestIds)

    fun getRecommendedInterests(service: Service,
                                displayedInterests: List<Interest>,
                                selectedInterests: List<Interest>): Single<List<Interest>> {
        // Only the ids leave the device; every other field of each Interest is ignored for the
        // request.
        val ids = selectedInterests.map(Interest::id)
        val displayedIds = displayedInterests.map(Interest::id)
        return JsonRequestHelper(service, "personalization/v1/tags/recommend")
                .setRequestBody(JsonHelper.JsonBuilder()
                        .add("limit", options.limit)
                        .add("selectedTags", ids)
                        .add("displayedTags", displayedIds)
                        .build())
                .post()
                .map {
                    val interests = mutableListOf<Interest>()
                    if (it.isJsonObject) {
                        val obj = it.asJsonObject
                        // A reply without recommendedTags yields an empty list. If the key holds
                        // something other than an array, asJsonArray throws and the exception
                        // surfaces as an error of the returned Single.
                        if (obj.has("recommendedTags")) {
                            val items = obj["recommendedTags"].asJsonArray
                            parseInterests(items, interests)
                        }
                    }


                    interests
                }
    }

    /**
     * Paging is up to the caller: offset is sent as given next to options.limit, so each call
     * fetches one page and the caller advances offset between calls.
     */
    fun searchForInterests(service: Service, query: String, offset: Int): Single<List<Interest>> =
            JsonRequestHelper(service, "personalization/v1/tags/search")
                    .appendQueryParameter("query", query)
                    .appendQueryParameter("offset", offset.toString())
                    .appendQueryParameter("limit", options.limit.toString())
                    .get()
                    .map {
                        val interests = mutableListOf<Interest>()
                        if (it.isJsonObject) {
                            val obj = it.asJsonObject
                            if (obj.has("items")) {
                                val items = obj["items"].asJsonArray
                                parseInterests(items, interests)
                            }
                        }

                        interests
                    }

    /**
     * Unlike the recommend and search replies, this one is read as a bare top-level JSON array. An
     * object or any other shape gives an empty list rather than an error.
     */
    fun getUserInterests(service: Service, token: String? = null): Single<List<Interest>> =
            JsonRequestHelper(service, "personalization/v1/user/tags")
                    .setToken(token)
                    .get()
                    .map {
                        val interests = mutableListOf<Interest>()
                        if (it.isJsonArray) {
                            val items = it.asJsonArray
                            parseInterests(items, interests)
                        }

                        interests
                    }

    /**
     * Sends the whole set of ids in one PUT, so an empty list sends an empty tags array. The reply
     * body is discarded and only completion or failure is reported.
     */
    fun replaceUserInterests(service: Service, interests: List<Interest>): Completable =
            JsonRequestHelper(service, "personalization/v1/user/tags")
                    .setRequestBody(JsonHelper.JsonBuilder()
                            .add("tags", interests.map(Interest::id))
                            .build())
                    .put()
                    .ignoreElement()

    /**
     * The body is the plain id as text, not a JSON object: an id of 42 sends the body 42.
     */
    fun postUserInterest(service: Service, interestId: Int): Completable =
            JsonRequestHelper(service, "personalization/v1/user/tags")
                    .setRequestBody(interestId.toString())
                    .post()
                    .ignoreElement()

    /**
     * The id travels in the path and no body is set.
     */
    fun deleteUserInterest(service: Service, interestId: Int): Completable =
            JsonRequestHelper(service, "personalization/v1/user/tags/$interestId")
                    .delete()
                    .ignoreElement()
}
