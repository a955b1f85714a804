/*
 * Loads the auto-delivery subscriptions of one service into LiveData and lets the user cancel
 * them. init stores the service id once and triggers load. load looks up the service, fetches
 * subscriptions from the repository and publishes a Resource that moves from Uninitialized to
 * Loading, then to Loaded or an error. Cancelling runs the repository delete on the io scheduler
 * and shows the progress flag around it. On success it drops the item from the list already held;
 * on failure it posts a one-shot ErrorEvent whose retry repeats the cancel. Every request is
 * tracked in one CompositeDisposable that is cleared with the ViewModel.
 */
package com.evsanor.pressreader.android.core.autodelivery.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.ErrorAction
import com.evsanor.pressreader.android.core.ErrorEvent
import com.evsanor.pressreader.android.core.Resource
import com.evsanor.pressreader.android.core.ResourcesManager
import com.evsanor.pressreader.android.core.autodelivery.model.AutoDeliverySubscription
import com.evsanor.pressreader.android.core.autodelivery.repository.AutoDeliverySubscriptionRepository
import com.evsanor.pressreader.android.core.net.exception.ResponseException
import com.evsanor.pressreader.android.di.ServiceLocator
import com.evsanor.pressreader.android.extenstions.toError
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

class AutoDeliveryViewModel @Inject constructor(private val resourcesManager: ResourcesManager) :
    ViewModel() {

    /**
     * Holds the whole load state for the screen; cancelSubscription reads it back and rewrites it,
     * so it must already hold a value before a cancel is attempted.
     */
    val data = MutableLiveData<Resource<List<AutoDeliverySubscription>>>()
    val isProgressDialogVisible = MutableLiveData<Boolean>()
    /**
     * Carries a one-shot error: setError posts an ErrorEvent and immediately resets it to null.
     */
    val error = MutableLiveData<ErrorEvent?>()

    private var serviceId: Long? = null
    private val compositeSubscriptions = CompositeDisposable()

    /**
     * Only the first call has effect; later calls, even with another id, are ignored, so the
     * screen is loaded once per ViewModel instance.
     */
    fun init(serviceId: Long) {
        if (this.serviceId == null) {
            this.serviceId = serviceId
            data.value = Resource.Uninitialized()
            load()
        }
    }

    fun load() {
        // If the lookup yields no service, load returns without touching data, so it keeps its
        // previous state.
        val serviceById = ServiceLocator.getInstance().serviceManager.getById(serviceId) ?: return
        data.value = Resource.Loading()

        compositeSubscriptions.add(
            AutoDeliverySubscriptionRepository.getSubscriptions()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    // Keep only this service's subscriptions, ordered by their fourth component
                    val filteredSubscriptions = response.filter { serviceById.name == it.serviceName }
                        .sortedWith { first, second -> first.component4().compareTo(second.component4()) }
                    data.value = Resource.Loaded(filteredSubscriptions)
                }, {
                    data.value = it.toError(resourcesManager)
                })
        )
    }

    fun onTryAgainPressed() = load()

    override fun onCleared() {
        // Disposes pending requests so their callbacks no longer write to LiveData once the
        // ViewModel is cleared.
        compositeSubscriptions.clear()
        super.onCleared()
    }

    fun onCancelPressed(subscription: AutoDeliverySubscription) {
        cancelSubscription(subscription)
    }

    private fun cancelSubscription(subscription: AutoDeliverySubscription) {
        isProgressDialogVisible.value = true

        compositeSubscriptions.add(
            Completable.fromAction {
                AutoDeliverySubscriptionRepository.delete(subscription, false, false)
            }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Removes the cancelled item by id from the held list instead of reloading;
                    // the !! calls throw if data has no value yet.
                    data.value = data.value!!.copyWith(
                        data = data.value!!.data()?.filter { it.id != subscription.id }
                    )
                    isProgressDialogVisible.value = false
                }, {
                    isProgressDialogVisible.value = false
                    // Retry re-runs the same cancellation for the same subscription; no negative
                    // callback is supplied.
                    setError(it, Runnable { cancelSubscription(subscription) }, null)
                })
        )
    }

    private fun setError(throwable: Throwable, positiveCallback: Runnable, negativeCallback: Runnable?) {
        error.value = buildError(
            if (throwable is ResponseException) throwable.message else resourcesManager.getString(
                R.string.error_connection
            ), positiveCallback, negativeCallback
        )
        // Resetting right after the assignment means active observers receive the event and then
        // null, while an observer that attaches later sees only null, so the dialog is not shown
        // again.
        error.value = null
    }

    private fun buildError(aMessage: String?, positiveCallback: Runnable, negativeCallback: Runnable?): ErrorEvent {
        val title = resourcesManager.getString(R.string.error_dialog_title)
        // A ResponseException with a null message falls back to the generic server-contact error
        // text.
        val message = aMessage ?: resourcesManager.getString(R.string.error_contacting_server)
        val primaryActionName = resourcesManager.getString(R.string.btn_retry)
        val secondaryActionName = resourcesManager.getString(R.string.btn_cancel)
        return ErrorEvent(
            title,
            message,
            positiveAction = ErrorAction(primaryActionName, positiveCallback),
            negativeAction = ErrorAction(secondaryActionName, negativeCallback)
        )
    }
}
