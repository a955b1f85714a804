package com.evsanor.pressreader.android.core.configuration

import javax.inject.Singleton

/**
 * Marks this class for the injector to provide as a single shared instance within its component.
 */
@Singleton
class AppConfiguration  {

    /**
     * Every parameter has a default, so a no-argument instance is valid; the strings default to
     * empty and the flags to false. All fields are var and stay mutable after construction.
     */
    class OemBuildParams(
        var publisherChannel: String = "",
        var publisherPushTopicChannel: String = "",
        var homeCollectionId: String = "",
        var homeCollectionName: String = "",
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
        var hideRegister: Boolean = false,
        var passwordRecoveryUrl: String = "",
        var webUpdateSubscriptionUrl: String = "",
        var newsFeedApi: NewsFeedAPIMode = NewsFeedAPIMode.None,
        var autodownloadPromptCount: Int = 0,
        var autodownloadPromptDaysDelay: Int = 0,
        var isFreeApp: Boolean = false,
        var skipLibraryHubPage: Boolean = false,
        var onlineViewParams: OnlineViewParams = OnlineViewParams("", "", OnlineViewLocation.Unknown),
        var manageDevicesUrl: String = "",
        var showFreeIconOnboarding: Boolean = false,
        var checkDownloadLicense: Boolean = false,
        var showGdprConsentBanner: Boolean = false,
        var isPopupArticleView: Boolean = false,
        var isNavBarConfigExists: Boolean = false,
        var pianoClientId: String = "",
        var pianoClientBaseUrl: String = "",
        var brazeApiKey: String = "",
        var gigyaApiKey: String = "",
        var comscorePublisherId: String = "",
        var gigyaScreenSet: String = "",
        var gigyaStartScreen: String = "",
        var publicationDetailsSupplementsSort: PublicationDetailsSupplementsSort = PublicationDetailsSupplementsSort.Privilege,
        var homeToolbarType: HomeToolbarType = HomeToolbarType.Sticky,
        var homeLayoutMode: HomeLayoutMode = HomeLayoutMode.PUBLICATIONS_AND_RSS,
        var scaleFeaturedThumbnailHeightToPageHeight: Boolean = false
    )

    class ReadingSettings {

        // -1 is the value left when no width has been assigned.
        var minArticleWidth = -1
            private set
        // This is the only field here with a public setter; every other field can be changed only
        // from inside ReadingSettings.
        var isAddWatermark = false
        // Has no default and must be assigned before any read, including through hashCode and
        // toString.
        lateinit var watermarkFormat: String
            private set
        var isArticleToolbarPageViewButtonEnabled: Boolean = false
            private set
        var isArticleToolbarListenButtonEnabled: Boolean = false
            private set
        var isArticleToolbarCopyEnabled: Boolean = false
            private set
        var isArticleHashsymbolInHashtagEnabled: Boolean = false
            private set
        var isArticleOnlineShowByLine: Boolean = false
            private set
        var isOfflineActionsSupported: Boolean = false
            private set
        var showSimilarArticle: Boolean = false
            private set
        var isNavigationPanelEnabled: Boolean = true
            private set
        var showBookmarkSection: Boolean = false
            private set
        var addCornerPageMenu = false
            private set
        var showLongTapMenuForEmptyArticle: Boolean = false
            private set

        var openArticleInSeparateViewController = true
            private set

        var singleTapZoomDefault: Boolean = true
            private set

        var showSection: Boolean = false
            private set

        // Also lateinit, with the same rule: assign before any read.
        lateinit var channelFeedArticleAccessMode: ChannelFeedAccessMode
            private set
        var channelFeedArticleAccessModeTrial: Boolean = false
            private set

        var localTTSDefault = false
            private set

        var isZoomInOnPageViewSwitchEnabled = true
            private set

        var pageviewImpressionThreshold: Int = 0
            private set

        var bookLocationDivider: Int = 0
            private set

        /** Whether the "tips" feature is enabled */
        var tipsEnabled = true
            private set

        // Throws UninitializedPropertyAccessException if watermarkFormat or
        // channelFeedArticleAccessMode has not been set yet, since both are lateinit.
        override fun hashCode(): Int {
            // Seeded with minArticleWidth, so the default -1 feeds into the result; each later
            // field multiplies by 31 and adds its term, letting Int overflow wrap silently.
            var result = minArticleWidth
            // Booleans contribute 1 or 0; for example, two fields true then false after a seed of
            // 0 give 31*(31*0+1)+0 = 31.
            result = 31 * result + if (isAddWatermark) 1 else 0
            result = 31 * result + watermarkFormat.hashCode()
            result = 31 * result + if (isArticleToolbarPageViewButtonEnabled) 1 else 0
            result = 31 * result + if (isArticleToolbarListenButtonEnabled) 1 else 0
            result = 31 * result + if (isArticleToolbarCopyEnabled) 1 else 0
            result = 31 * result + if (isArticleHashsymbolInHashtagEnabled) 1 else 0
            result = 31 * result + if (isArticleOnlineShowByLine) 1 else 0
            result = 31 * result + if (isOfflineActionsSupported) 1 else 0
            result = 31 * result + if (showSimilarArticle) 1 else 0
            result = 31 * result + if (isNavigationPanelEnabled) 1 else 0
            result = 31 * result + if (showBookmarkSection) 1 else 0
            result = 31 * result + if (addCornerPageMenu) 1 else 0
            result = 31 * result + if (showLongTapMenuForEmptyArticle) 1 else 0
            result = 31 * result + if (openArticleInSeparateViewController) 1 else 0
            result = 31 * result + if (singleTapZoomDefault) 1 else 0
            result = 31 * result + if (showSection) 1 else 0
            result = 31 * result + channelFeedArticleAccessMode.hashCode()
            result = 31 * result + if (channelFeedArticleAccessModeTrial) 1 else 0
            result = 31 * result + if (localTTSDefault) 1 else 0
            result = 31 * result + if (isZoomInOnPageViewSwitchEnabled) 1 else 0
            result = 31 * result + pageviewImpressionThreshold
            result = 31 * result + bookLocationDivider
            result = 31 * result + if (tipsEnabled) 1 else 0
            return result
        }

        // Reads the same lateinit fields, so it also throws before both are assigned.
        override fun toString(): String {
            return "ReadingSettings(minArticleWidth=$minArticleWidth, isAddWatermark=$isAddWatermark, watermarkFormat=$watermarkFormat, isArticleToolbarPageViewButtonEnabled=$isArticleToolbarPageViewButtonEnabled, isArticleToolbarListenButtonEnabled=$isArticleToolbarListenButtonEnabled, isArticleToolbarCopyEnabled=$isArticleToolbarCopyEnabled, isArticleHashsymbolInHashtagEnabled=$isArticleHashsymbolInHashtagEnabled, isArticleOnlineShowByLine=$isArticleOnlineShowByLine, isOfflineActionsSupported=$isOfflineActionsSupported, showSimilarArticle=$showSimilarArticle, isNavigationPanelEnabled=$isNavigationPanelEnabled, showBookmarkSection=$showBookmarkSection, addCornerPageMenu=$addCornerPageMenu, showLongTapMenuForEmptyArticle=$showLongTapMenuForEmptyArticle, openArticleInSeparateViewController=$openArticleInSeparateViewController, singleTapZoomDefault=$singleTapZoomDefault, showSection=$showSection, channelFeedArticleAccessMode=$channelFeedArticleAccessMode, channelFeedArticleAccessModeTrial=$channelFeedArticleAccessModeTrial, localTTSDefault=$localTTSDefault, isZoomInOnPageViewSwitchEnabled=$isZoomInOnPageViewSwitchEnabled, pageviewImpressionThreshold=$pageviewImpressionThreshold, bookLocationDivider=$bookLocationDivider, tipsEnabled=$tipsEnabled)"
        }
    }

    enum class OnlineViewLocation {
        More,
        About,
        Unknown;

        companion object {
            /** Maps an ordinal string to a location, falling back to Unknown on any failure */
            fun parse(value: String): OnlineViewLocation {
                // The enum's declaration order is the wire format: "0" gives More, "1" About, "2"
                // Unknown, so reordering or inserting constants changes how stored values map.
                return try {
                    // Any input that is not a plain in-range integer, such as "abc", " 1", "-1" or
                    // "3", throws here and ends in the catch.
                    values()[value.toInt()]
                } catch (e: Exception) {
                    // Catching every Exception means parse never throws, so callers always get a
                    // location and must treat Unknown as "not configured".
                    Unknown
                }
            }
        }
    }
}
