package com.evsanor.pressreader.android.core.configuration

import javax.inject.Singleton

/**
 * Stores the application configuration.
 */
@Singleton
class AppConfiguration  {
    /**
     * Every flag defaults to false, both feedback contacts to null and autoCleanupDefault to -1,
     * so a no-argument instance has every option off. As a data class, equals and hashCode read
     * these mutable fields, so editing one changes its hash.
     */
    data class SettingsOption(
        var isInfoEnabled: Boolean = false,
        var isTipsEnabled: Boolean = false,
        var isDataStoragePathEnabled: Boolean = false,
        var isBackgroundUpdatesEnabled: Boolean = false,
        var isSmartZoomEnabled: Boolean = false,
        var isFullscreenEnabled: Boolean = false,
        var isFullscreenHighlightsEnabled: Boolean = false,
        var isPostponeSleepEnabled: Boolean = false,
        var prefFeedbackEmail: String? = null,
        var prefFeedbackPhoneNumber: String? = null,
        var autoCleanupDefault: Int = -1,
        var isAccountManagementEnabled: Boolean = false,
        var isDeviceAccountManagementEnabled: Boolean = false,
        var isSubscriptionManagementEnabled: Boolean = false,
        var isRadioSupport: Boolean = false,
        var isLocalTTSAvailable: Boolean = false,
        var isSubscriptionChangeAllowed: Boolean = false,
        var isCreditCardManagementEnabled: Boolean = false,
        var showTimeLimitedLicenseDialog: Boolean = false)
}
