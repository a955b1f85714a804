/*
 * Manages the Le Devoir account session on top of BaseAccountService. It logs in and out through
 * LeDevoirHttpService, saves the token and email, and publishes the current subscription type.
 * validateAccount is the central step. It runs at start, after a successful login and each time
 * the app returns to the foreground. It checks the token online, falls back to a cached type under
 * the grace-period validator when offline or on non-token errors, or defers to the subscription
 * service when the user is only subscribed. The paywall-bypass feature replaces validation with
 * MONDAY_TO_SATURDAY. Results go to the caller's state observable and to
 * subscriptionTypeObservable, while loggedInObservable follows whether a non-empty token is saved.
 */
package com.evtevia.editions.ledevoir.account;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;
import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.applicationstate.SCRATCHApplicationState;
import com.dralanor.scratch.core.connectivity.SCRATCHConnectivityService;
import com.dralanor.scratch.core.crypto.SCRATCHDigestTypes;
import com.dralanor.scratch.core.crypto.SCRATCHDigestUtils;
import com.dralanor.scratch.core.event.SCRATCHFunctionWithWeakParent;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCallbackWithWeakParent;
import com.dralanor.scratch.core.event.SCRATCHObservableImpl;
import com.dralanor.scratch.core.event.SCRATCHObservableStateImpl;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.operation.SCRATCHError;
import com.dralanor.scratch.core.operation.SCRATCHOperation;
import com.dralanor.scratch.core.operation.SCRATCHOperationError;
import com.dralanor.scratch.core.operation.SCRATCHOperationResult;
import com.dralanor.scratch.core.storage.SCRATCHKeyValueStorage;
import com.evtevia.editions.account.KeepAccountLoggedInGracePeriodValidator;
import com.evtevia.editions.ledevoir.LeDevoirAuthenticationInfo;
import com.evtevia.editions.ledevoir.LeDevoirAuthenticationInfoImpl;
import com.evtevia.editions.ledevoir.LeDevoirHttpService;
import com.evtevia.editions.ledevoir.LeDevoirLoginResponse;
import com.evtevia.editions.ledevoir.subscription.LeDevoirSubscriptionInfo;
import com.evtevia.editions.ledevoir.subscription.LeDevoirSubscriptionService;
import com.evtevia.editions.ledevoir.subscription.LeDevoirSubscriptionType;
import com.evtevia.kit.LocalizedString;
import com.evtevia.kit.account.AccountProfileImpl;
import com.evtevia.kit.account.BaseAccountService;
import com.evtevia.kit.feature.Feature;
import com.evtevia.kit.feature.FeatureService;
import com.evtevia.kit.service.KITApplicationStateCallback;
import com.evtevia.kit.service.MessageService;
import com.evtevia.kit.service.StringService;
import com.evtevia.kit.subscription.SubscriptionType;
import com.evtevia.kit.tomovetoscratch.SCRATCHConsumerWithWeakParent;

import java.util.List;

import javax.annotation.Nonnull;

public class LeDevoirAccountService extends BaseAccountService {

    /**
     * Error code from the token validation request meaning the token is rejected; it ends the
     * session at once instead of trying the grace-period fallback.
     */
    private static final int INVALID_TOKEN_CODE = 404;

    /**
     * Storage key holding the name of the last subscription type confirmed by the server.
     * performGracePeriodValidation reads it back, and it is set to null whenever the saved token
     * becomes empty.
     */
    protected static final String ACCOUNT_SUBSCRIPTION_TYPE = "accountSubscriptionType";

    /**
     * Publishes the current subscription type. Null is sent after logout, after failed validation,
     * and when there is nothing to validate and the bypass feature is off.
     */
    private final SCRATCHObservableImpl<LeDevoirSubscriptionType> subscriptionTypeObservable = new SCRATCHObservableImpl<>(true);

    private final LeDevoirHttpService httpService;
    private final LeDevoirSubscriptionService subscriptionService;
    private final KeepAccountLoggedInGracePeriodValidator gracePeriodValidator;
    private final MessageService messageService;
    private final SCRATCHConnectivityService connectivityService;
    private final SCRATCHApplicationState applicationState;
    private final FeatureService featureService;

    /**
     * Only stores collaborators; no request or subscription happens until start is called.
     */
    public LeDevoirAccountService(LeDevoirHttpService httpService,
                                  LeDevoirSubscriptionService subscriptionService,
                                  KeepAccountLoggedInGracePeriodValidator gracePeriodValidator,
                                  MessageService messageService,
                                  SCRATCHKeyValueStorage keyValueStorage,
                                  StringService stringService,
                                  SCRATCHConnectivityService connectivityService,
                                  SCRATCHApplicationState applicationState,
                                  FeatureService featureService) {
        super(keyValueStorage, stringService);

        this.httpService = httpService;
        this.subscriptionService = subscriptionService;
        this.gracePeriodValidator = gracePeriodValidator;
        this.messageService = messageService;
        this.connectivityService = connectivityService;
        this.applicationState = applicationState;
        this.featureService = featureService;
    }

    @Override
    public void start() {
        // Order matters: the base service starts first, then the saved session is validated, the
        // saved email is republished as the profile, and foreground returns are observed so
        // validation repeats.
        super.start();

        validateAccount();
        notifySavedProfile();
        observeApplicationState();
    }

    public SCRATCHObservable<LeDevoirSubscriptionType> subscriptionType() {
        return subscriptionTypeObservable;
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<String>> login(final String email, String password) {
        SCRATCHObservableStateImpl<String> observable = new SCRATCHObservableStateImpl<>();
        SCRATCHOperationError error = validateLoginInfo(email, password);

        if (error != null) {
            observable.notifyError(error);
        } else {
            observable.notifyPending();

            String digestPassword = SCRATCHDigestUtils.getDigest(SCRATCHDigestTypes.MD5, password.trim());

            SCRATCHOperation operation = httpService.login(email.trim(), digestPassword);

            operation.didFinishEvent()
                .subscribe(new SCRATCHObservableCallbackWithWeakParent<SCRATCHOperationResult<LeDevoirLoginResponse>, LeDevoirAccountService>(subscriptionManager, this) {
                    @Override
                    protected void onEvent(SCRATCHOperationResult<LeDevoirLoginResponse> successValue, @Nonnull LeDevoirAccountService leDevoirAccountService) {
                        // Authentication info is saved even on failure. With a null token,
                        // updateAuthenticationInfo marks the user logged out and clears the cached
                        // subscription type.
                        String token = null;
                        if (successValue.getSuccessValue() != null) {
                            token = successValue.getSuccessValue().token();
                        }

                        leDevoirAccountService.updateAuthenticationInfo(LeDevoirAuthenticationInfoImpl.builder()
                            .email(email.trim())
                            .token(token)
                            .build());

                        if (successValue.isSuccess()) {
                            observable.notifySuccess(token);
                            // A successful login immediately triggers validation, so the
                            // subscription type is fetched for the new token.
                            leDevoirAccountService.validateAccount();
                        } else {
                            SCRATCHError error = new SCRATCHError(AUTHENTICATION_GENERIC_ERROR_CORE, leDevoirAccountService.stringService.source().get(LocalizedString.AUTHENTICATION_GENERIC_ERROR));
                            observable.notifyError(error);
                        }
                    }
                });

            // The operation is registered with subscriptionManager before it is started, alongside
            // the callback subscribed above.
            subscriptionManager.add(operation);
            operation.start();
        }

        return observable;
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<Void>> forgotPassword(String email) {
        SCRATCHObservableStateImpl<Void> observable = new SCRATCHObservableStateImpl<>();
        SCRATCHOperationError error = validateEmail(email);

        if (error != null) {
            observable.notifyError(error);
        } else {
            SCRATCHOperation operation = httpService.forgotPassword(email.trim());

            subscriptionManager.add(operation);
            operation.start();

            observable.notifySuccess(null);
        }

        return observable;
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<Void>> logout() {
        SCRATCHObservableStateImpl<Void> observable = new SCRATCHObservableStateImpl<>();

        if (isCurrentlyLoggedIn()) {
            LeDevoirAuthenticationInfo authenticationInfo = LeDevoirAuthenticationInfoImpl.builder()
                .email(getAuthenticationEmail())
                .token(getAuthenticationToken())
                .build();

            SCRATCHOperation operation = httpService.logout(authenticationInfo);

            operation.didFinishEvent()
                .subscribe(new SCRATCHObservableCallbackWithWeakParent<SCRATCHOperationResult<Void>, LeDevoirAccountService>(subscriptionManager, this) {
                    @Override
                    protected void onEvent(SCRATCHOperationResult<Void> successValue, @Nonnull LeDevoirAccountService leDevoirAccountService) {
                        if (successValue.isSuccess()) {
                            leDevoirAccountService.updateAuthenticationInfo(null);
                            observable.notifySuccess(null);
                            LeDevoirAccountService.this.subscriptionTypeObservable.notifyEvent(null);
                        } else {
                            // On failure the caller gets an error with no payload, and the first
                            // server error message is shown in a dialog under the logout error
                            // title.
                            observable.notifyError(null);
                            String errorTitle = leDevoirAccountService.stringService.source().get(LocalizedString.LOGOUT_GENERIC_ERROR);
                            String errorBody = successValue.getErrors().get(0).getMessage();
                            leDevoirAccountService.messageService.showMessageDialog(errorTitle, errorBody);
                        }
                    }
                });

            subscriptionManager.add(operation);
            operation.start();
        } else if (isCurrentlySubscribed()) {
            subscriptionService.clearSubscription();
            observable.notifySuccess(null);
            subscriptionTypeObservable.notifyEvent(null);
        }

        return observable;
    }

    @Override
    public SCRATCHObservable<Boolean> isAccountAccessible() {
        return featureService.isFeatureActive(Feature.PAYWALL_BYPASS_SUBSCRIPTION)
            .map(bypassSubscription -> !bypassSubscription);
    }

    /**
     * Each transition to FOREGROUND reruns validateAccount; other states are ignored.
     */
    private void observeApplicationState() {
        applicationState.getStateChangedObservable()
            .subscribe(new KITApplicationStateCallback<LeDevoirAccountService>(subscriptionManager, this) {
                @Override
                protected void onStateChanged(SCRATCHApplicationState.State state, LeDevoirAccountService leDevoirAccountService) {
                    if (state == SCRATCHApplicationState.State.FOREGROUND) {
                        leDevoirAccountService.validateAccount();
                    }
                }
            });
    }

    /**
     * Picks one validation path: token validation when logged in, subscription validation when
     * only subscribed, otherwise a one-shot read of the bypass flag. Only the first emitted state
     * of the chosen observable is used.
     */
    private void validateAccount() {
        SCRATCHObservable<SCRATCHStateData<SubscriptionType>> validateObservable = null;

        if (isCurrentlyLoggedIn()) {
            validateObservable = validateAuthenticationToken();
        } else if (isCurrentlySubscribed()) {
            validateObservable = subscriptionService.validateSubscription();
        }

        if (validateObservable == null) {
            // With nothing to validate, bypass on grants MONDAY_TO_SATURDAY and marks the user
            // logged in, while bypass off publishes null.
            SCRATCHPromise.fromSingle(featureService.isFeatureActive(Feature.PAYWALL_BYPASS_SUBSCRIPTION).first())
                .onSuccess(new SCRATCHConsumerWithWeakParent<Boolean, LeDevoirAccountService>(this) {
                    @Override
                    protected void accept(Boolean bypassSubscription, @Nonnull LeDevoirAccountService service) {
                        if (bypassSubscription) {
                            service.subscriptionTypeObservable.notifyEvent(LeDevoirSubscriptionType.MONDAY_TO_SATURDAY);
                            service.loggedInObservable.notifyEvent(true);
                        } else {
                            service.subscriptionTypeObservable.notifyEvent(null);
                        }
                    }
                });
        } else {
            validateObservable.first().subscribe(new SCRATCHObservableCallbackWithWeakParent<SCRATCHStateData<SubscriptionType>, LeDevoirAccountService>(subscriptionManager, this) {
                @Override
                protected void onEvent(SCRATCHStateData<SubscriptionType> data, @Nonnull LeDevoirAccountService service) {
                    // Any error is shown in a dialog with the first error's message, independently
                    // of the type published below.
                    if (data.hasErrors()) {
                        String errorTitle = service.stringService.source().get(LocalizedString.ACCOUNT_VALIDATION_ERROR_TITLE);
                        String errorBody = data.getErrors().get(0).getMessage();
                        service.messageService.showMessageDialog(errorTitle, errorBody);
                    }

                    // Only a successful LeDevoirSubscriptionType value is published; any other
                    // state or data type publishes null.
                    if (data.isSuccess() && data.getData() instanceof LeDevoirSubscriptionType) {
                        subscriptionTypeObservable.notifyEvent((LeDevoirSubscriptionType) data.getData());
                    } else {
                        subscriptionTypeObservable.notifyEvent(null);
                    }
                }
            });
        }
    }

    /**
     * Reads the last logged-in value; a missing value counts as not logged in.
     */
    private boolean isCurrentlyLoggedIn() {
        return Boolean.TRUE.equals(loggedInObservable.getLastResult());
    }

    /**
     * Reads the subscription service's last subscribed value; a missing value counts as not
     * subscribed.
     */
    private boolean isCurrentlySubscribed() {
        return Boolean.TRUE.equals(((SCRATCHObservableImpl<Boolean>) subscriptionService.isSubscribed()).getLastResult());
    }

    /**
     * Single place where the session is saved. It persists the token and email (both null when the
     * info is null), resets the grace-period state, and sets logged-in to whether the token is
     * non-empty.
     */
    private void updateAuthenticationInfo(LeDevoirAuthenticationInfo authenticationInfo) {
        String token = null;

        if (authenticationInfo != null) {
            token = authenticationInfo.token();
        }

        saveAuthenticationDetails(token, authenticationInfo != null ? authenticationInfo.email() : null);
        gracePeriodValidator.clearState();

        boolean hasToken = SCRATCHStringUtils.isNotEmpty(token);
        loggedInObservable.notifyEventIfChanged(hasToken);

        // Without a token the cached subscription type is erased, so a later offline grace period
        // cannot reuse a type from a previous session.
        if (!hasToken) {
            keyValueStorage.putString(ACCOUNT_SUBSCRIPTION_TYPE, null);
        }
    }

    private SCRATCHObservable<SCRATCHStateData<SubscriptionType>> validateAuthenticationToken() {
        // Switches on the bypass flag stream. Bypass yields an immediate MONDAY_TO_SATURDAY
        // success; otherwise offline devices go to the grace-period check and online ones to the
        // server request.
        return featureService.isFeatureActive(Feature.PAYWALL_BYPASS_SUBSCRIPTION)
            .switchMap(new SCRATCHFunctionWithWeakParent<Boolean, SCRATCHObservable<SCRATCHStateData<SubscriptionType>>, LeDevoirAccountService>(this) {
                @Override
                protected SCRATCHObservable<SCRATCHStateData<SubscriptionType>> apply(Boolean bypassSubscription, @Nonnull LeDevoirAccountService service) {
                    if (bypassSubscription) {
                        return SCRATCHObservables.behaviorSubject(SCRATCHStateData.createSuccess(LeDevoirSubscriptionType.MONDAY_TO_SATURDAY));
                    }

                    SCRATCHObservableStateImpl<SubscriptionType> validateObservable = new SCRATCHObservableStateImpl<>();

                    if (service.connectivityService.getConnectionType() == SCRATCHConnectivityService.ConnectionType.NO_INTERNET) {
                        service.performGracePeriodValidation(validateObservable, LocalizedString.ACCOUNT_VALIDATION_NO_INTERNET_MAX_ALLOWED_ERROR);
                    } else {
                        service.startValidateAuthenticationTokenOperation(validateObservable);
                    }

                    return validateObservable;
                }

                @Override
                protected SCRATCHObservable<SCRATCHStateData<SubscriptionType>> defaultValue() {
                    return SCRATCHObservables.behaviorSubject();
                }
            });
    }

    /**
     * Offline, or after a non-token server error, the session survives only while the grace-period
     * validator allows it and a type was cached. Example: canContinue true with
     * "MONDAY_TO_SATURDAY" stored gives success with that type. canContinue true with nothing
     * stored ends the session with the generic error. canContinue false ends it with the caller's
     * message.
     */
    private void performGracePeriodValidation(SCRATCHObservableStateImpl<SubscriptionType> validateObservable, LocalizedString stopValidatingErrorMessage) {
        if (gracePeriodValidator.canContinue()) {
            String storedType = keyValueStorage.getString(ACCOUNT_SUBSCRIPTION_TYPE, null);

            LeDevoirSubscriptionType type = null;
            if (storedType != null) {
                type = LeDevoirSubscriptionType.valueOf(storedType);
            }

            if (type != null) {
                validateObservable.notifySuccess(type);
            } else {
                stopValidatingWithError(stringService.source().get(LocalizedString.ACCOUNT_VALIDATION_GENERIC_ERROR), validateObservable);
            }
        } else {
            stopValidatingWithError(stringService.source().get(stopValidatingErrorMessage), validateObservable);
        }
    }

    /**
     * Logs the user out locally first, then reports the error with code 0.
     */
    private void stopValidatingWithError(String errorMessage, SCRATCHObservableStateImpl<SubscriptionType> validateObservable) {
        updateAuthenticationInfo(null);
        validateObservable.notifyError(new SCRATCHError(0, errorMessage));
    }

    /**
     * Asks the server for the token's subscriptions and uses the first entry's type.
     */
    private void startValidateAuthenticationTokenOperation(SCRATCHObservableStateImpl<SubscriptionType> validateObservable) {
        SCRATCHOperation operation = httpService.validateAuthenticationToken(getAuthenticationToken());

        operation.didFinishEvent().subscribe(new SCRATCHObservableCallbackWithWeakParent<SCRATCHOperationResult<List<LeDevoirSubscriptionInfo>>, LeDevoirAccountService>(subscriptionManager, this) {
            @Override
            protected void onEvent(SCRATCHOperationResult<List<LeDevoirSubscriptionInfo>> successValue, @Nonnull LeDevoirAccountService service) {
                if (successValue.isSuccess() && SCRATCHCollectionUtils.isNotEmpty(successValue.getSuccessValue())) {
                    LeDevoirSubscriptionType subscriptionType = successValue.getSuccessValue().get(0).subscriptionType();

                    if (subscriptionType != null) {
                        // Caching the confirmed type is what lets performGracePeriodValidation
                        // succeed later while offline.
                        keyValueStorage.putString(ACCOUNT_SUBSCRIPTION_TYPE, subscriptionType.toString());
                        validateObservable.notifySuccess(subscriptionType);
                    } else {
                        stopValidatingWithError(service.stringService.source().get(LocalizedString.ACCOUNT_VALIDATION_GENERIC_ERROR), validateObservable);
                    }

                    // A server answer with a non-empty list resets the grace period, even when its
                    // first entry has no type.
                    gracePeriodValidator.clearState();
                } else {
                    SCRATCHOperationError error = null;
                    if (SCRATCHCollectionUtils.isNotEmpty(successValue.getErrors())) {
                        error = successValue.getErrors().get(0);
                    }

                    // Only the invalid-token code ends the session right away. Any other failure,
                    // including an empty success list or a result with no errors, falls back to
                    // the grace-period check.
                    if (error != null && error.getCode() == INVALID_TOKEN_CODE) {
                        gracePeriodValidator.clearState();
                        String errorMessage = SCRATCHCollectionUtils.isNotEmpty(successValue.getErrors()) ? successValue.getErrors().get(0).getMessage() :
                            service.stringService.source().get(LocalizedString.ACCOUNT_VALIDATION_GENERIC_ERROR);
                        stopValidatingWithError(errorMessage, validateObservable);
                    } else {
                        performGracePeriodValidation(validateObservable, LocalizedString.ACCOUNT_VALIDATION_GENERIC_ERROR);
                    }
                }
            }
        });

        subscriptionManager.add(operation);
        operation.start();
    }

    /**
     * Republishes the saved email as the current profile at start; with no saved email nothing is
     * sent.
     */
    private void notifySavedProfile() {
        String email = getAuthenticationEmail();

        if (email == null) {
            return;
        }

        currentProfileObservable.notifyEventIfChanged(AccountProfileImpl.builder().email(email).build());
    }
}
