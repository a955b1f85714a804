/*
 * Wraps a fixed boolean as an eligibility response that never changes.
 */
package com.evsanor.pressreader.android.banners

class BoolEligibilityResponse(private val isEligible: Boolean) : BannerEligibilityResponse {
    override fun isEligible() = isEligible
}
