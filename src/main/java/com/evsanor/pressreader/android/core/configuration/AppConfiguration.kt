/*
 * Turns string and boolean resources, build identifiers and a few device checks into one set of
 * typed configuration holders that the rest of the app reads. The constructor does all the work
 * once, in a fixed order: it sets the app mode first, then the feature flags, then the navigation,
 * catalog, settings, reading and build-specific groups. Later groups depend on earlier ones, for
 * example on offline mode, simplified SDK mode, smart flow or bookmarks. A separate static step
 * chooses the database name, and a forced locale can be set at runtime. After a configuration
 * change, onConfigurationChanged applies that locale again and refreshes the device description
 * that is shared through ReadingMapEntity.
 */
package com.evsanor.pressreader.android.core.configuration

import android.content.Context
import android.content.res.Configuration
import android.text.TextUtils
import com.evsanor.pressreader.android.core.analytics.readingmap.model.ReadingMapEntity
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailabilityLight
import com.google.android.instantapps.InstantApps
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.utils.misc.Extensions
import java.util.Locale
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Every group is computed once in the constructor. The properties are vals, but the holder classes
 * mostly have var fields, so code can change a group after construction, as the news feed API
 * fallback below does. A value derived from another group is not recomputed if that group changes
 * later.
 */
@Singleton
class AppConfiguration @Inject constructor(private val context: Context) {

    companion object {
        /**
         * Reading this before init has run throws UninitializedPropertyAccessException, so init
         * must be called early at startup, before anything opens the database.
         */
        lateinit var databaseName: String

        // Smart edition builds name the database after their package; all others share one name.
        fun init(context: Context) {
            // For example, the package "a.b.c.d" splits into four parts, and a smart edition build
            // then uses "c". The package "a.b" has only two parts, so it falls through to the last
            // one, "b".
            val packageSplit: List<String> = context.packageName.split(".")
            val isSmartEdition: Boolean = context.resources.getBoolean(R.bool.smart_edition)
            databaseName = when {
                // Only the third segment is taken, so two smart edition packages that share that
                // segment get the same database name.
                isSmartEdition && packageSplit.size > 2 -> packageSplit[2]
                isSmartEdition -> packageSplit.last()
                else -> "PressReader"
            }
        }

    }

    /**
     * Read once from the app_name string. A later change of the forced locale does not update it.
     */
    val appName: String

    val appBuild: AppBuild
    val appMode: AppMode
    val sdkSettings: SdkModeOptions
    val features: FeatureFlags
    val navigationOptions: NavigationOptions
    val catalogSettings: CatalogSettings
    val settingsOptions: SettingsOption
    val analytics: AnalyticsSettings
    val aboutInfo: AboutInfoSettings
    val readingSettings: ReadingSettings
    val publicationsHubBannersSettings: PublicationsHubBannersSettings
    val oemParams: OemBuildParams
    val onboardingSettings: OnboardingSettings
    val experimentSettings: ExperimentSettings
    val advertisementSettings: AdvertisementSettings

    /**
     * Null means the device locale is left untouched. It is set only through forceLocale(String)
     * and read only by applyLocale.
     */
    private var forceLocale: Locale? = null

    init {
        appName = context.getString(R.string.app_name)
        // This runs before anything else, so ReadingMapEntity already holds the device description
        // while the rest of the configuration is being built.
        initAppDeviceConfigurationJson()

        // Only ConnectionResult.SUCCESS counts as available. Any other result, such as services
        // missing or an update required, makes this false. The result gates googlePlayEnabled, the
        // hotspot map and opinion trends.
        val googlePlayAvailable = GoogleApiAvailabilityLight.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS

        appBuild = AppBuild.create(context)

        //appMode init
        val smartEdition = context.resources.getBoolean(R.bool.smart_edition)
        val offlineMode = context.resources.getBoolean(R.bool.offline_mode)
        val sdkMode = context.resources.getBoolean(R.bool.sdk_mode)
        val sdkSimplifiedMode = context.resources.getBoolean(R.bool.sdk_simplified)
        val isInstantApp = InstantApps.isInstantApp(context)
        // The arguments are positional (smart edition, instant app, offline, SDK, SDK simplified),
        // so changing their order would silently swap these booleans. Many flags below read
        // appMode, so it must be built before them.
        appMode = AppMode(smartEdition, isInstantApp, offlineMode, sdkMode, sdkSimplifiedMode)
        //sdkSettings init
        val sdk_allow_add_account = context.resources.getBoolean(R.bool.sdk_allow_add_account)
        val sdk_disable_suggest_install_presreader = context.resources.getBoolean(R.bool.sdk_disable_suggest_install_pressreader)
        val sdk_homefeed_button = context.resources.getBoolean(R.bool.sdk_homefeed_button)
        val sdk_catalog_button = context.resources.getBoolean(R.bool.sdk_catalog_button)
        val sdk_mylibrary_button = context.resources.getBoolean(R.bool.sdk_mylibrary_button)
        val sdk_accounts_button = context.resources.getBoolean(R.bool.sdk_accounts_button)
        val sdk_settings_button = context.resources.getBoolean(R.bool.sdk_settings_button)
        val sdk_bookmarks_button = context.resources.getBoolean(R.bool.sdk_bookmarks_button)
        val sdk_exit_button = context.resources.getBoolean(R.bool.sdk_exit_button)
        val sdk_exit_button_text = context.getString(R.string.sdk_exit_button_text)
        // The auth type resource is parsed as a number and must be 0 (JWT) or 1 (ServiceName). A
        // value that is not a number fails in toInt, and an unlisted number fails in valueOf.
        // Either failure stops construction.
        val sdkAuthType = SDKAuthType.valueOf(context.getString(R.string.sdk_auth_type).toInt())
        // forceWakeLock is not passed here, so it keeps its default of false.
        sdkSettings = SdkModeOptions(
                allowAddAccount = sdk_allow_add_account,
                disableSuggestInstallPressReader = sdk_disable_suggest_install_presreader,
                showExitButton = sdk_exit_button,
                showHomeFeedButton = sdk_homefeed_button,
                showCatalogButton = sdk_catalog_button,
                showMyLibraryButton = sdk_mylibrary_button,
                showAccountsButton = sdk_accounts_button,
                showSettingsButton = sdk_settings_button,
                showBookmarksButton = sdk_bookmarks_button,
                exitButtonText = sdk_exit_button_text,
                authType = sdkAuthType)
        //featureFlags init

        val socialLoginEnabled = context.getString(R.string.enable_social_signin).toBoolean()
        val pianoLoginEnabled = context.getString(R.string.enable_piano_signin).toBoolean()
        val gigyaEnabled = context.getString(R.string.gigya_enabled).toBoolean()

        val smartFlowIncluded = context.resources.getBoolean(R.bool.smart_flow_module_included)
        val smartFlowEnabledMetaData = context.getString(R.string.smart_flow_enabled).toBoolean()
        // Smart flow needs both the module to be included in the build and the flag to be switched
        // on. Either one alone leaves it off.
        val smartFlowEnabled = smartFlowIncluded && smartFlowEnabledMetaData
        val isInterestSearchEnabledMetaData = context.getString(R.string.is_interest_search_enabled).toBoolean()
        val isArticleSearchV2Enabled = context.getString(R.string.is_article_search_v2_enabled).toBoolean()
        // From here on, several features are forced off in offline mode whatever their resource
        // says: smart search, user channel, news feed, bookmarks and opinion.
        val smartSearchEnabled = context.getString(R.string.smart_search_enabled).toBoolean() && !appMode.isOfflineMode
        val userChannelEnabled = context.getString(R.string.user_channel_enabled).toBoolean() && !appMode.isOfflineMode
        // The news feed resource must be true, and in addition either the phone flag must be set
        // or the screen size must be at least SCREENLAYOUT_SIZE_LARGE. On a small screen with the
        // phone flag off it stays disabled.
        val newsFeedEnabledMetaData = context.getString(R.string.newsfeed_enabled).toBoolean() &&
                (context.resources.getBoolean(R.bool.newsfeed_enabled_phone) || GlobalConfiguration.SCREEN_SIZE >= Configuration.SCREENLAYOUT_SIZE_LARGE)
        val newsFeedEnabled = newsFeedEnabledMetaData && !appMode.isOfflineMode
        // Bookmarks need the resource, and also that the app is neither offline nor in simplified
        // SDK mode. skipLibraryHubPage further down reads this result.
        val bookmarksEnabled = context.getString(R.string.bookmarks_enabled).toBoolean() && !appMode.isOfflineMode && !appMode.isSdkSimplifiedMode
        val bookmarksDialogEnabled = context.getString(R.string.bookmarks_dialog_enabled).toBoolean()
        val bookmarksPagesetsEnabled = context.getString(R.string.bookmarks_pagesets_enabled).toBoolean()
        // This reads the smart_flow_enabled string directly rather than the combined
        // smartFlowEnabled value, and it also requires the opinion_enabled bool and online mode.
        val opinionEnabled = context.getString(R.string.smart_flow_enabled).toBoolean() &&
                context.resources.getBoolean(R.bool.opinion_enabled) &&
                !appMode.isOfflineMode
        val rateUsDisabled = context.getString(R.string.rate_us_disable).toBoolean()
        val googlePlayEnabled = context.getString(R.string.enable_google_play).toBoolean() && googlePlayAvailable
        val hotspotsEnabled = context.getString(R.string.hotspots_enable).toBoolean()
        val favouritesEnabled = context.getString(R.string.favourites_enabled).toBoolean() && !appMode.isSdkSimplifiedMode
        // Sharing is hidden when the resource asks for it or when the app is in simplified SDK
        // mode. Favourites and comments below are switched off in that same mode.
        val hideShare = context.getString(R.string.hide_sharing).toBoolean() || appMode.isSdkSimplifiedMode
        val voteEnabled = context.getString(R.string.vote_enabled).toBoolean()
        val commentsEnabled = context.getString(R.string.comments_enabled).toBoolean() && !appMode.isSdkSimplifiedMode
        val beaconsEnabled = context.getString(R.string.beacons_enabled).toBoolean()
        val isTranslateEnabled = context.getString(R.string.translate_enabled).toBoolean()
        // Entries are trimmed and lowercased with Locale.US. For example, " AB12 ,cd" becomes
        // ["ab12", "cd"]. An empty resource gives a list holding one empty string, not an empty
        // list.
        val screenshotDisabledCids = context.getString(R.string.screenshot_disabled_cid).split(",").map { it.trim().lowercase(Locale.US) }
        val hideRegister = context.getString(R.string.hide_register).toBoolean()
        val feedbackShowSupport = context.getString(R.string.pref_feedback_show_support).toBoolean()
        val isThemeSwitchingEnabled = context.getString(R.string.theme_switching_enabled).toBoolean()
        val useSystemRateUs = context.getString(R.string.use_system_rateus).toBoolean()
        val isHyphenationDisabled = context.getString(R.string.hyphenation_disabled).toBoolean()
        // toInt throws NumberFormatException on text that is not a whole number. Any malformed
        // numeric resource in this constructor therefore aborts construction of the singleton.
        val autoTranslationFlows = context.getString(R.string.auto_translation_flows).toInt()
        val autoTranslationPairsLimit = context.getString(R.string.auto_translation_pairs_limit).toInt()

        val showIssuesAutoCleanupOption = context.getString(R.string.show_issues_auto_cleanup_option).toBoolean()

        val isIapAllowed = context.getString(R.string.is_iap_allowed).toBoolean()
        val isDirectPaymentEnabled = context.getString(R.string.enable_direct_payment).toBoolean()
        val isGooglePlayIapEnabled = context.getString(R.string.google_play_iap_enabled).toBoolean()

        // The arguments are passed by name, so their order does not matter. isRadioSupported and
        // isNewPaymentFlowEnabled are not passed and keep their defaults, true and false.
        features = FeatureFlags(
                isSmartFlowEnabled = smartFlowEnabled,
                isInterestSearchEnabled = isInterestSearchEnabledMetaData,
                isArticleSearchV2Enabled = isArticleSearchV2Enabled,
                isSmartSearchEnabled = smartSearchEnabled,
                isNewsfeedEnabled = newsFeedEnabled,
                isBookmarksEnabled = bookmarksEnabled,
                isBookmarksDialogEnabled = bookmarksDialogEnabled,
                isBookmarksPageSetsEnabled = bookmarksPagesetsEnabled,
                isOpinionEnabled = opinionEnabled,
                isGooglePlayEnabled = googlePlayEnabled,
                isUserChannelEnabled = userChannelEnabled,
                isHideSharing = hideShare,
                isVoteEnabled = voteEnabled,
                isCommentsEnabled = commentsEnabled,
                isHotspotsEnable = hotspotsEnabled,
                isBeaconsEnabled = beaconsEnabled,
                isTranslateEnabled = isTranslateEnabled,
                isSocialSigninEnabled = socialLoginEnabled,
                isPianoSigninEnabled = pianoLoginEnabled,
                isGigyaEnabled = gigyaEnabled,
                isFavouriteEnabled = favouritesEnabled,
                screenshotDisabledCids = screenshotDisabledCids,
                isHideRegister = hideRegister,
                isShowCustomerSupport = feedbackShowSupport,
                isThemeSwitchingEnabled = isThemeSwitchingEnabled,
                useSystemRateUs = useSystemRateUs,
                hyphenationDisabled = isHyphenationDisabled,
                autoTranslationFlows = autoTranslationFlows,
                autoTranslationLimit = autoTranslationPairsLimit,
                showIssuesAutoCleanupOption = showIssuesAutoCleanupOption,
                isIapAllowed = isIapAllowed,
                rateUsPromptDisabled = rateUsDisabled,
                enableDirectPayment = isDirectPaymentEnabled,
                googlePlayIapEnabled = isGooglePlayIapEnabled
        )


        //navigationOptions init
        val isHelpEnabled = !appMode.isOfflineMode && context.getString(R.string.help_enabled).toBoolean()
        // The hotspot map needs the resource and Google Play services. It is also off in SDK mode
        // and in offline mode.
        val hotspotMapEnabled = context.getString(R.string.hotspot_map_enable).toBoolean() && !appMode.isSdkMode && !appMode.isOfflineMode && googlePlayAvailable
        // This reads features.isSmartFlowEnabled, so features must already be built. It also needs
        // both opinion bools, online mode and Google Play services.
        val opinionTrendsEnabled = features.isSmartFlowEnabled && context.resources.getBoolean(R.bool.opinion_enabled)
                && context.resources.getBoolean(R.bool.opinion_trends_enabled) && !appMode.isOfflineMode && googlePlayAvailable
        val isSettingsToolbarEnabled = context.resources.getBoolean(R.bool.settings_toolbar_enabled)
        val isCatalogSettingsEnabled = context.resources.getString(R.string.settings_catalog_enable).toBoolean()
        // The arguments are positional (help, opinion trends, hotspot map, settings toolbar,
        // catalog), so catalog settings land in isCatalogEnabled, which showLocalStore reads.
        navigationOptions = NavigationOptions(isHelpEnabled, opinionTrendsEnabled, hotspotMapEnabled, isSettingsToolbarEnabled, isCatalogSettingsEnabled)

        //catalogSettings init
        val defaultAppPanel = context.getString(R.string.default_app_panel).toInt()
        val catalogBooksSection = context.resources.getBoolean(R.bool.catalog_books_section)

        val publicationDetailsAsOrderScreen = context.resources.getBoolean(R.bool.use_publication_details_as_order_screen)
        val presentIssueAsExemplar = context.getString(R.string.present_issue_as_exemplar).toBoolean()
        val nonContextualSearchEnabled = context.getString(R.string.non_contextual_search_enabled).toBoolean()
        val issueOpenOrderIfNotDownloaded = context.resources.getString(R.string.issue_open_order_if_not_downloaded).toBoolean()
        // The value is in milliseconds. 15 * 60 * 1000 = 900000 (15 minutes) for the isKyoskoymas
        // build, and 86400000 = 24 * 60 * 60 * 1000 (one day) otherwise. The result is stored as
        // CatalogSettings.updateInterval.
        val orderResetInterval = if (appBuild.isKyoskoymas) 15 * 60 * 1000 else 86400000
        val issueOpenOrderAllowDirectOpen = context.resources.getString(R.string.issue_open_order_allow_direct_open).toBoolean()
        val issueBalanceAlertMinutesToExpire = context.getString(R.string.issue_balance_alert).toInt()
        // This is kept as the raw string, without splitting, and is stored in cidPrivilege.
        val privSortCids = context.getString(R.string.priv_sort_cids)

        val showTrialAlert = context.resources.getBoolean(R.bool.show_trial_alert)

        var bookResetInterval = context.resources.getString(R.string.books_reset_interval).toInt()

        // The arguments are positional and several neighbours share a type (Boolean, Int, String).
        // Reordering either this call or the class fields would quietly move values into the wrong
        // fields, for example orderResetInterval into updateInterval.
        catalogSettings = CatalogSettings(
                defaultAppPanel,
                catalogBooksSection,
                publicationDetailsAsOrderScreen,
                presentIssueAsExemplar,
                nonContextualSearchEnabled,
                issueOpenOrderIfNotDownloaded,
                issueOpenOrderAllowDirectOpen,
                orderResetInterval,
                issueBalanceAlertMinutesToExpire,
                privSortCids,
                showTrialAlert,
                bookResetInterval)


        //settingsOptions init
        val settings_autocleanup_default = context.getString(R.string.settings_autocleanup_default).toInt()
        val pref_feedback_email = context.getString(R.string.pref_feedback_email)
        val pref_feedback_phone_number = context.getString(R.string.pref_feedback_phone_number)
        val isSettingsInfoEnabled = context.getString(R.string.settings_info_enable).toBoolean()
        val isSettingsTipsEnabled = context.getString(R.string.settings_tips_enable).toBoolean()
        val isSettingsBackgroundUpdatesEnabled = context.getString(R.string.settings_background_updates_enable).toBoolean()
        val isSettingsDataStoragePathEnabled = context.getString(R.string.settings_data_storage_path_enable).toBoolean()
        val isSettingsSmartZoomEnabled = context.getString(R.string.settings_smart_zoom_enable).toBoolean()
        val isSettingsFullscreenEnabled = context.getString(R.string.settings_fullscreen_enable).toBoolean()
        val isSettingsFullscreenHighlightsEnabled = context.getString(R.string.settings_fullscreen_highlights_enable).toBoolean()
        val isSettingsPostponeSleepEnabled = context.getString(R.string.settings_postpone_sleep_enable).toBoolean()
        val isSettingsAccountManagementEnabled = context.getString(R.string.settings_account_management_enable).toBoolean()
        val isSettingsDeviceAccountManagementEnabled = context.getString(R.string.settings_device_account_management_enable).toBoolean()
        val isSettingsSubscriptionManagementEnabled = context.getString(R.string.settings_subscription_management_enable).toBoolean()
        val isSettingsRadioSupportEnabled = context.getString(R.string.radio_support).toBoolean()
        val isSettingsLocalTtsAvailable = context.getString(R.string.settings_local_tts_available).toBoolean()
        val isSettingsSubscriptionChangeEnabled = context.getString(R.string.settings_subscription_change_enable).toBoolean()
        val isSettingsCreditCardManagementEnabled = context.getString(R.string.settings_creditcard_management_enable).toBoolean()
        val showTimeLimitedLicenseDialog = context.getString(R.string.show_time_limited_license_dialog).toBoolean()

        settingsOptions = SettingsOption(
                isInfoEnabled = isSettingsInfoEnabled,
                isTipsEnabled = isSettingsTipsEnabled,
                isDataStoragePathEnabled = isSettingsDataStoragePathEnabled,
                isBackgroundUpdatesEnabled = isSettingsBackgroundUpdatesEnabled,
                isSmartZoomEnabled = isSettingsSmartZoomEnabled,
                isFullscreenEnabled = isSettingsFullscreenEnabled,
                isFullscreenHighlightsEnabled = isSettingsFullscreenHighlightsEnabled,
                isPostponeSleepEnabled = isSettingsPostponeSleepEnabled,
                prefFeedbackEmail = pref_feedback_email,
                prefFeedbackPhoneNumber = pref_feedback_phone_number,
                autoCleanupDefault = settings_autocleanup_default,
                isAccountManagementEnabled = isSettingsAccountManagementEnabled,
                isDeviceAccountManagementEnabled = isSettingsDeviceAccountManagementEnabled,
                isSubscriptionManagementEnabled = isSettingsSubscriptionManagementEnabled,
                isRadioSupport = isSettingsRadioSupportEnabled,
                isLocalTTSAvailable = isSettingsLocalTtsAvailable,
                isSubscriptionChangeAllowed = isSettingsSubscriptionChangeEnabled,
                isCreditCardManagementEnabled = isSettingsCreditCardManagementEnabled,
                showTimeLimitedLicenseDialog = showTimeLimitedLicenseDialog
        )

        //analytics init
        val enable_google_analytics = context.getString(R.string.enable_google_analytics).toBoolean()
        val enable_google_analytics_web_id = context.getString(R.string.enable_google_analytics_web_id)
        // This variable is read from the enable_google_analytics_web_id string and stored as the
        // web id.
        analytics = AnalyticsSettings(isEnableGoogleAnalytics = enable_google_analytics,
                googleAnalyticsWebId = enable_google_analytics_web_id)
        //aboutInfo init
        val privacyPolicyURL = context.getString(R.string.privacy_policy_url)
        val termsOfUseURL = context.getString(R.string.terms_of_use_url)
        val fairUsageURL = context.getString(R.string.fair_usage)
        val facebookURL = context.getString(R.string.facebook_url)
        val twitterURL = context.getString(R.string.twitter_url)
        val instagramURL = context.getString(R.string.instagram_url)
        val youtubeURL = context.getString(R.string.youtube_url)

        // The arguments are positional: four social links, then privacy policy, terms of use
        // (stored as legalUrl) and fair usage.
        aboutInfo = AboutInfoSettings(facebookURL, twitterURL, instagramURL, youtubeURL, privacyPolicyURL, termsOfUseURL, fairUsageURL)

        //readingSettings init
        val isWatermarksEnabled = context.getString(R.string.enable_watermarks).toBoolean()
        val watermarkFormat = context.getString(R.string.watermark_format)
        val isToolBarPageViewEnabled = context.getString(R.string.article_toolbar_pageview_button_enable).toBoolean()
        val isToolBarPlayButtonEnabled = context.getString(R.string.article_toolbar_listen_button_enable).toBoolean()
        val isToolBarCopyButtonEnabled = context.getString(R.string.article_toolbar_copy_enable).toBoolean()
        val isHashSymbolInHashtagEnabled = context.getString(R.string.article_hashsymbol_in_hashtag_enable).toBoolean()
        val isOnlineShowByLine = context.getString(R.string.article_online_show_byline).toBoolean()
        val localTtsDefault = context.getString(R.string.reading_localtts_default).toBoolean()
        val minArticleLength = context.getString(R.string.min_article_length).toInt()
        val isShowRelatedArticles = context.resources.getString(R.string.show_related_articles).toBoolean()
        // The bottom navigation panel is forced off in simplified SDK mode, whatever the resource
        // says.
        val isNewspaperBottomToolbarEnabled = context.getString(R.string.newspaper_navigation_panel_enabled).toBoolean() && !appMode.isSdkSimplifiedMode
        val articleShowBookmarkSection = context.resources.getString(R.string.article_show_bookmark_section).toBoolean()
        val isLongtapMenuForEmptyArticle = context.resources.getString(R.string.article_show_long_tap_menu_for_empty_article).toBoolean()
        val isOpenInSeparateVC = context.resources.getBoolean(R.bool.article_open_in_separate_viewcontroller)
        val singleTapZoom = context.getString(R.string.settings_single_tap_zoom_default).toBoolean()
        val articleShowSection = context.resources.getBoolean(R.bool.article_show_section)
        // The resource must be numeric because toInt throws otherwise. A number with no matching
        // entry falls back to Free instead of failing.
        val channelFeedArticleAccessMode = ChannelFeedAccessMode.valueOf(context.getString(R.string.channel_feed_article_access_mode).toInt())
        val newsFeedLimitTrial = context.getString(R.string.newsfeed_api_enable_trial).toBoolean()

        val allowZoomInOnPageViewSwitch = context.resources.getString(R.string.settings_zoom_in_on_page_view_switch_enable).toBoolean()

        val bookLocationDivider = context.resources.getString(R.string.book_location_divider).toInt()
        val newspaperViewTipsEnabled = context.resources.getString(R.string.newspaper_view_tips_enabled).toBoolean()

        // The value from min_article_length goes into minArticleWidth. isOfflineActionsSupported,
        // addCornerPageMenu and pageviewImpressionThreshold are not passed, so they keep their
        // defaults.
        readingSettings = ReadingSettings(
                minArticleWidth = minArticleLength,
                isAddWatermark = isWatermarksEnabled,
                watermarkFormat = watermarkFormat,
                isArticleToolbarPageViewButtonEnabled = isToolBarPageViewEnabled,
                isArticleToolbarListenButtonEnabled = isToolBarPlayButtonEnabled,
                isArticleToolbarCopyEnabled = isToolBarCopyButtonEnabled,
                isArticleHashsymbolInHashtagEnabled = isHashSymbolInHashtagEnabled,
                isArticleOnlineShowByLine = isOnlineShowByLine,
                showSimilarArticle = isShowRelatedArticles,
                isNavigationPanelEnabled = isNewspaperBottomToolbarEnabled,
                showBookmarkSection = articleShowBookmarkSection,
                showLongTapMenuForEmptyArticle = isLongtapMenuForEmptyArticle,
                openArticleInSeparateViewController = isOpenInSeparateVC,
                singleTapZoomDefault = singleTapZoom,
                showSection = articleShowSection,
                channelFeedArticleAccessMode = channelFeedArticleAccessMode,
                channelFeedArticleAccessModeTrial = newsFeedLimitTrial,
                localTTSDefault = localTtsDefault,
                isZoomInOnPageViewSwitchEnabled = allowZoomInOnPageViewSwitch,
                bookLocationDivider = bookLocationDivider,
                tipsEnabled = newspaperViewTipsEnabled
        )

        //publicationsHubBannersSettings init
        val publicationsHubOrder = context.getString(R.string.pubhub_banners_order)
        publicationsHubBannersSettings = PublicationsHubBannersSettings(publicationsHubBannersOrder = publicationsHubOrder)

        //oemParams init
        val publisherChannel = context.getString(R.string.publisher_channel_id)
        val publisherTopic = context.getString(R.string.publisher_push_topic_id)
        val homeCollectionId = context.getString(R.string.home_collection_id)
        val homeCollectionName = context.getString(R.string.home_collection_name)
        val authenticationMandatory = context.getString(R.string.mandatory_authentication).toBoolean()
        val singleTitleMode = context.getString(R.string.single_title_mode).toBoolean()
        val showFreeIcon = context.getString(R.string.show_free_icon).toBoolean()
        val showFreeIconOnHome = context.getString(R.string.show_free_icon_onboarding).toBoolean()
        val showLoginInSplash = context.getString(R.string.show_login_in_splash).toBoolean()
        val bundlesSupport = context.getString(R.string.bundles_support).toBoolean()
        // This is cleaned the same way as the screenshot list: split on commas, trimmed and
        // lowercased with Locale.US. An empty resource gives [""].
        val sampleIssues = context.getString(R.string.sample_issues_cids)
                .split(",")
                .map { it.trim().lowercase(Locale.US) }
        val webRegistration = context.getString(R.string.web_registration).toBoolean()
        // This reads the same hide_register resource as the feature flags, so
        // FeatureFlags.isHideRegister and OemBuildParams.hideRegister start out equal.
        val oemHideRegister = context.getString(R.string.hide_register).toBoolean()
        val webRegistrationUrl = context.getString(R.string.registration_url)
        val webUpdateAccountUrl = context.getString(R.string.web_update_account_url)
        val selectBestFront = context.getString(R.string.select_best_front).toBoolean()
        val passwordRecoveryUrl = context.getString(R.string.password_recovery_url)
        // The raw text goes through Extensions.tryParse with 0 as its second argument, and the
        // result is mapped by NewsFeedAPIMode.valueOf. A number with no matching entry becomes
        // Unknown, which the block after this object is built resolves.
        val newsFeedApi = NewsFeedAPIMode.valueOf(Extensions.tryParse(context.getString(R.string.newsfeed_api), 0))
        val autodownloadPromptCount = context.getString(R.string.autodownload_prompt_count).toInt()
        val autodownloadPromptDaysDelay = context.getString(R.string.autodownload_prompt_days_delay).toInt()
        val isFreeApp = context.getString(R.string.is_free_app).toBoolean()
        val webUpdateSubscriptionUrl = context.getString(R.string.web_update_subscription_url)
        // The library hub page is skipped when the resource says so, and also whenever bookmarks
        // are disabled. That includes every offline or simplified SDK build, because bookmarks are
        // off there.
        val skipLibraryHubPage = context.getString(R.string.skip_library_hub_page).toBoolean() || !features.isBookmarksEnabled

        val onlineViewParams: OnlineViewParams = buildOnlineViewParams()

        val manageDevicesUrl = context.getString(R.string.manage_devices_url)

        val checkDownloadLicense = context.getString(R.string.check_download_license).toBoolean()
        val showGdprConsentBanner = context.getString(R.string.show_gdpr_consent_banner).toBoolean()
        val isPopupArticleViewAllowed = context.getString(R.string.is_popup_article_view_allowed).toBoolean()
        val isNavBarConfigExists = context.getString(R.string.is_nav_bar_config_exists).toBoolean()

        val pianoClientId = context.getString(R.string.piano_client_id)
        val pianoClientBaseUrl = context.getString(R.string.piano_client_base_url)
        val brazeApiKey = context.getString(R.string.braze_api_key)
        val comscorePublisherId = context.getString(R.string.comscore_publisher_id)
        val gigyaAppId = context.getString(R.string.gigya_app_id)
        val gigyaScreenSet = context.getString(R.string.gigya_screen_set)
        val gigyaStartScreen = context.getString(R.string.gigya_start_screen)

        // Each of these three parses falls back to a fixed entry when the text does not match, so
        // a missing or misspelled value never stops construction.
        val publicationDetailsSuppplementsSort = PublicationDetailsSupplementsSort.parse(context.getString(R.string.publication_details_supplements_sort))
        val homeToolbarType = HomeToolbarType.parse(context.getString(R.string.home_toolbar_type))
        val homeLayoutMode = HomeLayoutMode.parse(context.getString(R.string.home_layout_mode))

        val scaleFeaturedThumbnailHeightToPageHeight = context.getString(R.string.scale_featured_thumbnail_height_to_page_height).toBoolean()

        oemParams = OemBuildParams(
                publisherChannel = publisherChannel,
                publisherPushTopicChannel = publisherTopic,
                homeCollectionId = homeCollectionId,
                homeCollectionName = homeCollectionName,
                mandatoryAuthorization = authenticationMandatory,
                singleTitleMode = singleTitleMode,
                showFreeIcon = showFreeIcon,
                showSplashLogin = showLoginInSplash,
                bundlesSupported = bundlesSupport,
                sampleIssuesCids = sampleIssues,
                useWebRegistration = webRegistration,
                registrationUrl = webRegistrationUrl,
                updateAccountUrl = webUpdateAccountUrl,
                selectBestFrontImage = selectBestFront,
                hideRegister = oemHideRegister,
                passwordRecoveryUrl = passwordRecoveryUrl,
                webUpdateSubscriptionUrl = webUpdateSubscriptionUrl,
                newsFeedApi = newsFeedApi,
                autodownloadPromptCount = autodownloadPromptCount,
                autodownloadPromptDaysDelay = autodownloadPromptDaysDelay,
                isFreeApp = isFreeApp,
                skipLibraryHubPage = skipLibraryHubPage,
                onlineViewParams = onlineViewParams,
                manageDevicesUrl = manageDevicesUrl,
                showFreeIconOnboarding = showFreeIconOnHome,
                checkDownloadLicense = checkDownloadLicense,
                showGdprConsentBanner = showGdprConsentBanner,
                isPopupArticleView = isPopupArticleViewAllowed,
                isNavBarConfigExists = isNavBarConfigExists,
                pianoClientId = pianoClientId,
                pianoClientBaseUrl = pianoClientBaseUrl,
                brazeApiKey = brazeApiKey,
                comscorePublisherId = comscorePublisherId,
                gigyaApiKey = gigyaAppId,
                gigyaScreenSet = gigyaScreenSet,
                gigyaStartScreen = gigyaStartScreen,
                publicationDetailsSupplementsSort = publicationDetailsSuppplementsSort,
                homeToolbarType = homeToolbarType,
                homeLayoutMode = homeLayoutMode,
                scaleFeaturedThumbnailHeightToPageHeight = scaleFeaturedThumbnailHeightToPageHeight
        )
        // Without an explicit API mode, derive it from the configured home collection or publisher channel
        if (oemParams.newsFeedApi == NewsFeedAPIMode.Unknown) {
            // The checks run in order, so a home collection takes priority over a publisher
            // channel. For example, if homeCollectionId is "x" and publisherChannel is "y", the
            // mode becomes Bookmarks. If both are empty, it becomes None, so the mode is never
            // left as Unknown.
            oemParams.newsFeedApi = when {
                !oemParams.homeCollectionId.isEmpty() -> NewsFeedAPIMode.Bookmarks
                !oemParams.publisherChannel.isEmpty() -> NewsFeedAPIMode.Channel
                else -> NewsFeedAPIMode.None
            }
        }

        val onboardingEnrollInOnboardingMetadata = context.getString(R.string.enroll_in_onboarding).toBoolean()
        // Onboarding is switched off in single title mode even when the enroll resource is true,
        // which is why oemParams must be built before this line.
        val isOnBoardingEnabled = onboardingEnrollInOnboardingMetadata && !oemParams.singleTitleMode

        // Unlike the cid lists, these entries are neither trimmed nor lowercased, so any spaces
        // around the commas stay inside the strings.
        val interestPlaceholdersOrder = context.getString(R.string.onboarding_interest_placeholders_order).split(",")
        val publicationPlaceholdersOrder = context.getString(R.string.onboarding_publication_placeholders_order).split(",")

        onboardingSettings = OnboardingSettings(isOnboardingSupported = isOnBoardingEnabled,
                interestPlaceholdersOrder = interestPlaceholdersOrder,
                publicationPlaceholdersOrder = publicationPlaceholdersOrder
        )
        //Experiment settings
        experimentSettings = ExperimentSettings(0, 0, 0)
        //Google advertisement
        val googleAdvertEnabled = context.getString(R.string.google_advert).toBoolean()
        advertisementSettings = AdvertisementSettings(isAdvertisementDisplayEnabled = googleAdvertEnabled)

        // forceLocale is still null while the constructor runs, so this call returns straight
        // away. The locale only takes effect after forceLocale(String) is called.
        applyLocale()

    }

    /**
     * Maps the numeric auth type resource onto an entry. The number is stored in value and is
     * independent of the declaration order.
     */
    enum class SDKAuthType(val value: Int) {
        JWT(0),
        ServiceName(1);

        companion object {
            /**
             * firstOrNull followed by !! means that a number matching neither 0 nor 1 throws
             * NullPointerException, unlike the other lookups in this class, which fall back to a
             * default.
             */
            fun valueOf(value: Int): SDKAuthType = SDKAuthType.values().firstOrNull { it.value == value }!!
        }
    }

    enum class ChannelFeedAccessMode(val value: Int) {
        Free(0),
        RequiresLogin(1),
        RequiresSubscription(2);

        companion object {
            /**
             * An unmatched number falls back to Free. For example, 5 gives Free and 2 gives
             * RequiresSubscription.
             */
            fun valueOf(value: Int) = values().firstOrNull() { it.value == value } ?: Free
        }
    }

    enum class OnlineViewLocation {
        More, About, Unknown;

        companion object {
            // Parses an ordinal; anything invalid maps to Unknown
            fun parse(value: String): OnlineViewLocation {
                return try {
                    // The string is used as an index into the declaration order: "0" gives More
                    // and "1" gives About. A text that is not a number, a negative number or an
                    // index beyond the entries throws, and the catch turns that into Unknown.
                    // Reordering the entries changes what each stored number means.
                    OnlineViewLocation.values()[Integer.parseInt(value)]
                } catch (e: Exception) {
                    OnlineViewLocation.Unknown
                }
            }
        }
    }

    /**
     * exitButtonText and authType have no default, so every construction has to pass them. The
     * constructor always sets every field except forceWakeLock.
     */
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

    /**
     * The online_url resource fills onlineViewUrl, the button title fills onlineViewTitle, and the
     * location is parsed by OnlineViewLocation.parse, which falls back to Unknown.
     */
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
            // The string is split at the first hyphen only. For example, "pt-BR" gives language
            // "pt" and country "BR", and "en" has no hyphen and gives Locale("en"). A leading
            // hyphen, as in "-US", gives index 0, so the whole string becomes the language.
            val split = locale.indexOf("-")
            if (split > 0) {
                val language = locale.substring(0, split)
                val country = locale.substring(split + 1)
                forceLocale = Locale(language, country)
            } else {
                forceLocale = Locale(locale)
            }
        }
        // The new locale is applied immediately. It is applied again on every
        // onConfigurationChanged, so it survives system configuration updates.
        applyLocale()
    }

    /**
     * Writes to static fields of ReadingMapEntity, so every reader of those fields sees the latest
     * values. It runs once in the constructor and again on each configuration change.
     */
    fun initAppDeviceConfigurationJson() {
        val deviceJson = AppDeviceConfigurationJson(context)
        ReadingMapEntity.deviceJson = deviceJson.device()
        ReadingMapEntity.osJson = deviceJson.os()
        ReadingMapEntity.appJson = deviceJson.app()
        ReadingMapEntity.sessionJson = deviceJson.session()
    }

    /**
     * Sets both the JVM default locale and the resources' locale. The fresh Configuration carries
     * only the locale, and updateConfiguration is called with null display metrics.
     */
    private fun applyLocale() {
        if (forceLocale == null) return

        Locale.setDefault(forceLocale)
        val config = Configuration()
        config.locale = forceLocale
        context.resources.updateConfiguration(config, null)
    }

    /**
     * The forced locale is put back first, because a system configuration change can replace the
     * resources' locale. The device description and GlobalConfiguration are then rebuilt from
     * resources that already carry the forced locale.
     */
    fun onConfigurationChanged() {
        applyLocale()
        initAppDeviceConfigurationJson()
        GlobalConfiguration.init(context)
    }

    /**
     * Reads the resource on every call instead of caching it, and it does not take into account
     * whether the smart flow module is included.
     */
    fun isSmartFlowShouldBeEnabled(): Boolean {
        return context.getString(R.string.smart_flow_default).toBoolean()
    }

    /**
     * For example, with the catalog enabled, SDK mode on and the catalog button hidden, this
     * returns false. Outside SDK mode, the catalog flag alone decides.
     */
    fun showLocalStore(): Boolean {
        return navigationOptions.isCatalogEnabled && (!appMode.isSdkMode || sdkSettings.showCatalogButton)
    }

    data class NavigationOptions(
        var isHelpEnabled: Boolean = false,
        var isOpinionTrends: Boolean = false,
        var isHotSpotMapEnabled: Boolean = false,
        var isSettingsToolbarEnabled: Boolean = false,
        var isCatalogEnabled: Boolean = false
    )

    /**
     * isSdkMode and isSdkSimplifiedMode are vars, but the flags derived from them in the
     * constructor are not recomputed if they change later.
     */
    data class AppMode(
        val isSmartEdition: Boolean,
        val isInstantApp: Boolean,
        val isOfflineMode: Boolean,
        var isSdkMode: Boolean,
        var isSdkSimplifiedMode: Boolean
    )

    /**
     * Every field has a default, but the constructor passes all of them except isRadioSupported
     * (true) and isNewPaymentFlowEnabled (false).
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

    /**
     * autoCleanupDefault defaults to -1, but the constructor always replaces it with the parsed
     * resource value.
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

    data class AnalyticsSettings(
        var isEnableGoogleAnalytics: Boolean = false,
        var googleAnalyticsWebId: String? = null
    )

    /**
     * The default of 86400000 ms for both intervals is one day, which matches the value the
     * constructor uses for builds other than isKyoskoymas.
     */
    data class CatalogSettings(
        var defaultAppPanel: Int,
        var booksSection: Boolean,

        var usePublicationDetailsAsOrderView: Boolean,
        var presentIssueAsExemplar: Boolean = false,
        var nonContextualSearchEnabled: Boolean = false,

        var issueOpenOrderIfNotDownloaded: Boolean = false,
        var issueOpenOrderAllowDirectOpen: Boolean = false,

        var updateInterval: Int = 86400000,
        var issueBalanceAlert: Int = 0,

        var cidPrivilege: String = "",

        var isShowTrialAlert: Boolean = false,
        var booksResetInterval: Int = 86400000
    )

    /**
     * The constructor fills every field, including ones read from resources that may be empty
     * strings, so an unset link is an empty string, not null.
     */
    data class AboutInfoSettings(
        var facebookUrl: String? = null,
        var twitterUrl: String? = null,
        var instagramUrl: String? = null,
        var youtubeUrl: String? = null,
        var privacyPolicyUrl: String? = null,
        var legalUrl: String? = null,
        var fairUsage: String? = null
    )

    /**
     * pageviewImpressionThreshold (5000) and bookLocationDivider (1000) are Int defaults. The
     * constructor overrides only the divider, from book_location_divider.
     */
    data class ReadingSettings(
        var minArticleWidth: Int = 0,
        var isAddWatermark: Boolean = true,
        var watermarkFormat: String = "",
        var isArticleToolbarPageViewButtonEnabled: Boolean = false,
        var isArticleToolbarListenButtonEnabled: Boolean = false,
        var isArticleToolbarCopyEnabled: Boolean = false,
        var isArticleHashsymbolInHashtagEnabled: Boolean = false,
        var isArticleOnlineShowByLine: Boolean = false,
        var isOfflineActionsSupported: Boolean = false,
        var showSimilarArticle: Boolean = false,
        var isNavigationPanelEnabled: Boolean = true,
        var showBookmarkSection: Boolean = true,
        var addCornerPageMenu: Boolean = false,
        var showLongTapMenuForEmptyArticle: Boolean = false,
        var openArticleInSeparateViewController: Boolean = true,
        var singleTapZoomDefault: Boolean = false,
        var showSection: Boolean = false,
        var channelFeedArticleAccessMode: ChannelFeedAccessMode = ChannelFeedAccessMode.Free,
        var channelFeedArticleAccessModeTrial: Boolean = false,
        var localTTSDefault: Boolean = false,
        var isZoomInOnPageViewSwitchEnabled: Boolean = true,
        var pageviewImpressionThreshold: Int = 5000,
        var bookLocationDivider: Int = 1000,
        var tipsEnabled: Boolean = true,
    )

    // Settings of an OEM build.
    data class OemBuildParams(
        var publisherChannel: String = "",
        var publisherPushTopicChannel: String = "",
        var homeCollectionId: String = "",
        var homeCollectionName: String= "",
        var mandatoryAuthorization: Boolean = false,
        var singleTitleMode: Boolean = false,
        var showFreeIcon: Boolean = false,
        var showSplashLogin: Boolean = false,
        var bundlesSupported: Boolean = false,
        var sampleIssuesCids: List<String> = emptyList(),
        var useWebRegistration: Boolean = false,
        var registrationUrl: String = "",
        var updateAccountUrl: String = "",
        var selectBestFrontImage: Boolean = false,
        var hideRegister : Boolean = false,
        var passwordRecoveryUrl: String = "",
        var webUpdateSubscriptionUrl: String = "",
        var newsFeedApi: NewsFeedAPIMode = NewsFeedAPIMode.values().first(),
        var autodownloadPromptCount: Int = 0,
        var autodownloadPromptDaysDelay: Int = 0,
        var isFreeApp: Boolean = false,
        var skipLibraryHubPage: Boolean = false,
        var onlineViewParams: OnlineViewParams = OnlineViewParams("", "", OnlineViewLocation.Unknown),
        var manageDevicesUrl: String = "",
        var showFreeIconOnboarding: Boolean = false,
        var checkDownloadLicense: Boolean = false,
        var showGdprConsentBanner:Boolean = false,
        var isPopupArticleView:Boolean = true,
        var isNavBarConfigExists:Boolean = false,

        var pianoClientId: String = "",
        var pianoClientBaseUrl: String = "",
        var brazeApiKey: String = "",
        var gigyaApiKey: String = "",
        var comscorePublisherId: String = "",
        var gigyaScreenSet: String = "",
        var gigyaStartScreen: String = "",
        var publicationDetailsSupplementsSort: PublicationDetailsSupplementsSort = PublicationDetailsSupplementsSort.values().first(),
        var homeToolbarType: HomeToolbarType = HomeToolbarType.values().first(),
        var homeLayoutMode: HomeLayoutMode = HomeLayoutMode.values().first(),
        var scaleFeaturedThumbnailHeightToPageHeight: Boolean = false
    )

    /**
     * All three fields are required. OemBuildParams uses empty strings and Unknown as its default
     * instance.
     */
    data class OnlineViewParams(
        var onlineViewUrl: String,
        var onlineViewTitle: String,
        var location: OnlineViewLocation
    )

    /**
     * Indicates how to sort supplements when opening publication details.
     * Unknown values fall back to Privilege.
     */
    enum class PublicationDetailsSupplementsSort(val value: String) {
        // Parsing compares against these exact lowercase strings, so "Date" with a capital letter
        // does not match.
        Date("date"),
        Privilege("privilege"),
        Default("default");

        companion object {
            /**
             * first throws NoSuchElementException when nothing matches. The catch turns that, and
             * any other exception, into the fallback.
             */
            fun parse(value: String): PublicationDetailsSupplementsSort = try {
                values().first { it.value == value }
            } catch (ex: Exception) {
                Privilege
            }
        }
    }

    /**
     * Behavior of the home toolbar.
     * Supported values: sticky, fixed; unknown values fall back to sticky.
     */
    enum class HomeToolbarType(val value: String) {
        Sticky("sticky"),
        Fixed("fixed");

        companion object {
            /**
             * The match is exact and case sensitive. For example, "fixed" gives Fixed, while
             * "Fixed" or an empty string gives Sticky.
             */
            fun parse(value: String): HomeToolbarType = try {
                values().first { it.value == value }
            } catch (ex: Exception) {
                Sticky
            }
        }
    }

    /**
     * Home Layout Mode.
     *
     * Options:
     * - PUBLICATIONS_AND_RSS: publications and RSS articles (default)
     * - RSS_ONLY: RSS articles only
     */
    enum class HomeLayoutMode(val value: String) {
        PUBLICATIONS_AND_RSS("publications_and_rss"),
        RSS_ONLY("rss_only");

        companion object {
            /**
             * The same exact-match rule applies: only "rss_only" selects RSS_ONLY, and any other
             * text gives PUBLICATIONS_AND_RSS.
             */
            fun parse(value: String): HomeLayoutMode = try {
                values().first { it.value == value }
            } catch (ex: Exception) {
                PUBLICATIONS_AND_RSS
            }
        }
    }

    /**
     * Both flags are worked out from the app_id prefix with startsWith, so an id that only extends
     * one of these prefixes matches too.
     */
    data class AppBuild(val isKyoskoymas: Boolean, val isTimesUK: Boolean) {
        companion object {
            fun create(context: Context): AppBuild {
                val appId: String = context.getString(R.string.app_id)
                return AppBuild(
                    appId.startsWith("com.evsanor.kioskoymas.android.hc"),
                    appId.startsWith("uk.co.thetimes.epaper")
                )
            }
        }
    }

    /**
     * Unknown comes first, so OemBuildParams's default of values().first() is Unknown. The
     * constructor never leaves the mode as Unknown after its fallback block.
     */
    enum class NewsFeedAPIMode(val value: Int) {
        Unknown(-1),
        None(0),
        HomeFeed(1),
        PublicationsRSSFeed(2),
        Channel(3),
        Bookmarks(4);

        companion object {
            /**
             * Only exact numbers match. For example, 3 gives Channel, while 7 or -5 gives Unknown.
             */
            fun valueOf(value: Int): NewsFeedAPIMode =
                values().firstOrNull { it.value == value } ?: Unknown
        }
    }

    data class AdvertisementSettings(
        var isAdvertisementDisplayEnabled: Boolean = false
    )

    /**
     * This is the raw order string, stored unsplit. Consumers must parse it themselves.
     */
    data class PublicationsHubBannersSettings(
        var publicationsHubBannersOrder: String
    )

    data class ExperimentSettings(
        var signInTextsVariant: Int = 0,
        var onboardingBannerTextsVariant: Int = 0,
        var publicationDetailsSubscribeButtonText: Int = 0
    )

    /**
     * The two order lists come straight from comma splits, so an empty resource gives a
     * one-element list holding an empty string.
     */
    data class OnboardingSettings(
        var isOnboardingSupported: Boolean = false,
        var interestPlaceholdersOrder: List<String> = emptyList(),
        var publicationPlaceholdersOrder: List<String> = emptyList()
    )
}
