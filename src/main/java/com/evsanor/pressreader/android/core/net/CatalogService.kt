/*
 * Wraps catalog and user-history endpoints as RxJava Singles built on JsonRequestHelper GET calls,
 * turning the JSON into catalog models where needed. Most methods are a single request plus a
 * mapping step. getPublicationCollections chains two requests: the publication's owner profile
 * first, then that profile's collections. getPublicationsWithChannel builds on it, checking every
 * known newspaper for the default collection.
 */
package com.evsanor.pressreader.android.core.net

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.MastheadInfo
import com.evsanor.pressreader.android.core.catalog.Newspaper
import com.evsanor.pressreader.android.core.catalog.RecentItem
import com.evsanor.pressreader.android.core.catalog.createEmptyFilter
import com.evsanor.pressreader.android.core.logger.Timber
import com.evsanor.pressreader.android.core.usermodel.SimpleUserProfile
import com.evsanor.pressreader.android.di.ServiceLocator
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection
import com.evsanor.pressreader.android.reading.nativeflow.model.Collections
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Locale
import kotlin.jvm.JvmStatic

object CatalogService {
    /**
     * Collection id that getPublicationsWithChannel looks for to decide whether a publication
     * counts as having a channel.
     */
    const val DEFAULT_COLLECTION_ID = "latest-news"

    @JvmStatic
    fun getLatestReadIssue(service: Service): Single<List<RecentItem>> {
        // The request result is parsed on the computation scheduler. The emitted list has no entry
        // for items that failed to parse.
        return JsonRequestHelper(service, "user/getlatestreadissues").get()
            .observeOn(Schedulers.computation())
            .map { result: JsonElement? ->
                val issues: MutableList<RecentItem> = ArrayList()
                if (result != null && result.isJsonArray) {
                    var i: Int
                    // The "d" value has its dashes removed before parsing, so a dashed
                    // year-month-day string fits this pattern.
                    val dateFormat = SimpleDateFormat("yyyyMMdd", Locale.US)
                    val arr = result.asJsonArray
                    if (arr != null) {
                        i = -1
                        // Starting at -1 with a pre-increment visits indexes 0 through size-1, and
                        // still advances when an entry hits the continue below.
                        while (++i < arr.size()) {
                            val json = arr[i].asJsonObject
                            val recentItem = RecentItem()
                            try {
                                recentItem.cid = (json.getAsJsonPrimitive("cid").asString)
                                // If "w", "h" or "d" is absent from the object, the lookup yields
                                // null and the call on it throws, so the catch below drops that
                                // entry.
                                if (!json["w"].isJsonNull) {
                                    recentItem.width = (json.getAsJsonPrimitive("w").asInt)
                                }
                                if (!json["h"].isJsonNull) {
                                    recentItem.height = (json.getAsJsonPrimitive("h").asInt)
                                }
                                if (!json["d"].isJsonNull) {
                                    recentItem.date =
                                        (dateFormat.parse(json.getAsJsonPrimitive("d").asString!!
                                            .replace("-", "")))
                                }
                                recentItem.serviceId = service.id
                            } catch (t: Throwable) {
                                Timber.e("CatalogService", t)
                                continue
                            }
                            issues.add(recentItem)
                        }
                    }
                }
                // A null or non-array result gives an empty list, not an error.
                issues
            }
    }

    @JvmStatic
    fun navigationPath(service: Service?, path: String?): Single<JsonElement> {
        return JsonRequestHelper(service, "catalog/navigationpath")
            .appendQueryParameter("prefer", "Category")
            .appendQueryParameter("pathUri", path)
            .get()
    }

    @JvmStatic
    fun resolveByCountryAndPublicationName(
        service: Service?,
        country: String?,
        publication: String?,
    ): Single<JsonElement> {
        return JsonRequestHelper(service,
            "client/route/publication/ResolveByCountryAndPublicationName")
            .appendQueryParameter("country", country)
            .appendQueryParameter("publication", publication)
            .get()
    }

    @JvmStatic
    fun publicationMasthead(service: Service?, cid: String): Single<MastheadInfo> {
        // Each call creates a new Gson instance to map the whole response onto MastheadInfo.
        return JsonRequestHelper(service, "catalog/publications/$cid/mastheads").get()
            .map { jsonElement: JsonElement? ->
                Gson().fromJson(jsonElement,
                    MastheadInfo::class.java)
            }
    }

    @JvmStatic
    fun getPublicationChannel(service: Service, cid: String): Single<SimpleUserProfile> {
        return JsonRequestHelper(service, "catalog/publications/$cid/owner").get()
            .map { result: JsonElement ->
                SimpleUserProfile(
                    result)
            }
    }

    @JvmStatic
    fun getPublicationCollections(
        service: Service,
        cid: String
    ): Single<Collections> {
        // The profile id is paired with the collections JSON because Collections.parse only
        // receives the array. It is then copied onto the parsed result.
        return getPublicationChannel(service, cid)
            .flatMap { profile: SimpleUserProfile ->
                CollectionsService.getCollections(
                    service, profile.profileId, true
                )
                    .map { element: JsonElement ->
                        Pair(
                            profile.profileId, element
                        )
                    }
            }
            .map { response ->
                val collections =
                    Collections.parse(response.second.asJsonArray, true)
                collections.profileId = response.first
                collections
            }
    }

    /**
     * flatMap runs the per-newspaper lookups concurrently, so the order of the returned cids need
     * not match the provider's order.
     */
    fun getPublicationsWithChannel(service: Service): Single<List<String>> {
        return ServiceLocator.getInstance().newspaperProvider
            .filterObs(createEmptyFilter())
            .flatMapObservable<Newspaper> { Observable.fromIterable(it) }
            .flatMap { newspaper: Newspaper ->
                getPublicationCollections(service, newspaper.cid)
                    .onErrorReturnItem(Collections(0, 0))
                    .toObservable()
                    .map { collections: Collections ->
                        Pair(
                            newspaper.cid,
                            collections.find { c: Collection -> c.id == DEFAULT_COLLECTION_ID } != null
                        )
                    }
            }
            .filter { it.second }
            .map { it.first }
            .toList()
            .subscribeOn(Schedulers.io())
    }
}
