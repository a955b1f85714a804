package com.evsanor.pressreader.android.paymentflow

/**
 * The "try again" of the network error dialog: loads the payment data again, continuing with the
 * last action if it was going to.
 */
class RetryInitPaymentData(val viewModel: PaymentViewModel, val canContinueWithLastAction: Boolean) : () -> Unit {
    override fun invoke() {
        viewModel.initPaymentData(canContinueWithLastAction)
    }
}
