/*
 * Holds one Single of subscriptions per account number in a concurrent map, so callers on
 * different threads can store, read and drop it for a service. cacheValue replaces any earlier
 * entry, and getCachedValue returns null when nothing is stored.
 */
package com.evsanor.pressreader.android.core.net.datasource.cache

import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.registration.Subscription

import io.reactivex.Single

import java.util.concurrent.ConcurrentHashMap

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class SubscriptionsCacheDataSource @Inject constructor() {
    private val subscriptionsList = ConcurrentHashMap<Long, Single<List<Subscription>>>()

    fun invalidateCache(service: Service) {
        subscriptionsList.remove(getServiceId(service))
    }

    fun cacheValue(service: Service, result: Single<List<Subscription>>) {
        subscriptionsList[getServiceId(service)] = result
    }

    fun getCachedValue(service: Service) = subscriptionsList[getServiceId(service)]

    fun getServiceId(service: Service) = service.accountNumber
}
