/*
 * Runs one store purchase as an asynchronous operation that resolves to a purchase receipt. When
 * run, it starts the billing service and waits for a ready client. Once a client arrives, it
 * launches the purchase flow on the given activity and listens to the billing service's purchase
 * results. Each result becomes either a receipt built from a purchase that passes the signature
 * check, or a PurchaseError kind that the error helper wraps together with the product. Both
 * listeners share one subscription manager, which cancel clears before the base cancel runs.
 */
package com.quatador.android.purchase

import android.app.Activity

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.dralanor.scratch.core.event.SCRATCHObservableCallbackWithWeakParent
import com.dralanor.scratch.core.event.SCRATCHStateData
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager
import com.dralanor.scratch.core.operation.SCRATCHAbstractOperation
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue
import com.dralanor.scratch.core.operation.SCRATCHOperationQueue
import com.dralanor.scratch.core.operation.SCRATCHOperationResult
import com.dralanor.scratch.core.operation.SCRATCHOperationResultResponse
import com.evtevia.kit.purchase.InAppProduct
import com.evtevia.kit.purchase.InAppPurchaseReceipt
import com.evtevia.kit.purchase.PurchaseError
import com.evtevia.kit.purchase.PurchaseErrorHelper

class PurchaseStoreProductAndValidateOperation(
    private val storeProduct: SkuDetails,
    private val inAppProduct: InAppProduct,
    private val billingService: BillingService,
    private val appLicensePublicKey: String,
    private val currentActivity: Activity,
    private val purchaseErrorHelper: PurchaseErrorHelper,
    operationQueue: SCRATCHOperationQueue,
    dispatchQueue: SCRATCHDispatchQueue
) : SCRATCHAbstractOperation<InAppPurchaseReceipt>(operationQueue, dispatchQueue) {

    /**
     * Holds the client-readiness and purchase-results subscriptions, so a single cancel detaches
     * both of them.
     */
    private val subscriptionManager = SCRATCHSubscriptionManager()
    /**
     * Set only in the ready-client event. Until then it is null, so the flow launch is skipped and
     * getPurchase returns null.
     */
    private var billingClient: BillingClient? = null

    override fun createEmptyOperationResult(): SCRATCHOperationResult<InAppPurchaseReceipt> {
        return SCRATCHOperationResultResponse.createEmpty()
    }

    override fun internalRun() {
        billingService.start()
        // The handler reaches state through the operation argument the callback passes in, not
        // through the enclosing instance.
        billingService.readyClient().subscribe(object :
            SCRATCHObservableCallbackWithWeakParent<SCRATCHStateData<BillingClient>, PurchaseStoreProductAndValidateOperation>(
                subscriptionManager,
                this
            ) {
            override fun onEvent(
                eventData: SCRATCHStateData<BillingClient>,
                operation: PurchaseStoreProductAndValidateOperation
            ) {
                val error: PurchaseError?
                if (eventData.isSuccess) {
                    operation.billingClient = eventData.data
                    operation.purchaseProduct()
                    error = null
                } else if (eventData.hasErrors()) {
                    error = PurchaseError.IN_APP_PURCHASE_GENERIC
                } else {
                    error = null
                }

                if (error != null) {
                    operation.dispatchOperationResultWithError(
                        operation.purchaseErrorHelper.createError(error, operation.inAppProduct)
                    )
                }
            }
        })
    }

    /**
     * Clearing the subscriptions before the base cancel stops late readiness or purchase events
     * from reaching their handlers.
     */
    override fun cancel() {
        subscriptionManager.cancel()
        super.cancel()
    }

    private fun purchaseProduct() {
        val billingFlowParams = BillingFlowParams.newBuilder()
            .setSkuDetails(storeProduct)
            .build()

        // With no client, nothing is launched, but the results listener below is still attached.
        billingClient?.launchBillingFlow(currentActivity, billingFlowParams)

        // The outcome is read from the service's purchase results stream, not from the value the
        // launch call returns.
        billingService.purchasesResult()
            .subscribe(object : SCRATCHObservableCallbackWithWeakParent<BillingPurchasesResult, PurchaseStoreProductAndValidateOperation>(subscriptionManager, this) {
                override fun onEvent(
                    purchasesResult: BillingPurchasesResult,
                    operation: PurchaseStoreProductAndValidateOperation
                ) {
                    operation.handlePurchasesResult(purchasesResult)
                }
            })
    }

    /**
     * Maps one results event to exactly one dispatch. For example, OK with a list that has no
     * entry for storeProduct.sku gives GENERIC. OK with a matching entry that fails the signature
     * check gives VALIDATION.
     */
    private fun handlePurchasesResult(purchasesResult: BillingPurchasesResult) {
        val error: PurchaseError?
        if (purchasesResult.responseCode() == BillingClient.BillingResponseCode.OK && purchasesResult.purchases() != null) {
            // Only the first purchase listing this SKU is checked; any other entries are ignored.
            val purchase = purchasesResult.purchases()!!.firstOrNull {
                it.skus.contains(storeProduct.sku)
            }

            if (purchase != null) {
                if (isPurchaseValid(purchase)) {
                    val inAppPurchaseReceipt = InAppHelper.createInAppPurchaseReceipt(purchase, storeProduct)
                    dispatchSuccess(inAppPurchaseReceipt)
                    error = null
                } else {
                    error = PurchaseError.IN_APP_PURCHASE_VALIDATION
                }
            } else {
                error = PurchaseError.IN_APP_PURCHASE_GENERIC
            }
        } else if (purchasesResult.responseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            val purchase = getPurchase(storeProduct.sku)
            if (purchase != null && isPurchaseValid(purchase)) {
                val inAppPurchaseReceipt = InAppHelper.createInAppPurchaseReceipt(purchase, storeProduct)
                dispatchSuccess(inAppPurchaseReceipt)
                error = null
            } else {
                error = PurchaseError.IN_APP_PURCHASE_VALIDATION
            }
        } else if (purchasesResult.responseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            error = PurchaseError.IN_APP_PURCHASE_CANCELLED
        } else {
            error = PurchaseError.IN_APP_PURCHASE_GENERIC
        }

        // Success paths leave error null, so an event never dispatches both a success and an
        // error.
        if (error != null) {
            dispatchOperationResultWithError(purchaseErrorHelper.createError(error, inAppProduct))
        }
    }

    /**
     * Returns null when no client is ready yet. Otherwise it returns the first purchase whose SKU
     * list contains sku.
     */
    private fun getPurchase(sku: String): Purchase? {
        val billingClient = billingClient ?: return null
        return InAppHelper.queryAllPurchases(billingClient).firstOrNull { purchase ->
            purchase.skus.contains(sku)
        }
    }

    /**
     * Any exception thrown by the verification counts as invalid, so it ends as a VALIDATION error
     * instead of propagating out of the handler.
     */
    private fun isPurchaseValid(purchase: Purchase): Boolean {
        return try {
            BillingSecurity.verifyPurchase(appLicensePublicKey, purchase.originalJson, purchase.signature)
        } catch (e: Exception) {
            false
        }
    }
}
