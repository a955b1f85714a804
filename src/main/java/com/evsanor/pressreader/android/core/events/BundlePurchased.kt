/*
 * Event carrying a BundlePurchaseStatus; as a data class, equal statuses make equal events.
 */
package com.evsanor.pressreader.android.core.events

import com.evsanor.pressreader.android.core.catalog.bundles.BundlePurchaseStatus

data class BundlePurchased(val status: BundlePurchaseStatus)
