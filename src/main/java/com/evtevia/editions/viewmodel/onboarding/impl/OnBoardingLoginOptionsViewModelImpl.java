/*
 * Builds the view model for the onboarding login-options screen. The constructor creates every
 * action and button and publishes them in one transaction: Facebook, Google and Apple login, the
 * email login view model, forgot password, skip, and the privacy-policy and terms buttons. A
 * single navigation delegate is handed to all of them, and setNavigationListener forwards to it,
 * so whatever listener is set receives their navigation requests. load then builds the screen
 * layout from this view model. The skip button's visibility keeps tracking
 * accountService.allowSkipLogin() through a subscription held by this view model's subscription
 * manager.
 */
package com.evtevia.editions.viewmodel.onboarding.impl;

import com.dralanor.scratch.core.event.SCRATCHConsumer;
import com.dralanor.scratch.core.storage.SCRATCHKeyValueStorage;
import com.dralanor.scratch.java.annotation.FieldsAndParametersAreNonnullByDefault;
import com.dralanor.scratch.viewmodel.PropertyField;
import com.dralanor.scratch.viewmodel.components.control.action.Action;
import com.dralanor.scratch.viewmodel.layout.component.ButtonComponent;
import com.dralanor.scratch.viewmodel.layout.component.ButtonComponentBase;
import com.dralanor.scratch.viewmodel.layout.component.ButtonComponentImpl;
import com.dralanor.scratch.viewmodel.layout.component.Component;
import com.dralanor.scratch.viewmodel.layout.component.ComponentMeta;
import com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor;
import com.evtevia.editions.navigation.impl.OnBoardingNavigationDelegate;
import com.evtevia.editions.viewmodel.onboarding.OnBoardingLoginByEmailViewModel;
import com.evtevia.editions.viewmodel.onboarding.OnBoardingLoginOptionsViewModelBase;
import com.evtevia.editions.viewmodel.onboarding.OnBoardingLoginOptionsViewModelMeta;
import com.evtevia.editions.viewmodel.onboarding.OnBoardingViewModelFactory;
import com.evtevia.kit.account.AccountService;
import com.evtevia.kit.account.LoginProvider;
import com.evtevia.kit.layout.KITLayoutFactory;
import com.evtevia.kit.layout.navigation.NavigationDelegate;
import com.evtevia.kit.layout.navigation.NavigationListener;
import com.evtevia.kit.layout.navigation.RootComponent;
import com.evtevia.kit.model.KITApplicationConfig;
import com.evtevia.kit.service.MessageService;
import com.evtevia.kit.service.StringService;
import com.evtevia.kit.viewmodel.account.AccountDialogHelper;
import com.evtevia.kit.viewmodel.impl.NavigateToUrlAction;

import java.util.Collections;

import javax.annotation.Nullable;

@FieldsAndParametersAreNonnullByDefault
class OnBoardingLoginOptionsViewModelImpl extends OnBoardingLoginOptionsViewModelBase implements RootComponent {
    private static final String LOGIN_OPTIONS_SCREEN_ID = "on_boarding_login_options";
    /**
     * Built here rather than injected and shared by every action and the email view model, so one
     * listener set later through setNavigationListener serves all of them.
     */
    private final OnBoardingNavigationDelegate navigationDelegate = new OnBoardingNavigationDelegate();
    private final KITLayoutFactory layoutFactory;

    OnBoardingLoginOptionsViewModelImpl(final AccountService accountService,
                                        final KITLayoutFactory layoutFactory,
                                        final OnBoardingViewModelFactory onBoardingViewModelFactory,
                                        final MessageService messageService,
                                        final StringService stringService,
                                        final AccountDialogHelper accountDialogHelper,
                                        final SCRATCHKeyValueStorage keyValueStorage,
                                        final KITApplicationConfig applicationConfig) {
        this.layoutFactory = layoutFactory;

        // This one instance is both published as the email view model and given to
        // ForgotPasswordAction, which is how the forgot-password screen can read the address typed
        // on this screen.
        final OnBoardingLoginByEmailViewModelImpl loginByEmailViewModel = new OnBoardingLoginByEmailViewModelImpl(accountService, navigationDelegate, accountDialogHelper, keyValueStorage);

        // The three provider actions differ only in their LoginProvider. Each also receives this
        // view model's subscription manager, so its subscriptions are registered there rather than
        // kept on their own.
        startTransaction()
                .facebookLoginAction(new OnBoardingLoginByProviderAction(LoginProvider.FACEBOOK, navigationDelegate, messageService, stringService, accountService, keyValueStorage, subscriptionManager()))
                .googleLoginAction(new OnBoardingLoginByProviderAction(LoginProvider.GOOGLE, navigationDelegate, messageService, stringService, accountService, keyValueStorage, subscriptionManager()))
                .appleLoginAction(new OnBoardingLoginByProviderAction(LoginProvider.APPLE, navigationDelegate, messageService, stringService, accountService, keyValueStorage, subscriptionManager()))
                .loginByEmailViewModel(loginByEmailViewModel)
                .forgotPasswordAction(new ForgotPasswordAction(navigationDelegate, onBoardingViewModelFactory, loginByEmailViewModel))
                .skipButton(buildSkipButton(accountService))
                .privacyPolicyButton(buildPolicyButton(applicationConfig.privacyPolicyUrl()))
                .termsAndConditionsButton(buildPolicyButton(applicationConfig.termsAndConditionsUrl()))
                .apply();
    }

    /**
     * The button starts hidden, so skipping is not offered until allowSkipLogin emits true. After
     * that, each emission shows or hides it again.
     */
    private ButtonComponent buildSkipButton(final AccountService accountService) {
        final ButtonComponentBase buttonComponent = ButtonComponentImpl.builder()
                .isHidden(true)
                .onTap(new SkipAction(accountService))
                .build();

        // The subscription is registered with this view model's subscription manager, and the
        // callback holds only the button, not this view model.
        accountService.allowSkipLogin().subscribe(subscriptionManager(), new AllowSkipCallback(buttonComponent));

        return buttonComponent;
    }

    /**
     * A null URL is passed on as an empty string, so the button and its tap action are built
     * whether or not the config supplies a link.
     */
    private ButtonComponent buildPolicyButton(@Nullable final String url) {
        return ButtonComponentImpl.builder()
                .onTap(new NavigateToUrlAction(url != null ? url : "", new ComponentRGBColor(""), navigationDelegate))
                .build();
    }

    @Override
    public PropertyField<Component> componentField() {
        // This is the property that load fills through setRootComponent.
        return OnBoardingLoginOptionsViewModelMeta.rootComponent;
    }

    @Override
    public void setNavigationListener(@Nullable final NavigationListener navigationListener) {
        navigationDelegate.setNavigationListener(navigationListener);
    }

    // Lifecycle

    @Override
    public void load() {
        // Passing this lets the layout factory bind the screen to this view model's fields. Until
        // load runs, no root component is set.
        setRootComponent(layoutFactory.createRootComponent(LOGIN_OPTIONS_SCREEN_ID, this));
    }

    // Forgot Password

    @FieldsAndParametersAreNonnullByDefault
    private static class ForgotPasswordAction implements Action {
        private final NavigationDelegate navigationDelegate;
        private final OnBoardingViewModelFactory onBoardingViewModelFactory;
        private final OnBoardingLoginByEmailViewModel loginByEmailViewModel;

        ForgotPasswordAction(final NavigationDelegate navigationDelegate, final OnBoardingViewModelFactory onBoardingViewModelFactory, OnBoardingLoginByEmailViewModel loginByEmailViewModel) {
            this.navigationDelegate = navigationDelegate;
            this.onBoardingViewModelFactory = onBoardingViewModelFactory;
            this.loginByEmailViewModel = loginByEmailViewModel;
        }

        @Override
        public void perform() {
            final String email = loginByEmailViewModel.emailTextField().getText();
            // The factory result is cast to RootComponent before presenting. It is presented with
            // an empty list as the second argument.
            final RootComponent onBoardingForgotPasswordViewModel = (RootComponent) onBoardingViewModelFactory.onBoardingForgotPasswordViewModel(email);
            navigationDelegate.presentView(onBoardingForgotPasswordViewModel, Collections.emptyList());
        }
    }

    // Skip Login

    @FieldsAndParametersAreNonnullByDefault
    private static class SkipAction implements Action {
        private final AccountService accountService;

        SkipAction(AccountService accountService) {
            this.accountService = accountService;
        }

        @Override
        public void perform() {
            accountService.skipLogin();
        }
    }

    @FieldsAndParametersAreNonnullByDefault
    private static class AllowSkipCallback implements SCRATCHConsumer<Boolean> {
        private final ButtonComponent buttonComponent;

        AllowSkipCallback(ButtonComponent buttonComponent) {
            this.buttonComponent = buttonComponent;
        }

        @Override
        public void accept(Boolean allowSkip) {
            buttonComponent.updateField(ComponentMeta.isHidden, !allowSkip);
        }
    }
}
