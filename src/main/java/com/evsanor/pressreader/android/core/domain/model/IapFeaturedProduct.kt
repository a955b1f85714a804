/*
 * Featured product backed by a store product. Its trial flag is fixed at construction, and its
 * text fills price, duration and start-date placeholders.
 */
package com.evsanor.pressreader.android.core.domain.model

import com.evsanor.pressreader.android.iap.IapProduct
import com.evsanor.pressreader.android.utils.misc.StringFormatter

class IapFeaturedProduct(
    id: String,
    title: String,
    price: String,
    priceRaw: Double,
    currency: String,
    term: FeaturedProductTerm,
    trialDays: Int,
    private val trialAvailable: Boolean,
    val iapProduct: IapProduct
) : FeaturedProduct(id, title, price, priceRaw, currency, term, trialDays) {
    /**
     * fromIapProduct sets this only when the user is eligible and the first pricing phase costs
     * nothing.
     */
    override val isTrialAvailable
        get() = trialAvailable

    /**
     * {start_date} is trialDays days from now, so a zero-day trial shows today's date.
     */
    override fun getFormatterString(resourceString: String): String {
        return StringFormatter.format(
            resourceString,
            mutableMapOf<String, Any>(
                "{price}" to price,
                "{duration}" to trialDays.toString(),
                "{start_date}" to startDate(trialDays)
            )
        )
    }
}
