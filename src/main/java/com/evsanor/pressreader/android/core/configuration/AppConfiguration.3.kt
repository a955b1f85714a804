package com.evsanor.pressreader.android.core.configuration

import javax.inject.Singleton

// Holds three nested value types that group navigation visibility options, application mode flags
// and feature toggles.
@Singleton
class AppConfiguration {

    /**
     * Every option defaults to false, so a no-argument instance hides all five.
     */
    data class NavigationOptions(
        var isHelpEnabled: Boolean = false,
        var isOpinionTrends: Boolean = false,
        var isHotSpotMapEnabled: Boolean = false,
        var isSettingsToolbarEnabled: Boolean = false,
        var isCatalogEnabled: Boolean = false
    )

    /**
     * No field has a default, so every mode must be given at construction. The first three are
     * read-only; only the two SDK flags can change later.
     */
    data class AppMode(
        val isSmartEdition: Boolean,
        val isInstantApp: Boolean,
        val isOfflineMode: Boolean,
        var isSdkMode: Boolean,
        var isSdkSimplifiedMode: Boolean
    )

    /**
     * Most flags default to false, but isRadioSupported, showIssuesAutoCleanupOption, isIapAllowed
     * and rateUsPromptDisabled default to true, so a no-argument instance enables them. The two
     * Int fields default to 0 and screenshotDisabledCids to an empty list.
     */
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
        var isRadioSupported: Boolean = true,
        var screenshotDisabledCids: List<String> = emptyList(),
        var isHideRegister: Boolean = false,
        var isShowCustomerSupport: Boolean = false,
        var isThemeSwitchingEnabled: Boolean = false,
        var isNewPaymentFlowEnabled: Boolean = false,
        var useSystemRateUs: Boolean = false,
        var hyphenationDisabled: Boolean = false,
        var autoTranslationFlows: Int = 0,
        var autoTranslationLimit: Int = 0,
        var showIssuesAutoCleanupOption: Boolean = true,
        var isIapAllowed: Boolean = true,
        var rateUsPromptDisabled: Boolean = true,
        var enableDirectPayment: Boolean = false,
        var googlePlayIapEnabled: Boolean = false
    )
}
