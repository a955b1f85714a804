/*
 * Hosts the SDK's Conductor UI in one activity using two routers: a main router for screens and a
 * dialog router layered above it. The dialog router gets an EmptyViewController root whenever it
 * has none. onCreate attaches both routers first, opens a start screen when nothing was restored,
 * then prepares the navigation bar. Back presses, activity results and dialog-router changes go to
 * whichever controller is on top, checking dialogs before main screens. Both routers are lateinit,
 * so every method that touches them assumes onCreate has already run setupRouters.
 */
package com.evsanor.sdk

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import com.bluelinelabs.conductor.Conductor
import com.bluelinelabs.conductor.Controller
import com.bluelinelabs.conductor.ControllerChangeHandler
import com.bluelinelabs.conductor.Router
import com.bluelinelabs.conductor.RouterTransaction
import com.evsanor.pressreader.android.BaseActivity
import com.evsanor.pressreader.android.deeplinking.DeepLinking
import com.evsanor.pressreader.android.di.ServiceLocator
import com.evsanor.pressreader.android.NavigationBarActivity
import com.evsanor.pressreader.android.navigation.ConductorActivity
import com.evsanor.pressreader.android.navigation.NavigationBarController
import com.evsanor.pressreader.android.navigation.NavigationController
import com.evsanor.pressreader.android.viewcontroller.BaseViewController
import com.evsanor.pressreader.android.viewcontroller.EmptyViewController

class MainActivity : BaseActivity(), ConductorActivity, NavigationBarActivity {
    private lateinit var router: Router
    private lateinit var dialogRouterRef: Router

    /**
     * Null until onCreate attaches the router, so outside callers can check before use.
     */
    override val mainRouter: Router?
        get() = if (this::router.isInitialized) router else null

    override val dialogRouter: Router?
        get() = if (this::dialogRouterRef.isInitialized) dialogRouterRef else null

    private fun getMainContainer(): ViewGroup {
        return findViewById(com.evsanor.pressreader.android.R.id.viewcontroller_container)
    }

    private fun getDialogContainer(): ViewGroup {
        return findViewById(com.evsanor.pressreader.android.R.id.dialog_viewcontroller_container)
    }

    /**
     * Uses the top of the dialog backstack while a dialog is showing, otherwise the top main
     * controller. The cast assumes every controller pushed is a BaseViewController.
     */
    private val topViewController: BaseViewController?
        get() {
            if (hasVisibleDialog()) {
                val dialogbackstack = dialogRouterRef.backstack
                return dialogbackstack[dialogRouterRef.backstackSize - 1].controller as BaseViewController
            }
            return getTopNonDialogController()
        }

    private fun getTopNonDialogController(): BaseViewController? {
        return if (router.backstackSize > 0) {
            val backstack = router.backstack
            backstack[router.backstackSize - 1].controller as BaseViewController
        } else null
    }

    private val navigationController: NavigationController
        get() {
            return ServiceLocator.getInstance().navigationController
        }

    private val navbarController: NavigationBarController
        get() {
            return ServiceLocator.getInstance().navBarController
        }

    /**
     * Index 0 holds the placeholder root, so a dialog is showing only above size 1. Example:
     * placeholder plus one dialog gives size 2, which returns true.
     */
    private fun hasVisibleDialog(): Boolean {
        return dialogRouterRef.backstackSize > 1
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.sdk_main)

        setupRouters(savedInstanceState)

        // The start screen is added only on a fresh start, meaning an empty main backstack and
        // nothing above the dialog placeholder. After a restore with saved screens this step is
        // skipped.
        if (router.backstackSize == 0 && dialogRouterRef.backstackSize <= 1) {
            addStartController()
        }
        // The navigation bar is wired up only when a main screen exists, which on a fresh start
        // depends on what the navigation controller pushed.
        if (router.backstackSize > 0 ) {
            navbarController.setupNavigationBar(router, dialogRouterRef, this, navigationBar)
            if (navbarController.isNavigationBarVisible()) {
                setNavigationBarVisibility(View.VISIBLE)
            }
        }
    }

    override fun onBackPressed() {
        var handled = false
        // The dialog router gets the first chance to handle back. If no dialog is showing or it
        // declines, the main router tries, and only after that does the default activity behaviour
        // run.
        if (hasVisibleDialog()) {
            handled = dialogRouterRef.handleBack()
        }
        if (!handled) {
            if (!router.handleBack()) {
                super.onBackPressed()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Results reach the current top controller, a visible dialog before a main screen, before
        // the base implementation sees them.
        topViewController?.onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onConductorResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Conductor-side results reuse the same dispatch as platform activity results.
        onActivityResult(requestCode, resultCode, data)
    }

    private fun addStartController() {
        var opened = false
        if (DeepLinking.isOpenControllerIntent(intent)) {
            val controllerId = intent.extras?.getString("forceOpenViewController", "")
            // A missing extras bundle yields null here, which falls through to opening the local
            // store.
            if (controllerId != null) {
                ServiceLocator.getInstance().navigationController.openViewController(router, dialogRouterRef, controllerId, intent)
                opened = true
            }
        }

        if (!opened) {
            ServiceLocator.getInstance().navigationController.openLocalStore(router)
        }
    }

    private fun setupRouters(savedInstanceState: Bundle?) {
        // Both routers restore from the same saved state. The placeholder root lets
        // hasVisibleDialog compare against 1.
        router = Conductor.attachRouter(this, getMainContainer(), savedInstanceState)
        dialogRouterRef = Conductor.attachRouter(this, getDialogContainer(), savedInstanceState)
        if (!dialogRouterRef.hasRootController()) {
            dialogRouterRef.setRoot(RouterTransaction.with(EmptyViewController()))
        }
        dialogRouterRef.addChangeListener(object : ControllerChangeHandler.ControllerChangeListener {

            override fun onChangeStarted(to: Controller?, from: Controller?, isPush: Boolean, container: ViewGroup, handler: ControllerChangeHandler) {
            }

            // When a dialog transition leaves no dialog, an empty main backstack finishes the
            // activity. Otherwise the top main screen is told it is visible again.
            override fun onChangeCompleted(to: Controller?, from: Controller?, isPush: Boolean, container: ViewGroup, handler: ControllerChangeHandler) {
                if (!hasVisibleDialog()) {
                    if (router.backstackSize == 0 ) {
                        finish()
                    } else {
                        val controller = getTopNonDialogController()
                        controller?.onBecomeTopVisible()
                    }
                }
            }
        })
    }

    private fun setNavigationBarVisibility(visibility: Int) {
        // This toggles the outer container, not the navigationBar view passed to
        // setupNavigationBar.
        val navContainer = findViewById<ViewGroup>(R.id.navigation_bar_container)
        navContainer.visibility = visibility
    }

    private val navigationBar: ViewGroup
        get() = findViewById(R.id.navigation_bar)

    override fun isPopupVisible(): Boolean = navbarController.isNavigationPopupVisible()
}
