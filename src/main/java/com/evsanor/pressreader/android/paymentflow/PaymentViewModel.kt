/*
 * Runs a payment screen. It reads launch arguments, loads subscription plans, the user profile,
 * premium and trial status and Play product details in one combined request, and publishes the
 * results to the view through LiveData. Each user choice records lastRequestedAction and the
 * chosen plan, bundle or product, then either emits a one-shot PaymentActionRequest (confirmation,
 * trial, sign-in, finish) or starts a Play purchase. Unregistered users are sent to an account
 * screen; after sign-in the data is reloaded and the recorded action is replayed. init must run
 * before other members, because it fills the lateinit state and wires the billing callback and bus
 * subscriptions; all Rx work shares one CompositeDisposable that is cleared in onCleared.
 */
package com.evsanor.pressreader.android.paymentflow

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.evsanor.pressreader.android.core.ActionState
import com.evsanor.pressreader.android.core.GetIssuesResponse
import com.evsanor.pressreader.android.core.LiveEvent
import com.evsanor.pressreader.android.core.Loading
import com.evsanor.pressreader.android.core.OrderHelper
import com.evsanor.pressreader.android.core.Period
import com.evsanor.pressreader.android.core.Resource
import com.evsanor.pressreader.android.core.ResourcesManager
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.UserSubscriptionStatus
import com.evsanor.pressreader.android.core.analytics.AnalyticsService
import com.evsanor.pressreader.android.core.catalog.Newspaper
import com.evsanor.pressreader.android.core.catalog.bundles.Bundle
import com.evsanor.pressreader.android.core.catalog.bundles.NewspaperBundleInfo
import com.evsanor.pressreader.android.core.configuration.AppConfiguration
import com.evsanor.pressreader.android.core.domain.model.PremiumProductInfo
import com.evsanor.pressreader.android.core.domain.model.SubscriptionFeaturedProduct
import com.evsanor.pressreader.android.core.events.BillingInfoUpdatedEvent
import com.evsanor.pressreader.android.core.events.ServiceAdded
import com.evsanor.pressreader.android.core.events.TrialEligibilityStatusChangedEvent
import com.evsanor.pressreader.android.core.logger.Timber
import com.evsanor.pressreader.android.core.net.SubscriptionService
import com.evsanor.pressreader.android.core.net.TrialEligibilityService
import com.evsanor.pressreader.android.core.net.datasource.InAppDataSource
import com.evsanor.pressreader.android.core.net.repository.IssueRepository
import com.evsanor.pressreader.android.core.net.repository.SubscriptionsRepository
import com.evsanor.pressreader.android.core.net.repository.UserProfileRepository
import com.evsanor.pressreader.android.core.purchase.BundleProduct
import com.evsanor.pressreader.android.di.ServiceLocator
import com.evsanor.pressreader.android.extenstions.getPeriodOrNull
import com.evsanor.pressreader.android.extenstions.toError
import com.evsanor.pressreader.android.iap.BillingServiceFacade
import com.evsanor.pressreader.android.iap.IapProduct
import com.evsanor.pressreader.android.mylibrary.NewspaperInfo
import com.evsanor.pressreader.android.network.request.Success
import com.evsanor.pressreader.android.paymentflow.mapper.mapToPurchaseProduct
import com.evsanor.pressreader.android.registration.BillingInfoUiData
import com.evsanor.pressreader.android.registration.RegistrationUtils
import com.evsanor.pressreader.android.registration.Subscription
import com.evsanor.pressreader.android.rx.RxBus
import com.evsanor.pressreader.android.utils.misc.Extensions
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import javax.inject.Inject

/**
 * Most collaborators are injected, but the analytics tracker and the service manager are fetched
 * from ServiceLocator when they are used.
 */
class PaymentViewModel @Inject constructor(
    private val issueRepository: IssueRepository,
    private val subscriptionsRepository: SubscriptionsRepository,
    private val userProfileRepository: UserProfileRepository,
    internal val billingService: BillingServiceFacade,
    private val trialEligibilityService: TrialEligibilityService,
    private val appConfiguration: AppConfiguration,
    private val inAppDataSource: InAppDataSource,
    private val resourcesManager: ResourcesManager
) : ViewModel() {

    /**
     * Set from the launch arguments in parseArgs and replaced by setCurrentContentType; reading it
     * before init throws UninitializedPropertyAccessException.
     */
    private lateinit var expectedContentType: PaymentContentType
    /**
     * Goes from Uninitialized in init to Loaded on a successful load, or to an error resource on
     * failure; many getters read data() from it and fall back when nothing is loaded yet.
     */
    var paymentData = MutableLiveData<Resource<PaymentData>>()
    val currentContentType = MutableLiveData<PaymentContentType>()
    val isLoadingInProgress = MutableLiveData<Boolean>()
    /**
     * One-shot channel for navigation and dialog requests; code writes to it through the
     * actionRequest setter, which posts the value.
     */
    val actionRequestLiveData: MutableLiveData<PaymentActionRequest> = LiveEvent()
    val singleIssueThumbnail = MutableLiveData<Bitmap>()
    val isAuthorized = MutableLiveData<Boolean>()
    private val _allPaymentOptionsAvailable = MutableLiveData<Boolean>()
    val allPaymentOptionsAvailable: LiveData<Boolean> = _allPaymentOptionsAvailable
    private val _iapPurchasesRecoveryState = MutableLiveData<ActionState>()
    val iapPurchasesRecoveryState: LiveData<ActionState> = _iapPurchasesRecoveryState
    private val compositeDisposable = CompositeDisposable()
    /**
     * Becomes true only at the end of init; nothing in this class sets it back to false.
     */
    var isInitialized = false
    /**
     * Copied from the flag passed to initPaymentData on each successful load; when true,
     * onPaymentDataLoaded replays lastRequestedAction. handleAuthorizationResult's reload after
     * sign-in is what passes true.
     */
    private var isContinuingWithLastAction = false
    /**
     * These selections outlive the trip to the account screen, so continueWithLastAction and
     * showPremiumConfirmation can still use them afterwards.
     */
    private var lastSelectedSubscriptionPlan: Subscription? = null
    private var lastSelectedBundleProduct: BundleProduct? = null
    private var lastSelectedBundle: Bundle? = null
    private var lastSelectedNewspaperBundleInfo: NewspaperBundleInfo? = null
    /**
     * Holds one of the MSG_ constants, or 0 when nothing was chosen. 0 matches no branch in
     * continueWithLastAction and gives confirmation type 0.
     */
    private var lastRequestedAction: Int = 0
    /**
     * Extracted from the user profile on every successful load and passed to each confirmation
     * request; it is null until the first load finishes.
     */
    private var billingData: BillingInfoUiData? = null
    /**
     * Fixed pattern with the US locale, so month abbreviations stay English whatever the device
     * language is.
     */
    private val dateFormat = SimpleDateFormat("dd MMM yyyy", Locale.US)
    /**
     * When false, a user with unlimited access after sign-in gets Finish(RESULT_OK) instead of an
     * order.
     */
    private var processOrderAfterSignIn = true
    internal val analyticsTracker: AnalyticsService = ServiceLocator.getInstance().analyticsTracker
    /**
     * Parsed from the launch arguments. openAndFinish and recoverIapPurchases read this field
     * directly rather than the getIssuesResponse getter.
     */
    internal lateinit var _getIssueResponse: GetIssuesResponse
    var issueSchedule: Period? = null
    private var _requestSubscriptions: Boolean = true
    private var _requestSkuDetails: Boolean = true
    private var _authorizeOnCheckTrial: Boolean = false
    private var _needShowPremiumConfirmation = true

    /**
     * Prefers the response held in the loaded PaymentData and falls back to the parsed one.
     * requestAllData builds PaymentData around whatever this getter returns at that moment, so
     * later mutations (setIapData, updateService, refreshed product lists) land on the instance
     * that later reads see.
     */
    internal val getIssuesResponse: GetIssuesResponse
        get() = paymentData.value?.data()?.getIssuesResponse ?: _getIssueResponse

    // Write-only: requests are posted to the live event, reading always yields Empty
    private var actionRequest: PaymentActionRequest
        get() {
            return PaymentActionRequest.Empty
        }
        set(value) {
            actionRequestLiveData.postValue(value)
        }

    /**
     * The order of steps matters. The flags are stored first because requestAllData reads them.
     * parseArgs must come before initPaymentData, since getIssuesResponse falls back to the
     * lateinit _getIssueResponse. The onPurchased hook is set before the billing connection
     * starts.
     */
    fun init(
        arguments: android.os.Bundle,
        requestSubscriptions: Boolean = true,
        requestSkuDetails: Boolean = true,
        authorizeOnCheckTrial: Boolean = false,
        needShowPremiumConfirmation: Boolean = true
    ) {
        _requestSubscriptions = requestSubscriptions
        _requestSkuDetails = requestSkuDetails
        _authorizeOnCheckTrial = authorizeOnCheckTrial
        _needShowPremiumConfirmation = needShowPremiumConfirmation

        // Every completed Play purchase reported by the billing facade enters the order flow
        // through onInAppPurchase.
        billingService.onPurchased = { item, isGoogleSubscription ->
            onInAppPurchase(item, isGoogleSubscription)
        }

        paymentData.value = Resource.Uninitialized()
        parseArgs(arguments)
        // The first load passes false, so no earlier action is replayed.
        initPaymentData(false)
        initInAppBilling()
        observeBillingInfoUpdatedEvent()
        observeServiceAdded()
        // The user counts as authorized exactly when canSignIn returns false.
        isAuthorized.value = !canSignIn()
        isLoadingInProgress.value = true
        actionRequestLiveData.value = PaymentActionRequest.Empty
        // Initial value from hasIssueInfo; onPaymentDataLoaded recomputes it after every load.
        _allPaymentOptionsAvailable.value = isAllPaymentOptionsAvailable()

        isInitialized = true
    }

    fun isEnableDirectPayments(): Boolean =
        appConfiguration.features.enableDirectPayment

    private fun parseArgs(args: android.os.Bundle) {
        // The stored int is used as an ordinal of PaymentContentType; when it is absent, 0 selects
        // the first constant, and an out-of-range value throws.
        expectedContentType = PaymentContentType.values()[args.getInt(ContentTypeKey, 0)]
        // Replaces the needShowPremiumConfirmation value set by init with the argument bundle's
        // value, which defaults to true.
        _needShowPremiumConfirmation = args.getBoolean(PremiumConfirmationKey, true)
        // When the argument bundle has no parcelable, an empty GetIssuesResponse is used, so
        // _getIssueResponse is always initialized after parseArgs.
        _getIssueResponse = parseGetIssuesResponse(args)
        issueSchedule = args.getPeriodOrNull(IssueSchedule)
    }

    private fun parseGetIssuesResponse(args: android.os.Bundle): GetIssuesResponse {
        val getIssuesResponse = args.getParcelable<GetIssuesResponse>("get_issues_result")
        return getIssuesResponse ?: GetIssuesResponse()
    }

    /**
     * With direct payments enabled and neither a featured product nor a remembered bundle, the
     * screen finishes with RESULT_CANCELED, but only when subscriptions were requested; otherwise
     * the content type stays unset. In every other case the resolved content type is shown, the
     * single-issue thumbnail is requested once, and a pending action is replayed.
     */
    private fun onPaymentDataLoaded(data: PaymentData?) {
        val bundleExists = lastSelectedBundle != null || lastSelectedNewspaperBundleInfo != null
        val productsExists = data != null && data.featuredProducts.isNotEmpty()

        if (!(data != null && (productsExists || bundleExists)) && isEnableDirectPayments()) {
            if (_requestSubscriptions) {
                Timber.e(TAG, "Cannot get subscription plan")
                actionRequest = PaymentActionRequest.Finish(Activity.RESULT_CANCELED)
            }
        } else {
            setCurrentContentType(resolveCurrentContentType())

            if (currentContentType.value == PaymentContentType.SingleIssue) {
                if (getIssuesResponse.issueCid != null) loadThumbnailIfNeeded()
            }
            if (isContinuingWithLastAction) continueWithLastAction()
        }
        // Because setCurrentContentType above also updates expectedContentType, a fallback to
        // SingleIssue is already reflected here. Worked example, direct payments off: 2 IAP
        // products and 0 featured products gives false, and 2 of each gives true.
        val allPaymentOptionsAvailable = if (expectedContentType == PaymentContentType.PaymentOptions) {
            false
        } else if (isEnableDirectPayments()) {
            isAllPaymentOptionsAvailable()
        } else {
            data?.getIssuesResponse?.iapProducts?.isNullOrEmpty() == false && data.featuredProducts.isNotEmpty()
        }
        _allPaymentOptionsAvailable.value = allPaymentOptionsAvailable
    }

    /**
     * A null or empty featured-product list always falls back to SingleIssue, whatever type was
     * expected.
     */
    private fun resolveCurrentContentType(): PaymentContentType {
        val hasFeaturedProducts = paymentData.value?.data()?.featuredProducts?.isNotEmpty()
        return if (hasFeaturedProducts == true) {
            expectedContentType
        } else {
            PaymentContentType.SingleIssue
        }
    }

    /**
     * The request is skipped once singleIssueThumbnail holds a bitmap, so later reloads do not ask
     * again.
     */
    private fun loadThumbnailIfNeeded() {
        if (singleIssueThumbnail.value == null) {
            loadThumbnail()
        }
    }

    /**
     * Builds the issue identity from cid and date and hands the view a loader tied to this
     * ViewModel through a GetThumbnailMetrics request.
     */
    private fun loadThumbnail() {
        val newspaperInfo = NewspaperInfo.fromCidAndDate(
            getIssuesResponse.issueCid,
            getIssuesResponse.issueDate
        )
        actionRequest = PaymentActionRequest.GetThumbnailMetrics(PaymentViewModelThumbnailLoader(newspaperInfo, this))
    }

    /**
     * Each billing-info update shows the loader and reloads the payment data. When an issue cid is
     * known, the issue is first requested again and its response info, bundle products and IAP
     * products are copied into the shared response. A null response (request failed) skips the
     * copy, but the reload still runs.
     */
    private fun observeBillingInfoUpdatedEvent() {
        compositeDisposable.add(
            RxBus.getDefault().observerFor(BillingInfoUpdatedEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    isLoadingInProgress.value = true

                    if (getIssuesResponse.issueCid != null) {
                        compositeDisposable.add(
                            issueRepository.requestIssue(
                                getIssuesResponse.issueCid, getIssuesResponse.issueDate,
                                getIssuesResponse.isIncludeSupplements, getIssuesResponse.service, null, true
                            )
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe { response, _ ->
                                    response?.let {
                                        getIssuesResponse.updateResponseInfo(it.responseInfo)
                                        getIssuesResponse.bundleProducts = it.bundleProducts
                                        getIssuesResponse.iapProducts = it.iapProducts
                                    }
                                    initPaymentData(false)
                                })
                    } else {
                        initPaymentData(false)
                    }
                }
        )
    }

    /**
     * Only events for the current service are handled: any service when none is set, otherwise one
     * with the same name. The handler refreshes isAuthorized and adopts the added service.
     */
    private fun observeServiceAdded() {
        compositeDisposable.add(
            RxBus.getDefault().observerFor(ServiceAdded::class.java)
                .filter {
                    getIssuesResponse.service == null || it.service.name == getIssuesResponse.service.name
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { serviceAdded ->
                    isAuthorized.value = !canSignIn()
                    val service = serviceAdded.service
                    updateService(service)
                }
        )
    }

    /**
     * Disposes every subscription made here, including nested issue requests, and closes the
     * billing connection.
     */
    override fun onCleared() {
        super.onCleared()
        compositeDisposable.clear()
        billingService.endConnection()
    }

    /**
     * The request code REQUEST_CREATE_ACCOUNT routes the result into the account branch of
     * onActivityResult.
     */
    fun onSignInPressed() {
        val bundle = android.os.Bundle()
        bundle.putBoolean("return_to_payment", true)
        actionRequest = PaymentActionRequest.OpenScreen(PaymentActionRequest.Screen.AuthorizeAccount, bundle, REQUEST_CREATE_ACCOUNT)
    }

    /**
     * The plan and action are recorded before checkTrialUser. If that opens an account screen, the
     * reload after sign-in replays them through continueWithLastAction. The analytics event is
     * sent either way.
     */
    fun onTryForFreePressed() {
        lastSelectedSubscriptionPlan = (getPremiumSubscription() as? SubscriptionFeaturedProduct)?.subscription
        lastRequestedAction = MSG_SELECT_REGULAR_SUBSCRIPTION

        if (checkTrialUser()) {
            selectPremiumSubscription()
        }
        analyticsTracker.add_to_cart(
            mapToPurchaseProduct(getPremiumSubscription()), newspaper
        )
    }

    /**
     * With both issue cid and date the issue is ordered without a Play purchase (a StartOrder
     * request); otherwise the screen simply finishes with RESULT_OK.
     */
    fun onTrialStarted() {
        if (hasIssueInfo()) {
            order(null, null)
        } else {
            actionRequest = PaymentActionRequest.Finish(Activity.RESULT_OK)
        }
        analyticsTracker.PR_TrialSubscriptionStarted()
    }

    /**
     * Unlike onTryForFreePressed, there is no registration check here; it goes straight to the
     * confirmation request.
     */
    fun onBuyPremiumSubscriptionPressed() {
        lastSelectedSubscriptionPlan = (getPremiumSubscription() as? SubscriptionFeaturedProduct)?.subscription
        lastRequestedAction = MSG_SELECT_REGULAR_SUBSCRIPTION
        buyPremiumSubscription()
        analyticsTracker.add_to_cart(
            mapToPurchaseProduct(getPremiumSubscription()), newspaper
        )
    }

    fun onSingleIssuePressed() {
        lastRequestedAction = MSG_SELECT_SINGLE_ISSUE

        if (checkTrialUser()) {
            selectSingleIssue()
        }
        analyticsTracker.add_to_cart(
            mapToPurchaseProduct(paymentData.value?.data()?.getIssuesResponse), newspaper
        )
    }

    /**
     * Switching through setCurrentContentType also changes expectedContentType, so a later reload
     * keeps showing the options list.
     */
    fun onShowAllPaymentOptionsPressed() {
        setCurrentContentType(PaymentContentType.PaymentOptions)
        analyticsTracker.PR_All_Payment_Options()
    }

    /**
     * Keeping expectedContentType in step matters because resolveCurrentContentType returns it on
     * the next load.
     */
    private fun setCurrentContentType(paymentContentType: PaymentContentType) {
        expectedContentType = paymentContentType
        currentContentType.value = paymentContentType
    }

    fun onInAppPurchase(item: Purchase, isGoogleSubscription: Boolean) {
        order(item, isGoogleSubscription)
    }

    /**
     * The action is chosen in this order: the premium flag wins, then a Google subscription
     * product maps to the in-app subscription action, and anything else maps to the in-app single
     * issue. No registration check is made. Exceptions from launching the purchase are printed and
     * swallowed, and analytics is still recorded.
     */
    fun onProductPressed(activity: Activity, product: IapProduct, isPremiumSubscription: Boolean) {
        lastRequestedAction = if (isPremiumSubscription) MSG_SELECT_REGULAR_SUBSCRIPTION else if (product.isGoogleSubscription) MSG_SELECT_INAPP_SINGLE_ISSUE_SUBSCRIPTION else MSG_SELECT_INAPP_SINGLE_ISSUE

        try {
            billingService.tryPurchaseProduct(activity, product)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        analyticsTracker.add_to_cart(
            mapToPurchaseProduct(product), newspaper
        )
    }

    /**
     * Routes through tryPurchaseProduct, which remembers the product and applies the registration
     * check.
     */
    fun onProductPressed(activity: Activity, product: BundleProduct) {
        try {
            tryPurchaseProduct(product)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        analyticsTracker.add_to_cart(
            mapToPurchaseProduct(product), newspaper
        )
    }

    /**
     * The bundle and its title info are stored first so confirmation and replay can use them. If
     * the bundle carries an IAP product, the Play overload runs as non-premium and overwrites
     * lastRequestedAction. Example: a non-subscription product turns MSG_SELECT_BUNDLE_TITLE into
     * MSG_SELECT_INAPP_SINGLE_ISSUE, which later gives confirmation type 2.
     */
    fun onProductPressed(activity: Activity, bundle: Bundle, newspaperBundleInfo: NewspaperBundleInfo?) {
        lastSelectedBundle = bundle
        lastSelectedNewspaperBundleInfo = newspaperBundleInfo
        lastRequestedAction = if (newspaperBundleInfo != null) {
            MSG_SELECT_BUNDLE_TITLE
        } else {
            MSG_SELECT_BUNDLE
        }
        val iapProduct = bundle.iapProduct

        if (iapProduct != null) {
            onProductPressed(activity, iapProduct, false)
        } else {
            if (checkTrialUser()) {
                purchaseBundle()
            }
        }
    }

    /**
     * For SingleIssue, an empty IAP list reports the issue itself as the viewed item; otherwise
     * the whole list is reported.
     */
    fun onShowContent(paymentContentType: PaymentContentType) {
        when (paymentContentType) {
            PaymentContentType.PaymentOptions -> analyticsTracker.view_item_list(newspaper)
            PaymentContentType.Landing -> analyticsTracker.view_item(
                    mapToPurchaseProduct(getPremiumSubscription()), newspaper
                )
            PaymentContentType.SingleIssue -> {
                val iapProducts = paymentData.value?.data()?.getIssuesResponse?.iapProducts
                if (iapProducts.isNullOrEmpty()) {
                    analyticsTracker.view_item(
                        mapToPurchaseProduct(paymentData.value?.data()?.getIssuesResponse),
                        newspaper
                    )
                } else {
                    analyticsTracker.view_item_list(newspaper)
                }
            }
        }
    }

    /**
     * Only two results are acted on: an OK from payment confirmation, and an OK from account
     * creation. Every other request code or result code is ignored.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Timber.d("Payment", "onActivityResult requestCode=$requestCode, resultCode=$resultCode, data=${data?.extras}")

        when {
            requestCode == REQUEST_CONFIRM_PAYMENT && resultCode == Activity.RESULT_OK -> {
                showPremiumConfirmationAndFinish()
            }
            requestCode == REQUEST_CREATE_ACCOUNT && resultCode == Activity.RESULT_OK -> {
                val createdService = data?.getParcelableExtra<Service?>("extra_created_service")

                // The created service from the result extra is preferred. Without it, a single
                // known service is used directly, and several services make the view ask the user
                // to pick one.
                if (createdService != null) {
                    updateService(createdService)
                    processWithAuthorizedService(createdService)
                } else {
                    val serviceManager = ServiceLocator.getInstance().serviceManager
                    val services = serviceManager.services

                    if (services.size == 1) {
                        processWithAuthorizedService(services[0])
                    } else {
                        actionRequest = PaymentActionRequest.SelectService(services) { service ->
                            processWithAuthorizedService(service)
                        }
                    }
                }
            }
        }
    }

    /**
     * The connection is opened only when Google Play is enabled; requestAllData applies the same
     * gate to product-detail requests.
     */
    private fun initInAppBilling() {
        if (appConfiguration.features.isGooglePlayEnabled) {
            billingService.startConnection()
        }
    }

    /**
     * On success, paymentData must be set before onPaymentDataLoaded, because that method reads
     * paymentData.value. On failure, the error resource is published and the view gets a retry
     * action that carries the same canContinueWithLastAction, so a retried load after sign-in
     * still replays the action.
     */
    internal fun initPaymentData(canContinueWithLastAction: Boolean) {
        isLoadingInProgress.value = true
        val service = getIssuesResponse.service

        compositeDisposable.add(
            requestAllData(service)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ data ->
                    isContinuingWithLastAction = canContinueWithLastAction

                    billingData = RegistrationUtils.extractBillingData(data.userData)
                    isLoadingInProgress.value = false
                    paymentData.value = Resource.Loaded(data)
                    onPaymentDataLoaded(data)
                }, { throwable ->
                    Timber.e(TAG, throwable)
                    paymentData.value = throwable.toError(resourcesManager)
                    isLoadingInProgress.value = false
                    actionRequest = PaymentActionRequest.ShowNetworkError(RetryInitPaymentData(this, canContinueWithLastAction))
                })
        )
    }

    /**
     * Without direct payments, subscription status and trial eligibility are combined first. The
     * premium product id is kept only when the billing service confirms the SKU, and it is then
     * added to the issue's IAP list. That step must finish before the flatMap, because
     * iapProductSkus is read there to request product details. The second stage then combines
     * plans, profile, product details and premium info into PaymentData.
     */
    private fun requestAllData(service: Service): Single<PaymentData> {
        val trialSubscriptionListSingle = if (_requestSubscriptions) {
            subscriptionsRepository
                .getTrialSubscriptionList(service, true)
        } else {
            Single.just(emptyList<Subscription>())
        }

        val subscriptionStatusAndTrialStateSingle =
            if (isEnableDirectPayments().not()) {
                Single.zip(
                    SubscriptionService.getSubscriptionStatusAsyncObs(service),
                    trialEligibilityService.eligible(service),
                ) { subscriptionStatus, isTrialAvailable ->
                    val isPremiumProductValid = subscriptionStatus.premiumProductId?.let { premiumProductId ->
                        billingService.checkIfSkuIsValid(premiumProductId).blockingGet()
                    } ?: false

                    PremiumProductInfo(
                        subscriptionStatus.premiumProductId.takeIf { isPremiumProductValid },
                        isTrialAvailable.eligible
                    )
                }.map {
                    // The placeholder IapProduct is added only when no existing entry has the same
                    // SKU, so repeated reloads do not duplicate it.
                    if (it.premiumProductId.isNullOrEmpty().not()
                        && getIssuesResponse.iapProducts.none { iap -> iap.sku == it.premiumProductId }
                    ) {
                        getIssuesResponse.iapProducts.add(
                            IapProduct("", it.premiumProductId, false, false, false, "", "")
                        )
                    }
                    it
                }
            } else {
                Single.just(PremiumProductInfo())
            }

        return subscriptionStatusAndTrialStateSingle
                .flatMap { premiumProduct ->

             val subscriptionStatusAndTrialObs = Single.just(premiumProduct)

             val skuDetailsSingle = if (_requestSkuDetails && appConfiguration.features.isGooglePlayEnabled) {
                 requestSkuInfo(getIssuesResponse.iapProductSkus)
             } else {
                 Single.just(emptyMap<String, ProductDetails>())
             }
             Single.zip(
                 Extensions.asyncIo(trialSubscriptionListSingle),
                 userProfileRepository.getUserSocialProfileFlat(service),
                 skuDetailsSingle,
                 subscriptionStatusAndTrialObs
             ) { subscriptionPlans, registrationFieldDataSparseArray, skuDetails, premiumInfo ->
                 getIssuesResponse.setIapData(skuDetails)

                 PaymentData(subscriptionPlans,  registrationFieldDataSparseArray, getIssuesResponse, premiumInfo)

             }.doOnSuccess {
                 // userSettings is written only when the first featured product reports no trial,
                 // which stores false; a true value is never written here.
                 val featureProduct = it.featuredProducts.firstOrNull()
                 if (featureProduct != null && !featureProduct.isTrialAvailable) {
                     ServiceLocator.getInstance().userSettings.isTrialAvailable = featureProduct.isTrialAvailable
                 }
             }
        }
    }

    fun requestSkuInfo(skuList: List<String>): Single<Map<String, ProductDetails>> = billingService.getSkuInfo(skuList)

    /**
     * Loads the subscription status of the chosen service and handles it on the main thread.
     */
    private fun processWithAuthorizedService(preferredService: Service) {
        isLoadingInProgress.value = true
        compositeDisposable.add(
            SubscriptionService.getSubscriptionStatusAsync(preferredService)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { userSubscriptionStatus ->
                    handleAuthorizationResult(userSubscriptionStatus, preferredService)
                }
        )
    }

    /**
     * There are three outcomes. A service that is not PressDisplay, when bundles are unsupported,
     * goes to registration. Unlimited access orders the issue directly, or just finishes.
     * Otherwise the issue is refreshed and then either ordered or followed by a reload that
     * replays the last action.
     */
    private fun handleAuthorizationResult(userSubscriptionStatus: UserSubscriptionStatus?, preferredService: Service) {
        Timber.d("Payment", "handleAuthorizationResult preferredService=$preferredService, userSubscriptionStatus=$userSubscriptionStatus")

        // The condition is true only when both flags are false.
        if ((preferredService.isPressDisplay || appConfiguration.oemParams.bundlesSupported) == false) {
            isLoadingInProgress.value = false
            openRegistration(preferredService)
            return
        }

        updateService(preferredService)

        // With unlimited access, the issue is ordered with alreadyHaveAccess set, so confirmation
        // is skipped; this needs both issue info and processOrderAfterSignIn.
        if (userSubscriptionStatus?.isUnlimited == true) {
            isLoadingInProgress.value = false
            if (hasIssueInfo() && processOrderAfterSignIn) {
                order(null, null, true)
            } else {
                actionRequest = PaymentActionRequest.Finish(Activity.RESULT_OK)
            }
        } else {
            if (getIssuesResponse.issueCid != null) {
                compositeDisposable.add(
                    issueRepository.requestIssue(
                        getIssuesResponse.issueCid, getIssuesResponse.issueDate,
                        getIssuesResponse.isIncludeSupplements, getIssuesResponse.service, null, true
                    )
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe { response, _ ->
                            isLoadingInProgress.value = false

                            response?.let {
                                getIssuesResponse.updateResponseInfo(it.responseInfo)
                                getIssuesResponse.bundleProducts = it.bundleProducts
                                getIssuesResponse.iapProducts = it.iapProducts
                            }

                            // The order is placed only when a response arrived and its result
                            // entry equals "0". Every other case, including a failed request,
                            // reloads with replay enabled.
                            if (response != null && "0" == getIssuesResponse.responseInfo["result"]) {
                                order(null, null, true)
                            } else {
                                initPaymentData(true)
                            }
                        }
                )
            } else {
                initPaymentData(true)
            }
        }
    }

    /**
     * Mutates the shared response, so later loads, orders and confirmation requests use this
     * service.
     */
    private fun updateService(service: Service) {
        getIssuesResponse.service = service
    }

    fun updateProcessOrderAfterSignIn(processOrderAfterSignIn: Boolean) {
        this.processOrderAfterSignIn = processOrderAfterSignIn
    }

    /**
     * Registered users pass at once. Everyone else gets the authorize or register screen, carrying
     * the current issue response, and false is returned so the caller stops; the flow resumes in
     * onActivityResult.
     */
    private fun checkTrialUser(): Boolean {
        if (isRegisteredService()) {
            return true
        }

        val bundle = android.os.Bundle()
        bundle.putBoolean("return_to_payment", true)
        bundle.putParcelable("get_issues_result", getIssuesResponse)

        val screen = if (_authorizeOnCheckTrial) {
            PaymentActionRequest.Screen.AuthorizeAccount
        } else {
            PaymentActionRequest.Screen.RegisterAccount
        }

        actionRequest = PaymentActionRequest.OpenScreen(screen, bundle, REQUEST_CREATE_ACCOUNT)

        return false
    }

    private fun selectPremiumSubscription() {
        // Goes to the trial when the first featured product offers one, and to the paid
        // confirmation otherwise.
        if (isTrialAvailable()) {
            startTrial()
        } else {
            buyPremiumSubscription()
        }
    }

    /**
     * Passes the remembered plan; lastSelectedSubscriptionPlan is null when the first featured
     * product is not a SubscriptionFeaturedProduct.
     */
    private fun buyPremiumSubscription() {
        actionRequest = PaymentActionRequest.OpenPaymentConfirmation(
            null, lastSelectedSubscriptionPlan, null, null, getIssuesResponse.service,
            false,
            REQUEST_CONFIRM_PAYMENT, null, billingData
        )
    }

    private fun selectSingleIssue() {
        actionRequest = PaymentActionRequest.OpenPaymentConfirmation(
            null, null, null, null, getIssuesResponse.service, false,
            REQUEST_CONFIRM_PAYMENT, getIssuesResponse, billingData
        )
    }

    private fun tryPurchaseProduct(product: BundleProduct) {
        lastSelectedBundleProduct = product
        lastRequestedAction = MSG_SELECT_BUNDLE_PRODUCT

        if (checkTrialUser()) {
            purchaseProduct()
        }
    }

    private fun purchaseProduct() {
        actionRequest = PaymentActionRequest.OpenPaymentConfirmation(
            lastSelectedBundleProduct, null, null, null, getIssuesResponse.service, false,
            REQUEST_CONFIRM_PAYMENT, getIssuesResponse, billingData)
    }

    private fun purchaseBundle() {
        actionRequest = PaymentActionRequest.OpenPaymentConfirmation(
            null, null, lastSelectedBundle, lastSelectedNewspaperBundleInfo,
            getIssuesResponse.service, false, REQUEST_CONFIRM_PAYMENT,
            getIssuesResponse, billingData
        )
    }

    private fun startTrial() {
        actionRequest = PaymentActionRequest.StartTrial
    }

    /**
     * Logs the purchased products and orders without prior access.
     */
    private fun order(item: Purchase?, isGoogleSubscription: Boolean?) {
        Timber.d("IAP", "purchased products: ${item?.products?.joinToString()}")
        order(item, isGoogleSubscription, false)
    }

    /**
     * A Google subscription purchased with no issue cid takes the recovery path. The server reply
     * must hold a receipt whose product-id equals the purchase's first product and whose
     * is-processed value is "True". Only then is the trial change broadcast, the purchase
     * acknowledged and Success published; any other reply publishes an Error. Every other case
     * emits StartOrder with a callback that carries alreadyHaveAccess.
     */
    private fun order(item: Purchase?, isGoogleSubscription: Boolean?, alreadyHaveAccess: Boolean) {
        Timber.d("Payment", "order item=${item?.products}")

        if (item != null && isGoogleSubscription == true && getIssuesResponse.issueCid == null) {
            _iapPurchasesRecoveryState.value = Loading
            val disposable = inAppDataSource.recoverGooglePurchase(getIssuesResponse.service, item)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { dqResponse ->
                    val actionState = if (dqResponse.response is com.evsanor.pressreader.android.network.request.Error) {
                        com.evsanor.pressreader.android.core.Error(
                            (dqResponse.response as? com.evsanor.pressreader.android.network.request.Error)?.exception
                        )
                    } else {
                        val success = dqResponse.response as? Success
                        val isProcessed = success?.xml?.getChild("receipts")
                            ?.children?.firstOrNull { it.getAttribute("product-id") == item.products.firstOrNull() }
                            ?.getAttribute("is-processed")
                        if (isProcessed == "True") {
                            RxBus.getDefault().postEvent(TrialEligibilityStatusChangedEvent(null))
                            val successState = com.evsanor.pressreader.android.core.Success(
                                (dqResponse.response as? Success)?.xml
                            )
                            billingService.acknowledgePurchase(item, OrderAcknowledgedCallback(this, item))
                            successState
                        } else {
                            com.evsanor.pressreader.android.core.Error(Throwable())
                        }
                    }
                    _iapPurchasesRecoveryState.value = actionState
                }
            compositeDisposable.add(disposable)
        } else {
            actionRequest = PaymentActionRequest.StartOrder(
                getIssuesResponse, item,
                PaymentViewModelPurchaseCallback(item, isGoogleSubscription, this, alreadyHaveAccess)
            )
        }
    }

    /**
     * Reached from the purchase callback. Existing access skips the confirmation screen and goes
     * straight to open or download.
     */
    internal fun onOrderSuccess(alreadyHaveAccess: Boolean) {
        if (alreadyHaveAccess) {
            openAndFinish()
        } else {
            showPremiumConfirmationAndFinish()
        }
    }

    private fun postOrderCompleteEvent() {
        RxBus.getDefault().postEvent(
            OrderHelper.OrderCompleteEvent(
                getIssuesResponse.service,
                getIssuesResponse.issueCid,
                true
            )
        )
    }

    /**
     * Only subscription, single-issue, bundle product and bundle actions are replayed; in-app
     * purchase actions and 0 do nothing.
     */
    private fun continueWithLastAction() {
        when (lastRequestedAction) {
            MSG_SELECT_REGULAR_SUBSCRIPTION -> selectPremiumSubscription()
            MSG_SELECT_SINGLE_ISSUE -> selectSingleIssue()
            MSG_SELECT_BUNDLE_PRODUCT -> purchaseProduct()
            MSG_SELECT_BUNDLE, MSG_SELECT_BUNDLE_TITLE -> purchaseBundle()
        }
    }

    /**
     * Marks the account as authorized elsewhere and names the preferred service, so the register
     * screen can continue from it.
     */
    private fun openRegistration(preferredService: Service) {
        val bundle = android.os.Bundle()
        bundle.putParcelable("get_issues_result", getIssuesResponse)
        bundle.putBoolean("return_to_payment", true)
        bundle.putBoolean("authorized_on_other_host", true)
        bundle.putString("preferred_service", preferredService.name)

        actionRequest = PaymentActionRequest.OpenScreen(PaymentActionRequest.Screen.RegisterAccount, bundle, REQUEST_CREATE_ACCOUNT)
    }

    /**
     * Either the confirmation screen or open-or-download is requested, and then the order-complete
     * event and Finish(RESULT_OK) follow.
     */
    private fun showPremiumConfirmationAndFinish() {
        if (_needShowPremiumConfirmation) {
            showPremiumConfirmation()
        } else {
            openAndFinish()
        }

        postOrderCompleteAndFinish()
    }

    /**
     * The issue is opened when isOpenOnReady is set, otherwise downloaded unless isSkipDownload is
     * set. With neither, only the completion event and Finish are sent.
     */
    private fun openAndFinish() {
        if (_getIssueResponse.isOpenOnReady) {
            actionRequest = PaymentActionRequest.OpenAvailableNewspaper(_getIssueResponse)
        } else {
            if (!_getIssueResponse.isSkipDownload) {
                actionRequest = PaymentActionRequest.DownloadAvailableNewspaper(_getIssueResponse)
            }
        }

        postOrderCompleteAndFinish()
    }

    private fun postOrderCompleteAndFinish() {
        postOrderCompleteEvent()
        actionRequest = PaymentActionRequest.Finish(Activity.RESULT_OK)
    }

    /**
     * Example: MSG_SELECT_BUNDLE_TITLE with a single-copy bundle gives type 2, and with a
     * multi-copy bundle gives 1. The issue shown comes from the bundle title info (with the
     * primary service, also replacing issueSchedule), or else from the response's cid and date. It
     * is null when neither is present, and a missing schedule is sent as -1.
     */
    private fun showPremiumConfirmation() {
        val bundle = lastSelectedBundle
        val newspaperBundleInfo = lastSelectedNewspaperBundleInfo

        val args = android.os.Bundle()
        // Confirmation screen type: 2 for a single issue, 1 for subscriptions and multi-issue products, 0 otherwise
        val type = when (lastRequestedAction) {
            MSG_SELECT_SINGLE_ISSUE, MSG_SELECT_INAPP_SINGLE_ISSUE -> 2
            MSG_SELECT_BUNDLE_TITLE -> if (bundle?.isSingleCopy == true) 2 else 1
            MSG_SELECT_BUNDLE_PRODUCT, MSG_SELECT_INAPP_SINGLE_ISSUE_SUBSCRIPTION -> 1
            else -> 0
        }
        args.putInt("PremiumConfirmationViewControllerType", type)
        args.putBoolean("INCLUDE_SUPPLEMENTS", getIssuesResponse.isIncludeSupplements)
        args.putBoolean("SKIP_DOWNLOAD", getIssuesResponse.isSkipDownload)

        var newspaperInfo: NewspaperInfo? = null
        if (newspaperBundleInfo != null) {
            newspaperInfo = NewspaperInfo()
            newspaperInfo.cid = newspaperBundleInfo.cid
            newspaperInfo.date = newspaperBundleInfo.issueDate
            newspaperInfo.serviceName = ServiceLocator.getInstance().serviceManager.primaryService?.name
            issueSchedule = newspaperBundleInfo.issueSchedule
        } else if (getIssuesResponse.issueCid != null && getIssuesResponse.issueDate != null) {
            newspaperInfo = NewspaperInfo()
            newspaperInfo.cid = getIssuesResponse.issueCid
            newspaperInfo.date = getIssuesResponse.issueDate
            newspaperInfo.serviceName = getIssuesResponse.service?.name
        }
        args.putParcelable("NEWSPAPER_INFO", newspaperInfo)
        args.putInt("ISSUE_SCHEDULE_KEY", issueSchedule?.ordinal ?: -1)
        actionRequest = PaymentActionRequest.OpenScreen(PaymentActionRequest.Screen.Confirmation, args, -1)
    }

    /**
     * The premium subscription is taken to be the first featured product; null before load or when
     * the list is empty.
     */
    private fun getPremiumSubscription() = getPremiumSubscription(paymentData.value?.data())
    fun getPremiumSubscription(paymentData: PaymentData?) = paymentData?.featuredProducts?.firstOrNull()

    fun getDateString(date: Date): String = dateFormat.format(date)
    fun getIssueTitleDateString(): String = getTitleDateString(getIssuesResponse.issueTitle, getIssuesResponse.issueDate)

    /**
     * Joins title and date with a comma, for example "Title, " followed by the date in dd MMM yyyy
     * form.
     */
    fun getTitleDateString(title: String, date: Date): String = title + ", " + dateFormat.format(date)

    fun isTrialAvailable(): Boolean = getPremiumSubscription()?.isTrialAvailable ?: false

    fun isAllPaymentOptionsAvailable(): Boolean = hasIssueInfo()

    /**
     * Issue info requires both cid and date; a cid alone is not enough.
     */
    private fun hasIssueInfo(): Boolean =
        getIssuesResponse.issueCid != null && getIssuesResponse.issueDate != null

    /**
     * Prefers the registration flag of the service manager's service with the same name, and falls
     * back to the response's own service when the manager has none.
     */
    fun isRegisteredService(): Boolean =
        ServiceLocator.getInstance().serviceManager.getByName(getIssuesResponse.service.name)?.isRegisteredUser
            ?: getIssuesResponse.service.isRegisteredUser

    /**
     * Returns true unless the named (or default) service is known and is not a device account; a
     * missing service also gives true.
     */
    fun canSignIn(): Boolean =
        ServiceLocator.getInstance().serviceManager.getByNameOrDefault(getIssuesResponse.service.name)?.isDeviceAccount != false

    /**
     * Resolved from the loaded data's issue cid, so it is null before the first load or without a
     * cid, and analytics calls then receive null.
     */
    private val newspaper: Newspaper?
        get() {
            val issueCid = paymentData.value?.data()?.getIssuesResponse?.issueCid

            if (issueCid != null) {
                return ServiceLocator.getInstance().newspaperProvider.getNewspaper(issueCid)
            }
            return null
        }

    /**
     * Publishes Loading, restores purchases from billing and sends them to the server. A reply
     * without a receipt marked is-new-order "1" yields NothingToRestore. Otherwise the issue is
     * opened or downloaded; unlike openAndFinish, isSkipDownload is not checked.
     */
    fun recoverIapPurchases() {
        newspaper?.let {
            analyticsTracker.PR_Payment_Restore(it.cid, it.slug)
        }
        _iapPurchasesRecoveryState.value = Loading

        val disposable = billingService
            .recoverPurchases()
            .flatMap {
                inAppDataSource.processRecoveredGooglePurchases(getIssuesResponse.service, it)
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { dqResponse ->
                val actionState = if (dqResponse.response is com.evsanor.pressreader.android.network.request.Error) {
                    com.evsanor.pressreader.android.core.Error(
                        (dqResponse.response as? com.evsanor.pressreader.android.network.request.Error)?.exception
                    )
                } else {
                    val success = dqResponse.response as? Success
                    val newOrderFound = success?.xml?.getChild("receipts")
                        ?.children?.firstOrNull { it.attributes["is-new-order"] == "1" }
                    val requestAction = when {
                        newOrderFound == null -> PaymentActionRequest.NothingToRestore
                        _getIssueResponse.isOpenOnReady -> PaymentActionRequest.OpenAvailableNewspaper(_getIssueResponse)
                        else -> PaymentActionRequest.DownloadAvailableNewspaper(_getIssueResponse)
                    }
                    com.evsanor.pressreader.android.core.Success(requestAction)
                }
                _iapPurchasesRecoveryState.value = actionState
            }
        compositeDisposable.add(disposable)
    }

    /**
     * Each purchased id is matched to an IAP product by its details' productId to report price and
     * currency. An id equal to the first featured product, when that product offers a trial, also
     * reports a trial start.
     */
    internal fun trackPurchase(item: Purchase?) {
        item?.products?.forEach { id ->
            getIssuesResponse.iapProducts.firstOrNull { it.skuDetails?.productId == id }?.let {
                val currency = it.currency
                analyticsTracker.ecommerce_purchase(it.priceRaw, currency)
            }
        }

        val trialProduct = getPremiumSubscription()
        item?.products?.forEach { id ->
            if ((trialProduct != null) && trialProduct.id == id && trialProduct.isTrialAvailable) {
                analyticsTracker.PR_TrialSubscriptionStarted()
            }
        }
    }

    /**
     * The MSG_ values are stored in lastRequestedAction, and the REQUEST_ codes tag screen
     * results; onActivityResult handles only REQUEST_CONFIRM_PAYMENT and REQUEST_CREATE_ACCOUNT.
     */
    companion object {
        const val MSG_COMPARE_PLANS = 0x1
        const val MSG_SELECT_REGULAR_SUBSCRIPTION = 0x2
        const val MSG_SELECT_SINGLE_ISSUE = 0x3
        const val MSG_SELECT_BUNDLE_PRODUCT = 0x4
        const val MSG_SELECT_INAPP_SINGLE_ISSUE = 0x5
        const val MSG_SELECT_BUNDLE = 0x6
        const val MSG_SELECT_BUNDLE_TITLE = 0x7
        const val MSG_SELECT_INAPP_SINGLE_ISSUE_SUBSCRIPTION = 0x8

        const val REQUEST_CONFIRM_PAYMENT = 2000
        const val REQUEST_SELECT_SUBSCRIPTION = 2001
        const val REQUEST_CREATE_ACCOUNT = 2002
        const val REQUEST_SELECT_SUBSCRIPTION_CREATE_ACCOUNT = 2003
        const val REQUEST_SIGNIN_NO_PAYMENT = 2004

        /**
         * Argument keys read by parseArgs: content type ordinal, confirmation flag and issue
         * schedule.
         */
        const val ContentTypeKey = "PaymentViewModelContentTypeKey"
        const val PremiumConfirmationKey = "PaymentViewModelPremiumConfirmationKey"
        const val IssueSchedule = "PaymentViewModelIssueScheduleKey"

        const val PREMIUM_SUBSCRIPTION_PRODUCT_ID_PATTERN = "com\\.pressreader\\.android(\\.[a-zA-Z0-9]{0,20})?\\.1month"

        private const val TAG = "PaymentViewModel"
    }
}
