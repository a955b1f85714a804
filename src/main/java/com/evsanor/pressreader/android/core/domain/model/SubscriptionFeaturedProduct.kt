/*
 * Featured product backed by a Subscription. Trial availability depends only on whether the
 * subscription has a promo campaign. Formatted text fills the {price}, {duration} and {start_date}
 * placeholders from the campaign's duration when there is one, otherwise from trialDays.
 */
package com.evsanor.pressreader.android.core.domain.model

import com.evsanor.pressreader.android.registration.Subscription
import com.evsanor.pressreader.android.utils.misc.StringFormatter

class SubscriptionFeaturedProduct(
    id: String,
    title: String,
    price: String,
    priceRaw: Double,
    currency: String,
    term: FeaturedProductTerm,
    trialDays: Int,
    val subscription: Subscription
) : FeaturedProduct(
    id = id,
    title = title,
    price = price,
    priceRaw = priceRaw,
    currency = currency,
    term = term,
    trialDays = trialDays
) {
    /**
     * Read once at construction, and isTrialAvailable returns this cached value instead of
     * rechecking the subscription.
     */
    private val trialAvailable = subscription.promoCampaign != null

    override fun getFormatterString(resourceString: String): String {
        val keyValue = mutableMapOf("{price}" to price)
        val promoCampaign = subscription.promoCampaign
        // Example: with a 14-day promo campaign, {duration} becomes "14" and the start date is
        // derived from 14, ignoring trialDays entirely.
        if (promoCampaign != null) {
            keyValue.put("{duration}", promoCampaign.duration.toString())
            keyValue.put("{start_date}", startDate(promoCampaign.duration))
        } else {
            keyValue.put("{duration}", trialDays.toString())
            keyValue.put("{start_date}", startDate(trialDays))
        }

        return StringFormatter.format(resourceString, keyValue)
    }

    override val isTrialAvailable: Boolean
        get() = trialAvailable
}
