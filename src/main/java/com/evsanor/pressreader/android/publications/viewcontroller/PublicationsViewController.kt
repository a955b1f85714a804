/*
 * Hosts a publications hub inside a child router and sends filter and search clicks into that
 * inner stack, or to the dialog router for a single publication. onCreateView injects
 * dependencies, gets the view model, registers observers, builds the child stack and then calls
 * onViewReady. The view model drives the screen through two streams: action requests, which can
 * reset the inner stack, and a loading flag that shows or hides the status view. A listener on the
 * main router trims search screens from the inner stack once this controller is navigated away
 * from.
 */
package com.evsanor.pressreader.android.publications.viewcontroller

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.bluelinelabs.conductor.Controller
import com.bluelinelabs.conductor.ControllerChangeHandler
import com.bluelinelabs.conductor.Router
import com.bluelinelabs.conductor.RouterTransaction
import com.evsanor.pressreader.android.core.catalog.Newspaper
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.di.PublicationsControllerComponent
import com.evsanor.pressreader.android.di.ServiceLocator
import com.evsanor.pressreader.android.navigation.NavigationBarController
import com.evsanor.pressreader.android.publications.R
import com.evsanor.pressreader.android.publications.vm.PublicationsActionRequest
import com.evsanor.pressreader.android.publications.vm.PublicationsViewModel
import com.evsanor.pressreader.android.view.LoadingStatusView
import com.evsanor.pressreader.android.viewcontroller.BaseViewController

import javax.inject.Inject

open class PublicationsViewController(arguments: Bundle?) : BaseViewController(arguments), BasePublicationsViewController.Listener {

    companion object {
        const val ARG_IS_HOME = "IS_HOME"
    }

    @Inject
    lateinit var viewModelProvider: ViewModelProvider.Factory

    /**
     * True when the args contain the key at all, since its value is never read, or when the
     * configuration hides the local store; an args bundle holding IS_HOME=false still gives true.
     */
    private val isHomeScreen = args.containsKey(ARG_IS_HOME)
            || !ServiceLocator.getInstance().appConfiguration.showLocalStore()
    private lateinit var viewModel: PublicationsViewModel

    private lateinit var stackRouter: Router
    private lateinit var publicationsHubViewController: PublicationsHubViewController

    constructor(intent: Intent?) : this(intent?.extras)

    constructor() : this(null as Bundle?)

    protected open fun isHomeScreen() = isHomeScreen

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup,
                              savedViewState: Bundle?): View {
        // Injection must come first because the next line reads viewModelProvider.
        PublicationsControllerComponent.component.inject(this)

        viewModel = ViewModelProvider(viewModelStore, viewModelProvider)
                .get(PublicationsViewModel::class.java)
        observeModel()

        val inflatedView = inflater.inflate(R.layout.local_store_hub, container, false)
        inflatedView as ViewGroup

        // Sets stackRouter and publicationsHubViewController, which handleRequest, the router
        // listener and onRequestPermissionsResult all use.
        bindView(inflatedView)
        // Paired with the removal in onDestroyView, so each created view registers the listener
        // once.
        mainRouter?.addChangeListener(routerChangeListener)

        viewModel.onViewReady()

        return inflatedView
    }

    override fun onDestroyView(view: View) {
        mainRouter?.removeChangeListener(routerChangeListener)
        super.onDestroyView(view)
    }

    private fun observeModel() {
        viewModel.actionRequest.observe(this, Observer { if (it != null) handleRequest(it) })
        // The status view is looked up on every emission; while the view is null the flag is
        // dropped.
        viewModel.loading.observe(this, Observer { isLoading -> view?.findViewById<LoadingStatusView>(R.id.hub_loading_status_view)?.visibility = if (isLoading) View.VISIBLE else View.GONE })
    }

    // When this controller is left in the main router, search screens are removed from the inner stack
    private val routerChangeListener = object : ControllerChangeHandler.ControllerChangeListener {
        override fun onChangeStarted(to: Controller?, from: Controller?, isPush: Boolean, container: ViewGroup, handler: ControllerChangeHandler) { }
        override fun onChangeCompleted(to: Controller?, from: Controller?, isPush: Boolean, container: ViewGroup, handler: ControllerChangeHandler) {
            // Trace: inner backstack [Hub, Search, List, Search] gives a count of 2; popping
            // Search leaves 1, popping List keeps 1, popping Search reaches 0, so only Hub is
            // left. Non-search screens above the lowest search screen are popped as well.
            if (from == this@PublicationsViewController) {
                var closeableControllers = stackRouter.backstack.count { it.controller is SearchViewController }

                while (closeableControllers > 0) {
                    if (stackRouter.backstack.last().controller is SearchViewController) {
                        closeableControllers--
                    }
                    // A failed pop stops the cleanup, leaving whatever is still on the stack.
                    try {
                        stackRouter.popCurrentController()
                    } catch (error: Exception) {
                        error.printStackTrace()
                        return
                    }
                }

            }
        }
    }

    private fun bindView(inflatedView: ViewGroup) {
        stackRouter = getChildRouter(inflatedView.findViewById<ViewGroup>(R.id.controllers_container)).apply {
            addChangeListener(object : ControllerChangeHandler.ControllerChangeListener {
                override fun onChangeCompleted(to: Controller?, from: Controller?, isPush: Boolean, container: ViewGroup, handler: ControllerChangeHandler) { }
                override fun onChangeStarted(to: Controller?, from: Controller?, isPush: Boolean, container: ViewGroup, handler: ControllerChangeHandler) { }
            })
        }

        // After a restore the child router brings back its backstack, so the hub is taken from its
        // first entry instead of being created again; the cast requires that the root is always
        // the hub.
        if (!stackRouter.hasRootController()) {
            // Writes the flag into a copy of this controller's args bundle before handing it to the
            // hub, so the hub sees the resolved value.
            publicationsHubViewController = PublicationsHubViewController(Bundle(args).apply {
                putBoolean(ARG_IS_HOME, isHomeScreen())
            }).apply {
                // Keeps the hub's view while it is detached, so returning to it from a pushed list
                // does not rebuild it.
                retainViewMode = Controller.RetainViewMode.RETAIN_DETACH
            }
            stackRouter.setRoot(RouterTransaction.with(publicationsHubViewController))
        } else {
            publicationsHubViewController = stackRouter.backstack.first().controller as PublicationsHubViewController
        }
    }

    override fun onAttach(view: View) {
        super.onAttach(view)

        if (isHomeScreen()) {
            navController.setNavigationButtonActive(this, NavigationBarController.NavigationBarButtonName.HOME)
        } else {
            navController.setNavigationButtonActive(this, NavigationBarController.NavigationBarButtonName.LOCAL_STORE)
        }
    }

    override fun onFilterClicked(filter: NewspaperFilter, view: View?) {
        // A single publication id opens that publication on the dialog router with no date.
        if (null != filter.cid) {
            pageController.openNewOrder(dialogRouter, filter.cid!!, null as java.util.Date?)
        } else {
            // In this branch cid is null, so the value depends only on the two lists; with both
            // empty it is false and the list is opened with the last two arguments false and true.
            val hasChildFilters = filter.cid != null || filter.cidList.isNotEmpty() || filter.featuredByHotSpotCidList.isNotEmpty()
            // Book filters without a booksFilter go to the books list; any other filter goes to
            // the publications list.
            if (filter.type == Newspaper.NewspaperType.Book && filter.booksFilter == null) {
                pageController.openBooksList(stackRouter, filter)
            } else {
                pageController.openPublicationsList(stackRouter, filter, hasChildFilters, !hasChildFilters)
            }
        }
    }

    override fun onSearchClicked(filter: NewspaperFilter, view: View?) {
        // The last argument is true only when neither a cid nor a cidList narrows the search.
        val isChildSearch = filter.cid != null || filter.cidList.isNotEmpty()
        pageController.openSearch(stackRouter, false, filter, !isChildSearch)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Passes the result on to the hub that bindView stored.
        publicationsHubViewController.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    private fun handleRequest(request: PublicationsActionRequest) {
        when (request) {
            is PublicationsActionRequest.ReloadRoot -> reloadRoot()
        }
    }

    private fun reloadRoot() {
        // Leaves only the hub on the inner stack.
        stackRouter.popToRoot()
    }
}
