package com.evsanor.pressreader.android.core.configuration

import javax.inject.Singleton

/**
 * With javax.inject scoping, an injector shares one instance of this class. FeatureFlags is
 * nested, not inner, so it holds no reference to that instance and can be built on its own. As a
 * data class, its equality and copy() cover every flag, including the screenshotDisabledCids list
 * and both autoTranslation counts.
 */
@Singleton
class AppConfiguration {

    // Feature switches of the app configuration.
    data class FeatureFlags(
            val isSmartFlowEnabled: Boolean,
            val isInterestSearchEnabled: Boolean,
            val isArticleSearchV2Enabled: Boolean,
            val isSmartSearchEnabled: Boolean,
            val isNewsfeedEnabled: Boolean,
            val isBookmarksEnabled: Boolean,
            val isBookmarksDialogEnabled: Boolean,
            val isBookmarksPageSetsEnabled: Boolean,
            val isOpinionEnabled: Boolean,
            val isGooglePlayEnabled: Boolean,
            val isUserChannelEnabled: Boolean,
            val isHideSharing: Boolean,
            val isVoteEnabled: Boolean,
            val isCommentsEnabled: Boolean,
            val isHotspotsEnable: Boolean,
            val isBeaconsEnabled: Boolean,
            val isTranslateEnabled: Boolean,
            val isSocialSigninEnabled: Boolean,
            val isPianoSigninEnabled: Boolean,
            val isGigyaEnabled: Boolean,
            val isFavouriteEnabled: Boolean,
            val isRadioSupported: Boolean,
            val screenshotDisabledCids: List<String>,
            val isHideRegister: Boolean,
            val isShowCustomerSupport: Boolean,
            val isThemeSwitchingEnabled: Boolean,
            val isNewPaymentFlowEnabled: Boolean,
            val useSystemRateUs: Boolean,
            val hyphenationDisabled: Boolean,
            val autoTranslationFlows: Int,
            val autoTranslationLimit: Int,
            val showIssuesAutoCleanupOption: Boolean,
            val isIapAllowed: Boolean,
            val rateUsPromptDisabled: Boolean,
            val enableDirectPayment: Boolean,
            val googlePlayIapEnabled: Boolean
    )

}
