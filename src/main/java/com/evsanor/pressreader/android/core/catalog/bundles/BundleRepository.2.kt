package com.evsanor.pressreader.android.core.catalog.bundles

import com.evsanor.pressreader.android.core.purchase.UserBundleProduct

/**
 * True if any product is active, covers one of cids, and is a subscription when
 * requireSubscription is set.
 */
fun List<UserBundleProduct>.haveAnyTitleInActiveBundles(
    cids: List<String>,
    requireSubscription: Boolean,
    bundles: List<Bundle>?
): Boolean {
    return this.any { product ->
        val bundlePurchased = when {
            // If product has items to check
            product.bundleItems.isNotEmpty() -> {
                product.bundleItems.any { it.cid in cids }
            }
            // If product don't have items to check then we can get access only through bundle
            bundles != null -> {
                // Any active bundle in the list counts here, since the bundles are not matched to
                // this product.
                bundles.hasTitleInBundles(
                    cids,
                    requireSubscription
                )
            }
            else -> {
                false
            }
        }
        bundlePurchased && product.isActive() &&
                (!requireSubscription || product.bundleProduct.isSubscription())
    }
}

fun List<Bundle>.hasTitleInBundles(
    cids: List<String>,
    requireSubscription: Boolean
): Boolean {
    return this.any {
        // A bundle that has all cids matches even when cids is empty.
        it.isActive() && (!requireSubscription || it.isSubscription()) &&
                // check if bundle includes all cids
                (it.hasAllCids() ||
                        // check if bundle includes any of cids from list
                        it.includesCid(*cids.toTypedArray()))
    }
}
