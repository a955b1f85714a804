/*
 * Wraps a Play Billing client in RxJava streams for connecting, querying product details and
 * purchase history, launching purchase flows, and consuming or acknowledging purchases. Purchase
 * updates reach the listener, which re-queries owned purchases through getPurchases and hands each
 * one to onPurchased on the main thread. startConnection must run first, because getSkuInfo waits
 * on the init subject that billing setup completes. consumeProduct and acknowledgePurchase raise
 * running flags, and endConnection watches them so it does not close the connection while either
 * flag is true.
 */
package com.evsanor.pressreader.android.iap

import android.app.Activity
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchaseHistoryRecord
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchaseHistoryParams
import com.android.billingclient.api.QueryPurchasesParams
import com.evsanor.pressreader.android.core.logger.Timber
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.SingleSubject

class BillingServiceFacade(builder: BillingClient.Builder) {
    /**
     * Receives each owned purchase, together with true when it came from the subscription query
     * and false when it came from the in-app query; it is always invoked on the main thread.
     */
    var onPurchased: ((Purchase, Boolean) -> Unit)? = null

    /**
     * Succeeds once, with the client's readiness, when setup finishes; because a SingleSubject
     * keeps only its first value, a later reconnection does not change what getSkuInfo sees.
     */
    private val init = SingleSubject.create<Boolean>()
    /**
     * The purchase list passed in is ignored; on OK or ITEM_ALREADY_OWNED every owned purchase of
     * both types is fetched again instead.
     */
    private val purchasesUpdatedListener = PurchasesUpdatedListener { billingResult, _ ->
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK || billingResult.responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            // getPurchases can emit up to two pairs, one per product type, and only for types that
            // have purchases.
            getPurchases().subscribeOn(Schedulers.io()).subscribe { purchaseList ->
                for (purchase in purchaseList.first) {
                    // Each purchase is dispatched separately so onPurchased runs on the main
                    // thread even though the query result arrives on another.
                    Completable.fromAction {
                        onPurchased?.invoke(purchase, purchaseList.second)
                    }
                        .subscribeOn(AndroidSchedulers.mainThread()).subscribe()
                }
            }
        }
    }
    private val billingClient: BillingClient
    /**
     * Both flags start without a value and are seeded with false in onBillingSetupFinished;
     * endConnection reads their current values and combines their streams.
     */
    private val isConsumeRunning: BehaviorSubject<Boolean> = BehaviorSubject.create()
    private val isAcknowledgementRunning: BehaviorSubject<Boolean> = BehaviorSubject.create()

    init {
        billingClient = builder.setListener(purchasesUpdatedListener).build()
    }

    fun endConnection() {
        // Wait for pending consume/acknowledge operations before closing the connection
        if (isConsumeRunning.value == true || isAcknowledgementRunning.value == true) {
            var disposable: Disposable? = null
            // combineLatest emits only after both subjects hold a value, and it yields true when
            // neither operation is running. For example, with consume true and acknowledge false
            // it emits false; once consume turns false it emits true, the connection closes, and
            // the subscription disposes itself.
            disposable = Observable.combineLatest(
                isConsumeRunning,
                isAcknowledgementRunning
            ) { isConsumeRunning, isModifyRunning ->
                !isConsumeRunning && !isModifyRunning
            }.filter { it }.subscribe {
                Timber.d("Payment", "time to stop")
                billingClient.endConnection()
                disposable?.dispose()
            }
        } else {
            billingClient.endConnection()
        }
    }

    fun startConnection() {
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                // Completes init with isReady whatever the response code, then seeds both running
                // flags so endConnection can combine them.
                init.onSuccess(billingClient.isReady)
                isConsumeRunning.onNext(false)
                isAcknowledgementRunning.onNext(false)
            }

            override fun onBillingServiceDisconnected() {

            }
        })
    }

    /**
     * Queries in-app history and then subscription history, returning one list with in-app records
     * first; a null list from either query counts as empty, and the response code is not checked.
     * For example, two in-app records and one subscription record give three records.
     */
    fun recoverPurchases(): Single<List<PurchaseHistoryRecord>> {
        return Single.create<List<PurchaseHistoryRecord>> { single ->
            val queryInAppPurchaseParams = QueryPurchaseHistoryParams.newBuilder()
                .setProductType(BillingClient.ProductType.INAPP)
                .build()
            billingClient.queryPurchaseHistoryAsync(
                queryInAppPurchaseParams
            ) { billingResult, purchaseHistoryRecordList ->
                purchaseHistoryRecordList?.let {
                    single.onSuccess(it)
                } ?: kotlin.run {
                    single.onSuccess(emptyList())
                }
            }
        }.flatMap { inAppList ->
            val querySubsPurchaseParams = QueryPurchaseHistoryParams.newBuilder()
                .setProductType(BillingClient.ProductType.SUBS)
                .build()
            Single.create<List<PurchaseHistoryRecord>> { single ->
                billingClient.queryPurchaseHistoryAsync(
                    querySubsPurchaseParams
                ) { billingResult, purchaseHistoryRecordList ->
                    purchaseHistoryRecordList?.let {
                        val mergedList = inAppList + it
                        single.onSuccess(mergedList)
                    } ?: kotlin.run {
                        single.onSuccess(inAppList)
                    }
                }
            }
        }
    }

    /**
     * Null ids are dropped, and every remaining id is tagged with the same product type.
     */
    private fun getProductList(skuList: List<String?>, productType: String): ArrayList<QueryProductDetailsParams.Product> {
        val productList = ArrayList<QueryProductDetailsParams.Product>()
        for (sku in skuList.filterNotNull()) {
            productList += QueryProductDetailsParams.Product.newBuilder()
                .setProductId(sku)
                .setProductType(productType)
                .build()
        }
        return productList
    }

    /**
     * Waits for init, then queries the same ids as in-app and then as subscriptions, merging both
     * results into one map keyed by productId. A subscription entry overwrites an in-app entry
     * with the same id, and any error becomes an empty map.
     */
    fun getSkuInfo(skuList: List<String>): Single<Map<String, ProductDetails>> {
        return init.flatMap {
            Single.create<MutableMap<String, ProductDetails>> { single ->
                val skuInfoList = linkedMapOf<String, ProductDetails>()
                // The in-app query is skipped when the list is empty or the client is not ready,
                // leaving an empty map for the subscription step.
                if (skuList.isNotEmpty() && billingClient.isReady) {
                    val productList = getProductList(skuList, BillingClient.ProductType.INAPP)
                    val queryProductDetailsParams =
                        QueryProductDetailsParams.newBuilder()
                            .setProductList(productList)
                            .build()
                    billingClient.queryProductDetailsAsync(queryProductDetailsParams) { billingResult, productDetailsList ->
                        productDetailsList.forEach {
                            skuInfoList[it.productId] = it
                        }
                        single.onSuccess(skuInfoList)
                    }
                } else {
                    single.onSuccess(skuInfoList)
                }
            }
        }.flatMap { skuInfoList ->
            Single.create<Map<String, ProductDetails>> { single ->
                val productList = getProductList(skuList, BillingClient.ProductType.SUBS)
                val queryProductDetailsParams =
                    QueryProductDetailsParams.newBuilder()
                        .setProductList(productList)
                        .build()
                billingClient.queryProductDetailsAsync(queryProductDetailsParams) { billingResult, productDetailsList ->
                    productDetailsList.forEach {
                        skuInfoList[it.productId] = it
                    }
                    single.onSuccess(skuInfoList)
                }
            }
        }.subscribeOn(Schedulers.io())
            .onErrorReturn { hashMapOf() }
    }

    /**
     * Keeps only the ids the store returned details for. For example, ["a", "b"] with only "a"
     * known gives ["a"].
     */
    fun extractValidSkus(skuList: List<String>): Single<List<String>> {
        return getSkuInfo(skuList).map { it.keys.toList() }
    }

    /**
     * True when the store knows the id as either an in-app product or a subscription.
     */
    fun checkIfSkuIsValid(sku: String): Single<Boolean> {
        return getSkuInfo(listOf(sku)).map { it.isNotEmpty() }
    }

    /**
     * The outcome is not returned here; it arrives later through purchasesUpdatedListener.
     */
    fun tryPurchaseProduct(activity: Activity, product: IapProduct) {
        val productDetails = product.skuDetails
        val billingFlowParams = if (product.isGoogleSubscription) {
            // Subscriptions use the first offer's token; without offer details the method returns
            // and no billing flow starts.
            val selectedOfferToken = productDetails.subscriptionOfferDetails?.get(0)?.offerToken ?: return
            BillingFlowParams.newBuilder().setProductDetailsParamsList(
                listOf(
                    BillingFlowParams.ProductDetailsParams.newBuilder()
                        .setProductDetails(productDetails)
                        .setOfferToken(selectedOfferToken)
                        .build()
                )
            ).build()
        } else {
            BillingFlowParams.newBuilder().setProductDetailsParamsList(
                listOf(
                    BillingFlowParams.ProductDetailsParams.newBuilder()
                        .setProductDetails(productDetails)
                        .build()
                )
            ).build()
        }

        billingClient.launchBillingFlow(activity, billingFlowParams)
    }

    /**
     * Raises the consume flag, then consumes the purchase token. On OK it clears the flag and
     * invokes the callback; on any other code it calls itself again with the same purchase, so the
     * flag stays true and endConnection keeps waiting until a consume succeeds.
     */
    fun consumeProduct(purchase: Purchase, callback: () -> Unit) {
        val consumeParams =
            ConsumeParams.newBuilder()
                .setPurchaseToken(purchase.purchaseToken)
                .build()

        isConsumeRunning.onNext(true)
        billingClient.consumeAsync(consumeParams) { billingResult, outToken ->
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                Timber.d("Payment", "item consumed: $purchase")
                isConsumeRunning.onNext(false)
                callback()
            } else {
                Timber.d("Payment", "error: ${billingResult.responseCode} consuming item: $purchase, trying again")
                consumeProduct(purchase, callback)
            }
        }
    }

    /**
     * Only a purchased, not yet acknowledged purchase is sent; in every other case the method
     * returns without invoking the callback. Failures retry with the same purchase, holding the
     * acknowledgement flag true until an attempt succeeds.
     */
    fun acknowledgePurchase(purchase: Purchase, callback: () -> Unit) {
        if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
            if (!purchase.isAcknowledged) {
                val acknowledgePurchaseParams =
                    AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.purchaseToken)
                        .build()
                isAcknowledgementRunning.onNext(true)
                billingClient.acknowledgePurchase(acknowledgePurchaseParams) { billingResult ->
                    if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                        Timber.d("Payment", "item acknowledged: $purchase")
                        isAcknowledgementRunning.onNext(false)
                        callback()
                    } else {
                        Timber.d("Payment", "error: ${billingResult.responseCode} acknowledging item: $purchase, trying again")
                        acknowledgePurchase(purchase, callback)
                    }
                }
            }
        }
    }

    /**
     * Issues an in-app query and a subscription query, and their results can arrive in either
     * order. Each non-empty result is emitted paired with true for subscriptions; empty results
     * emit nothing.
     */
    private fun getPurchases(): Observable<Pair<List<Purchase>, Boolean>> {
        return Observable.create<Pair<List<Purchase>, Boolean>> { purchaseList ->
            val productTypeList =
                listOf(BillingClient.ProductType.INAPP, BillingClient.ProductType.SUBS)
            for (productType in productTypeList) {
                val queryPurchasesParams = QueryPurchasesParams.newBuilder()
                    .setProductType(productType)
                    .build()
                val isGoogleSubscription = productType == BillingClient.ProductType.SUBS
                billingClient.queryPurchasesAsync(queryPurchasesParams) { billingResult, purchases ->
                    if (purchases.isNotEmpty()) {
                        purchaseList.onNext(Pair(purchases, isGoogleSubscription))
                    }
                }
            }
        }
    }
}
