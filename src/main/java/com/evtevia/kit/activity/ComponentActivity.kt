/*
 * Shows a component tree inside an activity. onCreate builds a FrameLayout root. buildComponent
 * then uses keys from the intent, or from saved state, to fetch the root component and its
 * shared-element transitions from ActivityObjectHolder. It rebuilds the views whenever the
 * component field emits. The postponed enter transition starts only after the first layout, once
 * the top async view is ready or the wait times out; didAppearAction runs when the shared-element
 * transition ends. On save, both objects are put back into the holder and only their keys go into
 * the bundle; those keys are read again and dropped on the next resume.
 */
package com.evtevia.kit.activity

import android.accounts.AccountManager
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.PersistableBundle
import android.transition.Transition
import android.view.View
import android.view.View.OnLayoutChangeListener
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.children

import com.dralanor.coffeeshop.extensions.setGone
import com.dralanor.coffeeshop.extensions.setVisible
import com.dralanor.scratch.core.event.SCRATCHObservableCallback
import com.dralanor.scratch.core.event.SCRATCHObservableUtil
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager
import com.dralanor.scratch.core.filter.SCRATCHFilters
import com.dralanor.scratch.core.operation.UiThreadDispatchQueue
import com.dralanor.scratch.viewmodel.Fields
import com.dralanor.scratch.viewmodel.android.layout.create
import com.dralanor.scratch.viewmodel.android.layout.component.AsyncComponentView
import com.dralanor.scratch.viewmodel.android.layout.helper.ComponentViewSyncDispatchQueue
import com.dralanor.scratch.viewmodel.android.layout.helper.toAndroidColor
import com.dralanor.scratch.viewmodel.layout.component.Component
import com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor
import com.evtevia.editions.AndroidScope
import com.evtevia.kit.AndroidConsts
import com.evtevia.kit.KITCoreScope
import com.evtevia.kit.analytics.AnalyticsService
import com.evtevia.kit.analytics.ScreenTrackable
import com.evtevia.kit.layout.navigation.NavigationTransition
import com.evtevia.kit.layout.navigation.RootComponent
import com.evtevia.kit.navigation.AndroidNavigationListener
import com.evtevia.kit.service.LocationService
import com.evtevia.kit.service.telemetry.TelemetryServiceDelegate
import com.evtevia.kit.viewmodel.PageControllerViewModel
import com.evtevia.kit.viewmodel.PageControllerViewModelMeta
import com.evtevia.kit.viewmodel.editionnavigation.EditionNavigationViewModel
import com.evtevia.kit.viewmodel.impl.RootComponentHolder

import java.io.Serializable

open class ComponentActivity : AppCompatActivity(), OnLayoutChangeListener {

    /**
     * Set by buildComponent and nulled in onDestroy; it stays null when the holder has no
     * RootComponent for the key.
     */
    protected var rootComponent: RootComponent? = null
    protected var rootView: FrameLayout? = null
    /**
     * Owns every subscription made by this activity, and is cancelled in onDestroy.
     */
    val subscriptionManager = SCRATCHSubscriptionManager()

    /**
     * Intent extras and bundles carry only Serializable keys; the live component and transitions
     * are exchanged through this holder.
     */
    private val objectHolder = AndroidScope.get().get<ActivityObjectHolder>()
    private var transitions: List<NavigationTransition>? = null
    /**
     * Keys written by writeParamsToBundle, kept until the next onResume.
     */
    private val savedStateKeys = mutableListOf<Serializable>()
    private var navigationListener: AndroidNavigationListener? = null

    companion object {
        const val COMPONENT = "INTENT_COMPONENT"
        const val VIEW_ID = "INTENT_VIEW_ID"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Started again only from the onLayoutChange path, after the root has been laid out.
        postponeEnterTransition()
        rootView = FrameLayout(this)
        buildComponent(savedInstanceState)
    }

    protected fun buildComponent(savedInstanceState: Bundle?) {
        rootView?.let { rootView ->
            val keyViewId = if (savedInstanceState == null) intent?.getSerializableExtra(VIEW_ID) else savedInstanceState.getSerializable(VIEW_ID)
            transitions = objectHolder[keyViewId] as? List<NavigationTransition>
            val keyComponent = if (savedInstanceState == null) intent?.getSerializableExtra(COMPONENT) else savedInstanceState.getSerializable(COMPONENT) as Serializable
            rootComponent = objectHolder[keyComponent] as? RootComponent
            // Registers the current component value with subscriptionManager, so onDestroy's
            // cancel reaches it as well.
            val component = rootComponent?.getField(rootComponent?.componentField())
            subscriptionManager.add(component)

            rootComponent?.apply {
                setContentView(rootView)
                // Each value delivered here replaces rootView's children on the UI thread through
                // createComponentViews.
                observeOne(componentField())
                    .observeOn(UiThreadDispatchQueue.newInstance())
                    .subscribe(subscriptionManager) { rootComponent: Component ->
                        createComponentViews(rootView, rootComponent)
                    }
            } ?: run {
                // Goes back only when both the intent and the saved state carried a component key,
                // yet the holder returned no RootComponent.
                if (intent?.getSerializableExtra(COMPONENT) != null && savedInstanceState?.getSerializable(COMPONENT) != null) {
                    onBackPressed()
                }
            }

            // The listener is created even without a root component, because onActivityResult
            // reports to it.
            navigationListener = AndroidNavigationListener(this, rootView)
            rootComponent?.setNavigationListener(navigationListener)

            observeStatusBarColorChange(rootComponent)

            // One-shot: onLayoutChange removes this listener on its first call.
            rootView.addOnLayoutChangeListener(this)
        }
    }

    private fun createComponentViews(rootView: FrameLayout, component: Component) {
        // Clearing first keeps re-emissions from stacking views; onLayoutChange reads only child
        // 0.
        rootView.removeAllViews()
        val createdView = create(this, rootView, component, true)

        createdView?.let {
            // Transition names must be on the new views before the postponed enter transition
            // starts. Transitions whose view id is missing, or not found, are skipped.
            transitions?.forEach { transition ->
                transition.viewId()?.let { viewId ->
                    val view = it.findViewById<View>(viewId) ?: return@forEach
                    view.transitionName = transition.transitionName()
                }
            }
        }
    }

    override fun onLayoutChange(
        v: View?,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int,
    ) {
        // Removing the listener first means only the first layout starts the readiness wait.
        v?.removeOnLayoutChangeListener(this)
        (rootView?.getChildAt(0) as? AsyncComponentView)?.let {
            // Waits for the first true readiness value, for up to READY_STATE_TIMEOUT_DELAY. On
            // timeout it logs the chain of unready views and continues, so the enter transition is
            // never left postponed.
            it.readyState.isReady()
                .filter(SCRATCHFilters.isTrue())
                .first()
                .timeout(READY_STATE_TIMEOUT_DELAY)
                .observeOn(ComponentViewSyncDispatchQueue())
                .subscribe(subscriptionManager,
                    {
                        runAfterComponentBindingAlphaUpdate()
                    },
                    { error ->
                        val unreadyViewChain: String? = traceUnreadyViewChain(it)
                        TelemetryServiceDelegate.logNonFatalError("Timeout while waiting for component view to be ready", unreadyViewChain ?: "")
                        runAfterComponentBindingAlphaUpdate()
                    }
                )
        } ?: run {
            // If the root has no AsyncComponentView as its first child, there is nothing to wait
            // for and the transition starts at once.
            startPostponedEnterTransition()
            watchTransitionEndTransition()
        }
    }

    /**
     * Searches depth-first. It returns null for a null view or one whose readiness currently reads
     * true; an uncaptured value counts as unready. Otherwise it returns this class name plus the
     * first unready descendant's chain. For example, an unready A whose child B is unready, with
     * B's children ready, yields "A > B".
     */
    private fun traceUnreadyViewChain(asyncComponentView: AsyncComponentView?): String? {
        return if (asyncComponentView == null || SCRATCHObservableUtil.captureInnerValueOrNull(asyncComponentView.readyState.isReady()) == true) {
            null
        } else {
            var nestingViewName: String? = null
            (asyncComponentView as? ViewGroup)?.children?.let { children ->
                // Keep only the first unready child chain
                for (view in children) {
                    val result = traceUnreadyViewChain(view as? AsyncComponentView)
                    if (result != null) {
                        nestingViewName = result
                        break
                    }
                }
            }
            asyncComponentView::class.java.simpleName + (nestingViewName?.let { " > $it" } ?: "")
        }
    }

    /**
     * Used on both the success path and the timeout path of the readiness wait.
     */
    private fun runAfterComponentBindingAlphaUpdate() {
        rootView?.post {
            rootView?.post {
                rootView?.post {
                    // Three nested posts delay the enter transition by three main-thread ticks
                    startPostponedEnterTransition()
                    watchTransitionEndTransition()
                }
            }
        }
    }

    /**
     * With a shared-element enter transition, didAppearAction waits for that transition to end;
     * without one, it runs immediately.
     */
    private fun watchTransitionEndTransition() {
        window.sharedElementEnterTransition?.let { enterTransition ->
            enterTransition.addListener(object : Transition.TransitionListener {
                override fun onTransitionStart(transition: Transition) {
                }

                override fun onTransitionEnd(transition: Transition) {
                    (rootComponent as? PageControllerViewModel)?.didAppearAction?.perform()
                    // The listener removes itself, so later runs of the same Transition object do
                    // not fire didAppearAction again.
                    enterTransition.removeListener(this)

                    transitions?.forEach {
                        if (it.hideViewAfterTransition()) {
                            // Views flagged hideViewAfterTransition are hidden only after entry;
                            // finishAfterTransition makes them visible again for the return
                            // transition.
                            val view = rootView?.findViewById<View>(it.viewId()!!) ?: return@forEach
                            view.post { view.setGone() }
                        }
                    }
                }

                override fun onTransitionCancel(transition: Transition) {
                }

                override fun onTransitionPause(transition: Transition) {
                }

                override fun onTransitionResume(transition: Transition) {
                }
            })
        } ?: (rootComponent as? PageControllerViewModel)?.didAppearAction?.perform()
    }

    private fun observeStatusBarColorChange(component: RootComponent?) {
        // The page controller is either the root component itself or the component wrapped by a
        // RootComponentHolder.
        val pageController = component as? PageControllerViewModel ?: (component as? RootComponentHolder)?.component as? PageControllerViewModel
        pageController?.let {
            val observable = it.observe(listOf(PageControllerViewModelMeta.statusBarColor, PageControllerViewModelMeta.statusBarStyle))
                .observeOn(UiThreadDispatchQueue.newInstance())
            observable?.let {
                it.subscribe(object : SCRATCHObservableCallback<Fields>(subscriptionManager) {
                    override fun onEvent(eventData: Fields?) {
                        eventData?.let {
                            (it[PageControllerViewModelMeta.statusBarColor] as? ComponentRGBColor)?.let {
                                it.toAndroidColor()?.let { color ->
                                    window.statusBarColor = color
                                }
                            }
                        }

                        // The light status bar flag needs API 23. Any style other than
                        // DARK_CONTENT, including a missing one, sets the flags to 0, which also
                        // clears any other systemUiVisibility flags.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            val statusBarStyle = eventData?.get(PageControllerViewModelMeta.statusBarStyle) as? PageControllerViewModel.StatusBarStyle
                            window.decorView.systemUiVisibility = if (statusBarStyle == PageControllerViewModel.StatusBarStyle.DARK_CONTENT) {
                                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                            } else {
                                0
                            }
                        }
                    }
                })
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The keys must be in outState before super saves it.
        writeParamsToBundle(outState)
        super.onSaveInstanceState(outState)
    }

    override fun onSaveInstanceState(outState: Bundle, outPersistentState: PersistableBundle) {
        writeParamsToBundle(outState)
        super.onSaveInstanceState(outState, outPersistentState)
    }

    override fun onResume() {
        super.onResume()
        (rootComponent as? ScreenTrackable)?.trackScreen(KITCoreScope.get().get<AnalyticsService>())
        // Runs after restoration has had the chance to read the saved keys.
        clearUnusedSavedState()
    }

    private fun clearUnusedSavedState() {
        // Each pending key is looked up once more in the holder; afterwards the list is emptied
        // whatever the lookup returned.
        savedStateKeys.forEach {
            objectHolder[it]
        }
        savedStateKeys.clear()
    }

    private fun writeParamsToBundle(outState: Bundle?) {
        outState?.let {
            // Null component or transitions are still put, so the bundle always receives both
            // keys.
            val rootComponentKey = objectHolder.put(rootComponent)
            val transitionsKey = objectHolder.put(transitions)
            outState.putSerializable(COMPONENT, rootComponentKey)
            outState.putSerializable(VIEW_ID, transitionsKey)
            savedStateKeys.add(rootComponentKey)
            savedStateKeys.add(transitionsKey)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling first stops observers before the fields they use are nulled.
        subscriptionManager.cancel()
        rootComponent?.setNavigationListener(null)
        transitions = null
        rootComponent = null
    }

    override fun onBackPressed() {
        (rootComponent as? PageControllerViewModel)?.willDisappearAction?.perform()
        // An EditionNavigationViewModel handles back itself instead of the activity finishing.
        // willDisappearAction has already run for page controllers.
        if (rootComponent is EditionNavigationViewModel) {
            (rootComponent as EditionNavigationViewModel).onBackPressed()
        } else {
            super.onBackPressed()
        }
    }

    override fun finishAfterTransition() {
        // Makes the views hidden after entry visible again before the exit transition runs.
        transitions?.forEach {
            if (it.hideViewAfterTransition()) {
                val view = rootView?.findViewById<View>(it.viewId()!!) ?: return@forEach
                view.setVisible()
            }
        }
        super.finishAfterTransition()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray,
    ) {
        val locationService = AndroidScope.get().get<LocationService>()
        when (requestCode) {
            // Only request code 0 is handled. The location service starts only when the first
            // requested permission was granted; an empty result, for example after a cancelled
            // dialog, does nothing.
            0 -> if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                locationService.start()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK results that carry data are forwarded to the navigation listener.
        if (resultCode == RESULT_OK && data != null) {
            if (requestCode == AndroidConsts.WEBVIEW_CLOSED_REQUEST_CODE) {
                data.getStringExtra("url")?.let {
                    navigationListener?.webBrowserDidClose(it)
                }
            } else if (requestCode == AndroidConsts.USER_EMAIL_REQUEST_CODE) {
                data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME)?.let {
                    navigationListener?.userEmailRetrieved(it)
                }
            }
        }
    }
}
