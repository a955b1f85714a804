package com.evsanor.pressreader.android.paymentflow.mapper

import com.evsanor.pressreader.android.core.analytics.AnalyticsTracker.PurchaseItem
import com.evsanor.pressreader.android.core.analytics.AnalyticsTracker.PurchaseItemCategory
import com.evsanor.pressreader.android.core.domain.model.FeaturedProduct

internal object PremiumProductMapper : AnalyticsMapper<FeaturedProduct> {

    /**
     * Unlike the other mappers, this one is always Subscription with isPremium true. Fields are
     * copied as-is, without orEmpty fallbacks.
     */
    override fun map(item: FeaturedProduct): PurchaseItem {
        return PurchaseItem(
            itemId = item.id,
            itemName = item.title,
            itemCategory = PurchaseItemCategory.Subscription,
            price = item.priceRaw,
            currency = item.currency,
            quantity = 1,
            value = item.priceRaw,
            isPremium = true
        )
    }

}
