/*
 * Copies a remote configuration, given as a map of string keys to string values, onto the mutable
 * settings groups of an injected AppConfiguration. init subscribes to the repository, and each
 * emitted map goes to initOnlineParams. That method runs one overloaded from method per settings
 * group and then runs postChecks. Every from method looks up fixed keys, and only keys present in
 * the map change a field, so absent keys keep the default or the value from an earlier emission.
 * Text is copied as it is, lists are split on commas, and other values go through tryParse with
 * the field's current value handed in; postChecks runs last, so device and app-mode conditions
 * override what the map set.
 */
package com.evsanor.pressreader.android.core.configuration

import android.content.Context
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailabilityLight
import com.evsanor.pressreader.android.core.configuration.AppConfiguration.AboutInfoSettings
import com.evsanor.pressreader.android.core.configuration.AppConfiguration.AdvertisementSettings
import com.evsanor.pressreader.android.core.configuration.AppConfiguration.AnalyticsSettings
import com.evsanor.pressreader.android.core.configuration.AppConfiguration.CatalogSettings
import com.evsanor.pressreader.android.core.configuration.AppConfiguration.ChannelFeedAccessMode
import com.evsanor.pressreader.android.core.configuration.AppConfiguration.FeatureFlags
import com.evsanor.pressreader.android.core.configuration.AppConfiguration.HomeLayoutMode
import com.evsanor.pressreader.android.core.configuration.AppConfiguration.HomeToolbarType
import com.evsanor.pressreader.android.core.configuration.AppConfiguration.NavigationOptions
import com.evsanor.pressreader.android.core.configuration.AppConfiguration.NewsFeedAPIMode
import com.evsanor.pressreader.android.core.configuration.AppConfiguration.OemBuildParams
import com.evsanor.pressreader.android.core.configuration.AppConfiguration.OnboardingSettings
import com.evsanor.pressreader.android.core.configuration.AppConfiguration.OnlineViewLocation
import com.evsanor.pressreader.android.core.configuration.AppConfiguration.OnlineViewParams
import com.evsanor.pressreader.android.core.configuration.AppConfiguration.PublicationDetailsSupplementsSort
import com.evsanor.pressreader.android.core.configuration.AppConfiguration.PublicationsHubBannersSettings
import com.evsanor.pressreader.android.core.configuration.AppConfiguration.ReadingSettings
import com.evsanor.pressreader.android.core.configuration.AppConfiguration.SettingsOption
import com.evsanor.pressreader.android.utils.misc.tryParse
import java.util.Locale
import javax.inject.Inject
import javax.inject.Singleton

/**
 * One adapter writes into the shared AppConfiguration. It changes that instance's fields in place
 * and never builds a new configuration object.
 */
@Singleton
class AppConfigurationRCUAdapter @Inject constructor(
    private val context: Context,
    private val appConfiguration: AppConfiguration,
    private val repo: AppConfigurationRCURepository
) {

    /**
     * Nothing is applied until init runs. The subscription handle is not stored. Each map the
     * repository emits is applied in full, so a later emission overwrites the fields whose keys it
     * contains and leaves the rest as they were.
     */
    fun init() {
        repo.get().subscribe {
            initOnlineParams(it)
        }
    }

    /**
     * The order of the calls matters. Features are applied before oemParams because the
     * skip_library_hub_page step in the OEM group reads features.isBookmarksEnabled. postChecks
     * must come after every from call, so that no remote value applied later can undo its
     * overrides.
     */
    private fun initOnlineParams(remoteConfig: Map<String, String>) {
        from(appConfiguration, remoteConfig)
        from(appConfiguration.readingSettings, remoteConfig)
        from(appConfiguration.analytics, remoteConfig)
        from(appConfiguration.features, remoteConfig)
        from(appConfiguration.navigationOptions, remoteConfig)
        from(appConfiguration.settingsOptions, remoteConfig)
        from(appConfiguration.aboutInfo, remoteConfig)
        from(appConfiguration.oemParams, remoteConfig)
        from(appConfiguration.publicationsHubBannersSettings, remoteConfig)
        from(appConfiguration.onboardingSettings, remoteConfig)
        from(appConfiguration.catalogSettings, remoteConfig)
        from(appConfiguration.advertisementSettings, remoteConfig)

        postChecks()
    }

    /**
     * Derives values that depend on more than one group or on the device. Example: remote
     * singleTitleMode=true together with onboarding_supported=true ends with onboarding off,
     * because the onboarding group was filled before this check runs.
     */
    private fun postChecks() {
        if (appConfiguration.oemParams.singleTitleMode) {
            appConfiguration.onboardingSettings.isOnboardingSupported = false
        }
        // This check can only narrow the flag. A true value survives only when Google Play
        // services report ConnectionResult.SUCCESS on this device, and a false value is never
        // turned back on here.
        if (appConfiguration.features.isGooglePlayEnabled) {
            appConfiguration.features.isGooglePlayEnabled =
                GoogleApiAvailabilityLight.getInstance().isGooglePlayServicesAvailable(context) ==
                        ConnectionResult.SUCCESS
        }
        // In SDK simplified mode, sharing is hidden and bookmarks, favourites, comments and the
        // newspaper navigation panel are switched off, whatever the map contained.
        if (appConfiguration.appMode.isSdkSimplifiedMode) {
            appConfiguration.features.apply {
                isHideSharing = true
                isBookmarksEnabled = false
                isFavouriteEnabled = false
                isCommentsEnabled = false
            }
            appConfiguration.readingSettings.isNavigationPanelEnabled = false
        }
    }

    private fun from(config: AppConfiguration, map: Map<String, String>) {
        // No top-level parameters are read from the remote config.
    }

    /**
     * Each key is optional: a present key replaces its field, and an absent key leaves the field
     * untouched. Key strings and field names differ in places, so trace a remote value by its key.
     * For example, min_article_length sets minArticleWidth, and show_longtap_for_page sets
     * showLongTapMenuForEmptyArticle.
     */
    private fun from(settings: ReadingSettings, map: Map<String, String>) {
        map["min_article_length"]?.let {
            // The current value is passed to tryParse. It also fixes the target type of the parse,
            // so the same call shape serves boolean and numeric fields.
            settings.minArticleWidth = it.tryParse(settings.minArticleWidth)
        }
        map["article_toolbar_pageview_button_enable"]?.let {
            settings.isArticleToolbarPageViewButtonEnabled =
                it.tryParse(settings.isArticleToolbarPageViewButtonEnabled)
        }
        map["article_toolbar_listen_button_enable"]?.let {
            settings.isArticleToolbarListenButtonEnabled =
                it.tryParse(settings.isArticleToolbarListenButtonEnabled)
        }
        map["article_toolbar_copy_enable"]?.let {
            settings.isArticleToolbarCopyEnabled =
                it.tryParse(settings.isArticleToolbarCopyEnabled)
        }
        map["article_hashsymbol_in_hashtag_enable"]?.let {
            settings.isArticleHashsymbolInHashtagEnabled =
                it.tryParse(settings.isArticleHashsymbolInHashtagEnabled)
        }

        map["article_online_show_byline"]?.let {
            settings.isArticleOnlineShowByLine = it.tryParse(settings.isArticleOnlineShowByLine)
        }



        map["enable_watermarks"]?.let {
            settings.isAddWatermark = it.tryParse(settings.isAddWatermark)
        }

        map["settings_single_tap_zoom_default"]?.let {
            settings.singleTapZoomDefault = it.tryParse(settings.singleTapZoomDefault)
        }

        map["newspaper_navigation_panel_enabled"]?.let {
            settings.isNavigationPanelEnabled = it.tryParse(settings.isNavigationPanelEnabled)
        }

        // Copied verbatim, empty text included, with no parsing or format check.
        map["watermark_format"]?.let {
            settings.watermarkFormat = it
        }

        map["reading_localtts_default"]?.let {
            settings.localTTSDefault = it.tryParse(settings.localTTSDefault)
        }

        map["add_corner_pagemenu"]?.let {
            settings.addCornerPageMenu = it.tryParse(settings.addCornerPageMenu)
        }

        map["offline_actions_supported"]?.let {
            settings.isOfflineActionsSupported = it.tryParse(settings.isOfflineActionsSupported)
        }

        map["show_similar_article"]?.let {
            settings.showSimilarArticle = it.tryParse(settings.showSimilarArticle)
        }

        map["show_bookmark_section"]?.let {
            settings.showBookmarkSection = it.tryParse(settings.showBookmarkSection)
        }

        map["show_longtap_for_page"]?.let {
            settings.showLongTapMenuForEmptyArticle = it.tryParse(settings.showLongTapMenuForEmptyArticle)
        }

        map["open_article_separate_view"]?.let {
            settings.openArticleInSeparateViewController = it.tryParse(settings.openArticleInSeparateViewController)
        }

        // Non-numeric text such as "abc" is skipped and keeps the current mode.
        map["channel_feed_article_access_mode"]?.toIntOrNull()?.let {
            // Only the integer form reaches this line. The number goes to
            // ChannelFeedAccessMode.valueOf, which decides how integers map to modes.
            settings.channelFeedArticleAccessMode =
                ChannelFeedAccessMode.valueOf(it)
        }

        // The newsfeed_api_enable_trial key fills channelFeedArticleAccessModeTrial; the key and
        // field names do not match.
        map["newsfeed_api_enable_trial"]?.let {
            settings.channelFeedArticleAccessModeTrial =
                it.tryParse(settings.channelFeedArticleAccessModeTrial)
        }

        map["show_section"]?.let {
            settings.showSection = it.tryParse(settings.showSection)
        }

        map["pageview_impression_threshold"]?.let {
            settings.pageviewImpressionThreshold = it.tryParse(settings.pageviewImpressionThreshold)
        }

        map["settings_zoom_in_on_page_view_switch_enable"]?.let {
            settings.isZoomInOnPageViewSwitchEnabled =
                it.tryParse(settings.isZoomInOnPageViewSwitchEnabled)
        }

        map["book_location_divider"]?.let {
            settings.bookLocationDivider = it.tryParse(settings.bookLocationDivider)
        }

        map["newspaper_view_tips_enabled"]?.let {
            settings.tipsEnabled = it.tryParse(settings.tipsEnabled)
        }
    }

    /**
     * The enable flag goes through tryParse with its current value. The web id is stored as raw
     * text.
     */
    private fun from(settings: AnalyticsSettings, map: Map<String, String>) {
        map["enable_google_analytics"]?.let {
            settings.isEnableGoogleAnalytics = it.tryParse(settings.isEnableGoogleAnalytics)
        }
        map["enable_google_analytics_web_id"]?.let {
            settings.googleAnalyticsWebId = it
        }
    }

    /**
     * Flags set here can still change later. The skip_library_hub_page step reads
     * isBookmarksEnabled, and postChecks may clear isGooglePlayEnabled and force several other
     * flags.
     */
    private fun from(settings: FeatureFlags, map: Map<String, String>) {
        map["enable_google_play"]?.let {
            settings.isGooglePlayEnabled = it.tryParse(settings.isGooglePlayEnabled)
        }
        map["hotspots_enable"]?.let {
            settings.isHotspotsEnable = it.tryParse(settings.isHotspotsEnable)
        }
        map["favourites_enabled"]?.let {
            settings.isFavouriteEnabled = it.tryParse(settings.isFavouriteEnabled)
        }
        map["hide_sharing"]?.let {
            settings.isHideSharing = it.tryParse(settings.isHideSharing)
        }
        map["vote_enabled"]?.let {
            settings.isVoteEnabled = it.tryParse(settings.isVoteEnabled)
        }
        map["comments_enabled"]?.let {
            settings.isCommentsEnabled = it.tryParse(settings.isCommentsEnabled)
        }
        map["translate_enabled"]?.let {
            settings.isTranslateEnabled = it.tryParse(settings.isTranslateEnabled)
        }
        map["beacons_enabled"]?.let {
            settings.isBeaconsEnabled = it.tryParse(settings.isBeaconsEnabled)
        }
        // A comma-separated list. Each item is trimmed and lowercased with Locale.US, so the
        // result does not depend on the device locale. For example, " AB1 ,cd2" becomes ["ab1",
        // "cd2"], and an empty value becomes a list holding one empty string.
        map["screenshot_disabled_cid"]?.let {
            settings.screenshotDisabledCids = it.split(",").map { it.trim().lowercase(Locale.US) }
        }
        map["rate_us_disable"]?.let {
            settings.rateUsPromptDisabled = it.tryParse(settings.rateUsPromptDisabled)
        }
        // The same hide_register key is also read by the OEM group into hideRegister, so one
        // remote value sets both fields.
        map["hide_register"]?.let {
            settings.isHideRegister = it.tryParse(settings.isHideRegister)
        }
        map["pref_feedback_show_support"]?.let {
            settings.isShowCustomerSupport = it.tryParse(settings.isShowCustomerSupport)
        }
        map["theme_switching_enabled"]?.let {
            settings.isThemeSwitchingEnabled = it.tryParse(settings.isThemeSwitchingEnabled)
        }
        map["smart_flow_enabled"]?.let {
            settings.isSmartFlowEnabled = it.tryParse(settings.isSmartFlowEnabled)
        }
        map["is_interest_search_enabled"]?.let {
            settings.isInterestSearchEnabled = it.tryParse(settings.isInterestSearchEnabled)
        }
        map["is_article_search_v2_enabled"]?.let {
            settings.isArticleSearchV2Enabled = it.tryParse(settings.isArticleSearchV2Enabled)
        }
        map["smart_search_enabled"]?.let {
            settings.isSmartSearchEnabled = it.tryParse(settings.isSmartSearchEnabled)
        }
        map["newsfeed_enabled"]?.let {
            settings.isNewsfeedEnabled = it.tryParse(settings.isNewsfeedEnabled)
        }
        map["is_bookmarks_enabled"]?.let {
            settings.isBookmarksEnabled = it.tryParse(settings.isBookmarksEnabled)
        }
        map["is_bookmarks_dialog"]?.let {
            settings.isBookmarksDialogEnabled = it.tryParse(settings.isBookmarksDialogEnabled)
        }
        map["is_bookmarks_pageset"]?.let {
            settings.isBookmarksPageSetsEnabled = it.tryParse(settings.isBookmarksPageSetsEnabled)
        }
        map["is_opinion"]?.let {
            settings.isOpinionEnabled = it.tryParse(settings.isOpinionEnabled)
        }
        map["is_userchannel"]?.let {
            settings.isUserChannelEnabled = it.tryParse(settings.isUserChannelEnabled)
        }
        map["is_social_signin"]?.let {
            settings.isSocialSigninEnabled = it.tryParse(settings.isSocialSigninEnabled)
        }
        map["is_piano_signin"]?.let {
            settings.isPianoSigninEnabled = it.tryParse(settings.isPianoSigninEnabled)
        }
        // The listen_enabled key sets isRadioSupported here. SettingsOption has its own
        // isRadioSupport, read from radio_support, and the two are set independently.
        map["listen_enabled"]?.let {
            settings.isRadioSupported = it.tryParse(settings.isRadioSupported)
        }
        map["new_paymentflow"]?.let {
            settings.isNewPaymentFlowEnabled = it.tryParse(settings.isNewPaymentFlowEnabled)
        }
        map["use_system_rateus"]?.let {
            settings.useSystemRateUs = it.tryParse(settings.useSystemRateUs)
        }
        map["enable_direct_payment"]?.let {
            settings.enableDirectPayment = it.tryParse(settings.enableDirectPayment)
        }
        map["hyphenation_disabled"]?.let {
            settings.hyphenationDisabled = it.tryParse(settings.hyphenationDisabled)
        }

        map["auto_translation_flows"]?.let {
            settings.autoTranslationFlows = it.tryParse(settings.autoTranslationFlows)
        }

        map["auto_translation_pairs_limit"]?.let {
            settings.autoTranslationLimit = it.tryParse(settings.autoTranslationLimit)
        }

        map["show_issues_auto_cleanup_option"]?.let {
            settings.showIssuesAutoCleanupOption = it.tryParse(settings.showIssuesAutoCleanupOption)
        }

        map["is_iap_allowed"]?.let {
            settings.isIapAllowed = it.tryParse(settings.isIapAllowed)
        }

        map["enable_direct_payment"]?.let {
            settings.enableDirectPayment = it.tryParse(settings.enableDirectPayment)
        }

        map["google_play_iap_enabled"]?.let {
            settings.googlePlayIapEnabled = it.tryParse(settings.googlePlayIapEnabled)
        }

        map["gigya_enabled"]?.let {
            settings.isGigyaEnabled = it.tryParse(settings.isGigyaEnabled)
        }
    }

    /**
     * Map lookups compare keys exactly, so defaultAppPanel, the only camelCase key in this group,
     * must match the remote spelling including case.
     */
    private fun from(settings: CatalogSettings, map: Map<String, String>) {

        map["present_issue_as_exemplar"]?.let {
            settings.presentIssueAsExemplar = it.tryParse(settings.presentIssueAsExemplar)
        }

        map["non_contextual_search_enabled"]?.let {
            settings.nonContextualSearchEnabled = it.tryParse(settings.nonContextualSearchEnabled)
        }

        map["use_publication_details_order_view"]?.let {
            settings.usePublicationDetailsAsOrderView = it.tryParse(settings.usePublicationDetailsAsOrderView)
        }

        map["books_enabled"]?.let {
            settings.booksSection = it.tryParse(settings.booksSection)
        }

        map["defaultAppPanel"]?.let {
            settings.defaultAppPanel = it.tryParse(settings.defaultAppPanel)
        }
        // The two issue-open flags below are read independently; nothing here checks whether their
        // combination makes sense.
        map["issue_open_order_if_not_downloaded"]?.let {
            settings.issueOpenOrderIfNotDownloaded =
                it.tryParse(settings.issueOpenOrderIfNotDownloaded)
        }

        map["issue_open_order_allow_direct_open"]?.let {
            settings.issueOpenOrderAllowDirectOpen =
                it.tryParse(settings.issueOpenOrderAllowDirectOpen)
        }

        map["issue_balance_alert"]?.let {
            settings.issueBalanceAlert = it.tryParse(settings.issueBalanceAlert)
        }

        // Kept as the raw string. Unlike screenshot_disabled_cid and sample_issues_cids, it is not
        // split, trimmed or lowercased here.
        map["priv_sort_cids"]?.let {
            settings.cidPrivilege = it
        }

        map["show_trial_alert"]?.let {
            settings.isShowTrialAlert = it.tryParse(settings.isShowTrialAlert)
        }

        map["books_reset_interval"]?.let {
            settings.booksResetInterval = it.tryParse(settings.booksResetInterval)
        }
    }

    /**
     * The order is stored as one raw string, and any splitting is left to the code that reads it.
     */
    private fun from(settings: PublicationsHubBannersSettings, map: Map<String, String>) {
        map["pubhub_banners_order"]?.let {
            settings.publicationsHubBannersOrder = it
        }
    }

    /**
     * This group mixes camelCase and snake_case keys. It runs after the feature group, whose
     * values it reads, and it ends by filling the nested onlineViewParams from the same map.
     */
    private fun from(settings: OemBuildParams, map: Map<String, String>) {
        map["publisherChannel"]?.let {
            settings.publisherChannel = it
        }
        map["publisherPushTopicChannel"]?.let {
            settings.publisherPushTopicChannel = it
        }
        map["homeCollectionId"]?.let {
            settings.homeCollectionId = it
        }
        map["homeCollectionName"]?.let {
            settings.homeCollectionName = it
        }
        map["mandatoryAuthorization"]?.let {
            settings.mandatoryAuthorization = it.tryParse(settings.mandatoryAuthorization)
        }
        map["singleTitleMode"]?.let {
            settings.singleTitleMode = it.tryParse(settings.singleTitleMode)
        }
        map["showFreeIcon"]?.let {
            settings.showFreeIcon = it.tryParse(settings.showFreeIcon)
        }
        map["showFreeIconOnboarding"]?.let {
            settings.showFreeIconOnboarding = it.tryParse(settings.showFreeIconOnboarding)
        }
        map["showSplashLogin"]?.let {
            settings.showSplashLogin = it.tryParse(settings.showSplashLogin)
        }
        map["bundlesSupported"]?.let {
            settings.bundlesSupported = it.tryParse(settings.bundlesSupported)
        }
        // Uses the same normalisation as the screenshot list. For example, "X1, y2" becomes ["x1",
        // "y2"].
        map["sample_issues_cids"]?.let {
            settings.sampleIssuesCids = it.split(",").map { it.trim().lowercase(Locale.US) }
        }
        map["useWebRegistration"]?.let {
            settings.useWebRegistration = it.tryParse(settings.useWebRegistration)
        }
        map["hide_register"]?.let {
            settings.hideRegister = it.tryParse(settings.hideRegister)
        }
        map["registrationUrl"]?.let {
            settings.registrationUrl = it
        }

        map["web_update_account_url"]?.let {
            settings.updateAccountUrl = it
        }
        map["select_best_front"]?.let {
            settings.selectBestFrontImage = it.tryParse(settings.selectBestFrontImage)
        }

        map["web_update_subscription_url"]?.let {
            settings.webUpdateSubscriptionUrl = it
        }
        // Here tryParse receives 0 instead of the current value. The resulting integer goes to
        // NewsFeedAPIMode.valueOf, which decides how integers map to modes.
        map["newsFeedApi"]?.let {
            settings.newsFeedApi = NewsFeedAPIMode.valueOf(it.tryParse(0))
        }

        map["autodownloadPromptCount"]?.let {
            settings.autodownloadPromptCount = it.tryParse(settings.autodownloadPromptCount)
        }
        map["autodownloadPromptDaysDelay"]?.let {
            settings.autodownloadPromptDaysDelay = it.tryParse(settings.autodownloadPromptDaysDelay)
        }
        map["is_free_app"]?.let {
            settings.isFreeApp = it.tryParse(settings.isFreeApp)
        }
        // Becomes true when the map asks for it, and is also forced true whenever bookmarks are
        // disabled in features as set earlier. Example: skip_library_hub_page=false with
        // is_bookmarks_enabled=false gives true. The expression runs only when this key is
        // present, so without the key a change to bookmarks leaves the field as it was.
        map["skip_library_hub_page"]?.let {
            settings.skipLibraryHubPage =
                it.tryParse(settings.skipLibraryHubPage) || !appConfiguration.features.isBookmarksEnabled
        }
        map["manage_devices_url"]?.let {
            settings.manageDevicesUrl = it
        }
        map["password_recovery_url"]?.let {
            settings.passwordRecoveryUrl = it
        }
        map["show_gdpr_consent_banner"]?.let {
            settings.showGdprConsentBanner = it.tryParse(settings.showGdprConsentBanner)
        }

        map["is_nav_bar_config_exists"]?.let {
            settings.isNavBarConfigExists = it.tryParse(settings.isNavBarConfigExists)
        }

        map["is_popup_article_view_allowed"]?.let {
            settings.isPopupArticleView = it.tryParse(settings.isPopupArticleView)
        }

        map["piano_client_base_url"]?.let {
            settings.pianoClientBaseUrl = it
        }

        map["piano_client_id"]?.let {
            settings.pianoClientId = it
        }

        map["gigya_app_id"]?.let {
            settings.gigyaApiKey = it
        }

        map["comscore_publisher_id"]?.let {
            settings.comscorePublisherId = it
        }

        map["gigya_screen_set"]?.let {
            settings.gigyaScreenSet = it
        }

        map["gigya_start_screen"]?.let {
            settings.gigyaStartScreen = it
        }

        // Each type's own parse function turns the raw text into a value. The same applies to the
        // toolbar type and layout mode below.
        map["publication_details_supplements_sort"]?.let {
            settings.publicationDetailsSupplementsSort = PublicationDetailsSupplementsSort.parse(it)
        }

        map["home_toolbar_type"]?.let {
            settings.homeToolbarType = HomeToolbarType.parse(it)
        }

        map["home_layout_mode"]?.let {
            settings.homeLayoutMode = HomeLayoutMode.parse(it)
        }

        map["scale_featured_thumbnail_height_to_page_height"]?.let {
            settings.scaleFeaturedThumbnailHeightToPageHeight = it.tryParse(settings.scaleFeaturedThumbnailHeightToPageHeight)
        }

        map["braze_api_key"]?.let {
            settings.brazeApiKey = it
        }

        // The nested group reads the onlineview keys from the same map, so those keys are applied
        // on every emission together with the OEM keys.
        from(settings.onlineViewParams, map)
    }

    /**
     * Applied after the OEM group. postChecks may still switch isOnboardingSupported off when
     * singleTitleMode is set.
     */
    private fun from(settings: OnboardingSettings, map: Map<String, String>) {
        map["onboarding_supported"]?.let {
            settings.isOnboardingSupported = it.tryParse(settings.isOnboardingSupported)
        }
        map["onboarding_interest_placeholders_order"]?.let {
            // Split on commas without trimming or lowercasing, unlike the cid lists. For example,
            // "a, b" gives ["a", " b"] and keeps the space.
            settings.interestPlaceholdersOrder = it.split(",")
        }
        map["onboarding_publication_placeholders_order"]?.let {
            settings.publicationPlaceholdersOrder = it.split(",")
        }
    }

    /**
     * Every value is copied as raw text, and no URL format is checked.
     */
    private fun from(settings: AboutInfoSettings, map: Map<String, String>) {
        map["facebook_url"]?.let {
            settings.facebookUrl = it
        }
        map["twitter_url"]?.let {
            settings.twitterUrl = it
        }
        map["instagram_url"]?.let {
            settings.instagramUrl = it
        }
        map["youtube_url"]?.let {
            settings.youtubeUrl = it
        }
        map["privacy_policy_url"]?.let {
            settings.privacyPolicyUrl = it
        }
        map["legal_url"]?.let {
            settings.legalUrl = it
        }
        map["fair_usage"]?.let {
            settings.fairUsage = it
        }
    }


    /**
     * Contact details are stored as raw text, and each settings toggle goes through tryParse with
     * its current value.
     */
    private fun from(settings: SettingsOption, map: Map<String, String>) {
        map["pref_feedback_email"]?.let {
            settings.prefFeedbackEmail = it
        }
        map["pref_feedback_phone_number"]?.let {
            settings.prefFeedbackPhoneNumber = it
        }
        map["settings_info_enable"]?.let {
            settings.isInfoEnabled = it.tryParse(settings.isInfoEnabled)
        }
        map["settings_tips_enable"]?.let {
            settings.isTipsEnabled = it.tryParse(settings.isTipsEnabled)
        }
        map["settings_background_updates_enable"]?.let {
            settings.isBackgroundUpdatesEnabled = it.tryParse(settings.isBackgroundUpdatesEnabled)
        }

        map["settings_data_storage_path_enable"]?.let {
            settings.isDataStoragePathEnabled = it.tryParse(settings.isDataStoragePathEnabled)
        }
        map["settings_smart_zoom_enable"]?.let {
            settings.isSmartZoomEnabled = it.tryParse(settings.isSmartZoomEnabled)
        }
        map["settings_fullscreen_enable"]?.let {
            settings.isFullscreenEnabled = it.tryParse(settings.isFullscreenEnabled)
        }
        map["settings_fullscreen_highlights_enable"]?.let {
            settings.isFullscreenHighlightsEnabled =
                it.tryParse(settings.isFullscreenHighlightsEnabled)
        }
        map["settings_postpone_sleep_enable"]?.let {
            settings.isPostponeSleepEnabled = it.tryParse(settings.isPostponeSleepEnabled)
        }
        map["settings_autocleanup_default"]?.let {
            settings.autoCleanupDefault = it.tryParse(settings.autoCleanupDefault)
        }
        map["settings_account_management_enable"]?.let {
            settings.isAccountManagementEnabled = it.tryParse(settings.isAccountManagementEnabled)
        }
        map["settings_device_account_management_enable"]?.let {
            settings.isDeviceAccountManagementEnabled =
                it.tryParse(settings.isDeviceAccountManagementEnabled)
        }
        map["settings_subscription_management_enable"]?.let {
            settings.isSubscriptionManagementEnabled =
                it.tryParse(settings.isSubscriptionManagementEnabled)
        }
        map["radio_support"]?.let {
            settings.isRadioSupport = it.tryParse(settings.isRadioSupport)
        }
        map["settings_local_tts_available"]?.let {
            settings.isLocalTTSAvailable = it.tryParse(settings.isLocalTTSAvailable)
        }
        map["settings_subscription_change_enable"]?.let {
            settings.isSubscriptionChangeAllowed =
                it.tryParse(settings.isSubscriptionChangeAllowed)
        }

        map["settings_creditcard_management_enable"]?.let {
            settings.isCreditCardManagementEnabled =
                it.tryParse(settings.isCreditCardManagementEnabled)
        }

        map["show_time_limited_license_dialog"]?.let {
            settings.showTimeLimitedLicenseDialog =
                it.tryParse(settings.showTimeLimitedLicenseDialog)
        }

        // autoCleanupDefault is read first from settings_autocleanup_default and then from this
        // key. When both keys are present, the value from this key is the one that stays, because
        // it is applied second.
        map["auto_cleanup_default"]?.let {
            settings.autoCleanupDefault = it.tryParse(settings.autoCleanupDefault)
        }
    }

    /**
     * Every field here is a flag parsed with tryParse from its current value, and a missing key
     * keeps that value.
     */
    private fun from(settings: NavigationOptions, map: Map<String, String>) {
        map["hotspot_map_enable"]?.let {
            settings.isHotSpotMapEnabled = it.tryParse(settings.isHotSpotMapEnabled)
        }
        map["settings_catalog_enable"]?.let {
            settings.isCatalogEnabled = it.tryParse(settings.isCatalogEnabled)
        }

        map["is_help_enabled"]?.let {
            settings.isHelpEnabled = it.tryParse(settings.isHelpEnabled)
        }

        map["is_opiniontrends_enabled"]?.let {
            settings.isOpinionTrends = it.tryParse(settings.isOpinionTrends)
        }

        map["is_settings_toolbar_enabled"]?.let {
            settings.isSettingsToolbarEnabled = it.tryParse(settings.isSettingsToolbarEnabled)
        }
    }

    /**
     * Called only from the OEM group, for its nested onlineViewParams. The URL and title are raw
     * text, and the location text goes through OnlineViewLocation.parse.
     */
    private fun from(settings: OnlineViewParams, map: Map<String, String>) {
        map["onlineview_url"]?.let {
            settings.onlineViewUrl = it
        }
        map["onlineview_button_title"]?.let {
            settings.onlineViewTitle = it
        }
        map["onlineview_location"]?.let {
            settings.location = OnlineViewLocation.parse(it)
        }
    }

    /**
     * A single flag. If the key is missing, the current value stays, and postChecks does not touch
     * this group.
     */
    private fun from(settings: AdvertisementSettings, map: Map<String, String>) {
        map["advertisement_display_enabled"]?.let {
            settings.isAdvertisementDisplayEnabled =
                it.tryParse(settings.isAdvertisementDisplayEnabled)
        }
    }
}
