/*
 * Bundles subscription plans, registration field data keyed by int, the issues response and
 * optional premium info, and derives featuredProducts once in init. Building it has a side effect:
 * when a premium product id is given, matching IAP products are removed from the response's
 * product and SKU lists, so any other holder of that response no longer sees them.
 */
package com.evsanor.pressreader.android.paymentflow

import android.util.SparseArray

import com.evsanor.pressreader.android.core.GetIssuesResponse
import com.evsanor.pressreader.android.core.domain.model.FeaturedProduct
import com.evsanor.pressreader.android.core.domain.model.PremiumProductInfo
import com.evsanor.pressreader.android.registration.RegistrationFieldData
import com.evsanor.pressreader.android.registration.Subscription

data class PaymentData(
        val subscriptionPlans: List<Subscription>,
        val userData: SparseArray<RegistrationFieldData>,
        val getIssuesResponse: GetIssuesResponse,
        val premiumInfo: PremiumProductInfo? = null
) {

    val featuredProducts: List<FeaturedProduct>

    init {
        featuredProducts = when {
            // The premium product is moved out of the regular IAP list into the featured list
            premiumInfo?.premiumProductId != null -> {
                // filter produces a separate list before map runs, so removing items from
                // iapProducts inside map does not disturb the iteration.
                getIssuesResponse.iapProducts
                        .filter { it.sku == premiumInfo.premiumProductId }
                        .map { product ->
                            getIssuesResponse.iapProducts.remove(product)
                            getIssuesResponse.iapProductSkus.remove(product.sku)
                            FeaturedProduct.fromIapProduct(product, premiumInfo.isTrialEligible)
                        }
            }

            // For PressDisplay services only plans flagged as featured are used, and the result
            // may be empty.
            getIssuesResponse.service.isPressDisplay -> {
                subscriptionPlans
                        .filter { it.isFeatured }
                        .map { FeaturedProduct.fromSubscription(it) }
            }

            else -> {
                // Paid plans are preferred here. For example, plans [free A, free B] give only A,
                // and an empty plan list gives an empty result.
                subscriptionPlans
                        .filter { !it.isFreeSubscription }
                        .map { FeaturedProduct.fromSubscription(it) }
                        .ifEmpty {
                            if (subscriptionPlans.isNotEmpty()) listOf(FeaturedProduct.fromSubscription(subscriptionPlans[0]))
                            else emptyList()
                        }
            }
        }
    }
}
