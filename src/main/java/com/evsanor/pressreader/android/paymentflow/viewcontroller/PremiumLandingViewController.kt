/*
 * Drives a payment screen that offers the premium subscription, the full list of purchase options
 * or a single-issue purchase, and hands every user action to the injected PaymentViewModel.
 * onCreateView injects the view model, initialises it with the controller's arguments and
 * subscribes to its LiveData. Content-type changes rebuild the product rows, and action requests
 * are dispatched to navigation, dialogs, Play billing intents, the order service or a trial
 * banner. Three mutable fields are shared across calls: the text-bound flag, the cached order
 * helper and the current trial banner. On tablets it also listens to the dialog router so it can
 * hide while another controller is pushed above it.
 */
package com.evsanor.pressreader.android.paymentflow.viewcontroller

import android.animation.LayoutTransition
import android.app.Activity
import android.app.PendingIntent
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Point
import android.os.Bundle
import android.text.Html
import android.text.Spannable
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import com.bluelinelabs.conductor.Controller
import com.bluelinelabs.conductor.ControllerChangeHandler
import com.google.android.material.button.MaterialButton
import com.evsanor.pressreader.android.BaseActivity
import com.evsanor.pressreader.android.banners.TrialBannerController
import com.evsanor.pressreader.android.core.Error
import com.evsanor.pressreader.android.core.Loading
import com.evsanor.pressreader.android.core.Success
import com.evsanor.pressreader.android.core.configuration.GlobalConfiguration
import com.evsanor.pressreader.android.core.domain.model.FeaturedProduct
import com.evsanor.pressreader.android.core.domain.model.IapFeaturedProduct
import com.evsanor.pressreader.android.core.purchase.BundleProduct
import com.evsanor.pressreader.android.core.utils.LicenseLinkMovementMethod
import com.evsanor.pressreader.android.di.ServiceLocator
import com.evsanor.pressreader.android.dialogs.NetworkErrorDialog
import com.evsanor.pressreader.android.dialogs.SelectServiceDialog
import com.evsanor.pressreader.android.iap.IapProduct
import com.evsanor.pressreader.android.mylibrary.NewspaperInfo
import com.evsanor.pressreader.android.mylibrary.OrderHelperBuilder
import com.evsanor.pressreader.android.paymentflow.PaymentActionRequest
import com.evsanor.pressreader.android.paymentflow.PaymentContentType
import com.evsanor.pressreader.android.paymentflow.PaymentData
import com.evsanor.pressreader.android.paymentflow.PaymentViewModel
import com.evsanor.pressreader.android.paymentflow.di.PaymentFlowComponent
import com.evsanor.pressreader.android.paymentflow.download
import com.evsanor.pressreader.android.paymentflow.open
import com.evsanor.pressreader.android.paymentflow.orderNewspaper
import com.evsanor.pressreader.android.paymentflow.showScreen
import com.evsanor.pressreader.android.paymentflow.view.ItemViewHolder
import com.evsanor.pressreader.android.paymentflow.view.SingleIssueViewHolder
import com.evsanor.pressreader.android.paymentflow.R
import com.evsanor.pressreader.android.view.URLSpanNoUnderline
import com.evsanor.pressreader.android.viewcontroller.BaseViewController
import com.evsanor.pressreader.android.viewcontroller.DialogChildController
import com.evsanor.pressreader.android.viewcontroller.requestDialogLayout
import com.evsanor.pressreader.android.viewcontroller.setDialogVisibility
import javax.inject.Inject

/**
 * Acts as a dialog child, so the host asks updateDialogSize for its size after
 * requestDialogLayout, and as a router change listener for tablet visibility.
 */
class PremiumLandingViewController(args: Bundle?) : BaseViewController(args),
    DialogChildController, ControllerChangeHandler.ControllerChangeListener {
    /**
     * Stays false until the first showFeaturedProduct finishes; that first bind runs with the
     * container's layout transition removed so the initial fill does not animate.
     */
    private var isTextBound = false
    /**
     * Cached order helper reused by later StartOrder requests; it is cleared when an order
     * completes, so the next order fetches a new one.
     */
    private var orderHelper: OrderHelperBuilder? = null

    /**
     * The banner started by the latest startTrial; callbacks from any other banner are ignored by
     * comparing against this field.
     */
    private var trialController: TrialBannerController? = null

    /**
     * Filled in onCreateView, so onActivityResult checks isInitialized before using it.
     */
    @Inject lateinit var viewModel: PaymentViewModel

    /**
     * Injection has to run before initializeViewModel because viewModel is lateinit, and
     * requestDialogLayout comes last so the dialog is measured with the toolbar and observers
     * already set up.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup,
        savedViewState: Bundle?
    ) = inflater.inflate(R.layout.premium_landing, container, false)
        .apply {
            PaymentFlowComponent.component.inject(this@PremiumLandingViewController)

            bindToolbar(this)
            initializeViewModel()
            requestDialogLayout(this@PremiumLandingViewController)
        }


    /**
     * The trial banner is released together with the view, so its callbacks cannot touch a view
     * that no longer exists.
     */
    override fun onDestroyView(view: View) {
        super.onDestroyView(view)

        destroyTrialController()
    }

    private fun initializeViewModel() {
        // The view model is initialised from the controller's arguments, which carry the keys
        // written by create, before any observer is registered.
        viewModel.init(args)
        observeViewModel()
    }

    private fun observeViewModel() = viewModel.run {
        // A content type is drawn only when paymentData already holds data; with a null payment
        // value, null data or a null content type the change is dropped.
        currentContentType.observe(this@PremiumLandingViewController) { contentType ->
            paymentData.value?.data()?.let { paymentData ->
                contentType?.let {
                    showCurrentContentType(it, paymentData)
                }
            }
        }

        actionRequestLiveData.observe(this@PremiumLandingViewController) { actionRequest ->
            handleActionRequest(actionRequest)
        }

        // A null loading value counts as false, which hides the loader and shows the content.
        isLoadingInProgress.observe(this@PremiumLandingViewController) {
            setLoaderVisibility(it == true)
        }

        singleIssueThumbnail.observe(this@PremiumLandingViewController) {
            showSingleIssueThumbnail(it)
        }

        // Uses GONE when options are unavailable, while bindButtons uses INVISIBLE, so whichever
        // runs last decides whether the button keeps its space.
        allPaymentOptionsAvailable.observe(this@PremiumLandingViewController) {
            view?.findViewById<MaterialButton>(R.id.see_all_payment_options)?.run {
                visibility = if (it == true) View.VISIBLE else View.GONE
            }
        }

        // Loading shows a progress dialog, Success closes the screen with RESULT_CODE_RELOAD,
        // Error shows a network-error toast; any other state is ignored.
        iapPurchasesRecoveryState.observe(this@PremiumLandingViewController) { state ->
            when {
                state == Loading -> showProgressDialog()
                state is Success<*> -> {
                    hideProgressDialog()
                    finish(RESULT_CODE_RELOAD, null)
                }
                state is Error<*> -> {
                    hideProgressDialog()
                    Toast.makeText(activity, ServiceLocator.getInstance().context.getString(R.string.error_network_error), Toast.LENGTH_LONG).show()
                }
            }
        }
    }

    /**
     * Landing clears the product rows and leaves only the sign-in row, PaymentOptions rebuilds the
     * full product list under the subscription texts, and SingleIssue swaps to the issue layout.
     * Afterwards the dialog is re-laid out because the content height changed, and the view model
     * is told which type is now shown.
     */
    private fun showCurrentContentType(contentType: PaymentContentType, paymentData: PaymentData) {
        when (contentType) {
            PaymentContentType.Landing -> {
                view?.run {
                    findViewById<ViewGroup>(R.id.products_view).run {
                        removeAllViews()
                        // Unlike showProducts, where the flag defaults to true, here it comes from
                        // the "process_after_sign_in" argument and is false when the key is
                        // absent.
                        showSignInButton(this, args.getBoolean("process_after_sign_in", false))
                    }
                }

                showSubscription(paymentData)
            }
            PaymentContentType.PaymentOptions -> {
                showSubscription(paymentData)
                showAllPaymentOptions(paymentData)
            }
            PaymentContentType.SingleIssue -> showSingleIssue(paymentData)
            else -> {}
        }

        requestDialogLayout(this)

        viewModel.onShowContent(contentType)
    }

    /**
     * When the view model finds no premium subscription in the data, nothing is bound and the
     * subscription texts keep their previous state.
     */
    private fun showSubscription(paymentData: PaymentData) = viewModel.getPremiumSubscription(paymentData)?.let { subscription ->
        showFeaturedProduct(subscription)
    }

    /**
     * Every request type maps to one handler; types not listed fall to the empty else branch.
     * Requests that need a BaseActivity or an activity are silently dropped when none is
     * available.
     */
    private fun handleActionRequest(actionRequest: PaymentActionRequest) = when (actionRequest) {
        is PaymentActionRequest.Finish -> finish(actionRequest.code, null)
        is PaymentActionRequest.OpenPaymentConfirmation -> actionRequest.showScreen(dialogRouter)
        is PaymentActionRequest.OpenScreen -> handleScreenRequest(actionRequest)
        is PaymentActionRequest.StartTrial -> startTrial()
        is PaymentActionRequest.OpenAvailableNewspaper -> activityAsBase?.let { actionRequest.open(it) }
        is PaymentActionRequest.DownloadAvailableNewspaper -> activityAsBase?.let { actionRequest.download(it) }
        is PaymentActionRequest.StartOrder -> handleStartOrderRequest(actionRequest)
        is PaymentActionRequest.Purchase -> handlePurchaseRequest(actionRequest)
        is PaymentActionRequest.SelectService -> handleSelectServiceRequest(actionRequest)
        is PaymentActionRequest.GetThumbnailMetrics -> activity?.let { actionRequest.callback(it, GlobalConfiguration.getDimensionSize(174)) }
        is PaymentActionRequest.ShowNetworkError -> handleShowNetworkError(actionRequest)
        else -> {}
    }

    /**
     * No dialog is shown once the controller is finishing; dismissing the dialog through its
     * cancel path closes the screen with RESULT_CANCELED. An attached activity is required here.
     */
    private fun handleShowNetworkError(actionRequest: PaymentActionRequest.ShowNetworkError) {
        if (!isFinishing) {
            NetworkErrorDialog.show(activity!!, actionRequest.callback) {
                finish(Activity.RESULT_CANCELED, null)
            }
        }
    }

    /**
     * Each screen is opened on the dialog router with the request's args and request code, so
     * dialogRouter must be non-null when this runs; other screens do nothing.
     */
    private fun handleScreenRequest(actionRequest: PaymentActionRequest.OpenScreen) = when (actionRequest.screen) {
        PaymentActionRequest.Screen.RegisterAccount -> ServiceLocator.getInstance().navigationController.openRegistration(dialogRouter!!, actionRequest.args, actionRequest.requestCode)
        PaymentActionRequest.Screen.AuthorizeAccount -> ServiceLocator.getInstance().navigationController.openAuthorization(dialogRouter!!, actionRequest.args, actionRequest.requestCode)
        PaymentActionRequest.Screen.Confirmation -> ServiceLocator.getInstance().navigationController.openPremiumConfirmation(dialogRouter!!, actionRequest.args, actionRequest.requestCode)
        else -> {}
    }

    /**
     * Any earlier banner is cleared first. The lambdas read the local variable, which is assigned
     * only after the chain ending in tryTrial() returns, and compare it with trialController. A
     * banner that a later startTrial replaced therefore no longer reaches the view model.
     */
    private fun startTrial() {
        destroyTrialController()

        var controller: TrialBannerController? = null

        controller = TrialBannerController(activity)
                .onStarted {
                    // Starting the trial notifies the view model and then releases the banner,
                    // since it is no longer needed.
                    if (controller == trialController) {
                        viewModel.onTrialStarted()

                        destroyTrialController()
                    }
                }
                .onPurchasePremium {
                    // Choosing premium from the banner only forwards the press and keeps the
                    // banner alive.
                    if (controller == trialController) {
                        viewModel.onBuyPremiumSubscriptionPressed()
                    }
                }
                .onCanceled {
                    if (controller == trialController) {
                        destroyTrialController()
                    }
                }
                .tryTrial()

        trialController = controller
    }

    /**
     * clear() runs before the field is nulled so the old banner is released and later equality
     * checks fail for it.
     */
    private fun destroyTrialController() {
        trialController?.clear()
        trialController = null
    }

    /**
     * Returns the cached helper when present; otherwise asks ServiceLocator for an order service
     * bound to this activity and caches it.
     */
    private fun createOrderHelper(activity: BaseActivity) = orderHelper
            ?: ServiceLocator.getInstance().getOrderService(activity).also {
                orderHelper = it
            }

    /**
     * Requires a BaseActivity; without one the request is dropped and its completion callback is
     * never invoked.
     */
    private fun handleStartOrderRequest(request: PaymentActionRequest.StartOrder) {
        val activity = activityAsBase ?: return

        val builder = createOrderHelper(activity)
            .setOnOrderCompleteListener { success ->
                request.completion(success)

                // drop the reference so the activity isn't leaked
                orderHelper = null
            }
        // The request drives the order through the builder; the completion listener above forwards
        // the result and empties the cache.
        request.orderNewspaper(builder)
    }

    /**
     * Reads the Play billing PendingIntent stored under "BUY_INTENT" and launches it with the
     * request's code; when the bundle has no such intent, nothing happens.
     */
    private fun handlePurchaseRequest(actionRequest: PaymentActionRequest.Purchase) {
        (actionRequest.bundle.getParcelable<PendingIntent>("BUY_INTENT"))?.let { intent ->
            activity?.startIntentSenderForResult(intent.intentSender, actionRequest.requestCode, Intent(), 0, 0, 0)
        }
    }

    /**
     * Same guard as the network dialog: skipped while finishing, and requires an attached
     * activity. The chosen preferences go straight back to the request's callback.
     */
    private fun handleSelectServiceRequest(actionRequest: PaymentActionRequest.SelectService) {
        if (!isFinishing) {
            SelectServiceDialog.show(activity!!, actionRequest.allServices) { servicePreferences ->
                actionRequest.callback(servicePreferences)
            }
        }
    }


    /**
     * Example: on the first call isTextBound is false, so the transition is taken off, texts and
     * buttons are bound and the transition is put back; on any later call the rebind runs with the
     * transition in place and animates.
     */
    fun showFeaturedProduct(featuredProduct: FeaturedProduct) {
        val view = view ?: return
        val isBoundBefore = isTextBound
        var savedLayoutTransition: LayoutTransition? = null

        if (!isBoundBefore) {
            savedLayoutTransition = disableAnimation(view)
        }

        bindTexts(view, featuredProduct)
        bindButtons(view, featuredProduct)

        isTextBound = true

        if (!isBoundBefore) {
            enableLayoutTransition(view, savedLayoutTransition)
        }
    }

    /**
     * Always runs the block with the container's layout transition removed and restores the same
     * transition object afterwards.
     */
    private fun runWithoutAnimation(view: View, block: () -> Unit) {
        val layoutTransition = disableAnimation(view)

        block()

        enableLayoutTransition(view, layoutTransition)
    }

    /**
     * Returns the current transition and detaches it; the caller must hand the returned value to
     * enableLayoutTransition or animation stays off.
     */
    private fun disableAnimation(view: View): LayoutTransition? {
        return view.findViewById<LinearLayout>(R.id.go_premium_container).run {
            layoutTransition.also {
                layoutTransition = null
            }
        }
    }

    private fun enableLayoutTransition(view: View, layoutTransition: LayoutTransition?) {
        view.findViewById<LinearLayout>(R.id.go_premium_container).let {
            it.layoutTransition = layoutTransition
        }
    }

    /**
     * The loader and the premium container are mutually exclusive, so one is always GONE.
     */
    fun setLoaderVisibility(visible: Boolean) {
        val view = view ?: return
        view.findViewById<View>(R.id.products_loading_view).visibility = if (visible) View.VISIBLE else View.GONE
        view.findViewById<LinearLayout>(R.id.go_premium_container).visibility = if (visible) View.GONE else View.VISIBLE
    }

    /**
     * Tablet-only; the listener added here is removed in onDetach, so it is registered only while
     * attached.
     */
    override fun onAttach(view: View) {
        super.onAttach(view)

        if (GlobalConfiguration.isTablet()) {
            dialogRouter?.addChangeListener(this)
        }
    }

    override fun onDetach(view: View) {
        super.onDetach(view)

        if (GlobalConfiguration.isTablet()) {
            dialogRouter?.removeChangeListener(this)
        }
    }

    /**
     * Nothing is needed when a change starts; visibility is adjusted only once it completes.
     */
    override fun onChangeStarted(to: Controller?, from: Controller?, isPush: Boolean,
                                 container: ViewGroup, handler: ControllerChangeHandler) {
    }

    /**
     * Only while attached: when a push moves away from a BaseViewController whose current child is
     * this controller, the dialog is hidden; when a pop returns to such a controller, it is shown
     * again.
     */
    override fun onChangeCompleted(to: Controller?, from: Controller?, isPush: Boolean,
                                   container: ViewGroup, handler: ControllerChangeHandler) {
        if (isAttached) {
            if (isPush && from is BaseViewController) {
                if (from.currentController == this) {
                    setControllerVisible(false)
                }
            } else if (!isPush && to is BaseViewController) {
                if (to.currentController == this) {
                    setControllerVisible(true)
                }
            }
        }
    }

    private fun setControllerVisible(isVisible: Boolean) {
        setDialogVisibility(this, isVisible)
    }

    /**
     * The close icon goes through the activity's back handling instead of finishing the controller
     * directly.
     */
    private fun bindToolbar(view: View) {
        view.findViewById<Toolbar>(R.id.toolbar).run {
            setNavigationIcon(R.drawable.ic_close)
            setNavigationOnClickListener {
                activity?.onBackPressed()
            }
        }
    }

    /**
     * With a trial available, both ad lines are built from string resources passed through the
     * product's getFormatterString; the second line is parsed as HTML, its links lose their
     * underline and a tap starts the trial flow. Without a trial, the no-trial text is shown and
     * the second line is emptied and hidden.
     */
    private fun bindTexts(view: View, subscrition: FeaturedProduct) {
        val trialAvailable = viewModel.isTrialAvailable()

        if (trialAvailable) {
            view.findViewById<TextView>(R.id.go_premium_ad2)?.apply {
                text = subscrition.getFormatterString(resources!!.getString(R.string.go_premium_ad2))
            }

            view.findViewById<TextView>(R.id.go_premium_ad2_line2)?.let { trialAdTextView ->
                val str = Html.fromHtml(subscrition.getFormatterString(trialAdTextView.resources.getString(R.string.go_premium_ad2_line2)))
                trialAdTextView.text = URLSpanNoUnderline.format(str as Spannable)
                trialAdTextView.setLinkTextColor(ServiceLocator.getInstance().context.resources.getColorStateList(R.color.pressreader_main_green))
                trialAdTextView.setOnClickListener {
                    viewModel.onTryForFreePressed()
                }
                trialAdTextView.visibility = View.VISIBLE
            }
        } else {
            // This branch looks both views up without null checks, so both ids must exist in the
            // layout.
            view.findViewById<TextView>(R.id.go_premium_ad2).text = resources?.getString(R.string.go_premium_ad2_notrial)
            view.findViewById<TextView>(R.id.go_premium_ad2_line2).text = ""
            view.findViewById<TextView>(R.id.go_premium_ad2_line2).visibility = View.GONE
        }
    }

    /**
     * The footer is bound first. The main button starts the trial when one is available, otherwise
     * it shows the term label formatted with the price.
     */
    private fun bindButtons(view: View, subscription: FeaturedProduct) {
        bindProductFooter(view)
        val trialAvailable = viewModel.isTrialAvailable()

        view.findViewById<MaterialButton>(R.id.order_btn_ok).let { upgradePremiumButton ->
            upgradePremiumButton.visibility = View.VISIBLE
            upgradePremiumButton.text = if (trialAvailable) upgradePremiumButton.resources?.getString(R.string.go_premium_start_free_trial) else upgradePremiumButton.resources?.getString(subscription.term.label, subscription.price)
            upgradePremiumButton.setOnClickListener {
                // Only IAP-backed products start a purchase, with the third argument true; any
                // other featured product falls back to the try-for-free action.
                if (subscription is IapFeaturedProduct) {
                    viewModel.onProductPressed(activity!!, subscription.iapProduct, true)
                } else {
                    viewModel.onTryForFreePressed()
                }
            }
        }

        // INVISIBLE rather than GONE keeps the button's space when options are unavailable.
        view.findViewById<MaterialButton>(R.id.see_all_payment_options).let { allPaymentsButton ->
            allPaymentsButton.visibility = if (viewModel.isAllPaymentOptionsAvailable()) View.VISIBLE else View.INVISIBLE
            allPaymentsButton.setOnClickListener {
                viewModel.onShowAllPaymentOptionsPressed()
            }
        }
    }

    /**
     * The footer links use LicenseLinkMovementMethod so they respond to taps. Restore purchases is
     * offered only when direct payments are off; its result comes back through the
     * iapPurchasesRecoveryState observer.
     */
    private fun bindProductFooter(view: View) {
        view.findViewById<TextView>(R.id.product_footer).apply {
            val str = Html.fromHtml(ServiceLocator.getInstance().context.getString(R.string.product_footer))
            text = URLSpanNoUnderline.format(str as Spannable)
            movementMethod = LicenseLinkMovementMethod.getInstance(context)
            setLinkTextColor(ServiceLocator.getInstance().context.resources.getColorStateList(R.color.pressreader_main_green))
        }

        view.findViewById<TextView>(R.id.recover_purchases)?.apply {
            visibility = if (viewModel.isEnableDirectPayments()) View.GONE else View.VISIBLE
            text = Html.fromHtml(getString(R.string.premium_restore_purchases))
            setOnClickListener { viewModel.recoverIapPurchases() }
        }
    }

    /**
     * Does nothing without a view; restyles the landing layout for the option list before filling
     * the product rows.
     */
    fun showAllPaymentOptions(data: PaymentData) {
        val view = view ?: return

        adjustUIForAllPaymentOptions(view)
        showProducts(view, data)
    }

    /**
     * Hides the see-all button, shows a toolbar title and compacts text sizes and margins so the
     * full option list fits under the texts.
     */
    private fun adjustUIForAllPaymentOptions(view: View) {
        view.findViewById<MaterialButton>(R.id.see_all_payment_options).run {
            visibility = View.GONE
        }

        showToolbar(view, R.string.select_product)

        view.findViewById<TextView>(R.id.go_premium).run {
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 20F)
        }

        view.findViewById<TextView>(R.id.go_premium_ad2_line2).run {
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 13F)
        }

        listOf(
                view.findViewById<TextView>(R.id.go_premium_ad1),
                view.findViewById<TextView>(R.id.go_premium_ad2),
                view.findViewById(R.id.go_premium_ad3)
        ).forEach {
            it.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17F)

            // ad1 and ad3 are always centred vertically; ad2 is centred only when its second line
            // is hidden. Example: with a trial, line2 is visible, so ad2 keeps its gravity and
            // stays aligned with its two-line block.
            if (it != view.findViewById<TextView>(R.id.go_premium_ad2) || view.findViewById<TextView>(R.id.go_premium_ad2_line2).visibility == View.GONE) {
                (it.layoutParams as LinearLayout.LayoutParams).gravity = Gravity.CENTER_VERTICAL
            }
        }

        // All three icons get the same small top margin derived from GlobalConfiguration.
        listOf(
                view.findViewById<ImageView>(R.id.go_premium_ad1_icon),
                view.findViewById(R.id.go_premium_ad2_icon),
                view.findViewById(R.id.go_premium_ad3_icon)
        ).forEach { imageView ->
            (imageView.layoutParams as ViewGroup.MarginLayoutParams).topMargin = GlobalConfiguration.getDimensionSize(2)
        }

        // The three ad containers, the order button and the title all get the same larger top
        // margin.
        listOf(
                view.findViewById<View>(R.id.go_premium_ad1_container),
                view.findViewById(R.id.go_premium_ad2_container),
                view.findViewById(R.id.go_premium_ad3_container),
                view.findViewById(R.id.order_btn_ok)
        ).forEach { adViewContainer ->
            (adViewContainer.layoutParams as ViewGroup.MarginLayoutParams).topMargin = GlobalConfiguration.getDimensionSize(16)
        }
        (view.findViewById<View>(R.id.go_premium).layoutParams as ViewGroup.MarginLayoutParams).topMargin = GlobalConfiguration.getDimensionSize(16)
    }

    /**
     * Shows the given title and gives the toolbar a translucent black ARGB background.
     */
    private fun showToolbar(view: View, title: Int) {
        view.findViewById<TextView>(R.id.toolbar_title).visibility = View.VISIBLE
        view.findViewById<TextView>(R.id.toolbar_title).setText(title)
        view.findViewById<Toolbar>(R.id.toolbar).setBackgroundColor(0x54000000)
    }

    /**
     * The list is rebuilt from scratch. At most one single-issue row is added first: the IAP
     * variant when IAP products exist, otherwise the one-option variant when priceRaw is positive,
     * and both require direct payments. Then come the IAP rows, the bundle rows, sign-in and
     * hotspot.
     */
    private fun showProducts(view: View, paymentData: PaymentData) {
        view.findViewById<ViewGroup>(R.id.products_view).run {
            removeAllViews()

            // A null IAP list is treated as empty, so neither the first branch nor any IAP row
            // applies.
            val iapProducts = paymentData.getIssuesResponse.iapProducts ?: emptyList()
            when {
                iapProducts.isNotEmpty() && viewModel.isEnableDirectPayments() -> {
                    addView(
                        createSingleIssueViewHolder(this, paymentData).root
                    )
                }
                paymentData.getIssuesResponse.priceRaw > 0.0 && viewModel.isEnableDirectPayments() -> {
                    addView(
                        createSingleIssueOneOptionHolder(this, paymentData).root
                    )
                }
            }

            showIapProducts(iapProducts, this)

            showBundleProducts(paymentData, this)

            showSignInButton(this)

            showHotspotButtonIfNeeded(this)
        }
    }

    /**
     * The whole single-issue swap runs with layout animation off, so the hidden landing sections
     * disappear at once.
     */
    private fun showSingleIssue(paymentData: PaymentData) {
        val view = view ?: return

        runWithoutAnimation(view) {
            showSingleIssue(view, paymentData)
        }
    }

    private fun showSingleIssue(view: View, paymentData: PaymentData) {
        // Example: with direct payments off and two IAP products the title is select_product; with
        // direct payments on, or at most one product, it is order_buy_this_issue.
        showToolbar(view, if (!viewModel.isEnableDirectPayments() && paymentData.getIssuesResponse.iapProducts.size > 1) R.string.select_product else R.string.order_buy_this_issue)

        // The marketing title, the three ad rows and the see-all button are hidden; only the issue
        // info and product rows remain.
        view.findViewById<TextView>(R.id.go_premium).visibility = View.GONE
        view.findViewById<LinearLayout>(R.id.go_premium_ad1_container).visibility = View.GONE
        view.findViewById<LinearLayout>(R.id.go_premium_ad2_container).visibility = View.GONE
        view.findViewById<LinearLayout>(R.id.go_premium_ad3_container).visibility = View.GONE
        view.findViewById<MaterialButton>(R.id.see_all_payment_options).visibility = View.GONE

        // With direct payments off this adds nothing and the order button keeps its earlier text
        // and click action.
        showSingleIssueInfo(view, paymentData)

        view.findViewById<ViewGroup>(R.id.products_view).run {
            removeAllViews()

            val iapProducts = paymentData.getIssuesResponse.iapProducts

            showIapProducts(iapProducts, this)

            showBundleProducts(paymentData, this)

            showSignInButton(this)

            showHotspotButtonIfNeeded(this)
        }

        // The footer is bound here because bindButtons, which normally binds it, is not part of
        // this path.
        bindProductFooter(view)
    }

    /**
     * Only for direct payments. The issue cell is inflated into the container once: on that first
     * call inflate attaches it and returns the container; later calls reuse the existing child at
     * index 0 instead of inflating again.
     */
    private fun showSingleIssueInfo(view: View, paymentData: PaymentData) {
        if (!viewModel.isEnableDirectPayments()) {
            return
        }

        val issueInfoContainer = view.findViewById<FrameLayout>(R.id.issueImageContainer)
        val itemView = if (issueInfoContainer.childCount > 0) {
            issueInfoContainer.getChildAt(0)
        } else {
            LayoutInflater.from(view.context).inflate(R.layout.premium_landing_single_issue_cell, issueInfoContainer as ViewGroup, true)
        }
        SingleIssueViewHolder(itemView).run {
            paymentData.getIssuesResponse.run {
                title.text = issueTitle
                date.text = viewModel.getDateString(this.issueDate)
            }
            // Uses the thumbnail already loaded; one that arrives later is applied by the
            // singleIssueThumbnail observer.
            showSingleIssueThumbnail(image, viewModel.singleIssueThumbnail.value)
        }

        // The main button now shows the issue price and buys the single issue instead of the
        // subscription.
        view.findViewById<MaterialButton>(R.id.order_btn_ok).run {
            text = paymentData.getIssuesResponse.issuePrice
            setOnClickListener { viewModel.onSingleIssuePressed() }

            (layoutParams as ViewGroup.MarginLayoutParams).topMargin = GlobalConfiguration.getDimensionSize(16)
        }
    }

    /**
     * When the issue cell has not been inflated, the image view is missing and the thumbnail is
     * ignored.
     */
    private fun showSingleIssueThumbnail(thumbnail: Bitmap?) {
        val view = view ?: return
        val singleIssueImageView = view.findViewById<ImageView>(R.id.single_issue_image)
        singleIssueImageView?.let { showSingleIssueThumbnail(it, thumbnail) }
    }

    /**
     * A null bitmap leaves the image and its card unchanged. The height only shrinks to fit: with
     * a layout height of 300 and a bitmap 200 high it becomes 200, while a bitmap 400 high leaves
     * it at 300. The parent must be a CardView.
     */
    private fun showSingleIssueThumbnail(imageView: ImageView, thumbnail: Bitmap?) {
        if (thumbnail != null) {
            imageView.setImageBitmap(thumbnail)
            if (imageView.layoutParams.height > (thumbnail.height)) {
                imageView.layoutParams.height = thumbnail.height
            }

            (imageView.parent as CardView).visibility = View.VISIBLE
        }
    }

    /**
     * Each product gets its own row; isMultipleOption is true only when there is more than one,
     * which decides whether the product name is shown in direct mode.
     */
    private fun showIapProducts(iapProducts: List<IapProduct>, productsView: ViewGroup) {
        iapProducts.forEach {
            productsView.addView(
                createGooglePlayOptionViewHolder(productsView, it, iapProducts.size > 1).root
            )
        }
    }

    /**
     * Bundle products are listed only with direct payments enabled.
     */
    private fun showBundleProducts(paymentData: PaymentData, productsView: ViewGroup) {
        if (!viewModel.isEnableDirectPayments()) {
            return
        }

        paymentData.getIssuesResponse.bundleProducts.forEach {
            productsView.addView(
                createIssueSubscriptionViewHolder(productsView, it).root
            )
        }
    }

    /**
     * Defaults to true, so the sign-in row in option lists processes the order after sign-in; the
     * row appears only when the view model allows sign-in.
     */
    private fun showSignInButton(productsView: ViewGroup, processOrderAfterSignIn: Boolean = true) {
        if (viewModel.canSignIn()) {
            productsView.addView(
                createSignInView(productsView, processOrderAfterSignIn)
            )
        }
    }

    /**
     * Controlled by the app-wide hotspot feature flag.
     */
    private fun showHotspotButtonIfNeeded(productsView: ViewGroup) {
        if (ServiceLocator.getInstance().appConfiguration.features.isHotspotsEnable) {
            productsView.addView(
                createHotSpotView(productsView)
            )
        }
    }

    /**
     * Title, date and price are filled from the issues response; tapping either the row or the
     * price buys the single issue.
     */
    private fun createSingleIssueOneOptionHolder(parentView: ViewGroup, paymentData: PaymentData): ItemViewHolder {
        val itemView = LayoutInflater.from(parentView.context).inflate(R.layout.payment_product_info_single_onlyoption, parentView, false)

        return ItemViewHolder(itemView).apply {
            details.run {
                text = paymentData.getIssuesResponse.issueTitle
                visibility = View.VISIBLE
            }
            // details2 is optional in this layout, so both its text and its visibility are set
            // only when it exists.
            details2?.run {
                text = paymentData.getIssuesResponse.issueDate.run { viewModel.getDateString(this) }
            }
            details2?.run {
                visibility = View.VISIBLE
            }
            price.run {
                text = paymentData.getIssuesResponse.issuePrice
                visibility = View.VISIBLE
            }
            root.setOnClickListener { viewModel.onSingleIssuePressed() }
            price.setOnClickListener { viewModel.onSingleIssuePressed() }
        }
    }

    /**
     * Details come preformatted from the view model; the click target is the inner
     * pressreader_cell view rather than the root, plus the price.
     */
    private fun createSingleIssueViewHolder(parentView: ViewGroup, paymentData: PaymentData): ItemViewHolder {
        val itemView = LayoutInflater.from(parentView.context).inflate(R.layout.payment_product_info_single, parentView, false)

        return ItemViewHolder(itemView).apply {
            details.run {
                text = viewModel.getIssueTitleDateString()
                visibility = View.VISIBLE
            }
            price.run {
                text = paymentData.getIssuesResponse.issuePrice
                visibility = View.VISIBLE
            }
            root.findViewById<ViewGroup>(R.id.pressreader_cell).setOnClickListener { viewModel.onSingleIssuePressed() }
            price.setOnClickListener { viewModel.onSingleIssuePressed() }
        }
    }
    
    /**
     * Both modes use the same layout; only the binding differs with the direct-payments setting.
     */
    private fun createGooglePlayOptionViewHolder(parentView: ViewGroup, iapProduct: IapProduct, isMultipleOption: Boolean): ItemViewHolder {
        val itemView = LayoutInflater.from(parentView.context).inflate(R.layout.payment_product_info_google, parentView, false)

        return ItemViewHolder(itemView).apply {
            if (viewModel.isEnableDirectPayments()) {
                bindGooglePlayOptionWhenDirectPaymentsEnabledViewHolder(this, iapProduct, isMultipleOption)
            } else {
                bindGooglePlayOptionDirectPaymentsDisabledViewHolder(this, iapProduct)
            }
        }
    }

    /**
     * With direct payments on, the row is titled as a Play purchase and shows the Play icon; the
     * product name appears only when several products compete. Taps start the purchase with the
     * third argument false.
     */
    private fun bindGooglePlayOptionWhenDirectPaymentsEnabledViewHolder(productIapViewHolder: ItemViewHolder, iapProduct: IapProduct, isMultipleOption: Boolean) {
        productIapViewHolder.title.setText(R.string.product_buy_with_play)

        if (isMultipleOption) {
            productIapViewHolder.details.run {
                text = iapProduct.name
                visibility = View.VISIBLE
            }
        }

        productIapViewHolder.price.run {
            text = iapProduct.productPrice
            visibility = View.VISIBLE
        }
        productIapViewHolder.icon?.visibility = View.VISIBLE

        productIapViewHolder.root.setOnClickListener { viewModel.onProductPressed(activity!!, iapProduct, false) }
        productIapViewHolder.price.setOnClickListener { viewModel.onProductPressed(activity!!, iapProduct, false) }
    }

    /**
     * With direct payments off, the product's own name and Play SKU description are shown and the
     * Play icon is hidden.
     */
    private fun bindGooglePlayOptionDirectPaymentsDisabledViewHolder(productIapViewHolder: ItemViewHolder, iapProduct: IapProduct) {
        productIapViewHolder.title.text = iapProduct.name

        productIapViewHolder.details.run {
            text = iapProduct.skuDetails.description
            visibility = View.VISIBLE
        }

        productIapViewHolder.price.run {
            text = iapProduct.productPrice
            visibility = View.VISIBLE
        }
        productIapViewHolder.icon?.visibility = View.GONE

        productIapViewHolder.root.setOnClickListener { viewModel.onProductPressed(activity!!, iapProduct, false) }
        productIapViewHolder.price.setOnClickListener { viewModel.onProductPressed(activity!!, iapProduct, false) }
    }

    /**
     * Schedule details are filled only when the view model has an issue schedule and the product
     * is a subscription; otherwise details and details2 stay as inflated.
     */
    private fun createIssueSubscriptionViewHolder(parentView: ViewGroup, product: BundleProduct): ItemViewHolder {
        val itemView = LayoutInflater.from(parentView.context).inflate(R.layout.payment_product_info_subscription, parentView, false)

        return ItemViewHolder(itemView).apply {
            title.text = product.name

            price.run {
                text = product.price
                visibility = View.VISIBLE
            }

            viewModel.issueSchedule?.let { issueSchedule ->
                if (product.isSubscription) {
                    details.run {
                        val scheduleName = issueSchedule.toString(parentView.context)
                        val detailsText = parentView.resources.getString(R.string.go_premium_issue_subscription_details_format, scheduleName)

                        text = detailsText
                        visibility = View.VISIBLE
                    }
                    details2?.text = getBillingPeriodDescription(product)
                }
            }

            root.setOnClickListener { viewModel.onProductPressed(activity!!, product) }
            price.setOnClickListener {viewModel.onProductPressed(activity!!, product) }
        }
    }

    /**
     * Days are checked first. Example: 7 days gives the every-days text with 7; a value of 12 in
     * any other dimension gives the yearly text; 3 gives the plural monthly text with quantity 3.
     */
    private fun getBillingPeriodDescription(subscription: BundleProduct): String {
        val period = subscription.period
        return when {
            period.dimension == BundleProduct.Period.PeriodDimension.Days -> {
                getString(R.string.go_premium_issue_subscription_payment_period_every_days, period.value)
            }
            period.value == 12 -> {
                getString(R.string.go_premium_issue_subscription_payment_period_year)
            }
            else -> {
                resources!!.getQuantityString(
                        R.plurals.go_premium_issue_subscription_payment_period_every_month,
                        period.value,
                        period.value
                )
            }
        }
    }

    /**
     * The sign-in flag is written to the view model when the row is built, not when it is tapped,
     * so the row built last decides it. The final let returns the inflated cell instead of the
     * inner TextView.
     */
    private fun createSignInView(parentView: ViewGroup, processOrderAfterSignIn: Boolean): View {
        val itemView = LayoutInflater.from(parentView.context).inflate(R.layout.payment_product_text_cell, parentView, false)

        return itemView.findViewById<TextView>(R.id.button).apply {
            viewModel.updateProcessOrderAfterSignIn(processOrderAfterSignIn)

            setText(R.string.sing_in)
            setOnClickListener {
                viewModel.onSignInPressed()
            }

        }.let {
            itemView
        }
    }

    /**
     * Reuses the text-cell layout, shows its bottom divider, and opens the hotspot map on the
     * dialog router, which must exist when tapped.
     */
    private fun createHotSpotView(parentView: ViewGroup): View {
        val itemView = LayoutInflater.from(parentView.context).inflate(R.layout.payment_product_text_cell, parentView, false)

        itemView.findViewById<TextView>(R.id.button).apply {
            setText(R.string.product_find_access)
            setOnClickListener {
                ServiceLocator.getInstance().navigationController.openHotspotMapDialog(dialogRouter!!)
            }
        }

        itemView.findViewById<View>(R.id.bottom_divider).run {
            visibility = View.VISIBLE
        }

        return itemView
    }

    /**
     * The width is always dialog_width and the height is never less than that width. Example:
     * width 600 with container 450 and toolbar 56 gives 506, so the height is 600; with a 700
     * container it is 756.
     */
    override fun updateDialogSize(maxHeight: Int, outSize: Point) {
        val view = view ?: return
        val tableSpace = view.findViewById<LinearLayout>(R.id.go_premium_container)
        val dialogWidth = view.resources.getDimensionPixelOffset(R.dimen.dialog_width)
        val tableHeight = tableSpace.height + view.findViewById<Toolbar>(R.id.toolbar).height
        outSize.x = dialogWidth
        outSize.y = Math.max(dialogWidth, tableHeight)
    }

    /**
     * Results can arrive before onCreateView has injected the view model; they are forwarded only
     * once it exists.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (this::viewModel.isInitialized) {
            viewModel.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Both constants are 1024: one is the request code stored by create, the other the result code
     * used when a purchase recovery succeeds.
     */
    companion object {
        private const val REQUEST_CODE = 1024
        const val RESULT_CODE_RELOAD = 1024

        /**
         * Writes into the caller's bundle: the content type ordinal (Landing when "is_long" is
         * true, else PaymentOptions), the schedule ordinal or -1 when the newspaper has none, and
         * the request code. The schedule key is skipped when no newspaper info is present, and
         * null arguments reach the controller unchanged.
         */
        fun create(arguments: Bundle?): BaseViewController {
            arguments?.run {
                putInt(
                        "PaymentViewModelContentTypeKey",
                        if (getBoolean("is_long")) PaymentContentType.Landing.ordinal else PaymentContentType.PaymentOptions.ordinal
                )

                (getParcelable<NewspaperInfo>("newspaper_info"))?.let {
                    putInt("PaymentViewModelIssueScheduleKey", it.schedule?.ordinal ?: -1)
                }

                putInt("requestForResult", REQUEST_CODE)
            }

            return PremiumLandingViewController(arguments)
        }
    }
}
