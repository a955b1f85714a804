/*
 * Models a product shown as featured, built either from a Subscription or from a store IapProduct
 * through the companion factories. Subclasses decide whether a trial is offered and fill a
 * resource string's placeholders, using startDate for the date that falls a given number of days
 * ahead.
 */
package com.evsanor.pressreader.android.core.domain.model

import com.evsanor.pressreader.android.iap.IapProduct
import com.evsanor.pressreader.android.registration.Subscription
import com.evsanor.pressreader.android.utils.datetime.parsePeriod
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

abstract class FeaturedProduct(
    val id: String,
    val title: String,
    val price: String,
    val priceRaw: Double,
    val currency: String,
    val term: FeaturedProductTerm,
    val trialDays: Int
) {
    companion object {
        /**
         * A subscription always gets MonthTerm, and its trial length falls back to 7 when no promo
         * campaign duration is set.
         */
        fun fromSubscription(subscription: Subscription) = SubscriptionFeaturedProduct(
            id = subscription.id,
            title = subscription.name,
            price = subscription.price,
            priceRaw = subscription.priceRaw,
            currency = subscription.currency,
            term = MonthTerm,
            trialDays = subscription.promoCampaign?.duration ?: 7,
            subscription
        )

        fun fromIapProduct(iapProduct: IapProduct, isTrialEligible: Boolean): IapFeaturedProduct {
            // Phases come only from the first subscription offer, and a missing offer or phase
            // list gives an empty list.
            val phases = iapProduct.skuDetails.subscriptionOfferDetails?.get(0)?.pricingPhases?.pricingPhaseList.orEmpty()
            // A free first pricing phase means the product starts with a trial
            val isTrialAvailable = phases.isNotEmpty() && phases[0].priceAmountMicros <= 0

            return IapFeaturedProduct(
                id = iapProduct.sku,
                title = iapProduct.name,
                price = "${iapProduct.productPrice} ${iapProduct.currency}",
                priceRaw = iapProduct.priceRaw,
                currency = iapProduct.currency,
                term = FeaturedProductTerm.parse(phases.last().billingPeriod),
                trialDays = mapTrialDays(value = phases.first().billingPeriod),
                trialAvailable = isTrialEligible && isTrialAvailable,
                iapProduct = iapProduct
            )
        }

        /**
         * Returns parsePeriod's result, and any throwable is printed and turned into 0.
         */
        private fun mapTrialDays(value: String): Int {
            return try {
                parsePeriod(value)
            } catch (throwable: Throwable) {
                throwable.printStackTrace()
                0
            }
        }
    }

    /**
     * Adds duration days to the current time and formats the result with pattern d MMM yyyy in the
     * default locale, so a duration of 0 gives today.
     */
    protected fun startDate(duration: Int) = Calendar.getInstance().run {
        add(Calendar.DAY_OF_MONTH, duration)
        SimpleDateFormat("d MMM yyyy", Locale.getDefault()).format(time)
    }

    abstract val isTrialAvailable: Boolean

    abstract fun getFormatterString(resourceString: String): String
}
