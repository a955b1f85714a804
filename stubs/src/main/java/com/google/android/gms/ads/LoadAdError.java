/*
 * Stand-in for Google Mobile Ads' LoadAdError (play-services-ads, not served by any registry; an ad
 * service is not rebuilt here): the reason the stand-in AdManagerAdView gives for loading no ad.
 */
package com.google.android.gms.ads;

public final class LoadAdError {
    private final int code;
    private final String message;

    public LoadAdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "LoadAdError(" + code + ", " + message + ")";
    }
}
