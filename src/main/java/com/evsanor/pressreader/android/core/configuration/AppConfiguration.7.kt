package com.evsanor.pressreader.android.core.configuration

import javax.inject.Singleton

// Nested settings holders for analytics, catalog, about-page information and reading options.
@Singleton
class AppConfiguration {
    /**
     * Every property has a default, so the no-argument form leaves analytics disabled with no web
     * id.
     */
    data class AnalyticsSettings(
        var isEnableGoogleAnalytics: Boolean = false,
        var googleAnalyticsWebId: String? = null
    )

    /**
     * The first three properties have no defaults, so every construction must supply them.
     * Equality and hashing cover all these mutable properties, so changing one alters the hash of
     * an instance already stored in a hash-based collection.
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
     * This is a plain class rather than a data class, so instances compare by identity.
     */
    class ReadingSettings {
        private var minArticleWidth: Int = 0
        private var isAddWatermark: Boolean = false
        private var watermarkFormat: String? = null
        private var isArticleToolbarPageViewButtonEnabled: Boolean = false
        private var isArticleToolbarListenButtonEnabled: Boolean = false
        private var isArticleToolbarCopyEnabled: Boolean = false
    }

}
