/*
 * Declares how the navigation layer obtains screens: implementers supply controller classes for
 * callers to instantiate and factory methods that return ready BaseViewController instances.
 * Default members provide the home class, a set of class-name strings and a few concrete
 * constructions, so an app overrides only what differs. A caller either reads a Class property and
 * builds the controller itself or calls a create method with a Bundle, filter or flags.
 * hotspotMapClass and myLibrarySeeAllClass throw by default, so they should be read only where the
 * implementation overrides them.
 */
package com.evsanor.pressreader.android.navigation.conductor

import android.os.Bundle

import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.paymentflow.PremiumConfirmationViewController
import com.evsanor.pressreader.android.paymentflow.confirm3ds.viewcontroller.Confirm3DSViewController
import com.evsanor.pressreader.android.viewcontroller.BaseViewController
import com.evsanor.pressreader.android.viewcontroller.NewsfeedViewController

interface ViewControllerFactory {
    /**
     * Default home screen; an implementation may override it to start on a different controller
     * class.
     */
    val homeClass: Class<*>
        get() = NewsfeedViewController::class.java
    val localStoreClass: Class<*>
    val newspaperViewClass: Class<*>
    val bookReaderViewClass: Class<*>
    val documentViewClass: Class<*>
    val myLibraryClass: Class<*>
    val moreClass: Class<*>
    val accountsClass: Class<*>
    val searchViewControllerClass: Class<*>

    fun createHotspotMapViewController(): BaseViewController

    /**
     * @throws RuntimeException if hotspot map is not supported on app
     */
    val hotspotMapClass: Class<*>
        get() = throw RuntimeException("Not hotspotMapClass supported")

    /**
     * Most factory methods accept a nullable Bundle, so implementations must handle being called
     * with no arguments.
     */
    fun createOnboardingFinishedDialogController(bannerScreen: String?): BaseViewController
    fun createRegistrationController(arguments: Bundle?): BaseViewController
    fun createAuthorizationController(arguments: Bundle?): BaseViewController
    fun createChannelsViewController(arguments: Bundle?): BaseViewController
    fun createOnboardingController(arguments: Bundle?): BaseViewController
    fun createOnboardingIntroController(arguments: Bundle?): BaseViewController
    fun createBookDetailsViewController(arguments: Bundle?): BaseViewController
    fun createNewOrderController(arguments: Bundle?): BaseViewController
    fun createListCatalogViewController(filter: NewspaperFilter?): BaseViewController
    fun createPublicationsIssuesViewController(filter: NewspaperFilter?): BaseViewController

    fun createPublicationsListViewController(filter: NewspaperFilter?, haveIssues: Boolean, showOnlyTitles: Boolean): BaseViewController
    fun createPublicationsSearchViewController(filter: NewspaperFilter?, showOnlyTitles: Boolean): BaseViewController
    fun createPublicationDetailsController(arguments: Bundle?): BaseViewController

    /**
     * Instantiates [searchViewControllerClass] through its Bundle constructor.
     */
    fun createSearchViewController(isFromDownloaded: Boolean): BaseViewController {
        // The flag travels under the "opened_from_downloaded" key, so the search controller has to
        // read that same key to see it.
        val bundle = Bundle()
        bundle.putBoolean("opened_from_downloaded", isFromDownloaded)
        // Reflection requires the class to declare a public constructor taking exactly one Bundle;
        // getConstructor throws NoSuchMethodException otherwise, and the cast below throws
        // ClassCastException if the instance is not a BaseViewController.
        val constructor = searchViewControllerClass.getConstructor(Bundle::class.java)
        return constructor.newInstance(bundle) as BaseViewController
    }

    fun createEmailConsentViewController(arguments: Bundle?): BaseViewController
    fun createBookReaderViewController(arguments: Bundle?): BaseViewController
    fun createPaymentOptionsViewController(arguments: Bundle?): BaseViewController
    fun createSubscriptionPlansViewController(arguments: Bundle?): BaseViewController
    /**
     * Unlike the other factory methods this one requires a non-null Bundle and returns the
     * concrete type, so callers can use its own members without casting.
     */
    fun createConfirm3DSViewController(arguments: Bundle): Confirm3DSViewController {
        return Confirm3DSViewController(arguments)
    }

    /**
     * Default builds the controller directly; implementations override only to substitute another
     * screen.
     */
    fun createPremiumConfirmationController(arguments: Bundle?): BaseViewController {
        return PremiumConfirmationViewController(arguments)
    }

    fun createPremiumLandingViewController(arguments: Bundle?): BaseViewController
    fun createTrialDialogController(): BaseViewController
    fun createPaymentConfirmationController(arguments: Bundle?): BaseViewController
    fun createBillingInfoViewController(arguments: Bundle?): BaseViewController
    fun createEditPersonalInfoController(arguments: Bundle?): BaseViewController
    fun createTrialAccessController(arguments: Bundle?): BaseViewController
    fun createRequestAccountInfoViewController(arguments: Bundle?): BaseViewController
    fun createChangePasswordController(arguments: Bundle?): BaseViewController

    /**
     * @return my library view controller class name
     */
    val myLibraryClassname: String
        get() = "MyLibraryViewController"

    /**
     * @return local store view controller class name
     */
    val localStoreClassname: String
        get() = "LocalStoreViewController"

    /**
     * @return newsfeed view controller class name
     */
    val newsfeedClassname: String
        get() = "NewsfeedViewController"
    /**
     * Unlike the simple names around it, this value includes the package, so it matches a fully
     * qualified class name rather than a simple one.
     */
    val searchClassname: String
        get() = "com.evsanor.pressreader.android.publications.viewcontroller.SearchViewController"

    /**
     * @return hotspot map view controller class name
     */
    val hotspotMapClassname: String
        get() = "HotspotMapViewController"

    /**
     * @return authorization view controller class name
     */
    val authorizationClassname: String
        get() = "AuthorizationViewController"
    val campaignLandingClassname: String
        get() = "CampaignLandingViewController"
    val newOrderClassname: String
        get() = "NewOrderViewController"
    fun createRadioController(arguments: Bundle?): BaseViewController
    val deviceManagementClassname: String
        get() = "DeviceManagementViewController"
    fun createCollectionsViewController(bundle: Bundle?): BaseViewController

    /**
     * Throws by default in the same way as hotspotMapClass.
     */
    val myLibrarySeeAllClass: Class<*>
        get() = throw RuntimeException("Not myLibrarySeeAllClass supported")

    val opinionTrendsMapClassname: String
        get() = "OpinionTrendsMapViewController"
}
