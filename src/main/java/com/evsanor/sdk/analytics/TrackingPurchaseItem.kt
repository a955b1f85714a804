package com.evsanor.sdk.analytics

import com.evsanor.pressreader.android.core.analytics.AnalyticsTracker

/**
 * Represents a subscription or single issue either purchased by a user or offered to be purchased by a user
 */
data class TrackingPurchaseItem(
    private val purchaseItem: AnalyticsTracker.PurchaseItem
) {
    /**
     * The subscription ID or issue IDs that this purchase item represents
     */
    val itemId: String = purchaseItem.itemId

    /**
     * The name of the purchase item
     */
    val itemName: String = purchaseItem.itemName

    /**
     * item category
     */
    val itemCategory: String = purchaseItem.itemCategory.value

    /**
     * Price per product
     */
    val price: Double = purchaseItem.price

    /**
     * The currency code of the purchase item currency, for instance: USD
     */
    val currency: String = purchaseItem.currency

    /**
     * Quantity of this product that the user is purchasing
     */
    val quantity: Int = purchaseItem.quantity

    /**
     * Total value of this product
     */
    val value: Double = purchaseItem.value

}
