@file:JvmName("UnauthorizedServiceNotValidEventKt")

package com.evsanor.pressreader.android.core.events

import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.di.ServiceLocator
import com.evsanor.pressreader.android.rx.RxBus

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 *
 * Returns an observable that can be used to react when an [UnauthorizedServiceNotValidEvent] is published.
 * The action consists into the reauthorization of a service in a sequential set of steps.
 */
fun unauthorizedServiceNotValidObservable(): Flowable<Service> {
    // Repeated events for the same activation number pass only once; both calls run on the IO
    // scheduler, and the service reaches subscribers on the main thread.
    return RxBus.getDefault()
        .observerFor(UnauthorizedServiceNotValidEvent::class.java)
        .distinctUntilChanged()
        .observeOn(Schedulers.io())
        .map {
            ServiceLocator.getInstance().deviceAuthorizationManager.deauthorize(it.service, false)

            // Runs only after deauthorize has returned, within the same step.
            ServiceLocator.getInstance().deviceAuthorizationManager.authorize()

            it.service
        }
        .observeOn(AndroidSchedulers.mainThread())
}
