/*
 * Keeps the bundle catalogue, the user's purchased bundle products, the bundles covered by an
 * active trial, and purchased products paired with their bundles for the current primary service,
 * each as a BehaviorSubject of Resource. loadIfNeeded starts the network loads and rebuilds the
 * derived streams, and bus events trigger it again, reset state or fill bundle newspapers from the
 * catalog. Bundles move from Loading to Loading with data while newspapers are attached on a
 * computation thread, then to Loaded. Async results are only applied if the subject still holds
 * the value captured when the request began and the service is unchanged. The top-level functions
 * answer title-access questions against these lists.
 */
package com.evsanor.pressreader.android.core.catalog.bundles

import com.evsanor.pressreader.android.core.ResourcesManager
import android.content.Context

import com.evsanor.pressreader.android.core.Resource
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.CatalogManager
import com.evsanor.pressreader.android.core.catalog.Newspaper
import com.evsanor.pressreader.android.core.catalog.createEmptyFilter
import com.evsanor.pressreader.android.core.events.BundlePurchased
import com.evsanor.pressreader.android.core.events.CatalogReady
import com.evsanor.pressreader.android.core.events.CatalogUpdated
import com.evsanor.pressreader.android.core.events.ServiceAdded
import com.evsanor.pressreader.android.core.events.ServiceRemoved
import com.evsanor.pressreader.android.core.getErrorMessage
import com.evsanor.pressreader.android.core.getErrorTryAgain
import com.evsanor.pressreader.android.core.isError
import com.evsanor.pressreader.android.core.isLoaded
import com.evsanor.pressreader.android.core.isLoading
import com.evsanor.pressreader.android.core.isNotLoadedAndNotLoading
import com.evsanor.pressreader.android.core.merge
import com.evsanor.pressreader.android.core.net.BundleService
import com.evsanor.pressreader.android.core.purchase.UserBundleProduct
import com.evsanor.pressreader.android.di.ServiceLocator
import com.evsanor.pressreader.android.extenstions.toError
import com.evsanor.pressreader.android.rx.RxBus

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject

/**
 * Runs on the main thread: every async result is observed on AndroidSchedulers.mainThread(), so
 * the plain var flags below are only touched there.
 */
class BundleRepository(val context: Context) {
    /**
     * Service the current data belongs to; null after clearData, which makes the next loadIfNeeded
     * treat the primary service as changed.
     */
    private var service: Service? = null
    /**
     * True while loadNewspapersForBundles has a catalog query in flight.
     */
    private var areBundleNewspapersLoading = false
    /**
     * Set when a catalog event asks for newspapers during an in-flight query, so a failed query is
     * retried once it finishes.
     */
    private var hasDelayedLoadBundleNewspapersRequest = false
    private var purchasedBundlesPairsSubscription: Disposable? = null
    private var trialBundleSubscription: Disposable? = null

    /**
     * Bus subscriptions live for the whole repository and are only dropped by clear(); clearData
     * leaves them so a later primary ServiceAdded can reload.
     */
    private val eventSubscriptions = CompositeDisposable()
    /**
     * Network and catalog requests for the current service; cleared together by clearData so late
     * results from an old service stop arriving.
     */
    private val subscriptions = CompositeDisposable()

    val bundles =
        BehaviorSubject.createDefault<Resource<List<Bundle>>>(Resource.Uninitialized())
    val purchasedBundleProducts =
        BehaviorSubject.createDefault<Resource<List<UserBundleProduct>>>(Resource.Uninitialized())

    var trialBundles =
        BehaviorSubject.createDefault<Resource<List<Bundle>>>(Resource.Uninitialized())
    var purchasedBundlesPairs =
        BehaviorSubject.createDefault<Resource<List<Pair<UserBundleProduct, Bundle>>>>(Resource.Uninitialized())

    init {
        subscribeOnEvents()
        loadIfNeeded()
    }

    private fun subscribeOnEvents() {
        eventSubscriptions.add(RxBus.getDefault().observerFor(ServiceAdded::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // Only the primary service matters, since loadIfNeeded always reads
                // serviceManager.primaryService.
                if (it.service.isPrimary) {
                    loadIfNeeded()
                }
            })

        eventSubscriptions.add(RxBus.getDefault().observerFor(ServiceRemoved::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                if (this.service == it.service) {
                    clearData()
                }
            })

        eventSubscriptions.add(RxBus.getDefault().observerFor(BundlePurchased::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                if (service != null) {
                    // Replacing the products with Uninitialized makes the next check in
                    // loadIfNeeded reload them after a purchase.
                    purchasedBundleProducts.onNext(Resource.Uninitialized())
                    loadIfNeeded()
                }
            })

        eventSubscriptions.add(RxBus.getDefault().observerFor(CatalogUpdated::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // A catalog change may let newspapers be attached to bundles that were loaded
                // before the catalog had data.
                loadNewspapersForBundlesIfNeeded()
            })
        eventSubscriptions.add(RxBus.getDefault().observerFor(CatalogReady::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                loadNewspapersForBundlesIfNeeded()
            })
    }

    /**
     * Decides per stream whether to reload: a changed service reloads everything, otherwise only
     * streams that are neither loaded nor loading. For example, with the same service and bundles
     * Loaded but products in Error, only the products are reloaded and the pairs subscription is
     * rebuilt.
     */
    fun loadIfNeeded() {
        val service = ServiceLocator.getInstance().serviceManager.primaryService ?: return

        val serviceChanged = service != this.service
        val bundles =
            this.bundles.value
        val loadBundles =
            serviceChanged || bundles.isNotLoadedAndNotLoading()
        val purchasedBundlesProducts = this.purchasedBundleProducts.value
        val loadPurchasedBundles =
            serviceChanged || purchasedBundlesProducts.isNotLoadedAndNotLoading()

        // Stored before starting loads because the subscribers compare this.service with the
        // service they were started for.
        this.service = service
        if (loadBundles) {
            loadBundles(service)
        }
        if (loadPurchasedBundles) {
            loadPurchasedBundles(service)
        }
        // The pairs stream is rebuilt whenever either input is reloaded, disposing the old
        // combineLatest subscription first.
        if (loadBundles || loadPurchasedBundles) {
            updatePurchasedBundlesPairs(service)
        }
        if (serviceChanged) {
            updateTrialBundleSubscription(service)
        } else {
            val value = trialBundles.value
            if (value.isNotLoadedAndNotLoading()) {
                // Called only for its side effect of starting a subscription load; the existing
                // trial subscription already listens to the returned stream.
                ServiceLocator.getInstance().subscriptionRepository
                    .loadSubscriptionIfNeeded(service)
            }
        }
    }

    /**
     * Combines the user subscription status with the bundle list; merge yields one Resource whose
     * data is the pair of both values.
     */
    private fun updateTrialBundleSubscription(service: Service) {

        trialBundleSubscription?.dispose()
        trialBundleSubscription = Observable
            .combineLatest(
                ServiceLocator.getInstance().subscriptionRepository
                    .loadSubscriptionIfNeeded(service),
                bundles,
                BiFunction
                { v1, v2 ->
                    merge(v1, v2)
                }).observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // While either input has no data, both halves are null and the result falls
                // through to an empty list.
                val (userSubscriptionStatus, allBundles) = it.data() ?: Pair(null, null)

                // Trial bundles are the loaded bundles that belong to the account's active trial
                val trialBundles = if (it.isLoaded() && userSubscriptionStatus != null
                    && userSubscriptionStatus.hasActiveTrial() && allBundles != null
                ) {
                    allBundles.filter { bundle ->
                        userSubscriptionStatus.accountBundles.any { accountBundleModel ->
                            accountBundleModel.bundleId == bundle.id
                        }
                    }
                } else {
                    emptyList()
                }
                // Drops emissions from a subscription built for a service that is no longer
                // current.
                if (this.service == service) {
                    // copyWith keeps the combined loading or error state and swaps in the filtered
                    // list.
                    this.trialBundles.onNext(it.copyWith(trialBundles))
                }
            }
    }

    /**
     * Derives purchased product and bundle pairs whenever either subject emits.
     */
    private fun updatePurchasedBundlesPairs(service: Service) {
        purchasedBundlesPairsSubscription?.dispose()
        purchasedBundlesPairsSubscription = Observable
            .combineLatest(
                bundles,
                purchasedBundleProducts,
                BiFunction { allBundles: Resource<List<Bundle>>,
                             pushedUserBundleProducts: Resource<List<UserBundleProduct>> ->

                    when {
                        // States are checked in priority order Uninitialized, Loading, Error,
                        // Loaded, so bundles Loaded with products Loading gives Loading, and one
                        // Error with the other Loaded gives Error.
                        allBundles.isUninitialized() || pushedUserBundleProducts.isUninitialized() -> Resource.Uninitialized<List<Pair<UserBundleProduct, Bundle>>>()
                        allBundles.isLoading() || pushedUserBundleProducts.isLoading() -> Resource.Loading()
                        allBundles.isError() || pushedUserBundleProducts.isError() ->
                            Resource.Error<List<Pair<UserBundleProduct, Bundle>>>(
                                getErrorMessage(allBundles, pushedUserBundleProducts),
                                getErrorTryAgain(allBundles, pushedUserBundleProducts)
                            )
                        // Each product is matched to the first bundle whose idInt equals its
                        // bundleProduct id; products with no matching bundle are left out of the
                        // list.
                        allBundles.isLoaded() && pushedUserBundleProducts.isLoaded() ->
                            Resource.Loaded(pushedUserBundleProducts.data()!!.mapNotNull {
                                val bundle =
                                    allBundles.data()!!.firstOrNull { bundle ->
                                        bundle.idInt == it.bundleProduct?.id
                                    } ?: return@mapNotNull null
                                it to bundle
                            })
                        else -> Resource.Uninitialized()
                    }
                })
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                if (this.service == service) {
                    purchasedBundlesPairs.onNext(it)
                }
            }
    }

    /**
     * Resetting both flags detaches any newspaper query from the previous bundle list, whose
     * result is then ignored by the value check.
     */
    private fun loadBundles(service: Service) {
        areBundleNewspapersLoading = false
        hasDelayedLoadBundleNewspapersRequest = false
        bundles.onNext(Resource.Loading())

        // Captured after emitting Loading so the callbacks can tell whether a newer load or
        // clearData replaced the value in the meantime.
        val oldBundles = bundles.value
        subscriptions.add(
            BundleService.getBundles(service).observeOn(AndroidSchedulers.mainThread())
                .subscribe({ loadedBundles: List<Bundle> ->
                    if (oldBundles == bundles.value) {
                        // Stays Loading but carries the list, so consumers can show bundles before
                        // newspapers are attached.
                        bundles.onNext(Resource.Loading(loadedBundles))
                        loadNewspapersForBundles(service, loadedBundles)
                    }
                }, { t: Throwable? ->
                    if (oldBundles == bundles.value) {
                        bundles.onNext(t!!.toError<List<Bundle>>(ResourcesManager(context)))
                    }
                })
        )
    }

    /**
     * Called from catalog events; uses whatever bundle data is present, whether still Loading with
     * data or already Loaded.
     */
    private fun loadNewspapersForBundlesIfNeeded() {
        val service = ServiceLocator.getInstance().serviceManager.primaryService ?: return
        val bundles = bundles.value?.data()
        if (bundles != null && needLoadNewspapersForBundles()) {
            loadNewspapersForBundles(service, bundles)
        }
    }

    /**
     * Returns false when any bundle already has newspapers, since loadNewspapersForBundlesSync
     * appends to those lists and a second pass would add them again.
     */
    private fun needLoadNewspapersForBundles(): Boolean {
        // A request arriving during a load is remembered and retried afterwards
        if (areBundleNewspapersLoading) {
            hasDelayedLoadBundleNewspapersRequest = true
            return false
        }

        val bundles = bundles.value?.data()
        if (bundles != null) {
            for (b in bundles) {
                if (b.newspapers.isNotEmpty()) {
                    return false
                }
            }
        }

        return true
    }

    private fun loadNewspapersForBundles(service: Service, loadedBundles: List<Bundle>) {
        // Used like oldBundles in loadBundles: the outcome is ignored if the bundles value changed
        // while the query ran.
        val oldBundles =
            bundles.value

        areBundleNewspapersLoading = true
        hasDelayedLoadBundleNewspapersRequest = false

        subscriptions.add(
            Single.fromCallable {
                // With an empty catalog no query runs and the result is false, leaving bundles in
                // Loading with data until a catalog event triggers another attempt.
                !CatalogManager.get(service).isEmpty()
                        && loadNewspapersForBundlesSync(service, loadedBundles)
            }
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ isOk: Boolean ->
                    if (oldBundles == bundles.value) {
                        areBundleNewspapersLoading = false
                        if (isOk) {
                            bundles.onNext(Resource.Loaded(loadedBundles))
                        } else if (hasDelayedLoadBundleNewspapersRequest) {
                            loadNewspapersForBundles(service, loadedBundles)
                        }
                    }
                }, { t: Throwable? ->
                    if (oldBundles == bundles.value) {
                        areBundleNewspapersLoading = false
                        bundles.onNext(t!!.toError<List<Bundle>>(ResourcesManager(context)))
                    }
                })
        )
    }

    /**
     * The local loading instance identifies this request, so a later load or reset makes both
     * callbacks do nothing.
     */
    private fun loadPurchasedBundles(service: Service) {
        val loading = Resource.Loading<List<UserBundleProduct>>()
        purchasedBundleProducts.onNext(loading)
        // retry(3) resubscribes after an error up to three times, so the service call is made at
        // most four times before the error is published.
        subscriptions.add(BundleService.getUserBundleProduct(service)
            .retry(3)
            .observeOn(AndroidSchedulers.mainThread()).subscribe({ loaded ->
                if (purchasedBundleProducts.value == loading) {
                    purchasedBundleProducts.onNext(Resource.Loaded(loaded))
                }
            }, { t ->
                if (purchasedBundleProducts.value == loading) {
                    purchasedBundleProducts.onNext(t.toError(ResourcesManager(context)))
                }
            })
        )
    }

    /**
     * On success removes the cancelled product locally instead of reloading, keeping the current
     * resource state through copyWith.
     */
    fun cancelBundle(userProductId: Int, service: Service): Completable {
        if (service != this.service) {
            Completable.complete()
        }
        return BundleService.cancelBundle(service, userProductId)
            .observeOn(AndroidSchedulers.mainThread())
            .doOnComplete {
                // Skipped when the service changed while the call ran, since the products then
                // belong to another service.
                if (service == this.service) {
                    purchasedBundleProducts.onNext(purchasedBundleProducts.value!!.copyWith(
                        purchasedBundleProducts.value!!.data()?.filter { it.userProductId != userProductId }
                    ))
                }
            }
    }

    /**
     * Full shutdown: after this no bus event reaches the repository.
     */
    fun clear() {
        clearData()

        eventSubscriptions.clear()
    }

    /**
     * CompositeDisposable.clear disposes the current requests but keeps the container usable for
     * later loads.
     */
    fun clearData() {
        service = null
        trialBundleSubscription?.dispose()
        trialBundleSubscription = null
        purchasedBundlesPairsSubscription?.dispose()
        purchasedBundlesPairsSubscription = null

        subscriptions.clear()
        bundles.onNext(Resource.Uninitialized())
        purchasedBundleProducts.onNext(Resource.Uninitialized())

        trialBundles.onNext(Resource.Uninitialized())
        purchasedBundlesPairs.onNext(Resource.Uninitialized())
    }

    /**
     * Runs on the computation scheduler and mutates the Bundle objects in place, filling their
     * newspapers and bundle info from the catalog.
     */
    private fun loadNewspapersForBundlesSync(
        service: Service,
        bundles: List<Bundle>
    ): Boolean {
        // LinkedHashMap removes duplicate cids while keeping first-seen order; bundles listing [a,
        // b] and [b, c] give keys a, b, c and one query for three titles.
        val cids = LinkedHashMap<String, Newspaper?>()
        for (bundle in bundles) {
            for (cid in bundle.bundleInfoCids) {
                cids[cid] = null
            }
        }

        val filter = createEmptyFilter()
        filter.services = listOf(service)
        filter.cidList = cids.keys.toList()
        // A single filtered query for all cids of this service replaces one lookup per bundle.
        val newspapers = ServiceLocator.getInstance().newspaperProvider.filter(filter)

        for (newspaper in newspapers) {
            cids[newspaper.cid] = newspaper
        }

        for (bundle in bundles) {

            for (bundleInfo in bundle.newspapersBundleInfo) {
                // Cids the catalog did not return are still null here and are skipped, so a bundle
                // can end up with fewer newspapers than cids.
                val newspaper = cids[bundleInfo.cid] ?: continue
                bundle.newspapers.add(newspaper)
                val issueDate = newspaper.issueDate
                if (issueDate != null) {
                    bundleInfo.issueDate = issueDate
                }
                val title = newspaper.title
                if (title != null) {
                    bundleInfo.name = title
                }
                // The schedule is copied even when null, unlike issue date and title, which keep
                // their old values when the newspaper has none.
                bundleInfo.issueSchedule = newspaper.schedulePeriod
            }
        }

        // True whenever any bundle lists a cid, even if the catalog matched none of them, so that
        // case still publishes Loaded.
        return cids.isNotEmpty()

    }

    fun haveAnyTitleInPurchasedActiveBundles(
        cids: List<String>,
        requireSubscription: Boolean
    ): Boolean {
        // Without loaded products there is no purchase to grant access.
        val purchasedBundles = purchasedBundleProducts.value?.data() ?: return false
        return purchasedBundles.haveAnyTitleInActiveBundles(
            cids,
            requireSubscription,
            bundles.value?.data()
        )
    }

    fun haveAnyTitleInTrialActiveBundles(
        cids: List<String>,
        requireSubscription: Boolean
    ): Boolean {
        // Trial bundles are already filtered to the account's active trial, so only the bundle
        // checks remain.
        val trialBundles = trialBundles.value?.data() ?: return false
        return trialBundles.hasTitleInBundles(cids, requireSubscription)
    }
}

/**
 * True if any product grants one of the cids: by its own bundle items when it has them, otherwise
 * by the whole bundle list, and in both cases only for an active product that is a subscription
 * when one is required.
 */
fun List<UserBundleProduct>.haveAnyTitleInActiveBundles(
    cids: List<String>,
    requireSubscription: Boolean,
    bundles: List<Bundle>?
): Boolean {
    return this.any { product ->
        val bundlePurchased = when {
            // If product has items to check
            product.bundleItems.isNotEmpty() -> {
                // Matches if at least one product item cid is in the list, for example items [x,
                // y] and cids [y] match.
                product.bundleItems.any { it.cid in cids }
            }
            // If product don't have items to check then we can get access only through bundle
            bundles != null -> {
                bundles.hasTitleInBundles(
                    cids,
                    requireSubscription
                )
            }
            else -> {
                false
            }
        }
        // Checked after the title match, so an inactive product never grants access even when its
        // items match.
        bundlePurchased && product.isActive &&
                (!requireSubscription || product.bundleProduct.isSubscription())
    }
}

/**
 * True if any active bundle, a subscription one when required, either covers all cids or includes
 * at least one of the given cids.
 */
fun List<Bundle>.hasTitleInBundles(
    cids: List<String>,
    requireSubscription: Boolean
): Boolean {
    return this.any {
        it.isActive && (!requireSubscription || it.isSubscription) &&
                // check if bundle includes all cids
                (it.hasAllCids() ||
                        // check if bundle includes any of cids from list
                        it.includesCid(*cids.toTypedArray()))
    }
}
