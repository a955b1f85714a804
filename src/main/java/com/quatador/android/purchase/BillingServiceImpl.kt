/*
 * Keeps a Play Billing client connected and publishes its state. start() emits pending on
 * readyClient, then either the connected client or an error. Disconnects and timeouts are retried
 * after a delay. When the service is unavailable and there is no internet, the reconnect waits
 * until connectivity returns. Purchase updates arrive through onPurchasesUpdated and are forwarded
 * on purchasesResult. cancel() and stop() clear the state, drop the subscriptions, stop any
 * pending retry and end the connection.
 */
package com.quatador.android.purchase

import android.content.Context
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.dralanor.scratch.core.SCRATCHDateUtils
import com.dralanor.scratch.core.connectivity.SCRATCHConnectivityService
import com.dralanor.scratch.core.event.SCRATCHCancelableUtil
import com.dralanor.scratch.core.event.SCRATCHObservable
import com.dralanor.scratch.core.event.SCRATCHObservableImpl
import com.dralanor.scratch.core.event.SCRATCHObservableStateImpl
import com.dralanor.scratch.core.event.SCRATCHObservableUtil
import com.dralanor.scratch.core.event.SCRATCHStateData
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager
import com.dralanor.scratch.core.operation.SCRATCHError
import com.dralanor.scratch.core.timer.SCRATCHTimer
import com.dralanor.scratch.core.timer.SCRATCHTimerCallbackWithWeakParent
import com.evtevia.kit.service.KITConnectivityCallback

class BillingServiceImpl(context: Context, private val timerFactory: SCRATCHTimer.Factory, private val connectivityService: SCRATCHConnectivityService) : BillingService, PurchasesUpdatedListener {
    /**
     * The client is built with this object as its PurchasesUpdatedListener, so every purchase
     * update reaches onPurchasesUpdated below.
     */
    private val billingClient: BillingClient = BillingClient.newBuilder(context).enablePendingPurchases().setListener(this).build()
    private val subscriptionManager = SCRATCHSubscriptionManager()
    private val readyClientObservable = SCRATCHObservableStateImpl<BillingClient>()
    private val purchasesResultObservable = SCRATCHObservableImpl<BillingPurchasesResult>(true)

    /**
     * Counts scheduled retries. startRetryTimer compares it with maxRetry and increments it each
     * time a retry is scheduled.
     */
    private var retryCount = 0
    private val retryDelay = SCRATCHDateUtils.seconds(5)
    private val maxRetry = 3
    private var retryTimer: SCRATCHTimer? = null

    override fun readyClient(): SCRATCHObservable<SCRATCHStateData<BillingClient>> {
        return readyClientObservable
    }

    override fun purchasesResult(): SCRATCHObservable<BillingPurchasesResult> {
        return purchasesResultObservable
    }

    override fun start() {
        startConnection()
    }

    override fun stop() {
        cancel()
    }

    override fun cancel() {
        readyClientObservable.cleanup()
        subscriptionManager.cancel()
        stopRetryTimer()
        endConnection()
    }

    /**
     * Wraps the raw callback arguments in a BillingPurchasesResult, so subscribers get the
     * response code and the purchases list (possibly null) as one event.
     */
    override fun onPurchasesUpdated(result: BillingResult, purchases: MutableList<Purchase>?) {
        val purchasesResult = object : BillingPurchasesResult {
            override fun responseCode(): Int = result.responseCode
            override fun purchases(): List<Purchase>? = purchases
        }

        purchasesResultObservable.notifyEvent(purchasesResult)
    }


    private fun startConnection() {
        // Pending is emitted before every connection attempt, including retries, so observers can
        // tell a reconnect in progress from a final error.
        readyClientObservable.notifyPending()
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                when (billingResult.responseCode) {
                    // client is ready to request purchases
                    BillingClient.BillingResponseCode.OK -> readyClientObservable.notifySuccess(billingClient)
                    // we can retry later
                    BillingClient.BillingResponseCode.SERVICE_DISCONNECTED, BillingClient.BillingResponseCode.SERVICE_TIMEOUT -> startRetryTimer()
                    // we should wait until a network is available
                    BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE -> {
                        // SERVICE_UNAVAILABLE with no internet is not retried on a timer; the
                        // reconnect waits for connectivity instead. With a connection present, it
                        // is reported as an error straight away.
                        if (connectivityService.getConnectionType() == SCRATCHConnectivityService.ConnectionType.NO_INTERNET) {
                            observeConnectivity()
                        } else readyClientObservable.notifyError(SCRATCHError(BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE, ""))
                    }
                    else -> readyClientObservable.notifyError(SCRATCHError(billingResult.responseCode, ""))
                }
            }

            // A disconnect after setup goes through the same bounded retry path as a failed setup.
            override fun onBillingServiceDisconnected() {
                // restart retry timer
                startRetryTimer()
            }

        })
    }

    private fun endConnection() {
        billingClient.endConnection()
    }

    private class ConnectivityCallback(masterSubscriptionManager: SCRATCHSubscriptionManager, strongParent: BillingServiceImpl) : KITConnectivityCallback<BillingServiceImpl>(masterSubscriptionManager, strongParent) {
        override fun onConnectivityRestored(billingService: BillingServiceImpl) {
            // Reconnects only if no client has been published yet, then cancels its own
            // subscription, so a connectivity change triggers at most one reconnect.
            if (SCRATCHObservableUtil.captureInnerValueOrNull(billingService.readyClientObservable) == null) {
                billingService.startConnection()
                subscriptionToken.cancel()
            }
        }
    }

    private fun startRetryTimer() {
        // Any pending retry is cancelled first, so at most one timer is waiting at a time.
        stopRetryTimer()
        // With maxRetry 3, calls made while retryCount is 0, 1 and 2 schedule a reconnect 5
        // seconds later and raise the count to 3. The next call then publishes error code -1
        // instead of retrying.
        if (retryCount < maxRetry) {
            retryTimer = timerFactory.createNew()
            retryTimer!!.schedule(object : SCRATCHTimerCallbackWithWeakParent<BillingServiceImpl>(this) {
                override fun onTimeCompletion(billingService: BillingServiceImpl) {
                    billingService.startConnection()
                }

            }, retryDelay)
            retryCount++
        } else {
            readyClientObservable.notifyError(SCRATCHError(-1, ""))
        }
    }

    private fun stopRetryTimer() {
        // retryTimer is null until the first retry is scheduled and again after each stop, so it
        // is cancelled through safeCancel here.
        SCRATCHCancelableUtil.safeCancel(retryTimer)
        retryTimer = null
    }

    /**
     * The subscription is registered with subscriptionManager, so cancel() also ends the wait for
     * connectivity.
     */
    private fun observeConnectivity() {
        connectivityService
            .getConnectionTypeObservable()
            .subscribe(ConnectivityCallback(subscriptionManager, this))
    }
}
