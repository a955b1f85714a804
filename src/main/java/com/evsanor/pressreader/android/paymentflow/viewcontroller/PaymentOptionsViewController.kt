/*
 * Presents a dialog of ways to get access to one issue, built from the GetIssuesResponse passed in
 * its arguments and from PaymentData produced by a PaymentViewModel. onCreateView injects
 * dependencies, initialises the shared view model once, and picks a purchase layout or a
 * no-payment layout from a boolean resource. Both layouts observe the same two streams: action
 * requests are routed through openScreen to navigation, dialogs or ordering, and each payment data
 * value rebuilds the product rows. Purchase clicks pass through checkTrialUser first, which sends
 * unregistered users to registration and listens on RxBus for the added service. On tablets the
 * controller listens to dialog router changes so it can hide its own dialog while another
 * controller is pushed over it.
 */
package com.evsanor.pressreader.android.paymentflow.viewcontroller

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Point
import android.os.Bundle
import android.text.Html
import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.android.billingclient.api.Purchase
import com.bluelinelabs.conductor.Controller
import com.bluelinelabs.conductor.ControllerChangeHandler
import com.evsanor.pressreader.android.BaseActivity
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.banners.TrialBannerController
import com.evsanor.pressreader.android.core.GetIssuesResponse
import com.evsanor.pressreader.android.core.OrderHelper
import com.evsanor.pressreader.android.core.Resource
import com.evsanor.pressreader.android.core.configuration.GlobalConfiguration
import com.evsanor.pressreader.android.core.domain.model.FeaturedProduct
import com.evsanor.pressreader.android.core.domain.model.SubscriptionFeaturedProduct
import com.evsanor.pressreader.android.core.events.ServiceAdded
import com.evsanor.pressreader.android.core.logger.Timber
import com.evsanor.pressreader.android.core.purchase.BundleProduct
import com.evsanor.pressreader.android.di.ServiceLocator
import com.evsanor.pressreader.android.dialogs.NetworkErrorDialog
import com.evsanor.pressreader.android.dialogs.SelectServiceDialog
import com.evsanor.pressreader.android.mylibrary.OpenNewspaperHelper
import com.evsanor.pressreader.android.mylibrary.OrderHelperBuilder
import com.evsanor.pressreader.android.paymentflow.PaymentActionRequest
import com.evsanor.pressreader.android.paymentflow.PaymentData
import com.evsanor.pressreader.android.paymentflow.PaymentViewModel
import com.evsanor.pressreader.android.paymentflow.di.PaymentFlowComponent
import com.evsanor.pressreader.android.paymentflow.download
import com.evsanor.pressreader.android.paymentflow.open
import com.evsanor.pressreader.android.paymentflow.orderNewspaper
import com.evsanor.pressreader.android.paymentflow.showScreen
import com.evsanor.pressreader.android.registration.BillingInfoUiData
import com.evsanor.pressreader.android.registration.Subscription
import com.evsanor.pressreader.android.rx.RxBus
import com.evsanor.pressreader.android.utils.datetime.formatDate
import com.evsanor.pressreader.android.utils.ui.CustomLinkMovementMethod
import com.evsanor.pressreader.android.view.URLSpanNoUnderline
import com.evsanor.pressreader.android.viewcontroller.BaseViewController
import com.evsanor.pressreader.android.viewcontroller.DialogChildController
import com.evsanor.pressreader.android.viewcontroller.requestDialogLayout
import com.evsanor.pressreader.android.viewcontroller.setDialogVisibility
import io.reactivex.disposables.CompositeDisposable
import java.util.ArrayList
import javax.inject.Inject

/**
 * Expects its arguments Bundle to hold the view model's init arguments and a GetIssuesResponse
 * under the key get_issues_result, which every row binder, the sign-in check and the order builder
 * read.
 */
class PaymentOptionsViewController(arguments: Bundle) :
    BaseViewController(arguments),
    DialogChildController,
    ControllerChangeHandler.ControllerChangeListener {
    companion object {
        const val BILLING_SERVICE_BIND = "com.android.vending.billing.InAppBillingService.BIND"
        const val PACKAGE_VENDING = "com.android.vending"
        const val REQUEST_INFO_RESPONSE_CODE = "RESPONSE_CODE"
        const val REQUEST_INFO_ITEM_SKUS = "ITEM_ID_LIST"
        const val REQUEST_INFO_DETAILS_LIST = "DETAILS_LIST"
        const val PURCHASE_BUY_INFO = "BUY_INTENT"
        /**
         * Top margin in dp above each bundle and in-app row; it is multiplied by
         * GlobalConfiguration.DPI and truncated, so 10 at a DPI of 2.625 gives a 26 px gap.
         */
        const val IAP_PRODUCTS_GAP = 10
    }

    private var billingData: BillingInfoUiData? = null
    /**
     * Read from arguments in onCreateView before any row is bound; checkTrialUser's RxBus
     * subscription may later replace its service, so the field must stay mutable.
     */
    private var getIssuesResponse: GetIssuesResponse? = null
    /**
     * Set by a featured row click just before the trial-user check; selectRegularSubscription
     * reads it to choose between a trial and payment confirmation.
     */
    private var lastSelectedSubscriptionPlan: FeaturedProduct? = null

    /**
     * Written by tryPurchaseProduct and then passed on by purchaseProduct, so the two must run in
     * that order.
     */
    private var lastSelectedBundleProduct: BundleProduct? = null

    /**
     * Holds the latest non-null value from the view model; compareSubscriptionPlans takes its
     * subscription plans from here.
     */
    private var paymentData: PaymentData? = null

    /**
     * Nullable because only the purchase layout binds it; in the no-payment layout it stays null
     * and the safe call in initProductsView skips it.
     */
    private var productTitle: TextView? = null
    private lateinit var productList: ViewGroup
    private lateinit var productView: ViewGroup
    private lateinit var productViewParent: ViewGroup
    /**
     * Only the purchase layout binds this, so stopLoading and updateDialogSize check isInitialized
     * before touching it.
     */
    private lateinit var progressBar: ProgressBar
    private lateinit var toolbar: Toolbar

    /**
     * Click handlers store a code from 1 to 4 here naming the option tapped last.
     */
    private var lastRequestedAction = 0

    /**
     * At most one trial banner controller exists at a time: startTrial clears the previous one
     * before creating another, and onDestroyView clears it too.
     */
    private var trialController: TrialBannerController? = null
    /**
     * Collects the ServiceAdded subscriptions made by checkTrialUser; onDestroyView clears it.
     */
    private val disposable = CompositeDisposable()

    /**
     * Filled by PaymentFlowComponent.inject in onCreateView, which must run before the
     * ViewModelProvider lookup or this lateinit throws.
     */
    @set:Inject
    lateinit var viewModelProvider: ViewModelProvider.Factory

    private lateinit var paymentViewModel: PaymentViewModel

    private var orderHelper: OrderHelperBuilder? = null
    /**
     * Created lazily from ServiceLocator for the current activity and cached, so StartOrder
     * requests, orderAndOpenNewspaper and onDestroyView all work on the same builder instance.
     */
    private val orderHelperBuilder: OrderHelperBuilder
        get() {
            if (orderHelper == null) {
                orderHelper = ServiceLocator.getInstance().getOrderService(
                    activity as BaseActivity?
                )
            }
            return orderHelper!!
        }

    /**
     * Both branches bind the toolbar, the product list and the response, register the same two
     * observers and then request a dialog layout. They differ in layout, title and which static
     * rows get set up.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup,
        savedViewState: Bundle?
    ): View {
        PaymentFlowComponent.component.inject(this)
        paymentViewModel =
            ViewModelProvider(viewModelStore, viewModelProvider).get(PaymentViewModel::class.java)
        // The guard keeps a later onCreateView on the same view model store from running init
        // again over state the model already holds.
        if (!paymentViewModel.isInitialized) {
            paymentViewModel.init(args, false, true, true, true)
        }

        // When resources is null (controller not attached to a context) the code falls through to
        // the no-payment layout.
        if (resources != null && resources!!.getBoolean(R.bool.enable_purchase_options)) {
            ServiceLocator.getInstance().analyticsTracker.pageView("/newsstand/payment/options")
            val view = inflater.inflate(R.layout.payment_options, container, false)
            bindToolbar(view, getString(R.string.select_product))
            productTitle = view.findViewById(R.id.product_title)
            productList = view.findViewById(R.id.products_items_view)
            productView = productList.findViewById(R.id.products_view)
            productViewParent = view.findViewById(R.id.products_parent_view)
            progressBar = view.findViewById(R.id.products_loading_view)
            // The same key is used by checkTrialUser when it hands the response to registration.
            getIssuesResponse = args.getParcelable("get_issues_result")

            // Bound to viewLifecycleOwner, so delivery stops when the view is destroyed; every
            // request goes to openScreen.
            paymentViewModel.actionRequestLiveData.observe(viewLifecycleOwner) { request: PaymentActionRequest ->
                openScreen(
                    request
                )
            }
            // Resources with no data, such as loading or error states, are ignored, so the
            // progress bar stays until a value arrives; each value rebuilds all rows.
            paymentViewModel.paymentData.observe(viewLifecycleOwner) { resource: Resource<PaymentData> ->
                val data = resource.data()
                if (data != null) {
                    paymentData = data
                    stopLoading()
                    initProductsView(data)
                }
            }

            // Asks the dialog host to size itself now; initProductsView asks again after the rows
            // change.
            requestDialogLayout(this)
            return view
        }
        val view = inflater.inflate(R.layout.payment_options_nopayment, container, false)
        bindToolbar(view, getString(R.string.premium_content))
        productList = view.findViewById(R.id.products_items_view)
        productView = productList.findViewById(R.id.products_view)
        productViewParent = view.findViewById(R.id.products_view)
        getIssuesResponse = args.getParcelable("get_issues_result")
        // Sets up the hotspot and sign-in rows that exist only in the no-payment layout.
        initDataNoPayment(view)
        paymentViewModel.actionRequestLiveData.observe(viewLifecycleOwner) { request: PaymentActionRequest ->
            openScreen(
                request
            )
        }
        // stopLoading is safe to reach from here because it checks whether progressBar was ever
        // bound, and this layout never binds it.
        paymentViewModel.paymentData.observe(viewLifecycleOwner) { resource: Resource<PaymentData> ->
            val data = resource.data()
            if (data != null) {
                paymentData = data
                stopLoading()
                initProductsView(data)
            }
        }
        requestDialogLayout(this)
        return view
    }

    /**
     * Maps each PaymentActionRequest subtype to one UI action; any other subtype or screen is
     * ignored silently.
     */
    private fun openScreen(request: PaymentActionRequest) {
        when (request) {
            is PaymentActionRequest.Finish -> finish(request.code, null)
            is PaymentActionRequest.OpenPaymentConfirmation -> {
                // The request's own showScreen extension does the navigation on the dialog router.
                request.showScreen(dialogRouter)
            }
            is PaymentActionRequest.OpenScreen -> {
                // Each of the three handled screens forwards the request's args and request code
                // to the navigation controller; any other screen value does nothing.
                when (request.screen) {
                    PaymentActionRequest.Screen.RegisterAccount ->
                        ServiceLocator.getInstance().navigationController
                            .openRegistration(dialogRouter, request.args, request.requestCode)
                    PaymentActionRequest.Screen.AuthorizeAccount ->
                        ServiceLocator.getInstance().navigationController
                            .openAuthorization(dialogRouter, request.args, request.requestCode)
                    PaymentActionRequest.Screen.Confirmation ->
                        ServiceLocator.getInstance().navigationController
                            .openPremiumConfirmation(dialogRouter, request.args, request.requestCode)
                    else -> {
                    }
                }
            }
            is PaymentActionRequest.OpenAvailableNewspaper -> (activityAsBase)?.let {
                // If the activity is not a BaseActivity (or is null) the request is dropped.
                request.open(
                    it
                )
            }
            is PaymentActionRequest.DownloadAvailableNewspaper -> (activityAsBase)?.let {
                request.download(
                    it
                )
            }
            is PaymentActionRequest.StartOrder -> {
                // Goes through the cached builder so onDestroyView can clear it; the completion
                // listener hands the order result back to the request.
                val orderHelper = orderHelperBuilder.setOnOrderCompleteListener {
                    request.completion(it)
                }
                request.orderNewspaper(orderHelper)
            }
            is PaymentActionRequest.SelectService -> {
                // Skips the dialog while the controller is finishing, so no dialog appears over a
                // closing screen.
                if (!isFinishing) {
                    SelectServiceDialog.show(requireActivity(), request.allServices) {
                        request.callback(it)
                    }
                }
            }
            is PaymentActionRequest.ShowNetworkError -> {
                if (!isFinishing) {
                    // Retry calls the request's callback; the other choice closes this controller
                    // with result code 0.
                    NetworkErrorDialog.show(
                        requireActivity(),
                        { request.callback() },
                        { finish(0, null) }
                    )
                }
            }
            else -> {
            }
        }
    }

    /**
     * The close button is optional in the layout; if it is missing, the toolbar just shows the
     * title.
     */
    private fun bindToolbar(view: View, title: String?) {
        toolbar = view.findViewById(R.id.toolbar)
        view.findViewById<TextView>(R.id.dialog_title).text = title
        val close = toolbar.findViewById<ImageView>(R.id.dialog_close)
        if (close != null) {
            close.setImageResource(R.drawable.ic_close)
            close.setOnClickListener { finish() }
        }
    }

    /**
     * The change listener is added only on tablets, and onDetach removes it under the same check,
     * so adds and removes stay paired.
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

    override fun onChangeStarted(
        to: Controller?,
        from: Controller?,
        isPush: Boolean,
        container: ViewGroup,
        handler: ControllerChangeHandler
    ) {
    }

    /**
     * When a controller is pushed whose predecessor's current controller is this one, the dialog
     * is hidden; when a pop lands back on a controller whose current controller is this one, it is
     * shown again.
     */
    override fun onChangeCompleted(
        to: Controller?,
        from: Controller?,
        isPush: Boolean,
        container: ViewGroup,
        handler: ControllerChangeHandler
    ) {
        // Changes that complete while detached are ignored, so visibility is never set on a
        // controller with no view.
        if (isAttached) {
            if (isPush && from is BaseViewController && from.currentController === this) {
                setControllerVisible(false)
            } else if (!isPush && to is BaseViewController && to.currentController === this) {
                setControllerVisible(true)
            }
        }
    }

    private fun setControllerVisible(isVisible: Boolean) {
        setDialogVisibility(this, isVisible)
    }

    /**
     * Looks the response's service up by name, with a default fallback. Sign-in is offered when
     * the lookup finds nothing or finds a device account.
     */
    private fun isSigninAvailable(): Boolean {
        val service = ServiceLocator.getInstance().serviceManager.getByNameOrDefault(
            getIssuesResponse?.service?.name
        )
        return service == null || service.isDeviceAccount
    }

    @SuppressLint("SetTextI18n")
    protected fun initProductsView(data: PaymentData) {
        val view = view!!
        productTitle?.text = getIssuesResponse?.issueTitle
        productView.removeAllViews()
        bindSingleIssuePurchase(view)
        bindBundleProducts()
        bindInAppProducts()
        bindFeaturedProducts(data, view)
        // The compare row reuses the product row layout and opens the subscription plan list.
        val product_compare = ItemViewHolder(view.findViewById(R.id.product_compare_pans))
        product_compare.title.setText(R.string.product_compare)
        product_compare.itemView.setOnClickListener {
            lastRequestedAction = 1
            compareSubscriptionPlans()
        }
        // The hotspot row opens the map on the main router and then closes this dialog.
        val product_hotspot = ItemViewHolder(view.findViewById(R.id.product_find_access))
        product_hotspot.icon.visibility = View.VISIBLE
        product_hotspot.title.setText(R.string.product_find_access)
        product_hotspot.icon.setImageResource(R.drawable.i_hotspot)
        product_hotspot.icon.setColorFilter(
            ServiceLocator.getInstance().context.resources.getColor(
                R.color.pressreader_main_green
            )
        )
        product_hotspot.itemView.setOnClickListener {
            ServiceLocator.getInstance().navigationController
                .openHotspotMap(mainRouter, null)
            finish()
        }
        val product_footer = view.findViewById<TextView>(R.id.product_footer)
        // The cast assumes Html.fromHtml returns a Spannable; the text is then reformatted by
        // URLSpanNoUnderline, and its links are made clickable by LinkMovementMethod.
        val footerTxt = Html.fromHtml(
            ServiceLocator.getInstance().context.getString(R.string.product_footer)
        )
        product_footer.text = URLSpanNoUnderline.format(footerTxt as Spannable)
        product_footer.movementMethod = LinkMovementMethod.getInstance()
        product_footer.setLinkTextColor(
            ServiceLocator.getInstance().context.resources
                .getColorStateList(R.color.pressreader_main_green)
        )
        // The whole hotspot block shows only when the app configuration enables the hotspot map.
        view.findViewById<View>(R.id.product_find_access_layout).visibility =
            if (ServiceLocator.getInstance().appConfiguration
                .navigationOptions
                .isHotSpotMapEnabled
            ) View.VISIBLE else View.GONE
        // Sign-in is bound last, and then the layout is requested again because the rows just
        // added change the content height.
        bindSigninOption(view)
        requestDialogLayout(this)
    }

    /**
     * Link clicks in the sign-in text go to the lambda given to CustomLinkMovementMethod, which
     * calls requestAuthorization.
     */
    protected fun bindSigninOption(view: View) {
          view.findViewById<View>(R.id.product_sign_in_container).visibility =
              if (isSigninAvailable()) View.VISIBLE else View.GONE
          val productSigninTxt = view.findViewById<TextView>(R.id.product_sign_in)
          val footerTxt = Html.fromHtml(
              ServiceLocator.getInstance().context.getString(R.string.sign_in_now)
          )
          productSigninTxt.text = URLSpanNoUnderline.format(footerTxt as Spannable)
          productSigninTxt.movementMethod = CustomLinkMovementMethod
              .getInstance { requestAuthorization() }
          productSigninTxt.setLinkTextColor(
              ServiceLocator.getInstance().context.resources
                  .getColorStateList(R.color.pressreader_main_green)
          )
      }

    /**
     * The row shows the issue date, formatted, and the price from the response; with no response
     * both texts are null, but the views are still made visible.
     */
    private fun bindSingleIssuePurchase(view: View) {
        val product_pay_as_you_go = ItemViewHolder(view.findViewById(R.id.product_pay_as_you_go))
        product_pay_as_you_go.title.setText(R.string.product_single_issue)
        product_pay_as_you_go.details.text = getIssuesResponse?.issueDate?.let {
            it.formatDate()
        }
        product_pay_as_you_go.price.text = getIssuesResponse?.issuePrice
        product_pay_as_you_go.price.visibility = View.VISIBLE
        product_pay_as_you_go.details.visibility = View.VISIBLE
        // Unregistered users are sent to registration by checkTrialUser, and confirmation for the
        // single issue opens only when it returns true.
        product_pay_as_you_go.itemView.setOnClickListener {
            lastRequestedAction = 3
            if (checkTrialUser()) {
                selectSingleIssue()
            }
        }
    }

    /**
     * Adds one row per bundle product; a null or empty list adds nothing.
     */
    private fun bindBundleProducts() {
        getIssuesResponse?.bundleProducts?.let {
            if (it.isNotEmpty()) {
                for (bundleProduct in it) {
                    val itemView: View = LayoutInflater.from(
                        productView.context
                    ).inflate(R.layout.payment_product_info, productView, false)
                    val viewHolder = ItemViewHolder(itemView)
                    // Inflating with productView as parent but not attached gives layout params of
                    // productView's type, so this cast requires productView to be a LinearLayout.
                    val rootLayoutParams = viewHolder.root.layoutParams as LinearLayout.LayoutParams
                    rootLayoutParams.setMargins(0, (IAP_PRODUCTS_GAP *
                            GlobalConfiguration.DPI).toInt(), 0, 0)
                    viewHolder.title.text = bundleProduct.name
                    viewHolder.price.text = bundleProduct.price
                    viewHolder.price.visibility = View.VISIBLE
                    // Only renewable bundles show the auto-renew note; other bundles keep their
                    // description hidden.
                    if (bundleProduct.isRenewable) {
                        viewHolder.details.setText(R.string.auto_renewed)
                        viewHolder.details.visibility = View.VISIBLE
                    }
                    viewHolder.itemView.setOnClickListener {
                        // Any exception from starting the purchase is printed and swallowed, so
                        // the dialog stays open.
                        try {
                            tryPurchaseProduct(bundleProduct)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    productView.addView(viewHolder.root)
                }
            }
        }
    }

    /**
     * Adds one row per in-app product from the response. A tap hands the activity and the product
     * to the view model, with false as the third argument.
     */
    protected fun bindInAppProducts() {
        getIssuesResponse?.iapProducts?.let {
            if (it.isNotEmpty()) {
                for (iapProduct in it) {
                    val itemView: View = LayoutInflater.from(
                        productView.context
                    ).inflate(R.layout.payment_product_info, productView, false)
                    val viewHolder = ItemViewHolder(itemView)
                    val rootLayoutParams = viewHolder.root.layoutParams as LinearLayout.LayoutParams
                    rootLayoutParams.setMargins(0, (IAP_PRODUCTS_GAP *
                            GlobalConfiguration.DPI).toInt(), 0, 0)
                    // The title is a fixed string for every in-app row; the product's own name
                    // goes into the details line.
                    viewHolder.title.setText(R.string.product_buy_with_play)
                    viewHolder.details.text = iapProduct.name
                    viewHolder.price.text = iapProduct.productPrice
                    viewHolder.details.visibility = View.VISIBLE
                    viewHolder.icon.visibility = View.VISIBLE
                    viewHolder.price.visibility = View.VISIBLE
                    viewHolder.itemView.setOnClickListener {
                        try {
                            paymentViewModel.onProductPressed(
                                requireActivity(),
                                iapProduct,
                                false
                            )
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    productView.addView(viewHolder.root)
                }
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun bindFeaturedProducts(data: PaymentData, view: View) {
        view.findViewById<ViewGroup>(R.id.featured_products)?.let { featuredView ->
            featuredView.removeAllViews()
            data.featuredProducts.forEach { product ->
                val itemView = LayoutInflater.from(productView.context)
                    .inflate(R.layout.payment_product_info, productView, false)
                // Stores the plan before the trial-user check so selectRegularSubscription can
                // read it afterwards.
                val onClickListener = View.OnClickListener {
                    lastSelectedSubscriptionPlan = product
                    lastRequestedAction = 2
                    if (checkTrialUser()) {
                        selectRegularSubscription()
                    }
                }
                val viewHolder = ItemViewHolder(itemView)
                viewHolder.title.text = product.title
                viewHolder.details.setText(R.string.product_unlimited_issues)
                viewHolder.price.text = product.price
                viewHolder.details.visibility = View.VISIBLE
                viewHolder.price.visibility = View.VISIBLE
                // Trial products replace the price with two promo lines, each a resource template
                // filled by the product's getFormatterString, and show a subscribe button wired to
                // the same listener.
                if (product.isTrialAvailable) {
                    val i18Txt = (
                            itemView.resources
                                .getString(R.string.pressreader_7day_trial_2018_list_description)
                            )
                    val i18TxtWithValues = product.getFormatterString(i18Txt)
                    val promo_description =
                        itemView.findViewById<TextView>(R.id.promo_description)
                    promo_description.text = i18TxtWithValues
                    promo_description.visibility = View.VISIBLE
                    // إضافة صف جديد
                    val i18Txt2 =
                        (
                            itemView.resources
                                .getString(
                                    R.string.pressreader_7day_trial_2018_list_description_date_price
                                )
                            )
                    val i18TxtWithValues2 = product.getFormatterString(i18Txt2)
                    val promoDescriptionDatePrice =
                        itemView.findViewById<TextView>(R.id.promo_description_date_price)
                    promoDescriptionDatePrice.text = i18TxtWithValues2
                    promoDescriptionDatePrice.visibility = View.VISIBLE
                    viewHolder.price.visibility = View.GONE
                    val promo_subscribe = itemView.findViewById<View>(R.id.promo_subscribe)
                    promo_subscribe.visibility = View.VISIBLE
                    promo_subscribe.setOnClickListener(onClickListener)
                }
                viewHolder.itemView.setOnClickListener(onClickListener)
                // Rows are inflated against productView but added to featuredView, so explicit
                // LinearLayout params give full width and a bottom gap of getDimensionSize(10).
                val googleLayoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                googleLayoutParams.bottomMargin = GlobalConfiguration.getDimensionSize(10)
                featuredView.addView(itemView, googleLayoutParams)
            }
        }
    }

    /**
     * The return_to_payment flag goes to authorization; with no dialog router nothing opens.
     */
    private fun requestAuthorization() {
        val arguments = Bundle()
        arguments.putBoolean("return_to_payment", true)
        val router = dialogRouter
        if (router != null) {
            ServiceLocator.getInstance().navigationController
                .openAuthorization(router, arguments, PaymentViewModel.REQUEST_CREATE_ACCOUNT)
        }
    }

    /**
     * The bundle is stored before the check so purchaseProduct can read it once the user is known
     * to be registered.
     */
    private fun tryPurchaseProduct(bundleProduct: BundleProduct) {
        lastSelectedBundleProduct = bundleProduct
        lastRequestedAction = 4
        if (checkTrialUser()) {
            purchaseProduct()
        }
    }

    /**
     * Opens payment confirmation on the dialog router with the stored bundle, the response and
     * billingData, using request code 2000.
     */
    private fun purchaseProduct() {
        ServiceLocator.getInstance().navigationController.openPaymentConfirmation(
            dialogRouter,
            lastSelectedBundleProduct,
            getIssuesResponse,
            billingData,
            2000
        )
    }

    /**
     * When the trial starts, the issue is ordered with no purchase object, which in turn opens the
     * newspaper and finishes the dialog on success.
     */
    private fun startTrial() {
        destroyTrialController()
        trialController = TrialBannerController(activity)
            .onStarted { orderAndOpenNewspaper(null) }
            .tryTrial()
    }

    private fun destroyTrialController() {
        if (trialController != null) {
            trialController!!.clear()
            trialController = null
        }
    }

    @SuppressLint("SetTextI18n")
    private fun initDataNoPayment(view: View) {
        // hotspot button
        val hotSpotContainer = view.findViewById<View>(R.id.product_find_access)
        val viewHolder = ItemViewHolder(hotSpotContainer)
        viewHolder.icon.visibility = View.VISIBLE
        viewHolder.details.visibility = View.VISIBLE
        viewHolder.title.setText(R.string.nearby_gifts)
        viewHolder.details.setText(R.string.nearby_gifts_description)
        viewHolder.icon.setImageResource(R.drawable.i_hotspot)
        viewHolder.icon.setColorFilter(
            ServiceLocator.getInstance().context.resources.getColor(
                R.color.pressreader_main_green
            )
        )
        viewHolder.itemView.setOnClickListener {
            if (ServiceLocator.getInstance().appConfiguration.features.isGooglePlayEnabled) {
                ServiceLocator.getInstance().navigationController
                    .openHotspotMap(mainRouter, null)
                val router = dialogRouter
                router?.popToRoot()
            }
        }
        hotSpotContainer.visibility =
            if (ServiceLocator.getInstance().appConfiguration
                .navigationOptions
                .isHotSpotMapEnabled
            ) View.VISIBLE else View.GONE

        // This sign-in row opens authorization from the activity with REQUEST_SIGNIN_NO_PAYMENT,
        // not on the dialog router; it is shown under the same isSigninAvailable rule as the
        // purchase layout.
        val productSignin = view.findViewById<View>(R.id.product_sign_in)
        val signInViewHolder = ItemViewHolder(productSignin)
        signInViewHolder.icon.visibility = View.VISIBLE
        signInViewHolder.details.visibility = View.VISIBLE
        signInViewHolder.title.setText(R.string.sing_in)
        signInViewHolder.details.setText(R.string.sing_in_description)
        signInViewHolder.icon.setImageResource(R.drawable.ic_user)
        signInViewHolder.icon.setColorFilter(
            ServiceLocator.getInstance().context.resources.getColor(
                R.color.pressreader_main_green
            )
        )
        signInViewHolder.itemView.setOnClickListener {
            ServiceLocator.getInstance().navigationController
                .openAuthorization(activity, PaymentViewModel.REQUEST_SIGNIN_NO_PAYMENT)
        }
        productSignin.visibility = if (isSigninAvailable()) View.VISIBLE else View.GONE
    }

    /**
     * Once loading is over, or when no progress bar exists, the height is the first list child's
     * height plus the toolbar plus getDimensionSize(20). While loading it estimates
     * getDimensionSize(96) per in-app product: with 3 products and 252 px per row that gives 756
     * px. With no products the estimate is 0, so the result is maxHeightPx / 2, for example 1000
     * for 2000. The width always comes from dialog_width.
     */
    override fun updateDialogSize(maxHeightPx: Int, currentSize: Point) {
        val view = view
        if (view != null) {
            if (!::progressBar.isInitialized || progressBar.visibility == View.GONE) {
                // Requires productList to have at least one child at this point.
                val height = productList.getChildAt(0).height
                currentSize.y = height + toolbar.height + GlobalConfiguration.getDimensionSize(20)
            } else {
                val productCount = (getIssuesResponse?.iapProducts?.size ?: 0)
                currentSize.y = if (productCount * GlobalConfiguration.getDimensionSize(96)
                    == 0
                ) maxHeightPx / 2 else productCount *
                    GlobalConfiguration.getDimensionSize(96)
            }
            currentSize.x = view.resources.getDimensionPixelOffset(R.dimen.dialog_width)
        }
    }

    /**
     * Needs progressBar bound, which only the purchase layout does.
     */
    private fun startLoading() {
        progressBar.visibility = View.VISIBLE
        productList.visibility = View.GONE
    }

    /**
     * productList is bound in both layouts, so only progressBar needs the isInitialized check.
     */
    private fun stopLoading() {
        if (::progressBar.isInitialized) {
            progressBar.visibility = View.GONE
        }
        productList.visibility = View.VISIBLE
    }

    /**
     * A selected plan with a trial available starts the trial. Otherwise confirmation opens,
     * passing the subscription only when the plan is a SubscriptionFeaturedProduct and null for
     * any other product.
     */
    private fun selectRegularSubscription() {
        if (lastSelectedSubscriptionPlan != null && lastSelectedSubscriptionPlan!!.isTrialAvailable) {
            startTrial()
        } else {
            ServiceLocator.getInstance().navigationController.openPaymentConfirmation(
                dialogRouter,
                if (lastSelectedSubscriptionPlan is SubscriptionFeaturedProduct)
                    (lastSelectedSubscriptionPlan as SubscriptionFeaturedProduct)
                        .subscription else null,
                billingData,
                getIssuesResponse?.service,
                false,
                2000
            )
        }
    }

    /**
     * Single-issue confirmation gets the whole response and billingData, with request code 2000.
     */
    private fun selectSingleIssue() {
        ServiceLocator.getInstance().navigationController.openPaymentConfirmation(
            dialogRouter,
            getIssuesResponse,
            billingData,
            2000
        )
    }

    /**
     * The request code is 2001 for a registered service and 2003 otherwise. The cast needs
     * paymentData's plan list to be an ArrayList or null, and nothing opens when there is no
     * dialog router.
     */
    private fun compareSubscriptionPlans() {
        val router = dialogRouter
        if (router != null) {
            ServiceLocator.getInstance().navigationController
                .openSubscriptionPlans(
                    router,
                    getIssuesResponse?.service,
                    (paymentData?.subscriptionPlans) as ArrayList<Subscription>?,
                    getIssuesResponse?.getSubscriptionPlanId(),
                    if (isRegisteredService) 2001
                        else 2003
                )
        }
    }

    private fun finishWithOK() {
        finish(Activity.RESULT_OK, null)
    }

    /**
     * Fills the shared builder from the response, with false as the default for any missing flag,
     * and marks the payment as confirmed. Only a true completion posts the event, opens the issue
     * if needed and finishes with RESULT_OK; a false completion leaves the dialog open.
     */
    private fun orderAndOpenNewspaper(purchase: Purchase?) {
        Timber.d("Payment", "orderAndOpenNewspaper item=${purchase}")
        orderHelperBuilder
            .setCid(getIssuesResponse?.issueCid)
            .setDate(getIssuesResponse?.issueDate)
            .setService(getIssuesResponse?.service)
            .setIapData(purchase)
            .setIncludeSupplements(getIssuesResponse?.isIncludeSupplements ?: false)
            .setWaitForReady(getIssuesResponse?.isOpenOnReady ?: false)
            .setConfirmedPayment(true)
            .setSkipDownload(getIssuesResponse?.isSkipDownload ?: false)
            .setOnOrderCompleteListener {
                if (it) {
                    Timber.d(
                        "Payment",
                        "item purchased: " + getIssuesResponse?.issueTitle + ' ' +
                            getIssuesResponse?.issueDate
                    )
                    openNewspaperIfNeeded()
                    finishWithOK()
                }
            }
            .orderNewspaper()
    }

    /**
     * Always posts an OrderCompleteEvent for the service and issue; the library copy is opened
     * only when the response asks to open on ready.
     */
    private fun openNewspaperIfNeeded() {
        val bus = RxBus.getDefault()
        bus.postEvent(
            OrderHelper.OrderCompleteEvent(
                getIssuesResponse?.service,
                getIssuesResponse?.issueCid,
                true
            )
        )
        if (getIssuesResponse?.isOpenOnReady == true) {
            OpenNewspaperHelper.openMyLibraryNewspaper(
                activity as BaseActivity?,
                getIssuesResponse?.issueCid,
                getIssuesResponse?.issueDate
            )
        }
    }

    /**
     * The order builder is cleared but not set to null, so a later view reuses the same instance.
     */
    override fun onDestroyView(view: View) {
        super.onDestroyView(view)
        destroyTrialController()
        disposable.clear()
        if (orderHelper != null) {
            orderHelper!!.clear()
        }
    }

    /**
     * Returns true at once for a registered service. Otherwise it opens registration with the
     * response and the return flag, subscribes to ServiceAdded events, and returns false so the
     * caller stops. The subscription accepts any service when the response has none, or else only
     * one with the same name, and it only swaps the response's service; it does not itself resume
     * the tapped option.
     */
    private fun checkTrialUser(): Boolean {
        if (isRegisteredService) {
            return true
        }
        val arguments = Bundle()
        arguments.putBoolean("return_to_payment", true)
        arguments.putParcelable("get_issues_result", getIssuesResponse)
        ServiceLocator.getInstance().navigationController.openRegistration(
            dialogRouter,
            arguments,
            2002
        )
        disposable.add(
            RxBus.getDefault()
                .observerFor<ServiceAdded>(ServiceAdded::class.java)
                .filter { e: ServiceAdded ->
                    (
                        getIssuesResponse?.service == null ||
                            e.service.name == getIssuesResponse?.service?.name
                        )
                }
                .subscribe { e: ServiceAdded ->
                    getIssuesResponse?.service = e.service
                }
        )
        return false
    }

    /**
     * Takes the flag from the service manager's entry for this service name, falls back to the
     * response's own service, and is false when neither exists.
     */
    private val isRegisteredService: Boolean
        get() {
            val manager = ServiceLocator.getInstance().serviceManager
            val addedService = manager.getByName(
                getIssuesResponse?.service?.name
            )
            return addedService?.isRegisteredUser
                ?: getIssuesResponse?.service?.isRegisteredUser
                ?: false
        }

    /**
     * Serves only as a lookup of four child views here. Every root passed in must contain all four
     * ids, since a missing one fails when the holder is created.
     */
    class ItemViewHolder(var root: View) : RecyclerView.ViewHolder(root) {
        val title: TextView = root.findViewById(R.id.product_title)
        val details: TextView = root.findViewById(R.id.product_description)
        val price: TextView = root.findViewById(R.id.product_price)
        val icon: ImageView = root.findViewById(R.id.product_logo)
    }
}
