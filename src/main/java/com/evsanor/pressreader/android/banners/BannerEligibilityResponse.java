package com.evsanor.pressreader.android.banners;

/**
 * Whether the user may be offered a banner (a trial, onboarding, ...).
 */
public interface BannerEligibilityResponse {
    boolean isEligible();
}
