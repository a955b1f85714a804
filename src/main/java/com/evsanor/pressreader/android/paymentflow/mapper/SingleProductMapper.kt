package com.evsanor.pressreader.android.paymentflow.mapper

import com.evsanor.pressreader.android.core.GetIssuesResponse
import com.evsanor.pressreader.android.core.analytics.AnalyticsTracker.PurchaseItem
import com.evsanor.pressreader.android.core.analytics.AnalyticsTracker.PurchaseItemCategory

internal object SingleProductMapper : AnalyticsMapper<GetIssuesResponse> {

    /**
     * The issue CID is the id, and currency comes from priceCurrency. Category is always
     * SingleCopy, and total equals priceRaw for the single quantity.
     */
    override fun map(item: GetIssuesResponse): PurchaseItem {
        return PurchaseItem(
            id = item.issueCid.orEmpty(),
            name = item.issueTitle.orEmpty(),
            category = PurchaseItemCategory.SingleCopy,
            price = item.priceRaw,
            currency = item.priceCurrency.orEmpty(),
            quantity = 1,
            total = item.priceRaw,
            isDigital = false
        )
    }
}
