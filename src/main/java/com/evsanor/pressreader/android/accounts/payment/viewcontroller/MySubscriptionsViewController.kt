/*
 * Builds the "my subscriptions" settings screen from a MySubscriptionsViewModel, observing its
 * LiveData streams and rebuilding views whenever one emits. Loaded data goes through showData,
 * which clears the list container and refills it with one block for the user subscription, one per
 * regular bundle, and at most one trial bundle block. Billing info fills a separate credit card
 * block. Auto-delivery emissions update the switches kept in autoDeliveryRows, a map filled while
 * bundle blocks are built. User actions go to the view model or to pageController navigation, and
 * results of launched screens return through onActivityResult.
 */
package com.evsanor.pressreader.android.accounts.payment.viewcontroller

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.util.TypedValue
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import com.evsanor.pressreader.android.accounts.R
import com.evsanor.pressreader.android.accounts.di.AccountsComponent
import com.evsanor.pressreader.android.accounts.payment.view.SettingsActionView
import com.evsanor.pressreader.android.accounts.payment.view.SettingsBlockView
import com.evsanor.pressreader.android.accounts.payment.view.SettingsPropertyView
import com.evsanor.pressreader.android.accounts.payment.view.SettingsSwitchView
import com.evsanor.pressreader.android.accounts.payment.viewmodel.MySubscriptionsViewModel
import com.evsanor.pressreader.android.banners.TrialBannerController
import com.evsanor.pressreader.android.core.Resource
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.UserSubscriptionStatus
import com.evsanor.pressreader.android.core.analytics.AnalyticsService
import com.evsanor.pressreader.android.core.catalog.Newspaper
import com.evsanor.pressreader.android.core.catalog.bundles.Bundle as CatalogBundle
import com.evsanor.pressreader.android.core.configuration.AppConfiguration
import com.evsanor.pressreader.android.core.configuration.GlobalConfiguration
import com.evsanor.pressreader.android.core.purchase.UserBundleProduct
import com.evsanor.pressreader.android.core.isLoaded
import com.evsanor.pressreader.android.core.showDialog
import com.evsanor.pressreader.android.extenstions.getColorCompat
import com.evsanor.pressreader.android.registration.BillingInfoUiData
import com.evsanor.pressreader.android.registration.Subscription
import com.evsanor.pressreader.android.view.LoadingStatusView
import com.evsanor.pressreader.android.view.bind
import com.evsanor.pressreader.android.viewcontroller.BaseViewController
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import javax.inject.Inject

/**
 * The arguments bundle is passed to BaseViewController unchanged; nothing in this class reads it.
 */
class MySubscriptionsViewController(arguments: Bundle?) : BaseViewController(arguments) {
    companion object {
        /**
         * onActivityResult matches this code to reload billing info after the billing screen
         * returns OK.
         */
        private const val REQUEST_CODE_EDIT_BILLING_INFO = 6001
        /**
         * This code is passed when opening payment confirmation.
         */
        private const val REQUEST_CODE_PAYMENT = 6002
    }

    /**
     * The setter applies the change at once if the toolbar already exists. bindToolbar reapplies
     * the flag when the view is created, so a value set before that still takes effect.
     */
    var hideToolbar = false
        set(value) {
            field = value
            toolbar?.visibility = if (!value) View.VISIBLE else View.GONE
        }

    @Inject
    lateinit var appConfiguration: AppConfiguration
    @Inject
    lateinit var viewModelProvider: ViewModelProvider.Factory
    @Inject
    lateinit var analytics: AnalyticsService

    private lateinit var viewModel: MySubscriptionsViewModel
    /**
     * Stays null until bindToolbar runs, so every use goes through a safe call.
     */
    private var toolbar: Toolbar? = null
    /**
     * Maps a newspaper cid to its auto-delivery row. Rows are added only for flexible single-title
     * bundles, and a later row with the same cid replaces the earlier one. The map is cleared on
     * every rebuild and when the view is destroyed, so updates never reach rows of a discarded
     * view.
     */
    private var autoDeliveryRows = HashMap<String, SettingsSwitchView>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup, savedViewState: Bundle?): View {
        // Injection must come before initializeViewModel, which reads the lateinit
        // viewModelProvider and would throw if it were unset.
        AccountsComponent.component.inject(this)
        // Observers are registered before the layout is inflated. Their callbacks find views
        // through `view?`, so an emission with no view present changes nothing.
        initializeViewModel()

        val view = inflater.inflate(R.layout.my_subscriptions, container, false)
        bindView(view)
        return view
    }

    override fun onDestroyView(view: View) {
        super.onDestroyView(view)
        // Drops the references to switches that belong to the destroyed view hierarchy.
        autoDeliveryRows.clear()
    }

    private fun bindView(view: View) {
        bindToolbar(view)
        // Both the data status view and the credit card status view retry through the same view
        // model call.
        view.findViewById<LoadingStatusView?>(R.id.data_status_view)?.button
            ?.setOnClickListener { viewModel.onTryAgainPressed() }

        view.findViewById<LoadingStatusView?>(R.id.credit_card_status_view)?.button
            ?.setOnClickListener { viewModel.onTryAgainPressed() }
    }

    private fun bindToolbar(view: View) {
        toolbar = view.findViewById(R.id.toolbar)
        toolbar?.visibility = if (hideToolbar) View.GONE else View.VISIBLE
        // If there is no router, the back press is ignored.
        toolbar?.setNavigationOnClickListener { router?.handleBack() }
    }

    override fun onAttach(view: View) {
        super.onAttach(view)
        // The screen analytics event fires on every attach, but only while an activity is
        // available.
        activity?.let { analytics.PR_MySubscriptions(it) }
    }

    private fun initializeViewModel() {
        // The instance comes from this controller's own viewModelStore through the injected
        // factory. Later lookups in the same store therefore return the same view model.
        viewModel = ViewModelProvider(viewModelStore, viewModelProvider).get(MySubscriptionsViewModel::class.java)

        // Errors are observed against the controller itself, not the view lifecycle owner used by
        // the other streams.
        viewModel.error.observe(this) { it?.showDialog(activity) }
        // A null value counts as hidden, so the progress dialog is only shown for an explicit
        // true.
        viewModel.isProgressDialogVisible.observe(viewLifecycleOwner) { visible ->
            if (visible == true) {
                showProgressDialog(null)
            } else {
                hideProgressDialog()
            }
        }

        // Only rows that already exist are updated, and each is matched by cid. For example, with
        // rows for cids A and B and a list containing only A, A gets hasAutoDelivery(A, its
        // service name) and B is switched off.
        viewModel.autoDeliverySubscriptions.observe(viewLifecycleOwner) { autoDeliverySubscriptions ->
            autoDeliverySubscriptions?.data()?.let {
                autoDeliveryRows.forEach { (cid, switch) ->
                    val subscription = it.firstOrNull { subscription -> subscription.cid == cid }
                    val value = subscription?.let { viewModel.hasAutoDelivery(it.cid, it.serviceName) } ?: false
                    updateSwitchValue(switch.switch, value)
                }
            }
        }

        // The status view shows the loading or error state. The container is visible only when the
        // data is loaded, and the list is rebuilt only for Resource.Loaded.
        viewModel.data.observe(viewLifecycleOwner) {
            it?.bind(view?.findViewById<LoadingStatusView>(R.id.data_status_view))
            view?.findViewById<LinearLayout>(R.id.data_container)?.visibility = if (it.isLoaded()) View.VISIBLE else View.GONE
            if (it is Resource.Loaded) {
                showData(it.data)
            }
        }

        viewModel.billingInfo.observe(viewLifecycleOwner) {
            it?.bind(view?.findViewById<LoadingStatusView>(R.id.credit_card_status_view))

            // The data may be null here; updateCreditCardInfo handles that by hiding the card row.
            it?.let { info -> updateCreditCardInfo(info.data()) }
        }

        // Null emissions are ignored, so the sign-in block keeps its last visibility.
        viewModel.needShowSignIn.observe(viewLifecycleOwner) { b -> if (b != null) updateSignInButton(b) }
    }

    private fun showData(data: MySubscriptionsViewModel.CompositeViewModel) {
        // Without a service nothing is rendered. A null bundle list is treated as empty.
        val service = viewModel.service ?: return
        showSubscriptionAndBundleProducts(data.userSubscription, data.bundleSubscriptions
            ?: emptyList(), service)
    }

    private fun updateSignInButton(needShowSignIn: Boolean) {
        view?.findViewById<SettingsBlockView?>(R.id.sign_in_block)?.visibility =
            if (needShowSignIn) View.VISIBLE else View.GONE
        // Runs on each emission and replaces the previous click listener.
        view?.findViewById<SettingsActionView?>(R.id.sign_in_action_view)?.setOnClickListener {
            pageController.openAuthorization(dialogRouter)
        }
    }

    private fun updateCreditCardInfo(data: BillingInfoUiData?) {
        val blockView = view?.findViewById<SettingsBlockView?>(R.id.credit_card_layout)
        // The block's visibility depends only on the view model, whatever the billing data holds.
        val isVisible = viewModel.isBillingInfoVisible()
        blockView?.visibility = if (isVisible) View.VISIBLE else View.GONE
        if (!isVisible) {
            return
        }

        // The billing values are keyed by the view ids of the payment form fields.
        val ccNumber = data?.billingInfoData?.get(R.id.payment_credit_card_number)
        val expireMonth = data?.billingInfoData?.get(R.id.payment_credit_card_expire_month)
        val expireYear = data?.billingInfoData?.get(R.id.payment_credit_card_expire_year)

        // A card counts as present whenever the number key exists, even if the value is empty. An
        // empty number shows the prompt to update card info instead of a masked number.
        val isCreditCardInfoExist = ccNumber != null

        blockView?.findViewById<LoadingStatusView?>(R.id.credit_card_status_view)
            ?.visibility = if (isCreditCardInfoExist) View.GONE else View.VISIBLE
        blockView?.findViewById<SettingsPropertyView>(R.id.credit_card_info)?.also {
            it.visibility = if (isCreditCardInfoExist) View.VISIBLE else View.GONE
            // The expiry month and year strings are parsed with toInt, so "07" is shown as 7. Both
            // are asserted non-null whenever a number is present.
            it.value.text = when (ccNumber) {
                "" -> getString(R.string.payment_update_cc_info)
                null -> null
                else -> getString(R.string.credit_card_info, getMaskedCCNumber(ccNumber), expireMonth!!.toInt(), expireYear!!.toInt())
            }
        }
        // Billing info opens only when a card entry exists and the loaded data has a user
        // subscription. The value passed as the subscription argument is viewModel.service.
        blockView?.setOnClickListener {
            val subscription = viewModel.service?.let { service ->
                (viewModel.data.value)?.data()?.userSubscription?.let { service }
            }
            if (subscription != null && isCreditCardInfoExist) {
                // dialogRouter is asserted non-null at click time.
                pageController.openBillingInfo(dialogRouter!!, data, subscription, REQUEST_CODE_EDIT_BILLING_INFO)
            }
        }
    }

    /**
     * Keeps only the last four characters, so "1234567812345678" becomes "xxx-5678".
     */
    private fun getMaskedCCNumber(ccNumber: String): String {
        val lastIndex = ccNumber.length - 4
        val last4Chars = ccNumber.substring(lastIndex)
        return "xxx-$last4Chars"
    }

    private fun showSubscriptionAndBundleProducts(subscription: UserSubscriptionStatus?,
                                                  bundles: List<Pair<UserBundleProduct, CatalogBundle>>,
                                                  service: Service) {
        // The rows are cleared first because the bundle views built below register their switches
        // again.
        autoDeliveryRows.clear()

        // Requires an existing view. All blocks from the previous emission are removed before
        // rebuilding.
        val scrollContainer = view!!.findViewById<LinearLayout>(R.id.subscription_list_layout)
        scrollContainer.removeAllViews()

        // Bundles that are part of the subscription's free trial are shown in a separate trial block
        val trialBundles = subscription?.freeTrialBundles ?: emptyList()
        // Bundles are matched to trial entries by bundleId against the catalog bundle id. For
        // example, with bundles [X, Y] and a trial entry for Y's id, withoutTrialBundles is [X]
        // and trialBundle is Y.
        val withoutTrialBundles = bundles.filter { b -> trialBundles.none { it.bundleId == b.second.id } }
        // Only the first trial bundle is kept, so at most one trial block is shown.
        val trialBundle = (bundles - withoutTrialBundles.toSet()).firstOrNull()

        // True only when a trial bundle exists and the subscription reports an active trial.
        val hasSubscription = trialBundle?.let { subscription?.hasActiveTrial() == true } == true
        // When there is nothing to show, the list is hidden and the "no subscriptions" text
        // appears instead.
        val needShowSubscription = subscription != null || withoutTrialBundles.isNotEmpty() || hasSubscription
        scrollContainer.visibility = if (needShowSubscription) View.VISIBLE else View.GONE

        view?.findViewById<TextView>(R.id.no_subscriptions_text)?.visibility =
            if (!needShowSubscription) View.VISIBLE else View.GONE

        // Blocks are added in a fixed order: the subscription first, then regular bundles, then
        // the trial bundle.
        subscription?.let { addSubscriptionBlock(it, scrollContainer, service) }
        withoutTrialBundles.forEach { addBundleBlock(it, scrollContainer, service) }
        if (hasSubscription) {
            // Both values are non-null here, because hasSubscription can only be true when each of
            // them exists.
            addTrialBundleBlock(requireNotNull(subscription), requireNotNull(trialBundle), scrollContainer, service)
        }
    }

    private fun addBundleBlock(product: Pair<UserBundleProduct, CatalogBundle>,
                               container: LinearLayout,
                               service: Service) {
        val view = createBundleProductView(product, container, service)
        setSubscriptionBlockLayoutParams(view)
        container.addView(view)
    }

    private fun addSubscriptionBlock(subscription: UserSubscriptionStatus,
                                     container: LinearLayout,
                                     service: Service) {
        val view = createSubscriptionView(subscription, container, service)
        setSubscriptionBlockLayoutParams(view)
        container.addView(view)
    }

    private fun addTrialBundleBlock(subscription: UserSubscriptionStatus,
                                    bundle: Pair<UserBundleProduct, CatalogBundle>,
                                    container: LinearLayout,
                                    service: Service) {
        val view: ViewGroup = createBundleView(subscription, bundle, container, service)
        setSubscriptionBlockLayoutParams(view)
        container.addView(view)
    }

    /**
     * The trial block shows the bundle product name with the trial subtitle. Unless the
     * subscription hides it, the subscription's expiration date appears under the "expires" label.
     */
    private fun createBundleView(subscription: UserSubscriptionStatus,
                                 pair: Pair<UserBundleProduct, CatalogBundle>,
                                 container: ViewGroup,
                                 service: Service): ViewGroup {
        val context = container.context
        return SettingsBlockView(context).also { blockView ->
            val bundleProduct = pair.first.bundleProduct
            val subtitle = getSubscriptionSubtitle(false, true)
            val name = bundleProduct.name ?: ""
            blockView.addView(createTitlePropertyView(name, subtitle, blockView.context))
            (if (!subscription.isHideExpirationDate)
                subscription.expirationDate
            else null)?.let { date ->
                blockView.addView(createExpiresPropertyView(date, true, container.context))
            }
        }
    }

    /**
     * Each block fills the width, wraps its height, and is separated from the next by a bottom
     * margin taken from resources.
     */
    private fun setSubscriptionBlockLayoutParams(view: View) {
        LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT)
            .also {
                val resources = view.resources
                it.bottomMargin = resources.getDimensionPixelOffset(R.dimen.settings_block_bottom_margin)
            }
            .also { view.layoutParams = it }
    }

    private fun createSubscriptionView(subscription: UserSubscriptionStatus,
                                       container: ViewGroup,
                                       service: Service): ViewGroup {
        val context = container.context
        return SettingsBlockView(context).also { blockView ->
            val hasTrial = subscription.hasTrial()
            val name = subscription.subscriptionPlan
            val subcriptionSubtitle = getSubscriptionSubtitle(subscription.isUnlimited, hasTrial)
            val s = name ?: ""
            blockView.addView(createTitlePropertyView(s, subcriptionSubtitle, blockView.context))
            (if (!subscription.isHideExpirationDate)
                subscription.expirationDate
            else null)?.let { date ->
                blockView.addView(createExpiresPropertyView(date, hasTrial, blockView.context))
            }
            // The manage action opens a web page when the web update URL is non-empty. Otherwise
            // it opens payment options if bundles are supported, and if not, subscription plans
            // with request code 2001, which onActivityResult handles.
            if (viewModel.isSubcriptionManageChangeAllowed()) {
                val actionView = SettingsActionView(blockView.context).apply {
                    this.name.setText(R.string.subscription_manage)
                    setOnClickListener {
                        // Clicks do nothing while there is no dialog router.
                        dialogRouter?.also {
                            if (appConfiguration.oemParams.webUpdateSubscriptionUrl.isNotEmpty()) {
                                pageController.launchExternalWebViewer(activity, appConfiguration.oemParams.webUpdateSubscriptionUrl)
                            } else if (appConfiguration.oemParams.bundlesSupported) {
                                pageController.openPaymentOptions(it, Bundle())
                            } else {
                                pageController.openSubscriptionPlans(it, service, null, subscription.subscriptionPlanId, 2001)
                            }
                        }
                    }
                }
                blockView.addView(actionView)
            }
        }
    }

    private fun createBundleProductView(productPair: Pair<UserBundleProduct, CatalogBundle>, container: ViewGroup, service: Service): ViewGroup {
        return SettingsBlockView(container.context).also { blockView ->
            val serviceProduct = productPair.first
            val bundle = productPair.second
            // The titles list is shown only for fixed bundles with more than one item: not
            // flexible, not single copy, not unlimited.
            val showTitles: Boolean = bundle.let {
                !it.isFlexible && !it.isSingleCopy && !it.isUnlimited && serviceProduct.bundleItems.size > 1
            }

            // A flexible, non-single-copy bundle with exactly one item is shown as that title. It
            // takes the item's name and gets the auto-delivery and open rows.
            val isFlexibleSingle = bundle.let {
                it.isFlexible && !it.isSingleCopy && serviceProduct.bundleItems.size == 1
            }

            val name = if (isFlexibleSingle) {
                serviceProduct.bundleItems.first().title
            } else {
                serviceProduct.bundleProduct.name
            }

            // The subtitle is the capitalized schedule period of the newspaper whose cid matches
            // the item, followed by a space and the issues string. If no newspaper matches, the
            // subtitle is null and its line is hidden.
            val subtitle = if (isFlexibleSingle && bundle.newspapers.firstOrNull()?.schedulePeriod != null) {
                val cid = serviceProduct.bundleItems.first().cid
                val newspaper = bundle.newspapers.firstOrNull { item -> item.cid == cid }
                newspaper?.let { capitalizeString(it.schedulePeriod?.toString(view!!.context) ?: "") + " " + getString(R.string.issues) }
            } else {
                getSubscriptionSubtitle(bundle.isUnlimited, false)
            }
            blockView.addView(createTitlePropertyView(name ?: "", subtitle, blockView.context))
            if (showTitles) {
                // Null titles are skipped, and the rest are joined with ", ".
                bundle.newspapers.mapNotNull { bundleNewspaper -> bundleNewspaper.title }.also { titles ->
                    blockView.addView(SettingsPropertyView(blockView.context).apply {
                        this.name.setText(R.string.subscription_titles_header)
                        value.text = (titles.joinToString())
                    })
                }
            }

            bundle.purchasePeriod.also { purchasePeriod ->
                blockView.addView(SettingsPropertyView(blockView.context).apply {
                    this.name.setText(R.string.subscription_plan_header)
                    value.text = (capitalizeString(purchasePeriod.toString(blockView.context)))
                })
            }
            (if (isFlexibleSingle) {
                // A flexible single bundle shows that title's price in the bundle currency. Other
                // bundles show a price only when the parsed price is non-zero and bundlePrice is
                // set; otherwise no price row is added.
                bundle.newspapersBundleInfo.firstOrNull { bundleInfo -> bundleInfo.cid == serviceProduct.bundleItems.first().cid }
                    ?.getFormattedPrice(bundle.currency)
            } else {
                bundle.takeIf { it.getParsedBundlePrice() != 0F }?.bundlePrice?.let { bundle.getFormattedPrice() }
            })?.also { price ->
                blockView.addView(SettingsPropertyView(blockView.context).apply {
                    this.name.setText(R.string.price)
                    value.text = (price)
                })
            }
            // The renew date uses the billing date label, because isTrial is false.
            serviceProduct.renewDate?.let { blockView.addView(createExpiresPropertyView(it, false, blockView.context)) }
            if (isFlexibleSingle) {
                serviceProduct.bundleItems.first().also { bundleItem: Newspaper ->
                    blockView.addView(SettingsSwitchView(blockView.context).apply {
                        // The row is registered so the autoDeliverySubscriptions observer can
                        // update it later.
                        autoDeliveryRows[bundleItem.cid] = this
                        this.name.setText(R.string.subscription_auto_download_header)
                        val switch = this.switch
                        updateSwitchValue(switch, viewModel.hasAutoDelivery(bundleItem.cid, service.name))
                        setOnClickListener {
                            // Sends the inverse of the switch's current state as the requested
                            // value. The switch is then brought in line by the auto-delivery
                            // observer.
                            viewModel.onAutoDeliveryChanged(bundleItem.cid, service, !this.switch.isChecked)
                        }
                    })
                    blockView.addView(SettingsActionView(blockView.context).apply {
                        this.name.setText(R.string.subscription_open_title)
                        setOnClickListener { pageController.openNewOrder(dialogRouter, bundleItem.cid, bundleItem.latestIssueDate) }
                    })
                }
            }

            // Every bundle block ends with a red cancel action that first asks for confirmation.
            blockView.addView(SettingsActionView(blockView.context).apply {
                this.name.setText(R.string.subscription_cancel)
                this.name.setTextColor(context.getColorCompat(R.color.settings_action_red))
                setOnClickListener { confirmCancelBundleProduct(blockView.context, serviceProduct) }
            })
        }
    }

    // Applies the value right away if the switch is attached to a window, otherwise once it gets attached
    private fun updateSwitchValue(switchCompat: SwitchCompat, isOn: Boolean) {
        // A null window token means the switch is not attached yet, so the value is applied on
        // attach.
        if (switchCompat.windowToken == null) {
            switchCompat.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(v: View) {
                    // The listener removes itself so the value is applied only once.
                    switchCompat.removeOnAttachStateChangeListener(this)
                    updateSwitchValueIfNeeded(switchCompat, isOn)
                }

                override fun onViewDetachedFromWindow(v: View) {
                }
            })
        } else {
            updateSwitchValueIfNeeded(switchCompat, isOn)
        }
    }

    private fun updateSwitchValueIfNeeded(switchCompat: SwitchCompat, isOn: Boolean) {
        // Nothing changes when the state already matches. jumpDrawablesToCurrentState skips the
        // toggle animation.
        if (switchCompat.isChecked != isOn) {
            switchCompat.isChecked = isOn
            switchCompat.jumpDrawablesToCurrentState()
        }
    }

    /**
     * The title row wraps its height, uses equal top and bottom padding, and shows a bold name of
     * up to two lines. The subtitle is hidden when null, and the divider is made invisible but
     * still takes space.
     */
    private fun createTitlePropertyView(title: String, subTitle: String?, context: Context): SettingsPropertyView {
        return SettingsPropertyView(context).apply {
            propertyView.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            val topPadding = GlobalConfiguration.getDimensionSize(16)
            propertyView.apply {
                setPadding(paddingLeft, topPadding, paddingRight, topPadding)
            }
            this.name.also {
                it.text = (title)
                it.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimension(R.dimen.settings_property_big_name_size))
                it.typeface = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD)
                it.maxLines = 2
            }
            value.also {
                it.text = (subTitle)
                it.visibility = if (subTitle == null) View.GONE else View.VISIBLE
            }
            divider.visibility = View.INVISIBLE
        }
    }

    /**
     * Unlimited takes precedence, so passing both flags as true yields the unlimited subtitle.
     */
    private fun getSubscriptionSubtitle(isUnlimited: Boolean, isTrial: Boolean): String? {
        return when {
            isUnlimited -> getString(R.string.subscription_unlimited_subtitle)
            isTrial -> getString(R.string.subscription_trial_subtitle)
            else -> null
        }
    }

    /**
     * Trials use the "expires" label and everything else uses the billing date label. The date is
     * formatted with the full month name in the default locale.
     */
    private fun createExpiresPropertyView(expirationDate: Date, isTrial: Boolean, context: Context): SettingsPropertyView {
        val nameId = if (isTrial) R.string.subscription_expires_header else R.string.subscription_billing_date_header
        return SettingsPropertyView(context).apply {
            name.setText(nameId)
            val date = SimpleDateFormat("dd MMMM yyyy", Locale.getDefault()).format(expirationDate)
            value.text = date
        }
    }

    /**
     * The view model hears about the cancellation only after Yes is pressed, and the dialog is
     * dismissed first.
     */
    private fun confirmCancelBundleProduct(context: Context, product: UserBundleProduct) {
        AlertDialog.Builder(ContextThemeWrapper(context, R.style.Theme_Pressreader_Info_Dialog_Alert))
            .setTitle(R.string.confirmation)
            .setMessage(R.string.bundle_product_cancel)
            .setPositiveButton(R.string.btn_yes) { dialog, _ ->
                dialog.dismiss()
                viewModel.onCancelPressed(product)
            }
            .setNegativeButton(R.string.btn_no) { dialog, _ -> dialog.dismiss() }
            .show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results are ignored for every request code.
        if (resultCode != Activity.RESULT_OK) return
        when (requestCode) {
            // This value is the request code used when subscription plans are opened from the
            // manage action.
            2001 -> {
                val subscription = data?.getParcelableExtra<Subscription>("selected_subscription")
                // A plan with a promo campaign starts the trial banner flow. Otherwise payment
                // confirmation opens with the current billing info and service.
                if (subscription?.promoCampaign != null) {
                    TrialBannerController(activity).onStarted {
                    }.tryTrial()
                } else {
                    pageController.openPaymentConfirmation(dialogRouter,
                        subscription,
                        viewModel.billingInfo.value?.data(),
                        viewModel.service,
                        false,
                        REQUEST_CODE_PAYMENT)
                }
            }
            // After the billing screen returns OK, the view model is told the billing info
            // changed.
            REQUEST_CODE_EDIT_BILLING_INFO -> viewModel.onBillingInfoChanged()
        }
    }

    /**
     * Only a lowercase first character is changed, and empty input is returned unchanged. Title
     * case is used where it differs from upper case, as for digraph letters; otherwise the first
     * character is upper-cased with the default locale. For example, "weekly" becomes "Weekly".
     */
    private fun capitalizeString(s: String): String {
        var result = s
        if (result.isNotEmpty()) {
            val firstChar = result[0]
            if (Character.isLowerCase(firstChar)) {
                result = StringBuilder().apply {
                    val titleCase = Character.toTitleCase(firstChar)
                    if (Character.toUpperCase(firstChar) != titleCase) {
                        append(titleCase)
                    } else {
                        val stringValue = result.substring(0, 1).uppercase(Locale.getDefault())
                        append(stringValue)
                    }
                    append(result.substring(1))
                }.toString()
            }
        }
        return result
    }
}
