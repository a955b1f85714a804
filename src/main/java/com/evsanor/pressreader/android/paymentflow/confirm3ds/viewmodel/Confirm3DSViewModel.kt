/*
 * Polls whether a payment confirmation has finished and publishes the outcome as a Resource in
 * isProcessed. init reads the service name, challenge url, order id and purchase flag from a
 * Bundle, stores the retry limits and starts polling. Each poll runs checkIf3DSFinished on an IO
 * thread, resubscribes it through RetryWithDelayWhilePending while it fails with
 * Pending3DSException, and delivers the result or error on the main thread. The poll's
 * subscription lives in pullingSubscriptions, which restartPulling clears before adding a new one,
 * so only the latest poll can write a result. init has to run before retry, since until then every
 * field holds its default.
 */
package com.evsanor.pressreader.android.paymentflow.confirm3ds.viewmodel

import android.os.Bundle

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.evsanor.pressreader.android.core.Resource
import com.evsanor.pressreader.android.core.net.Confirm3DSService
import com.evsanor.pressreader.android.di.ServiceLocator
import com.evsanor.pressreader.android.rx.RetryWithDelayWhilePending

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

class Confirm3DSViewModel @Inject constructor(private val confirm3DSService: Confirm3DSService) : ViewModel() {

    private val _isProcessed = MutableLiveData<Resource<Boolean>>()
    /**
     * Read-only view of _isProcessed; it holds either the Resource emitted by the service or a
     * Resource.Error built from the failure.
     */
    val isProcessed = _isProcessed as LiveData<Resource<Boolean>>

    private val pullingSubscriptions = CompositeDisposable()

    var url: String? = null
    private var isPurchase = false

    private var serviceName: String? = null

    private var orderId: String? = null

    /**
     * Passed to RetryWithDelayWhilePending as its retry count and interval when init is called
     * without explicit values.
     */
    private val maxRetriesDefault: Int = 500
    private val retryIntervalMsDefault: Int = 1000

    private var maxRetries: Int = maxRetriesDefault

    private var retryIntervalMs : Int = retryIntervalMsDefault


    /**
     * A missing string key leaves that field null and a missing boolean reads as false. Calling
     * init again replaces the settings and restarts polling with them.
     */
    fun init(arguments: Bundle, maxRetries : Int = maxRetriesDefault, retryIntervalMs: Int = retryIntervalMsDefault) {
        serviceName = arguments.getString(SERVICE_NAME_KEY)
        url = arguments.getString(CHALLENGE_URL_KEY)
        orderId = arguments.getString(ORDER_ID_KEY)

        isPurchase = arguments.getBoolean(IS_PURCHASE_KEY)

        this.maxRetries = maxRetries
        this.retryIntervalMs = retryIntervalMs

        restartPulling()
    }

    private fun startPullingTransactionConfirmation(): Disposable {
        // The service is looked up by name each time a poll starts, so a retry uses the current
        // lookup result.
        val service = ServiceLocator.getInstance().serviceManager.getByNameOrDefault(serviceName)

       return confirm3DSService.checkIf3DSFinished(
                service,
                orderId,
                isPurchase
            )
            .retryWhen(
                RetryWithDelayWhilePending(
                    maxRetries,
                    retryIntervalMs, Confirm3DSService.Pending3DSException::class.java
                )
            )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    _isProcessed.value = it
                },
                {
                    // A throwable with no message is reported as an empty string.
                    _isProcessed.value = Resource.Error(it?.message ?: "", true)
                }
            )
    }

    fun retry(){
        restartPulling()
    }

    private fun restartPulling(){
        // Disposing the earlier poll first keeps two polls from both writing to _isProcessed.
        pullingSubscriptions.clear()
        pullingSubscriptions.add(startPullingTransactionConfirmation())
    }

    override fun onCleared() {
        super.onCleared()
        // Cancels any running poll so that no callback writes to LiveData after the ViewModel is
        // gone.
        pullingSubscriptions.clear()
    }

    companion object {
        const val SERVICE_NAME_KEY = "confirm3dsServiceName"

        const val CHALLENGE_URL_KEY = "confirm3dsUrl"

        const val IS_PURCHASE_KEY = "confirm3dsIsPurchase"

        const val ORDER_ID_KEY = "confirm3dsOrderId"
    }

}
