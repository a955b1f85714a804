/*
 * Backs the account forgot-password dialog. The constructor pre-fills the email field with the
 * given address and sets the helper's error and status bar fields, the close action and the
 * retrieve action in one transaction. load() later builds the root component through the layout
 * factory. Retrieving clears focus and any shown error, sends the field's current text to the
 * account service, and handles only the first settled state: success navigates back through the
 * shared navigation delegate, errors are shown through the helper.
 */
package com.evtevia.kit.viewmodel.account;

import com.dralanor.scratch.core.event.SCRATCHConsumer2;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.filter.SCRATCHFilters;
import com.dralanor.scratch.viewmodel.PropertyField;
import com.dralanor.scratch.viewmodel.layout.component.Component;
import com.dralanor.scratch.viewmodel.layout.component.TextFieldComponentImpl;
import com.evtevia.kit.account.AccountService;
import com.evtevia.kit.layout.KITLayoutFactory;
import com.evtevia.kit.layout.navigation.NavigationDelegate;
import com.evtevia.kit.layout.navigation.NavigationListener;
import com.evtevia.kit.layout.navigation.RootComponent;
import com.evtevia.kit.tomovetoscratch.ActionWithWeakParent;
import com.evtevia.kit.viewmodel.impl.CloseAction;

public class AccountForgotPasswordDialogViewModelImpl extends AccountForgotPasswordDialogViewModelBase implements RootComponent {

    private final NavigationDelegate navigationDelegate = new NavigationDelegate();

    protected final AccountDialogHelper accountDialogHelper = new AccountDialogHelper();
    private final AccountService accountService;
    private final KITLayoutFactory layoutFactory;
    private final TextFieldComponentImpl emailTextField;

    public AccountForgotPasswordDialogViewModelImpl(AccountService accountService, KITLayoutFactory layoutFactory, String email) {
        this.accountService = accountService;
        this.layoutFactory = layoutFactory;
        this.emailTextField = accountDialogHelper.createTextField();
        this.emailTextField.setText(email);
        // The return key and the retrieve button each get their own RetrieveButtonAction, so
        // pressing return sends the same request as tapping the button.
        this.emailTextField.setReturnKeyTapped(new RetrieveButtonAction(this));

        // These fields are put into one transaction and applied together by the final apply()
        // call. None of them are applied if that call is dropped.
        startTransaction()
                .viewId(accountDialogHelper.getViewId())
                .statusBarColor(accountDialogHelper.getStatusBarColor())
                .errorContent(accountDialogHelper.getErrorContent())
                .errorText(accountDialogHelper.getErrorText())
                .hideErrorOnTap(accountDialogHelper.hideErrorAction())
                .emailTextField(emailTextField)
                .closeButtonOnTap(new CloseAction(navigationDelegate))
                .retrieveAccountButtonOnTap(new RetrieveButtonAction(this))
                .apply();
    }

    @Override
    public PropertyField<Component> componentField() {
        // Tells the navigation code which field holds the root component, the one that load()
        // fills.
        return AccountForgotPasswordDialogViewModelMeta.rootComponent;
    }

    @Override
    public void setNavigationListener(NavigationListener navigationListener) {
        navigationDelegate.setNavigationListener(navigationListener);
    }

    @Override
    public void load() {
        // The constructor does not set the root component. It is built here from the layout name
        // and this view model.
        setRootComponent(layoutFactory.createRootComponent("account_forgot_password_dialog", this));
    }

    private void close() {
        navigationDelegate.back();
    }

    private void retrieveAccount() {
        // Clears the previous error before the new request, so an old message is not left showing
        // while it runs.
        hideKeyboardAndError();
        // The filter skips pending states and first() keeps one result, so the callback runs at
        // most once per request. It receives the view model as its second argument.
        accountService
                .forgotPassword(emailTextField.getText())
                .filter(SCRATCHFilters.<Void>isNotPending())
                .first()
                .subscribe(subscriptionManager(), this, new SCRATCHConsumer2<SCRATCHStateData<Void>, AccountForgotPasswordDialogViewModelImpl>() {
                    @Override
                    public void accept(SCRATCHStateData<Void> forgotPasswordState, AccountForgotPasswordDialogViewModelImpl accountForgotPasswordDialogViewModel) {
                        if (forgotPasswordState.isSuccess()) {
                            accountForgotPasswordDialogViewModel.close();
                        } else if (forgotPasswordState.hasErrors()) {
                            accountForgotPasswordDialogViewModel.accountDialogHelper.updateErrorContentIsHidden(false, forgotPasswordState.getErrors());
                        }
                    }
                });
    }

    private void hideKeyboardAndError() {
        accountDialogHelper.loseTextFieldFocus(emailTextField);
        accountDialogHelper.updateErrorContentIsHidden(true);
    }

    /**
     * Lets both the button and the return key reach the private retrieveAccount through perform,
     * which gets the view model from its base class.
     */
    private static class RetrieveButtonAction extends ActionWithWeakParent<AccountForgotPasswordDialogViewModelImpl> {

        RetrieveButtonAction(AccountForgotPasswordDialogViewModelImpl viewModel) {
            super(viewModel);
        }

        @Override
        public void perform(AccountForgotPasswordDialogViewModelImpl viewModel) {
            viewModel.retrieveAccount();
        }
    }

}
