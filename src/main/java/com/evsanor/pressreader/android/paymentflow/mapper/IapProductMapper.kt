/*
 * Converts an IapProduct into an analytics PurchaseItem, using its SKU as the item id. A null SKU,
 * name or currency becomes an empty string, and the subscription flag picks the category.
 */
package com.evsanor.pressreader.android.paymentflow.mapper

import com.evsanor.pressreader.android.core.analytics.AnalyticsTracker.PurchaseItem
import com.evsanor.pressreader.android.core.analytics.AnalyticsTracker.PurchaseItemCategory
import com.evsanor.pressreader.android.iap.IapProduct

internal object IapProductMapper : AnalyticsMapper<IapProduct> {
    override fun map(item: IapProduct): PurchaseItem {
        // Quantity is fixed at one, so value equals the raw price, and isPremium is always false.
        return PurchaseItem(
            itemId = item.sku.orEmpty(),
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
