/*
 * Decides whether a premium trial promo banner should show, builds its card, and caches trial
 * eligibility per primary service. Each Service maps to a BehaviorSubject that loadIfNeeded moves
 * from Uninitialized to Loading and then to Loaded or Error, with results handled on the main
 * thread. RxBus service events prune entries for services no longer in the service manager, and a
 * ServiceAdded event also starts a load. Tapping the card opens either the payment flow or the
 * trial dialog, and closing stores a banner start date in settings.
 */
package com.evsanor.pressreader.android.banners.trial

import android.content.Context
import android.os.Bundle
import android.text.Html
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView

import com.bluelinelabs.conductor.Controller
import com.evsanor.pressreader.android.banners.BannerEligibilityResponse
import com.evsanor.pressreader.android.banners.BannerPresenterInterface
import com.evsanor.pressreader.android.banners.TrialBannerPresenterInterface
import com.evsanor.pressreader.android.banners.model.TrialEligibilityResponse
import com.evsanor.pressreader.android.core.Resource
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.analytics.AnalyticsService
import com.evsanor.pressreader.android.core.analytics.AnalyticsTracker
import com.evsanor.pressreader.android.core.configuration.GlobalConfiguration
import com.evsanor.pressreader.android.core.configuration.UserSettings
import com.evsanor.pressreader.android.core.events.ServiceAdded
import com.evsanor.pressreader.android.core.events.ServiceRemoved
import com.evsanor.pressreader.android.core.isNotLoadedAndNotLoading
import com.evsanor.pressreader.android.core.net.TrialEligibilityService
import com.evsanor.pressreader.android.core.toLoading
import com.evsanor.pressreader.android.di.ServiceLocator
import com.evsanor.pressreader.android.extenstions.layoutInflater
import com.evsanor.pressreader.android.navigation.NavigationController
import com.evsanor.pressreader.android.publications.R
import com.evsanor.pressreader.android.rx.RxBus
import com.evsanor.pressreader.android.utils.misc.TimeUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject

import kotlin.math.min

class TrialBannerPresenter(
    private val settings: UserSettings,
    private val analyticsTracker: AnalyticsService,
    private val trialEligibilityService: TrialEligibilityService
) : TrialBannerPresenterInterface {

    /**
     * Collects the bus subscriptions from init and every eligibility request started by load.
     */
    private val subscriptions = CompositeDisposable()

    /**
     * Entries are created lazily by obtainEligibilityResponse and removed by
     * clearStaleEligibilityResponses. A Service that compares equal to a removed one gets a fresh
     * Uninitialized subject.
     */
    private val eligibilityResponseMap = HashMap<Service, BehaviorSubject<Resource<TrialEligibilityResponse>>>()

    /**
     * Both handlers observe on the main thread, so the map is changed on the same thread that
     * load's result callbacks use.
     */
    init {
        subscriptions.add(
            RxBus.getDefault().observerFor(ServiceRemoved::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    clearStale()
                }
        )

        subscriptions.add(
            RxBus.getDefault().observerFor(ServiceAdded::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    clearStale()
                    // No callback is passed here; observers see the result only through the
                    // subject.
                    loadIfNeeded(null)
                }
        )
    }

    /**
     * Reading this creates a subject for the primary service if none exists yet. With no primary
     * service, it returns Uninitialized without touching the map.
     */
    override val eligibilityResponse: Resource<BannerEligibilityResponse>
        get() {
            val service = getService() ?: return Resource.Uninitialized()
            return obtainEligibilityResponse(service).value ?: Resource.Uninitialized()
        }

    private fun learnMoreButtonClicked(context: Context, dismissRunnable: Runnable) {
        val router = NavigationController.getConductorDialogRouter(context)

        // The new flow gets a bundle with is_long set to true. In that branch dismissRunnable is
        // never run, so the banner is not cancelled from here.
        if(hasNewPaymentFlow()) {
            val bundle = Bundle()
            bundle.putBoolean("is_long", true)
            ServiceLocator.getInstance().navigationController.startPaymentFlow(router, bundle)
        } else {
            val dialog = ServiceLocator.getInstance().navigationController.openTrialDialog(router)
            // The listener removes itself on the dialog's first postDestroyView, so
            // dismissRunnable runs once when the trial dialog closes.
            dialog.addLifecycleListener(object : Controller.LifecycleListener() {
                override fun postDestroyView(c: Controller) {
                    super.postDestroyView(c)
                    dialog.removeLifecycleListener(this)
                    dismissRunnable.run()
                }
            })
        }
    }

    private fun closeButtonClicked(listener: BannerPresenterInterface.Listener?) {
        // Stores a start time from TimeUtils as the premium banner date before notifying the
        // listener.
        settings.setStartPremiumBannerDate(TimeUtils.getStartDayTime(4))
        listener?.canceled()
    }

    /**
     * Checks run in order: trial availability in settings, then an unlimited subscription on the
     * primary service, then registration. With no primary service and the trial available, the
     * result is true.
     */
    override fun needShowBanner() : Boolean {
        if (!ServiceLocator.getInstance().userSettings.isTrialAvailable) return false

        val primaryService = ServiceLocator.getInstance().serviceManager.primaryService
        val isUserAlreadySubscribed = primaryService?.let { service ->
            ServiceLocator.getInstance().subscriptionRepository
                .subscription(service)
                ?.data()
                ?.isUnlimited ?: false
        } ?: false

        if (isUserAlreadySubscribed) {
            return false
        }

        val service = getService()
        return if (service != null) {
            service.isRegisteredUser.not()
        } else {
            true
        }
    }

    /**
     * Returns silently when there is no primary service. The state check goes through
     * eligibilityResponse, which looks up the same primary service again, so a request already
     * Loading is not started twice.
     */
    override fun loadIfNeeded(onLoadedOrErrorCallback: ((Resource<out BannerEligibilityResponse>) -> Unit)?) {
        val service = getService() ?: return
        val subject = obtainEligibilityResponse(service)
        if (eligibilityResponse.isNotLoadedAndNotLoading()) {
            load(service, subject, onLoadedOrErrorCallback)
        }
    }

    fun load(
        service: Service,
        subject: BehaviorSubject<Resource<TrialEligibilityResponse>>,
        onLoadedOrErrorCallback: ((Resource<out BannerEligibilityResponse>) -> Unit)?
    ) {
        // value is non-null because every subject is created with a default value.
        val loadingState = subject.value!!.toLoading()
        subject.onNext(loadingState)
        subscriptions.add(
            trialEligibilityService.eligible()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { response ->
                        if (service == getService()) {
                            val loadedState = loadingState.toLoaded(response)
                            subject.onNext(loadedState)
                            onLoadedOrErrorCallback?.invoke(loadedState)
                        }
                    },
                    { e ->
                        if (service == getService()) {
                            // The error state carries an empty message. It is built from
                            // loadingState, not from the subject's current value.
                            val errorState = loadingState.toError("", true)
                            subject.onNext(errorState)
                            onLoadedOrErrorCallback?.invoke(errorState)
                        }
                    }
                )
        )
    }

    override fun buildBanner(
        parent: ViewGroup,
        listener: BannerPresenterInterface.Listener,
        trackingPageName: AnalyticsTracker.BannerContext
    ): View {
        // A Presented event is logged every time a banner view is built, not once per session.
        val view = buildPhoneBanner(parent, listener, trackingPageName)
        analyticsTracker.PR_Banner(
            AnalyticsTracker.BannerType.PremiumTrial,
            AnalyticsTracker.BannerAction.Presented,
            trackingPageName
        )
        return view
    }

    private fun buildPhoneBanner(
        parent: ViewGroup,
        listener: BannerPresenterInterface.Listener,
        trackingPageName: AnalyticsTracker.BannerContext
    ): View {
        val context = parent.context
        val view = context.layoutInflater.inflate(R.layout.promo_banner_card, parent, false)
        val title = view.findViewById<TextView>(R.id.titleTextView)
        val description = view.findViewById<TextView>(R.id.descriptionTextView)
        val imageView = view.findViewById<ImageView>(R.id.backgroundImage)
        val rootLayout = view.findViewById<RelativeLayout>(R.id.cardRootRelativeLayout)

        // The whole card is clickable. The Proceed event is logged after navigation has been
        // started.
        view.setOnClickListener {
            learnMoreButtonClicked(
                context,
                Runnable {
                    listener.canceled()
                }
            )
            analyticsTracker.PR_Banner(AnalyticsTracker.BannerType.PremiumTrial, AnalyticsTracker.BannerAction.Proceed, trackingPageName)
        }

        title.setText(R.string.try_premium)
        description.setText(R.string.trial_try_premium_desc)

        imageView.setImageResource(R.drawable.premium_card_covers)
        // The description is re-parsed as HTML so that markup in the string resource renders. It
        // must follow setText, which supplies the raw text.
        description.text = Html.fromHtml(description.text.toString())

        // Inside a ListView the card fills the width and wraps its height. Anywhere else it gets
        // the computed width and a fixed height.
        val layoutParams = if (parent is ListView){
            FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
        } else {
            FrameLayout.LayoutParams(
                getWidth(context),
                context.resources.getDimensionPixelOffset(R.dimen.publication_promo_banner_height)
            )
        }
        rootLayout.layoutParams = layoutParams

        return view
    }

    private fun hasNewPaymentFlow() : Boolean {
        return ServiceLocator.getInstance().appConfiguration.features.isNewPaymentFlowEnabled
    }

    private fun getService() = ServiceLocator.getInstance().serviceManager.primaryService

    private fun obtainEligibilityResponse(service: Service): BehaviorSubject<Resource<TrialEligibilityResponse>> {
        var subject = eligibilityResponseMap[service]
        if (subject == null) {
            subject = BehaviorSubject.createDefault(Resource.Uninitialized())
            eligibilityResponseMap[service] = subject
        }
        return subject
    }

    private fun clearStale() {
        clearStaleEligibilityResponses(ServiceLocator.getInstance().serviceManager.services)
    }

    // Drops cached responses of services that are no longer registered
    private fun clearStaleEligibilityResponses(services: List<Service>) {
        // An explicit iterator lets entries be removed during the loop without a
        // ConcurrentModificationException.
        val iterator = eligibilityResponseMap.entries.iterator()
        while (iterator.hasNext()) {
            val entry = iterator.next()
            if (!services.contains(entry.key)) {
                iterator.remove()
            }
        }
    }

    private fun getWidth(context: Context): Int {
        val screenSize = GlobalConfiguration.getRealScreenSize(context)
        // The shorter screen side is used, so the width does not depend on orientation.
        val screenWidth = min(screenSize.x, screenSize.y)
        val cellWidth = context.resources.getDimensionPixelOffset(R.dimen.publications_publication_cell_width)
        val cellSpacing = context.resources.getDimensionPixelOffset(R.dimen.publications_publication_cell_spacing)
        // Example with a cell width of 300 and spacing of 10: a tablet gets 300*2+10=610. A phone
        // whose shorter side is 540 gets min(600, 540-40)+10=510.
        return if (GlobalConfiguration.isTablet()) {
            cellWidth*2 + cellSpacing
        } else {
            min(cellWidth*2, screenWidth - cellSpacing*4) + cellSpacing
        }
    }
}
