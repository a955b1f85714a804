/*
 * Hosts the book reader on one Conductor router attached to the activity's container, which serves
 * as both the main and the dialog router. On creation it opens the book reader controller with the
 * intent extras. It also watches controller changes so the activity finishes once the back stack
 * is empty. Configuration changes are passed on to every BaseViewController on that stack.
 */
package com.evsanor.pressreader.android.publications.books

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.bluelinelabs.conductor.Conductor
import com.bluelinelabs.conductor.Controller
import com.bluelinelabs.conductor.ControllerChangeHandler
import com.bluelinelabs.conductor.Router
import com.evsanor.pressreader.android.BaseActivity
import com.evsanor.pressreader.android.di.ServiceLocator
import com.evsanor.pressreader.android.navigation.ConductorActivity
import com.evsanor.pressreader.android.viewcontroller.BaseViewController

class BookReaderActivity : BaseActivity(), ConductorActivity {
    private var mMainRouter: Router? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_book_reader)
        window?.statusBarColor = ContextCompat.getColor(this, R.color.book_reader_view_status_bar)
        val container = findViewById<ViewGroup>(R.id.main_viewcontroller_container)
        // Passing savedInstanceState lets Conductor restore the earlier back stack when the
        // activity is recreated.
        mMainRouter = Conductor.attachRouter(this, container, savedInstanceState)
        // The listener is added before the first controller is opened, so the initial push is
        // observed too.
        mMainRouter?.addChangeListener(object : ControllerChangeHandler.ControllerChangeListener {
            override fun onChangeStarted(
                to: Controller?,
                from: Controller?,
                isPush: Boolean,
                container: ViewGroup,
                handler: ControllerChangeHandler
            ) = Unit

            override fun onChangeCompleted(
                to: Controller?,
                from: Controller?,
                isPush: Boolean,
                container: ViewGroup,
                handler: ControllerChangeHandler
            ) {
                // close activity when last controller destroyed
                if ((mMainRouter?.backstackSize ?: 0) == 0) {
                    finish()
                }
            }
        })

        val extras = intent.extras
        // Uses the mainRouter property, which returns the router attached above; extras can be
        // null when the intent carries none.
        ServiceLocator.getInstance().navigationController.openBookReaderViewController(mainRouter, extras)
    }

    override val mainRouter: Router?
        get() = mMainRouter

    /**
     * Dialogs share the main router, so they join the same back stack and count toward the
     * empty-stack check that finishes the activity.
     */
    override val dialogRouter: Router?
        get() = mMainRouter

    /**
     * Routes results delivered through Conductor into the activity's own onActivityResult
     * handling.
     */
    override fun onConductorResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // The router is assigned in onCreate, so it is expected to be non-null here; the assertion
        // throws if it is not.
        sendConfigurationChanged(mMainRouter!!, newConfig)
    }

    private fun sendConfigurationChanged(router: Router, newConfig: Configuration) {
        // Walks the whole back stack rather than only the top controller, so controllers
        // underneath also receive the new configuration.
        router.backstack.forEach {
            val controller = it.controller
            if (controller is BaseViewController) {
                controller.onConfigurationChanged(newConfig)
            }
        }
    }

    /**
     * Returning false opts this activity out of forced portrait mode.
     */
    override fun forcePortraitMode(): Boolean {
        return false
    }
}
