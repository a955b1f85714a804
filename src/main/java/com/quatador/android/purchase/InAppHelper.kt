/*
 * Converts Play Billing purchase and SKU data into the kit's receipt and product models, and
 * gathers the purchases a billing client reports as owned. A receipt's expiration is found by
 * parsing the SKU's subscription period as a duration and applying it to the purchase time;
 * products with no period, and periods that fail to parse, yield -1. A product's numeric price is
 * derived from micros, and its period enum covers only the monthly and yearly period strings.
 */
package com.quatador.android.purchase

import android.util.Log
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.evtevia.kit.purchase.InAppProduct
import com.evtevia.kit.purchase.InAppProductImpl
import com.evtevia.kit.purchase.InAppPurchaseReceipt
import com.evtevia.kit.purchase.InAppPurchaseReceiptImpl
import com.quatador.android.purchase.util.DatatypeFactoryImpl
import java.util.Calendar

internal class InAppHelper {
    companion object {
        private const val SUBSCRIPTION_PERIOD_MONTHLY = "P1M"
        private const val SUBSCRIPTION_PERIOD_YEARLY = "P1Y"

        /**
         * Only the first SKU of the purchase becomes the product id, and the order id serves as
         * the receipt. skuDetails may be null when the product was never fetched, and then the
         * expiration is -1.
         */
        fun createInAppPurchaseReceipt(purchase: Purchase, skuDetails: SkuDetails?): InAppPurchaseReceipt {
            return InAppPurchaseReceiptImpl.builder()
                    .productId(purchase.skus.first())
                    .receipt(purchase.orderId)
                    .purchaseTime(purchase.purchaseTime)
                    .expirationTime(if (skuDetails?.subscriptionPeriod != null) generateExpirationTime(purchase.purchaseTime, skuDetails.subscriptionPeriod) else -1)
                    .build()
        }

        fun createInAppProduct(skuDetails: SkuDetails): InAppProduct {
            return InAppProductImpl.builder()
                    .productId(skuDetails.sku)
                    .title(skuDetails.title)
                    .description(skuDetails.description)
                    .price(skuDetails.priceAmountMicros.toDouble() / 1_000_000)
                    .formattedPrice(skuDetails.price)
                    .type(if (skuDetails.subscriptionPeriod != null) InAppProduct.Type.SUBSCRIPTION else InAppProduct.Type.PRODUCT)
                    .period(extractPeriod(skuDetails))
                    .build()
        }

        private fun extractPeriod(skuDetails: SkuDetails): InAppProduct.Period? {
            // Only exact matches count, so a period such as P3M or P1W gives a null period.
            return when (skuDetails.subscriptionPeriod) {
                SUBSCRIPTION_PERIOD_MONTHLY -> InAppProduct.Period.MONTH
                SUBSCRIPTION_PERIOD_YEARLY -> InAppProduct.Period.YEAR
                else -> null
            }
        }

        /**
         * Queries in-app items first, then subscriptions, and concatenates them in that order. A
         * null purchases list from either query adds nothing.
         */
        fun queryAllPurchases(billingClient: BillingClient): MutableList<Purchase> {
            val inAppPurchasesResult = billingClient.queryPurchases(BillingClient.SkuType.INAPP)
            val subsPurchasesResult = billingClient.queryPurchases(BillingClient.SkuType.SUBS)

            val allPurchases: MutableList<Purchase> = ArrayList()
            inAppPurchasesResult.purchasesList?.let { allPurchases.addAll(it) }
            subsPurchasesResult.purchasesList?.let { allPurchases.addAll(it) }

            return allPurchases
        }

        private fun generateExpirationTime(purchaseTime: Long, subscriptionPeriod: String): Long {
            try {
                val datatypeFactory = DatatypeFactoryImpl()
                val duration = datatypeFactory.newDuration(subscriptionPeriod)
                val calendar = Calendar.getInstance()
                calendar.timeInMillis = purchaseTime
                // The period is applied to a Calendar set to the purchase time, so its length
                // follows calendar fields rather than a fixed millisecond count.
                duration.addTo(calendar)
                return calendar.timeInMillis
            } catch (e: Exception) {
                Log.e("InAppHelper", "Error parsing subscriptionPeriod : $subscriptionPeriod error : ${e.message}")
            }
            return -1
        }
    }
}
