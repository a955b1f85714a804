/*
 * View model for a dialog that offers two ways to get an account back: activating a paper
 * subscription through a web page, or restoring purchases made in the app store. The constructor
 * fills the base properties in one transaction, wiring the helper's loading and error components
 * and three tap actions, and load() later builds the root component from a named layout. The paper
 * path opens the activation URL and, once navigation reports the configured success URL, goes back
 * and presents the login dialog. The store path shows the loading content, restores purchases,
 * then closes on success or shows the errors. All navigation goes through one NavigationDelegate
 * whose listener the host supplies through setNavigationListener.
 */
package com.evtevia.kit.viewmodel.account;

import com.dralanor.scratch.core.event.SCRATCHObservableCallbackWithWeakParent;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.viewmodel.PropertyField;
import com.dralanor.scratch.viewmodel.layout.component.Component;
import com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor;
import com.evtevia.kit.LocalizedString;
import com.evtevia.kit.layout.KITLayoutFactory;
import com.evtevia.kit.layout.MediaConstProvider;
import com.evtevia.kit.layout.navigation.NavigationDelegate;
import com.evtevia.kit.layout.navigation.NavigationListener;
import com.evtevia.kit.layout.navigation.RootComponent;
import com.evtevia.kit.model.KITApplicationConfig;
import com.evtevia.kit.purchase.InAppPurchaseReceipt;
import com.evtevia.kit.purchase.PurchaseService;
import com.evtevia.kit.service.StringService;
import com.evtevia.kit.tomovetoscratch.ActionWithWeakParent;
import com.evtevia.kit.viewmodel.KITViewModelFactory;
import com.evtevia.kit.viewmodel.impl.CloseAction;
import com.evtevia.temp.service.device.DeviceService;
import com.evtevia.temp.service.device.Platform;

import java.util.Collections;
import java.util.List;
import java.util.Objects;

import javax.annotation.Nonnull;

public class AccountRetrieveAccountDialogViewModelImpl extends AccountRetrieveAccountDialogViewModelBase implements RootComponent {

    /**
     * Kept for the handlers and load(); deviceService and stringService are used only in the
     * constructor and are not stored.
     */
    private final KITApplicationConfig applicationConfig;
    private final PurchaseService purchaseService;
    private final MediaConstProvider mediaConstProvider;
    private final KITLayoutFactory layoutFactory;
    private final KITViewModelFactory viewModelFactory;

    /**
     * Created without a listener; CloseAction, openURL and back() all go through it, and the host
     * hands it a listener later through setNavigationListener.
     */
    private final NavigationDelegate navigationDelegate = new NavigationDelegate();
    /**
     * Supplies the loading and error components copied into properties below, and toggles their
     * visibility for the handlers; protected, so subclasses can reach it.
     */
    protected final AccountDialogHelper accountDialogHelper = new AccountDialogHelper();

    public AccountRetrieveAccountDialogViewModelImpl(
            KITApplicationConfig applicationConfig,
            PurchaseService purchaseService,
            DeviceService deviceService,
            StringService stringService,
            MediaConstProvider mediaConstProvider,
            KITLayoutFactory layoutFactory,
            KITViewModelFactory viewModelFactory
    ) {
        super();

        this.applicationConfig = applicationConfig;
        this.purchaseService = purchaseService;
        this.mediaConstProvider = mediaConstProvider;
        this.layoutFactory = layoutFactory;
        this.viewModelFactory = viewModelFactory;

        // Android gets the Android title; every other platform value falls to the iOS title.
        LocalizedString storeSubscriptionButtonTitle = deviceService.getPlatform() == Platform.ANDROID ?
            LocalizedString.ACCOUNT_RETRIEVE_ACCOUNT_STORE_SUBSCRIPTION_ANDROID_BUTTON_TITLE :
            LocalizedString.ACCOUNT_RETRIEVE_ACCOUNT_STORE_SUBSCRIPTION_IOS_BUTTON_TITLE;

        // The actions receive this as their parent, so taps reach the private handlers further
        // down.
        startTransaction()
            .viewId(accountDialogHelper.getViewId())
            .statusBarColor(accountDialogHelper.getStatusBarColor())
            .loadingContent(accountDialogHelper.getLoadingContent())
            .loadingAnimation(accountDialogHelper.getLoadingAnimation())
            .errorContent(accountDialogHelper.getErrorContent())
            .errorText(accountDialogHelper.getErrorText())
            .hideErrorOnTap(accountDialogHelper.hideErrorAction())
            .closeButtonOnTap(new CloseAction(navigationDelegate))
            .paperSubscriptionButtonOnTap(new PaperSubscriptionAction(this))
            .storeSubscriptionButtonOnTap(new StoreSubscriptionAction(this))
            .storeSubscriptionButtonTitle(stringService.source().get(storeSubscriptionButtonTitle))
            .apply();
    }

    // RootComponent

    @Override
    public PropertyField<Component> componentField() {
        // Returns the descriptor of the property that holds the root, not the component itself;
        // its value is set by load().
        return AccountRetrieveAccountDialogViewModelMeta.rootComponent;
    }

    @Override
    public void setNavigationListener(NavigationListener navigationListener) {
        navigationDelegate.setNavigationListener(navigationListener);
    }

    // Overrides

    @Override
    public void load() {
        // Builds the layout named "account_retrieve_account_dialog" with this view model bound to
        // it.
        setRootComponent(layoutFactory.createRootComponent("account_retrieve_account_dialog", this));
    }

    // Actions

    private void shouldActivateNumericSubscription() {
        // Both URLs are read before opening; the success URL is captured by the callback and
        // compared with what navigation reports.
        String accountActivateSubscriptionUrl = applicationConfig.accountActivateSubscriptionUrl();
        String accountActivateSubscriptionSuccessUrl = applicationConfig.accountActivateSubscriptionSuccessUrl();
        ComponentRGBColor accentColor = mediaConstProvider.colorForName("color");

        // first() limits the subscription to the first URL emitted after opening the page.
        navigationDelegate
            .openURL(accountActivateSubscriptionUrl, accentColor)
            .first()
            .subscribe(new SCRATCHObservableCallbackWithWeakParent<String, AccountRetrieveAccountDialogViewModelImpl>(subscriptionManager(), this) {
                @Override
                protected void onEvent(String newURL, @Nonnull AccountRetrieveAccountDialogViewModelImpl parent) {
                    // Reaching the success URL means the activation went through
                    if (Objects.equals(newURL, accountActivateSubscriptionSuccessUrl)) {
                        parent.closeAndShowLoginDialog();
                    }
                }
            });
    }

    private void shouldRestoreStorePurchases() {
        // Loading is shown before the restore starts and hidden again in the callback on both
        // outcomes.
        accountDialogHelper.updateLoadingContentIsHidden(false);
        purchaseService.restorePurchases()
            .first()
            .subscribe(new SCRATCHObservableCallbackWithWeakParent<SCRATCHStateData<List<InAppPurchaseReceipt>>, AccountRetrieveAccountDialogViewModelImpl>(subscriptionManager(), this) {
                @Override
                protected void onEvent(SCRATCHStateData<List<InAppPurchaseReceipt>> value, @Nonnull AccountRetrieveAccountDialogViewModelImpl parent) {
                    parent.accountDialogHelper.updateLoadingContentIsHidden(true);
                    // Success closes the dialog even when the receipt list is empty; failure keeps
                    // it open and passes the errors to the helper.
                    if (value.isSuccess()) {
                        parent.close();
                    } else {
                        parent.accountDialogHelper.updateErrorContentIsHidden(false, value.getErrors());
                    }
                }
            });
    }

    private void closeAndShowLoginDialog() {
        // The login dialog is presented through the NavigationListener that back() emits, with an
        // empty list as the second argument; the factory result must be a RootComponent or the
        // cast throws.
        navigationDelegate.back()
            .first()
            .subscribe(new SCRATCHObservableCallbackWithWeakParent<NavigationListener, AccountRetrieveAccountDialogViewModelImpl>(subscriptionManager(), this) {
                @Override
                protected void onEvent(NavigationListener value, @Nonnull AccountRetrieveAccountDialogViewModelImpl parent) {
                    value.presentView((RootComponent) parent.viewModelFactory.accountLoginDialogViewModel(), Collections.emptyList());
                }
            });
    }

    private void close() {
        // Unlike closeAndShowLoginDialog, nothing is subscribed to the result of back().
        navigationDelegate.back();
    }

    /**
     * Store button action: perform receives the view model from ActionWithWeakParent and starts
     * the purchase restore.
     */
    private static class StoreSubscriptionAction extends ActionWithWeakParent<AccountRetrieveAccountDialogViewModelImpl> {

        StoreSubscriptionAction(AccountRetrieveAccountDialogViewModelImpl parent) {
            super(parent);
        }

        @Override
        protected void perform(AccountRetrieveAccountDialogViewModelImpl parent) {
            parent.shouldRestoreStorePurchases();
        }
    }

    /**
     * Paper button action: starts the web activation flow in the same way.
     */
    private static class PaperSubscriptionAction extends ActionWithWeakParent<AccountRetrieveAccountDialogViewModelImpl> {

        PaperSubscriptionAction(AccountRetrieveAccountDialogViewModelImpl parent) {
            super(parent);
        }

        @Override
        protected void perform(AccountRetrieveAccountDialogViewModelImpl parent) {
            parent.shouldActivateNumericSubscription();
        }
    }
}
