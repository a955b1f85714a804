package com.evsanor.pressreader.android.paymentflow.mapper

import com.evsanor.pressreader.android.core.GetIssuesResponse
import com.evsanor.pressreader.android.core.analytics.AnalyticsTracker.PurchaseItem
import com.evsanor.pressreader.android.core.domain.model.FeaturedProduct
import com.evsanor.pressreader.android.core.purchase.BundleProduct
import com.evsanor.pressreader.android.iap.IapProduct

/**
 * Turns a product of some kind into the item the analytics purchase events report.
 */
internal interface AnalyticsMapper<T> {
    fun map(item: T): PurchaseItem
}

/** The analytics item of any product the payment flow sells; an unknown or missing one maps to the empty item. */
internal fun mapToPurchaseProduct(product: Any?): PurchaseItem = when (product) {
    is BundleProduct -> BundleProductMapper.map(product)
    is IapProduct -> IapProductMapper.map(product)
    is FeaturedProduct -> PremiumProductMapper.map(product)
    is GetIssuesResponse -> SingleProductMapper.map(product)
    else -> NullItemMapper.map(product)
}
