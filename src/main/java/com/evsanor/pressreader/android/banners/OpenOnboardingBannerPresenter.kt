/*
 * Offers the onboarding banner while the onboarding state is set but onboarding has not been
 * passed. Eligibility is worked out on demand from user settings, so loading finishes at once.
 * buildBanner inflates a promo card, picks texts from an experiment variant and sizes the card for
 * its parent. It logs a Presented event each time, and a Proceed event when the card is tapped and
 * onboarding opens.
 */
package com.evsanor.pressreader.android.banners

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout.LayoutParams
import android.widget.ImageView
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView

import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.Resource
import com.evsanor.pressreader.android.core.analytics.AnalyticsService
import com.evsanor.pressreader.android.core.analytics.AnalyticsTracker
import com.evsanor.pressreader.android.core.configuration.GlobalConfiguration
import com.evsanor.pressreader.android.core.configuration.UserSettings
import com.evsanor.pressreader.android.di.ServiceLocator
import com.evsanor.pressreader.android.extenstions.getLayoutInflater
import com.evsanor.pressreader.android.navigation.NavigationController
import com.evsanor.pressreader.android.utils.misc.TimeUtils

class OpenOnboardingBannerPresenter(
        val settings: UserSettings,
        private val analyticsTracker: AnalyticsService,
        val navigationController: NavigationController
) : BannerPresenterInterface {

    /**
     * A new value is built on every read, so it always follows the current settings and is never
     * in a loading state.
     */
    override val eligibilityResponse: Resource<BannerEligibilityResponse>
        get() = Resource.Loaded(BoolEligibilityResponse(needShowBanner()))

    override fun needShowBanner(): Boolean {
        // Reads the service locator's settings, not the settings field passed in.
        val onboardingState = ServiceLocator.getInstance().userSettings.onboardingState
        val onboardingPassed = ServiceLocator.getInstance().userSettings.isOnboardingPassed
        return onboardingState && !onboardingPassed
    }

    override fun loadIfNeeded(onLoadedOrErrorCallback: ((Resource<BannerEligibilityResponse>) -> Unit)?) {
        // Runs the callback synchronously with the current result.
        onLoadedOrErrorCallback?.invoke(eligibilityResponse)
    }

    override fun buildBanner(parent: ViewGroup, listener: BannerPresenterInterface.Listener, trackingPageName: AnalyticsTracker.BannerContext): View {
        // The humanised title and text are used only when the experiment variant equals 1.
        val view = buildPhoneBanner(parent,
                listener,
                trackingPageName,
                ServiceLocator.getInstance().appConfiguration.experimentSettings.onboardingBannerTextsVariant == 1)

        // Logged on every build, so rebuilding the view logs Presented again.
        analyticsTracker.PR_Banner(
                AnalyticsTracker.BannerType.Personalization,
                AnalyticsTracker.BannerAction.Presented,
                trackingPageName)
        return view
    }

    private fun openOnboardingButtonClicked(context: Context) {
        // Throws if no dialog router can be found for this context.
        val conductorDialogRouter = NavigationController.getConductorDialogRouter(context)!!
        navigationController.openOnboarding(conductorDialogRouter, Bundle(), -1)
    }

    private fun maybeLaterButtonClicked(listener: BannerPresenterInterface.Listener) {
        settings.setStartOpenOnboardingBannerDate(TimeUtils.getStartDayTime(4))
        listener.canceled()
    }

    private fun buildPhoneBanner(parent: ViewGroup, listener: BannerPresenterInterface.Listener, trackingPageName: AnalyticsTracker.BannerContext, isHumanisedText: Boolean): View {
        val context: Context = parent.context
        // Inflated without attaching, so the caller decides where the card goes.
        val view = context.getLayoutInflater().inflate(R.layout.promo_banner_card, parent, false)
        val titleTextView = view.findViewById<TextView>(R.id.titleTextView)
        val descriptionTextView = view.findViewById<TextView>(R.id.descriptionTextView)
        val backgroundImage = view.findViewById<ImageView>(R.id.backgroundImage)
        val cardRootRelativeLayout = view.findViewById<RelativeLayout>(R.id.cardRootRelativeLayout)
        val titleRes = if (isHumanisedText) R.string.onboarding_open_banner_title_humanised else R.string.onboarding_open_banner_title
        val textRes = if (isHumanisedText) R.string.onboarding_open_banner_text_humanised else R.string.onboarding_open_banner_text
        titleTextView.setText(titleRes)
        descriptionTextView.setText(textRes)
        backgroundImage.setImageResource(R.drawable.improve_illustration)
        // Inside a ListView the card takes the full width and wraps its height. Anywhere else it
        // gets the width from getWidth and a fixed banner height.
        cardRootRelativeLayout.layoutParams = if (parent is ListView) LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT) else LayoutParams(getWidth(context), context.resources
                .getDimensionPixelOffset(R.dimen.publication_promo_banner_height))
        // The whole card is the tap target, and onboarding opens before the Proceed event is
        // logged.
        view.setOnClickListener {
            openOnboardingButtonClicked(context)
            analyticsTracker.PR_Banner(
                    AnalyticsTracker.BannerType.Personalization,
                    AnalyticsTracker.BannerAction.Proceed,
                    trackingPageName)
        }
        return view
    }

    // Two banner cells wide, limited by the smaller screen side on phones
    private fun getWidth(context: Context): Int {
        val realScreenSize = GlobalConfiguration.getRealScreenSize(context)
        val size = Math.min(realScreenSize.x, realScreenSize.y)
        val maxCellSize = context.resources.getDimensionPixelOffset(R.dimen.publication_banner_cell_width)
        val spacing = context.resources.getDimensionPixelOffset(R.dimen.publication_banner_cell_spacing)
        val minimumDecorWidth = 2 * maxCellSize
        // For example, with a 300 px cell, 10 px spacing and a 1080-wide phone, min(600, 1040) +
        // 10 gives 610. With a 500-wide phone, min(600, 460) + 10 gives 470. A tablet always gets
        // 610.
        return if (GlobalConfiguration.isTablet()) minimumDecorWidth + spacing else Math.min(minimumDecorWidth, size - spacing * 4) + spacing
    }
}
