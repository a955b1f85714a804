/*
 * Confirms that a Play Billing subscription is still active by asking Google's servers for its
 * expiration date, then hands back the same Purchase object. Construction wires a fixed three-step
 * sequence: fetch an access token, use it with the purchase's first SKU and purchase token to
 * fetch the subscription, then compare its expiration date with the device clock. Each later step
 * reads the previous step's success value. The last step emits either the original Purchase or a
 * localized error.
 */
package com.quatador.android.purchase

import com.android.billingclient.api.Purchase
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager
import com.dralanor.scratch.core.operation.SCRATCHContinuation
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue
import com.dralanor.scratch.core.operation.SCRATCHError
import com.dralanor.scratch.core.operation.SCRATCHOperationQueue
import com.dralanor.scratch.core.operation.SCRATCHOperationResult
import com.dralanor.scratch.core.operation.SCRATCHSequentialOperation
import com.evtevia.kit.LocalizedString
import com.evtevia.kit.google.GoogleAccessTokenResponse
import com.evtevia.kit.google.GoogleOperationFactory
import com.evtevia.kit.google.GooglePurchasedSubscription
import com.evtevia.kit.service.StringService

import java.util.Date

internal class FetchAndValidatePurchasedSubscriptionOperation(private val purchase: Purchase,
                                                              private val googleOperationFactory: GoogleOperationFactory,
                                                              private val stringService: StringService,
                                                              operationQueue: SCRATCHOperationQueue,
                                                              dispatchQueue: SCRATCHDispatchQueue) : SCRATCHSequentialOperation<Purchase>(Purchase::class.java, operationQueue, dispatchQueue) {

  private val subscriptionManager = SCRATCHSubscriptionManager()

  init {
    // The chain is built once in init. The order matters because the subscription lookup needs the
    // token produced by the first step.
    beginWith(createFetchGoogleAccessTokenContinuation())
        .continueWithSuccess(createFetchGooglePurchasedSubscriptionContinuation())
        .continueWithSuccess(createValidatePurchasedSubscriptionContinuation())
  }

  override fun cancel() {
    subscriptionManager.cancel()
    super.cancel()
  }

  private fun createFetchGoogleAccessTokenContinuation(): SCRATCHContinuation<Void, GoogleAccessTokenResponse> {
    return object : SCRATCHContinuation<Void, GoogleAccessTokenResponse> {
      override fun then(previousResult: SCRATCHOperationResult<Void>, resultDispatcher: SCRATCHContinuation.ResultDispatcher<GoogleAccessTokenResponse>) {
        // Starts the token request and passes its outcome, success or error, on through
        // resultDispatcher.
        startOperationAndDispatchResult(googleOperationFactory.fetchAccessToken(), resultDispatcher)
      }
    }
  }

  private fun createFetchGooglePurchasedSubscriptionContinuation(): SCRATCHContinuation<GoogleAccessTokenResponse, GooglePurchasedSubscription> {
    return object : SCRATCHContinuation<GoogleAccessTokenResponse, GooglePurchasedSubscription> {
      override fun then(previousResult: SCRATCHOperationResult<GoogleAccessTokenResponse>, resultDispatcher: SCRATCHContinuation.ResultDispatcher<GooglePurchasedSubscription>) {
        val accessToken = previousResult.successValue.accessToken()
        // Only the first SKU of the purchase is queried. first() throws NoSuchElementException if
        // the purchase lists no SKU.
        val fetchPurchasedSubscriptionOperation = googleOperationFactory.fetchPurchasedSubscription(purchase.skus.first(), purchase.purchaseToken, accessToken)
        startOperationAndDispatchResult(fetchPurchasedSubscriptionOperation, resultDispatcher)
      }
    }
  }

  private fun createValidatePurchasedSubscriptionContinuation(): SCRATCHContinuation<GooglePurchasedSubscription, Purchase> {
    return object : SCRATCHContinuation<GooglePurchasedSubscription, Purchase> {
      override fun then(previousResult: SCRATCHOperationResult<GooglePurchasedSubscription>, resultDispatcher: SCRATCHContinuation.ResultDispatcher<Purchase>) {
        val expirationDate = previousResult.successValue.expirationDate()
        // The check uses the device's current time, so a wrong local clock shifts the result.
        val currentDate = Date()
        // A missing expiration date counts as invalid. The comparison is inclusive: if the
        // subscription expires at 10:00:00.000 and now is exactly that instant, it still passes,
        // while one millisecond later it fails.
        if (expirationDate != null && currentDate <= expirationDate) {
          resultDispatcher.dispatchSuccess(purchase)
        } else {
          // The message is read from the string service's current source when validation fails, so
          // the error carries localized text.
          resultDispatcher.dispatchError(SCRATCHError(0, stringService.source().get(LocalizedString.IN_APP_PURCHASED_SUBSCRIPTION_INVALID_ERROR)))
        }
      }
    }
  }
}
