/*
 * Holds an optional premium product id and trial eligibility, defaulting to null and false.
 */
package com.evsanor.pressreader.android.core.domain.model

data class PremiumProductInfo(
    val premiumProductId: String? = null,
    val isTrialEligible: Boolean = false
)
