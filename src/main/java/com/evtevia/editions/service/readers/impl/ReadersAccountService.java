/*
 * Adapts ReadersUserService and an AuthenticationProvider to the BaseAccountService contract.
 * After start(), each user emitted by ReadersUserService is copied into the saved token and the
 * current profile. Email login and password reset validate their input locally before delegating.
 * Provider login chains the provider's own sign-in into a readers login, and signs out of the
 * provider again if the readers login reports errors. Account accessibility and skip-login
 * permission are derived from feature flags combined with login state.
 */
package com.evtevia.editions.service.readers.impl;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineTriple;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.filter.SCRATCHFilters;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;
import com.dralanor.scratch.core.operation.SCRATCHOperationError;
import com.dralanor.scratch.core.storage.SCRATCHKeyValueStorage;
import com.dralanor.scratch.java.annotation.FieldsAndParametersAreNonnullByDefault;
import com.evtevia.editions.model.readers.ReadersUser;
import com.evtevia.editions.service.readers.AuthenticationProvider;
import com.evtevia.editions.service.readers.ReadersUserService;
import com.evtevia.kit.account.AccountProfileImpl;
import com.evtevia.kit.account.BaseAccountService;
import com.evtevia.kit.account.LoginProvider;
import com.evtevia.kit.feature.Feature;
import com.evtevia.kit.feature.FeatureService;
import com.evtevia.kit.service.StringService;
import com.evtevia.kit.tomovetoscratch.SCRATCHConsumerWithWeakParent;

import javax.annotation.Nonnull;

/**
 * Readers implementation of AccountService
 */
@FieldsAndParametersAreNonnullByDefault
public class ReadersAccountService extends BaseAccountService {

    private final ReadersUserService readersUserService;
    private final AuthenticationProvider authenticationProvider;
    private final FeatureService featureService;
    /**
     * Built once in the constructor, so every caller of isAccountAccessible() receives this same
     * observable.
     */
    private final SCRATCHObservable<Boolean> isAccountAccessible;

    public ReadersAccountService(ReadersUserService readersUserService,
                                 AuthenticationProvider authenticationProvider,
                                 SCRATCHKeyValueStorage keyValueStorage,
                                 StringService stringService,
                                 FeatureService featureService) {
        super(keyValueStorage, stringService);
        this.readersUserService = readersUserService;
        this.authenticationProvider = authenticationProvider;
        this.featureService = featureService;

        // True only when PAYWALL_ON_BOARDING is active, login has not been skipped, and the user
        // is logged in. For example, flag active, not skipped, logged out gives true && true &&
        // false, which is false.
        isAccountAccessible = new SCRATCHObservableCombineTriple<>(
                featureService.isFeatureActive(Feature.PAYWALL_ON_BOARDING),
                readersUserService.isLoginSkipped(),
                isLoggedIn()
        )
                .map(value -> value.first() && !value.second() && value.third())
                .share();
    }

    @Override
    public void start() {
        super.start();

        // Each user emission calls updateUser on the service handed back by subscribe, so the
        // lambda captures nothing from this instance.
        readersUserService.user().subscribe(subscriptionManager, this, (user, service) -> service.updateUser(user));
    }

    private void updateUser(ReadersUser user) {
        // Order for each user: save the token, publish the profile, and call verifyLoginState
        // last, after both updates are made.
        saveAuthenticationToken(user.authenticationToken());
        // The full name is the first and last name joined by one space, so first "A" and last "B"
        // give "A B".
        currentProfileObservable.notifyEventIfChanged(AccountProfileImpl
                .builder()
                .userId(user.id())
                .fullName(user.firstName() + " " + user.lastName())
                .profilePictureUrl(user.picture())
                .email(user.email())
                .build()
        );

        verifyLoginState();
    }

    @Nonnull
    @Override
    public SCRATCHObservable<SCRATCHStateData<String>> login(String email, String password) {
        SCRATCHOperationError validationError = validateLoginInfo(email, password);
        // A non-null validation error ends the call with a single error state, and no login
        // request is sent.
        if (validationError != null) {
            return SCRATCHObservables.just(SCRATCHStateData.createWithError(validationError, null));
        }

        // SaveEmailConsumer sees every emitted state but saves the email only on a success state.
        return readersUserService.login(email, password)
                .doOnEvent(new SaveEmailConsumer(this, email));
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<String>> providerLogin(LoginProvider loginProvider) {
        SCRATCHObservable<SCRATCHStateData<String>> loginSCRATCHObservable = authenticationProvider.login(loginProvider);

        // Provider states are switch-mapped, so a newer provider state replaces the readers login
        // started for an earlier one.
        return loginSCRATCHObservable.switchMap(
                new ProviderLoginMapper(
                        loginProvider,
                        readersUserService,
                        this
                )
        );
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<Void>> forgotPassword(String email) {
        SCRATCHOperationError validationError = validateEmail(email);

        // Same short-circuit as login: invalid input yields one error state and no request.
        if (validationError != null) {
            return SCRATCHObservables.just(SCRATCHStateData.createWithError(validationError, null));
        }

        return readersUserService.forgotPassword(email);
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<Void>> logout() {
        // The saved "loginType" value selects the provider to sign out of. The private overload
        // treats a null provider as nothing to sign out of beyond the readers session.
        LoginProvider loginProvider = LoginProvider.fromString(keyValueStorage.getString("loginType", null));
        return logout(loginProvider);
    }

    @Override
    public SCRATCHObservable<Boolean> isAccountAccessible() {
        return isAccountAccessible;
    }

    @Override
    public void skipLogin() {
        readersUserService.skipLogin();
    }

    @Override
    public SCRATCHObservable<Boolean> allowSkipLogin() {
        // Skip permission comes from PAYWALL_BYPASS_SUBSCRIPTION, a different flag from the
        // PAYWALL_ON_BOARDING flag used for accessibility.
        return featureService.isFeatureActive(Feature.PAYWALL_BYPASS_SUBSCRIPTION);
    }

    @Override
    public SCRATCHObservable<Boolean> isLoginSkipped() {
        return readersUserService.isLoginSkipped();
    }

    private SCRATCHObservable<SCRATCHStateData<Void>> logout(LoginProvider loginProvider) {
        // The readers session is cleared first and unconditionally, even if the provider logout
        // later fails.
        readersUserService.logout();

        if (loginProvider == null) {
            // Without a provider the result is an immediate success with null data.
            return SCRATCHObservables.just(SCRATCHStateData.createSuccess(null));
        }

        // Pending states are dropped, so callers see only the final provider result.
        SCRATCHObservable<SCRATCHStateData<SCRATCHNoContent>> noContentStateData = authenticationProvider.logout(loginProvider).filter(SCRATCHFilters.isNotPending());
        // A provider success with no content becomes a Void success. Otherwise the provider's
        // errors are carried over with null data.
        return noContentStateData.map(data -> (data.isSuccess()) ? SCRATCHStateData.createSuccess(null) : SCRATCHStateData.<Void>createWithErrors(data.getErrors(), null));
    }

    @FieldsAndParametersAreNonnullByDefault
    private static class SaveEmailConsumer extends SCRATCHConsumerWithWeakParent<SCRATCHStateData<String>, ReadersAccountService> {

        private final String email;

        public SaveEmailConsumer(@Nonnull ReadersAccountService parent, String email) {
            super(parent);
            this.email = email;
        }

        @Override
        protected void accept(SCRATCHStateData<String> data, @Nonnull ReadersAccountService parent) {
            if (data.isSuccess()) {
                parent.saveAuthenticationEmail(email);
            }
        }
    }

    @FieldsAndParametersAreNonnullByDefault
    private static class ProviderLoginMapper implements SCRATCHFunction<SCRATCHStateData<String>, SCRATCHObservable<SCRATCHStateData<String>>> {

        private final LoginProvider loginProvider;
        private final ReadersUserService readersUserService;
        private final ReadersAccountService readersAccountService;

        ProviderLoginMapper(LoginProvider loginProvider, ReadersUserService readersUserService, ReadersAccountService readersAccountService) {
            this.loginProvider = loginProvider;
            this.readersUserService = readersUserService;
            this.readersAccountService = readersAccountService;
        }

        @Override
        public SCRATCHObservable<SCRATCHStateData<String>> apply(SCRATCHStateData<String> data) {
            if (!data.isSuccess()) {
                // Pending and failed provider states pass through unchanged, so no readers login
                // is attempted.
                return SCRATCHObservables.just(data);
            }

            // On success, data.getData() holds the provider token, which is handed to the readers
            // login.
            return readersUserService.providerLogin(loginProvider, data.getData()).switchMap(
                    new LogoutFromProviderOnErrorMapper(
                            loginProvider,
                            readersAccountService
                    )
            );
        }
    }

    @FieldsAndParametersAreNonnullByDefault
    private static class LogoutFromProviderOnErrorMapper implements SCRATCHFunction<SCRATCHStateData<String>, SCRATCHObservable<SCRATCHStateData<String>>> {

        private final LoginProvider loginProvider;
        private final ReadersAccountService accountService;

        LogoutFromProviderOnErrorMapper(LoginProvider loginProvider, ReadersAccountService accountService) {
            this.loginProvider = loginProvider;
            this.accountService = accountService;
        }

        @Override
        public SCRATCHObservable<SCRATCHStateData<String>> apply(SCRATCHStateData<String> data) {
            if (data.hasErrors()) {
                // The logout result is discarded. Each final logout emission re-emits the original
                // readers error, so the caller still sees why login failed.
                return accountService.logout(loginProvider).map(logoutResult -> data);
            }

            // States without errors are forwarded as they are.
            return SCRATCHObservables.just(data);
        }
    }
}
