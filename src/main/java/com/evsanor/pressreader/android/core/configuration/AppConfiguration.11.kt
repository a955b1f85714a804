package com.evsanor.pressreader.android.core.configuration

import javax.inject.Singleton

@Singleton
class AppConfiguration {

    /**
     * All three fields are var and take part in the generated equals and hashCode. Changing one
     * after an OemBuildParams holding it is used as a map key or set element changes that
     * instance's hash.
     */
    data class OnlineViewParams(
        var onlineViewUrl: String,
        var onlineViewTitle: String,
        var location: OnlineViewLocation
    )

    /**
     * Parameters defined for an OEM application build.
     */
    class OemBuildParams {
        /**
         * Reading any lateinit field before it is assigned throws
         * UninitializedPropertyAccessException.
         */
        lateinit var publisherChannel: String

        lateinit var publisherPushTopicChannel: String

        lateinit var homeCollectionId: String

        lateinit var homeCollectionName: String

        /**
         * Non-lateinit fields start at false or 0, so they can be read before any configuration is
         * applied.
         */
        var mandatoryAuthorization: Boolean = false

        var singleTitleMode: Boolean = false

        var showFreeIcon: Boolean = false

        var showSplashLogin: Boolean = false

        var bundlesSupported: Boolean = false

        lateinit var sampleIssuesCids: List<String>

        var useWebRegistration: Boolean = false

        lateinit var registrationUrl: String

        lateinit var updateAccountUrl: String

        var selectBestFrontImage: Boolean = false

        var hideRegister: Boolean = false

        lateinit var passwordRecoveryUrl: String

        lateinit var webUpdateSubscriptionUrl: String

        lateinit var newsFeedApi: NewsFeedAPIMode

        var autodownloadPromptCount: Int = 0

        var autodownloadPromptDaysDelay: Int = 0

        var isFreeApp: Boolean = false

        var skipLibraryHubPage: Boolean = false

        lateinit var onlineViewParams: OnlineViewParams

        lateinit var manageDevicesUrl: String

        var showFreeIconOnboarding: Boolean = false

        var checkDownloadLicense: Boolean = false

        var showGdprConsentBanner: Boolean = false

        var isPopupArticleView: Boolean = false

        var isNavBarConfigExists: Boolean = false

        lateinit var pianoClientId: String

        lateinit var pianoClientBaseUrl: String

        lateinit var brazeApiKey: String

        lateinit var gigyaApiKey: String

        lateinit var comscorePublisherId: String

        lateinit var gigyaScreenSet: String

        lateinit var gigyaStartScreen: String

        lateinit var publicationDetailsSupplementsSort: PublicationDetailsSupplementsSort

        lateinit var homeToolbarType: HomeToolbarType

        lateinit var homeLayoutMode: HomeLayoutMode

        var scaleFeaturedThumbnailHeightToPageHeight: Boolean = false

        /**
         * This is written by hand because a data class only covers constructor properties, and
         * lateinit is not allowed there. Once the earlier fields match, every lateinit is read, so
         * comparing with an instance that has an unset field throws
         * UninitializedPropertyAccessException. A new property has to be added here, in hashCode
         * and in toString, or equal instances may hash differently.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is OemBuildParams) return false

            if (publisherChannel != other.publisherChannel) return false
            if (publisherPushTopicChannel != other.publisherPushTopicChannel) return false
            if (homeCollectionId != other.homeCollectionId) return false
            if (homeCollectionName != other.homeCollectionName) return false
            if (mandatoryAuthorization != other.mandatoryAuthorization) return false
            if (singleTitleMode != other.singleTitleMode) return false
            if (showFreeIcon != other.showFreeIcon) return false
            if (showSplashLogin != other.showSplashLogin) return false
            if (bundlesSupported != other.bundlesSupported) return false
            // List equality goes element by element in order, so the same cids in a different
            // order are unequal.
            if (sampleIssuesCids != other.sampleIssuesCids) return false
            if (useWebRegistration != other.useWebRegistration) return false
            if (registrationUrl != other.registrationUrl) return false
            if (updateAccountUrl != other.updateAccountUrl) return false
            if (selectBestFrontImage != other.selectBestFrontImage) return false
            if (hideRegister != other.hideRegister) return false
            if (passwordRecoveryUrl != other.passwordRecoveryUrl) return false
            if (webUpdateSubscriptionUrl != other.webUpdateSubscriptionUrl) return false
            if (newsFeedApi != other.newsFeedApi) return false
            if (autodownloadPromptCount != other.autodownloadPromptCount) return false
            if (autodownloadPromptDaysDelay != other.autodownloadPromptDaysDelay) return false
            if (isFreeApp != other.isFreeApp) return false
            if (skipLibraryHubPage != other.skipLibraryHubPage) return false
            // OnlineViewParams is a data class, so this compares url, title and location.
            if (onlineViewParams != other.onlineViewParams) return false
            if (manageDevicesUrl != other.manageDevicesUrl) return false
            if (showFreeIconOnboarding != other.showFreeIconOnboarding) return false
            if (checkDownloadLicense != other.checkDownloadLicense) return false
            if (showGdprConsentBanner != other.showGdprConsentBanner) return false
            if (isPopupArticleView != other.isPopupArticleView) return false
            if (isNavBarConfigExists != other.isNavBarConfigExists) return false
            if (pianoClientId != other.pianoClientId) return false
            if (pianoClientBaseUrl != other.pianoClientBaseUrl) return false
            if (brazeApiKey != other.brazeApiKey) return false
            if (gigyaApiKey != other.gigyaApiKey) return false
            if (comscorePublisherId != other.comscorePublisherId) return false
            if (gigyaScreenSet != other.gigyaScreenSet) return false
            if (gigyaStartScreen != other.gigyaStartScreen) return false
            if (publicationDetailsSupplementsSort != other.publicationDetailsSupplementsSort) return false
            if (homeToolbarType != other.homeToolbarType) return false
            if (homeLayoutMode != other.homeLayoutMode) return false
            if (scaleFeaturedThumbnailHeightToPageHeight != other.scaleFeaturedThumbnailHeightToPageHeight) return false

            return true
        }

        // Booleans hash as 1 (true) or 0 (false).
        override fun hashCode(): Int {
            // This reads every lateinit, so hashing before all of them are assigned throws. It
            // uses exactly the fields equals compares, which keeps equal instances at equal
            // hashes. Overflow from 31 * result wraps silently in Int.
            var result = publisherChannel.hashCode()
            result = 31 * result + publisherPushTopicChannel.hashCode()
            result = 31 * result + homeCollectionId.hashCode()
            result = 31 * result + homeCollectionName.hashCode()
            result = 31 * result + (if (mandatoryAuthorization) 1 else 0)
            result = 31 * result + (if (singleTitleMode) 1 else 0)
            result = 31 * result + (if (showFreeIcon) 1 else 0)
            result = 31 * result + (if (showSplashLogin) 1 else 0)
            result = 31 * result + (if (bundlesSupported) 1 else 0)
            result = 31 * result + sampleIssuesCids.hashCode()
            result = 31 * result + (if (useWebRegistration) 1 else 0)
            result = 31 * result + registrationUrl.hashCode()
            result = 31 * result + updateAccountUrl.hashCode()
            result = 31 * result + (if (selectBestFrontImage) 1 else 0)
            result = 31 * result + (if (hideRegister) 1 else 0)
            result = 31 * result + passwordRecoveryUrl.hashCode()
            result = 31 * result + webUpdateSubscriptionUrl.hashCode()
            result = 31 * result + newsFeedApi.hashCode()
            // Int fields are added as their own value, so a count of 3 contributes 3.
            result = 31 * result + autodownloadPromptCount
            result = 31 * result + autodownloadPromptDaysDelay
            result = 31 * result + (if (isFreeApp) 1 else 0)
            result = 31 * result + (if (skipLibraryHubPage) 1 else 0)
            result = 31 * result + onlineViewParams.hashCode()
            result = 31 * result + manageDevicesUrl.hashCode()
            result = 31 * result + (if (showFreeIconOnboarding) 1 else 0)
            result = 31 * result + (if (checkDownloadLicense) 1 else 0)
            result = 31 * result + (if (showGdprConsentBanner) 1 else 0)
            result = 31 * result + (if (isPopupArticleView) 1 else 0)
            result = 31 * result + (if (isNavBarConfigExists) 1 else 0)
            result = 31 * result + pianoClientId.hashCode()
            result = 31 * result + pianoClientBaseUrl.hashCode()
            result = 31 * result + brazeApiKey.hashCode()
            result = 31 * result + gigyaApiKey.hashCode()
            result = 31 * result + comscorePublisherId.hashCode()
            result = 31 * result + gigyaScreenSet.hashCode()
            result = 31 * result + gigyaStartScreen.hashCode()
            result = 31 * result + publicationDetailsSupplementsSort.hashCode()
            result = 31 * result + homeToolbarType.hashCode()
            result = 31 * result + homeLayoutMode.hashCode()
            result = 31 * result + (if (scaleFeaturedThumbnailHeightToPageHeight) 1 else 0)
            return result
        }

        override fun toString(): String {
            // Like hashCode, this reads every lateinit, so it throws until all of them are set.
            return "OemBuildParams(publisherChannel=$publisherChannel, publisherPushTopicChannel=$publisherPushTopicChannel, homeCollectionId=$homeCollectionId, homeCollectionName=$homeCollectionName, mandatoryAuthorization=$mandatoryAuthorization, singleTitleMode=$singleTitleMode, showFreeIcon=$showFreeIcon, showSplashLogin=$showSplashLogin, bundlesSupported=$bundlesSupported, sampleIssuesCids=$sampleIssuesCids, useWebRegistration=$useWebRegistration, registrationUrl=$registrationUrl, updateAccountUrl=$updateAccountUrl, selectBestFrontImage=$selectBestFrontImage, hideRegister=$hideRegister, passwordRecoveryUrl=$passwordRecoveryUrl, webUpdateSubscriptionUrl=$webUpdateSubscriptionUrl, newsFeedApi=$newsFeedApi, autodownloadPromptCount=$autodownloadPromptCount, autodownloadPromptDaysDelay=$autodownloadPromptDaysDelay, isFreeApp=$isFreeApp, skipLibraryHubPage=$skipLibraryHubPage, onlineViewParams=$onlineViewParams, manageDevicesUrl=$manageDevicesUrl, showFreeIconOnboarding=$showFreeIconOnboarding, checkDownloadLicense=$checkDownloadLicense, showGdprConsentBanner=$showGdprConsentBanner, isPopupArticleView=$isPopupArticleView, isNavBarConfigExists=$isNavBarConfigExists, pianoClientId=$pianoClientId, pianoClientBaseUrl=$pianoClientBaseUrl, brazeApiKey=$brazeApiKey, gigyaApiKey=$gigyaApiKey, comscorePublisherId=$comscorePublisherId, gigyaScreenSet=$gigyaScreenSet, gigyaStartScreen=$gigyaStartScreen, publicationDetailsSupplementsSort=$publicationDetailsSupplementsSort, homeToolbarType=$homeToolbarType, homeLayoutMode=$homeLayoutMode, scaleFeaturedThumbnailHeightToPageHeight=$scaleFeaturedThumbnailHeightToPageHeight)"
        }
    }

    /**
     * Indicates how to sort supplements when opening publication details.
     * Unknown values fall back to Privilege.
     */
    enum class PublicationDetailsSupplementsSort(val value: String) {
        Date("date"),
        Privilege("privilege"),
        Default("default");

        companion object {
            fun parse(value: String): PublicationDetailsSupplementsSort = try {
                // first() throws NoSuchElementException when nothing matches, and the catch turns
                // that into Privilege, not Default. Matching is exact and case-sensitive, so
                // "Date", " date" or an empty string all fall back.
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
            fun parse(value: String): HomeToolbarType = try {
                // The same exact, case-sensitive match applies; no match throws and the catch
                // yields Sticky.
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
            fun parse(value: String): HomeLayoutMode = try {
                // The same exact, case-sensitive match applies; no match throws and the catch
                // yields PUBLICATIONS_AND_RSS.
                values().first { it.value == value }
            } catch (ex: Exception) {
                PUBLICATIONS_AND_RSS
            }
        }
    }

    /**
     * Location in the app of the online view entry.
     *
     * Parsed from the entry index: 0 - More; 1 - About; anything else - Unknown.
     */
    enum class OnlineViewLocation {
        More,
        About,
        Unknown;

        companion object {
            fun parse(value: String): OnlineViewLocation = try {
                // Entry order is the index, so "0" gives More, "1" gives About and "2" gives
                // Unknown directly. A non-numeric string, including an empty one, throws
                // NumberFormatException, and an index below 0 or above 2 throws out of bounds;
                // both land in the catch. Reordering or inserting entries changes what every
                // stored index means.
                values()[value.toInt()]
            } catch (ex: Exception) {
                Unknown
            }
        }
    }
}
