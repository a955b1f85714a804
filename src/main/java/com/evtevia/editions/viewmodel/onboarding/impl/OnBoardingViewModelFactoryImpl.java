/*
 * Creates the onboarding view models: it holds the shared services once and passes each view model
 * the subset it needs. Every method builds a new instance on each call, and nothing is cached
 * between calls.
 */
package com.evtevia.editions.viewmodel.onboarding.impl;

import com.dralanor.scratch.core.storage.SCRATCHKeyValueStorage;
import com.dralanor.scratch.core.timer.SCRATCHTimer;
import com.evtevia.editions.viewmodel.onboarding.OnBoardingForgotPasswordViewModel;
import com.evtevia.editions.viewmodel.onboarding.OnBoardingLoginOptionsViewModel;
import com.evtevia.editions.viewmodel.onboarding.OnBoardingSectionViewModel;
import com.evtevia.editions.viewmodel.onboarding.OnBoardingViewModelFactory;
import com.evtevia.kit.account.AccountService;
import com.evtevia.kit.layout.KITLayoutFactory;
import com.evtevia.kit.model.KITApplicationConfig;
import com.evtevia.kit.service.MessageService;
import com.evtevia.kit.service.RuntimeConfigService;
import com.evtevia.kit.service.StringService;
import com.evtevia.kit.subscription.SubscriptionService;
import com.evtevia.kit.viewmodel.KITViewModelFactory;
import com.evtevia.kit.viewmodel.account.AccountDialogHelper;

import javax.annotation.Nullable;
import javax.annotation.ParametersAreNonnullByDefault;

@ParametersAreNonnullByDefault
public class OnBoardingViewModelFactoryImpl implements OnBoardingViewModelFactory {
    private final KITLayoutFactory layoutFactory;
    private final StringService stringService;
    private final MessageService messageService;
    private final AccountService accountService;
    private final SubscriptionService subscriptionService;
    /**
     * Read only when building the connection section, where its onboarding settings are fetched at
     * call time.
     */
    private final RuntimeConfigService configService;

    private final SCRATCHTimer.Factory timerFactory;
    private final KITViewModelFactory viewModelFactory;
    private final SCRATCHKeyValueStorage keyValueStorage;
    private final KITApplicationConfig applicationConfig;

    /**
     * Only stores references; no service is called until one of the factory methods runs.
     */
    public OnBoardingViewModelFactoryImpl(
            KITLayoutFactory layoutFactory,
            StringService stringService,
            MessageService messageService,
            AccountService accountService,
            SubscriptionService subscriptionService,
            RuntimeConfigService configService,
            SCRATCHTimer.Factory timerFactory,
            KITViewModelFactory viewModelFactory,
            SCRATCHKeyValueStorage keyValueStorage,
            KITApplicationConfig applicationConfig
    ) {
        this.layoutFactory = layoutFactory;
        this.stringService = stringService;
        this.messageService = messageService;
        this.accountService = accountService;
        this.subscriptionService = subscriptionService;
        this.configService = configService;
        this.timerFactory = timerFactory;
        this.viewModelFactory = viewModelFactory;
        this.keyValueStorage = keyValueStorage;
        this.applicationConfig = applicationConfig;
    }

    @Override
    public OnBoardingSectionViewModel onBoardingConnectionSectionViewModel() {
        // Passes this factory itself so the connection section can build further onboarding view
        // models. It also passes the onboarding settings read from the runtime config at the
        // moment of the call.
        return new OnBoardingConnectionSectionViewModelImpl(
                layoutFactory,
                viewModelFactory,
                timerFactory,
                this,
                configService.onboarding()
        );
    }

    @Override
    public OnBoardingSectionViewModel onBoardingSubscriptionSectionViewModel() {
        // The argument order differs from the base constructor: timerFactory comes before the
        // services, and viewModelFactory comes last.
        return new OnBoardingSubscriptionSectionViewModelImpl(
                layoutFactory,
                timerFactory,
                stringService,
                subscriptionService,
                accountService,
                viewModelFactory
        );
    }

    @Override
    public OnBoardingLoginOptionsViewModel onBoardingLoginOptionsViewModel(AccountDialogHelper accountDialogHelper) {
        // The dialog helper comes from the caller rather than from the factory, so the login
        // options use the helper the caller owns. This factory is passed along for building
        // further view models.
        return new OnBoardingLoginOptionsViewModelImpl(
                accountService,
                layoutFactory,
                this,
                messageService,
                stringService,
                accountDialogHelper,
                keyValueStorage,
                applicationConfig
        );
    }

    @Override
    public OnBoardingForgotPasswordViewModel onBoardingForgotPasswordViewModel(@Nullable String initialEmail) {
        // initialEmail may be null and is passed through unchanged. This view model needs only the
        // account service and the layout factory.
        return new OnBoardingForgotPasswordViewModelImpl(
                accountService,
                layoutFactory,
                initialEmail
        );
    }
}
