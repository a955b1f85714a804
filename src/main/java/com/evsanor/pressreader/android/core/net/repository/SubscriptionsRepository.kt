/*
 * Provides subscription lists fetched through the data source and mapped from XML, with the trial
 * variant stored per service in a cache of Singles. Trial lists first check trial eligibility
 * unless the app runs in smart-edition mode, and pass a promo code on when the user is eligible.
 * When direct payment is disabled, every request yields an empty list.
 */
package com.evsanor.pressreader.android.core.net.repository

import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.configuration.AppConfiguration
import com.evsanor.pressreader.android.core.net.TrialEligibilityService
import com.evsanor.pressreader.android.core.net.datasource.SubscriptionsDataSource
import com.evsanor.pressreader.android.core.net.datasource.cache.SubscriptionsCacheDataSource
import com.evsanor.pressreader.android.core.net.mapper.XmlNodeToSubscriptionListMapper
import com.evsanor.pressreader.android.network.request.Error
import com.evsanor.pressreader.android.network.request.Success
import com.evsanor.pressreader.android.registration.Subscription
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Request subscriptions.
 * If forceUpdate is set, the repository will ignore any available cache (but still update it)
 * and perform the actual request.
 *
 * It hides complexity of any source of data during subscription data requests.
 */
@Singleton
class SubscriptionsRepository @Inject constructor(
    private val dqDataSource: SubscriptionsDataSource,
    private val cacheDataSource: SubscriptionsCacheDataSource,
    private val trialEligibilityService: TrialEligibilityService,
    private val mapper: XmlNodeToSubscriptionListMapper,
    private val appConfiguration: AppConfiguration
) {

    fun getTrialSubscriptionList(service: Service, forceUpdate: Boolean = true): Single<List<Subscription>> {
        // Because forceUpdate defaults to true, the cache is only used when a caller passes false;
        // a newly built Single is still written back either way.
        var cached = cacheDataSource.getCachedValue(service)
        if (cached == null || forceUpdate) {
            // Smart-edition mode skips the eligibility check and requests without a promo code;
            // this Single is not wrapped in cache(), so each subscriber repeats the request.
            cached = if (appConfiguration.appMode.isSmartEdition) {
                getSubscriptionList(service, null)
            } else {
                // cache() makes the stored Single run the eligibility and list requests once and
                // replay the result to later subscribers; on error, this service's cache entry is
                // invalidated.
                trialEligibilityService.eligible(service).flatMap {
                    // trial could be used with subscription promo code.
                    // process the case
                    getSubscriptionList(service, if (it.eligible) it.promoCode else null)
                }.doOnError { cacheDataSource.invalidateCache(service) }.cache()
            }
            cacheDataSource.cacheValue(service, cached!!)
        }
        return cached!!
    }

    fun getSubscriptionList(
        service: Service,
        promoCode: String? = null
    ): Single<List<Subscription>> = when {
        appConfiguration.features.enableDirectPayment -> {
            dqDataSource.getSubscriptionList(service, promoCode)
                .map {
                    if (it.response is Success) {
                        mapper.map((it.response as Success).xml)
                    } else {
                        throw (it.response as Error).exception
                    }
                }.observeOn(Schedulers.io())
        }
        else -> {
            Single.just(emptyList())
        }
    }
}
