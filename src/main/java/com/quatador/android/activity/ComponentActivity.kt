/*
 * Hosts a RootComponent and the transitions taken from the intent (or restored state) in a
 * FrameLayout, drawing whatever Component the root currently exposes. onCreate looks both objects
 * up in the ActivityObjectHolder, shows a spinner, subscribes to component and status-bar colour
 * changes on the UI queue, and holds the enter transition until the first layout. On each state
 * save, both objects are put into the holder again and their new ids go into the bundle. The
 * recorded keys are released in onResume, or in onDestroy when finishing. Every subscription
 * shares subscriptionManager, which is cancelled in onDestroy.
 */
package com.quatador.android.activity

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.os.PersistableBundle
import android.transition.Transition
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar

import androidx.appcompat.app.AppCompatActivity

import com.dralanor.scratch.core.event.SCRATCHObservableCallback
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager
import com.dralanor.scratch.core.logging.SCRATCHLogger
import com.dralanor.scratch.core.operation.UiThreadDispatchQueue
import com.dralanor.scratch.viewmodel.android.layout.create
import com.dralanor.scratch.viewmodel.android.layout.helper.toAndroidColor
import com.dralanor.scratch.viewmodel.layout.component.Component
import com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor
import com.evtevia.kit.KITCoreScope
import com.evtevia.kit.analytics.AnalyticsService
import com.evtevia.kit.analytics.ScreenTrackable
import com.evtevia.kit.layout.navigation.NavigationListener
import com.evtevia.kit.layout.navigation.NavigationTransition
import com.evtevia.kit.layout.navigation.RootComponent
import com.evtevia.kit.viewmodel.PageControllerViewModel
import com.evtevia.kit.viewmodel.PageControllerViewModelMeta
import com.evtevia.kit.viewmodel.impl.RootComponentHolder

import java.io.Serializable

private const val BROADCAST_REFRESH_TEMPLATE = "com.evtevia.intent.action.REFRESH_TEMPLATE"

abstract class ComponentActivity : AppCompatActivity() {
    private var broadcastReceiver: BroadcastReceiver? = null
    private var rootComponent: RootComponent? = null
    private var rootView: FrameLayout? = null
    private var transitions: List<NavigationTransition>? = null
    /**
     * Holder ids handed out by writeParamsToBundle since the last onResume or finishing onDestroy.
     */
    private val savedStateKeys = mutableListOf<Serializable>()
    val subscriptionManager = SCRATCHSubscriptionManager()

    abstract val activityObjectHolder: ActivityObjectHolder
    abstract fun getNavigationListener(activity: Activity, rootView: View): NavigationListener

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Held back so that views created by componentUpdated can receive their transition names
        // first; the layout listener below releases it.
        postponeEnterTransition()
        // Created before configureView, which adds the spinner to it and renders components into
        // it.
        rootView = FrameLayout(this)

        activityObjectHolder.also { activityObjectHolder ->
            val transitionsId = if (savedInstanceState == null) {
                intent.getSerializableExtra(VIEW_ID)
            } else {
                savedInstanceState.getSerializable(VIEW_ID)
            }
            // The VIEW_ID key carries the transitions id, not a view id; writeParamsToBundle
            // writes it the same way.
            @Suppress("UNCHECKED_CAST")
            transitions = activityObjectHolder.get(transitionsId) as List<NavigationTransition>?

            val viewId = if (savedInstanceState == null) {
                intent.getSerializableExtra(COMPONENT)
            } else {
                // On restore the value is cast to non-null Serializable, so a bundle without
                // COMPONENT throws here.
                savedInstanceState.getSerializable(COMPONENT) as Serializable
            }
            rootComponent = activityObjectHolder.get(viewId) as RootComponent?
        }

        // Fixed to portrait whatever the intent or device wants.
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

        setContentView(rootView)
        configureView()

        // rootView was assigned above, so the non-null assertion holds here.
        rootComponent?.setNavigationListener(getNavigationListener(this, rootView!!))

        observeStatusBarColorChange(rootComponent)

        // This runs on the first layout change of rootView, then the listener removes itself.
        rootView?.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(
                v: View, left: Int, top: Int, right: Int, bottom: Int,
                oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
            ) {
                v.removeOnLayoutChangeListener(this)
                startPostponedEnterTransition()
                watchTransitionEndTransition()
            }
        })
    }

    private fun watchTransitionEndTransition() {
        // Without a shared element transition, the page is reported as appeared right away
        window.sharedElementEnterTransition?.let { sharedTransition ->
            sharedTransition.addListener(object : Transition.TransitionListener {
                override fun onTransitionStart(transition: Transition) {}

                // Only the end of the transition reports the page as appeared; cancel, pause and
                // resume do nothing.
                override fun onTransitionEnd(transition: Transition) {
                    (rootComponent as? PageControllerViewModel)?.didAppearAction?.perform()
                    sharedTransition.removeListener(this)
                }

                override fun onTransitionCancel(transition: Transition) {}

                override fun onTransitionPause(transition: Transition) {}

                override fun onTransitionResume(transition: Transition) {}
            })
        } ?: (rootComponent as? PageControllerViewModel)?.didAppearAction?.perform()
    }

    override fun onStart() {
        super.onStart()

        registerDebugReceiverIfNeeded()
    }

    override fun onStop() {
        super.onStop()

        unregisterDebugReceiverIfNeeded()
    }

    private fun registerDebugReceiverIfNeeded() {
    }

    private fun unregisterDebugReceiverIfNeeded() {
        // Null until a receiver is assigned, in which case nothing is unregistered.
        broadcastReceiver?.let { receiver ->
            SCRATCHLogger.d(TAG, "Broadcast listening stopped")
            applicationContext.unregisterReceiver(receiver)
        }
    }

    private fun configureView() {

        insertLoadingView()

        // Each emitted Component is re-dispatched to the UI thread before componentUpdated touches
        // views, and the callback is bound to subscriptionManager.
        rootComponent?.observeOne(rootComponent?.componentField())
            ?.also { componentObservable ->
                componentObservable.observeOn(UiThreadDispatchQueue.newInstance())
                    ?.subscribe(object : SCRATCHObservableCallback<Component>(subscriptionManager) {
                        override fun onEvent(component: Component?) {
                            componentUpdated(component)
                        }
                    })
            }
    }

    private fun insertLoadingView() {
        // Shown centred until the first Component arrives, when componentUpdated clears rootView.
        val progressBar = ProgressBar(this)
        progressBar.isIndeterminate = true
        progressBar.layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            Gravity.CENTER
        )
        rootView?.addView(progressBar)
    }

    private fun componentUpdated(component: Component?) {

        // Clears the spinner or the previous rendering; a null component leaves rootView empty.
        rootView?.removeAllViews()
        component?.let {
            create(this, rootView, component, true)?.also { createdView ->
                transitions?.forEach {
                    it.viewId()?.let { transitionViewId ->
                        createdView.findViewById<View>(transitionViewId)?.also { viewToUpdate ->
                            viewToUpdate.transitionName = it.transitionName()
                        }
                    }
                }
            }
        }
    }

    private fun observeStatusBarColorChange(rootComponent: RootComponent?) {
        // Accepts either a page view model directly or one wrapped in a RootComponentHolder;
        // anything else yields no status-bar subscription.
        val viewModel = (rootComponent as? PageControllerViewModel)
            ?: ((rootComponent as? RootComponentHolder)?.component as? PageControllerViewModel)
        viewModel?.observeOne(PageControllerViewModelMeta.statusBarColor)
            ?.observeOn(UiThreadDispatchQueue.newInstance())
            ?.subscribe(object : SCRATCHObservableCallback<ComponentRGBColor?>(subscriptionManager) {
                override fun onEvent(statusBarColor: ComponentRGBColor?) {
                    // A null colour, or one toAndroidColor cannot convert, leaves the status bar
                    // as it was.
                    statusBarColor?.toAndroidColor()?.also {
                        window.statusBarColor = it
                    }
                }
            })
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Both save overloads write the same keys, so whichever the framework calls restores
        // identically.
        writeParamsToBundle(outState)
        super.onSaveInstanceState(outState)
    }

    override fun onSaveInstanceState(outState: Bundle, outPersistentState: PersistableBundle) {
        writeParamsToBundle(outState)
        super.onSaveInstanceState(outState, outPersistentState)
    }

    override fun onResume() {
        super.onResume()
        (rootComponent as? ScreenTrackable)?.trackScreen(KITCoreScope.get().get(AnalyticsService::class.java))
        // Back without being recreated, the entries of the saves made meanwhile are not needed.
        clearUnusedSavedState()
    }

    private fun clearUnusedSavedState() {
        // Each recorded key is passed to activityObjectHolder.get with the result discarded, then
        // the list is emptied.
        savedStateKeys.forEach { activityObjectHolder.get(it) }
        savedStateKeys.clear()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Runs after super, so the view model is told only once the back navigation has been
        // handled.
        val viewModel = rootComponent as? PageControllerViewModel
        viewModel?.willDisappearAction?.perform()
    }

    private fun writeParamsToBundle(outState: Bundle?) {
        // Each save puts the current objects into the holder again and stores the new ids.
        // onCreate reads them back under the same keys; onResume, or onDestroy when finishing,
        // removes those that no recreation read.
        val viewId = activityObjectHolder.put(rootComponent)
        val transitionsId = activityObjectHolder.put(transitions)
        savedStateKeys.add(viewId)
        savedStateKeys.add(transitionsId)

        outState?.putSerializable(COMPONENT, viewId)
        outState?.putSerializable(VIEW_ID, transitionsId)
    }

    override fun onDestroy() {
        super.onDestroy()
        // When not finishing (for example on recreation), the recorded keys stay so the new
        // instance's onCreate can still read them.
        subscriptionManager.cancel()
        if (isFinishing) {
            clearUnusedSavedState()
        }
    }

    companion object {
        private val TAG = this::class.simpleName
        const val COMPONENT = "INTENT_COMPONENT"
        const val VIEW_ID = "INTENT_VIEW_ID"
    }
}
