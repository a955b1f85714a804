package com.evsanor.pressreader.android.banners.model;

import com.evsanor.pressreader.android.banners.BannerEligibilityResponse;

/**
 * The answer of subscriptions/trial/eligibility: whether a trial may be offered, and the promo
 * code whose plan is the trial. A failed check is the empty answer: not eligible.
 */
public class TrialEligibilityResponse implements BannerEligibilityResponse {
    public boolean eligible;
    public String promoCode;

    public TrialEligibilityResponse() {
    }

    public TrialEligibilityResponse(boolean eligible, String promoCode) {
        this.eligible = eligible;
        this.promoCode = promoCode;
    }

    @Override
    public boolean isEligible() {
        return eligible;
    }
}
