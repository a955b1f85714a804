/*
 * Finds the purchase for productId and hands its checking to a nested sequential operation, whose
 * result it forwards. After the billing service reports a ready client, in-app purchases are
 * searched first, and subscriptions only when no in-app purchase matches. The match chooses either
 * a product or a subscription fetch-and-validate operation. That child's finish event is relayed
 * as this operation's success or errors. The child is also registered with the subscription
 * manager that cancel clears. With no match in either type, the operation fails with a localized
 * not-found message.
 */
package com.quatador.android.purchase

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.dralanor.scratch.core.event.SCRATCHObservableCallbackWithWeakParent
import com.dralanor.scratch.core.event.SCRATCHStateData
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager
import com.dralanor.scratch.core.operation.SCRATCHAbstractOperation
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue
import com.dralanor.scratch.core.operation.SCRATCHError
import com.dralanor.scratch.core.operation.SCRATCHOperationQueue
import com.dralanor.scratch.core.operation.SCRATCHOperationResult
import com.dralanor.scratch.core.operation.SCRATCHOperationResultResponse
import com.dralanor.scratch.core.operation.SCRATCHSequentialOperation
import com.evtevia.kit.LocalizedString
import com.evtevia.kit.google.GoogleOperationFactory
import com.evtevia.kit.service.StringService

class ValidatePurchasedStoreProductStateOperation(
    private val productId: String,
    private val billingService: BillingService,
    private val googleOperationFactory: GoogleOperationFactory,
    private val stringService: StringService,
    operationQueue: SCRATCHOperationQueue,
    dispatchQueue: SCRATCHDispatchQueue
) : SCRATCHAbstractOperation<Purchase>(operationQueue, dispatchQueue) {

    private val subscriptionManager = SCRATCHSubscriptionManager()
    /**
     * Null until the ready event. Until then the lookup helpers return null through their safe
     * calls.
     */
    private var billingClient: BillingClient? = null

    override fun createEmptyOperationResult(): SCRATCHOperationResult<Purchase> {
        return SCRATCHOperationResultResponse.createEmpty()
    }

    override fun internalRun() {
        billingService.start()
        billingService.readyClient()
            .subscribe(object : SCRATCHObservableCallbackWithWeakParent<SCRATCHStateData<BillingClient>, ValidatePurchasedStoreProductStateOperation>(subscriptionManager, this) {
                override fun onEvent(eventData: SCRATCHStateData<BillingClient>, operation: ValidatePurchasedStoreProductStateOperation) {
                    if (eventData.isSuccess) {
                        operation.billingClient = eventData.data
                        operation.fetchAndValidatePurchase()
                    } else if (eventData.hasErrors()) {
                        // Readiness errors are forwarded as they are, not replaced by a localized
                        // message.
                        operation.dispatchOperationResultWithErrors(eventData.errors)
                    }
                }
            })
    }

    override fun cancel() {
        subscriptionManager.cancel()
        super.cancel()
    }

    private fun getInAppPurchase(): Purchase? {
        // Queries in-app purchases on the client. find returns the first purchase whose SKU list
        // contains productId, or null when there is no client, no list or no match.
        return billingClient?.queryPurchases(BillingClient.SkuType.INAPP)?.purchasesList?.find {
            it.skus.contains(productId)
        }
    }

    private fun getSubscriptionPurchase(): Purchase? {
        // Same lookup as getInAppPurchase, but over subscription purchases.
        return billingClient?.queryPurchases(BillingClient.SkuType.SUBS)?.purchasesList?.find {
            it.skus.contains(productId)
        }
    }

    private fun fetchAndValidatePurchase() {
        // If productId matched in both types, the in-app purchase wins, because subscriptions are
        // queried only when the in-app lookup returns null.
        val productOperation: SCRATCHSequentialOperation<Purchase>?

        val inAppPurchase = getInAppPurchase()
        if (inAppPurchase != null) {
            productOperation = FetchAndValidatePurchasedProductOperation(
                inAppPurchase,
                googleOperationFactory,
                stringService,
                operationQueue,
                dispatchQueue
            )
        } else {
            val subscriptionPurchase = getSubscriptionPurchase()
            if (subscriptionPurchase != null) {
                productOperation = FetchAndValidatePurchasedSubscriptionOperation(
                    subscriptionPurchase,
                    googleOperationFactory,
                    stringService,
                    operationQueue,
                    dispatchQueue
                )
            } else {
                productOperation = null
            }
        }

        if (productOperation != null) {
            // Subscribing before start() puts the relay in place before the child can finish. Its
            // success value or its errors become this operation's result.
            productOperation.didFinishEvent().subscribe(object : SCRATCHObservableCallbackWithWeakParent<SCRATCHOperationResult<Purchase>, ValidatePurchasedStoreProductStateOperation>(subscriptionManager, this) {
                override fun onEvent(eventData: SCRATCHOperationResult<Purchase>, operation: ValidatePurchasedStoreProductStateOperation) {
                    if (eventData.isSuccess) {
                        operation.dispatchSuccess(eventData.successValue)
                    } else {
                        operation.dispatchOperationResultWithErrors(eventData.errors)
                    }
                }
            })
            // Registered with the subscription manager that cancel clears, alongside the
            // listeners.
            subscriptionManager.add(productOperation)
            productOperation.start()
        } else {
            // Neither purchase type lists productId, so the operation fails with code 0 and the
            // localized not-found message.
            val errorMessage = stringService.source().get(LocalizedString.IN_APP_PURCHASED_NOT_FOUND_ERROR)
            dispatchOperationResultWithError(SCRATCHError(0, errorMessage))
        }
    }
}
