/*
 * Confirms with Google's servers that a Play Billing one-time purchase is really owned, then hands
 * back the same Purchase object. Construction wires a fixed three-step sequence: fetch an access
 * token, use it with the purchase's first SKU and purchase token to fetch the purchased product,
 * then check that product's purchase state. Each later step reads the previous step's success
 * value. The last step emits either the original Purchase or a localized error.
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
import com.evtevia.kit.google.GooglePurchasedProduct
import com.evtevia.kit.service.StringService

internal class FetchAndValidatePurchasedProductOperation(private val purchase: Purchase,
                                                         private val googleOperationFactory: GoogleOperationFactory,
                                                         private val stringService: StringService,
                                                         operationQueue: SCRATCHOperationQueue,
                                                         dispatchQueue: SCRATCHDispatchQueue) : SCRATCHSequentialOperation<Purchase>(Purchase::class.java, operationQueue, dispatchQueue) {

  private val subscriptionManager = SCRATCHSubscriptionManager()

  init {
    // The chain is built once in init, so its steps cannot change afterwards. The order matters
    // because the product lookup needs the token produced by the first step.
    beginWith(createFetchGoogleAccessTokenContinuation())
        .continueWithSuccess(createFetchGooglePurchasedProductContinuation())
        .continueWithSuccess(createValidatePurchasedProductContinuation())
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

  private fun createFetchGooglePurchasedProductContinuation(): SCRATCHContinuation<GoogleAccessTokenResponse, GooglePurchasedProduct> {
    return object : SCRATCHContinuation<GoogleAccessTokenResponse, GooglePurchasedProduct> {
      override fun then(previousResult: SCRATCHOperationResult<GoogleAccessTokenResponse>, resultDispatcher: SCRATCHContinuation.ResultDispatcher<GooglePurchasedProduct>) {
        val accessToken = previousResult.successValue.accessToken()
        // Only the first SKU of the purchase is checked. first() throws NoSuchElementException if
        // the purchase lists no SKU.
        val fetchPurchasedProductOperation = googleOperationFactory.fetchPurchasedProduct(purchase.skus.first(), purchase.purchaseToken, accessToken)
        startOperationAndDispatchResult(fetchPurchasedProductOperation, resultDispatcher)
      }
    }
  }

  private fun createValidatePurchasedProductContinuation(): SCRATCHContinuation<GooglePurchasedProduct, Purchase> {
    return object : SCRATCHContinuation<GooglePurchasedProduct, Purchase> {
      override fun then(previousResult: SCRATCHOperationResult<GooglePurchasedProduct>, resultDispatcher: SCRATCHContinuation.ResultDispatcher<Purchase>) {
        val googlePurchasedProduct = previousResult.successValue
        // Only the PURCHASED state passes. Any other state reported for the product leads to the
        // error branch, even though the local Purchase exists.
        if (googlePurchasedProduct.purchaseState() == GooglePurchasedProduct.PurchaseState.PURCHASED) {
          resultDispatcher.dispatchSuccess(purchase)
        } else {
          // The message is read from the string service's current source when validation fails, so
          // the error carries localized text.
          resultDispatcher.dispatchError(SCRATCHError(0, stringService.source().get(LocalizedString.IN_APP_PURCHASED_PRODUCT_INVALID_ERROR)))
        }
      }
    }
  }
}
