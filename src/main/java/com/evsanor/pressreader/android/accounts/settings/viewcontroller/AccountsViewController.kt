/*
 * Runs the accounts screen: a menu of services and, once one is chosen, an
 * AccountDetailsViewController, either stacked in one container or split across a menu container
 * and a details container, depending on the inflated layout. initView picks the mode and creates
 * the child routers, and onSelected pushes details onto pushRouter. The selected Service is the
 * shared state: it is saved and restored with instance state, cleared on reload and when
 * single-pane navigation returns to the menu root, and it is the target of deleteAccount and
 * deauthorize. Router change events drive toolbar updates, and all RxJava work is held in
 * compositeDisposable, which is cleared on detach and when the view is destroyed.
 */
package com.evsanor.pressreader.android.accounts.settings.viewcontroller

import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.core.content.res.ResourcesCompat

import com.bluelinelabs.conductor.Controller
import com.bluelinelabs.conductor.ControllerChangeHandler
import com.bluelinelabs.conductor.Router
import com.bluelinelabs.conductor.RouterTransaction
import com.evsanor.pressreader.android.accounts.R
import com.evsanor.pressreader.android.banners.model.TrialEligibilityResponse
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.ServiceReachability
import com.evsanor.pressreader.android.core.net.AccountManagmentService
import com.evsanor.pressreader.android.core.net.TrialEligibilityService
import com.evsanor.pressreader.android.di.ServiceLocator
import com.evsanor.pressreader.android.navigation.NavigationBarController
import com.evsanor.pressreader.android.viewcontroller.BaseViewController
import com.evsanor.pressreader.android.vm.AccountVM

import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * Serves as the callback target of the menu and details child controllers, as a
 * ServiceReachability listener and as a change listener on its own child routers.
 */
class AccountsViewController(arguments: Bundle) :
    BaseViewController(arguments), ServiceReachability.Listener,
    AccountsMenuViewController.AccountsMenuCallback, AccountDetailsViewController.AccountsDetailsCallback,
    ControllerChangeHandler.ControllerChangeListener {

    /**
     * Assigned in initView during onCreateView, so reading it before the view exists throws;
     * onSelected checks isInitialized for that reason.
     */
    private lateinit var menuRouter: Router
    /**
     * Stays null in the single-pane layout and is set only when the layout has a separate menu
     * container.
     */
    private var detailsRouter: Router? = null
    private var toolbar: Toolbar? = null
    /**
     * Decided in initView from the layout; it controls whether the toolbar is updated and whether
     * selection is cleared when navigation returns to the root.
     */
    private var isSinglePane: Boolean = false
    /**
     * The service whose details are shown, or null when none is selected; deleteAccount and
     * deauthorize return early while it is null.
     */
    private var selectedService: Service? = null
    /**
     * Makes the "service_id" argument count only on the first attach, so later re-attaches do not
     * reopen that service.
     */
    private var readExtraService = true
    private var menuViewController: AccountsMenuViewController? = null

    private val accountViewModel =
        AccountVM()
    private val compositeDisposable = CompositeDisposable()

    /**
     * Prefers the top of the details stack when it has entries, otherwise the top of the menu
     * stack, otherwise null.
     */
    private val topController: BaseViewController?
        get() = when {
            detailsRouter != null && detailsRouter!!.backstackSize > 0 -> detailsRouter!!.backstack[detailsRouter!!.backstackSize - 1].controller as BaseViewController
            menuRouter.backstackSize > 0 -> menuRouter.backstack[menuRouter.backstackSize - 1].controller as BaseViewController
            else -> null
        }

    /**
     * Target for new screens: the details router in two-pane mode and the menu router in
     * single-pane mode, so single-pane screens stack on top of the menu.
     */
    private val pushRouter: Router
        get() {
            if (detailsRouter == null) return menuRouter
            return detailsRouter!!
        }

    override fun getTitle(): String {
        return getString(com.evsanor.pressreader.android.R.string.my_account)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        if (selectedService != null) {
            // The cast needs the runtime Service to implement Parcelable.
            outState.putParcelable("selectedService", selectedService as Parcelable)
        }
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        if (savedInstanceState.containsKey("selectedService")) {
            // Restoring the selection keeps getService, deleteAccount and deauthorize aimed at the
            // same service after recreation.
            selectedService = savedInstanceState.getParcelable("selectedService")
        }
    }

    override fun needShowAvatar(): Boolean {
        return true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup, savedViewState: Bundle?): View {
        val view = inflater.inflate(R.layout.accounts, container, false)
        bindView(view)
        return view
    }

    /**
     * Clears view-bound state and removes the router listeners that bindView adds, so each view
     * lifetime registers and unregisters once.
     */
    override fun onDestroyView(view: View) {
        super.onDestroyView(view)
        toolbar = null
        compositeDisposable.clear()
        unsubscribeRouterFromChanges(menuRouter)
        detailsRouter?.let { unsubscribeRouterFromChanges(it) }
    }

    /**
     * initView must run first, because updateToolbar and the listener setup read menuRouter,
     * detailsRouter and isSinglePane.
     */
    private fun bindView(view: View) {
        bindToolbar(view)
        initView(view)
        updateToolbar()
        subscribeOnRouterChanges(menuRouter)
        detailsRouter?.let { subscribeOnRouterChanges(it) }
    }

    private fun bindToolbar(view: View) {
        toolbar = view.findViewById(R.id.toolbar)
        toolbar?.apply {
            setTitle(R.string.my_account)
            setNavigationOnClickListener {
                // In single pane this pops the details screen back to the menu root.
                menuRouter.handleBack()
            }
        }
    }

    private fun subscribeOnRouterChanges(router: Router) {
        router.addChangeListener(this)
    }

    private fun unsubscribeRouterFromChanges(router: Router) {
        router.removeChangeListener(this)
    }

    override fun onChangeStarted(
        to: Controller?,
        from: Controller?,
        isPush: Boolean,
        container: ViewGroup,
        handler: ControllerChangeHandler
    ) {
    }

    /**
     * Runs after each push or pop on either child router.
     */
    override fun onChangeCompleted(
        to: Controller?,
        from: Controller?,
        isPush: Boolean,
        container: ViewGroup,
        handler: ControllerChangeHandler
    ) {
        updateToolbar()
        // In single pane a menu stack of size 1 means only the menu is left, so the selection is
        // dropped; tapping the same service again then passes onSelected's id comparison and opens
        // details again.
        if (isSinglePane) {
            if (menuRouter.backstackSize == 1) {
                selectedService = null
            }
        }
    }

    /**
     * Only the single-pane toolbar follows navigation; the two-pane toolbar keeps the title set in
     * bindToolbar.
     */
    private fun updateToolbar() {
        if (isSinglePane) {
            updateToolbarBackButton()
            updateToolbarTitle()
        }
    }

    private fun updateToolbarBackButton() {
        toolbar?.apply {
            // The arrow shows only when something is above the menu root, for example a stack of 2
            // (menu plus details); a stack of 1 clears the icon.
            navigationIcon =
                if (menuRouter.backstackSize > 1)
                    ResourcesCompat.getDrawable(
                        resources,
                        R.drawable.ic_arrow_back_white_24dp,
                        context.theme
                    )
                else
                    null
        }
    }

    private fun updateToolbarTitle() {
        var title = topController?.title
        // Because && binds tighter than ||, the default title is used when the top controller has
        // no title, or when there are two panes and the details stack holds exactly one entry.
        if (title == null || !isSinglePane && detailsRouter?.backstackSize == 1) {
            title = getString(R.string.my_account)
        }
        toolbar?.title = title
    }

    private fun subscribeToAccountChanges() {
        // Any added service triggers fullReload on the main thread; because compositeDisposable is
        // cleared on detach, onAttach subscribes again each time.
        compositeDisposable.add(accountViewModel.serviceAddedFlowable
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                fullReload()
            })
    }

    override fun onAttach(view: View) {
        navController.setNavigationButtonActive(
            this,
            NavigationBarController.NavigationBarButtonName.ACCOUNTS
        )

        // activity!! requires the controller to be attached to an activity here.
        ServiceLocator.getInstance().analyticsTracker.PR_Accounts(activity!!)

        // The listen subscription goes into compositeDisposable, so it ends on detach and is
        // renewed on the next attach.
        compositeDisposable.add(ServiceLocator.getInstance().serviceReachability.listen(this))
        ServiceLocator.getInstance().serviceReachability.force()
        if (readExtraService) {
            readExtraService = false
            if (args.containsKey("service_id")) {
                // A missing id reads as -1L; if serviceManager finds no service for the id,
                // nothing is opened.
                val service: Service? = ServiceLocator.getInstance().serviceManager.getById(args.getLong("service_id", -1L))
                if (service != null) {
                    onSelected(service)
                }
            }
        }
        subscribeToAccountChanges()
    }

    override fun onDetach(view: View) {
        super.onDetach(view)
        compositeDisposable.clear()
    }

    /**
     * Asks for confirmation, shows a progress dialog, deletes the account through
     * AccountManagmentService and then deauthorizes it on the io thread, then calls
     * onPostDeauthorized on success or only hides the progress dialog on error. The local
     * selectedService shadows the field, so the running operation keeps its target even if the
     * selection changes.
     */
    override fun deleteAccount() {
        val activity = getActivity() ?: return
        val selectedService = selectedService ?: return

        AlertDialog.Builder(activityAsBase!!, R.style.Theme_Pressreader_Info_Dialog_Alert)
            .setTitle(R.string.delete_account_confirmation_title)
            .setMessage(R.string.delete_account_confirmation_body)
            .setPositiveButton(
                R.string.btn_yes
            ) { dialog, _ ->
                if (this.isFinishing) {
                    // The click is ignored once this controller is finishing.
                    return@setPositiveButton
                }

                dialog.dismiss()

                val progressDialog = ProgressDialog.show(
                    activity,
                    "",
                    ServiceLocator.getInstance().context.getText(R.string.dlg_processing)
                )

                compositeDisposable.add(
                    AccountManagmentService.deleteAccount(selectedService)
                        .andThen(Completable.fromAction {
                            ServiceLocator.getInstance().analyticsTracker.PR_Account_Delete(true)
                            try {
                                // The second argument is the negation of isPrimary: false for the
                                // primary service and true for any other.
                                ServiceLocator.getInstance().deviceAuthorizationManager.deauthorize(
                                    selectedService,
                                    if (selectedService.isPrimary) false else true
                                )

                                // When no primary service is left after deauthorization,
                                // authorize() is called.
                                if (ServiceLocator.getInstance().serviceManager.primaryService == null) {
                                    ServiceLocator.getInstance().deviceAuthorizationManager.authorize()
                                }
                            } catch (ex: Exception) {
                                ex.printStackTrace()
                            }
                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            // Once finishing, neither the progress dialog nor navigation is
                            // touched.
                            if (this.isFinishing) {
                                return@subscribe
                            }

                            if (progressDialog.isShowing) {
                                progressDialog.dismiss()
                            }
                            onPostDeauthorized()
                        }, { error ->
                            error.printStackTrace()
                            if (progressDialog.isShowing) {
                                progressDialog.dismiss()
                            }
                        })
                )
            }
            .setNegativeButton(
                R.string.btn_no
            ) { dialog, _ ->
                ServiceLocator.getInstance().analyticsTracker.PR_Account_Delete(false)
                if (this.isFinishing) {
                    return@setNegativeButton
                }
                dialog.dismiss()
            }
            .show()
    }

    /**
     * Same flow as deleteAccount without the server delete: the title depends on isDeviceAccount
     * and the message is the service's displayName.
     */
    override fun deauthorize() {
        val activity = getActivity() ?: return
        val selectedService = selectedService ?: return

        AlertDialog.Builder(activity, R.style.Theme_Pressreader_Info_Dialog_Alert)
            .setTitle(
                getString(
                    if (selectedService.isDeviceAccount)
                        R.string.reset_activation
                    else
                        R.string.sign_out
                )
            )
            .setMessage(selectedService.displayName)
            .setPositiveButton(
                R.string.btn_yes
            ) { dialog, _ ->
                if (this.isFinishing) {
                    return@setPositiveButton
                }

                dialog.dismiss()

                val progressDialog = ProgressDialog.show(
                    activity,
                    "",
                    ServiceLocator.getInstance().context.getText(R.string.dlg_processing)
                )

                compositeDisposable.add(
                    Completable.fromAction {
                        try {
                            ServiceLocator.getInstance().deviceAuthorizationManager.deauthorize(
                                selectedService,
                                if (selectedService.isPrimary) false else true
                            )

                            if (ServiceLocator.getInstance().serviceManager.primaryService == null) {
                                ServiceLocator.getInstance().deviceAuthorizationManager.authorize()
                            }
                        } catch (ex: Exception) {
                            ex.printStackTrace()
                        }
                    }
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe {
                            if (this.isFinishing) {
                                return@subscribe
                            }

                            if (progressDialog.isShowing) {
                                progressDialog.dismiss()
                            }

                            onPostDeauthorized()
                        }
                )
            }
            .setNegativeButton(
                R.string.btn_no
            ) { dialog, _ ->
                if (this.isFinishing) {
                    return@setNegativeButton
                }
                dialog.dismiss()
            }
            .show()
    }

    /**
     * When serviceManager is no longer authorized, the selection is dropped and the local store is
     * opened through the parent router; otherwise the screen reloads in place.
     */
    private fun onPostDeauthorized() {
        if (!ServiceLocator.getInstance().serviceManager.isAuthorized) {
            selectedService = null
            pageController.openLocalStore(router)
        } else {
            fullReload()
        }
    }

    /**
     * Does nothing once finishing; in single pane it also pops back to the menu before clearing
     * the selection and reloading the menu with true.
     */
    override fun fullReload() {
        if (isFinishing) return
        if (isSinglePane) {
            menuRouter.popToRoot()
        }
        selectedService = null
        menuViewController?.reload(true)
        menuViewController?.reload(true)
    }

    /**
     * getChildRouter may return a router that already has a backstack, for example after a
     * restore, so an existing menu root is reused instead of a second one being created.
     */
    private fun initView(view: View) {
        isSinglePane = isSinglePane(view)

        if (isSinglePane) {
            menuRouter = getChildRouter(view.findViewById(R.id.fragment_container))
        } else {
            menuRouter = getChildRouter(view.findViewById(R.id.fragment_menu))
            detailsRouter = getChildRouter(view.findViewById(R.id.fragment_container))
        }
        if (menuRouter.backstackSize > 0) {
            // The safe cast yields null when the root is of another type, which leads to a new
            // menu root being set below.
            menuViewController = menuRouter.backstack[0].controller as? AccountsMenuViewController
        }

        if (menuViewController == null) {
            menuViewController = createAccountsMenuFragment()
            // Only a newly created menu gets the pane mode; a reused one keeps the mode it was
            // given before.
            menuViewController!!.setIsSinglePanel(isSinglePane)
            menuViewController?.apply {
                menuRouter.setRoot(RouterTransaction.with(this))
            }
        }
    }

    // Single-pane layouts have no separate menu container
    private fun isSinglePane(view: View): Boolean {
        return view.findViewById<View>(R.id.fragment_menu) == null
    }

    private fun createAccountsMenuFragment(): AccountsMenuViewController {
        return AccountsMenuViewController()
    }

    override fun getService(): Service? {
        return selectedService
    }

    /**
     * A null service, or one serviceManager no longer knows, triggers a full reload instead of
     * navigation.
     */
    override fun onSelected(service: Service?) {
        if (service == null || ServiceLocator.getInstance().serviceManager.getById(service.id) == null) {
            fullReload()
            return
        }
        // Returns when the view has not created the routers yet.
        if(!::menuRouter.isInitialized)return
        // Choosing the service that is already selected does nothing; in single pane a new choice
        // pops to the menu and pushes details, leaving a stack of 2, which shows the back arrow.
        if (selectedService?.id != service.id) {
            selectedService = service
            pushRouter.popToRoot()
            pushRouter.pushController(
                RouterTransaction.with(
                    AccountDetailsViewController.createInstance(service).apply {
                        hideToolbar = true
                    }
                )
            )
        }
    }

    /**
     * Passes the result to the top child controller, the hotzone controller and the social sign-in
     * manager; the sign-in disposable is kept in compositeDisposable so it ends on detach.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        topController?.onActivityResult(requestCode, resultCode, data)
        ServiceLocator.getInstance().hotzoneController.onActivityResult(activity, requestCode, data)
        compositeDisposable.add(
            ServiceLocator
                .getInstance()
                .socialSignInManager
                .onActivityResult(requestCode, resultCode, data)
        )
    }

    override fun openAutoDelivery(service: Service) {
        (pageController.openAutoDelivery(pushRouter, service.id)).apply {
            // hideToolbar is the inverse of need_show_toolbar_in_modal; with no activity the
            // lookup falls back to false, so the toolbar is hidden.
            hideToolbar = !(activity?.resources?.getBoolean(R.bool.need_show_toolbar_in_modal) ?: false)
        }
    }

    override fun openDeviceManagement(service: Service) {
        (pageController.openDeviceManagement(pushRouter, null)).apply {
            // Uses the same toolbar rule as openAutoDelivery.
            hideToolbar = !(activity?.resources?.getBoolean(R.bool.need_show_toolbar_in_modal) ?: false)
        }
    }

    /**
     * The service list is not read; the call only triggers a menu reload on the UI thread and
     * returns early while finishing.
     */
    override fun accept(services: MutableList<Service>) {
        if (isFinishing) return
        activity?.also { activity ->
            activity.runOnUiThread {
                with (ServiceLocator.getInstance().trialBannerPresenter) {
                    // When a trial banner presenter exists and wants to show, the reload waits for
                    // the eligibility check and then runs whether it returns a response or an
                    // error.
                    if (this != null && needShowBanner()) {
                        compositeDisposable.add(
                            TrialEligibilityService(ServiceLocator.getInstance().serviceManager)
                                .eligible()
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe { eligibilityResponse: TrialEligibilityResponse?, throwable: Throwable? ->
                                    menuViewController?.reload(false)
                                }
                        )
                    } else if (!isFinishing) {
                        // Without a banner the menu reloads at once, using reload(false) where
                        // fullReload passes true.
                        menuViewController?.reload(false)
                    }
                }
            }
        }
    }
}
