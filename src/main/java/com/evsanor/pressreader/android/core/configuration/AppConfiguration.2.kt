package com.evsanor.pressreader.android.core.configuration

import android.content.Context
import android.content.res.Configuration
import android.text.TextUtils
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.analytics.readingmap.model.ReadingMapEntity
import java.util.Locale
import javax.inject.Singleton

@Singleton
class AppConfiguration(
    private val context: Context,
    val appName: String,
    val appBuild: AppBuild,
    val appMode: AppMode,
    val sdkSettings: SdkModeOptions,
    val features: FeatureFlags,
    val navigationOptions: NavigationOptions,
    val catalogSettings: CatalogSettings,
    val settingsOptions: SettingsOption,
    val analytics: AnalyticsSettings,
    val aboutInfo: AboutInfoSettings,
    val readingSettings: ReadingSettings,
    val publicationsHubBannersSettings: PublicationsHubBannersSettings,
    val oemParams: OemBuildParams,
    val onboardingSettings: OnboardingSettings,
    val experimentSettings: ExperimentSettings,
    val advertisementSettings: AdvertisementSettings
) {

    private var forceLocale: Locale? = null

    enum class OnlineViewLocation {
        More, About, Unknown;

        companion object {
            // Parses an ordinal; anything invalid maps to Unknown
            fun parse(value: String): OnlineViewLocation {
                return try {
                    // An index out of range or non-numeric text throws and is caught, so "1" gives
                    // About while "3" or "x" gives Unknown.
                    OnlineViewLocation.values()[Integer.parseInt(value)]
                } catch (e: Exception) {
                    OnlineViewLocation.Unknown
                }
            }
        }
    }

    enum class SDKAuthType(val value: Int) {
        JWT(0),
        ServiceName(1);

        companion object {
            fun valueOf(value: Int): SDKAuthType {
                // A value with no matching entry makes the !! throw a NullPointerException rather
                // than return null.
                return values().firstOrNull { it.value == value }!!
            }
        }
    }

    data class SdkModeOptions(var allowAddAccount: Boolean = true,
                              var disableSuggestInstallPressReader: Boolean = false,
                              var showExitButton: Boolean = false,
                              var showHomeFeedButton: Boolean = false,
                              var showCatalogButton: Boolean = false,
                              var showMyLibraryButton: Boolean = false,
                              var showAccountsButton: Boolean = false,
                              var showSettingsButton: Boolean = false,
                              var showBookmarksButton: Boolean = false,
                              var exitButtonText: String?,
                              var forceWakeLock: Boolean = false,
                              var authType: SDKAuthType?)

    private fun buildOnlineViewParams(): OnlineViewParams {
        val title = context.getString(R.string.online_url)
        val buttonTitle = context.getString(R.string.online_button_title)
        val location = OnlineViewLocation.parse(context.getString(R.string.onlineview_location))

        return OnlineViewParams(title, buttonTitle, location)
    }

    // Accepts "language" or "language-country"; an empty value clears the forced locale
    fun forceLocale(locale: String) {
        if (TextUtils.isEmpty(locale)) {
            forceLocale = null
        } else {
            val split = locale.indexOf("-")
            // Only a dash after the first character splits, so "en-GB" becomes Locale("en", "GB")
            // while "-GB" is used whole as the language.
            if (split > 0) {
                val language = locale.substring(0, split)
                val country = locale.substring(split + 1)
                forceLocale = Locale(language, country)
            } else {
                forceLocale = Locale(locale)
            }
        }
        applyLocale()
    }

    fun initAppDeviceConfigurationJson() {
        val deviceJson = AppDeviceConfigurationJson(context)
        ReadingMapEntity.deviceJson = deviceJson.device()
        ReadingMapEntity.osJson = deviceJson.os()
        ReadingMapEntity.appJson = deviceJson.app()
        ReadingMapEntity.sessionJson = deviceJson.session()
    }

    private fun applyLocale() {
        // With no forced locale, the current default and resources are left as they are.
        if (forceLocale == null) return

        // The JVM default is set as well as the resource configuration, so both formatting
        // defaults and resource lookup use the forced locale.
        Locale.setDefault(forceLocale)
        val config = Configuration()
        config.locale = forceLocale
        context.resources.updateConfiguration(config, null)
    }

    fun onConfigurationChanged() {
        // The locale is reapplied first so the calls after it run with the forced locale in place.
        applyLocale()
        initAppDeviceConfigurationJson()
        GlobalConfiguration.init(context)
    }

    fun isSmartFlowShouldBeEnabled(): Boolean {
        // Only the text "true", in any case, yields true; any other resource value means false.
        return context.getString(R.string.smart_flow_default).toBoolean()
    }

    fun showLocalStore(): Boolean {
        // In SDK mode the catalog also needs the SDK's catalog button to be enabled.
        return navigationOptions.isCatalogEnabled && (!appMode.isSdkMode || sdkSettings.showCatalogButton)
    }
}
