/*
 * Backs the account login dialog. The constructor builds the email and password fields, a
 * legal-terms switch and one action object per button, then sets them in a single transaction
 * together with loading and error components taken from AccountDialogHelper. Each action is a
 * static nested class that holds this view model only weakly and forwards a tap to a private
 * method: login, store-purchase restore, forgot password, retrieve account or legal link. The
 * switch callback writes didAcceptLegalTerms, which login checks first. load builds the root
 * layout, and NavigationDelegate carries every navigation once a listener has been set.
 */
package com.evtevia.kit.viewmodel.account;

import com.dralanor.scratch.core.event.SCRATCHObservableCallbackWithWeakParent;
import com.dralanor.scratch.core.filter.SCRATCHFilters;
import com.dralanor.scratch.core.operation.SCRATCHError;
import com.dralanor.scratch.core.weak.SCRATCHWeakReference;
import com.dralanor.scratch.viewmodel.PropertyField;
import com.dralanor.scratch.viewmodel.layout.component.Component;
import com.dralanor.scratch.viewmodel.layout.component.SwitchComponentBase;
import com.dralanor.scratch.viewmodel.layout.component.SwitchComponentCallback;
import com.dralanor.scratch.viewmodel.layout.component.TextFieldComponent;
import com.dralanor.scratch.viewmodel.layout.component.TextFieldComponentImpl;
import com.evtevia.kit.LocalizedString;
import com.evtevia.kit.account.AccountService;
import com.evtevia.kit.layout.KITLayoutFactory;
import com.evtevia.kit.layout.MediaConstProvider;
import com.evtevia.kit.layout.navigation.NavigationDelegate;
import com.evtevia.kit.layout.navigation.NavigationListener;
import com.evtevia.kit.layout.navigation.RootComponent;
import com.evtevia.kit.model.KITApplicationConfig;
import com.evtevia.kit.purchase.PurchaseService;
import com.evtevia.kit.service.StringService;
import com.evtevia.kit.tomovetoscratch.ActionWithWeakParent;
import com.evtevia.kit.viewmodel.KITViewModelFactory;
import com.evtevia.kit.viewmodel.impl.CloseAction;
import com.evtevia.kit.viewmodel.impl.URLActionWithWeakParent;
import com.evtevia.temp.service.device.DeviceService;
import com.evtevia.temp.service.device.Platform;

import java.util.Collections;

import javax.annotation.Nonnull;

/**
 * Implements RootComponent so that navigation can present it; other dialogs opened from here are
 * cast to RootComponent the same way before presentView.
 */
public class AccountLoginDialogViewModelImpl extends AccountLoginDialogViewModelBase implements RootComponent {
    /**
     * Receives its listener through setNavigationListener. Closing, back-then-present,
     * forgot-password presentation and legal-link handling all go through it.
     */
    private final NavigationDelegate navigationDelegate = new NavigationDelegate();
    /**
     * Creates the text fields and owns the loading and error visibility updates. It is protected
     * so the static nested actions can reach it through their weak parent.
     */
    protected final AccountDialogHelper accountDialogHelper = new AccountDialogHelper();
    private final AccountService accountService;
    private final PurchaseService purchaseService;
    private final KITLayoutFactory layoutFactory;
    private final KITViewModelFactory viewModelFactory;
    private final StringService stringService;
    private final MediaConstProvider mediaConstProvider;
    private final KITApplicationConfig applicationConfig;
    private final TextFieldComponentImpl emailTextField;
    private final TextFieldComponentImpl passwordTextField;
    /**
     * Starts false, matching the switch's initial isOn(false). Only OnChangeLegalText writes it,
     * and shouldLogin refuses to call the service while it is false.
     */
    private boolean didAcceptLegalTerms = false;

    public AccountLoginDialogViewModelImpl(AccountService accountService,
                                           PurchaseService purchaseService,
                                           DeviceService deviceService,
                                           KITLayoutFactory layoutFactory,
                                           KITViewModelFactory viewModelFactory,
                                           StringService stringService,
                                           MediaConstProvider mediaConstProvider,
                                           KITApplicationConfig applicationConfig) {
        this.accountService = accountService;
        this.purchaseService = purchaseService;
        this.layoutFactory = layoutFactory;
        this.viewModelFactory = viewModelFactory;
        this.stringService = stringService;
        this.mediaConstProvider = mediaConstProvider;
        this.applicationConfig = applicationConfig;

        // Both fields go through createTextField so each gets a return-key action. The email field
        // must be this exact instance, because the return-key action finds it by identity
        // comparison.
        this.emailTextField = createTextField();
        this.passwordTextField = createTextField();

        // Only ANDROID gets the Android subtitle; every other platform value falls to the iOS
        // string.
        LocalizedString stringToUse;
        if (deviceService.getPlatform() == Platform.ANDROID) {
            stringToUse = LocalizedString.ACCOUNT_RETRIEVE_ACCOUNT_STORE_PURCHASES_ANDROID_BUTTON_SUBTITLE;
        } else {
            stringToUse = LocalizedString.ACCOUNT_RETRIEVE_ACCOUNT_STORE_PURCHASES_IOS_BUTTON_SUBTITLE;
        }

        // Starts off, so the visible switch agrees with didAcceptLegalTerms; each toggle reaches
        // the flag through OnChangeLegalText.
        SwitchComponentBase switchComponentBase = SwitchComponentBase.builder()
                .isOn(false)
                .callback(new OnChangeLegalText(this))
                .build();

        // Every property is set inside one transaction and takes effect at apply(). The legal text
        // and button subtitle are looked up once here from the string service's current source.
        startTransaction()
                .viewId(accountDialogHelper.getViewId())
                .statusBarColor(accountDialogHelper.getStatusBarColor())
                .loadingContent(accountDialogHelper.getLoadingContent())
                .loadingAnimation(accountDialogHelper.getLoadingAnimation())
                .errorContent(accountDialogHelper.getErrorContent())
                .errorText(accountDialogHelper.getErrorText())
                .hideErrorOnTap(accountDialogHelper.hideErrorAction())
                .emailTextField(emailTextField)
                .passwordTextField(passwordTextField)
                .closeButtonOnTap(new CloseAction(navigationDelegate))
                .forgotPasswordButtonOnTap(new ForgotPasswordButtonAction(this))
                .loginButtonOnTap(new LoginButtonAction(this))
                .retrieveAccountButtonOnTap(new RetrieveAccountButtonAction(this))
                .retrievePurchasesButtonOnTap(new RetrievePurchasesButtonAction(this))
                .legalTextUrlOnTap(new LegalTextUrlAction(this))
                .legalText(stringService.source().get(LocalizedString.ACCOUNT_LOGIN_LEGAL_TEXT))
                .retrievePurchasesButtonSubtitle(stringService.source().get(stringToUse))
                .accountSwitchComponent(switchComponentBase)
                .apply();
    }

    /**
     * Tells RootComponent consumers that the rootComponent property holds this dialog's layout,
     * which is the property load fills.
     */
    @Override
    public PropertyField<Component> componentField() {
        return AccountLoginDialogViewModelMeta.rootComponent;
    }

    @Override
    public void setNavigationListener(NavigationListener navigationListener) {
        navigationDelegate.setNavigationListener(navigationListener);
    }

    /**
     * Builds the "account_login_dialog" layout bound to this view model and stores it as the root
     * component that componentField points to.
     */
    @Override
    public void load() {
        setRootComponent(layoutFactory.createRootComponent("account_login_dialog", this));
    }

    /**
     * Gives the field a return-key action that refers back to this same field, so the action can
     * tell the email and password fields apart.
     */
    private TextFieldComponentImpl createTextField() {
        TextFieldComponentImpl tf = accountDialogHelper.createTextField();
        tf.setReturnKeyTapped(new TextFieldReturnKeyAction(this, tf));

        return tf;
    }

    /**
     * Goes back one navigation step. It runs only after a successful login or purchase restore.
     */
    private void close() {
        navigationDelegate.back();
    }

    /**
     * Clears focus and any error first. The forgot-password dialog is then created with whatever
     * the email field currently holds, so the user need not retype it.
     */
    private void showForgotPasswordDialog() {
        hideKeyboardAndError();

        AccountForgotPasswordDialogViewModel forgotPasswordDialogViewModel = viewModelFactory.accountForgotPasswordDialogViewModel(emailTextField.getText());
        navigationDelegate.presentView((RootComponent) forgotPasswordDialogViewModel, Collections.emptyList());
    }

    /**
     * Without legal acceptance it shows a localized error with code 0 and makes no service call.
     * Otherwise it shows loading, calls login with the current field texts, drops pending
     * emissions and takes the first settled result. Success closes the dialog and errors are
     * shown; a result with neither only hides the loading view and leaves the dialog open.
     */
    private void shouldLogin() {
        hideKeyboardAndError();

        if(didAcceptLegalTerms == false){
            SCRATCHError error = new SCRATCHError(0, stringService.source().get(LocalizedString.ACCOUNT_LOGIN_LEGAL_ERROR));
            accountDialogHelper.updateErrorContentIsHidden(false, Collections.singletonList(error));

        } else {
            accountDialogHelper.updateLoadingContentIsHidden(false);

            accountService
                    .login(emailTextField.getText(), passwordTextField.getText())
                    .filter(SCRATCHFilters.isNotPending())
                    .first()
                    .subscribe(subscriptionManager(), this, (data, weakParent) -> {
                        weakParent.accountDialogHelper.updateLoadingContentIsHidden(true);
                        if (data.isSuccess()) {
                            weakParent.close();
                        } else if (data.hasErrors()) {
                            weakParent.accountDialogHelper.updateErrorContentIsHidden(false, data.getErrors());
                        }
                    });
        }
    }

    /**
     * When in-app purchasing is disabled, a localized "no purchases" message is shown and the
     * purchase service is never called. Unlike login there is no pending filter here, so the first
     * emission decides the outcome: success closes the dialog and anything else shows its errors.
     */
    private void restoreStorePurchases() {
        hideKeyboardAndError();

        if (applicationConfig.inAppEnabled() == false) {
            accountDialogHelper.updateErrorContentIsHidden(false, stringService.source().get(LocalizedString.IN_APP_RESTORE_PURCHASES_NO_PURCHASES));
        } else {
            accountDialogHelper.updateLoadingContentIsHidden(false);

            purchaseService
                    .restorePurchases()
                    .first()
                    .subscribe(subscriptionManager(), this, (restorePurchasesData, weakParent) -> {
                        weakParent.accountDialogHelper.updateLoadingContentIsHidden(true);
                        if (restorePurchasesData.isSuccess()) {
                            weakParent.close();
                        } else {
                            weakParent.accountDialogHelper.updateErrorContentIsHidden(false, restorePurchasesData.getErrors());
                        }
                    });
        }
    }

    /**
     * back() yields the NavigationListener once the login dialog has been dismissed. The
     * retrieve-account dialog is presented through that listener on the first emission, so it
     * appears after this dialog rather than on top of it.
     */
    private void closeAndShowRetrieveAccountDialog() {
        hideKeyboardAndError();

        navigationDelegate.back()
                .first()
                .subscribe(new SCRATCHObservableCallbackWithWeakParent<NavigationListener, AccountLoginDialogViewModelImpl>(subscriptionManager(), this) {
                    @Override
                    protected void onEvent(NavigationListener navigationListener, @Nonnull AccountLoginDialogViewModelImpl weakParent) {
                        AccountRetrieveAccountDialogViewModel retrieveAccountDialogViewModel = weakParent.viewModelFactory.accountRetrieveAccountDialogViewModel();
                        navigationListener.presentView((RootComponent) retrieveAccountDialogViewModel, Collections.emptyList());
                    }
                });
    }

    /**
     * Each user-triggered flow calls this first, so both fields lose focus and an old error is
     * hidden before any new result or message appears.
     */
    private void hideKeyboardAndError() {
        accountDialogHelper.loseTextFieldFocus(emailTextField);
        accountDialogHelper.loseTextFieldFocus(passwordTextField);
        accountDialogHelper.updateErrorContentIsHidden(true);
    }

    /**
     * Passes the tapped URL to the helper together with the config, navigation delegate and media
     * provider it needs to act on it.
     */
    private void handleLegalTextUrl(String url) {
        accountDialogHelper.handleLegalTextUrl(url, applicationConfig, navigationDelegate, mediaConstProvider);
    }

    /**
     * Holds the text field weakly as well as the view model. Return in the email field moves focus
     * to the password field; return in any other field starts login. If the field has been
     * collected, nothing happens.
     */
    private static class TextFieldReturnKeyAction extends ActionWithWeakParent<AccountLoginDialogViewModelImpl> {
        private final SCRATCHWeakReference<TextFieldComponent> weakTextFieldComponent;

        TextFieldReturnKeyAction(AccountLoginDialogViewModelImpl accountLoginDialogViewModel, TextFieldComponent textFieldComponent) {
            super(accountLoginDialogViewModel);
            this.weakTextFieldComponent = new SCRATCHWeakReference<>(textFieldComponent);
        }

        @Override
        public void perform(AccountLoginDialogViewModelImpl weakParent) {
            TextFieldComponent tf = weakTextFieldComponent.get();
            if (tf != null) {
                if (tf == weakParent.emailTextField) {
                    weakParent.accountDialogHelper.gainTextFieldFocus(weakParent.passwordTextField);
                } else {
                    weakParent.shouldLogin();
                }
            }
        }
    }

    /**
     * Forwards a tap on the retrieve-purchases button to restoreStorePurchases.
     */
    private static class RetrievePurchasesButtonAction extends ActionWithWeakParent<AccountLoginDialogViewModelImpl> {
        RetrievePurchasesButtonAction(AccountLoginDialogViewModelImpl accountLoginDialogViewModel) {
            super(accountLoginDialogViewModel);
        }

        @Override
        public void perform(AccountLoginDialogViewModelImpl weakParent) {
            weakParent.restoreStorePurchases();
        }
    }

    /**
     * Forwards a tap to closeAndShowRetrieveAccountDialog, which dismisses this dialog before
     * presenting the next one.
     */
    private static class RetrieveAccountButtonAction extends ActionWithWeakParent<AccountLoginDialogViewModelImpl> {
        RetrieveAccountButtonAction(AccountLoginDialogViewModelImpl accountLoginDialogViewModel) {
            super(accountLoginDialogViewModel);
        }

        @Override
        public void perform(AccountLoginDialogViewModelImpl weakParent) {
            weakParent.closeAndShowRetrieveAccountDialog();
        }
    }

    /**
     * Implements SwitchComponentCallback directly rather than ActionWithWeakParent, so it does its
     * own weak-reference check. A toggle that arrives after the view model has been collected is
     * ignored.
     */
    private static class OnChangeLegalText implements SwitchComponentCallback {
        private final SCRATCHWeakReference<AccountLoginDialogViewModelImpl> weakAccountLoginDialogViewModel;

        OnChangeLegalText(AccountLoginDialogViewModelImpl accountLoginDialogViewModel) {
            this.weakAccountLoginDialogViewModel = new SCRATCHWeakReference<>(accountLoginDialogViewModel);
        }

        @Override
        public void onChanged(Boolean aBoolean) {
            AccountLoginDialogViewModelImpl weakParent = weakAccountLoginDialogViewModel.get();
            if (weakParent != null) {
                weakParent.didAcceptLegalTerms = aBoolean;
            }
        }
    }

    /**
     * Used only by the login button; the password field's return key reaches the same shouldLogin
     * through TextFieldReturnKeyAction.
     */
    private static class LoginButtonAction extends ActionWithWeakParent<AccountLoginDialogViewModelImpl> {
        LoginButtonAction(AccountLoginDialogViewModelImpl accountLoginDialogViewModel) {
            super(accountLoginDialogViewModel);
        }

        @Override
        public void perform(AccountLoginDialogViewModelImpl weakParent) {
            weakParent.shouldLogin();
        }
    }

    /**
     * Receives the URL of the legal-text link the user tapped and hands it to handleLegalTextUrl.
     */
    private static class LegalTextUrlAction extends URLActionWithWeakParent<AccountLoginDialogViewModelImpl> {
        LegalTextUrlAction(AccountLoginDialogViewModelImpl accountLoginDialogViewModel) {
            super(accountLoginDialogViewModel);
        }

        @Override
        protected void openURL(String url, AccountLoginDialogViewModelImpl weakParent) {
            weakParent.handleLegalTextUrl(url);
        }
    }

    /**
     * Forwards a tap to showForgotPasswordDialog, which prefills the new dialog with the current
     * email text.
     */
    private static class ForgotPasswordButtonAction extends ActionWithWeakParent<AccountLoginDialogViewModelImpl> {
        ForgotPasswordButtonAction(AccountLoginDialogViewModelImpl accountLoginDialogViewModel) {
            super(accountLoginDialogViewModel);
        }

        @Override
        public void perform(AccountLoginDialogViewModelImpl weakParent) {
            weakParent.showForgotPasswordDialog();
        }
    }
}
