package com.evsanor.pressreader.android.core.configuration

import android.content.Context
import com.evsanor.pressreader.android.R
import javax.inject.Singleton

@Singleton
class AppConfiguration internal constructor(private val context: Context) {

    data class AppBuild(val isKyoskoymas: Boolean, val isTimesUK: Boolean) {
        companion object {
            fun create(context: Context): AppBuild {
                val appId: String = context.getString(R.string.app_id)
                // Prefix matches, so app ids extending these prefixes also qualify.
                return AppBuild(
                    appId.startsWith("com.evsanor.kioskoymas.android.hc"),
                    appId.startsWith("uk.co.thetimes.epaper")
                )
            }
        }
    }

    enum class NewsFeedAPIMode(val value: Int) {
        Unknown(-1),
        None(0),
        HomeFeed(1),
        PublicationsRSSFeed(2),
        Channel(3),
        Bookmarks(4);

        companion object {
            /**
             * Unrecognised codes map to Unknown, kept distinct from None (0).
             */
            fun valueOf(value: Int): NewsFeedAPIMode =
                values().firstOrNull { it.value == value } ?: Unknown
        }
    }

    enum class ChannelFeedAccessMode(val value: Int) {
        Free(0),
        RequiresLogin(1),
        RequiresSubscription(2);

        companion object {
            /**
             * Any unrecognised code is treated as Free.
             */
            fun valueOf(value: Int): ChannelFeedAccessMode {
                return values().firstOrNull { it.value == value } ?: Free
            }
        }
    }

    enum class SDKAuthType(val value: Int) {
        JWT(0),
        ServiceName(1);

        companion object {
            /**
             * Unlike the other lookups, an unmatched code has no fallback: the non-null assertion
             * throws NullPointerException.
             */
            fun valueOf(value: Int): SDKAuthType =
                values().firstOrNull { it.value == value }!!
        }
    }

    data class AdvertisementSettings(
        var isAdvertisementDisplayEnabled: Boolean = false
    )

    data class PublicationsHubBannersSettings(
        var publicationsHubBannersOrder: String
    )

    data class ExperimentSettings(
        var signInTextsVariant: Int = 0,
        var onboardingBannerTextsVariant: Int = 0,
        var publicationDetailsSubscribeButtonText: Int = 0
    )

    data class OnboardingSettings(
        var isOnboardingSupported: Boolean = false,
        var interestPlaceholdersOrder: List<String> = emptyList(),
        var publicationPlaceholdersOrder: List<String> = emptyList()
    )

    companion object {
        /**
         * Reading this before init() runs throws UninitializedPropertyAccessException.
         */
        lateinit var databaseName: String

        // Smart edition builds name the database after their package; all others share one name.
        fun init(context: Context) {
            val packageSplit: List<String> = context.packageName.split(".")
            val isSmartEdition: Boolean = context.resources.getBoolean(R.bool.smart_edition)
            databaseName = when {
                // Takes the third dot-separated segment, e.g. "com.example.daily.app" gives
                // "daily"; a package with two or fewer segments uses its last one instead.
                isSmartEdition && packageSplit.size > 2 -> packageSplit[2]
                isSmartEdition -> packageSplit.last()
                else -> "PressReader"
            }
        }

    }
}
