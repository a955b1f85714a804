/*
 * Pairs an access flag with a mutable list of in-app products and answers SKU queries over that
 * list.
 */
package com.evsanor.pressreader.android.core.net.model

import com.evsanor.pressreader.android.iap.IapProduct

data class IssueAccessStatus(
    val isAccessGranted: Boolean,
    val iapProducts: MutableList<IapProduct>
) {

    /**
     * Copies the matching products before clearing, then refills, so this same instance is pruned
     * to verified SKUs and returned; an empty argument empties it.
     */
    fun updateVerifiedIapProducts(verifiedIapProduct: List<String>): IssueAccessStatus {
        iapProducts.filter { verifiedIapProduct.contains(it.sku) }.let {
            iapProducts.clear()
            iapProducts.addAll(it)
        }
        return this
    }

    fun hasNonPremiumProducts(premiumSku: String?) = iapProducts.any { it.sku != premiumSku }
    fun validatePremiumProduct(premiumSku: String?) =
        iapProducts.firstOrNull { it.sku == premiumSku }?.sku

    fun hasSubscriptions() = iapProducts.any { it.isSubscription() }
    fun skuList() = iapProducts.map { it.sku }
}
