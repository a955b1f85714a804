/*
 * No-op implementation of the ad contract. It reports itself uninitialized, never asks for an ad,
 * ignores opened articles and returns an empty View from both builders.
 */
package com.evsanor.pressreader.android.reading.nativeflow.articlesview.advertisement

import android.content.Context
import android.view.View
import com.evsanor.pressreader.android.core.advertisement.AdItem

class FakeAdvertisementFramework : AdvertisementFramework {

    override fun isInitialized() = false

    override fun articleOpened(articleTitle: String) {
    }

    override fun needToShowAdvertisement(): Boolean = false

    /**
     * None of the callbacks is invoked, so a caller waiting on readiness or failure gets no
     * signal.
     */
    override fun buildBanner(context: Context, item: AdItem, onAdSize: (Int, Int) -> Unit, onPreLoadAction: () -> Unit, onReadyAction: () -> Unit, onFailAction: () -> Unit): View = View(context)

    override fun buildInterstitial(context: Context, item: AdItem.InterstitialBannerAdItem, onAdSize: (Int, Int) -> Unit, onPreLoadAction: () -> Unit, onReadyAction: () -> Unit, onFailAction: () -> Unit): View = View(context)
}
