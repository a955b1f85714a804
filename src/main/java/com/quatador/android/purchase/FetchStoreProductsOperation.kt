/*
 * Loads Google Play store details for a fixed list of product ids, covering both one-time products
 * and subscriptions. internalRun starts the billing service and waits on its ready-client
 * observable. When a ready client arrives, it is stored and two SKU detail queries are sent with
 * the same ids, one per product type. Their observables are combined, and one list is dispatched
 * with in-app details first. Every callback is registered through subscriptionManager with a weak
 * parent, and cancel() cancels that manager before the base cancel runs.
 */
package com.quatador.android.purchase

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.dralanor.scratch.core.event.SCRATCHObservable
import com.dralanor.scratch.core.event.SCRATCHObservableCallbackWithWeakParent
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest
import com.dralanor.scratch.core.event.SCRATCHObservableImpl
import com.dralanor.scratch.core.event.SCRATCHStateData
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager
import com.dralanor.scratch.core.operation.SCRATCHAbstractOperation
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue
import com.dralanor.scratch.core.operation.SCRATCHOperationQueue
import com.dralanor.scratch.core.operation.SCRATCHOperationResult
import com.dralanor.scratch.core.operation.SCRATCHOperationResultResponse

internal class FetchStoreProductsOperation(
    private val productIds: List<String>,
    private val billingService: BillingService,
    operationQueue: SCRATCHOperationQueue,
    dispatchQueue: SCRATCHDispatchQueue) : SCRATCHAbstractOperation<List<SkuDetails>>(operationQueue, dispatchQueue) {

  /**
   * Assigned only when readyClient reports success. querySkuDetails reads it, so
   * fetchAllSkuDetails must run after the assignment.
   */
  private var billingClient: BillingClient? = null
  private val subscriptionManager = SCRATCHSubscriptionManager()

  override fun internalRun() {
    billingService.start()
    val clientObservableData = billingService.readyClient()
    // The weak-parent callback receives the operation as a parameter instead of capturing it
    // strongly. Its subscription is held by subscriptionManager, so cancel() can drop it.
    clientObservableData.subscribe(object : SCRATCHObservableCallbackWithWeakParent<SCRATCHStateData<BillingClient>, FetchStoreProductsOperation>(subscriptionManager, this) {
      override fun onEvent(eventData: SCRATCHStateData<BillingClient>, operation: FetchStoreProductsOperation) {
        // States that are neither success nor error are ignored, so the operation keeps waiting
        // for a later event from the same observable.
        if (eventData.isSuccess) {
          operation.billingClient = eventData.data
          operation.fetchAllSkuDetails()
        } else if (eventData.hasErrors()) {
          operation.dispatchOperationResultWithErrors(eventData.errors)
        }
      }
    })
  }

  override fun cancel() {
    subscriptionManager.cancel()
    super.cancel()
  }

  override fun createEmptyOperationResult(): SCRATCHOperationResult<List<SkuDetails>> {
    return SCRATCHOperationResultResponse.createEmpty()
  }

  private fun fetchAllSkuDetails() {
    val observableBuilder = SCRATCHObservableCombineLatest.Builder()
    // Both queries share productIds. Each id is looked up as both types, and each query returns
    // only the ids that exist for its own type.
    val querySkuDetailsInApp = observableBuilder.addObservable(querySkuDetails(BillingClient.SkuType.INAPP))
    val querySkuDetailsSubs = observableBuilder.addObservable(querySkuDetails(BillingClient.SkuType.SUBS))

    val combineLatest = observableBuilder.build()

    combineLatest.subscribe(object : SCRATCHObservableCallbackWithWeakParent<Array<Any>, FetchStoreProductsOperation>(subscriptionManager, this) {
      override fun onEvent(eventData: Array<Any>, operation: FetchStoreProductsOperation) {
        // These are unchecked casts. They hold because each entry comes from a querySkuDetails
        // observable, which only ever emits a List<SkuDetails>.
        val skuDetailsListInApp = querySkuDetailsInApp.getFromArray(eventData) as List<SkuDetails>
        val skuDetailsListSubs = querySkuDetailsSubs.getFromArray(eventData) as List<SkuDetails>

        // Example: ids matching two in-app products and one subscription give a three-item list,
        // with the two in-app entries first.
        val results = ArrayList<SkuDetails>()
        results.addAll(skuDetailsListInApp)
        results.addAll(skuDetailsListSubs)

        operation.dispatchSuccess(results)
      }
    })
  }

  private fun querySkuDetails(type: String): SCRATCHObservable<List<SkuDetails>> {
    val obs = SCRATCHObservableImpl<List<SkuDetails>>(true)
    val params = SkuDetailsParams.newBuilder()
        .setSkusList(productIds)
        .setType(type)
        .build()

    // If billingClient is still null, no query is sent and obs never receives an event.
    billingClient?.querySkuDetailsAsync(params) { billingResult, skuDetailsList ->
      if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {
        obs.notifyEvent(skuDetailsList)
      } else {
        obs.notifyEvent(emptyList())
      }
    }

    return obs
  }
}
