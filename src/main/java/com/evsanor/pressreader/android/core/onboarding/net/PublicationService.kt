/*
 * Fetches publications from the recommendation endpoint, the user's favorites list and the catalog
 * search, and turns favorite marking into a call on PublicationFavoriteService. Replies come in
 * two JSON shapes. Recommend and search use lowercase keys and need a parsable latestIssue.
 * Favorites use capitalized keys and carry no id or date. The two parsePublications overloads
 * split the work: one digs the array out under a key, the other runs a per-item parser and drops
 * nulls. A single static date formatter, held in the companion, is used by parseIssue for every
 * instance.
 */
package com.evsanor.pressreader.android.core.onboarding.net

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.net.JsonRequestHelper
import com.evsanor.pressreader.android.core.net.PublicationFavoriteService
import com.evsanor.pressreader.android.core.onboarding.model.Interest
import com.evsanor.pressreader.android.core.onboarding.model.Issue
import com.evsanor.pressreader.android.core.onboarding.model.Publication
import com.evsanor.pressreader.android.utils.json.JsonHelper
import io.reactivex.Completable
import io.reactivex.Single
import java.text.SimpleDateFormat
import java.util.Locale

class PublicationService(private val options: ServiceOptions) {

    enum class Sorting {
        Relevance,
        Alphabet,
        PublishingDate
    }

    /**
     * The trailing 'Z' in the pattern is a quoted literal, so it is matched but not read as a
     * zone. The formatter's own time zone applies to the parsed date.
     */
    companion object {
        @JvmStatic
        val dateFormat: SimpleDateFormat
                = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US)
    }

    /**
     * Reduces the publications to their cids and the interests to their ids, then defers to the
     * id-based overload.
     */
    fun getRecommendedPublications(service: Service,
                                   displayedPublications: List<Publication>,
                                   selectedInterests: List<Interest>): Single<List<Publication>> {

        val publicationsCIDs = displayedPublications.map(Publication::cid)
        val interestsIDs = selectedInterests.map(Interest::id)
        return getRecommendedPublicationsByIDs(service, publicationsCIDs, interestsIDs)
    }

    fun getRecommendedPublicationsByIDs(service: Service,
                                   displayedPublicationsCIDs: List<String>,
                                   selectedInterestsIds: List<Int>): Single<List<Publication>>  =

            JsonRequestHelper(service, "personalization/v1/publications/recommend")
                    .setRequestBody(JsonHelper.JsonBuilder()
                            .add("limit", options.limit)
                            .add("displayedPublications", displayedPublicationsCIDs)
                            .add("selectedTags", selectedInterestsIds)
                            .build())
                    .post()
                    .map {
                        // Items sit under recommendedTags' counterpart key
                        // recommendedPublications. Any missing or non-array value yields an empty
                        // list instead of an error.
                        parsePublications(it, "recommendedPublications", this::parsePublicationFromRecommender)
                    }

    /**
     * Expects a top-level array with capitalized keys, so the favorite parser is used. Any other
     * shape returns an empty list.
     */
    fun getFavorites(service: Service): Single<List<Publication>> =
            JsonRequestHelper(service, "mynewspapers/GetMyNewspapers")
                    .get()
                    .map {
                        if (it.isJsonArray) {
                            parsePublications(it.asJsonArray, this::parsePublicationFromFavorite)
                        } else {
                            listOf<Publication>()
                        }
                    }

    /**
     * Only the cid of the publication is used. A new PublicationFavoriteService is created for
     * each call.
     */
    fun setFavorite(service: Service,
                    publication: Publication,
                    isFavorite: Boolean): Completable {

        return PublicationFavoriteService().setFavorite(service, publication.cid, isFavorite)
    }

    /**
     * Turns the enum into the orderBy text the catalog takes, a field name plus direction, for
     * example Alphabet gives name asc.
     */
    private fun getSortingParameter(sorting: Sorting): String =
            when (sorting) {
                Sorting.Relevance -> "searchrank desc"
                Sorting.Alphabet -> "name asc"
                Sorting.PublishingDate -> "latestIssueDate desc"
            }

    fun searchForPublications(service: Service, query: String, offset: Int, sorting: Sorting = Sorting.Relevance): Single<List<Publication>>
            = JsonRequestHelper(service, "catalog/publications")
            .appendQueryParameter("q", query)
            .appendQueryParameter("offset", offset.toString())
            .appendQueryParameter("limit", options.limit.toString())
            .appendQueryParameter("orderBy", getSortingParameter(sorting))
            .get()
            .map {
                if (it.isJsonObject) {
                    parsePublications(it, "items", this::parsePublicationFromRecommender)
                } else {
                    listOf()
                }
            }

    /**
     * Returns an empty list when data is null, is not an object, lacks the key, or holds a
     * non-array under it.
     */
    private fun parsePublications(data: JsonElement?, key: String, parser : (JsonObject) -> Publication?): List<Publication> {
        if (data != null && data.isJsonObject) {
            val obj = data.asJsonObject
            if (obj.has(key)) {
                val array = obj[key]
                if (array.isJsonArray) {
                    return parsePublications(array.asJsonArray, parser)
                }
            }
        }

        return listOf()
    }

    /**
     * Keeps source order and silently drops non-object elements and items the parser rejects.
     */
    private fun parsePublications(data: JsonArray, parser : (JsonObject) -> Publication?): List<Publication> {
        val result = mutableListOf<Publication>()
        data.forEach {
            if (it.isJsonObject) {
                val publication = parser(it.asJsonObject)
                publication?.also(result::add)
            }
        }

        return result
    }

    /**
     * Needs id, name, cid, slug and an object latestIssue that parseIssue accepts. The issue date
     * becomes the publication's issueDate. isFree is not in the null check, but a missing isFree
     * throws inside the try, so that item is dropped just like other bad items.
     */
    private fun parsePublicationFromRecommender(json: JsonObject): Publication? {
        val id = json["id"]
        val name = json["name"]
        val cid = json["cid"]
        val slug = json["slug"]
        val latest = json["latestIssue"]
        val isFree = json["isFree"]
        if (id != null &&
                name != null &&
                cid != null &&
                slug != null &&
                latest != null) {

            // Conversion failures, such as a JSON null or a wrong type for id, are swallowed here,
            // and the item is skipped rather than failing the list.
            try {
                if (latest.isJsonObject) {
                    val latestIssue = parseIssue(latest.asJsonObject)
                    if (latestIssue != null) {
                        return Publication(
                                id = id.asInt,
                                title = name.asString,
                                cid = cid.asString,
                                slug = slug.asString,
                                issueDate = latestIssue.date,
                                isFree = isFree.asBoolean

                        )
                    }
                }
            } catch (e: Exception) {
            }
        }

        return null
    }

    /**
     * Only Title and CID are required and Slug may be absent. The result has a null id and
     * issueDate and isFree set to false, since this reply shape carries none of those.
     */
    private fun parsePublicationFromFavorite(json: JsonObject): Publication? {
        val title = json["Title"]
        val cid = json["CID"]
        val slug = json["Slug"]
        if (title != null &&
                cid != null) {

            try {
                return Publication(
                        id = null,
                        title = title.asString,
                        cid = cid.asString,
                        slug = slug?.asString,
                        issueDate = null,
                        isFree = false
                )
            } catch (e: Exception) {
            }
        }

        return null
    }

    /**
     * Any missing field, wrong type or unparsable issueDate ends in the catch, so callers see null
     * rather than an exception.
     */
    private fun parseIssue(json: JsonObject): Issue? {
        try {
            val id = json["id"]
            val cid = json["cid"]
            val dateString = json["issueDate"]
            val date = dateFormat.parse(dateString.asString)
            return Issue(id.asInt, cid.asString, date)
        } catch (e: Exception) {
            return null
        }
    }
}
