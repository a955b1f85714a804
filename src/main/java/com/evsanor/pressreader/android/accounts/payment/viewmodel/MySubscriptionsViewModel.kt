/*
 * Drives a subscriptions screen for the primary service and exposes everything it shows through
 * LiveData. On creation it resets all state, starts loading auto-delivery, listens on the bus for
 * added and removed services, and binds to the primary service if one already exists. Binding
 * stores the service, loads billing info, and merges the subscription status with purchased
 * bundles into one Resource. Subscriptions to bus events live until onCleared, while per-service
 * loads sit in a second container that is cleared when the bound service is removed. Cancelling a
 * bundle or toggling auto-delivery shows a progress flag, and a failure raises a one-shot
 * ErrorEvent whose retry button repeats the action.
 */
package com.evsanor.pressreader.android.accounts.payment.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.ErrorAction
import com.evsanor.pressreader.android.core.ErrorEvent
import com.evsanor.pressreader.android.core.Resource
import com.evsanor.pressreader.android.core.ResourcesManager
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.UserSubscriptionStatus
import com.evsanor.pressreader.android.core.autodelivery.model.AutoDeliverySubscription
import com.evsanor.pressreader.android.core.autodelivery.repository.AutoDeliverySubscriptionRepository
import com.evsanor.pressreader.android.core.catalog.bundles.Bundle
import com.evsanor.pressreader.android.core.events.ServiceAdded
import com.evsanor.pressreader.android.core.events.ServiceRemoved
import com.evsanor.pressreader.android.core.getErrorMessage
import com.evsanor.pressreader.android.core.getErrorTryAgain
import com.evsanor.pressreader.android.core.isError
import com.evsanor.pressreader.android.core.isLoaded
import com.evsanor.pressreader.android.core.isLoading
import com.evsanor.pressreader.android.core.isNotLoadedAndNotLoading
import com.evsanor.pressreader.android.core.net.repository.UserProfileRepository
import com.evsanor.pressreader.android.core.purchase.UserBundleProduct
import com.evsanor.pressreader.android.di.ServiceLocator
import com.evsanor.pressreader.android.extenstions.toError
import com.evsanor.pressreader.android.registration.BillingInfoUiData
import com.evsanor.pressreader.android.registration.RegistrationUtils
import com.evsanor.pressreader.android.rx.RxBus

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.BehaviorSubject

import javax.inject.Inject

import kotlin.Pair

class MySubscriptionsViewModel @Inject constructor(
    private val repository: UserProfileRepository,
    private val resourcesManager: ResourcesManager
) : ViewModel() {

    /**
     * The currently bound service, or null when nothing is bound. Stream callbacks compare against
     * it so that results for a service that is no longer current are dropped.
     */
    var service: Service? = null

    /**
     * Holds the auto-delivery and bus subscriptions for the whole ViewModel lifetime. It is
     * cleared only in onCleared.
     */
    private val eventSubscription = CompositeDisposable()
    /**
     * Holds the per-service loads. clearData empties it, and clear() keeps the container usable
     * for the next binding.
     */
    private val compositeSubscription = CompositeDisposable()

    private val bundleRepo = ServiceLocator.getInstance().bundleRepository
    private val subscriptionRepo = ServiceLocator.getInstance().subscriptionRepository

    val billingInfo = MutableLiveData<Resource<BillingInfoUiData>>()
    val data = MutableLiveData<Resource<CompositeViewModel>>()
    val needShowSignIn = MutableLiveData<Boolean>()
    val isProgressDialogVisible = MutableLiveData<Boolean>()
    val autoDeliverySubscriptions = MutableLiveData<Resource<List<AutoDeliverySubscription>>>()
    val error = MutableLiveData<ErrorEvent>()

    private val appConfiguration = ServiceLocator.getInstance().appConfiguration
    /**
     * Read once at construction. When false, bundleRepo is never dereferenced by the data stream.
     */
    private val bundleSupported = appConfiguration.oemParams.bundlesSupported

    init {
        // Must run first: it gives every LiveData a non-null value, which loadBillingInfo relies
        // on when it applies !! to billingInfo.value.
        clearData()

        AutoDeliverySubscriptionRepository.loadAutoDeliverySubscriptionsIfNeeded()

        eventSubscription.add(AutoDeliverySubscriptionRepository.autoDeliverySubscriptions
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { resource ->
                if (null != service)
                    // Auto-delivery results are forwarded only while a service is bound, so the
                    // list stays Uninitialized until binding.
                    autoDeliverySubscriptions.postValue(resource)
            }
        )

        eventSubscription.add(RxBus.getDefault().observerFor(ServiceRemoved::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { event ->
                if (event.service == service)
                    // Only removal of the bound service resets state. Removal of any other service
                    // is ignored.
                    clearData()
            }
        )

        eventSubscription.add(RxBus.getDefault().observerFor(ServiceAdded::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { event ->
                if (event.service.isPrimary)
                    // Only a primary service triggers binding. A newly added primary replaces the
                    // stored service, and the service checks in the callbacks then filter out
                    // emissions meant for the older one.
                    subscribeOnData(event.service)
            }
        )

        // Binds at once when a primary service already exists at construction time.
        ServiceLocator.getInstance().serviceManager.primaryService?.let { service ->
            subscribeOnData(service)
        }
    }

    private fun clearData() {
        service = null
        // These are synchronous setValue calls, so clearData has to run on the main thread.
        data.value = Resource.Uninitialized()
        billingInfo.value = Resource.Uninitialized()
        needShowSignIn.value = false
        isProgressDialogVisible.value = false
        autoDeliverySubscriptions.value = Resource.Uninitialized()

        compositeSubscription.clear()
    }

    private fun subscribeOnData(service: Service) {
        // The service is stored first so that updateNeedShowSignIn and the stream filters see the
        // new value.
        this.service = service
        updateNeedShowSignIn()
        loadBillingInfo(service)
        loadSubscriptionsData(service)
    }

    private fun loadSubscriptionsData(service: Service) {
        bundleRepo?.loadIfNeeded()

        val purchasedBundleStream = if (bundleSupported) {
            bundleRepo!!.purchasedBundlesPairs
        } else {
            // Stands in for bundles as a stream that is already Loaded with an empty list.
            // combineLatest therefore emits as soon as the subscription status arrives.
            BehaviorSubject.createDefault(Resource.Loaded(emptyList()))
        }

        compositeSubscription.add(
            Observable.combineLatest(subscriptionRepo.loadSubscriptionIfNeeded(service),
                purchasedBundleStream,
                { subscriptionStatusResource, purchasedBundlesPairResource ->

                    return@combineLatest when {
                        // The branches are checked in order: Uninitialized beats Loading, which
                        // beats Error, which beats Loaded. For example, status Error with bundles
                        // Loading yields Loading, not Error.
                        subscriptionStatusResource.isUninitialized || purchasedBundlesPairResource.isUninitialized -> {
                            Resource.Uninitialized()
                        }
                        subscriptionStatusResource.isLoading || purchasedBundlesPairResource.isLoading -> {
                            Resource.Loading()
                        }
                        subscriptionStatusResource.isError || purchasedBundlesPairResource.isError -> {
                            Resource.Error(
                                subscriptionStatusResource.getErrorMessage(
                                    purchasedBundlesPairResource
                                ),
                                subscriptionStatusResource.getErrorTryAgain(
                                    purchasedBundlesPairResource
                                )
                            )
                        }
                        subscriptionStatusResource.isLoaded && purchasedBundlesPairResource.isLoaded -> {
                            val userSubscriptionStatus = subscriptionStatusResource.data()

                            // The !! relies on a Loaded bundle resource always carrying data. Only
                            // pairs whose product is a subscription are kept.
                            val bundleSubscriptions = purchasedBundlesPairResource.data()!!
                                .filter { purchasedBundle -> purchasedBundle.first.bundleProduct.isSubscription }

                            val data = CompositeViewModel(
                                userSubscriptionStatus,
                                bundleSubscriptions
                            )

                            return@combineLatest Resource.Loaded(data)
                        }
                        else -> Resource.Uninitialized<CompositeViewModel>()
                    }
                }
            )
                .subscribe { resource ->
                    if (this.service == service) {
                        // postValue is used because this chain has no observeOn, so emissions may
                        // arrive off the main thread.
                        data.postValue(resource)
                    }
                }
        )

    }

    private fun loadBillingInfoIfNeeded(service: Service) {
        // Reloads only when the value is neither loaded nor loading. A null value compares as not
        // true, so nothing happens.
        if (billingInfo.value?.isNotLoadedAndNotLoading() == true) {
            loadBillingInfo(service)
        }
    }

    private fun loadBillingInfo(service: Service) {
        // Keeps the existing resource but marks it Loading. Calling this before init's clearData
        // would throw.
        billingInfo.value = billingInfo.value!!.toLoading()

        // Snapshot of the Loading value. If clearData or another load replaces billingInfo in the
        // meantime, the callbacks below see a different value and discard their result.
        val billingInfoFinal = billingInfo.value
        compositeSubscription.add(
            repository.getUserSocialProfileFlat(service)
                .map { RegistrationUtils.extractBillingData(it) }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ billingInfoData ->
                    // if LiveData not changed, then changing
                    if (billingInfoFinal == billingInfo.value) {
                        billingInfo.value = Resource.Loaded(billingInfoData)
                    }
                }, { error ->
                    // if LiveData not changed, then changing
                    if (billingInfoFinal == billingInfo.value) {
                        billingInfo.value = error.toError(resourcesManager)
                    }

                })
        )
    }

    /**
     * Does nothing when no service is bound. The loaders are re-triggered with their IfNeeded
     * variants, and the already-subscribed combineLatest stream picks up any new emissions.
     */
    fun onTryAgainPressed() {
        val service = this.service ?: return

        bundleRepo?.loadIfNeeded()
        subscriptionRepo.loadSubscriptionIfNeeded(service)
        loadBillingInfoIfNeeded(service)
    }

    fun onCancelPressed(product: UserBundleProduct) {
        // Ignored until data has loaded, since the model is required for the retry callback.
        val data = data.value?.data() ?: return
        cancelBundleProduct(product, data)
    }

    private fun cancelBundleProduct(product: UserBundleProduct, model: CompositeViewModel) {
        val service = this.service ?: return
        // Set synchronously, so this must be called on the main thread.
        isProgressDialogVisible.value = true

        compositeSubscription.add(
            bundleRepo!!.cancelBundle(product.userProductId, service)
                .subscribe({
                    isProgressDialogVisible.value = false
                }, {
                    isProgressDialogVisible.value = false
                    // Passing null uses the generic server error text. Retry re-enters this method
                    // with the same product and model, and cancel has no callback.
                    setError(null, { cancelBundleProduct(product, model) }, null)
                })
        )
    }

    fun onAutoDeliveryChanged(cid: String, service: Service, value: Boolean) {
        // Acts on the service passed in by the caller, not on the bound service.
        setSubscription(cid, service, value)
    }


    fun onBillingInfoChanged() {
        val service = this.service ?: return
        loadBillingInfo(service)
    }

    private fun setSubscription(cid: String, service: Service, value: Boolean) {

        // Both listener callbacks below clear this flag again.
        isProgressDialogVisible.value = true

        AutoDeliverySubscriptionRepository.manageSubscriptions(cid,
            false,
            value,
            false,
            service,
            object : AutoDeliverySubscriptionRepository.OnSubscriptionProcessedListener {
                override fun onSubscriptionProcessed() {
                    isProgressDialogVisible.value = false
                }

                override fun onError(aMessage: String?) {
                    isProgressDialogVisible.value = false
                    setError(aMessage,
                        { setSubscription(cid, service, value) },
                        null)
                }
            }
        )
    }


    private fun setError(aMessage: String?, aPositiveCallback: Runnable?, aNegativeCallback: Runnable?) {
        val errorEvent = buildError(aMessage, aPositiveCallback, aNegativeCallback)
        // The event is set and then immediately reset to null, so active observers get it once and
        // later observers never replay it. Observers must ignore null.
        error.value = errorEvent
        error.value = null
    }


    private fun buildError(aMessage: String?, aPositiveCallback: Runnable?, aNegativeCallback: Runnable?): ErrorEvent {

        val title = resourcesManager.getString(R.string.error_dialog_title)
        // A null message falls back to the generic server error text. The title and button labels
        // are always the same.
        val message = aMessage ?: resourcesManager.getString(R.string.error_contacting_server)
        val tryAgain = resourcesManager.getString(R.string.btn_retry)
        val cancel = resourcesManager.getString(R.string.btn_cancel)

        val positiveAction = ErrorAction(tryAgain, aPositiveCallback)
        val negativeAction = ErrorAction(cancel, aNegativeCallback)

        return ErrorEvent(title, message, positiveAction, negativeAction)
    }


    fun hasAutoDelivery(cid: String, serviceName: String): Boolean {
        // Matches on the cid and serviceName pair.
        return getAutoDeliverySubscription(cid, serviceName) != null
    }

    private fun getAutoDeliverySubscription(cid: String, serviceName: String): AutoDeliverySubscription? {
        val index = getAutoDeliverySubscriptionIndex(cid, serviceName)

        // -1 means either no match or that the list has not loaded. The !! is reached only after a
        // match, which proves the data exists.
        return if (index == -1)
            null
        else
            autoDeliverySubscriptions.value!!.data()!![index]
    }

    /**
     * Linear scan where the first match wins if duplicates exist. The return inside the inline
     * forEach exits the whole function.
     */
    private fun getAutoDeliverySubscriptionIndex(cid: String, serviceName: String): Int {
        var index = 0
        autoDeliverySubscriptions.value?.data()?.forEach { autoDeliverySubscription ->
            if (autoDeliverySubscription.cid == cid
                && autoDeliverySubscription.serviceName == serviceName
            ) {
                return index
            }

            ++index
        }

        return -1
    }


    override fun onCleared() {
        // Disposes both the event and per-service subscriptions when the ViewModel is destroyed.
        eventSubscription.clear()
        compositeSubscription.clear()
    }

    private fun updateNeedShowSignIn() {
        // False when no service is bound, so the sign-in prompt is not shown before binding.
        needShowSignIn.value = service != null && !isAuthorized()
    }

    fun isAuthorized(): Boolean {
        return service?.isRegisteredUser == true
    }

    fun isBillingInfoVisible(): Boolean {
        // Also requires no web update URL to be configured. A non-empty URL hides the in-app
        // billing info.
        return isAuthorized()
                && appConfiguration.settingsOptions.isCreditCardManagementEnabled
                && appConfiguration.oemParams.webUpdateSubscriptionUrl.isEmpty()
    }

    fun isSubcriptionManageChangeAllowed(): Boolean {
        return isAuthorized() && appConfiguration.settingsOptions.isSubscriptionChangeAllowed
    }

    /**
     * Combined result for the screen. userSubscription is nullable because data() may return null,
     * and bundleSubscriptions holds only subscription-type bundles.
     */
    data class CompositeViewModel(val userSubscription: UserSubscriptionStatus?,
                                  val bundleSubscriptions: List<Pair<UserBundleProduct, Bundle>>?)
}
