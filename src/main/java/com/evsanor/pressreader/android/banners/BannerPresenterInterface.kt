/*
 * Describes a banner presenter: whether its banner should show, an eligibility result that may
 * still be loading, a way to load it, and the banner view. runWhenEligible ties these together by
 * checking needShowBanner first and then running the block with the loaded response, either at
 * once or after a load.
 */
package com.evsanor.pressreader.android.banners

import android.view.View
import android.view.ViewGroup

import com.evsanor.pressreader.android.core.Resource
import com.evsanor.pressreader.android.core.analytics.AnalyticsTracker

interface BannerPresenterInterface {
    fun buildBanner(parent: ViewGroup, listener: Listener, trackingPageName: AnalyticsTracker.BannerContext): View
    fun loadIfNeeded(onLoadedOrErrorCallback: ((response: Resource<BannerEligibilityResponse>) -> Unit)?)

    val eligibilityResponse: Resource<BannerEligibilityResponse>

    fun needShowBanner(): Boolean
    fun runWhenEligible(block: (BannerEligibilityResponse) -> Unit) {
        if (needShowBanner()) {
            // Read once, after needShowBanner(), so the check and the cast below use the same value.
            val eligibilityResponse = eligibilityResponse
            if (eligibilityResponse is Resource.Loaded) {
                block((eligibilityResponse as Resource.Loaded<BannerEligibilityResponse>).data)
            } else {
                // Data that is not loaded yet is fetched here, and the block runs only if the
                // callback's resource returns non-null data; otherwise nothing happens.
                loadIfNeeded {
                    it.data()?.let {
                        block(it)
                    }
                }
            }
        }
    }

    interface Listener {
        fun canceled()
    }
}
