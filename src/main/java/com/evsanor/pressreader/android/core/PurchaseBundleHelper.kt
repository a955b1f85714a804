/*
 * Runs a bundle purchase for one service and reports a BundlePurchaseStatus, or an error, to a
 * callback. The DQ purchase call runs on an IO thread. If the response is waiting on 3-D Secure,
 * the confirmation dialog opens and the chain waits for the first Confirm3DSCompleted event on
 * RxBus. On success, analytics events are sent, and the callback fires only if the owner
 * controller is not destroyed. Each purchase's Disposable goes into the owner's composite, so
 * disposing it cancels any pending wait.
 */
package com.evsanor.pressreader.android.core

import android.app.Activity
import com.bluelinelabs.conductor.Controller
import com.evsanor.pressreader.android.core.catalog.bundles.BundlePurchaseStatus
import com.evsanor.pressreader.android.core.events.Confirm3DSCompleted
import com.evsanor.pressreader.android.core.net.BundleService
import com.evsanor.pressreader.android.di.ServiceLocator
import com.evsanor.pressreader.android.navigation.NavigationController
import com.evsanor.pressreader.android.paymentflow.confirm3ds.model.DqResponseWithOptional3ds
import com.evsanor.pressreader.android.rx.RxBus
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.util.Date

/**
 * Buys a bundle product on the DQ server for the given service. When the bank asks for a 3-D
 * Secure confirmation, the confirmation dialog opens and the result follows its outcome. The work
 * is added to the owner's disposables, and the callback runs on the main thread only while the
 * owner controller is alive.
 */
class PurchaseBundleHelper(
    private val service: Service,
    private val owner: Controller,
    private val disposables: CompositeDisposable
) {

    fun purchaseBundleProduct(
        activity: Activity?,
        bundleProductId: Int,
        price: Double,
        currency: String?,
        cid: String?,
        date: Date?,
        isSubscription: Boolean,
        callback: (BundlePurchaseStatus?, Throwable?) -> Unit
    ) {
        // The call runs on IO; observeOn(main) comes before flatMap because opening the 3-D Secure
        // dialog needs the main thread. An exception from purchaseBundle reaches the error
        // callback.
        val disposable = Single.fromCallable { BundleService.purchaseBundle(service, bundleProductId, cid, date) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .flatMap { status ->
                if (status.isPending3ds) {
                    // The outcome is tied to the service name and pending order id, which the
                    // confirmation screen receives as arguments.
                    val args = DqResponseWithOptional3ds(status.isSuccess, true, service.name,
                        status.challengeUrl, status.pendingOrderId, true).toBundle()
                    ServiceLocator.getInstance().navigationController
                        .open3DSConfirmation(NavigationController.getConductorDialogRouter(activity), args)
                    // Only the first completion event is taken. If none arrives, the chain waits
                    // until the owner's disposables are disposed. On success the status becomes
                    // STATUS_SUCCESS; otherwise the server's status is kept.
                    RxBus.getDefault().observerFor(Confirm3DSCompleted::class.java)
                        .firstOrError()
                        .map { completed ->
                            status.status = if (completed.isSuccess) BundlePurchaseStatus.STATUS_SUCCESS else status.status
                            status.challengeUrl = null
                            status
                        }
                } else {
                    // Responses without a pending 3-D Secure step pass through unchanged.
                    Single.just(status)
                }
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ status ->
                if (status.isSuccess) {
                    val tracker = ServiceLocator.getInstance().analyticsTracker
                    // A null currency skips the ecommerce event only; the bundle or single-issue
                    // event is still sent. price is used for analytics alone.
                    currency?.let { tracker.ecommerce_purchase(price, it) }
                    if (isSubscription) {
                        tracker.PR_BundleSubscriptionPurchased()
                    } else {
                        tracker.PR_SingleIssuePurchased()
                    }
                }
                // Analytics still run when the owner is gone; only the callback is suppressed.
                if (!owner.isDestroyed) callback(status, null)
            }, { error ->
                if (!owner.isDestroyed) callback(null, error)
            })
        // The disposable joins the owner's composite, so clearing that composite cancels the
        // purchase chain, including any wait for 3-D Secure.
        disposables.add(disposable)
    }
}
