/*
 * Shows the prompt that asks a reader to buy or subscribe to an edition. The constructor picks
 * purchase or subscription wording from the EditionAccessLevel and wires the subscribe and login
 * buttons to actions that present dialogs through the given NavigationDelegate. It starts with the
 * login button hidden and then builds the root component. When an AccountService is given, its
 * logged-in status hides the login button for logged-in readers and shows it otherwise.
 */
package com.evtevia.kit.viewmodel.impl;

import com.dralanor.scratch.java.annotation.FieldsAndParametersAreNonnullByDefault;
import com.dralanor.scratch.viewmodel.PropertyField;
import com.dralanor.scratch.viewmodel.layout.component.Component;
import com.evtevia.kit.LocalizedString;
import com.evtevia.kit.account.AccountService;
import com.evtevia.kit.layout.KITLayoutFactory;
import com.evtevia.kit.layout.navigation.NavigationDelegate;
import com.evtevia.kit.layout.navigation.NavigationListener;
import com.evtevia.kit.layout.navigation.RootComponent;
import com.evtevia.kit.service.StringService;
import com.evtevia.kit.subscription.EditionAccessLevel;
import com.evtevia.kit.viewmodel.EditionPurchaseCallToActionViewModelBase;
import com.evtevia.kit.viewmodel.EditionPurchaseCallToActionViewModelMeta;
import com.evtevia.kit.viewmodel.KITViewModelFactory;
import com.evtevia.kit.viewmodel.account.AccountLoginDialogViewModel;
import com.evtevia.kit.viewmodel.account.AccountSubscriptionDialogViewModel;
import com.evtevia.kit.viewmodel.editionnavigation.BaseAction;

import java.util.Collections;

import javax.annotation.Nullable;

@FieldsAndParametersAreNonnullByDefault
public class EditionPurchaseCallToActionViewModelImpl extends EditionPurchaseCallToActionViewModelBase implements RootComponent {
    private final KITLayoutFactory layoutFactory;

    public EditionPurchaseCallToActionViewModelImpl(final EditionAccessLevel editionAccessLevel,
                                                    final NavigationDelegate navigationListener,
                                                    final KITLayoutFactory layoutFactory,
                                                    final KITViewModelFactory viewModelFactory,
                                                    final StringService stringService,
                                                    @Nullable AccountService accountService) {
        this.layoutFactory = layoutFactory;

        // Purchase wording is used only when buying is possible and subscribing is not. Every
        // other combination, including neither being available, uses subscription wording.
        boolean purchaseOnly = editionAccessLevel.purchaseAvailable() && !editionAccessLevel.subscriptionAvailable();
        LocalizedString callToActionText =  purchaseOnly ? LocalizedString.ACCOUNT_PURCHASE_CALL_TO_ACTION_TEXT : LocalizedString.ACCOUNT_SUBSCRIPTION_CALL_TO_ACTION_TEXT;
        LocalizedString callToActionButtonTitle = purchaseOnly ? LocalizedString.ACCOUNT_PURCHASE_CALL_TO_ACTION_BUTTON_TITLE : LocalizedString.ACCOUNT_SUBSCRIPTION_CALL_TO_ACTION_BUTTON_TITLE;

        // Button titles are upper-cased after localization. The login button starts hidden and
        // stays that way unless an AccountService reports a logged-out reader.
        startTransaction()
                .description(stringService.source().get(callToActionText))
                .subscriptionButtonAction(new SubscriptionDialogAction(navigationListener, viewModelFactory, editionAccessLevel))
                .subscriptionButtonTitle(stringService.source().get(callToActionButtonTitle).toUpperCase())
                .loginButtonAction(new LoginDialogAction(navigationListener, viewModelFactory))
                .loginButtonTitle(stringService.source().get(LocalizedString.ACCOUNT_PURCHASE_CALL_TO_ACTION_LOGIN_BUTTON_TITLE).toUpperCase())
                .hideLoginButton(true)
                .apply();

        // Observation is set up before load, so an early login status can already update the
        // hidden flag.
        observeLoggedInStatus(accountService);

        // The root component is built last, from the fixed call-to-action widget template.
        load();
    }

    @Override
    public PropertyField<Component> componentField() {
        return EditionPurchaseCallToActionViewModelMeta.rootComponent;
    }

    @Override
    public void load() {
        setRootComponent(layoutFactory.createRootComponent("widgets/edition_purchase_call_to_action", this));
    }

    /**
     * With no AccountService, no subscription is made and the login button stays hidden. Otherwise
     * each status change sets hidden to the logged-in value: true hides the button, false shows
     * it.
     */
    private void observeLoggedInStatus(@Nullable AccountService service) {
        if (service != null) {
            service
                    .isLoggedIn()
                    .subscribe(subscriptionManager(), this, (loggedIn, viewModel) -> viewModel.setHideLoginButton(loggedIn));
        }
    }

    /**
     * Left empty: both button actions navigate through the delegate passed to the constructor, not
     * through a listener set here.
     */
    @Override
    public void setNavigationListener(final NavigationListener listener) {
    }

    private static class LoginDialogAction extends BaseAction {
        private final KITViewModelFactory viewModelFactory;

        public LoginDialogAction(final NavigationListener navigationListener,
                                 final KITViewModelFactory viewModelFactory) {
            super(navigationListener);
            this.viewModelFactory = viewModelFactory;
        }

        @Override
        public void perform() {
            // The login dialog is presented through the navigation listener held by BaseAction,
            // cast to RootComponent, with no transitions.
            final AccountLoginDialogViewModel accountLoginDialogViewModel = viewModelFactory.accountLoginDialogViewModel();
            navigationListener.presentView((RootComponent) accountLoginDialogViewModel, Collections.emptyList());
        }
    }

    private static class SubscriptionDialogAction extends BaseAction {
        private final KITViewModelFactory viewModelFactory;
        private final EditionAccessLevel editionAccessLevel;

        public SubscriptionDialogAction(final NavigationListener navigationListener,
                                        final KITViewModelFactory viewModelFactory,
                                        final EditionAccessLevel editionAccessLevel) {
            super(navigationListener);
            this.viewModelFactory = viewModelFactory;
            this.editionAccessLevel = editionAccessLevel;
        }

        @Override
        public void perform() {
            // The subscription dialog receives the same EditionAccessLevel that chose the wording,
            // so both reflect the same purchase and subscription options.
            final AccountSubscriptionDialogViewModel accountSubscriptionDialogViewModel = viewModelFactory.accountSubscriptionDialogViewModel(editionAccessLevel);
            navigationListener.presentView((RootComponent) accountSubscriptionDialogViewModel, Collections.emptyList());
        }
    }
}
