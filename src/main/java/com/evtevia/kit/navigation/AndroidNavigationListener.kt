/*
 * Turns navigation requests from shared layout and view-model code into Android intents, view
 * animations, dialogs and toasts for one activity and its root view. To present a screen, it
 * stores the root component (and any transitions) in an ActivityObjectHolder, passes the keys it
 * gets back as intent extras, and picks the activity class from the component's view id and the
 * device type. Presentations are serialised. The first one registers an application-wide lifecycle
 * callback, and a request that arrives before some activity stops is held and replayed when that
 * callback fires. Results from external screens come back through long-lived observables, which
 * emit only when webBrowserDidClose or userEmailRetrieved is called.
 */
package com.evtevia.kit.navigation

import android.Manifest
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.Activity
import android.app.Application
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.Uri
import android.provider.Settings
import android.view.View
import android.view.animation.CycleInterpolator
import android.widget.Toast

import androidx.core.app.ActivityCompat
import androidx.core.app.ActivityOptionsCompat
import androidx.core.content.ContextCompat
import androidx.core.util.Pair

import com.google.android.gms.common.AccountPicker
import com.ledevoir.journaltablette.and.R
import com.dralanor.coffeeshop.util.IntentUtil
import com.dralanor.coffeeshop.util.concurrent.ThreadUtil
import com.dralanor.scratch.core.connectivity.SCRATCHConnectivityService
import com.dralanor.scratch.core.event.SCRATCHObservable
import com.dralanor.scratch.core.event.SCRATCHObservableImpl
import com.dralanor.scratch.core.event.SCRATCHObservables
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue
import com.dralanor.scratch.core.operation.SCRATCHNoContent
import com.dralanor.scratch.core.storage.descriptor.SCRATCHFileDescriptor
import com.dralanor.scratch.viewmodel.layout.LayoutHelper
import com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor
import com.dralanor.scratch.viewmodel.layout.component.animation.Animations
import com.dralanor.scratch.viewmodel.layout.component.animation.ViewAnimation
import com.evtevia.Henson
import com.evtevia.editions.AndroidScope
import com.evtevia.editions.CoreScope
import com.evtevia.editions.YoutubeActivity
import com.evtevia.editions.home.classic.SettingsPaneAnimationHelper
import com.evtevia.editions.evdarix.EvdaRixReader
import com.evtevia.editions.navigation.OnBoardingNavigationListener
import com.evtevia.editions.settings.SettingsActivity
import com.evtevia.editions.util.DeviceUtil
import com.evtevia.editions.view.ModalDialog
import com.evtevia.editions.view.ModalDialogFactory
import com.evtevia.kit.AndroidConsts
import com.evtevia.kit.KITCoreScope
import com.evtevia.kit.activity.ActivityObjectHolder
import com.evtevia.kit.activity.ComponentActivity
import com.evtevia.kit.activity.LandscapeComponentActivity
import com.evtevia.kit.activity.LandscapeOnBoardingComponentActivity
import com.evtevia.kit.activity.OnBoardingComponentActivity
import com.evtevia.kit.activity.PdfViewerActivity
import com.evtevia.kit.activity.PortraitComponentActivity
import com.evtevia.kit.activity.PortraitOnBoardingComponentActivity
import com.evtevia.kit.activity.RotatableComponentActivity
import com.evtevia.kit.bootstrap.KITConst
import com.evtevia.kit.layout.navigation.NavigationListener
import com.evtevia.kit.layout.navigation.NavigationTransition
import com.evtevia.kit.layout.navigation.RootComponent
import com.evtevia.kit.layout.evtevia.VideoComponent
import com.evtevia.kit.model.KITCalendarEvent
import com.evtevia.kit.model.KITPoint
import com.evtevia.kit.model.VideoSource
import com.evtevia.kit.service.LocationService
import com.evtevia.kit.viewmodel.KITViewModelFactory
import com.quatador.android.activity.JWPlayerActivity

class AndroidNavigationListener(private val activity: Activity, private val rootView: View) :
    NavigationListener, OnBoardingNavigationListener {

    /**
     * Emits the URL given to webBrowserDidClose. openURL returns this same instance on every call,
     * so a subscriber also hears closes that other calls triggered.
     */
    private val webBrowserClosedObservable = SCRATCHObservableImpl<String>(false)
    private val userEmailObservable = SCRATCHObservableImpl<String>(false)
    /**
     * Holds at most one deferred presentation. A newer request made during a transition overwrites
     * the older one, so only the last request is replayed.
     */
    private var postponedOperationWaitingForTransition: (() -> Unit)? = null
    /**
     * Non-null from the moment a presentation starts until the first activity stop is seen.
     * isTransitionInProgress uses it as the lock flag.
     */
    private var currentWaitForTransitionCompletionListener: Application.ActivityLifecycleCallbacks? = null
    private val evdaRixReader = EvdaRixReader(activity)


    /**
     * Runs on the UI thread and does nothing for a null list. Animation kinds other than ALPHA and
     * WIGGLE are ignored. Null ids and ids not found under rootView are skipped. The listener is
     * attached per view, so a ViewAnimation covering three views reports its end three times.
     */
    override fun animateViews(animations: List<ViewAnimation>?) {
        activity.runOnUiThread(Runnable {
            if (animations == null) {
                return@Runnable
            }
            for (viewAnimation in animations) {
                if (viewAnimation.animation === Animations.ALPHA) {
                    for (viewId in viewAnimation.viewIds) {
                        if (viewId == null) {
                            continue
                        }

                        val view = rootView.findViewById<View>(viewId) ?: continue
                        val viewPropertyAnimator = view.animate() ?: continue
                        // The value is used as the target alpha, so a value of 0.5 fades each view
                        // to half opacity over durationMs.
                        viewPropertyAnimator.alpha(viewAnimation.value.toFloat())?.setDuration(viewAnimation.durationMs.toLong())
                            ?.setListener(object : AnimatorListenerAdapter() {
                                override fun onAnimationEnd(animation: Animator) {
                                    super.onAnimationEnd(animation)
                                    val listener = viewAnimation.listener
                                    if (listener != null) {
                                        listener.onAnimationEnd(viewAnimation)
                                    }
                                }
                            })
                    }
                } else if (viewAnimation.animation === Animations.WIGGLE) {
                    for (viewId in viewAnimation.viewIds) {
                        if (viewId == null) {
                            continue
                        }

                        val view = rootView.findViewById<View>(viewId) ?: continue
                        val viewPropertyAnimator = view.animate() ?: continue

                        // On a ViewPropertyAnimator the second x call replaces the first, so the
                        // target is -value. CycleInterpolator makes the fraction swing back and
                        // forth repeatCount times and end at 0. For example, value 10 and
                        // repeatCount 3 give three swings toward x = -10 and past the start, and
                        // the view ends where it began. Any fractional part of repeatCount is
                        // dropped by toInt.
                        viewPropertyAnimator.x(viewAnimation.value.toFloat())?.x(-viewAnimation.value.toFloat())
                            ?.setDuration(viewAnimation.durationMs.toLong())
                            ?.setInterpolator(CycleInterpolator(viewAnimation.repeatCount.toInt().toFloat()))
                            ?.setListener(object : AnimatorListenerAdapter() {
                                override fun onAnimationEnd(animation: Animator) {
                                    super.onAnimationEnd(animation)
                                    val listener = viewAnimation.listener
                                    if (listener != null) {
                                        listener.onAnimationEnd(viewAnimation)
                                    }
                                }
                            })
                    }
                }
            }
        })
    }

    /**
     * A null animation is ignored. Otherwise it goes through the list version, so it gets the same
     * UI-thread and skipping rules.
     */
    override fun animateViews(animation: ViewAnimation?) {
        animation?.let {
            animateViews(listOf(animation))
        }
    }

    /**
     * The returned observable is chosen before any UI work is posted. If the activity implements
     * AlternativeNavigationListener, that activity supplies it. If the application context is the
     * quatador Application type, the observable tracks the current activity's listener through the
     * core dispatch queue. Otherwise it is a fresh observable that nothing in this class notifies.
     * Each branch assigns the variable, which the non-null assertion at the end relies on.
     */
    override fun back(): SCRATCHObservable<NavigationListener> {
        var navigationListenerObservable: SCRATCHObservable<NavigationListener>? = null

        (activity as? AlternativeNavigationListener)?.let {
            navigationListenerObservable = it.back()
        } ?: run {
            val application = this.activity.applicationContext as? com.quatador.android.activity.Application
            application?.let {
                val dispatchQueue = KITCoreScope.get().get(SCRATCHDispatchQueue::class.java)
                navigationListenerObservable =
                    CurrentActivityNavigationListenerObservable(it, dispatchQueue)
            } ?: run {
                navigationListenerObservable = SCRATCHObservableImpl<NavigationListener>(true)
            }
        }

        // On a tablet with the settings pane visible, back only slides the pane closed. In every
        // other case the activity finishes with its exit transition.
        this.activity.runOnUiThread(Runnable {
            if (isSettingsPaneOpen()) {
                animateSettingsPane(false)
            } else {
                this.activity.finishAfterTransition()
            }
        })

        return navigationListenerObservable!!
    }

    /**
     * With no connection, the no-connection screen is shown instead, which goes through the
     * presentView lock. A null URL, or no app able to view it, starts nothing and emits nothing,
     * but the shared observable is still returned.
     */
    override fun openURL(url: String?, sectionColor: ComponentRGBColor?): SCRATCHObservable<String> {
        if (hasInternetConnection()) {
            try {
                if (url != null) {
                    activity.startActivityForResult(
                        Intent(Intent.ACTION_VIEW, Uri.parse(url)),
                        AndroidConsts.WEBVIEW_CLOSED_REQUEST_CODE
                    )
                }
            } catch (ignored: ActivityNotFoundException) {
            }
        } else {
            presentNoConnectionDialog(sectionColor)
        }

        return webBrowserClosedObservable
    }

    /**
     * Meant for the hosting activity's result handling for WEBVIEW_CLOSED_REQUEST_CODE. It pushes
     * the URL to every subscriber of the openURL observable.
     */
    fun webBrowserDidClose(url: String) {
        webBrowserClosedObservable.notifyEvent(url)
    }

    /**
     * A null URL is ignored. The subject and title arguments are passed as null.
     */
    override fun shareURL(sharingUrl: String?) {
        sharingUrl?.let { IntentUtil.sendSharingIntent(activity, null, null, sharingUrl) }
    }

    override fun openEmailClient(emailAddress: String?) {
        openEmailClient(emailAddress, null)
    }

    /**
     * A null address sends nothing. A null message is passed through to IntentUtil as is.
     */
    override fun openEmailClient(emailAddress: String?, message: String?) {
        emailAddress?.let {
            IntentUtil.sendEmailIntentUsingEmailClients(activity, arrayOf(emailAddress), null, message)
        }
    }

    /**
     * Opens the store's subscription page with a plain ACTION_VIEW intent, not for a result, so no
     * reply comes back to this listener.
     */
    override fun openSubscriptionsManagement() {
        val playStoreUrl = "https://play.google.com/store/account/subscriptions"
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(playStoreUrl))
        activity.startActivity(intent)
    }

    /**
     * The selector ignores the view id and picks the landscape onboarding activity on tablets and
     * the portrait one otherwise. The returned observable is already complete and does not wait
     * for the screen to appear.
     */
    override fun presentOnBoardingView(rootComponent: RootComponent): SCRATCHObservable<SCRATCHNoContent> {
        presentView(rootComponent, emptyList(), false) { layoutComponentId ->
            if (DeviceUtil.isTablet(activity))
                LandscapeOnBoardingComponentActivity::class.java


            else
                PortraitOnBoardingComponentActivity::class.java
        }

        return SCRATCHObservables.justNoContent()
    }

    /**
     * Does nothing when no onboarding instance is shared. If this listener's activity is a
     * different one, it finishes as well, so both close. The result completes immediately rather
     * than after the finish.
     */
    override fun closeOnBoardingView(): SCRATCHObservable<SCRATCHNoContent> {
        activity.runOnUiThread {
            OnBoardingComponentActivity.sharedInstance?.let {
                if (activity != it) {
                    activity.finishAfterTransition()
                }

                it.finishAfterTransition()
            }
        }

        return SCRATCHObservables.justNoContent()
    }

    /**
     * Uses a "package:" URI with this app's package name so the system opens this app's details
     * page.
     */
    override fun openSystemSettings() {
        val intent = Intent(
            Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
            Uri.parse("package:" + activity.packageName)
        )
        activity.startActivity(intent)
    }

    override fun openStore(appId: String?) {
        // A null id is ignored.
        appId?.let { IntentUtil.openAppInPlaystore(activity, appId) }
    }

    override fun openStoreAppsOfDeveloper(developerId: String?) {
        // A null id is ignored. The id is placed in the developer query parameter as given.
        developerId?.let {
            val intent = Intent(
                Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/developer?id=$it")
            )
            activity.startActivity(intent)
        }
    }

    /**
     * A null component does nothing, and so does a video type not listed below. When offline, the
     * no-connection screen is shown in the component's sectionColor. Each source opens a different
     * screen, and only YouTube is started for a result, with request code 453.
     */
    override fun presentVideo(videoComponent: VideoComponent?) {
        videoComponent?.let {
            if (hasInternetConnection()) {
                when (videoComponent.videoType) {
                    VideoSource.youtube -> {
                        val intent = YoutubeActivity.intent(activity, 0, videoComponent.videoId)
                        ActivityCompat.startActivityForResult(activity, intent, 453, null)
                    }
                    VideoSource.vimeo -> {
                        // Vimeo is played in the web browser activity via the embed player URL
                        // with autoplay=1, for example ".../video/42?autoplay=1" for videoId 42.
                        val url =
                            "https://player.vimeo.com/video/${videoComponent.videoId}?autoplay=1"
                        ContextCompat.startActivity(
                            activity,
                            Henson.with(activity).gotoWebBrowserActivity()
                                .url(url)
                                .build(), null
                        )
                    }
                    VideoSource.limelight -> {

                        // Requires a non-null color, since the non-null assertion throws
                        // otherwise. Its rgb() string must be in a format Color.parseColor
                        // accepts, or an IllegalArgumentException is thrown.
                        ContextCompat.startActivity(
                            activity,
                            Henson.with(activity).gotoFullscreenVideoActivity()
                                .sectionColor(
                                    Color.parseColor(videoComponent.color!!.rgb())
                                )
                                .videoUrl(videoComponent.videoUrl)
                                .build(),
                            null
                        )

                    }
                    VideoSource.jw -> {
                        // The JW player receives the stream URL plus the monetisation flag,
                        // content id and section key from vmapConfig.
                        val intent = JWPlayerActivity.intent(
                            activity,
                            videoComponent.videoUrl,
                            videoComponent.vmapConfig.isMonetizationEnabled,
                            videoComponent.vmapConfig.contentId,
                            videoComponent.vmapConfig.sectionKey
                        )
                        ContextCompat.startActivity(activity, intent, null)
                    }
                    else -> {
                    }
                }
            } else {
                presentNoConnectionDialog(videoComponent.sectionColor)
            }
        }
    }

    /**
     * Hands the descriptor straight to the reader created with this activity.
     */
    override fun openEvdaRixEdition(fileDescriptor: SCRATCHFileDescriptor) {
        evdaRixReader.read(fileDescriptor)
    }

    override fun shareEvent(calendarEvent: KITCalendarEvent) {

    }

    /**
     * Same as the three-argument form, without the top bar.
     */
    override fun presentView(rootComponent: RootComponent?, transitions: List<NavigationTransition>) {
        presentView(rootComponent, transitions, false)
    }

    override fun presentView(
        rootComponent: RootComponent?,
        transitions: List<NavigationTransition>,
        includeTopBar: Boolean
    ) {
        // Popup and rotatable ids are checked before the device type, so they win on tablets too.
        // A null id, or any other id, falls through to landscape on tablets and portrait on
        // phones.
        presentView(rootComponent, transitions, includeTopBar) { layoutComponentId ->
            if (layoutComponentId == LayoutHelper.POPUP_VIEW_ID)
                ComponentActivity::class.java
            else if (layoutComponentId == KITConst.ROTATABLE_VIEW_ID)
                RotatableComponentActivity::class.java
            else if (DeviceUtil.isTablet(activity))
                LandscapeComponentActivity::class.java
            else
                PortraitComponentActivity::class.java
        }
    }

    /**
     * Posted to the UI thread. If a presentation is still waiting for an activity stop, this call
     * is stored for replay and returns. Otherwise it takes the lock first, before any other work,
     * so even a null component blocks later presentations until a stop is seen.
     */
    private fun presentView(
        rootComponent: RootComponent?,
        transitions: List<NavigationTransition>, includeTopBar: Boolean,
        activityClassSelector: (Int?) -> Class<out Activity?>
    ) {
        this.activity.runOnUiThread(Runnable {
            if (isTransitionInProgress()) {
                // The stored closure re-enters this method with the same arguments, so the replay
                // goes through the lock check again.
                postponedOperationWaitingForTransition =
                    { presentView(rootComponent, transitions, includeTopBar, activityClassSelector) }
                return@Runnable
            } else {
                blockViewPresentationUntilTransitionIsCompleted()
            }

            // The component is loaded on the UI thread before its field is read and before it is
            // handed to the holder.
            rootComponent?.load()

            // The id stays 0 only when rootComponent is null. A missing field or a null viewId
            // gives null, which the selectors send to the device-type branch.
            var layoutComponentId: Int? = 0
            if (rootComponent != null) {
                layoutComponentId =
                    rootComponent.getField(rootComponent.componentField())?.viewId
            }
            val intent = Intent(this.activity, activityClassSelector(layoutComponentId))
            val activityObjectHolder = AndroidScope.get().get(ActivityObjectHolder::class.java)
            // The extra carries the value returned by put, not the component itself. The
            // transitions are stored the same way below.
            intent.putExtra(ComponentActivity.COMPONENT, activityObjectHolder.put(rootComponent))

            // With no transitions, the activity starts without scene options. With transitions, it
            // starts with shared-element options.
            if (transitions.isEmpty()) {
                this.activity.startActivity(intent)
            } else {
                intent.putExtra(ComponentActivity.VIEW_ID, activityObjectHolder.put(transitions))

                // Only transitions with a view id whose view exists under rootView become shared
                // elements. Each such view gets the transition's name so the two scenes can be
                // matched. For example, of three transitions where one has a null id and one id is
                // not found, only one pair remains.
                val pairs =
                    transitions.filter { it.viewId() != null }.mapNotNull { it ->
                        val view = rootView.findViewById<View>(it.viewId()!!)
                        if (view == null) {
                            return@mapNotNull null
                        } else {
                            view.transitionName = it.transitionName()
                            return@mapNotNull Pair.create(view, it.transitionName())
                        }
                    }.toTypedArray()

                val options = ActivityOptionsCompat.makeSceneTransitionAnimation(this.activity, *pairs)
                ContextCompat.startActivity(this.activity, intent, options.toBundle())
            }
        })
    }

    /**
     * True from lock to the first activity stop. Nothing else clears it.
     */
    private fun isTransitionInProgress(): Boolean {
        return currentWaitForTransitionCompletionListener != null
    }

    /**
     * Registered on the Application, so a stop of any activity, not only this one, releases the
     * lock.
     */
    private fun blockViewPresentationUntilTransitionIsCompleted() {
        val transitionCompletedListener = transitionCompletedListener()
        currentWaitForTransitionCompletionListener = transitionCompletedListener
        activity.application.registerActivityLifecycleCallbacks(transitionCompletedListener)
    }

    private fun transitionCompletedListener(): Application.ActivityLifecycleCallbacks {
        return object : EmptyActivityLifecycleCallbacks() {
            /**
             * The stopped activity is not checked. Usually it is the presenting activity being
             * covered by the new screen. The field is cleared before the replay, so the replayed
             * presentView sees no transition and takes the lock again. Lifecycle callbacks arrive
             * on the main thread, where runOnUiThread runs inline, so the replay starts right away
             * and the slot is emptied afterwards.
             */
            override fun onActivityStopped(stoppedActivity: Activity) {
                currentWaitForTransitionCompletionListener?.let {
                    currentWaitForTransitionCompletionListener = null

                    val application = activity.application
                    application.unregisterActivityLifecycleCallbacks(it)

                    postponedOperationWaitingForTransition?.let {
                        it()
                        postponedOperationWaitingForTransition = null
                    }
                }
            }
        }
    }

    /**
     * The component argument is not used. Tablets slide the in-layout settings pane open, and
     * phones open SettingsActivity.
     */
    override fun presentSettings(rootComponent: RootComponent?) {
        if (DeviceUtil.isTablet(activity)) {
            animateSettingsPane(true)
        } else {
            activity.startActivity(Intent(activity, SettingsActivity::class.java))
        }
    }

    /**
     * Looks up the pane, the movable root and the underlay under rootView each time and lets the
     * helper animate them. Passing false closes the pane.
     */
    private fun animateSettingsPane(open: Boolean) {
        val settingsPane = rootView.findViewById<View>(R.id.settings_pane)
        val movableRoot = rootView.findViewById<View>(R.id.movable_root)
        val underlay = rootView.findViewById<View>(R.id.settings_pane_underlay)
        val helper = SettingsPaneAnimationHelper(activity, settingsPane, movableRoot, underlay)
        helper.animateSettingPane(open)
    }

    /**
     * The pane counts as open only on a tablet and only when it is VISIBLE. On phones, or if the
     * view is absent, this is false, so back finishes the activity.
     */
    private fun isSettingsPaneOpen(): Boolean {
        if (DeviceUtil.isTablet(activity)) {
            rootView.findViewById<View>(R.id.settings_pane)?.let {
                return it.visibility == View.VISIBLE
            }
        }

        return false
    }

    override fun presentError(errorMessage: String) {
        // Posted to the UI thread through ThreadUtil, so it may be called from any thread.
        ThreadUtil.runOnUiThread({ Toast.makeText(activity, errorMessage, Toast.LENGTH_LONG).show() })
    }

    /**
     * Searches the activity's window, not rootView. A missing view yields a default KITPoint.
     * Float positions are truncated, so x = 12.7 becomes 12.
     */
    override fun getPointForViewId(viewId: Int): KITPoint {
        val view = activity.findViewById<View>(viewId) ?: return KITPoint()
        return KITPoint(view.x.toInt(), view.y.toInt())
    }

    /**
     * There are three cases. If the user has answered before and the permission is denied, a
     * dialog points to app settings. If the permission is not granted and the user has not
     * answered yet, a dialog leads to the system request. If the permission is granted, the
     * service starts.
     */
    override fun presentLocationPermissions() {
        val locationService = AndroidScope.get().get(LocationService::class.java)

        if (locationService.hasAnsweredPermission() &&
            ActivityCompat.checkSelfPermission(
                activity,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_DENIED
        ) {
            // Closing or cancelling this dialog changes nothing. Only OK acts, opening this app's
            // details page and ignoring a missing settings screen.
            val dialog = ModalDialogFactory.createGeolocDeniedModalDialog(activity, object :
                ModalDialog.YesNoModalDialogListener {
                override fun onCloseClicked() {

                }

                override fun okClicked() {
                    //go to settings
                    val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                    intent.addCategory(Intent.CATEGORY_DEFAULT)
                    intent.data = Uri.parse("package:" + activity.packageName)
                    try {
                        activity.startActivity(intent)
                    } catch (e: ActivityNotFoundException) {
                    }
                }

                override fun cancelClicked() {

                }
            })

            dialog.show()
        } else if (ActivityCompat.checkSelfPermission(
                activity,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            // This branch is reached only when hasAnsweredPermission is false, because
            // PERMISSION_DENIED is the only state other than granted. Closing or cancelling
            // records a refusal.
            val dialog = ModalDialogFactory.createGeolocModalDialog(activity, object :
                ModalDialog.YesNoModalDialogListener {
                override fun onCloseClicked() {
                    locationService.refusePermission()
                }

                override fun okClicked() {
                    //prompt for permissions
                    ActivityCompat.requestPermissions(
                        activity,
                        arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                        0
                    )
                    // Acceptance is recorded as soon as the request is sent, before the system
                    // dialog returns a result.
                    locationService.acceptPermission()
                }

                override fun cancelClicked() {
                    locationService.refusePermission()
                }
            })

            dialog.show()
        } else {
            // Reached only when fine location is already granted.
            locationService.start()
        }
    }

    override fun presentPdf(pdfUrl: String) {
        // The viewer activity gets the URL and is started without options or a request code.
        val intent = PdfViewerActivity.intent(activity, pdfUrl)
        ContextCompat.startActivity(
            activity,
            intent,
            null
        )
    }

    /**
     * The picker is limited to the "com.google" account type and shows the reason text. The same
     * observable is returned each time and emits only when userEmailRetrieved is called, typically
     * from the hosting activity's handling of USER_EMAIL_REQUEST_CODE.
     */
    override fun requestUserEmail(reason: String): SCRATCHObservable<String> {
        val intent = AccountPicker.newChooseAccountIntent(
            null,
            null,
            arrayOf("com.google"), false, reason, null, null, null
        )
        activity.startActivityForResult(intent, AndroidConsts.USER_EMAIL_REQUEST_CODE)
        return userEmailObservable
    }

    /**
     * Every subscriber of requestUserEmail's observable receives this email.
     */
    fun userEmailRetrieved(email: String) {
        userEmailObservable.notifyEvent(email)
    }

    private fun externalUrl(url: String): String {
        return if (url.endsWith(".pdf")) {
            "https://docs.google.com/gview?embedded=true&url=$url"
        } else {
            url
        }
    }

    /**
     * Any connection type other than NO_INTERNET counts as connected.
     */
    private fun hasInternetConnection(): Boolean {
        return CoreScope.get().get(com.dralanor.scratch.core.connectivity.SCRATCHConnectivityService::class.java)
            .connectionType != SCRATCHConnectivityService.ConnectionType.NO_INTERNET
    }

    /**
     * The view model is cast to RootComponent and shown as a normal screen with no transitions, so
     * it waits behind any presentation in progress.
     */
    private fun presentNoConnectionDialog(headerColor: ComponentRGBColor?) {
        val viewModelFactory: KITViewModelFactory =
            CoreScope.get().get(KITViewModelFactory::class.java)
        presentView(viewModelFactory.noConnectionViewModel(headerColor) as RootComponent, emptyList())
    }
}
