package com.evsanor.pressreader.android.core.configuration

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class AppConfiguration @Inject constructor(
    private val adInternalConfig: AdInternalConfig,
    private val remoteConfig: RemoteConfig,
    adControlsConfig: AdControlsConfig,
    private val rateUsPromptConfigResolverMap: Map<String, @JvmSuppressWildcards RateUsPromptConfigResolver>,
    private val mustReadPromptConfigResolverMap: Map<String, @JvmSuppressWildcards MustReadPromptConfigResolver>
) {

    companion object {
        /**
         * Derived once from the class's simple name, so the tag follows the class if it is
         * renamed.
         */
        private val TAG = AppConfiguration::class.java.simpleName
    }

    // Holds the boolean and integer feature switches and their accessors.
    data class FeatureFlags(
        var isSmartFlowEnabled: Boolean = false,
        var isInterestSearchEnabled: Boolean = false,
        var isArticleSearchV2Enabled: Boolean = false,
        var isSmartSearchEnabled: Boolean = false,
        var isNewsfeedEnabled: Boolean = false,
        var isBookmarksEnabled: Boolean = false,
        var isBookmarksDialogEnabled: Boolean = false,
        var isBookmarksPageSetsEnabled: Boolean = false,
        var isOpinionEnabled: Boolean = false,
        var isGooglePlayEnabled: Boolean = false,
        var isUserChannelEnabled: Boolean = false,
        var isHideSharing: Boolean = false,
        var isVoteEnabled: Boolean = false,
        var isCommentsEnabled: Boolean = false,
        var isHotspotsEnable: Boolean = false,
        var isBeaconsEnabled: Boolean = false,
        var isTranslateEnabled: Boolean = false,
        var isSocialSigninEnabled: Boolean = false,
        var isPianoSigninEnabled: Boolean = false,
        var isGigyaEnabled: Boolean = false,
        var isFavouriteEnabled: Boolean = false,
        var isRadioSupported: Boolean = false,
        var screenshotDisabledCids: List<String> = emptyList(),
        var isHideRegister: Boolean = false,
        var isShowCustomerSupport: Boolean = false,
        var isThemeSwitchingEnabled: Boolean = false,
        var isNewPaymentFlowEnabled: Boolean = false,
        var useSystemRateUs: Boolean = false,
        var hyphenationDisabled: Boolean = false,
        var autoTranslationFlows: Int = 0,
        var autoTranslationLimit: Int = 0,
        var showIssuesAutoCleanupOption: Boolean = false,
        var isIapAllowed: Boolean = false,
        var rateUsPromptDisabled: Boolean = false,
        var enableDirectPayment: Boolean = false,
        var googlePlayIapEnabled: Boolean = false
    )
}
