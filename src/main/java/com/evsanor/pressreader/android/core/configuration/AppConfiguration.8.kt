package com.evsanor.pressreader.android.core.configuration

import javax.inject.Singleton

@Singleton
class AppConfiguration {

    /**
     * Every property is var, so equals and hashCode change after any setting changes; don't key a
     * map or set on a mutable instance.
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

    enum class ChannelFeedAccessMode (val value: Int) {
        /**
         * Free is also the default for channelFeedArticleAccessMode.
         */
        Free (0),
        RequiresLogin (1),
        RequiresSubscription (2);

        /**
         * Taking an Int, this sits beside the generated valueOf(String), which still throws on
         * unknown names.
         */
        companion object {
            // Falls back to Free for unknown values
            fun valueOf(value: Int): ChannelFeedAccessMode {
                // find returns the first match, so a duplicated value would resolve to the earlier
                // entry.
                return ChannelFeedAccessMode.values().find { it.value == value } ?: Free
            }
        }
    }
}
