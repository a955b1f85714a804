/*
 * Contract for deciding whether ads are shown and for building banner and interstitial ad views.
 * Each builder returns a View at once and reports size, load start, readiness or failure through
 * callbacks that default to no-ops, so callers pass only what they need.
 */
package com.evsanor.pressreader.android.reading.nativeflow.articlesview.advertisement

import android.content.Context
import android.view.View
import com.evsanor.pressreader.android.core.advertisement.AdItem

interface AdvertisementFramework {
    fun isInitialized(): Boolean

    fun articleOpened(articleTitle: String)

    fun needToShowAdvertisement(): Boolean

    fun buildBanner(
        context: Context,
        item: AdItem,
        onAdSize: (Int, Int) -> Unit = { _, _ -> },
        onPreLoadAction: () -> Unit = {},
        onReadyAction: () -> Unit = {},
        onFailAction: () -> Unit = {},
    ): View

    fun buildInterstitial(
        context: Context,
        item: AdItem.InterstitialBannerAdItem,
        onAdSize: (Int, Int) -> Unit = { _, _ -> },
        onPreLoadAction: () -> Unit = {},
        onReadyAction: () -> Unit = {},
        onFailAction: () -> Unit = {},
    ): View
}
