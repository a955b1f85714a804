/*
 * Authorizes the SDK with a token through the gifted-access service and posts the outcome to a
 * callback on the main thread. It remembers the last token that succeeded. It skips the network
 * call when that same token is passed again while the hotzone controller is still enabled and
 * unexpired. The method is synchronized, but the request itself runs asynchronously on the io
 * scheduler, so a later call can begin before an earlier one finishes.
 */
package com.evsanor.sdk.account

import com.evsanor.pressreader.android.core.net.GiftService
import com.evsanor.pressreader.android.deeplinking.DeepLinking
import com.evsanor.pressreader.android.di.ServiceLocator
import com.evsanor.sdk.PressReader

import io.reactivex.Completable
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

class Account {

    /**
     * Volatile because it is written from the io-thread success handler and read by later
     * authorize calls.
     */
    @Volatile
    private var cachedToken: String? = null

    @Synchronized
    fun authorize(token: String, callback: PressReader.Callback) {
        ServiceLocator.instance.serviceManager.primaryService?.apply {
            val controller = ServiceLocator.instance.hotzoneController

            // Expiration is compared in seconds: with an expiration of 1000 and a clock of 1001000
            // ms, 1000 <= 1001 forces a fresh request.
            if ((cachedToken != token || controller.lastStatus.radiantExpiration <= System.currentTimeMillis() / 1000 ||
                        !controller.isEnabled)
            ) {
                // This sentinel is thrown after the failure callback has already fired. The error
                // handler recognizes it by identity, so the caller is not notified twice.
                val processedError = Exception()

                GiftService
                    .manageGiftedAccess("jwt", token)
                    .delay(1, TimeUnit.SECONDS)
                    .observeOn(Schedulers.io())
                    .subscribeOn(Schedulers.io())
                    .flatMapCompletable { given ->
                        Completable.fromAction {
                            // A "ConcurrentActivationExists" reply is not treated as a failure,
                            // and the flow goes on to refresh the controller state.
                            if (!given.isSuccess && given.errorDescription != "ConcurrentActivationExists") {
                                PressReader.runCallbackOnMainThread(
                                    callback,
                                    false,
                                    PressReader.ServerErrorText(given.errorDescription)
                                )
                                throw processedError
                            }
                            // Refreshing state here lets the success handler's isEnabled check
                            // reflect the server's answer.
                            controller.getStateSync()
                        }
                    }
                    .doOnSubscribe {
                        DeepLinking.radiantAccessIsRunning = true
                    }.doOnTerminate {
                        DeepLinking.radiantAccessIsRunning = false
                    }
                    .subscribe({
                        if (controller.isEnabled) {
                            this@Account.cachedToken = token
                            PressReader.runCallbackOnMainThread(callback, true, null)
                        } else {
                            PressReader.runCallbackOnMainThread(callback, false, PressReader.AuthorizationError())
                        }
                    }, { error ->
                        if (error != processedError) {
                            PressReader.runCallbackOnMainThread(callback, false, error)
                        }
                    })
            } else {
                PressReader.runCallbackOnMainThread(callback, true, null)
            }
        } ?: run {
            // Without a primary service, nothing is requested and an activation error is reported.
            PressReader.runCallbackOnMainThread(callback, false, PressReader.ActivationError())
        }
    }

}
