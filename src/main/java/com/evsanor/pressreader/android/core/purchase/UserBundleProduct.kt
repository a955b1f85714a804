/*
 * Pairs a user's purchased bundle product with its status, optional renewal date and a mutable
 * list of included newspapers.
 */
package com.evsanor.pressreader.android.core.purchase

import com.evsanor.pressreader.android.core.catalog.Newspaper
import com.evsanor.pressreader.android.core.catalog.bundles.PurchasedBundleStatus
import java.util.Date

data class UserBundleProduct(
        var userProductId: Int,
        var bundleProduct: BundleProduct,
        var status: PurchasedBundleStatus,
        var renewDate: Date? = null,
        val bundleItems: MutableList<Newspaper> = mutableListOf<Newspaper>()) {

    /**
     * True only for the Active status; every other status counts as inactive.
     */
    val isActive: Boolean
        get() = status == PurchasedBundleStatus.Active

}
