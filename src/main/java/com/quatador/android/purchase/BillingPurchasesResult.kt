/*
 * Pairs a billing response code with purchases that may be null.
 */
package com.quatador.android.purchase

import com.android.billingclient.api.Purchase

interface BillingPurchasesResult {
    fun responseCode(): Int
    fun purchases(): List<Purchase>?
}
