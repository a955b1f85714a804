/*
 * Converts a BundleProduct into an analytics PurchaseItem. The numeric id becomes a string, and a
 * null name or currency becomes an empty string. The subscription flag picks Subscription or
 * SingleCopy.
 */
package com.evsanor.pressreader.android.paymentflow.mapper

import com.evsanor.pressreader.android.core.analytics.AnalyticsTracker.PurchaseItem
import com.evsanor.pressreader.android.core.analytics.AnalyticsTracker.PurchaseItemCategory
import com.evsanor.pressreader.android.core.purchase.BundleProduct

internal object BundleProductMapper : AnalyticsMapper<BundleProduct> {
    override fun map(item: BundleProduct): PurchaseItem {
        // Quantity is fixed at one, so the raw price fills both price and value, and isPremium is
        // always false.
        return PurchaseItem(
            itemId = item.id.toString(),
            itemName = item.name.orEmpty(),
            itemCategory = if (item.isSubscription) PurchaseItemCategory.Subscription else PurchaseItemCategory.SingleCopy,
            price = item.priceRaw,
            currency = item.currency.orEmpty(),
            quantity = 1,
            value = item.priceRaw,
            isPremium = false
        )
    }
}
