/*
 * Keeps one BehaviorSubject per Service. Each subject holds that service's subscription status as
 * a Resource. The status is fetched over the network only when the cached value is neither loaded
 * nor loading. Event-bus listeners registered in init keep the cache in step: new services get
 * loaded, removed ones are pruned, loaded statuses are pushed into existing subjects, and change
 * events force a reload. Bus and network callbacks are observed on the main thread. clear()
 * disposes listeners and pending requests together because they share one CompositeDisposable.
 */
package com.evsanor.pressreader.android.core.repository

import com.evsanor.pressreader.android.core.ResourcesManager
import android.content.Context

import com.evsanor.pressreader.android.core.Resource
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.ServiceManager
import com.evsanor.pressreader.android.core.UserSubscriptionStatus
import com.evsanor.pressreader.android.core.events.ServiceAdded
import com.evsanor.pressreader.android.core.events.ServiceRemoved
import com.evsanor.pressreader.android.core.events.SubscriptionChangedEvent
import com.evsanor.pressreader.android.core.events.TrialEligibilityStatusChangedEvent
import com.evsanor.pressreader.android.core.events.UserSubscriptionLoadedEvent
import com.evsanor.pressreader.android.core.isError
import com.evsanor.pressreader.android.core.isNotLoadedAndNotLoading
import com.evsanor.pressreader.android.core.net.SubscriptionService
import com.evsanor.pressreader.android.extenstions.toError
import com.evsanor.pressreader.android.rx.RxBus

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.BehaviorSubject

import java.util.HashMap

import javax.inject.Singleton

@Singleton
class SubscriptionRepository(
    val context: Context,
    val serviceManager: ServiceManager
) {
    /**
     * Holds both the four bus listeners and every in-flight status request, so clear() ends both.
     */
    private val subscriptions = CompositeDisposable()

    /**
     * Entries are created only by obtainSubscription and removed only by clearStale; the subjects
     * themselves are never completed.
     */
    private val map: MutableMap<Service, BehaviorSubject<Resource<UserSubscriptionStatus>>> = HashMap()

    init {
        subscriptions.add(RxBus.getDefault().observerFor(ServiceAdded::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { event ->
                clearStale()
                loadSubscriptionIfNeeded(event.service)
            })

        subscriptions.add(RxBus.getDefault().observerFor(ServiceRemoved::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { clearStale() })

        // Updates only a subject that already exists; a status for a service never requested is
        // ignored rather than cached.
        subscriptions.add(RxBus.getDefault().observerFor(UserSubscriptionLoadedEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { event ->
            subscriptionSubject(event.service)?.onNext(Resource.Loaded(event.status))
        })

        subscriptions.add(RxBus.getDefault().observerFor(SubscriptionChangedEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { event ->
                obtainSubscription(event.service).onNext(Resource.Uninitialized())
                loadSubscriptionIfNeeded(event.service)
            })
    }

    fun initialize() {
        // With no primary service nothing happens; with one, its status already held on the
        // Service is published without a network request.
        serviceManager.primaryService?.apply {
            if (subscriptionStatus != null) {
                obtainSubscription(this).onNext(Resource.Loaded(subscriptionStatus!!))
            } else {
                loadSubscriptionIfNeeded(this)
            }
        }
    }

    fun loadSubscriptionIfNeeded(service: Service): BehaviorSubject<Resource<UserSubscriptionStatus>> {
        val subject: BehaviorSubject<Resource<UserSubscriptionStatus>> = obtainSubscription(service)
        // Subjects are always created with an Uninitialized default, so value is present here; a
        // Loading or Loaded value skips the request and the existing subject is returned.
        if (subject.value!!.isNotLoadedAndNotLoading()) {
            loadSubscription(service, subject)
        }
        return subject
    }

    private fun loadSubscription(service: Service,
                                 subject: BehaviorSubject<Resource<UserSubscriptionStatus>>) {
        // Loading is published before the request starts, so a repeated loadSubscriptionIfNeeded
        // call sees it and does not start a second request.
        subject.onNext(Resource.Loading())
        subscriptions.add(SubscriptionService.getSubscriptionStatusAsyncObs(service)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ status ->
                // Results for services removed in the meantime are dropped
                if (map.containsKey(service)) {
                    subject.onNext(Resource.Loaded(status))
                    // Every successful load also announces a trial-eligibility change on the bus,
                    // with a null payload.
                    RxBus.getDefault().postEvent(TrialEligibilityStatusChangedEvent(null))
                }
            }, {
                if (map.containsKey(service)) {
                    subject.onNext(it.toError(ResourcesManager(context)))
                }
            }))
    }

    /**
     * Returns the cached subject or creates, stores and returns a new one starting at
     * Uninitialized; it never starts a request itself.
     */
    fun obtainSubscription(service: Service): BehaviorSubject<Resource<UserSubscriptionStatus>> {
        return subscriptionSubject(service)
            ?: BehaviorSubject.createDefault<Resource<UserSubscriptionStatus>>(
                Resource.Uninitialized()
            ).apply {
                map[service] = this
            }
    }

    /**
     * Yields null both for a null service and for a service whose subject was never created.
     */
    fun subscription(service: Service?): Resource<UserSubscriptionStatus>? {
        return service?.let { subscriptionSubject(it)?.value }
    }

    fun subscriptionSubject(service: Service): BehaviorSubject<Resource<UserSubscriptionStatus>>? {
        return map[service]
    }

    /**
     * Only an Error value is reset, so the next loadSubscriptionIfNeeded retries; Loading and
     * Loaded values are left untouched.
     */
    fun resetServiceError(service: Service) {
        val behaviorSubject = subscriptionSubject(service)
        if (behaviorSubject?.value?.isError() == true) {
            behaviorSubject.onNext(Resource.Uninitialized())
        }
    }

    fun clearStale() {
        serviceManager.services.let { services ->
            with(map.iterator()) {
                while (hasNext()){
                    if (!services.contains(next().key))
                        remove()
                }
            }
        }
    }

    /**
     * The map is kept, so cached statuses stay readable after the listeners and requests are
     * disposed.
     */
    fun clear() {
        subscriptions.clear()
    }
}
