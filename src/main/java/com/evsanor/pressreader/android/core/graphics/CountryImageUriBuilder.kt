/*
 * Builds the URL of a country flag image as a Single. It takes the first online service from the
 * reachability check, asks the client configuration for the images base URL, then appends a flags
 * path whose pixel size follows screen density.
 */
package com.evsanor.pressreader.android.core.graphics

import com.evsanor.pressreader.android.core.catalog.Country
import com.evsanor.pressreader.android.core.configuration.GlobalConfiguration
import com.evsanor.pressreader.android.core.net.ClientConfigService
import com.evsanor.pressreader.android.di.ServiceLocator
import io.reactivex.Single

class CountryImageUriBuilder {
    // API to get an image of a specific size:
    // <images url>flags/countries/<size>/<iso_code>.png
    fun getCountryFlagUri(country: Country): Single<String> {
        return ServiceLocator.getInstance().serviceReachability
                .getOnlineServices(true)
                .firstOrNull()
                .let { url ->
                    ClientConfigService.getImagesUrls(url)
                            .map { it + getUrlParams(getSize(), country.isoCode) }
                }
    }

    private fun getUrlParams(size: Int, iso: String): String = "flags/countries/$size/$iso.png"

    private fun getSize(): Int {
        return when {
            // The first matching rule wins, so DPI 2.5 gives 64, DPI 1.0 on a tablet gives 48 and
            // DPI 1.0 on a phone gives 32.
            GlobalConfiguration.DPI >= 3.0f -> 96
            GlobalConfiguration.DPI >= 2.0f -> 64
            GlobalConfiguration.DPI > 1.0f || GlobalConfiguration.isTablet() -> 48
            else -> 32
        }
    }
}
