/*
 * Wraps an internal catalog newspaper record as an SDK data class, copying its fields into public
 * properties when constructed. Equality and hashing come only from the wrapped record, because it
 * is the sole primary-constructor property. getImageUrl builds a thumbnail address from the
 * current service's base URL plus size parameters, and getLatestIssueDateString formats the latest
 * issue date.
 */
package com.evsanor.sdk

import com.evsanor.pressreader.android.core.NetworkConnectionManager
import com.evsanor.pressreader.android.core.graphics.LoadIssueThumbnailParams
import com.evsanor.pressreader.android.core.net.ClientConfigService
import com.evsanor.pressreader.android.di.ServiceLocator

import java.text.SimpleDateFormat
import java.util.Locale

data class Newspaper(private val newspaper: com.evsanor.pressreader.android.core.catalog.Newspaper) {
    val title = newspaper.title
    val cid: String = newspaper.cid
    val parentName = newspaper.parentName
    val latestIssueDate = newspaper.latestIssueDate
    val issueVersion = newspaper.issueVersion
    val backgroundColor = newspaper.backgroundColor
    val isRightToLeft = newspaper.isRightToLeft
    val rate = newspaper.rate
    val supplementName = newspaper.supplementName
    val schedule = newspaper.schedule
    val isSubscribed = newspaper.subscribed
    val countryISOCode = newspaper.countryISOCode
    val isFree = newspaper.isFree
    val isFavorite = newspaper.isFavorite
    val language = newspaper.language.name
    val parentCid = newspaper.parentCid
    val languageIso = newspaper.languageIso

    fun getImageUrl(width: Int): String? {
        val service = ServiceLocator.instance.serviceManager.preferredService
        // Returns null when offline or when no preferred service is set, so callers must handle a
        // missing URL.
        return if (NetworkConnectionManager.isNetworkAvailable() && service != null) {
            // blockingGet stalls the calling thread until the thumbnail base URL arrives.
            val imageUrl = ClientConfigService.getThumbnailUrl(service).blockingGet()
            val params = LoadIssueThumbnailParams(newspaper).also {
                it.width = width
            }
            "$imageUrl${params.urlParams}"
        } else {
            null
        }
    }

    fun getLatestIssueDateString(): String {
        // Locale.US keeps the digits ASCII on any device; the pattern zero-pads, so month 3 day 5
        // yields "0305" after the four-digit year.
        val format = SimpleDateFormat("yyyyMMdd", Locale.US)
        return format.format(latestIssueDate)
    }
}
