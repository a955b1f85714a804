/*
 * Defines every kind of row a publications hub list can hold, from filters and catalog entries to
 * headers, loader and banner markers, and builds the ordered banner rows for the top of the hub.
 * Rows that carry data wrap one catalog, layout or book object, while rows without data are
 * singletons compared by identity. On each call, the companion builder reads presenters,
 * reachability, hotzone state, user settings and app configuration from the service locator. It
 * decides which banners qualify, then adds them in the order the configuration gives.
 */
package com.evsanor.pressreader.android.publications.model

import com.evsanor.pressreader.android.banners.BannerEligibilityResponse
import com.evsanor.pressreader.android.banners.BannerPresenterInterface
import com.evsanor.pressreader.android.banners.OpenOnboardingBannerPresenter
import com.evsanor.pressreader.android.banners.TrialBannerPresenterInterface
import com.evsanor.pressreader.android.core.catalog.books.model.Book
import com.evsanor.pressreader.android.core.hotzone.HotzoneController
import com.evsanor.pressreader.android.di.ServiceLocator
import com.evsanor.pressreader.android.localstore.LocalStoreFilterAdapter

sealed class HubItem {
    data class Filter(val filter: LocalStoreFilterAdapter.Item) : HubItem()
    data class Category(val category: com.evsanor.pressreader.android.core.catalog.Category) : HubItem()
    data class Newspaper @JvmOverloads constructor(
        val newspaper: com.evsanor.pressreader.android.core.catalog.Newspaper,
        val showTitle: Boolean = true,
        val showDate: Boolean = true,
        val showDownload: Boolean = true,
        val monthYearDateFormat: Boolean = false,
        val isHiddenTip: Boolean = false,
        val addContainer: Boolean = false
    ) : HubItem()
    data class Article(val article: com.evsanor.pressreader.android.core.layout.Article) : HubItem()
    data class NewspaperFilter(val filter: com.evsanor.pressreader.android.core.catalog.NewspaperFilter) : HubItem()
    data class Text(val text: String) : HubItem()
    data class FeaturedContent(val content: com.evsanor.pressreader.android.publications.model.FeaturedContent) : HubItem()
    data class FeaturedDocumentItem(val document: FeaturedDocument) : HubItem()
    data class SingleBook(val book: Book) : HubItem()
    object FeaturedPlaceholder : HubItem()
    object AdBanner : HubItem()
    object OnboardingFinishedBanner : HubItem()
    object TrialBanner : HubItem()
    object OpenOnboardingBanner : HubItem()

    object GiftBanner : HubItem()
    /**
     * As a plain class rather than a data class, two BooksBanner rows holding equal lists are
     * still unequal, since equality falls back to identity.
     */
    class BooksBanner(val booksForBanner: List<Book>) : HubItem()
    object AutoDownloadHeader : HubItem()
    object ServiceSelectionHeader : HubItem()
    object Calendar : HubItem()

    object Loader : HubItem()
    object Sorting : HubItem()

    companion object {
        // Returns an empty list when no banner qualifies; the list otherwise follows the
        // configured order, not the order of the checks below.
        fun buildBannerList(hasFineLocationPermission: Boolean,
            requestPermissionForGiftBanner: Boolean,
            booksForBanner: List<Book>?,
            trialBannerEligibilityResponse: BannerEligibilityResponse?,
            openOnboardingBannerEligibilityResponse: BannerEligibilityResponse?): List<HubItem> {
            val presenter: BannerPresenterInterface? = ServiceLocator.getInstance().bannerPresenterInterface
            val trialPresenter: TrialBannerPresenterInterface? = ServiceLocator.getInstance().trialBannerPresenter
            val openOnboardingBannerPresenter: OpenOnboardingBannerPresenter? = ServiceLocator.getInstance().openOnboardingBannerPresenter
            return ArrayList<HubItem>().apply {
                val isOfflineMode = ServiceLocator.getInstance().serviceReachability.isOfflineAvailable
                // This flag only helps decide whether the order string is read at all; the trial
                // and onboarding cases below check their own presenters and eligibility again.
                val showBanner = !isOfflineMode && presenter?.needShowBanner() == true && (
                        ((trialBannerEligibilityResponse?.isEligible == true) || (openOnboardingBannerEligibilityResponse?.isEligible == true))
                        )

                val hotzoneController: HotzoneController = ServiceLocator.getInstance().hotzoneController
                // The gift banner needs the hotspot banner left on, hotzone enabled, no fine
                // location permission and a permission request wanted, and at least one of the
                // location or beacon fence checks returning false.
                val showGiftBanner =
                    !ServiceLocator.getInstance().userSettings.isHotSpotBannerOff &&
                            hotzoneController.isEnabled && !hasFineLocationPermission &&
                            requestPermissionForGiftBanner && (!hotzoneController.checkLocationFencing() ||
                        !hotzoneController.checkBeaconFencing())

                val showBooks = booksForBanner?.isNotEmpty() == true

                if (showBanner || showGiftBanner || showBooks) {
                    // Banner order codes: "0" gift, "1" trial, "2" open onboarding, "3" books
                    ServiceLocator.getInstance().appConfiguration.publicationsHubBannersSettings.publicationsHubBannersOrder.split(",").forEach {
                        when (it) {
                            "0" -> if (showGiftBanner) add(GiftBanner)
                            "1" -> {
                                if (trialPresenter?.needShowBanner() == true &&
                                    trialBannerEligibilityResponse?.isEligible!!) {
                                    add(TrialBanner)
                                }
                            }
                            "2" -> {
                                if (openOnboardingBannerPresenter?.needShowBanner() == true && openOnboardingBannerEligibilityResponse?.isEligible!!) {
                                    add(OpenOnboardingBanner)
                                }
                            }
                            "3" -> if (showBooks) add(BooksBanner(booksForBanner!!))
                        }
                    }
                }
            }
        }
    }
}
