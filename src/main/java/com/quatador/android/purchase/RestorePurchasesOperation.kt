/*
 * Collects the purchases the billing client reports and resolves with them, or fails with a
 * localized message. internalRun starts the billing service, waits for a ready client and stores
 * it, and only then queries purchases; retrievePurchases depends on that order. Both failure paths
 * build an SCRATCHError with code 0 and a string from the string service. cancel detaches the
 * readiness listener before the base cancel.
 */
package com.quatador.android.purchase

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.dralanor.scratch.core.SCRATCHCollectionUtils
import com.dralanor.scratch.core.event.SCRATCHObservableCallbackWithWeakParent
import com.dralanor.scratch.core.event.SCRATCHStateData
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager
import com.dralanor.scratch.core.operation.SCRATCHAbstractOperation
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue
import com.dralanor.scratch.core.operation.SCRATCHError
import com.dralanor.scratch.core.operation.SCRATCHOperationQueue
import com.dralanor.scratch.core.operation.SCRATCHOperationResult
import com.dralanor.scratch.core.operation.SCRATCHOperationResultResponse
import com.evtevia.kit.LocalizedString
import com.evtevia.kit.service.StringService

class RestorePurchasesOperation(
    private val billingService: BillingService,
    private val stringService: StringService,
    operationQueue: SCRATCHOperationQueue,
    dispatchQueue: SCRATCHDispatchQueue
) : SCRATCHAbstractOperation<List<Purchase>>(operationQueue, dispatchQueue) {

    private val subscriptionManager = SCRATCHSubscriptionManager()
    /**
     * Assigned in the ready-client event just before retrievePurchases, which force-unwraps it.
     */
    private var billingClient: BillingClient? = null

    override fun createEmptyOperationResult(): SCRATCHOperationResult<List<Purchase>> {
        return SCRATCHOperationResultResponse.createEmpty()
    }

    override fun internalRun() {
        billingService.start()
        billingService.readyClient().subscribe(object :
            SCRATCHObservableCallbackWithWeakParent<SCRATCHStateData<BillingClient>, RestorePurchasesOperation>(
                subscriptionManager,
                this
            ) {
            override fun onEvent(
                eventData: SCRATCHStateData<BillingClient>,
                operation: RestorePurchasesOperation
            ) {
                // A state with neither success nor errors matches no branch, so the operation
                // keeps waiting for a later event.
                if (eventData.isSuccess) {
                    operation.billingClient = eventData.data
                    operation.retrievePurchases()
                } else if (eventData.hasErrors()) {
                    operation.dispatchOperationResultWithError(SCRATCHError(
                        0,
                        operation.stringService.source().get(LocalizedString.IN_APP_RESTORE_PURCHASES_GENERIC_ERROR)
                    ))
                }
            }
        })
    }

    /**
     * Clearing the subscription first stops a late readiness event from starting a query after
     * cancellation.
     */
    override fun cancel() {
        subscriptionManager.cancel()
        super.cancel()
    }

    private fun retrievePurchases() {
        // The !! holds only because this is called right after billingClient is set. Calling it
        // any earlier would throw.
        val validPurchases = InAppHelper.queryAllPurchases(billingClient!!)
        // An empty result is reported as an error with the no-purchases message, not as a success
        // with an empty list.
        if (SCRATCHCollectionUtils.isNotEmpty(validPurchases)) {
            dispatchSuccess(validPurchases)
        } else {
            dispatchOperationResultWithError(SCRATCHError(
                0,
                stringService.source().get(LocalizedString.IN_APP_RESTORE_PURCHASES_NO_PURCHASES)
            ))
        }
    }
}
