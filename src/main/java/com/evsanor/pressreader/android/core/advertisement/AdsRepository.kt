/*
 * Holds the current ad configuration as a map from placement to ad items in a BehaviorSubject that
 * callers read or observe. On construction it restores, off the main thread, the list last saved
 * to a private file. loadBanners fetches a fresh list from the primary service, publishes it and
 * rewrites that file, so both paths share one file name and one JSON shape.
 */
package com.evsanor.pressreader.android.core.advertisement

import android.content.Context
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.evsanor.pressreader.android.core.ServiceManager
import com.evsanor.pressreader.android.core.configuration.AppConfiguration
import com.evsanor.pressreader.android.core.logger.Timber
import com.evsanor.pressreader.android.core.net.AdvertisementService
import com.evsanor.pressreader.android.utils.file.FileUtil
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject

class AdsRepository(
    private val context: Context,
    private val appConfig: AppConfiguration,
    private val serviceManager: ServiceManager
) {

    /**
     * Private app-storage file name, taken from the class's simple name and shared by the cache
     * read at construction and the write in loadBanners.
     */
    private var cacheFileName = javaClass.simpleName

    /**
     * Starts as an empty map, so subscribers and getAdIfExists see a value before any load; each
     * update replaces the whole map.
     */
    val banners = BehaviorSubject.createDefault<Map<BannerPlacement, List<AdItem>>>(mapOf())

    init {
        readConfigValues()
    }

    // Restores the ad config cached by loadBanners.
    private fun readConfigValues() {
        // When ad display is off, nothing is read and banners keeps its empty map.
        if (appConfig.advertisementSettings.isAdvertisementDisplayEnabled)
            Single.fromCallable {
                val result = ArrayList<AdItem>()
                // A missing cache file, as on first run, makes openFileInput throw; the error goes
                // to the logger and banners stays unchanged.
                val jsonString = FileUtil.readStream(context.openFileInput(cacheFileName)).toString()
                JsonParser.parseString(jsonString).asJsonObject["config"].asJsonArray.forEach { element ->
                    result.add(AdItem.create(element.asJsonObject))
                }

                // groupBy keeps the file order inside each placement, which decides which item
                // getAdIfExists picks when positions repeat.
                result.groupBy { it.placement }

            }
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe({ banners.onNext(it) }, { Timber.e(javaClass.simpleName, it) })
    }

    fun <T : AdItem> getAdIfExists(placement: BannerPlacement, position: BannerPosition): T? {
        // Null when the placement has no items or none has this position; otherwise the first
        // match, cast to the caller's type.
        return banners.value?.get(placement)?.firstOrNull { it.position == position } as T?
    }

    /**
     * Counts the pairs that have an ad, so a pair passed twice counts twice: (HOME, TOP) given
     * twice, with one HOME/TOP ad, gives 2.
     */
    fun getAmountOfBannersInConfig(vararg configs: Pair<BannerPlacement, BannerPosition>): Int {
        return configs.sumBy {
            getAdIfExists<AdItem>(it.first, it.second)?.let { 1 } ?: 0
        }
    }

    fun loadBanners(): Single<List<AdItem>> {
        // With ads disabled, this yields an empty list without touching banners or the cache.
        if (!appConfig.advertisementSettings.isAdvertisementDisplayEnabled) return Single.just(listOf())

        val currentService = serviceManager.primaryService
            ?: return Single.error(RuntimeException("No primary service"))

        return Single.fromCallable {
            // Runs inside fromCallable, so the fetch happens on the io scheduler at subscription,
            // and its result is published before the cache write.
            val googleAdsBanners = AdvertisementService.getGoogleAdsBanners(currentService)
            banners.onNext(googleAdsBanners.groupBy { it.placement })
            googleAdsBanners
        }
            .doOnSuccess { bannerList ->
                context.openFileOutput(cacheFileName, Context.MODE_PRIVATE).use { output ->

                    output.write(
                        with(JsonObject()) {
                            // Written under the same "config" key that readConfigValues parses,
                            // with each item serialized by its own toJson.
                            add(
                                "config",
                                JsonArray().apply { bannerList.forEach { add(it.toJson()) } })
                            this.toString().toByteArray()
                        })
                }

                banners.onNext(bannerList.groupBy { it.placement })
            }
            .observeOn(Schedulers.io())
            .subscribeOn(Schedulers.io())
    }

    fun testData(): List<AdItem> {
        val banner = "/6499/example/banner"
        val interstitial = "/6499/example/interstitial"
        return listOf(
            AdItem.BannerAdItem(banner, BannerPlacement.HOME, BannerPosition.TOP),
            AdItem.BannerAdItem(banner, BannerPlacement.HOME, BannerPosition.BOTTOM),
            AdItem.BannerAdItem(banner, BannerPlacement.HOME, BannerPosition.INLINE),
            AdItem.BannerAdItem(banner, BannerPlacement.DOWNLOADED, BannerPosition.TOP),
            AdItem.BannerAdItem(banner, BannerPlacement.DOWNLOADED, BannerPosition.TOPFIXED),
            AdItem.BannerAdItem(banner, BannerPlacement.DOWNLOADED, BannerPosition.BOTTOM),
            AdItem.BannerAdItem(banner, BannerPlacement.DOWNLOADED, BannerPosition.INLINE),
            AdItem.BannerAdItem(banner, BannerPlacement.EXPLORE, BannerPosition.TOP),
            AdItem.BannerAdItem(banner, BannerPlacement.EXPLORE, BannerPosition.TOPFIXED),
            AdItem.BannerAdItem(banner, BannerPlacement.EXPLORE, BannerPosition.BOTTOM),
            AdItem.BannerAdItem(banner, BannerPlacement.EXPLORE, BannerPosition.INLINE),
            AdItem.InterstitialBannerAdItem(interstitial, BannerPlacement.ARTICLE, BannerPosition.INTERSTITIAL, 1, 1, 3, listOf(320 to 480, 300 to 250)),
            AdItem.InlineBannerAdItem(banner, BannerPlacement.ARTICLE, BannerPosition.INLINE, 3)
        )
    }
}
