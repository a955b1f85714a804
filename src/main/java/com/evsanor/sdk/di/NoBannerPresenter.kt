/*
 * Stands in as a banner presenter that never displays a banner. needShowBanner always answers
 * false, and buildBanner hands back an empty View in the parent's context. loading completes at
 * once with a fixed Uninitialized eligibility response.
 */
package com.evsanor.sdk.di

import android.view.View
import android.view.ViewGroup

import com.evsanor.pressreader.android.banners.BannerEligibilityResponse
import com.evsanor.pressreader.android.banners.BannerPresenterInterface
import com.evsanor.pressreader.android.core.Resource
import com.evsanor.pressreader.android.core.analytics.AnalyticsTracker

class NoBannerPresenter : BannerPresenterInterface {
    /**
     * The callback runs synchronously with the Uninitialized response, so callers never wait. A
     * null callback makes this a no-op.
     */
    override fun loadIfNeeded(onLoadedOrErrorCallback: ((response: Resource<BannerEligibilityResponse>) -> Unit)?) {
        onLoadedOrErrorCallback?.invoke(eligibilityResponse)
    }

    override fun buildBanner(
            parent: ViewGroup,
            listener: BannerPresenterInterface.Listener,
            trackingPageName: AnalyticsTracker.BannerContext) =
            View(parent.context)

    override fun needShowBanner(): Boolean = false

    override val eligibilityResponse: Resource<BannerEligibilityResponse> = Resource.Uninitialized()
}
