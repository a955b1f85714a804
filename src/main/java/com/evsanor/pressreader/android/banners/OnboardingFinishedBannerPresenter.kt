/*
 * Tracks a user-settings flag for the onboarding-finished banner, kept separately for each screen
 * name. showBanner clears the screen's flag through takeBanner before it asks the navigation
 * controller to open the dialog. The companion functions read and clear the flag through the
 * service locator's settings, so callers don't need an instance.
 */
package com.evsanor.pressreader.android.banners

import android.content.Context

import com.bluelinelabs.conductor.Router
import com.evsanor.pressreader.android.di.ServiceLocator

import kotlin.jvm.JvmStatic

class OnboardingFinishedBannerPresenter(val context: Context) {

    fun showBanner(router: Router?, screenName: String) {
        takeBanner(screenName)

        ServiceLocator.getInstance().navigationController.openOnboardingFinishedDialogController(router, screenName)
    }

    companion object {
        @JvmStatic
        fun needShowBanner(screenName: String): Boolean {
            return ServiceLocator.getInstance().userSettings.needShowOnboardingFinishedBanner(screenName)
        }

        fun takeBanner(screenName: String) {
            ServiceLocator.getInstance().userSettings.setNeedShowOnboardingFinishedBanner(false, screenName)
        }
    }
}
