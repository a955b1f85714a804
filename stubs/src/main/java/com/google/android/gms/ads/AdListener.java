/*
 * Stand-in for Google Mobile Ads' AdListener (play-services-ads, not served by any registry; an ad
 * service is not rebuilt here). Callbacks that the stand-in AdManagerAdView fires; each does nothing
 * unless overridden.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }
}
