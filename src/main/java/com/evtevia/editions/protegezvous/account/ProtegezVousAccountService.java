/*
 * Keeps the account session for this edition: it logs in, requests password resets and logs out
 * through the API facade, then mirrors each outcome into the stored email, a stored profile, and
 * observables for login state, current profile and web purchases. Each public operation returns a
 * new state observable. It gets an error at once on invalid input, or goes pending and then gets
 * success or error when the facade call completes. Most authentication results, including null for
 * logout or failed validation, fan out through updateAuthenticationInfo. start revalidates a
 * logged-in session when online, republishes any stored profile, and arranges revalidation each
 * time the application returns to the foreground.
 */
package com.evtevia.editions.protegezvous.account;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.applicationstate.SCRATCHApplicationState;
import com.dralanor.scratch.core.connectivity.SCRATCHConnectivityService;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableImpl;
import com.dralanor.scratch.core.event.SCRATCHObservableStateImpl;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.operation.SCRATCHError;
import com.dralanor.scratch.core.operation.SCRATCHOperationError;
import com.dralanor.scratch.core.storage.SCRATCHKeyValueStorage;
import com.evtevia.editions.protegezvous.ProtegezVousApiFacade;
import com.evtevia.editions.protegezvous.model.authentication.ProtegezVousAuthenticationInfo;
import com.evtevia.editions.protegezvous.model.authentication.ProtegezVousAuthenticationInfoSummary;
import com.evtevia.editions.protegezvous.model.authentication.ProtegezVousWebPurchase;
import com.evtevia.kit.LocalizedString;
import com.evtevia.kit.account.AccountProfile;
import com.evtevia.kit.account.AccountProfileImpl;
import com.evtevia.kit.account.BaseAccountService;
import com.evtevia.kit.service.KITApplicationStateCallback;
import com.evtevia.kit.service.MessageService;
import com.evtevia.kit.service.StringService;

import java.util.Collections;
import java.util.List;

public class ProtegezVousAccountService extends BaseAccountService  {

    /**
     * Codes for forgot-password failures: 1003 when the call completes but the response reports no
     * success, 1004 when the call itself fails.
     */
    private static final int AUTHENTICATION_FORGOT_PASSWORD_INVALID_EMAIL = 1003;
    private static final int AUTHENTICATION_FORGOT_PASSWORD_GENERIC_ERROR = 1004;

    private final ProtegezVousApiFacade apiFacade;
    private final ProtegezVousProfileRepository profileRepository;
    private final SCRATCHConnectivityService connectivityService;
    private final MessageService messageService;
    private final SCRATCHApplicationState applicationState;

    /**
     * Carries the latest purchase list; logout or a failed validation pushes an empty list.
     */
    private final SCRATCHObservableImpl<List<ProtegezVousWebPurchase>> webPurchasesObservable = new SCRATCHObservableImpl<>(true);

    public ProtegezVousAccountService(final ProtegezVousProfileRepository profileRepository,
                                      final ProtegezVousApiFacade apiFacade,
                                      final MessageService messageService,
                                      final SCRATCHKeyValueStorage keyValueStorage,
                                      final SCRATCHConnectivityService connectivityService,
                                      final StringService stringService,
                                      final SCRATCHApplicationState applicationState) {
        super(keyValueStorage, stringService);

        this.apiFacade = apiFacade;
        this.profileRepository = profileRepository;
        this.messageService = messageService;
        this.applicationState = applicationState;
        this.connectivityService = connectivityService;
    }

    /**
     * Validation runs only when the last emitted login state is true and the device is online. The
     * saved profile is then pushed to observers without waiting for the network, and the
     * foreground listener is registered last.
     */
    @Override
    public void start() {
        super.start();

        validateAccount();
        notifySavedProfile();
        observeApplicationState();
    }

    public SCRATCHObservable<List<ProtegezVousWebPurchase>> webPurchasesObservable() {
        return this.webPurchasesObservable;
    }

    /**
     * Invalid input is reported on the returned observable before any network call. The email is
     * trimmed but the password is sent as typed. Every facade error maps to the same localized
     * generic message and core error code, so the facade's own error detail is not passed on.
     */
    @Override
    public SCRATCHObservable<SCRATCHStateData<String>> login(final String email, final String password) {
        final SCRATCHObservableStateImpl<String> loginObservable = new SCRATCHObservableStateImpl<>();
        final SCRATCHOperationError validationError = validateLoginInfo(email, password);

        if (validationError != null) {
            loginObservable.notifyError(validationError);
        } else {
            loginObservable.notifyPending();
            apiFacade.login(email.trim(), password)
                    .onSuccess(authenticationInfo -> {
                        updateAuthenticationInfo(authenticationInfo);
                        // The success value is the email from the server's customer summary, not
                        // the one the user typed.
                        loginObservable.notifySuccess(authenticationInfo.customerSummary().email());
                    }).onError(error -> {
                        final String message = stringService.source().get(LocalizedString.AUTHENTICATION_GENERIC_ERROR);
                        loginObservable.notifyError(new SCRATCHError(AUTHENTICATION_GENERIC_ERROR_CORE, message));
                    });
        }

        return loginObservable;
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<Void>> forgotPassword(final String email) {
        final SCRATCHObservableStateImpl<Void> forgotPasswordObservable = new SCRATCHObservableStateImpl<>();
        final SCRATCHOperationError validationError = validateEmail(email);

        if (validationError != null) {
            forgotPasswordObservable.notifyError(validationError);
        } else {
            forgotPasswordObservable.notifyPending();
            apiFacade.forgotPassword(email.trim())
                    .onSuccess(forgotPasswordResponse -> {
                        if (forgotPasswordResponse.success()) {
                            forgotPasswordObservable.notifySuccess(null);
                        } else {
                            final String message = stringService.source().get(LocalizedString.ACCOUNT_FORGOT_PASSWORD_INVALID_EMAIL_ERROR);
                            forgotPasswordObservable.notifyError(new SCRATCHError(AUTHENTICATION_FORGOT_PASSWORD_INVALID_EMAIL, message));
                        }
                    })
                    .onError(error -> {
                        final String message = stringService.source().get(LocalizedString.ACCOUNT_FORGOT_PASSWORD_GENERIC_ERROR);
                        forgotPasswordObservable.notifyError(new SCRATCHError(AUTHENTICATION_FORGOT_PASSWORD_GENERIC_ERROR, message));
                    });
        }

        return forgotPasswordObservable;
    }

    /**
     * Logout is local only: no API call is made, and success is notified before the method
     * returns, after email, profile and purchases have been cleared.
     */
    @Override
    public SCRATCHObservable<SCRATCHStateData<Void>> logout() {
        final SCRATCHObservableStateImpl<Void> loginObservable = new SCRATCHObservableStateImpl<>();
        updateAuthenticationInfo(null);
        loginObservable.notifySuccess(null);

        return loginObservable;
    }

    @Override
    public SCRATCHObservable<Boolean> isAccountAccessible() {
        return SCRATCHObservables.justTrue();
    }

    @Override
    public void verifyLoginState() {
        this.loggedInObservable.notifyEventIfChanged(getAuthenticationEmail() != null);
    }

    /**
     * If nothing has been emitted yet, the last result is null, which counts as logged out because
     * Boolean.TRUE.equals(null) is false.
     */
    private boolean isCurrentlyLoggedIn() {
        return Boolean.TRUE.equals(loggedInObservable.getLastResult());
    }

    private void observeApplicationState() {
        applicationState.getStateChangedObservable().subscribe(new KITApplicationStateCallback<ProtegezVousAccountService>(subscriptionManager, this) {
            @Override
            protected void onStateChanged(final SCRATCHApplicationState.State state, final ProtegezVousAccountService owner) {
                // Only FOREGROUND triggers revalidation; every other state change is ignored.
                if (state == SCRATCHApplicationState.State.FOREGROUND) {
                    owner.validateAccount();
                }
            }
        });
    }

    /**
     * A null info or a null customer summary is treated as logged out: email null, purchases an
     * empty list, stored profile cleared. For example, after logout saveEmail(null) runs, the
     * repository is cleared, logged-in becomes false, the profile is built with no fields, and
     * purchases become an empty list.
     */
    private void updateAuthenticationInfo(final ProtegezVousAuthenticationInfo authenticationInfo) {
        String email = null;
        List<ProtegezVousWebPurchase> purchases = Collections.emptyList();
        ProtegezVousAuthenticationInfoSummary authenticationInfoSummary = null;

        if (authenticationInfo != null && authenticationInfo.customerSummary() != null) {
            email = authenticationInfo.customerSummary().email();
            purchases = authenticationInfo.customerSummary().purchases();
            authenticationInfoSummary = authenticationInfo.customerSummary();
        }

        saveEmail(email);
        saveProfile(authenticationInfoSummary);

        // isNotEmpty means an empty email string also counts as logged out, even though the
        // summary was still saved.
        final boolean isLoggedIn = SCRATCHStringUtils.isNotEmpty(email);
        this.loggedInObservable.notifyEventIfChanged(isLoggedIn);
        this.currentProfileObservable.notifyEventIfChanged(accountProfileFromAuthenticationInfoSummary(authenticationInfoSummary));
        // Purchases use notifyEvent rather than notifyEventIfChanged, so every update emits them
        // again.
        this.webPurchasesObservable.notifyEvent(purchases);
    }

    private void saveProfile(final ProtegezVousAuthenticationInfoSummary authenticationInfo) {
        if (authenticationInfo == null) {
            this.profileRepository.clear();
        } else {
            this.profileRepository.saveProfile(authenticationInfo);
        }
    }

    /**
     * Each call makes a new observable and starts the facade request at once, so a caller
     * subscribing later relies on the observable to deliver the result.
     */
    private SCRATCHObservable<SCRATCHStateData<ProtegezVousAuthenticationInfoSummary>> validateAuthenticationToken() {
        final SCRATCHObservableStateImpl<ProtegezVousAuthenticationInfoSummary> validateObservable = new SCRATCHObservableStateImpl<>();
        startValidateAuthenticationTokenOperation(validateObservable);
        return validateObservable;
    }

    private void startValidateAuthenticationTokenOperation(final SCRATCHObservableStateImpl<ProtegezVousAuthenticationInfoSummary> validateObservable) {
        // The token is checked for the stored email. On success, the caller's observable is
        // notified with the summary before the session state is refreshed. On failure, the session
        // is cleared.
        apiFacade.validateAuthentication(getAuthenticationEmail())
                .onSuccess(info -> {
                    validateObservable.notifySuccess(info.customerSummary());
                    updateAuthenticationInfo(info);
                })
                .onError(error -> stopValidatingWithError(error.getMessage(), validateObservable));
    }

    private void stopValidatingWithError(final String error, final SCRATCHObservableStateImpl<ProtegezVousAuthenticationInfoSummary> validateObservable) {
        // Validation errors carry code 0 and the facade's error message as text.
        final int errorCode = 0;

        updateAuthenticationInfo(null);
        validateObservable.notifyError(new SCRATCHError(errorCode, error));
    }


    private void validateAccount() {
        if (!isOffline() && isCurrentlyLoggedIn()) {
            // Only the first result is handled. When it has errors, a dialog shows a localized
            // title and the message of the first error in the list.
            validateAuthenticationToken().first().subscribe(subscriptionManager, this, (result, owner) -> {
                if (result.hasErrors()) {
                    final String validationErrorTitle = owner.stringService.source().get(LocalizedString.ACCOUNT_VALIDATION_ERROR_TITLE);
                    final String message = result.getErrors().get(0).getMessage();

                    owner.messageService.showMessageDialog(validationErrorTitle, message);
                }
            });
        }
    }

    /**
     * Restores what a previous run stored. Purchases are published only when the stored list is
     * non-null. Login state is not changed here.
     */
    private void notifySavedProfile() {
        final ProtegezVousAuthenticationInfoSummary authenticationInfoSummary = this.profileRepository.getProfile();
        if (authenticationInfoSummary == null) {
            return;
        }

        if (authenticationInfoSummary.purchases() != null) {
            this.webPurchasesObservable.notifyEvent(authenticationInfoSummary.purchases());
        }

        currentProfileObservable.notifyEventIfChanged(accountProfileFromAuthenticationInfoSummary(authenticationInfoSummary));
    }

    private boolean isOffline() {
        // Only NO_INTERNET counts as offline; every other connection type allows validation to
        // run.
        return connectivityService.getConnectionType() == SCRATCHConnectivityService.ConnectionType.NO_INTERNET;
    }

    /**
     * A null summary yields a profile built with no fields set, which stands for the logged-out
     * profile.
     */
    private AccountProfile accountProfileFromAuthenticationInfoSummary(final ProtegezVousAuthenticationInfoSummary infoSummary) {
        final AccountProfileImpl.Builder builder = AccountProfileImpl.builder();

        if (infoSummary != null) {
            builder.email(infoSummary.email())
                    .fullName(infoSummary.fullName())
                    .profilePictureUrl(infoSummary.imageUrl());
        }

        return builder.build();
    }
}
