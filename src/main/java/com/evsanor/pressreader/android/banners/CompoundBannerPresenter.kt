/*
 * Merges several banner presenters into one by forwarding each call to the presenter that
 * needShowBanner picked. Callers must run needShowBanner before buildBanner because that call sets
 * the shared activePresenter. Until a presenter is picked, or after updateActivePresenter clears
 * it, eligibility reads as loaded and false.
 */
package com.evsanor.pressreader.android.banners

import android.view.View
import android.view.ViewGroup

import com.evsanor.pressreader.android.core.Resource
import com.evsanor.pressreader.android.core.analytics.AnalyticsTracker

class CompoundBannerPresenter(private val presenters: List<BannerPresenterInterface>) : BannerPresenterInterface {

    private var activePresenter: BannerPresenterInterface? = null

    override val eligibilityResponse: Resource<BannerEligibilityResponse>
        get() = activePresenter?.eligibilityResponse ?: Resource.Loaded(BoolEligibilityResponse(false))

    /**
     * Clears the choice, so the next needShowBanner picks again from the start of the list.
     */
    fun updateActivePresenter() {
        activePresenter = null
    }

    // Remembers the first presenter that wants to show its banner
    override fun needShowBanner(): Boolean {
        presenters.forEach {
            if (it.needShowBanner()) {
                activePresenter = it
                return true
            }
        }
        // If no presenter qualifies, an earlier choice is kept rather than cleared.
        return false
    }

    override fun loadIfNeeded(onLoadedOrErrorCallback: ((Resource<BannerEligibilityResponse>) -> Unit)?) {
        activePresenter?.loadIfNeeded(onLoadedOrErrorCallback)
                ?: onLoadedOrErrorCallback?.invoke(Resource.Loaded(BoolEligibilityResponse(false)))
    }

    override fun buildBanner(parent: ViewGroup, listener: BannerPresenterInterface.Listener, trackingPageName: AnalyticsTracker.BannerContext): View {
        // Throws if no presenter has been picked since creation or the last updateActivePresenter
        // call.
        return activePresenter!!.buildBanner(parent, listener, trackingPageName)
    }

    /**
     * Returns the first presenter in list order that is an instance of cl, or null.
     */
    fun <T> findPresenter(cl: Class<T>): T? {
        presenters.forEach {
            if (cl.isInstance(it)) {
                return it as T
            }
        }
        return null
    }
}
