/*
 * Keeps one observable flag saying whether translation is available, and recomputes it when the
 * hotzone status, reachability, subscription, added services or auto-translation flow change. Each
 * trigger goes through reloadTranslationStatus or straight to checkTranslationStatus. That check
 * looks at offline availability, hotzone, premium status and the feature switch. The result is
 * pushed to isTranslationEnabled only when it changes, but it is forwarded to the auto-translation
 * repository every time. All subscriptions are held in one CompositeDisposable.
 */
package com.evsanor.pressreader.android.core.translation

import com.evsanor.pressreader.android.core.ServiceReachability
import com.evsanor.pressreader.android.core.configuration.AppConfiguration
import com.evsanor.pressreader.android.core.events.ServiceAdded
import com.evsanor.pressreader.android.core.events.SubscriptionChangedEvent
import com.evsanor.pressreader.android.core.hotzone.HotzoneController
import com.evsanor.pressreader.android.core.net.SubscriptionService
import com.evsanor.pressreader.android.di.ServiceLocator
import com.evsanor.pressreader.android.rx.RxBus
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.BehaviorSubject
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class TranslationController @Inject constructor(
        private val reachabilityService: ServiceReachability,
        private val hotzoneController: HotzoneController,
        private val appConfiguration: AppConfiguration,
        val autoTranslationRepository: AutoTranslationRepository
) {

    /**
     * Subscribers get the latest value when they subscribe, and after that only real changes.
     */
    val isTranslationEnabled: BehaviorSubject<Boolean> = BehaviorSubject.create()

    private var disposable: CompositeDisposable = CompositeDisposable()

    init {
        // Seeded before any observer is registered, so early subscribers see false and the first
        // comparison in updateTranslationEnabled has a value to compare against.
        isTranslationEnabled.onNext(false)
        initHotzoneObserver()
        initReachabilityObserver()
        // Bus events are moved to the main thread before the status is reloaded.
        disposable.add(RxBus.getDefault().observerFor(SubscriptionChangedEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ _ -> reloadTranslationStatus() }, { _ -> }))
        disposable.add(RxBus.getDefault().observerFor(ServiceAdded::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ _ -> reloadTranslationStatus() }, { _ -> }))
        disposable.add(RxBus.getDefault().observerFor(AutoTranslationFlowUpdated::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ _ -> reloadTranslationStatus() }, { _ -> }))
    }

    /**
     * Being in a hotzone is enough on its own, so the status is checked directly. Leaving a
     * hotzone may need the subscription status, so that case takes the reload path.
     */
    private fun initHotzoneObserver() {
        val observer = HotzoneController.HotzoneObserver {
            if (isInHotzone()) {
                checkTranslationStatus()
            } else {
                reloadTranslationStatus()
            }
        }
        disposable.add(hotzoneController.registerObserver(observer))
    }

    private fun initReachabilityObserver() {
        val listener = ServiceReachability.Listener { _ -> reloadTranslationStatus() }
        disposable.add(reachabilityService.listen(listener))
    }

    /**
     * If the primary service has not loaded its subscription status yet, it is fetched first and
     * checked once it arrives on the main thread; a null result skips the check. In every other
     * case, including when there is no primary service, the check runs immediately.
     */
    private fun reloadTranslationStatus() {
        val primaryService = ServiceLocator.getInstance().serviceManager.primaryService
        if (primaryService != null && primaryService.subscriptionStatus == null) {
            disposable.add(SubscriptionService.getSubscriptionStatusAsync(primaryService)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { it?.let { checkTranslationStatus() } })
        } else {
            checkTranslationStatus()
        }
    }

    private fun checkTranslationStatus() {
        updateTranslationEnabled()
    }

    private fun updateTranslationEnabled() {
        // Example: reachability reports offline content available gives false whatever else holds;
        // not offline-available, outside a hotzone, unlimited subscription and feature on gives
        // true.
        val translateEnabled = !isOfflineAvailable()
                && (isInHotzone() || hasUnlimitedPremium())
                && isTranslationFeatureEnabled()

        if (isTranslationEnabled.value != translateEnabled) {
            isTranslationEnabled.onNext(translateEnabled)
        }
        // Runs on every evaluation, even when the flag did not change.
        autoTranslationRepository.updateAutoTranslationEnabled(translateEnabled)
    }

    private fun isTranslationFeatureEnabled(): Boolean = appConfiguration.features.isTranslateEnabled

    private fun isInHotzone(): Boolean = hotzoneController.lastStatus.isActive

    private fun hasUnlimitedPremium(): Boolean {
        val primaryService = ServiceLocator.getInstance().serviceManager.primaryService
        val subscriptionStatus = primaryService?.subscriptionStatus
        // && binds tighter than ||, so this is true for a registered user in smart edition mode,
        // or for an unlimited subscription in any mode.
        return appConfiguration.appMode.isSmartEdition
                && (primaryService != null && primaryService.isRegisteredUser)
                || (subscriptionStatus != null && subscriptionStatus.isUnlimited)
    }

    private fun isOfflineAvailable(): Boolean = reachabilityService.isOfflineAvailable()
}
