/*
 * Keeps the device's onboarding settings and the server's onboarding status in step through one
 * shared instance created when the class loads. Its constructor subscribes to ServiceAdded events.
 * send and sync push statuses to the server, while updateLocal and the bus handler apply server
 * statuses to userSettings. Results are reported through onSkippedHandler, and all requests are
 * held in one CompositeDisposable, with send and sync discarding request errors.
 */
package com.evsanor.pressreader.android.onboarding.model

import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.events.ServiceAdded
import com.evsanor.pressreader.android.di.ServiceLocator
import com.evsanor.pressreader.android.rx.RxBus

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

import kotlin.jvm.JvmStatic

class OnboardingStatusController {
    companion object {
        private var _instance: OnboardingStatusController? = OnboardingStatusController()

        @JvmStatic
        val instance: OnboardingStatusController
            get() = _instance!!
    }

    private val subscriptions = CompositeDisposable()

    /**
     * Callers replace this to react to skip results; the default does nothing, so any result
     * reported before it is set is lost.
     */
    var onSkippedHandler: (Boolean) -> Unit = { }

    init {
        subscribeOnSignOut()
    }

    private fun subscribeOnSignOut() {
        subscriptions.add(
            RxBus.getDefault().observerFor(ServiceAdded::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { added ->
                    val service = added?.service
                    // A reload of the server status happens only when a device account is added
                    // from another service while onboardingState is on.
                    if (service != null && service.isDeviceAccount && added.serviceFrom != null &&
                        ServiceLocator.getInstance().userSettings.onboardingState
                    ) {
                        loadOnboardingStatus(service) {
                            instance.updateLocal(it)
                        }
                    }
                }
        )
    }

    fun updateLocal(status: OnboardingStatus) {
        // Anything but COMPLETED, including UNKNOWN, turns onboarding back on.
        if (status == OnboardingStatus.COMPLETED) {
            ServiceLocator.getInstance().userSettings.disableOnboarding()
        } else {
            ServiceLocator.getInstance().userSettings.enableOnboarding()
        }
        onSkippedHandler.invoke(status == OnboardingStatus.CANCELLED_OR_ABORTED)
    }

    fun send(isSkipped: Boolean) {
        // A locally passed onboarding wins over isSkipped, and a state that is neither passed nor
        // skipped yields UNKNOWN, which is not saved.
        val status = if (ServiceLocator.getInstance().userSettings.isOnboardingPassed) {
            OnboardingStatus.COMPLETED
        } else {
            if (isSkipped) {
                OnboardingStatus.CANCELLED_OR_ABORTED
            } else {
                OnboardingStatus.UNKNOWN
            }
        }
        if (status != OnboardingStatus.UNKNOWN) {
            subscriptions.add(
                OnboardingStatusService().saveOnboardingStatus(status)
                    .subscribe({ }, { })
            )
        }
        // The handler is called only for true, even when COMPLETED was saved instead.
        if(isSkipped)
            onSkippedHandler.invoke(isSkipped)
    }

    fun markOnboardingCompleted() {
        ServiceLocator.getInstance().userSettings.disableOnboarding()
    }

    fun sync(status: OnboardingStatus) {
        val userSettings = ServiceLocator.getInstance().userSettings
        val isSkipped: Boolean
        val singleSync: Single<out Any>?
        when (status) {
            OnboardingStatus.COMPLETED -> {
                ServiceLocator.getInstance().userSettings.disableOnboarding()
                singleSync = null
                isSkipped = false
            }

            OnboardingStatus.CANCELLED_OR_ABORTED -> {
                // A skip recorded on the server stops onboarding at start, but a locally passed
                // onboarding upgrades the server to COMPLETED.
                ServiceLocator.getInstance().userSettings.disableOnboardingOnStart()
                if (userSettings.isOnboardingPassed) {
                    singleSync = OnboardingStatusService().saveOnboardingStatus(OnboardingStatus.COMPLETED)
                    isSkipped = false
                } else {
                    singleSync = null
                    isSkipped = true
                }
            }

            OnboardingStatus.NOT_COMPLETED -> {
                if (userSettings.isOnboardingPassed) {
                    singleSync = OnboardingStatusService().saveOnboardingStatus(OnboardingStatus.COMPLETED)
                    isSkipped = false
                } else if (userSettings.onboardingState && !userSettings.needShowOnboarding() && !userSettings.needShowOnboardingIntro()) {
                    singleSync = OnboardingStatusService().saveOnboardingStatus(OnboardingStatus.CANCELLED_OR_ABORTED)
                    isSkipped = true
                } else {
                    singleSync = null
                    isSkipped = false
                }
            }

            else -> {
                singleSync = null
                isSkipped = false
            }
        }
        // The save is not awaited: errors are ignored and the handler fires right away with
        // isSkipped.
        singleSync?.let {
            subscriptions.add(it.subscribe({ }, { }))
        }
        onSkippedHandler.invoke(isSkipped)
    }

    private fun loadOnboardingStatus(service: Service?, completion: (OnboardingStatus) -> Unit) {
        loadOnboardingStatus(service, subscriptions, completion)
    }

    /**
     * The service only decides whether a request is made. When it is null, completion runs at
     * once, synchronously, with UNKNOWN; otherwise the status is fetched and delivered on the main
     * thread. The caller's disposable controls how long the request lives.
     */
    fun loadOnboardingStatus(service: Service?, disposable: CompositeDisposable, completion: (OnboardingStatus) -> Unit){
        service?.let {
            disposable.add(OnboardingStatusService().getOnboardingStatus().observeOn(AndroidSchedulers.mainThread())
                .subscribe { onboardingStatus ->
                    completion.invoke(onboardingStatus)
                }
            )
        } ?: completion(OnboardingStatus.UNKNOWN)
    }
}
