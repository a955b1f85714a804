/*
 * Routes the app's screens. Most open methods pack their inputs into a Bundle or Intent under
 * fixed string keys, get a Conductor Controller from ViewControllerFactory or a direct
 * constructor, and push it on the given Router. The push uses a change handler picked by how the
 * screen is presented: a dialog swap, a full-screen slide, or a scale-and-fade. Top-level screens
 * go through openViewControllerOrNavigateUp, which tags each controller from its class and
 * argument and then either navigates up, returns to an existing copy, or builds a new one. A
 * request code of -1 means no result is wanted; any other value is stored under
 * "requestForResult". Companion helpers find the ConductorActivity and its main and dialog routers
 * from any Context, and one instance-level map passes objects between screens by key.
 */
package com.evsanor.pressreader.android.navigation

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import androidx.browser.customtabs.CustomTabsIntent

import com.bluelinelabs.conductor.Controller
import com.bluelinelabs.conductor.Controller.RetainViewMode
import com.bluelinelabs.conductor.ControllerChangeHandler
import com.bluelinelabs.conductor.Router
import com.bluelinelabs.conductor.RouterTransaction
import com.bluelinelabs.conductor.changehandler.FadeChangeHandler
import com.bluelinelabs.conductor.changehandler.SimpleSwapChangeHandler
import com.bluelinelabs.conductor.changehandler.VerticalChangeHandler
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.campaigns.CampaignViewController
import com.evsanor.pressreader.android.core.GetIssuesResponse
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.ServiceManager
import com.evsanor.pressreader.android.core.ServiceReachability
import com.evsanor.pressreader.android.core.auth.DeviceAuthorizationChecker
import com.evsanor.pressreader.android.core.autodelivery.ui.AutoDeliveryViewController
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.books.model.Book
import com.evsanor.pressreader.android.core.catalog.bundles.NewspaperBundleInfo
import com.evsanor.pressreader.android.core.configuration.AppConfiguration
import com.evsanor.pressreader.android.core.configuration.GlobalConfiguration
import com.evsanor.pressreader.android.core.layout.Article
import com.evsanor.pressreader.android.core.layout.Image
import com.evsanor.pressreader.android.core.logger.Timber
import com.evsanor.pressreader.android.core.mylibrary.MyLibraryItem
import com.evsanor.pressreader.android.core.mylibrary.document.MyLibraryDocumentItem
import com.evsanor.pressreader.android.core.purchase.BundleProduct
import com.evsanor.pressreader.android.core.resources.ResourceUrl
import com.evsanor.pressreader.android.core.resources.TranslationLanguages
import com.evsanor.pressreader.android.devicemanagement.DeviceManagementViewController
import com.evsanor.pressreader.android.di.ServiceLocator
import com.evsanor.pressreader.android.navigation.conductor.ViewControllerFactory
import com.evsanor.pressreader.android.navigation.conductor.transitions.ScaleFadeChangeHandler
import com.evsanor.pressreader.android.paymentflow.confirm3ds.viewcontroller.Confirm3DSViewController
import com.evsanor.pressreader.android.reading.nativeflow.NativeSmartFlow
import com.evsanor.pressreader.android.reading.nativeflow.adapters.DataProvider
import com.evsanor.pressreader.android.reading.nativeflow.model.HomeFeedSection
import com.evsanor.pressreader.android.reading.smartflow.ArticleHtmlController
import com.evsanor.pressreader.android.registration.BillingInfoUiData
import com.evsanor.pressreader.android.registration.Subscription
import com.evsanor.pressreader.android.view.model.UserInfo
import com.evsanor.pressreader.android.viewcontroller.AboutViewController
import com.evsanor.pressreader.android.viewcontroller.ArticleCategoryViewController
import com.evsanor.pressreader.android.viewcontroller.ArticleDetailsViewController
import com.evsanor.pressreader.android.viewcontroller.ArticleSimilarViewController
import com.evsanor.pressreader.android.viewcontroller.BaseViewController
import com.evsanor.pressreader.android.viewcontroller.CreatePostViewController
import com.evsanor.pressreader.android.viewcontroller.DialogViewController
import com.evsanor.pressreader.android.viewcontroller.NewsfeedViewController
import com.evsanor.pressreader.android.viewcontroller.PopupViewController
import com.evsanor.pressreader.android.viewcontroller.SettingsViewController
import com.evsanor.pressreader.android.viewcontroller.WebViewerViewController

import ep.odyssey.PdfDocumentController

import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.HashMap
import java.util.Locale

import kotlin.jvm.JvmStatic

/**
 * Base class for the app's navigation. Subclasses supply the main activity intent, the
 * authorization transition, and the article and collection views; everything else is built and
 * pushed here. Methods that take a nullable Router skip the push when it is null, though most
 * still build the controller first.
 */
@Suppress("unused")
abstract class NavigationController(
    protected val context: Context,
    val serviceManager: ServiceManager,
    val appConfiguration: AppConfiguration,
    val serviceReachability: ServiceReachability,
    val viewControllerFactory: ViewControllerFactory,
) {

    /**
     * Mode used when a newsfeed intent has no "mode" extra, both when opening home and when
     * computing tags. An intent with no mode and one with the TopNews mode therefore get the same
     * tag.
     */
    val defaultHomeMode: String
        get() = ArticleHtmlController.Mode.TopNews.name

    /**
     * The primary service is passed on only when it belongs to a registered user. An unregistered
     * primary is replaced by null, and a missing primary is null already, so in both cases no
     * "service_id" is stored.
     */
    fun openAccountsWithPrimaryService(router: Router?) {
        val primary = serviceManager.primaryService
        openAccounts(router, if (primary != null && !primary.isRegisteredUser) null else primary)
    }

    /**
     * With a service, the bundle holds "service_id", so the argument is non-empty and an existing
     * accounts screen is popped and rebuilt. Without one, the empty bundle lets
     * openViewControllerOrNavigateUp navigate up, or pop back to a copy already in the stack.
     */
    @JvmOverloads
    fun openAccounts(router: Router?, service: Service? = null) {
        val bundle = Bundle()
        if (service != null) {
            bundle.putLong("service_id", service.id)
        }
        openViewControllerOrNavigateUp(router, viewControllerFactory.accountsClass, bundle)
    }

    /**
     * Transition for the authorization screen. openAuthorization always calls this with true,
     * asking to keep the current screen in the background.
     */
    protected abstract fun createAuthorizationChangeHandler(
        keepCurrentControllerInBackground: Boolean
    ): ControllerChangeHandler?

    fun openNewOrder(router: Router?, cid: String?, extraDate: String?) {
        // Takes a date that is already formatted. No service name is set, and -1 means no result
        // is requested.
        openNewOrder(router, cid, null as String?, extraDate, -1)
    }

    /**
     * Formats the date as eight digits (year, month, day) with a fixed locale, so the digits do
     * not depend on the device locale. forceDownload stays off and no result is requested, but the
     * custom title and subscribe-button flag are passed through.
     */
    fun openNewOrder(
        router: Router?,
        cid: String?,
        date: Date?,
        customTitle: String?,
        isSubscribeButtonEnabled: Boolean,
    ) {
        openNewOrder(
            router,
            cid,
            null as String?,
            if (date != null) SimpleDateFormat("yyyyMMdd", Locale.US).format(date) else null,
            false,
            -1,
            customTitle,
            isSubscribeButtonEnabled
        )
    }

    /**
     * Same date formatting as above; a null date leaves "new_order_date" out of the bundle.
     */
    fun openNewOrder(router: Router?, cid: String?, date: Date?) {
        openNewOrder(
            router,
            cid,
            null as String?,
            if (date != null) SimpleDateFormat("yyyyMMdd", Locale.US).format(date) else null,
            -1
        )
    }

    /**
     * Like the previous overload, but also carries a service name, which ends up under
     * "service_name".
     */
    fun openNewOrder(router: Router?, cid: String?, serviceName: String?, date: Date?) {
        openNewOrder(
            router,
            cid,
            serviceName,
            if (date != null) SimpleDateFormat("yyyyMMdd", Locale.US).format(date) else null,
            -1
        )
    }

    fun openNewOrder(router: Router?, cid: String?, serviceName: String?, extraDate: String?, requestCode: Int) {
        // Fills in forceDownload false; the remaining parameters take the defaults of the full
        // overload: no title, subscribe button enabled, edition mode off.
        openNewOrder(router, cid, serviceName, extraDate, false, requestCode)
    }

    /**
     * Every other openNewOrder overload ends here. Optional keys are written only when set:
     * "service_name", "new_order_date" and "title" when non-null, "forceDownload" and
     * "edition_mode" only when true, "requestForResult" only when the code is not -1.
     * "new_order_cid" and "subscribe_button_enabled" are always present, even with a null cid.
     */
    @JvmOverloads
    fun openNewOrder(
        router: Router?,
        cid: String?,
        serviceName: String?,
        extraDate: String?,
        forceDownload: Boolean,
        requestCode: Int,
        customTitle: String? = null,
        isSubscribeButtonEnabled: Boolean = true,
        editionMode: Boolean = false,
    ) {
        val bundle = Bundle()
        bundle.putString("new_order_cid", cid)
        bundle.putBoolean("subscribe_button_enabled", isSubscribeButtonEnabled)
        if (serviceName != null) {
            bundle.putString("service_name", serviceName)
        }
        if (extraDate != null) {
            bundle.putString("new_order_date", extraDate)
        }
        if (forceDownload) {
            bundle.putBoolean("forceDownload", true)
        }
        if (requestCode != -1) {
            bundle.putInt("requestForResult", requestCode)
        }
        if (customTitle != null) {
            bundle.putString("title", customTitle)
        }
        if (editionMode) {
            bundle.putBoolean("edition_mode", editionMode)
        }
        // A catalog setting decides whether the publication details screen stands in for the order
        // screen; both get the same bundle. The push has no tag and uses the default transition,
        // so repeated calls stack more copies.
        val controller = if (appConfiguration.catalogSettings.usePublicationDetailsAsOrderView)
            viewControllerFactory.createPublicationDetailsController(bundle)
        else
            viewControllerFactory.createNewOrderController(bundle)
        router?.pushController(RouterTransaction.with(controller))
    }

    fun openNewOrder(
        router: Router?, cid: String?, serviceName: String?, date: Date?, editionMode: Boolean,
    ) {
        // Order screen in edition mode; the explicit true keeps the subscribe button enabled and
        // no result is requested.
        openNewOrder(
            router,
            cid,
            serviceName,
            if (date != null) SimpleDateFormat("yyyyMMdd", Locale.US).format(date) else null,
            false,
            -1,
            null as String?,
            true,
            editionMode
        )
    }

    /**
     * Intent for the app's main activity, supplied by each subclass.
     */
    abstract fun getMainActivity(): Intent

    /**
     * Library documents open in the document viewer and all other items in the newspaper viewer;
     * both carry only the issue id. FLAG_ACTIVITY_NEW_TASK allows launching from a context that is
     * not an Activity. FLAG_ACTIVITY_CLEAR_TOP brings an existing instance in the task forward and
     * closes the activities above it.
     */
    fun getNewspaperView(item: MyLibraryItem): Intent {
        if (item is MyLibraryDocumentItem) {
            return Intent(
                context,
                viewControllerFactory.documentViewClass
            ).putExtra("issue_id", item.issue.id).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        return Intent(
            context,
            viewControllerFactory.newspaperViewClass
        ).putExtra("issue_id", item.issue.id).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
    }

    /**
     * Passes the book as a Serializable extra along with the sample flag, using the same task
     * flags as getNewspaperView.
     */
    fun getBookReaderView(book: Book, isSample: Boolean): Intent {
        return Intent(context, viewControllerFactory.bookReaderViewClass)
            .putExtra("book", book as Serializable)
            .putExtra("is_sample", isSample)
            .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
    }

    fun openRadio(
        router: Router?,
        title: String?,
        cid: String?,
        date: String?,
        serviceName: String?,
        pageView: Boolean,
        requestCode: Int,
    ) {
        // Builds issue-based arguments with getRadioArguments and hands them to the Bundle
        // overload, which adds the request code.
        openRadio(
            router,
            getRadioArguments(title, cid, date, serviceName, pageView),
            requestCode
        )
    }

    fun getRadioArguments(
        title: String?,
        cid: String?,
        date: String?,
        serviceName: String?,
        pageView: Boolean,
    ): Bundle {
        // Null strings are stored as null values under their keys, not left out, so the radio
        // screen always finds all five keys.
        val arguments = Bundle()
        arguments.putString("issue_title", title)
        arguments.putString("issue_cid", cid)
        arguments.putString("issue_date", date)
        arguments.putString("issue_service_name", serviceName)
        arguments.putBoolean("issue_back_pageview", pageView)
        return arguments
    }

    /**
     * Article-based radio arguments. The object is not put in the Bundle: it is parked in
     * objectMap under its hashCode, and only that key is stored. The radio screen fetches it once
     * through getSharedObject. Two objects with equal hash codes share a key, and the later one
     * replaces the earlier.
     */
    fun getRadioArguments(articleId: String?, sharedObject: Any): Bundle {
        val arguments = Bundle()
        arguments.putString("issue_article_id", articleId)
        arguments.putInt("shared_object_key", sharedObject.hashCode())
        objectMap[sharedObject.hashCode()] = sharedObject
        return arguments
    }

    /**
     * Changes the caller's bundle, adding "requestForResult" when the code is not -1. The radio
     * screen uses the full-screen transition, which leaves the current screen attached beneath it.
     */
    fun openRadio(router: Router?, arguments: Bundle, requestCode: Int) {
        if (requestCode != -1) {
            arguments.putInt("requestForResult", requestCode)
        }
        val controller: Controller = viewControllerFactory.createRadioController(arguments)
        if (router != null) {
            router.pushController(
                RouterTransaction.with(controller).pushChangeHandler(getFullScreenChangeHandler(true))
            )
        }
    }

    /**
     * Onboarding scales and fades in and fades out when popped. The controller is returned even
     * when router is null and nothing is pushed, so the caller can still keep a reference.
     */
    fun openOnboarding(router: Router?, arguments: Bundle, requestCode: Int): BaseViewController {
        if (requestCode != -1) {
            arguments.putInt("requestForResult", requestCode)
        }
        val controller: BaseViewController = viewControllerFactory.createOnboardingController(arguments)
        if (router != null) {
            router.pushController(
                RouterTransaction.with(controller)
                    .pushChangeHandler(ScaleFadeChangeHandler(false))
                    .popChangeHandler(FadeChangeHandler(false))
            )
        }
        return controller
    }

    /**
     * Same as openOnboarding, except that only a push transition is set on the transaction.
     */
    fun openOnboardingIntro(router: Router?, arguments: Bundle, requestCode: Int): BaseViewController {
        if (requestCode != -1) {
            arguments.putInt("requestForResult", requestCode)
        }
        val controller: BaseViewController =
            viewControllerFactory.createOnboardingIntroController(arguments)
        if (router != null) {
            router.pushController(
                RouterTransaction.with(controller)
                    .pushChangeHandler(ScaleFadeChangeHandler(false))
            )
        }
        return controller
    }

    /**
     * The consent screen is wrapped in a DialogViewController and pushed with the dialog swap. The
     * inner controller is returned, not the wrapper, so callers work with the consent screen
     * itself.
     */
    fun openEmailConsent(router: Router?, arguments: Bundle, requestCode: Int): BaseViewController {
        if (requestCode != -1) {
            arguments.putInt("requestForResult", requestCode)
        }
        val controller: BaseViewController =
            viewControllerFactory.createEmailConsentViewController(arguments)
        val dialogController = DialogViewController(controller, true)
        if (router != null) {
            router.pushController(
                RouterTransaction.with(dialogController)
                    .pushChangeHandler(getDialogChangeHandler(true))
            )
        }
        return controller
    }

    fun openTrialAccess(router: Router?, arguments: Bundle, requestCode: Int): BaseViewController {
        // The trial screen is pushed directly with a fade and no dialog wrapper, and is returned
        // to the caller.
        val controller: BaseViewController = viewControllerFactory.createTrialAccessController(arguments)
        if (requestCode != -1) {
            arguments.putInt("requestForResult", requestCode)
        }
        if (router != null) {
            router.pushController(
                RouterTransaction.with(controller).pushChangeHandler(FadeChangeHandler(true))
            )
        }
        return controller
    }

    /**
     * With the new payment flow on, the premium landing is shown. openPremiumLanding always
     * returns its controller, so the payment options screen opens only when that feature is off.
     */
    fun startPaymentFlow(router: Router?, arguments: Bundle) {
        if (appConfiguration.features.isNewPaymentFlowEnabled) {
            val controller = openPremiumLanding(router, arguments)
            if (controller != null) {
                return
            }
        }
        openPaymentOptions(router, arguments)
    }

    /**
     * Pushes the premium landing inside a dialog. If the top entry is already a dialog wrapping a
     * controller of exactly the same class, it is popped first, so only one such landing sits on
     * top. Classes are compared exactly, so a subclass does not count as a duplicate.
     */
    private fun openPremiumLanding(router: Router?, arguments: Bundle): BaseViewController? {
        val controller: BaseViewController = viewControllerFactory.createPremiumLandingViewController(arguments)
        val dialogController = DialogViewController(controller)
        val list = router?.backstack
        if (list.isNullOrEmpty().not()) {
            // The last backstack entry is the controller currently on screen.
            val firstController = list?.last()?.controller
            if (firstController is DialogViewController) {
                // Replace an already shown landing of the same type instead of stacking it
                val childController = firstController.childController
                if (childController?.javaClass == controller.javaClass) {
                    router?.popCurrentController()
                }
            }
        }
        if (router != null) {
            router.pushController(
                RouterTransaction.with(dialogController)
                    .pushChangeHandler(getDialogChangeHandler(true)))
        }
        return controller
    }

    /**
     * Open so subclasses can change how payment options appear. This version wraps them in a
     * dialog and, with a null router, builds them without showing them.
     */
    open fun openPaymentOptions(router: Router?, arguments: Bundle?) {
        val controller: BaseViewController = viewControllerFactory.createPaymentOptionsViewController(arguments)
        val dialogController = DialogViewController(controller)
        if (router != null) {
            router.pushController(
                RouterTransaction.with(dialogController)
                    .pushChangeHandler(getDialogChangeHandler(true)))
        }
    }

    /**
     * Opens the URL in a Custom Tab. Any exception, including the one from the null check when
     * activity is null, is logged as a warning and not rethrown.
     */
    open fun launchExternalWebViewer(activity: Context?, url: String?) {
        val customTabsIntent = CustomTabsIntent.Builder()
            .build()
        try {
            customTabsIntent.launchUrl(activity!!, Uri.parse(url))
        } catch (e: Exception) {
            Timber.w("launchExternalWebViewer", e)
        }
    }

    /**
     * Pushes the in-app web viewer with default transitions and no tag; the arguments are passed
     * as given, including null.
     */
    open fun openWebViewer(router: Router?, arguments: Bundle?) {
        if (router != null) {
            router.pushController(RouterTransaction.with(WebViewerViewController(arguments)))
        }
    }

    fun openHelpCenter(router: Router?, target: String?) {
        val bundle = Bundle()
        // A non-empty target other than "HotSpotMap" gets the target-specific help center URL.
        // Null, empty or "HotSpotMap" uses the common help center, which still receives the
        // target.
        if (!TextUtils.isEmpty(target) && "HotSpotMap" != target) {
            bundle.putString(
                WebViewerViewController.EXTRA_URL,
                ResourceUrl.HELP_CENTER.getHelpCenterUrl(target)
            )
        } else {
            bundle.putString(
                WebViewerViewController.EXTRA_URL,
                ResourceUrl.COMMON_HELP_CENTER.getHelpCenterUrl(target)
            )
        }
        // Always asks the web viewer to handle authentication for help pages, on both branches.
        bundle.putBoolean(WebViewerViewController.EXTRA_HANDLE_AUTH, true)
        openWebViewer(router, bundle)
    }

    fun openPaymentConfirmation(
        router: Router?,
        plan: Subscription?,
        billingInfo: BillingInfoUiData?,
        service: Service?,
        fromTrialBanner: Boolean,
        requestCode: Int,
    ) {
        // Subscription-plan variant with no issues response; the overload below writes a null for
        // it.
        openPaymentConfirmation(router, plan, null, billingInfo, service, fromTrialBanner, requestCode)
    }

    fun openPaymentConfirmation(
        router: Router?,
        plan: Subscription?,
        getIssuesResponse: GetIssuesResponse?,
        billingInfo: BillingInfoUiData?,
        service: Service?,
        fromTrialBanner: Boolean,
        requestCode: Int,
    ) {
        // Writes all five entries even when their values are null; the private overload adds the
        // request code.
        val bundle = Bundle()
        bundle.putParcelable("selected_subscription", plan)
        bundle.putParcelable("get_issues_response", getIssuesResponse)
        bundle.putParcelable("extra_service", service)
        bundle.putParcelable("billing_info", billingInfo)
        bundle.putBoolean("navigate_to_trial_dialog", fromTrialBanner)
        openPaymentConfirmation(router, bundle, requestCode)
    }

    fun openPaymentConfirmation(
        router: Router?,
        extraBundle: com.evsanor.pressreader.android.core.catalog.bundles.Bundle?,
        newspaperBundleInfo: NewspaperBundleInfo?,
        billingInfo: BillingInfoUiData?,
        service: Service?,
        requestCode: Int,
    ) {
        // Catalog-bundle variant with no issues response.
        openPaymentConfirmation(
            router,
            extraBundle,
            null,
            newspaperBundleInfo,
            billingInfo,
            service,
            requestCode
        )
    }

    fun openPaymentConfirmation(
        router: Router?,
        extraBundle: com.evsanor.pressreader.android.core.catalog.bundles.Bundle?,
        getIssuesResponse: GetIssuesResponse?,
        newspaperBundleInfo: NewspaperBundleInfo?,
        billingInfo: BillingInfoUiData?,
        service: Service?,
        requestCode: Int,
    ) {
        val bundle = Bundle()
        bundle.putParcelable("selected_bundle", extraBundle)
        // Unlike the other entries, "selected_newspaper_bundle" is written only when a value is
        // present.
        if (newspaperBundleInfo != null) {
            bundle.putParcelable("selected_newspaper_bundle", newspaperBundleInfo)
        }
        bundle.putParcelable("get_issues_response", getIssuesResponse)
        bundle.putParcelable("extra_service", service)
        bundle.putParcelable("billing_info", billingInfo)
        openPaymentConfirmation(router, bundle, requestCode)
    }

    fun openPaymentConfirmation(
        router: Router?,
        bundleProduct: BundleProduct?,
        getIssuesResponse: GetIssuesResponse?,
        billingInfo: BillingInfoUiData?,
        requestCode: Int,
    ) {
        // Bundle-product variant; no service is written, unlike the plan and catalog-bundle
        // variants.
        val bundle = Bundle()
        bundle.putParcelable("selected_bundle_product", bundleProduct)
        bundle.putParcelable("get_issues_response", getIssuesResponse)
        bundle.putParcelable("billing_info", billingInfo)
        openPaymentConfirmation(router, bundle, requestCode)
    }

    fun openPaymentConfirmation(
        router: Router?,
        getIssuesResponse: GetIssuesResponse?,
        billingInfo: BillingInfoUiData?,
        requestCode: Int,
    ) {
        // Minimal variant carrying only the issues response and billing info.
        val bundle = Bundle()
        bundle.putParcelable("get_issues_response", getIssuesResponse)
        bundle.putParcelable("billing_info", billingInfo)
        openPaymentConfirmation(router, bundle, requestCode)
    }

    /**
     * Shared end point of the openPaymentConfirmation overloads. A Bundle is created only when a
     * request code has to be stored, so a null argument with -1 reaches the factory as null. The
     * confirmation screen is shown as a dialog.
     */
    private fun openPaymentConfirmation(
        router: Router?,
        arguments: Bundle?,
        requestCode: Int,
    ) {
        var arguments = arguments
        if (requestCode != -1) {
            if (arguments == null) {
                arguments = Bundle()
            }
            arguments!!.putInt("requestForResult", requestCode)
        }
        val controller: BaseViewController = viewControllerFactory.createPaymentConfirmationController(
            arguments
        )
        val dialogController = DialogViewController(controller)
        if (router != null) {
            router.pushController(
                RouterTransaction.with(dialogController)
                    .pushChangeHandler(getDialogChangeHandler(true))
            )
        }
    }

    /**
     * Same request-code and dialog handling as the private openPaymentConfirmation, but for the
     * premium confirmation screen.
     */
    fun openPremiumConfirmation(router: Router?, arguments: Bundle?, requestCode: Int) {
        var arguments = arguments
        if (requestCode != -1) {
            if (arguments == null) {
                arguments = Bundle()
            }
            arguments!!.putInt("requestForResult", requestCode)
        }
        val controller: BaseViewController = viewControllerFactory.createPremiumConfirmationController(
            arguments
        )
        val dialogController = DialogViewController(controller)
        if (router != null) {
            router.pushController(
                RouterTransaction.with(dialogController)
                    .pushChangeHandler(getDialogChangeHandler(true))
            )
        }
    }

    /**
     * The factory gets null arguments; the screen is shown as a dialog with the current screen
     * kept beneath it.
     */
    fun openRequestAccountInfo(router: Router?) {
        val controller: BaseViewController = viewControllerFactory
            .createRequestAccountInfoViewController(null)
        val dialogController = DialogViewController(controller)
        val transaction = RouterTransaction.with(dialogController)
            .pushChangeHandler(getDialogChangeHandler(true))
        router?.pushController(transaction)
    }

    /**
     * serviceId must be non-null: the !! throws before anything is created or pushed.
     * RETAIN_DETACH keeps the controller's view while it sits in the backstack, so going back to
     * it does not rebuild the view. The controller is returned to the caller.
     */
    fun openAutoDelivery(router: Router?, serviceId: Long?): AutoDeliveryViewController {
        val bundle = Bundle()
        bundle.putLong("service_id", serviceId!!)
        val controller = AutoDeliveryViewController(bundle)
        controller.retainViewMode = RetainViewMode.RETAIN_DETACH
        router?.pushController(RouterTransaction.with(controller))
        return controller
    }

    /**
     * The bundle is passed through unchanged, including null, with the same retain mode as auto
     * delivery.
     */
    fun openDeviceManagement(router: Router?, bundle: Bundle?): DeviceManagementViewController {
        val controller = DeviceManagementViewController(bundle)
        controller.retainViewMode = RetainViewMode.RETAIN_DETACH
        router?.pushController(RouterTransaction.with(controller))
        return controller
    }

    /**
     * A single cid skips the list and opens that publication's order screen. Otherwise haveIssues
     * is true when either cid list has entries, and titles-only is its opposite. For example, two
     * empty lists give haveIssues false and showOnlyTitles true.
     */
    fun openPublicationsFilter(router: Router?, filter: NewspaperFilter) {
        if (filter.cid != null) {
            openNewOrder(router, filter.cid, null as Date?)
            return
        }
        val haveIssues = (filter.cid != null) ||
                (filter.cidList.isNotEmpty()) ||
                (filter.featuredByHotSpotCidList.isNotEmpty())
        openPublicationsList(router, filter, haveIssues, !haveIssues)
    }

    /**
     * Titles-only search is used unless the filter names a cid or has a cid list; the hotspot list
     * is not checked here. The search always starts with isFromDownloaded false.
     */
    fun openPublicationsSearch(router: Router?, filter: NewspaperFilter) {
        val onlyTitles = when {
            filter.cid != null -> false
            filter.cidList.isNotEmpty() -> false
            else -> true
        }
        openSearch(router, false, filter, onlyTitles)
    }

    /**
     * Builds the about URL from a resource plus a "lang" query set to the device's default
     * language code, then opens it in a Custom Tab.
     */
    fun aboutUs(activity: Activity?) {
        val builder = StringBuilder().apply {
            append(context.getString(R.string.url_about))
            append("?lang=")
            append(Locale.getDefault().language)
        }
        launchExternalWebViewer(activity, builder.toString())
    }

    fun blog(activity: Activity?) {
        // The blog URL comes straight from resources and opens externally.
        launchExternalWebViewer(activity, context.getString(R.string.url_blog))
    }

    fun getOpinionTrendsMap(opinionTrend: String?): Intent {
        throw NotImplementedError("Opinion trends not supported")
    }

    /**
     * A missing or unregistered primary service leads to authorization. A registered user gets the
     * profile feed when the user channel feature is on, and otherwise the accounts screen with no
     * service.
     */
    fun openUserProfile(router: Router?, profileId: String?) {
        val primary = serviceManager.primaryService
        if (primary == null || !primary.isRegisteredUser) {
            openAuthorization(router)
        } else if (appConfiguration.features.isUserChannelEnabled) {
            openProfileFeed(router, profileId)
        } else {
            openAccounts(router, null)
        }
    }

    /**
     * The campaign screen is built directly, not through the factory, with the id under "id" and
     * the full-screen transition.
     */
    fun openCampaignLanding(router: Router?, id: String?) {
        val bundle = Bundle()
        bundle.putString("id", id)
        val controller: Controller = CampaignViewController(bundle)
        if (router != null) {
            router.pushController(
                RouterTransaction.with(controller)
                    .pushChangeHandler(getFullScreenChangeHandler(true))
            )
        }
    }

    /**
     * If some activity resolves the VIEW intent for the store link, it starts directly; otherwise
     * a chooser is started. Any Throwable, such as no activity being found, is printed and
     * swallowed.
     */
    fun openMarket(activity: Activity) {
        try {
            val rateIntent =
                Intent("android.intent.action.VIEW")
                    .setData(Uri.parse(context.getString(R.string.install_fullversion_link)))
            if (rateIntent.resolveActivity(context.packageManager) != null) {
                activity.startActivity(rateIntent)
            } else {
                activity.startActivity(
                    Intent.createChooser(
                        rateIntent,
                        context.getString(R.string.install_fullversion)
                    )
                )
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    fun openCreatePost(router: Router?) {
        // Creating a post is editing one with no article id, so the bundle has no "article_id".
        openEditPost(router, null)
    }

    /**
     * CreatePostViewController is built directly, not through the factory, and shown as a dialog.
     */
    fun openEditPost(router: Router?, articleId: String?) {
        val bundle = Bundle()
        if (articleId != null) {
            bundle.putString("article_id", articleId)
        }
        val controller = CreatePostViewController(bundle)
        val dialogController = DialogViewController(controller)
        val transaction = RouterTransaction.with(dialogController)
            .pushChangeHandler(getDialogChangeHandler(true))
        router?.pushController(transaction)
    }

    /**
     * Objects passed between screens by hash-code key. getRadioArguments fills it and
     * getSharedObject empties it. It lives as long as this NavigationController, and being private
     * it is reached only through those two methods.
     */
    private val objectMap: MutableMap<Int, Any> = HashMap()

    /**
     * Removes the entry while reading it, so each shared object can be fetched once; a second call
     * or an unknown key returns null. T is erased, so the cast does not check T, and a wrong type
     * shows up only where the caller uses the value.
     */
    fun <T> getSharedObject(key: Int): T? {
        @Suppress("UNCHECKED_CAST")
        return objectMap.remove(key) as? T
    }

    /**
     * Maps a target class name to a navigation call. A null name with an explicit component starts
     * that activity from the stored context. Authorization, new order, campaign and device
     * management go to dialogRouter; local store, library and home go to router. A name that
     * matches none of the branches does nothing.
     */
    fun openViewController(
        router: Router?,
        dialogRouter: Router?,
        className: String?,
        intent: Intent,
    ) {
        if (className == null && intent.component != null) {
            context.startActivity(intent)
        } else if (className == viewControllerFactory.authorizationClassname) {
            val bundle = Bundle()
            // Copies the intent's extras into a fresh Bundle for the authorization screen; no
            // request code is added.
            bundle.putAll(intent.extras as Bundle)
            openAuthorization(dialogRouter, bundle, -1)
        } else if (className == viewControllerFactory.localStoreClassname) {
            openLocalStore(router, intent)
        } else if (className == viewControllerFactory.myLibraryClassname) {
            openMyLibrary(router, intent)
        } else if (className == viewControllerFactory.newsfeedClassname) {
            openHome(router, intent)
        } else if (className == viewControllerFactory.newOrderClassname) {
            // Only cid, date and forceDownload are read from the intent; other extras are dropped.
            openNewOrder(
                dialogRouter,
                intent.getStringExtra("new_order_cid"),
                null as String?,
                intent.getStringExtra("new_order_date"),
                intent.getBooleanExtra("forceDownload", false),
                -1
            )
        } else if (className == viewControllerFactory.campaignLandingClassname) {
            openCampaignLanding(dialogRouter, intent.getStringExtra("id"))
        } else if (className == viewControllerFactory.deviceManagementClassname) {
            openDeviceManagement(dialogRouter, intent.extras)
        }
    }

    /**
     * Replaces the whole backstack with this controller. The controller must be non-null whenever
     * router is non-null; with a null router the safe call skips the argument, so nothing is
     * evaluated.
     */
    protected fun showViewControllerClearingBackstack(
        router: Router?,
        controller: Controller?,
    ) {
        router?.setRoot(RouterTransaction.with(controller!!))
    }

    /**
     * Context-based entry point: finds the ConductorActivity behind the context and uses its
     * dialog router. If none is found, the router is null and nothing is pushed.
     */
    @JvmOverloads
    fun openAuthorization(
        context: Context?,
        toLocalStore: Boolean = false,
        toBookmarks: Boolean = false,
        response: GetIssuesResponse? = null,
    ) {
        openAuthorization(getConductorActivity(context)?.dialogRouter, toLocalStore, toBookmarks, response)
    }

    fun openAuthorization(context: Context?, requestCode: Int) {
        // Context-based entry point that carries only a request code.
        openAuthorization(getConductorActivity(context)?.dialogRouter, requestCode)
    }

    fun openAuthorization(context: Context?, response: GetIssuesResponse?) {
        // Context-based entry point that carries only an issues response; both flags stay false.
        openAuthorization(getConductorActivity(context)?.dialogRouter, false, false, response)
    }

    fun openAuthorization(router: Router?) {
        // The explicit null as Bundle? selects the Bundle overload; with -1 no result is
        // requested.
        openAuthorization(router, null as Bundle?, -1)
    }

    fun openAuthorization(
        router: Router?,
        toLocalStore: Boolean = false,
        toBookmarks: Boolean = false,
        response: GetIssuesResponse? = null,
    ) {
        // Always writes all three entries, including a null issues response, under the same keys
        // as the companion constants.
        val bundle = Bundle()
        bundle.putBoolean("toLocalStore", toLocalStore)
        bundle.putBoolean("open_bookmarks", toBookmarks)
        bundle.putParcelable("get_issues_result", response)
        openAuthorization(router, bundle, -1)
    }

    fun openAuthorization(router: Router?, requestCode: Int = -1) {
        // Passing null arguments lets the final overload create a bundle only if the code needs
        // storing.
        openAuthorization(router, null, requestCode)
    }

    /**
     * Final authorization step. It adds "requestForResult" only for a real code, creating the
     * bundle if needed, and pushes with the subclass's authorization transition instead of a
     * dialog wrapper.
     */
    fun openAuthorization(router: Router?, arguments: Bundle? = null, requestCode: Int = -1) {
        var arguments = arguments
        if (requestCode != -1) {
            if (arguments == null) {
                arguments = Bundle()
            }
            arguments!!.putInt("requestForResult", requestCode)
        }
        val controller: BaseViewController = viewControllerFactory.createAuthorizationController(
            arguments
        )
        router?.pushController(
            RouterTransaction.with(controller)
                .pushChangeHandler(createAuthorizationChangeHandler(true))
        )
    }

    protected fun getDialogChangeHandler(keepCurrentControllerInBackground: Boolean): ControllerChangeHandler {
        // SimpleSwapChangeHandler's flag says whether the old view is removed on push. It is the
        // inverse of keep, so true leaves the current screen attached beneath the dialog.
        return SimpleSwapChangeHandler(!keepCurrentControllerInBackground)
    }

    fun getFullScreenChangeHandler(
        keepCurrentControllerInBackground: Boolean,
    ): ControllerChangeHandler {
        // Tablets scale and fade; other devices slide vertically. The flag is inverted as in
        // getDialogChangeHandler.
        return if (GlobalConfiguration.isTablet()) {
            ScaleFadeChangeHandler(
                !keepCurrentControllerInBackground
            )
        } else VerticalChangeHandler(!keepCurrentControllerInBackground)
    }

    fun openRegistration(router: Router?, applyPromoCode: Boolean) {
        // Registration entry that only carries the discount promo-code flag.
        val bundle = Bundle()
        bundle.putBoolean("apply_discount_promocode", applyPromoCode)
        openRegistration(router, bundle, -1)
    }

    fun openRegistration(
        router: Router?,
        response: GetIssuesResponse?,
        fromTrialBanner: Boolean,
    ) {
        // Registration entry carrying an issues response and the trial-banner origin flag.
        val bundle = Bundle()
        bundle.putParcelable("get_issues_result", response)
        bundle.putBoolean("navigate_to_trial_dialog", fromTrialBanner)
        openRegistration(router, bundle, -1)
    }

    /**
     * Same null-bundle and request-code handling as the other flows; registration is shown as a
     * dialog. Open so subclasses can replace it.
     */
    open fun openRegistration(router: Router?, arguments: Bundle?, requestCode: Int) {
        var arguments = arguments
        if (requestCode != -1) {
            if (arguments == null) {
                arguments = Bundle()
            }
            arguments!!.putInt("requestForResult", requestCode)
        }
        val controller: BaseViewController = viewControllerFactory.createRegistrationController(
            arguments
        )
        val dialogController = DialogViewController(controller)
        val transaction = RouterTransaction.with(dialogController)
            .pushChangeHandler(getDialogChangeHandler(true))
        router?.pushController(transaction)
    }

    fun openBillingInfo(
        router: Router?,
        billingInfo: BillingInfoUiData?,
        service: Service?,
        requestCode: Int,
    ) {
        // Billing info entry with service; the bundle is always non-null, so the private overload
        // writes the code directly.
        val bundle = Bundle()
        bundle.putParcelable("billing_info", billingInfo)
        bundle.putParcelable("extra_service", service)
        openBillingInfo(router, bundle, requestCode)
    }

    fun openBillingInfo(
        router: Router?,
        billingInfo: BillingInfoUiData?,
        service: Service?,
        subscription: Subscription?,
        fromTrialBanner: Boolean,
        requestCode: Int,
    ) {
        // Adds a promo subscription and the trial-banner flag to the billing info arguments.
        val bundle = Bundle()
        bundle.putParcelable("billing_info", billingInfo)
        bundle.putParcelable("extra_service", service)
        bundle.putParcelable("promo_subscription", subscription)
        bundle.putBoolean("navigate_to_trial_dialog", fromTrialBanner)
        openBillingInfo(router, bundle, requestCode)
    }

    /**
     * Takes a non-null bundle, so the request code is written directly before the dialog is built.
     */
    private fun openBillingInfo(router: Router?, arguments: Bundle, requestCode: Int) {
        if (requestCode != -1) {
            arguments.putInt("requestForResult", requestCode)
        }
        val controller: BaseViewController =
            viewControllerFactory.createBillingInfoViewController(arguments)
        val dialogController = DialogViewController(controller)
        if (router != null) {
            router.pushController(
                RouterTransaction.with(dialogController)
                    .pushChangeHandler(getDialogChangeHandler(true)))
        }
    }

    fun openChangePassword(
        router: Router?,
        service: Service?,
        userInfo: UserInfo?,
        requestCode: Int,
    ) {
        // Service and user info both go in as parcelables, and the change-password screen is shown
        // as a dialog.
        val bundle = Bundle()
        bundle.putParcelable("preferred_service", service)
        bundle.putParcelable("user_info", userInfo)
        if (requestCode != -1) {
            bundle.putInt("requestForResult", requestCode)
        }
        val controller: BaseViewController =
            viewControllerFactory.createChangePasswordController(bundle)
        val dialogController = DialogViewController(controller)
        val transaction = RouterTransaction.with(dialogController)
            .pushChangeHandler(getDialogChangeHandler(true))
        router?.pushController(transaction)
    }

    fun openEditPersonalInfo(
        router: Router?,
        serviceId: Long,
        userInfo: UserInfo?,
        requestCode: Int,
    ) {
        // Unlike openChangePassword, "preferred_service" holds the service id as a Long here, not
        // a parcelable Service.
        val bundle = Bundle()
        bundle.putLong("preferred_service", serviceId)
        bundle.putParcelable("user_info", userInfo)
        if (requestCode != -1) {
            bundle.putInt("requestForResult", requestCode)
        }
        val controller: BaseViewController =
            viewControllerFactory.createEditPersonalInfoController(bundle)
        val dialogController = DialogViewController(controller)
        if (router != null) {
            router.pushController(
                RouterTransaction.with(dialogController)
                    .pushChangeHandler(getDialogChangeHandler(true))
            )
        }
    }

    fun openSubscriptionPlans(
        router: Router?,
        service: Service?,
        subscriptionPlans: ArrayList<Subscription>?,
        currentSubscriptionPlan: String?,
        requestCode: Int,
    ) {
        // Here "selected_subscription" holds the current plan as a String, while
        // openPaymentConfirmation stores a parcelable Subscription under the same key.
        val bundle = Bundle()
        bundle.putParcelable("extra_service", service)
        bundle.putString("selected_subscription", currentSubscriptionPlan)
        bundle.putParcelableArrayList("subscription_list", subscriptionPlans)
        if (requestCode != -1) {
            bundle.putInt("requestForResult", requestCode)
        }
        val controller: BaseViewController =
            viewControllerFactory.createSubscriptionPlansViewController(bundle)
        val dialogController = DialogViewController(controller)
        if (router != null) {
            router.pushController(
                RouterTransaction.with(dialogController)
                    .pushChangeHandler(getDialogChangeHandler(true))
            )
        }
    }

    /**
     * The trial dialog is pushed without a dialog wrapper, uses the full-screen transition, and is
     * returned.
     */
    fun openTrialDialog(router: Router?): BaseViewController {
        val controller: BaseViewController = viewControllerFactory.createTrialDialogController()
        if (router != null) {
            router.pushController(RouterTransaction.with(controller)
                .pushChangeHandler(getFullScreenChangeHandler(true)))
        }
        return controller
    }

    /**
     * The factory can return null for a banner screen; then the method returns without showing
     * anything.
     */
    fun openOnboardingFinishedDialogController(router: Router?, bannerScreen: String) {
        val controller: BaseViewController =
            viewControllerFactory.createOnboardingFinishedDialogController(bannerScreen)
                ?: return
        val dialogController = DialogViewController(controller)
        if (router != null) {
            router.pushController(
                RouterTransaction.with(dialogController)
                    .pushChangeHandler(getDialogChangeHandler(true))
            )
        }
    }

    /**
     * Bookmarks are a newsfeed in Bookmarks mode. The mode is added to the tag, so bookmarks and
     * the home feed are separate stack entries. isEmptyArg ignores "mode" for the newsfeed, so
     * opening bookmarks again while they are on top navigates up instead of rebuilding.
     */
    open fun openBookmarks(router: Router?) {
        val intent = Intent()
        intent.putExtra("mode", ArticleHtmlController.Mode.Bookmarks.name)
        openViewControllerOrNavigateUp(router, NewsfeedViewController::class.java, intent)
    }

    fun openMyLibrary(router: Router?) {
        openMyLibrary(router, null as Intent?)
    }

    fun openMyLibrary(router: Router?, intent: Intent?) {
        // An intent with extras makes openViewControllerOrNavigateUp rebuild an existing library
        // screen; null or extra-less intents reuse it.
        openViewControllerOrNavigateUp(router, viewControllerFactory.myLibraryClass, intent)
    }

    fun openMyLibrary(router: Router?, mode: NewspaperFilter.Mode?) {
        openViewControllerOrNavigateUp(router, viewControllerFactory.myLibraryClass)
    }

    fun openLocalStore(router: Router?, intent: Intent?) {
        // The factory may have no local store class; then nothing happens.
        val localStoreClass = viewControllerFactory.localStoreClass
        if (localStoreClass != null) {
            openViewControllerOrNavigateUp(router, localStoreClass, intent)
        }
    }

    fun openLocalStore(router: Router?) {
        // Same as the intent overload, with no argument, so an existing local store is reused.
        val localStoreClass = viewControllerFactory.localStoreClass
        if (localStoreClass != null) {
            openViewControllerOrNavigateUp(router, localStoreClass)
        }
    }

    fun openPublicationsIssues(router: Router?, filter: NewspaperFilter) {
        // Publications issues screen, kept attached on detach and pushed with no tag, so repeated
        // calls stack.
        val controller: Controller = viewControllerFactory.createPublicationsIssuesViewController(
            filter
        )
        controller.retainViewMode = RetainViewMode.RETAIN_DETACH
        router?.pushController(RouterTransaction.with(controller))
    }

    fun openPublicationsList(
        router: Router?,
        filter: NewspaperFilter,
        haveIssues: Boolean,
        showOnlyTitles: Boolean,
    ) {
        // The list screen gets the filter plus both flags computed by openPublicationsFilter, and
        // stacks like the issues screen.
        val controller: Controller =
            viewControllerFactory.createPublicationsListViewController(filter, haveIssues, showOnlyTitles)
        controller.retainViewMode = RetainViewMode.RETAIN_DETACH
        router?.pushController(RouterTransaction.with(controller))
    }

    fun openBooksList(
        router: Router?,
        filter: NewspaperFilter,
    ) {
        // Books list from the catalog, with the same retain mode and no tag.
        val controller: Controller =
            viewControllerFactory.createListCatalogViewController(filter)
        controller.retainViewMode = RetainViewMode.RETAIN_DETACH
        router?.pushController(RouterTransaction.with(controller))
    }

    fun openBookDetailsViewController(router: Router?, arguments: Bundle?) {
        // Book details screen built from the arguments as given, retained on detach.
        val controller: Controller =
            viewControllerFactory.createBookDetailsViewController(arguments)
        controller.retainViewMode = RetainViewMode.RETAIN_DETACH
        router?.pushController(RouterTransaction.with(controller))
    }

    fun openBookReaderViewController(router: Router?, arguments: Bundle?) {
        // In-app book reader controller, unlike getBookReaderView, which launches an activity.
        val controller: Controller =
            viewControllerFactory.createBookReaderViewController(arguments)
        controller.retainViewMode = RetainViewMode.RETAIN_DETACH
        router?.pushController(RouterTransaction.with(controller))
    }

    fun openLocalStoreSearch(router: Router?, filter: NewspaperFilter, showOnlyTitles: Boolean) {
        val controller: Controller =
            viewControllerFactory.createPublicationsSearchViewController(filter, showOnlyTitles)
        controller.retainViewMode = RetainViewMode.RETAIN_DETACH
        router?.pushController(RouterTransaction.with(controller))
    }

    fun openTabbedSearch(router: Router?, isFromDownloaded: Boolean) {
        val controller: Controller =
            viewControllerFactory.createSearchViewController(isFromDownloaded)
        controller.retainViewMode = RetainViewMode.RETAIN_DETACH
        router?.pushController(RouterTransaction.with(controller))
    }

    /**
     * Local store search is used in smart edition mode or when offline availability is reported;
     * otherwise the tabbed search is used.
     */
    fun isUsingLocalStoreSearch(): Boolean {
        return appConfiguration.appMode.isSmartEdition ||
                serviceReachability.isOfflineAvailable()
    }

    /**
     * A null router returns before any controller is built. Only the local store search uses the
     * filter and titles flag; the tabbed search takes only isFromDownloaded.
     */
    fun openSearch(
        router: Router?,
        isFromDownloaded: Boolean,
        filter: NewspaperFilter,
        showOnlyTitles: Boolean,
    ) {
        if (router == null) {
            return
        }
        if (isUsingLocalStoreSearch()) {
            openLocalStoreSearch(router, filter, showOnlyTitles)
        } else {
            openTabbedSearch(router, isFromDownloaded)
        }
    }

    /**
     * Checks the main router, then the dialog router, then the smart flow's current router,
     * stopping at the first match. A null context or view makes those routers null, which count as
     * not found.
     */
    fun hasSearchViewControllerInBackstack(
        context: Context?,
        smartFlowView: NativeSmartFlow?,
    ): Boolean {
        val currentRouter: Router? = smartFlowView?.currentRouter
        val searchViewControllerClass: Class<*> =
            viewControllerFactory.searchViewControllerClass

        return hasViewControllerInBackstack(
            searchViewControllerClass,
            getConductorMainRouter(context)
        ) || hasViewControllerInBackstack(
            searchViewControllerClass,
            getConductorDialogRouter(context)
        ) || hasViewControllerInBackstack(
            searchViewControllerClass,
            currentRouter
        )
    }

    /**
     * Compares classes exactly, so subclasses of the given class do not match; a null router
     * returns false.
     */
    fun hasViewControllerInBackstack(controller: Class<*>, router: Router?): Boolean {
        if (router != null) {
            for (transaction in router.backstack) {
                if (transaction.controller.javaClass == controller) {
                    return true
                }
            }
        }
        return false
    }

    fun openHome(router: Router?) {
        // A newsfeed home gets the default mode; any other home class gets "IS_HOME". That extra
        // counts in isEmptyArg, so a non-newsfeed home already in the stack is popped and rebuilt.
        // The newsfeed's mode-only intent counts as empty, so the existing copy is reused or
        // navigates up.
        openHome(
            router,
            if (viewControllerFactory.homeClass == NewsfeedViewController::class.java)
                Intent()
                    .putExtra("mode", defaultHomeMode)
            else
                Intent().putExtra("IS_HOME", true)
        )
    }

    fun openHome(router: Router?, intent: Intent?) {
        // A null intent counts as empty, so an existing home is reused.
        openViewControllerOrNavigateUp(router, viewControllerFactory.homeClass, intent)
    }

    /**
     * Always pushes a new home controller with no tag. It uses the home class's public constructor
     * whose parameter type is exactly Bundle; if that constructor is missing or throws, the error
     * is logged and nothing is pushed.
     */
    fun reopenHome(router: Router?, arguments: Bundle) {
        var controller: Controller? = null
        try {
            val constructor = viewControllerFactory.homeClass.getConstructor(arguments.javaClass)
            controller = constructor.newInstance(arguments) as Controller
        } catch (e: Exception) {
            Timber.e("PageController", e)
        }
        if (controller != null) {
            if (router != null) {
                router.pushController(RouterTransaction.with(controller))
            }
        }
    }

    /**
     * The profile feed is a newsfeed in Profile mode, built directly and pushed with no tag, so
     * each call adds another entry.
     */
    fun openProfileFeed(router: Router?, profileId: String?) {
        val intent = Intent()
        intent.putExtra("mode", ArticleHtmlController.Mode.Profile.name)
        if (profileId != null) {
            intent.putExtra("profileId", profileId)
        }
        router?.pushController(RouterTransaction.with(NewsfeedViewController(intent)))
    }

    fun openSettings(router: Router?) {
        // Defaults to section 1. The section always makes the argument non-empty, so an open
        // settings screen is popped and rebuilt.
        openSettings(router, 1)
    }

    /**
     * Does nothing unless the Google Play feature flag from ServiceLocator's configuration is on.
     * An empty filter leaves the intent with no extras, which counts as an empty argument, so an
     * open map is reused.
     */
    fun openHotspotMap(router: Router?, filter: String?) {
        if (ServiceLocator.getInstance().appConfiguration.features.isGooglePlayEnabled) {
            val intent = Intent()
            if (!TextUtils.isEmpty(filter)) {
                intent.putExtra("search", filter)
            }
            openViewControllerOrNavigateUp(
                router,
                viewControllerFactory.hotspotMapClass,
                intent
            )
        }
    }

    fun openHotspotMapDialog(router: Router?) {
        // The map dialog fades in and out and is pushed with no tag, on whatever router the caller
        // passes.
        val controller: Controller = viewControllerFactory.createHotspotMapViewController()
        router?.pushController(
            RouterTransaction.with(controller)
                .pushChangeHandler(FadeChangeHandler())
                .popChangeHandler(FadeChangeHandler())
        )
    }

    fun openSettings(router: Router?, section: Int) {
        val bundle = Bundle()
        bundle.putInt("open_section", section)
        openViewControllerOrNavigateUp(router, SettingsViewController::class.java, bundle)
    }

    /**
     * No argument, so an About screen on top navigates up and one deeper in the stack is popped
     * back to.
     */
    fun openAbout(router: Router?) {
        openViewControllerOrNavigateUp(router, AboutViewController::class.java)
    }

    fun openMore(router: Router?) {
        // Same reuse rule as About, for the factory's more screen.
        openViewControllerOrNavigateUp(router, viewControllerFactory.moreClass)
    }

    fun openMyLibrarySeeAll(router: Router?) {
        // Same reuse rule, for the library see-all screen.
        openViewControllerOrNavigateUp(router, viewControllerFactory.myLibrarySeeAllClass)
    }

    /**
     * The article must be non-null whenever router is non-null. The full-screen handler is used
     * for both push and pop.
     */
    fun openSingleArticle(router: Router?, article: Article?) {
        router?.pushController(
            RouterTransaction.with(
                ArticleDetailsViewController(article!!, null)
            ).pushChangeHandler(getFullScreenChangeHandler(true))
                .popChangeHandler(getFullScreenChangeHandler(true))
        )
    }

    /**
     * Same requirements and transitions as openSingleArticle, for similar articles.
     */
    fun openArticleSimilarArticles(router: Router?, article: Article?) {
        router?.pushController(
            RouterTransaction.with(
                ArticleSimilarViewController(article!!, null)
            ).pushChangeHandler(getFullScreenChangeHandler(true))
                .popChangeHandler(getFullScreenChangeHandler(true))
        )
    }

    /**
     * Uses the section's own id as the second argument; the overload below takes an explicit name
     * instead. Both keep their view on detach.
     */
    fun openArticleCategory(router: Router?, section: HomeFeedSection) {
        router?.pushController(
            RouterTransaction.with(
                ArticleCategoryViewController.getInstance(
                    section,
                    section.id,
                    Controller.RetainViewMode.RETAIN_DETACH
                )
            ).pushChangeHandler(getFullScreenChangeHandler(true))
                .popChangeHandler(getFullScreenChangeHandler(true))
        )
    }

    /**
     * Section and name must both be non-null whenever router is non-null, or the !! throws.
     */
    fun openArticleCategory(router: Router?, section: HomeFeedSection?, sectionName: String?) {
        router?.pushController(
            RouterTransaction.with(
                ArticleCategoryViewController.getInstance(
                    section!!,
                    sectionName!!,
                    Controller.RetainViewMode.RETAIN_DETACH
                )
            ).pushChangeHandler(getFullScreenChangeHandler(true))
                .popChangeHandler(getFullScreenChangeHandler(true))
        )
    }

    fun openChannels(
        anchorView: View?,
        dialogRouter: Router?,
        arguments: Bundle?,
        requestCode: Int,
    ): BaseViewController {
        // Arguments are always non-null here, so the channels factory always gets a bundle. The
        // screen is wrapped in a popup anchored to anchorView and pushed on dialogRouter with the
        // dialog swap; the inner controller is returned.
        var arguments = arguments
        if (arguments == null) {
            arguments = Bundle()
        }
        if (requestCode != -1) {
            arguments!!.putInt("requestForResult", requestCode)
        }
        val controller: BaseViewController = viewControllerFactory.createChannelsViewController(arguments)
        val popupController = PopupViewController(controller)
        popupController.setAnchorView(anchorView)
        if (dialogRouter != null) {
            dialogRouter.pushController(
                RouterTransaction.with(popupController)
                    .pushChangeHandler(getDialogChangeHandler(true)))
        }
        return controller
    }

    fun openCollections(
        anchorView: View?,
        dialogRouter: Router?,
        arguments: Bundle?,
        requestCode: Int,
    ): BaseViewController {
        // Same popup flow as openChannels, for collections.
        var arguments = arguments
        if (arguments == null) {
            arguments = Bundle()
        }
        if (requestCode != -1) {
            arguments!!.putInt("requestForResult", requestCode)
        }
        val controller: BaseViewController =
            viewControllerFactory.createCollectionsViewController(arguments)
        val popupController = PopupViewController(controller)
        popupController.setAnchorView(anchorView)
        if (dialogRouter != null) {
            dialogRouter.pushController(
                RouterTransaction.with(popupController)
                    .pushChangeHandler(getDialogChangeHandler(true))
            )
        }
        return controller
    }

    /**
     * Compares the tag of the visible controller with tag. A null router, or an empty backstack
     * through getTopController, gives false.
     */
    protected fun isTheSameController(router: Router?, tag: String): Boolean {
        if (router == null) {
            return false
        }
        val topController: Controller? = getTopController(router)
        // A search screen on top is skipped; the controller below it is compared instead
        if (router.backstackSize > 1
            && topController!!.javaClass.getName() == viewControllerFactory.searchClassname
        ) {
            // Second from the top, the entry just below the search screen.
            return getControllerTag(
                router.backstack[router.backstackSize - 2].controller
            ) == tag
        }
        return if (topController != null) getControllerTag(topController) == tag else false
    }

    /**
     * Only a BaseViewController on top receives onNavigateUp; any other controller is left alone.
     */
    protected fun navigateUpController(router: Router?) {
        val controller: Controller? = getTopController(router)
        if (controller is BaseViewController) {
            controller.onNavigateUp()
        }
    }

    protected fun openViewControllerOrNavigateUp(router: Router?, viewControllerClass: Class<*>) {
        openViewControllerOrNavigateUp(router, viewControllerClass, null)
    }

    /**
     * Shared entry point for top-level screens. If the top already has this tag and the argument
     * is empty, the top navigates up. Otherwise popToTag removes everything above an existing
     * tagged copy. A found copy with a non-empty argument is popped too and rebuilt; a found copy
     * with an empty argument stays on top; no copy means a new one is built.
     */
    fun openViewControllerOrNavigateUp(router: Router?, controllerClass: Class<*>, arg: Any?) {
        val isEmptyArg = isEmptyArg(controllerClass, arg)
        val controllerTag = getControllerTag(controllerClass, arg)
        if (isTheSameController(router, controllerTag) && isEmptyArg) {
            navigateUpController(router)
            return
        }
        // popToTag returns false when no entry has the tag, leaving the stack unchanged.
        val popped: Boolean = router?.popToTag(controllerTag) == true
        val shouldOpen = when {
            popped && !isEmptyArg -> {
                router?.popCurrentController()
                true
            }

            !popped -> {
                true
            }

            else -> false
        }
        if (shouldOpen) {
            var controller: Controller? = null
            // getConstructor needs a public constructor whose parameter type is exactly the
            // argument's runtime class, such as Intent or Bundle. If that fails, the error is
            // logged and the no-argument constructor is tried next.
            if (arg != null) {
                try {
                    controller =
                        controllerClass.getConstructor(arg.javaClass).newInstance(arg) as Controller
                } catch (exception: Exception) {
                    Timber.e("PageController", exception)
                }
            }
            if (controller == null) {
                try {
                    controller = controllerClass.getConstructor().newInstance() as Controller
                } catch (exception: Exception) {
                    Timber.e("PageController", exception)
                }
            }
            // If both constructors fail, the error is only logged, and the stack stays as popToTag
            // left it; with a non-empty argument, the old copy is already gone.
            if (controller != null) {
                controller.retainViewMode = RetainViewMode.RETAIN_DETACH
                router?.pushController(RouterTransaction.with(controller).tag(controllerTag))
            }
        }
    }

    private fun getControllerTag(controller: Controller): String {
        // BaseViewController tags come from its initial argument, other controllers' from their
        // args Bundle, so a stacked controller's tag is recomputed from the argument it holds.
        val arg = if (controller is BaseViewController) controller.initialArg else controller.args
        return getControllerTag(controller.javaClass, arg)
    }

    /**
     * The tag is the class hash code as a decimal string. For NewsfeedViewController with an
     * Intent, the mode's hash is added: a class hash of 100 and a mode hash of 7 give "107". The
     * Int sum wraps on overflow. Open so subclasses can change tagging.
     */
    protected open fun getControllerTag(className: Class<*>, arg: Any?): String {
        var hashCode = className.hashCode()
        if (className == NewsfeedViewController::class.java && arg is Intent) {
            val newsfeedMode = arg.getStringExtra("mode") ?: defaultHomeMode
            hashCode += newsfeedMode.hashCode()
        }
        return hashCode.toString()
    }

    /**
     * Counts the extras, leaving out FORCE_OPEN_VIEW_CONTROLLER and, for NewsfeedViewController,
     * "mode". A newsfeed Intent holding both keys gives 2 - 1 - 1 = 0, so it is empty; a Bundle
     * holding "open_section" gives 1, so it is not. An Intent with no extras, null, or any other
     * type counts as empty.
     */
    private fun isEmptyArg(className: Class<*>, arg: Any?): Boolean {
        val extras = when (arg) {
            is Intent -> {
                arg.extras
            }

            is Bundle -> {
                arg
            }

            else -> {
                null
            }
        }
        if (extras != null) {
            var size = extras.size()
            if (extras.containsKey(FORCE_OPEN_VIEW_CONTROLLER)) {
                size--
            }
            if (className == NewsfeedViewController::class.java && extras.containsKey("mode")) {
                size--
            }
            return size == 0
        }
        return true
    }

    /**
     * The top is the last backstack entry; null for a null router or an empty stack.
     */
    protected fun getTopController(router: Router?): Controller? {
        return if (router != null && router.backstackSize > 0) {
            router.backstack[router.backstackSize - 1].controller
        } else null
    }

    /**
     * Open so subclasses can supply a different checker for the same activity.
     */
    open fun buildDeviceAuthorizationChecker(activity: Activity): DeviceAuthorizationChecker {
        return DeviceAuthorizationChecker(activity)
    }

    /**
     * Empty in this class; being open, subclasses can supply the behaviour.
     */
    open fun openLibrary(router: Router?) {}

    /**
     * 3-D Secure confirmation shown as a dialog with the given arguments.
     */
    open fun open3DSConfirmation(router: Router?, arguments: Bundle) {
        val controller = viewControllerFactory.createConfirm3DSViewController(arguments)
        val dialogController = DialogViewController(controller)
        router?.pushController(
            RouterTransaction.with(dialogController)
                .pushChangeHandler(getDialogChangeHandler(true)))
    }

    /**
     * Article presentation is left entirely to subclasses.
     */
    abstract fun openArticleView(
        dialogRouter: Router?,
        article: Article?,
        topImage: Image?,
        provider: DataProvider?,
        pdfDocument: PdfDocumentController?,
        translation: TranslationLanguages.Translation?,
        mode: ArticleHtmlController.Mode?,
        onDetachCallback: Runnable?,
    )

    /**
     * Collection presentation by cid is left to subclasses, as is the fuller overload below.
     */
    abstract fun openCollectionView(dialogRouter: Router?, cid: String?)

    abstract fun openCollectionView(
        dialogRouter: Router?,
        cid: String?,
        collection: com.evsanor.pressreader.android.reading.nativeflow.model.Collection?,
        profileId: String?,
    )

    companion object {
        // Walks down ContextWrapper layers through baseContext until it reaches an Activity;
        // anything else, including null, ends as null. The Activity branch must come first because
        // an Activity is itself a ContextWrapper. The cast checks only Activity, so a mismatch
        // with a narrower T fails where the caller uses the result.
        @Suppress("UNCHECKED_CAST")
        @JvmStatic
        fun <T : Activity?> getActivity(context: Context?): T? {
            return when (context) {
                is Activity -> {
                    context as T?
                }

                is ContextWrapper -> {
                    getActivity<T>(context.baseContext)
                }

                else -> {
                    null
                }
            }
        }

        // A ConductorActivity is returned as is. Other wrappers are unwrapped to their nearest
        // Activity and kept only if it is a ConductorActivity; anything else yields null.
        @JvmStatic
        fun getConductorActivity(context: Context?): ConductorActivity? {
            return when (context) {
                is ConductorActivity -> {
                    context
                }

                is ContextWrapper -> {
                    getActivity<Activity>(context.baseContext) as? ConductorActivity
                }

                else -> {
                    null
                }
            }
        }

        // Null whenever no ConductorActivity is behind the context.
        @JvmStatic
        fun getConductorMainRouter(context: Context?): Router? {
            return getConductorActivity(context)?.mainRouter
        }

        // The router that openAuthorization's Context overloads push onto; null when no
        // ConductorActivity is found.
        @JvmStatic
        fun getConductorDialogRouter(context: Context?): Router? {
            return getConductorActivity(context)?.dialogRouter
        }

        // Same key openAuthorization writes for the local store flag.
        const val PARAM_TO_LOCAL_STORE = "toLocalStore"
        // Same key openAuthorization and openRegistration write for the issues response.
        const val EXTRA_GET_ISSUES_RESULT = "get_issues_result"
        const val RESULT_SKIP = 2
        const val PARAM_TRIAL_PATH = "trial_path"
        // isEmptyArg subtracts this key, so an argument holding only this extra still counts as
        // empty.
        const val FORCE_OPEN_VIEW_CONTROLLER = "forceOpenViewController"
        const val PARAM_RELOAD_CATALOG = "reloadCatalog"
        // Same key the open methods write as a literal whenever the request code is not -1.
        const val REQUEST_FOR_RESULT_REQUEST_CODE = "requestForResult"
    }
}
