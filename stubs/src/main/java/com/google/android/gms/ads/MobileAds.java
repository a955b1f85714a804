/*
 * Stand-in for Google Mobile Ads' MobileAds (play-services-ads, not served by any registry; an ad
 * service is not rebuilt here). Initializing reaches no ad service.
 */
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {
    private MobileAds() {
    }

    public static void initialize(Context context) {
    }
}
