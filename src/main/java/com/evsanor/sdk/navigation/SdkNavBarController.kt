/*
 * Builds the SDK's bottom navigation bar from the sdkSettings and feature flags in
 * AppConfiguration and from the device form factor, then enables or disables some of its buttons
 * based on service reachability. setupNavigationBar clears the popup reference and adds one button
 * per enabled setting through the base class helpers. Each click is wired to a
 * NavigationController call, an exit event or the More popup. It ends by calling
 * updateNavigationBar, so the new buttons get their enabled state at once. The More button and the
 * bookmarks, accounts and settings buttons all depend on the same tablet check.
 */
package com.evsanor.sdk.navigation

import android.content.Context
import android.view.ViewGroup

import com.bluelinelabs.conductor.Router
import com.evsanor.pressreader.android.BaseActivity
import com.evsanor.pressreader.android.core.ServiceManager
import com.evsanor.pressreader.android.core.ServiceReachability
import com.evsanor.pressreader.android.core.configuration.AppConfiguration
import com.evsanor.pressreader.android.core.configuration.GlobalConfiguration
import com.evsanor.pressreader.android.navigation.NavigationBarController
import com.evsanor.pressreader.android.navigation.NavigationController
import com.evsanor.pressreader.android.reading.nativeflow.model.canBookmark
import com.evsanor.pressreader.android.rx.RxBus
import com.evsanor.pressreader.android.view.NavigationBarButton
import com.evsanor.sdk.R

/**
 * Keeps its four dependencies for its whole lifetime; apart from the inherited navigationBarPopup
 * it holds no state of its own.
 */
class SdkNavBarController(
    private val appConfig: AppConfiguration,
    private val navigation: NavigationController,
    private val serviceManager: ServiceManager,
    private val serviceReachability: ServiceReachability
) : NavigationBarController() {

    override fun setupNavigationBar(
        router: Router?,
        dialogRouter: Router?,
        activity: Context?,
        navigationBar: ViewGroup?
    ) {
        // Without a context or a bar there is nothing to add buttons to, so the call returns and
        // leaves everything as it was, the popup reference included.
        if (activity == null || navigationBar == null) return
        // Cleared before any button is added; the More button reads it with a safe call, so a tap
        // while it is still null does nothing.
        navigationBarPopup = null

        val tabletBig: Boolean =
            GlobalConfiguration.isTabletBig() && GlobalConfiguration.isPortrait(activity)
        val tablet: Boolean =
            GlobalConfiguration.isTabletBig() || GlobalConfiguration.isTablet()
        // showMore is true only on a device that is neither a big tablet nor a tablet, because
        // tablet already includes isTabletBig; for example, a big tablet in landscape gives
        // tabletBig false, tablet true and showMore false.
        val showMore = !tabletBig && !tablet

        // Placement, traced: a phone has showMore true and gets a bar button; a regular tablet in
        // portrait fails showMore but passes the second clause, so it also gets a bar button; a
        // regular tablet in landscape, or any big tablet, fails both and goes to
        // addNavigationButtonToTop.
        if (appConfig.sdkSettings.showExitButton) {
            // On big tablets and in landscape the exit button goes to the top area
            if (showMore || (!GlobalConfiguration.isTabletBig() && GlobalConfiguration.isPortrait(
                    activity
                ))
            ) {
                this.addNavigationButton(
                    R.id.tab_exit,
                    false,
                    NavigationBarButtonName.EXIT,
                    activity,
                    navigationBar,
                    R.string.sdk_exit_button_text,
                    R.drawable.ic_m_sdk_exit,
                    R.drawable.ic_m_sdk_exit
                ) { sendExit() }
            } else {
                // Both branches use the same id, name, label, icons and exit action; only the
                // container differs.
                this.addNavigationButtonToTop(
                    R.id.tab_exit,
                    NavigationBarButtonName.EXIT,
                    activity,
                    navigationBar,
                    R.string.sdk_exit_button_text,
                    R.drawable.ic_m_sdk_exit,
                    R.drawable.ic_m_sdk_exit
                ) { sendExit() }
            }
        }

        val showHomeFeedButton = appConfig.sdkSettings.showHomeFeedButton
        // The home button needs both the newsfeed feature and its SDK setting; if either is off,
        // no home button is added.
        if (appConfig.features.isNewsfeedEnabled && showHomeFeedButton) {
            this.addNavigationButton(
                R.id.tab_home,
                false,
                NavigationBarButtonName.HOME,
                activity,
                navigationBar,
                R.string.for_you,
                R.drawable.ic_homefeed,
                R.drawable.ic_homefeed_filled
            ) { navigation.openHome(router) }
        }

        // Catalog and My Library depend only on their SDK setting, with no feature flag check.
        if (appConfig.sdkSettings.showCatalogButton) {
            this.addNavigationButton(
                R.id.tab_local_store,
                false,
                NavigationBarButtonName.LOCAL_STORE,
                activity,
                navigationBar,
                R.string.Browse,
                R.drawable.ic_publications,
                R.drawable.ic_publications_filled
            ) { navigation.openLocalStore(router) }
        }

        if (appConfig.sdkSettings.showMyLibraryButton) {
            this.addNavigationButton(
                R.id.tab_my_library,
                false,
                NavigationBarButtonName.MY_LIBRARY,
                activity,
                navigationBar,
                R.string.downloaded,
                R.drawable.ic_download,
                R.drawable.ic_download_filled
            ) { navigation.openMyLibrary(router) }
        }

        // Used twice: it can cause the More button to appear, and it decides whether the bookmarks
        // button itself is added.
        val bookmarksVisible = appConfig.features.isBookmarksEnabled &&
                appConfig.sdkSettings.showBookmarksButton

        // More is added only off tablets and only when at least one of bookmarks, settings or
        // accounts will also be added; for example, a phone with only showSettingsButton on still
        // gets More.
        if (!tablet &&
            (bookmarksVisible
                    || appConfig.sdkSettings.showSettingsButton
                    || appConfig.sdkSettings.showAccountsButton)
        ) {
            this.addNavigationButton(
                R.id.tab_more,
                false,
                NavigationBarButtonName.MORE,
                activity,
                navigationBar,
                R.string.navigation_more,
                R.drawable.ic_more,
                R.drawable.ic_more
            ) { v -> navigationBarPopup?.showMorePopup(v) }
        }

        if (bookmarksVisible) {
            // Bookmarks, accounts and settings pass !tablet as the second argument, the same
            // condition that gates More, while every earlier button passes false.
            this.addNavigationButton(
                R.id.tab_bookmarks,
                !tablet,
                NavigationBarButtonName.BOOKMARKS,
                activity,
                navigationBar,
                R.string.bookmarks,
                R.drawable.ic_bookmark,
                R.drawable.ic_bookmark_filled
            ) { openBookmarksOrSignin(router, dialogRouter)  }
        }

        if (appConfig.sdkSettings.showAccountsButton) {
            this.addNavigationButton(
                R.id.tab_accounts,
                !tablet,
                NavigationBarButtonName.ACCOUNTS,
                activity,
                navigationBar,
                R.string.my_account,
                R.drawable.ic_account,
                R.drawable.ic_account_filled
            ) { navigation.openAccounts(router) }
        }

        if (appConfig.sdkSettings.showSettingsButton) {
            this.addNavigationButton(
                R.id.tab_settings,
                !tablet,
                NavigationBarButtonName.SETTINGS,
                activity,
                navigationBar,
                R.string.more_settings,
                R.drawable.ic_settings,
                R.drawable.ic_settings
            ) { navigation.openSettings(router, 1) }
        }

        // Runs right after the buttons are added, so their enabled state matches reachability from
        // the start.
        updateNavigationBar(router, dialogRouter, navigationBar, activity)
    }

    /**
     * The choice is made at tap time, not at setup: with a primary service that canBookmark it
     * opens bookmarks on the main router; with no primary service, or one that cannot bookmark, it
     * opens authorization on the dialog router, passing true.
     */
    private fun openBookmarksOrSignin(router: Router?, dialogRouter: Router?) {
        val service = serviceManager.primaryService
        if(service != null && service.canBookmark()){
            navigation.openBookmarks(router)
        }else{
            navigation.openAuthorization(dialogRouter, true)
        }
    }

    /**
     * Only posts an ExitEvent on the default RxBus; this controller does no teardown itself.
     */
    private fun sendExit() = RxBus.getDefault().postEvent(BaseActivity.ExitEvent())

    override fun updateNavigationBar(
        router: Router?,
        dialogRouter: Router?,
        navigationBar: ViewGroup?,
        activity: Context?
    ) {
        // Reads nothing but its arguments and serviceReachability, so it can run again on a bar
        // that is already built.
        if (navigationBar == null || activity == null) return

        val offlineAvailable = serviceReachability.isOfflineAvailable
        val numChildren = navigationBar.childCount

        // Every child is cast to NavigationBarButton, so the bar must hold only such buttons or
        // the cast throws ClassCastException. With 3 children the loop visits indexes 0, 1 and 2
        // and returns when i reaches 3; an empty bar skips the loop.
        if (numChildren > 0) {
            var i = 0
            while (true) {
                val child = navigationBar.getChildAt(i)
                val btm = child as NavigationBarButton
                // Only these eight names are touched: each is disabled when isOfflineAvailable is
                // true and enabled when it is false, while every other button keeps whatever state
                // it had.
                if (btm.name() == NavigationBarButtonName.HOTSPOT_MAP ||
                    btm.name() == NavigationBarButtonName.HOME ||
                    btm.name() == NavigationBarButtonName.BLOG ||
                    btm.name() == NavigationBarButtonName.BOOKMARKS ||
                    btm.name() == NavigationBarButtonName.BOOKMARKS_ANON ||
                    btm.name() == NavigationBarButtonName.SIGNIN ||
                    btm.name() == NavigationBarButtonName.ACCOUNTS_TABLET ||
                    btm.name() == NavigationBarButtonName.HELP_CENTER
                ) {
                    btm.setEnabled(!offlineAvailable)
                }
                if (++i >= numChildren) {
                    return
                }
            }
        }
    }

    /**
     * Searches the bar's parent and its descendants for navigation_bar_top, and returns null when
     * the bar is null, its parent is not a ViewGroup, or no view has that id.
     */
    override fun getNavigationBarTopLayout(navigationBar: ViewGroup?): ViewGroup? {
        return (navigationBar?.parent as? ViewGroup)?.findViewById(R.id.navigation_bar_top)
    }

    /**
     * True when any of the six sdkSettings show flags is on; the feature flags and
     * showBookmarksButton are not read here.
     */
    override fun isNavigationBarVisible() =
        appConfig.sdkSettings.showExitButton ||
                appConfig.sdkSettings.showHomeFeedButton ||
                appConfig.sdkSettings.showCatalogButton ||
                appConfig.sdkSettings.showMyLibraryButton ||
                appConfig.sdkSettings.showSettingsButton ||
                appConfig.sdkSettings.showAccountsButton
}
