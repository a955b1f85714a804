package com.evsanor.pressreader.android.paymentflow

import com.android.billingclient.api.Purchase
import com.evsanor.pressreader.android.core.logger.Timber

/**
 * Runs once a recovered Google purchase (one the server has marked processed) is acknowledged:
 * the purchase is tracked and the order completes as a new purchase.
 */
class OrderAcknowledgedCallback(val viewModel: PaymentViewModel, val googlePurchase: Purchase) : () -> Unit {
    override fun invoke() {
        Timber.d("Payment", "recovered item acknowledged: ${googlePurchase.products}")
        viewModel.trackPurchase(googlePurchase)
        viewModel.onOrderSuccess(false)
    }
}
