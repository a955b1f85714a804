/*
 * Stand-in for Google Mobile Ads' AdManagerAdView (play-services-ads, not served by any registry;
 * an ad service is not rebuilt here). An empty view that shows nothing: each load reaches no ad
 * server and ends, on the UI thread, with onAdFailedToLoad (no fill), so callers show their
 * no-content placeholder.
 */
package com.google.android.gms.ads.admanager;

import android.content.Context;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.LoadAdError;

public class AdManagerAdView extends FrameLayout {
    private static final int ERROR_CODE_NO_FILL = 3;

    private AdSize[] adSizes = new AdSize[0];
    private String adUnitId;
    private AdListener adListener;
    private boolean destroyed;

    public AdManagerAdView(Context context) {
        super(context);
    }

    public void setAdSizes(AdSize... adSizes) {
        this.adSizes = adSizes;
    }

    /** The size of the loaded ad: none is ever loaded. */
    public AdSize getAdSize() {
        return null;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public AdListener getAdListener() {
        return adListener;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdManagerAdRequest request) {
        // Posted, so a listener set right after loadAd still hears the outcome.
        post(() -> {
            if (!destroyed && adListener != null) {
                adListener.onAdFailedToLoad(new LoadAdError(ERROR_CODE_NO_FILL, "No ad service: no fill for " + adUnitId));
            }
        });
    }

    public void destroy() {
        destroyed = true;
        adListener = null;
    }
}
