/*
 * Yields the same placeholder PurchaseItem for any input, null included.
 */
package com.evsanor.pressreader.android.paymentflow.mapper

import com.evsanor.pressreader.android.core.analytics.AnalyticsTracker.PurchaseItem
import com.evsanor.pressreader.android.core.analytics.AnalyticsTracker.PurchaseItemCategory

internal object NullItemMapper : AnalyticsMapper<Any?> {

    override fun map(item: Any?): PurchaseItem {
        // Empty id, name and currency, zero price and value, SingleCopy category, quantity one,
        // not premium.
        return PurchaseItem(
            itemId = "",
            itemName = "",
            itemCategory = PurchaseItemCategory.SingleCopy,
            price = 0.0,
            quantity = 1,
            currency = "",
            value = 0.0,
            isPremium = false
        )
    }
}
