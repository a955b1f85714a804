/*
 * Converts an issue response into an analytics PurchaseItem. The issue's cid and title serve as id
 * and name, and the price currency is used, each falling back to an empty string when null.
 */
package com.evsanor.pressreader.android.paymentflow.mapper

import com.evsanor.pressreader.android.core.GetIssuesResponse
import com.evsanor.pressreader.android.core.analytics.AnalyticsTracker.PurchaseItem
import com.evsanor.pressreader.android.core.analytics.AnalyticsTracker.PurchaseItemCategory

internal object SingleProductMapper : AnalyticsMapper<GetIssuesResponse> {

    override fun map(item: GetIssuesResponse): PurchaseItem {
        // The category is always SingleCopy with quantity one, so value equals the raw price, and
        // isPremium is false.
        return PurchaseItem(
            itemId = item.issueCid.orEmpty(),
            itemName = item.issueTitle.orEmpty(),
            itemCategory = PurchaseItemCategory.SingleCopy,
            price = item.priceRaw,
            currency = item.priceCurrency.orEmpty(),
            quantity = 1,
            value = item.priceRaw,
            isPremium = false
        )
    }
}
