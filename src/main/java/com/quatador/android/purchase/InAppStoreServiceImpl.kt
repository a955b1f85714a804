/*
 * Implements the in-app store service by running one operation per request and exposing its
 * outcome as an observable state. Each public call builds a fresh billing service and creates the
 * matching operation. It subscribes to the operation's finish event through the shared
 * subscription manager, with this service as the weak parent, then registers the operation with
 * that manager and starts it. SKU details from successful fetches accumulate in storeProducts,
 * which later purchase, validation and restore calls search by SKU. As a result, purchasing needs
 * a product fetched earlier, and receipts built without a fetched SKU carry an expiration of -1.
 */
package com.quatador.android.purchase

import android.app.Activity
import android.content.Context
import com.android.billingclient.api.SkuDetails
import com.dralanor.scratch.core.SCRATCHCollectionUtils
import com.dralanor.scratch.core.connectivity.SCRATCHConnectivityService
import com.dralanor.scratch.core.event.SCRATCHObservable
import com.dralanor.scratch.core.event.SCRATCHObservableCallbackWithWeakParent
import com.dralanor.scratch.core.event.SCRATCHObservableStateImpl
import com.dralanor.scratch.core.event.SCRATCHStateData
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue
import com.dralanor.scratch.core.operation.SCRATCHOperationQueue
import com.dralanor.scratch.core.operation.SCRATCHOperationResult
import com.dralanor.scratch.core.timer.SCRATCHTimer
import com.evtevia.kit.google.GoogleOperationFactory
import com.evtevia.kit.purchase.InAppProduct
import com.evtevia.kit.purchase.InAppPurchaseReceipt
import com.evtevia.kit.purchase.InAppStoreService
import com.evtevia.kit.purchase.PurchaseError
import com.evtevia.kit.purchase.PurchaseErrorHelper
import com.evtevia.kit.service.StringService
import com.quatador.android.activity.Application

internal class InAppStoreServiceImpl(private val context: Context,
                                     private val appLicensePublicKey: String,
                                     private val application: Application,
                                     private val purchaseErrorHelper: PurchaseErrorHelper,
                                     private val timerFactory: SCRATCHTimer.Factory,
                                     private val googleOperationFactory: GoogleOperationFactory,
                                     private val stringService: StringService,
                                     private val connectivityService: SCRATCHConnectivityService,
                                     private val operationQueue: SCRATCHOperationQueue,
                                     private val dispatchQueue: SCRATCHDispatchQueue) : InAppStoreService {

    /**
     * Holds every finish-event subscription and every started operation created by this service.
     */
    private val subscriptionManager = SCRATCHSubscriptionManager()
    /**
     * Only ever appended to, by successful fetches, so repeated fetches of the same ids add
     * repeated entries. Lookups return the first entry whose sku matches.
     */
    private val storeProducts: MutableList<SkuDetails> = ArrayList()

    override fun fetchInAppProducts(productIds: MutableList<String>): SCRATCHObservable<SCRATCHStateData<MutableList<InAppProduct>>> {
        val fetchInAppProductsObservable = SCRATCHObservableStateImpl<MutableList<InAppProduct>>()

        val operation = FetchStoreProductsOperation(productIds, createBillingService(), operationQueue, dispatchQueue)
        operation.didFinishEvent().subscribe(object : SCRATCHObservableCallbackWithWeakParent<SCRATCHOperationResult<List<SkuDetails>>, InAppStoreServiceImpl>(subscriptionManager, this) {
            override fun onEvent(result: SCRATCHOperationResult<List<SkuDetails>>, inAppStoreService: InAppStoreServiceImpl) {
                // A result that is neither a success nor carries errors leaves the observable
                // without any notification.
                if (result.isSuccess) {
                    val allSkuDetails = result.getSuccessValue()
                    inAppStoreService.storeProducts.addAll(allSkuDetails)
                    // The output follows the order of the requested ids. Ids the store did not
                    // return are dropped.
                    val productList = inAppStoreService.createInAppProducts(allSkuDetails, productIds)
                    fetchInAppProductsObservable.notifySuccess(productList)
                } else if (result.hasErrors()) {
                    fetchInAppProductsObservable.notifyErrors(result.getErrors())
                }
            }
        })
        // The callback is attached before start so that a finish event raised right away still
        // reaches it.
        subscriptionManager.add(operation)
        operation.start()

        return fetchInAppProductsObservable
    }

    override fun purchaseInAppProduct(inAppProduct: InAppProduct): SCRATCHObservable<SCRATCHStateData<InAppPurchaseReceipt>> {
        val purchaseInAppProductObservable = SCRATCHObservableStateImpl<InAppPurchaseReceipt>()

        val productId = inAppProduct.productId()
        // Looked up at call time, not when the activity arrives, so details from a fetch still in
        // flight are not found.
        val storeProduct = getStoreProduct(productId)

        // first() takes a single emission of the current activity. A null activity, or a product
        // absent from the fetched details, ends in a generic purchase error for this product.
        application.currentActivity.first().subscribe(object : SCRATCHObservableCallbackWithWeakParent<Activity, InAppStoreServiceImpl>(subscriptionManager, this) {
            override fun onEvent(currentActivity: Activity?, inAppStoreService: InAppStoreServiceImpl) {
                if (currentActivity != null && storeProduct != null) {
                    inAppStoreService.startPurchasingInAppProduct(currentActivity, inAppProduct, storeProduct, purchaseInAppProductObservable)
                } else {
                    val error = inAppStoreService.purchaseErrorHelper.createError(PurchaseError.IN_APP_PURCHASE_GENERIC, inAppProduct)
                    purchaseInAppProductObservable.notifyError(error)
                }
            }
        })

        return purchaseInAppProductObservable
    }

    private fun startPurchasingInAppProduct(currentActivity: Activity,
                                            inAppProduct: InAppProduct,
                                            storeProduct: SkuDetails,
                                            resultObservable: SCRATCHObservableStateImpl<InAppPurchaseReceipt>) {
        // Purchase and validation run in one operation, which receives the app license public key
        // and the activity needed to launch the purchase flow.
        val operation = PurchaseStoreProductAndValidateOperation(storeProduct, inAppProduct, createBillingService(),
                appLicensePublicKey, currentActivity, purchaseErrorHelper, operationQueue, dispatchQueue)
        operation.didFinishEvent().subscribe(object : SCRATCHObservableCallbackWithWeakParent<SCRATCHOperationResult<InAppPurchaseReceipt>, InAppStoreServiceImpl>(subscriptionManager, this) {
            override fun onEvent(result: SCRATCHOperationResult<InAppPurchaseReceipt>, inAppStoreService: InAppStoreServiceImpl) {
                if (result.isSuccess) {
                    resultObservable.notifySuccess(result.getSuccessValue())
                } else if (result.hasErrors()) {
                    resultObservable.notifyErrors(result.getErrors())
                }
            }
        })
        subscriptionManager.add(operation)
        operation.start()
    }

    override fun validatePurchasedInAppProduct(productId: String): SCRATCHObservable<SCRATCHStateData<InAppPurchaseReceipt>> {
        val validateObservable = SCRATCHObservableStateImpl<InAppPurchaseReceipt>()

        val operation = ValidatePurchasedStoreProductStateOperation(productId, createBillingService(),
                googleOperationFactory, stringService, operationQueue, dispatchQueue)
        // Unlike the purchase and fetch paths, any non-success result is reported as errors here,
        // even one with no errors attached.
        operation.didFinishEvent().subscribe(subscriptionManager, this) { result, inAppStoreService ->
            if (result.isSuccess) {
                // The receipt's expiration depends on whether this product was fetched earlier.
                // Without fetched details it is -1.
                validateObservable.notifySuccess(InAppHelper.createInAppPurchaseReceipt(result.getSuccessValue(), inAppStoreService.getStoreProduct(productId)))
            } else {
                validateObservable.notifyErrors(result.getErrors())
            }
        }
        subscriptionManager.add(operation)
        operation.start()

        return validateObservable
    }

    override fun restorePurchases(): SCRATCHObservable<SCRATCHStateData<List<InAppPurchaseReceipt>>> {
        val restoreObservable = SCRATCHObservableStateImpl<List<InAppPurchaseReceipt>>()

        val operation = RestorePurchasesOperation(createBillingService(), stringService, operationQueue, dispatchQueue)
        operation.didFinishEvent().subscribe(subscriptionManager, this) { result, inAppStoreService ->
            if (result.isSuccess) {
                // Each restored purchase is matched by its first SKU. For example, a purchase
                // whose SKU was fetched with period P1M gets purchaseTime plus one month as its
                // expiration, while one whose SKU was never fetched gets -1.
                val inAppPurchaseReceipts = result.getSuccessValue().map { InAppHelper.createInAppPurchaseReceipt(it, inAppStoreService.getStoreProduct(it.skus.first())) }
                restoreObservable.notifySuccess(inAppPurchaseReceipts)
            } else {
                restoreObservable.notifyErrors(result.getErrors())
            }
        }
        subscriptionManager.add(operation)
        operation.start()

        return restoreObservable
    }

    private fun createBillingService(): BillingService = BillingServiceImpl(context, timerFactory, connectivityService)

    /**
     * Returns null both when nothing has been fetched yet and when no fetched SKU equals
     * productId.
     */
    private fun getStoreProduct(productId: String): SkuDetails? = if (SCRATCHCollectionUtils.isNotEmpty(storeProducts)) { storeProducts.firstOrNull { it.sku == productId } } else null

    /**
     * For example, requesting [a, b, c] when the store returned details for b and a gives products
     * [a, b]. A repeated id in productIds gives a repeated product.
     */
    private fun createInAppProducts(allSkuDetails: List<SkuDetails>, productIds: MutableList<String>): MutableList<InAppProduct> {
        val inAppProducts = mutableListOf<InAppProduct>()

        productIds.forEach { productId ->
            allSkuDetails.find { it.sku == productId }?.let {
                inAppProducts.add(InAppHelper.createInAppProduct(it))
            }
        }

        return inAppProducts
    }
}
