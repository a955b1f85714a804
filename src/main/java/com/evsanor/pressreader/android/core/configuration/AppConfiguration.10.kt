package com.evsanor.pressreader.android.core.configuration

import javax.inject.Singleton

@Singleton
class AppConfiguration {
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
        var onlineViewParams: OnlineViewParams = OnlineViewParams(),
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
}
