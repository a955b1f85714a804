/*
 * Reduces three streams of the shared HomeFeedViewNavigationMenuController singleton to one
 * loading flag for the empty-interests screen. Construction sets the flag from the controller's
 * current values, subscribes to its isLoading, isLoaded and lastError streams, and starts a load
 * if nothing is loaded or loading yet. Every non-null emission recomputes the flag from all three
 * current values on the main thread. The subscriptions are disposed in onCleared.
 */
package com.evsanor.pressreader.android.userinterests

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.evsanor.pressreader.android.reading.nativeflow.navigationmenu.HomeFeedViewNavigationMenuController
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

class EmptyUserInterestsViewModel @Inject constructor() : ViewModel() {
    val subscriptions: CompositeDisposable = CompositeDisposable()
    val isLoading = MutableLiveData<Boolean>()

    init {
        isLoading.value = resolveLoadingStatus()
        subscribe()
        // Subscribing first means state changes caused by load() reach the subscriptions.
        if (needLoad()) {
            HomeFeedViewNavigationMenuController.getInstance().load()
        }
    }

    private fun subscribe() {
        val navigationController = HomeFeedViewNavigationMenuController.getInstance()
        subscriptions.add(
            navigationController.isLoading
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { stateChanged ->
                    stateChanged?.let {
                        // The emitted value is ignored apart from its null check, and the flag is
                        // rebuilt from all current values.
                        isLoading.value = resolveLoadingStatus()
                    }
                }
        )
        subscriptions.add(
            navigationController.isLoaded
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { stateChanged ->
                    stateChanged?.let {
                        isLoading.value = resolveLoadingStatus()
                    }
                }
        )
        subscriptions.add(
            navigationController.lastError
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    it?.let {
                        isLoading.value = resolveLoadingStatus()
                    }
                }
        )
    }

    override fun onCleared() {
        super.onCleared()
        subscriptions.clear()
    }

    private fun resolveLoadingStatus(): Boolean {
        val navigationController = HomeFeedViewNavigationMenuController.getInstance()
        val isLoaded = navigationController.isLoaded.value ?: false
        val isLoading = navigationController.isLoading.value ?: false
        // An error counts only when the wrapper's inner value is non-null.
        val hasError = navigationController.lastError.value?.value != null

        // Example: not loaded, not loading and no error gives true, so the screen waits; not
        // loaded with an error gives false, so the empty card shows.
        return isLoading || (!isLoaded && !hasError)
    }

    private fun needLoad(): Boolean {
        val navigationController = HomeFeedViewNavigationMenuController.getInstance()
        val isLoaded = navigationController.isLoaded.value ?: false
        val isLoading = navigationController.isLoading.value ?: false

        // An earlier error does not block this load; only a finished or running load does.
        return !isLoaded && !isLoading
    }
}
