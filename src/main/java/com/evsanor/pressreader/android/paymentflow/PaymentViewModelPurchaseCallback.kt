/*
 * Routes a finished purchase attempt to the payment view model. A failed attempt does nothing, and
 * success without a Google purchase reports order success at once. A subscription is either
 * treated as already acknowledged or acknowledged first. Any other purchase is consumed first, and
 * analytics and trackPurchase then run inside that billing completion callback.
 */
package com.evsanor.pressreader.android.paymentflow

import com.android.billingclient.api.Purchase
import com.evsanor.pressreader.android.core.logger.Timber

/**
 * Passed around as a (Boolean) -> Unit; a null isGoogleSubscription is not true, so a non-null
 * purchase with a null flag takes the consume path.
 */
class PaymentViewModelPurchaseCallback(val googlePurchase: Purchase?, val isGoogleSubscription: Boolean?, val viewModel: PaymentViewModel, val alreadyHaveAccess: Boolean): (Boolean) -> Unit {
    override fun invoke(success: Boolean) {
        if (success) {
            if (googlePurchase != null) {
                if (isGoogleSubscription == true) {
                    if (googlePurchase.isAcknowledged) {
                        Timber.d("Payment", "item already acknowledged: ${viewModel.getIssuesResponse.issueTitle} ${viewModel.getIssuesResponse.issueDate} ")
                        // This branch reports success with true whatever alreadyHaveAccess is, and
                        // sends no analytics or trackPurchase.
                        viewModel._getIssueResponse.isOpenOnReady = true
                        viewModel.onOrderSuccess(true)
                    } else {
                        viewModel.billingService.acknowledgePurchase(googlePurchase) {
                            Timber.d("Payment", "item purchased-1: ${viewModel.getIssuesResponse.issueTitle} ${viewModel.getIssuesResponse.issueDate}")
                            viewModel.onOrderSuccess(alreadyHaveAccess)
                            // Premium if any product id ends in ".1month" after
                            // com.pressreader.android, with an optional segment of up to 20
                            // letters or digits, e.g. com.pressreader.android.x1.1month; anything
                            // else counts as bundle.
                            val isPremium = googlePurchase.products.any { it.matches("com\\.pressreader\\.android(\\.[a-zA-Z0-9]{0,20})?\\.1month".toRegex()) }
                            if (isPremium) {
                                viewModel.analyticsTracker.PR_PremiumSubscriptionPurchased()
                            } else {
                                viewModel.analyticsTracker.PR_BundleSubscriptionPurchased()
                            }
                            viewModel.trackPurchase(googlePurchase)
                        }
                    }
                } else {
                    viewModel.billingService.consumeProduct(googlePurchase) {
                        Timber.d("Payment", "item purchased-2: ${viewModel.getIssuesResponse.issueTitle} ${viewModel.getIssuesResponse.issueDate}")
                        // Order success needs a non-empty issue cid here, but analytics and
                        // tracking still run without one.
                        if (!viewModel.getIssuesResponse.issueCid.isNullOrEmpty()) {
                            viewModel.onOrderSuccess(alreadyHaveAccess)
                        }
                        viewModel.analyticsTracker.PR_SingleIssuePurchased()
                        viewModel.trackPurchase(googlePurchase)
                    }
                }
            } else {
                Timber.d("Payment", "item purchased-3: ${viewModel.getIssuesResponse.issueTitle} ${viewModel.getIssuesResponse.issueDate}")
                viewModel.onOrderSuccess(alreadyHaveAccess)
            }
        }
    }
}
