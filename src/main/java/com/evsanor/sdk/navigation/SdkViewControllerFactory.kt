/*
 * Maps each screen request from the navigation layer's ViewControllerFactory to a concrete
 * controller for the SDK build, turning optional Bundle arguments into whatever each constructor
 * expects. Some constructors get a non-null Bundle through an empty fallback, others receive the
 * nullable argument as is, and the publication screens build their own Bundle from typed
 * parameters. The class-valued properties hand back types rather than instances, leaving creation
 * to the caller. Several requests, and two class properties, throw instead of returning, so
 * navigation must not route to them in this build.
 */
package com.evsanor.sdk.navigation

import android.os.Bundle

import com.evsanor.pressreader.android.NewspaperView
import com.evsanor.pressreader.android.accounts.authorization.viewcontrollers.AuthorizationViewController
import com.evsanor.pressreader.android.accounts.authorization.viewcontrollers.EmailConsentViewController
import com.evsanor.pressreader.android.accounts.payment.viewcontroller.BillingInfoViewController
import com.evsanor.pressreader.android.accounts.payment.viewcontroller.SubscriptionPlansViewController
import com.evsanor.pressreader.android.accounts.registration.viewcontroller.RegistrationViewController
import com.evsanor.pressreader.android.accounts.registration.viewcontroller.RequestAccountInfoViewController
import com.evsanor.pressreader.android.accounts.settings.viewcontroller.AccountsViewController
import com.evsanor.pressreader.android.accounts.settings.viewcontroller.ChangePasswordViewController
import com.evsanor.pressreader.android.accounts.settings.viewcontroller.EditPersonalInfoViewController
import com.evsanor.pressreader.android.banners.onboardingfinished.OnBoardingFinishedDialog
import com.evsanor.pressreader.android.banners.trial.TrialBannerDialog
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.documents.DocumentReaderActivity
import com.evsanor.pressreader.android.navigation.conductor.ViewControllerFactory
import com.evsanor.pressreader.android.paymentflow.viewcontroller.PaymentOptionsViewController
import com.evsanor.pressreader.android.paymentflow.viewcontroller.PremiumLandingViewController
import com.evsanor.pressreader.android.publications.viewcontroller.PublicationDetailsViewController
import com.evsanor.pressreader.android.publications.viewcontroller.PublicationsIssuesViewController
import com.evsanor.pressreader.android.publications.viewcontroller.PublicationsListViewController
import com.evsanor.pressreader.android.publications.viewcontroller.PublicationsSearchViewController
import com.evsanor.pressreader.android.publications.viewcontroller.PublicationsViewController
import com.evsanor.pressreader.android.publications.viewcontroller.SearchViewController
import com.evsanor.pressreader.android.radio.v2.ui.RadioViewController
import com.evsanor.pressreader.android.viewcontroller.BaseViewController
import com.evsanor.pressreader.android.viewcontroller.DialogViewController
import com.evsanor.pressreader.android.viewcontroller.MyLibraryViewController
import com.evsanor.pressreader.android.viewcontroller.NewOrderViewController
import com.evsanor.pressreader.android.viewcontroller.PaymentConfirmationViewController

/**
 * Holds no state; each create call builds a fresh controller, so one instance can serve every
 * request.
 */
class SdkViewControllerFactory : ViewControllerFactory {
    override fun createAuthorizationController(arguments: Bundle?): BaseViewController {
        // Authorization is the only screen here wrapped in DialogViewController, so it is
        // presented through that wrapper; a null Bundle becomes an empty one first.
        return DialogViewController(AuthorizationViewController(arguments ?: Bundle()))
    }

    override fun createRegistrationController(arguments: Bundle?): BaseViewController {
        // Null arguments pass through unchanged here, as they also do for billing, plans,
        // confirmation, new order, account info, email consent and publication details.
        return RegistrationViewController(arguments)
    }

    override fun createEditPersonalInfoController(arguments: Bundle?): BaseViewController {
        return EditPersonalInfoViewController(arguments ?: Bundle())
    }

    override fun createChangePasswordController(arguments: Bundle?): BaseViewController {
        return ChangePasswordViewController(arguments ?: Bundle())
    }

    override fun createBillingInfoViewController(arguments: Bundle?): BaseViewController {
        return BillingInfoViewController(arguments)
    }

    override fun createSubscriptionPlansViewController(arguments: Bundle?): BaseViewController {
        return SubscriptionPlansViewController(arguments)
    }

    override fun createPaymentConfirmationController(arguments: Bundle?): BaseViewController {
        return PaymentConfirmationViewController(arguments)
    }

    override fun createNewOrderController(arguments: Bundle?): BaseViewController {
        return NewOrderViewController(arguments)
    }

    override fun createRadioController(arguments: Bundle?): BaseViewController {
        return RadioViewController(arguments ?: Bundle())
    }

    override fun createOnboardingController(arguments: Bundle?): BaseViewController {
        // NotImplementedError extends Error, not Exception, so a catch of Exception around
        // navigation will not intercept it; the same holds for every other NotImplementedError
        // branch below.
        throw NotImplementedError("Not supported")
    }

    override fun createOnboardingIntroController(arguments: Bundle?): BaseViewController {
        throw NotImplementedError("Not supported")
    }

    override fun createRequestAccountInfoViewController(arguments: Bundle?): BaseViewController {
        return RequestAccountInfoViewController(arguments)
    }

    override fun createChannelsViewController(arguments: Bundle?): BaseViewController {
        throw NotImplementedError("Not supported")
    }

    override fun createCollectionsViewController(bundle: Bundle?): BaseViewController {
        throw NotImplementedError("Not supported")
    }

    override fun createHotspotMapViewController(): BaseViewController {
        throw NotImplementedError("Not supported")
    }

    override fun createTrialDialogController(): BaseViewController {
        return TrialBannerDialog()
    }

    override fun createOnboardingFinishedDialogController(bannerScreen: String?): BaseViewController {
        // A null banner screen becomes the empty string, so the dialog always receives a String.
        return OnBoardingFinishedDialog(bannerScreen.orEmpty())
    }

    override fun createEmailConsentViewController(arguments: Bundle?): BaseViewController {
        return EmailConsentViewController(arguments)
    }

    override fun createTrialAccessController(arguments: Bundle?): BaseViewController {
        throw NotImplementedError("Not supported")
    }

    override fun createPublicationDetailsController(arguments: Bundle?): BaseViewController {
        return PublicationDetailsViewController(arguments)
    }

    override fun createPublicationsIssuesViewController(filter: NewspaperFilter?): BaseViewController {
        val controllerArgs = Bundle()
        // The filter goes under the controller's own KEY_FILTER constant; a null filter is still
        // put, so the key is present with a null value.
        controllerArgs.putParcelable(PublicationsIssuesViewController.KEY_FILTER, filter)
        return PublicationsIssuesViewController(controllerArgs)
    }

    override fun createPublicationsListViewController(
        filter: NewspaperFilter?,
        haveIssues: Boolean,
        showOnlyTitles: Boolean
    ): BaseViewController {
        val controllerArgs = Bundle()
        // These keys are string literals, so they must stay equal to the names
        // PublicationsListViewController reads; for example haveIssues=true and
        // showOnlyTitles=false store "haveIssues" as true and "onlyTitles" as false, the parameter
        // name differing from its key.
        controllerArgs.putParcelable("filter", filter)
        controllerArgs.putBoolean("haveIssues", haveIssues)
        controllerArgs.putBoolean("onlyTitles", showOnlyTitles)
        return PublicationsListViewController(controllerArgs)
    }

    override fun createPublicationsSearchViewController(
        filter: NewspaperFilter?,
        showOnlyTitles: Boolean
    ): BaseViewController {
        val controllerArgs = Bundle()
        controllerArgs.putParcelable("filter", filter)
        // Uses the same "filter" and "onlyTitles" keys as the list controller but sets no
        // "haveIssues" entry.
        controllerArgs.putBoolean("onlyTitles", showOnlyTitles)
        return PublicationsSearchViewController(controllerArgs)
    }

    /**
     * Returns a Class object, not an instance, and each access yields the same class, so callers
     * can compare or launch by type.
     */
    override val localStoreClass: Class<*>
        get() = PublicationsViewController::class.java

    override val searchViewControllerClass: Class<*>
        get() = SearchViewController::class.java

    override val accountsClass: Class<*>
        get() = AccountsViewController::class.java

    override val newspaperViewClass: Class<*>
        get() = NewspaperView::class.java

    override val myLibraryClass: Class<*>
        get() = MyLibraryViewController::class.java

    /**
     * The getter itself throws, so merely reading this property fails with a RuntimeException;
     * moreClass at the end behaves the same way.
     */
    override val bookReaderViewClass: Class<*>
        get() = throw RuntimeException("Not supported")

    override val documentViewClass: Class<*>
        get() = DocumentReaderActivity::class.java

    override fun createPaymentOptionsViewController(arguments: Bundle?): BaseViewController {
        return PaymentOptionsViewController(arguments ?: Bundle())
    }

    override fun createPremiumLandingViewController(arguments: Bundle?): BaseViewController {
        // Goes through the controller's create function instead of a constructor and passes the
        // nullable Bundle on unchanged.
        return PremiumLandingViewController.create(arguments)
    }

    override fun createListCatalogViewController(filter: NewspaperFilter?): BaseViewController {
        // Book-related requests throw with their own message, distinct from the other unsupported
        // screens.
        throw NotImplementedError("Books not supported in sdk.")
    }

    override fun createBookDetailsViewController(arguments: Bundle?): BaseViewController {
        throw NotImplementedError("Books not supported in sdk.")
    }

    override fun createBookReaderViewController(arguments: Bundle?): BaseViewController {
        throw NotImplementedError("Books not supported in sdk.")
    }

    override val moreClass: Class<*>
        get() = throw RuntimeException("Not supported")
}
